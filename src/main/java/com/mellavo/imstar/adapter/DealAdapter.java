/*
 * Fills transaction rows with use, time, a signed and coloured amount, a status text and a rounded
 * avatar of the other party. Tapping the avatar opens PersonDetailActivity_ with that party's
 * tranUserId. Colours and image options are built once in the constructor and shared by all rows.
 */
package com.mellavo.imstar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.PersonDetailActivity_;
import com.mellavo.imstar.model.DealInfo;
import com.mellavo.imstar.utils.TranStatusEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DealAdapter extends ArrayAdapter<DealInfo> {

	private LayoutInflater inflater;
	private int yellow;
	private int green;
	/**
	 * Kept to start the detail activity from avatar clicks.
	 */
	private Context context;
	private DisplayImageOptions options;

	public DealAdapter(Context context, int resource, List<DealInfo> objects) {
		super(context, resource, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		yellow = context.getResources().getColor(R.color.text_deal_money_yellow);
		green = context.getResources().getColor(R.color.text_deal_money_green);

		// The avatar corner radius is 30dp in pixels; for example density 2.0 gives a 60-pixel
		// radius.
		float density = context.getResources().getDisplayMetrics().density;
		// Loading and failed images both show icon_header.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer((int) (30 * density))).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.icon_header).showImageOnFail(R.drawable.icon_header).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_deal_info_layout, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_deal_title);
			holder.mHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_deal_time);
			holder.mMoney = (TextView) convertView.findViewById(R.id.tv_deal_money);
			holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final DealInfo dealInfo = getItem(position);
		holder.mTitle.setText(dealInfo.useWay);
		holder.mTime.setText(dealInfo.createTime);

		// useType 1 gets a "+" and the green colour, 2 a "-" and yellow; any other value leaves
		// the amount text and colour the view already had.
		if (dealInfo.useType == 1) {
			holder.mMoney.setText("+" + dealInfo.tranMoney);
			holder.mMoney.setTextColor(green);// 设置成绿色
		}
		if (dealInfo.useType == 2) {
			holder.mMoney.setText("-" + dealInfo.tranMoney);
			holder.mMoney.setTextColor(yellow);// 设置成黄色
		}

		// The status text comes from TranStatusEnum for the numeric statusType.
		holder.mStatus.setText(TranStatusEnum.getTranStatus(Integer.valueOf(dealInfo.statusType)));
		// 加载图片
		ImageLoader.getInstance().displayImage(dealInfo.headPic.replace("YM0000", "240X240"), holder.mHead, options);

		// Re-set on each bind so a reused row opens the person of its current DealInfo, passed as
		// "otherUserId".
		holder.mHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PersonDetailActivity_.class);
				intent.putExtra("otherUserId", dealInfo.tranUserId);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class Holder {

		public TextView mTitle;
		public TextView mMoney;
		public TextView mTime;
		public ImageView mHead;
		public TextView mStatus;

	}
}
