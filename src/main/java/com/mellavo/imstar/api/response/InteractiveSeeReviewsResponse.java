/*
 * Parses a post's comment list, creating one Comment per element of the data array through
 * initFromJson.
 */
package com.mellavo.imstar.api.response;

import com.mellavo.imstar.model.Comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看动态评论
 */

public class InteractiveSeeReviewsResponse extends ListResponseBase<Comment> {

	@Override
	public Comment parserArrayItem(JSONObject obj) throws JSONException {
		Comment c = new Comment();
		c.initFromJson(obj);
		return c;
	}

}
