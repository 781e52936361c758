/*
 * Fills a card view with one Partner's fields and loads the partner's picture through Universal
 * Image Loader. The constructor inflates the layout into the card and keeps its child views.
 * setPartner then writes each field and starts a picture load only when the picture URL differs
 * from the one already on the image view. getPartner returns whatever setPartner stored last, and
 * null before the first call.
 */
package com.mellavo.imstar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * One audition card of DiscoverContainerView: picture, name, age (pink for women, blue for men),
 * votes and signature of a partner. setPartner draws it again, also for the same object after its
 * vote count changed.
 */
public class SlidingCard extends FrameLayout {

	private Partner partner;
	private ImageView headView;
	private TextView nameView;
	private TextView ageView;
	private TextView voteView;
	private TextView signView;
	/**
	 * RGB_565 takes two bytes a pixel instead of four, and IN_SAMPLE_INT decodes large pictures
	 * down by whole factors, so many cards fit in memory; decoded pictures are kept in the memory
	 * cache.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public SlidingCard(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.sliding_card_item, this, true);
		headView = (ImageView) findViewById(R.id.user_imageview);
		nameView = (TextView) findViewById(R.id.user_name_textview);
		ageView = (TextView) findViewById(R.id.iv_icon);
		voteView = (TextView) findViewById(R.id.tv_vote_num);
		signView = (TextView) findViewById(R.id.tv_disc);
	}

	public Partner getPartner() {
		return partner;
	}

	public void setPartner(Partner partner) {
		this.partner = partner;
		nameView.setText(partner.nickName);
		ageView.setText(TimeUtils.getAge(partner.birthday));
		ageView.setBackgroundColor(partner.sex == 0 ? 0xffff7fa0 : 0xff4fa3f7);
		voteView.setText(getContext().getString(R.string.sliding_card_votes, partner.overGoodNum));
		signView.setText(partner.personalitySign);
		// The tag holds the URL already requested, so a redraw does not load the picture again.
		if (!partner.headPic.equals(headView.getTag())) {
			ImageLoader loader = ImageLoader.getInstance();
			// displayImage throws on a loader that was never set up, so a card shown before the
			// application set up the loader does it here.
			if (!loader.isInited()) {
				ImStarApplication.initImageLoader(getContext().getApplicationContext());
			}
			loader.displayImage(partner.headPic, headView, options);
			headView.setTag(partner.headPic);
		}
	}
}
