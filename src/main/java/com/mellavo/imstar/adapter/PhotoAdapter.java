/*
 * Fills a grid of square thumbnails from a list of image URLs, sizing each cell from the screen
 * width and loading through the supplied ImageLoader. Images are decoded in RGB_565 and cached in
 * memory but not on disk, with ic_empty shown while loading or for an empty URI. Completion goes
 * to NearByListAdapter's listener, so a URI already shown elsewhere does not fade in again.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PhotoAdapter extends ArrayAdapter<String> {
	protected LayoutInflater inflater;
	private ImageLoader loader;
	private int screenWidth;
	private DisplayImageOptions options;
	private NearByListAdapter.ImageLoadingListener imageLoadingListener = new NearByListAdapter.ImageLoadingListener();

	public PhotoAdapter(Context context, int textViewResourceId,
			ImageLoader loader, List<String> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(false).build();
		this.loader = loader;
		// Screen width is read once here; getView derives the cell size from it.
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_photo_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String url = getItem(position);
		// URLs are rewritten to the "240X240" variant before loading.
		url = url.replace("YM0000", "240X240");
		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
		// Three cells per row after subtracting 51 px: on a 1080 px screen, (1080 - 51) / 3 = 343
		// px square.
		params.height = (screenWidth - 51) / 3;
		params.width = (screenWidth - 51) / 3;
		holder.imageView.setLayoutParams(params);
		loader.displayImage(url, holder.imageView, options,
				imageLoadingListener);
		return convertView;
	}

	private class Holder {
		ImageView imageView;
	}

}
