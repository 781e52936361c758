/*
 * Binds each Comment to a row with a rounded avatar, a display name, a formatted time and the
 * comment text. The caller supplies the ImageLoader, while the constructor builds display options
 * whose corner radius follows the screen density. getView reuses row views through a tag Holder
 * and refills every field on each bind, so a recycled row keeps nothing from the comment it showed
 * before.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.NearByListAdapter.ImageLoadingListener;
import com.mellavo.imstar.model.Comment;
import com.mellavo.imstar.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DiscoverCommentAdapter extends ArrayAdapter<Comment> {

	protected LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by every avatar load in this adapter.
	 */
	private ImageLoadingListener listener = new ImageLoadingListener();

	public DiscoverCommentAdapter(Context context, int textViewResourceId,
			ImageLoader loader, List<Comment> objects) {
		super(context, textViewResourceId, objects);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Taken from the caller instead of fetched as a singleton, so whoever builds the adapter
		// chooses which loader and cache serve these avatars.
		this.loader = loader;
		
		float density = context.getResources().getDisplayMetrics().density;
		// The corner radius is 30 density-independent pixels converted to pixels. At density 2.0
		// the cast gives a 60-pixel radius. Missing URLs and loading images show the logo
		// drawable.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo)
		.displayer(new RoundedBitmapDisplayer((int) (30.0f * density)))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnLoading(R.drawable.logo)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.build();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child views are looked up only when a row is first inflated. Reused rows get their
		// Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_discover_comment_layout,
					null);

			holder.mLogo = (ImageView) convertView
					.findViewById(R.id.iv_comment_logo);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_comment_name);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
			holder.mContent = (TextView) convertView.findViewById(R.id.tv_comment_content);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		Comment comment = getItem(position);

		// YM0000 in the avatar URL is replaced with 240X240 before the image is requested.
		loader.displayImage(comment.headPic.replace("YM0000" , "240X240"), holder.mLogo,
				options , listener);
		
		holder.mContent.setText(comment.text);
		// An empty or null nickname falls back to the numeric comment id, so the name field is
		// never left blank.
		if(TextUtils.isEmpty(comment.nickName)){
			holder.mName.setText(comment.id+"");
		}else{
			holder.mName.setText(comment.nickName);
		}
		// The raw createTime is turned into display text by TimeUtils.changeTime.
		holder.mTime.setText(TimeUtils.changeTime(comment.createTime));

		return convertView;
	}

	private class Holder {
		private ImageView mLogo;
		private TextView mName;
		private TextView mTime;
		private TextView mContent;

	}
}
