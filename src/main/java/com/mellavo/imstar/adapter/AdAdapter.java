/*
 * Fills ad rows with one image each, stretched to the screen's width and loaded from the ad's
 * bigImage through the shared ImageLoader with ImageManager.options. A Holder kept in the view tag
 * lets recycled rows skip inflation and lookups.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.Ad;
import com.mellavo.imstar.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告列表
 */
public class AdAdapter extends ArrayAdapter<Ad> {

	private LayoutInflater inflater;
	private int screenWidth;

	public AdAdapter(Context context, int resource, List<Ad> objects) {
		super(context, resource, objects);
		this.inflater = LayoutInflater.from(context);
		// Read once at construction; every row's image width is set to this pixel count.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_ad_layout, null);
			holder.mAd = (ImageView) convertView.findViewById(R.id.iv_ad);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Ad ad = getItem(position);
		// The width is applied on every bind, so recycled rows are set too; the height stays as
		// the layout gives it.
		ViewGroup.LayoutParams params = holder.mAd.getLayoutParams();
		params.width = screenWidth;
		holder.mAd.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(ad.bigImage, holder.mAd, ImageManager.options);

		return convertView;
	}

	private class Holder {
		public ImageView mAd;
	}
}
