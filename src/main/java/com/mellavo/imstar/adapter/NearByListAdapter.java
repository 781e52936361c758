/*
 * Binds each PersonNearBy to a row showing an avatar, a distance bucket, a signature, a name and a
 * sex-coloured age badge, reusing rows through a tag-stored Holder. Avatars load through the
 * injected ImageLoader with caller-supplied options and a listener that fades each URI in only on
 * its first completed display. The list of already-displayed URIs is static, so every
 * ImageLoadingListener instance shares it, including those in the photo and star adapters. clean()
 * empties it so later loads fade in again. distanceFormat turns a decimal distance string into
 * coarse buckets or kilometres.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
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
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.PersonNearBy;
import com.mellavo.imstar.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NearByListAdapter extends ArrayAdapter<PersonNearBy> {
	protected LayoutInflater inflater;
	private ImageLoader loader;
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener();
	private DisplayImageOptions options;

	public NearByListAdapter(Context context, int textViewResourceId,
			List<PersonNearBy> objects, ImageLoader loader,
			DisplayImageOptions options) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = loader;
		this.options = options;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are found once, when a row is inflated, and cached in the tag; recycled rows
		// take the Holder back instead of repeating findViewById.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_near_by_layout, null);
			holder.mAway = (TextView) convertView.findViewById(R.id.tv_away);
			holder.mDisc = (TextView) convertView
					.findViewById(R.id.tv_near_disc);
			holder.mIcon = (TextView) convertView
					.findViewById(R.id.iv_sex_icon);
			holder.mLogo = (ImageView) convertView
					.findViewById(R.id.iv_near_by_logo);
			holder.mName = (TextView) convertView
					.findViewById(R.id.tv_near_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PersonNearBy personNearBy = getItem(position);
		// The loader is initialized through the application if needed, before the first
		// displayImage call below.
		if (!loader.isInited()) {
			ImStarApplication.initImageLoader(getContext()
					.getApplicationContext());
		}
		// "YM0000" in the URL becomes "100X100" here, while the photo and star grids use
		// "240X240".
		loader.displayImage(personNearBy.headPic.replace("YM0000", "100X100"),
				holder.mLogo, options, imageLoadingListener);
		holder.mAway.setText(distanceFormat(personNearBy.distance));
		// An empty or null signature hides the line entirely, so a recycled row must be made
		// visible again when the next item has one.
		if (TextUtils.isEmpty(personNearBy.personalitySign)) {
			holder.mDisc.setVisibility(View.GONE);
		} else {
			holder.mDisc.setVisibility(View.VISIBLE);
			holder.mDisc.setText(personNearBy.personalitySign);
		}
		// Without a nickname the numeric id is shown instead.
		if (TextUtils.isEmpty(personNearBy.nickName)) {
			holder.mName.setText(personNearBy.id + "");
		} else {
			holder.mName.setText(personNearBy.nickName);
		}
		// sex 0 picks the female badge; any other value picks the male one.
		holder.mIcon
				.setBackgroundResource(personNearBy.sex == 0 ? R.drawable.icon_sex_female
						: R.drawable.icon_sex_man);
		holder.mIcon.setText(TimeUtils.getAge(personNearBy.birthday));
		return convertView;
	}

	/**
	 * 异步加载图片加载完成监听
	 * 
	 */
	public static class ImageLoadingListener extends
			SimpleImageLoadingListener {
		/**
		 * 存放已加载完成且完整显示的图片Uri
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * Null bitmaps are ignored; only the first completed load of a URI, across every adapter
		 * sharing this list, animates in over 500 ms.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 每加载另人一张新图片就使其淡入显示
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class Holder {
		public TextView mAway;
		public TextView mDisc;
		public TextView mIcon;
		public ImageView mLogo;
		public TextView mName;
	}

	/**
	 * Expects a decimal point and parses only the whole-metre part before it. Below 1000 m it
	 * returns a bucket label; otherwise metres are rounded to one decimal place of a kilometre:
	 * "1234.5" gives 1234, round(12.34) = 12, then "1.2 km".
	 */
	public String distanceFormat(String distance) {
		distance = distance.substring(0, distance.indexOf("."));
		int disceance = Integer.valueOf(distance);
		if (disceance < 100) {
			distance = "100m 以内";
		} else if (disceance < 500) {
			distance = "500m 以内";
		} else if (disceance < 1000) {
			distance = "1000m 以内";
		} else {
			distance = Math.round(disceance / 100f) / 10f + " km";
		}
		return distance;
	}

	/**
	 * Clears the shared displayed-URI list, which every adapter using ImageLoadingListener sees.
	 */
	public void clean() {
		ImageLoadingListener.displayedImages.clear();
	}
}
