/*
 * Shows each visitor as a square avatar whose side is one fifth of the screen width. The
 * constructor reads the screen width once and builds the image display options. getView reuses or
 * inflates a row, resizes its image view, and passes the avatar URL to the shared ImageLoader
 * singleton. Every row uses those options and one listener that lives as long as the adapter.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.NearByListAdapter.ImageLoadingListener;
import com.mellavo.imstar.model.Visitor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class DetailVisiterListAdapter extends ArrayAdapter<Visitor> {

	/**
	 * Comes from the context's system service. getView uses it to create a row only when no view
	 * can be reused.
	 */
	protected LayoutInflater inflater;
	private ImageLoader imageLoader;
	private int screenWidth;
	private DisplayImageOptions options;
	private ImageLoadingListener listener = new ImageLoadingListener();

	public DetailVisiterListAdapter(Context context, int textViewResourceId, List<Visitor> objects) {
		super(context, textViewResourceId, objects);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A missing URL and a loading image both show the same placeholder. Bitmaps are cached
		// only in memory, decoded as RGB_565 and shrunk by a whole-number factor.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnLoading(R.drawable.ic_empty)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.build();
		
		// Read in pixels only here in the constructor, so every cell size comes from the width at
		// construction time.
		screenWidth = metrics.widthPixels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already has its Holder in its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_visiter_layout, null);
			holder.mVisiter = (ImageView) convertView.findViewById(R.id.iv_visiter);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		LayoutParams params = holder.mVisiter.getLayoutParams();
		// Reapplied on every bind, including reused rows. A 1080-pixel-wide screen gives 216 by
		// 216 pixel cells.
		params.width = screenWidth / 5;
		params.height = screenWidth / 5;
		holder.mVisiter.setLayoutParams(params);
		

		Visitor visitor = getItem(position);
		// The token YM0000 in the head picture URL is replaced with 240X240 before the load is
		// requested.
		imageLoader.displayImage(visitor.headPic.replace("YM0000" , "240X240"), holder.mVisiter, options, listener);
		
		
		return convertView;
	}

	private class Holder {
		public ImageView mVisiter;
	}

}
