/*
 * Lists report reasons by name and marks one as selected by matching its row position.
 * setSelectPosition stores the index and redraws the list, and getView flags the matching row's
 * text as selected. getSelectedComtype returns the reason at that index, or null if the index is
 * past the end.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.ComType;

import java.util.ArrayList;

/**
 * 《举报原因》适配器
 * 
 */
public class InformReasonAdapter extends ArrayAdapter<ComType> {

	private Context context;
	/**
	 * Starts at 0, so the first reason counts as selected until the caller picks another.
	 */
	private int selectedPosition = 0;
	
	public InformReasonAdapter(Context context, int resource,
			ArrayList<ComType> data) {
		super(context, resource, data);
		this.context = context;
		this.selectedPosition = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_inform_reason_layout, null);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_inform_text);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		ComType reason = getItem(position);
		holder.mName.setText(reason.typeName);
		
		// The selected state is set to true or false on every bind, so a reused row never keeps
		// the highlight from another position.
		holder.mName.setSelected(position == selectedPosition);
		
		return convertView;
	}

	private class Holder {
		public TextView mName;
	}
	
	public void setSelectPosition(int select){
		this.selectedPosition = select;
		// Triggers a redraw so that only the new row shows as selected.
		notifyDataSetChanged();
	}

	public ComType getSelectedComtype() {
		// With an empty list, getCount is 0, so 0 < 0 is false and the method returns null.
		return selectedPosition < getCount()?getItem(selectedPosition):null;
	}
	
}
