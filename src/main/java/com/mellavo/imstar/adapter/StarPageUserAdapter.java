/*
 * Shows each Complex as a square image a third of the screen wide, with its name beneath. Image
 * loading uses the unmodified headPic URL, RGB_565 and memory-only caching, with
 * NearByListAdapter's fade-once listener. The image view's tag remembers the URL last requested
 * for it, so rebinding a row to the same picture skips a new displayImage call.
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
import com.mellavo.imstar.model.Complex;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StarPageUserAdapter extends ArrayAdapter<Complex> {

	protected LayoutInflater mInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private int itemWidth;
	private NearByListAdapter.ImageLoadingListener listener = new NearByListAdapter.ImageLoadingListener();

	public StarPageUserAdapter(Context context, int textViewResourceId,
			ImageLoader loader, List<Complex> objects) {
		super(context, textViewResourceId, objects);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = loader;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(false).build();
		// A third of the screen width, giving three square tiles per row.
		itemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater
					.inflate(R.layout.item_star_page_user, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Complex complex = getItem(position);
		ViewGroup.LayoutParams params = holder.mImageView.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth;
		holder.mImageView.setLayoutParams(params);
		if (!loader.isInited()) {
			ImStarApplication.initImageLoader(getContext()
					.getApplicationContext());
		}
		// A null tag means the view has never been loaded, and a different URL means the row was
		// recycled for another item. Either way the image is requested and the tag updated; a
		// matching URL leaves the current image as it is.
		if (holder.mImageView.getTag() == null
				|| !holder.mImageView.getTag().toString()
						.equals(complex.headPic)) {
			loader.displayImage(complex.headPic, holder.mImageView, options,
					listener);
			holder.mImageView.setTag(complex.headPic);
		}
		// The numeric id stands in when the nickname is empty or null.
		if (TextUtils.isEmpty(complex.nickName)) {
			holder.mTextView.setText(complex.id + "");
		} else {
			holder.mTextView.setText(complex.nickName);
		}
		return convertView;
	}

	private class Holder {
		public ImageView mImageView;
		public TextView mTextView;
	}
}
