/*
 * Shows a list of image URLs as square tiles, each half the screen's width on a side. setData
 * stores the list, and the count, item and view methods read it, with a null list counting as
 * empty. Before loading, each URL has "YM0000" replaced by "240X240", and images are cached in
 * memory only.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 详情图片列表
 */
public class DetailImageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> data;
	private int screenWidth;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DetailImageListAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		// Disk caching is off and EXACTLY_STRETCHED is used; empty URIs and loading show ic_empty.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnLoading(R.drawable.ic_empty).build();

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param data
	 *            数据源
	 */
	public void setData(List<String> data) {
		// Stores the list reference without refreshing; the caller must notify the adapter to
		// redraw.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data == null ? null : data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item gets id 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder;
		if (null == v) {
			holder = new Holder();
			v = LayoutInflater.from(mContext).inflate(R.layout.item_detail_image_list, null);
			holder.mImage = (ImageView) v.findViewById(R.id.iv_image);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		android.view.ViewGroup.LayoutParams params = holder.mImage.getLayoutParams();

		// Both sides are half the screen width; for example a 1080-pixel-wide screen gives 540×540
		// tiles, with integer division dropping any odd pixel.
		params.width = screenWidth / 2;
		params.height = screenWidth / 2;
		holder.mImage.setLayoutParams(params);

		String url = (String) getItem(position);
		// The URL is the item at this position, rewritten before the loader sees it.
		imageLoader.displayImage(url.replace("YM0000", "240X240"), holder.mImage, options);

		return v;
	}

	private class Holder {
		public ImageView mImage;
	}

}
