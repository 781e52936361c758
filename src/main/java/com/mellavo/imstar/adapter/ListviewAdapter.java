/*
 * Backs a spinner-style list of SpinnerItem entries, each shown as a name with an optional logo.
 * It holds the caller's list directly and reports a count of 0 when that list is null. Logos load
 * through the ImageLoader singleton with memory caching and a placeholder. getView hides the logo
 * view for items that have no logo URL.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.views.CustomerSpinner.SpinnerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ListviewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<SpinnerItem> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public ListviewAdapter(Context context ,ArrayList<SpinnerItem> list) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = ImageLoader.getInstance();
		// Both loading and empty URIs show the placeholder. Images are cached only in memory,
		// decoded as RGB_565 and shrunk by a whole-number factor.
		this.options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.ic_empty)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	
	@Override
	public int getCount() {
		// A null list reports 0 rows, so the list view never asks for any.
		return list == null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null: list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than item identity.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Holdler holdler = null;
		// A new row is inflated only when nothing can be reused and the list has items. Otherwise
		// the Holder is read back from the recycled view's tag.
		if(contentView == null && list.size() != 0){
			holdler = new Holdler();
			contentView =LayoutInflater.from(context).inflate(R.layout.item_spinner_layout, null);
			holdler.textView = (TextView) contentView.findViewById(R.id.itemText);
			holdler.logo = (ImageView) contentView.findViewById(R.id.iv_logo);
		
			contentView.setTag(holdler);
		}else{
			holdler = (Holdler) contentView.getTag();
		}
		SpinnerItem spinnerItem = list.get(position);
		
		holdler.textView.setText(spinnerItem.getTypeName());
		// With a logo URL, the view is made visible again in case a recycled row had hidden it.
		// Without a URL, the view is removed from layout with GONE.
		if(! TextUtils.isEmpty(spinnerItem.getLogo())){
			holdler.logo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(spinnerItem.getLogo(), holdler.logo, options );
		}else{
			holdler.logo.setVisibility(View.GONE);
		}
		return contentView;
	}
	
	private class Holdler{
		public TextView textView;
		public ImageView logo;
	}

}
