/*
 * Binds a list of drawable and string resource pairs to icon cells. The holder keeps the two view
 * lookups on each recycled cell, and setData replaces the whole list and refreshes the view.
 * IconListItem holds only resource ids, so the cells show whatever the current resources and
 * locale provide.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the home page's icon menu: an image with its caption per cell.
 */
public class StarPageIconsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private List<IconListItem> data = new ArrayList<IconListItem>();

	public StarPageIconsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<IconListItem> data) {
		// Keeps the caller's list object, so later changes to it need notifyDataSetChanged before
		// they appear.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public IconListItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the layout attributes on the item's root element are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_icons_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			// The holder on the tag saves repeating findViewById when a recycled cell is rebound.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		IconListItem item = getItem(position);
		// Both values are resource ids; setText with an int looks up a string resource.
		holder.icon.setImageResource(item.getImageResource());
		holder.text.setText(item.getTextResource());
		return convertView;
	}

	private class Holder {
		public ImageView icon;
		public TextView text;
	}

	/**
	 * One menu entry: a drawable and a string resource.
	 */
	public static class IconListItem {
		private int imageResource;
		private int textResource;

		public IconListItem(int imageResource, int textResource) {
			this.imageResource = imageResource;
			this.textResource = textResource;
		}

		public int getImageResource() {
			return imageResource;
		}

		public int getTextResource() {
			return textResource;
		}
	}
}
