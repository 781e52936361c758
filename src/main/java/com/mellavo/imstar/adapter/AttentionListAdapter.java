/*
 * Fills rows of followed users with avatar, name, signature, a paid-view icon and a sex badge that
 * shows the age. In edit mode each row shows a cancel button that hands that row's Concern to the
 * registered listener. isEdit is read only inside getView, so a change from setIsEdit shows only
 * on rows drawn after it.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.Concern;
import com.mellavo.imstar.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关注列表
 */
public class AttentionListAdapter extends ArrayAdapter<Concern> {

	/**
	 * Off by default; while false, every row's cancel button is hidden.
	 */
	private boolean isEdit = false;

	protected LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private OnCancleAttentionListener attentionListener;

	public AttentionListAdapter(Context context, int textViewResourceId, ImageLoader loader, DisplayImageOptions options,
			List<Concern> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = loader;
		this.options = options;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_attention_layout, null);
			holder.mDisc = (TextView) convertView.findViewById(R.id.tv_disc);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.mIconSex = (TextView) convertView.findViewById(R.id.iv_sex);
			holder.mCancleAttention = (ImageView) convertView.findViewById(R.id.btn_cancle_attention);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Concern concern = getItem(position);
		// Initializes the global loader from the application context on first use, before any
		// display call.
		if (!loader.isInited()) {
			ImStarApplication.initImageLoader(getContext().getApplicationContext());
		}

		loader.displayImage(concern.headPic, holder.mLogo, options);
		holder.mDisc.setText(concern.personalitySign);
		// isPayByLook 0 hides the icon; any other value shows it.
		holder.mIcon.setVisibility(concern.isPayByLook == 0 ? View.GONE : View.VISIBLE);
		// sex 0 picks the female badge and any other value the male one; the same view carries the
		// age text computed from birthday.
		holder.mIconSex.setBackgroundResource(concern.sex == 0 ? R.drawable.icon_sex_female : R.drawable.icon_sex_man);
		holder.mIconSex.setText(TimeUtils.getAge(concern.birthday));
		holder.mName.setText(concern.nickName);

		if (isEdit) {
			holder.mCancleAttention.setVisibility(View.VISIBLE);
			// The listener is set again on each bind so a reused row reports its current Concern,
			// not the one it was first built for.
			holder.mCancleAttention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With no listener set, the tap does nothing.
					if (attentionListener != null) {
						attentionListener.onCancleAttention(concern);
					}

				}
			});
		} else {
			holder.mCancleAttention.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class Holder {
		public TextView mName;
		public ImageView mLogo;
		public ImageView mIcon;
		public TextView mIconSex;
		public TextView mDisc; // 个性签名
		public ImageView mCancleAttention; // 取消关注按钮（编辑状态时显示）
	}

	public void setIsEdit(boolean flag) {
		isEdit = flag;
	}

	/**
	 * Receives the Concern of the row whose cancel button was tapped in edit mode.
	 */
	public void setListener(OnCancleAttentionListener listener) {
		this.attentionListener = listener;
	}

	public interface OnCancleAttentionListener {
		void onCancleAttention(Concern concern);
	}
}
