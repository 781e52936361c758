/*
 * Fills bank card rows with bank name, a masked card number and logo, and marks one row selected.
 * selectedIndex starts at 0 and is compared with each row position on bind; getSelectCard reads
 * the card at that index.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.model.BankCard;
import com.mellavo.imstar.utils.ImageManager;

import java.util.List;

public class BankCardAdapter extends ArrayAdapter<BankCard> {

	private LayoutInflater inflater;
	/**
	 * Row position marked as selected; it starts at the first card.
	 */
	private int selectedIndex = 0;

	public BankCardAdapter(Context context, int resource, List<BankCard> objects) {
		super(context, resource, objects);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_bank_cards_layout, null);
			holder.mBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
			holder.mCardId = (TextView) convertView.findViewById(R.id.tv_bank_num);
			holder.mSelected = (ImageView) convertView.findViewById(R.id.btn_selected);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BankCard bankCard = getItem(position);
		if (position == selectedIndex) {
			holder.mSelected.setSelected(true);
		} else {
			holder.mSelected.setSelected(false);
		}
		holder.mBankName.setText(bankCard.bankName);

		String num = bankCard.accountNo;
		if (!TextUtils.isEmpty(num)) {
			// Keeps only the last four characters; for example accountNo "12345678" shows
			// "尾号5678储蓄卡". An empty or null number shows "储蓄卡" alone.
			num = num.substring(num.length() - 4, num.length());
			holder.mCardId.setText("尾号" + num + "储蓄卡");
		} else {
			holder.mCardId.setText("储蓄卡");
		}

		// 初始化
		ImageManager.init();

		// Uses the static loader and options that ImageManager.init, called on each bind,
		// prepares.
		ImageManager.imageLoader.displayImage(bankCard.bankLogo, holder.mLogo, ImageManager.options);

		return convertView;
	}

	private class Holder {
		public TextView mBankName;
		public TextView mCardId;
		public ImageView mSelected;
		public ImageView mLogo;
	}

	public void setSelectedIndex(int index) {
		// Only stores the index; rows show the new mark when redrawn. getSelectCard needs it to be
		// a valid position.
		this.selectedIndex = index;
	}

	public BankCard getSelectCard() {
		// Returns null for an empty list; otherwise returns the card at selectedIndex.
		return getCount() == 0 ? null : getItem(selectedIndex);
	}
}
