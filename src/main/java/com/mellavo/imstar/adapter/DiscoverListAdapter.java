/*
 * Turns each Discover post into a feed row with an avatar, a name, an age and sex badge, a post
 * time, text and an optional photo grid, plus praise, comment and share counts. getView fills a
 * recycled or new row from the post and attaches a click listener tied to the row position. Avatar
 * and comment clicks open activities directly, and tapping a grid photo opens a preview. Praise
 * and share clicks go to the OnDiscoverButtonAction set through setAction, so setAction must be
 * called before those layouts are tapped. Grid adapters are rebuilt on each bind from a
 * comma-separated URL string.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.DiscoverDetailActivity_;
import com.mellavo.imstar.activity.PersonDetailActivity_;
import com.mellavo.imstar.activity.PhotoPreviewActivity;
import com.mellavo.imstar.adapter.NearByListAdapter.ImageLoadingListener;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.TimeUtils;
import com.mellavo.imstar.views.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 《说说》项适配器
 */
public class DiscoverListAdapter extends ArrayAdapter<Discover> {

	/**
	 * Kept so the adapter can start activities and build grid adapters from this context.
	 */
	private Context context;
	protected LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener();

	public DiscoverListAdapter(Context context, int textViewResourceId,
			ImageLoader loader, DisplayImageOptions options, List<Discover> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = loader;
		this.options = options;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_discover_layout, null);

			holder.mLogo = (ImageView) convertView.findViewById(R.id.iv_discover_logo);
			holder.mBtnPraise = (Button) convertView.findViewById(R.id.iv_praise);
			holder.mIcon = (TextView) convertView.findViewById(R.id.iv_icon);
			holder.mImages = (MyGridView) convertView.findViewById(R.id.gv_images);
			holder.mNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mDisc = (TextView) convertView.findViewById(R.id.tv_disc);
			holder.mPraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
			holder.mCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			
			holder.mCommentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_comment);
			holder.mShareLayout = (RelativeLayout) convertView.findViewById(R.id.layout_share);
			holder.mPraiseLayout = (RelativeLayout) convertView.findViewById(R.id.layout_praise);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		final Discover discover = getItem(position);
		// If the loader is not yet initialised, the application sets it up before any image is
		// requested from it.
		if(!loader.isInited()){
			ImStarApplication.initImageLoader(context.getApplicationContext());
		}
		// The avatar URL has YM0000 replaced with 240X240 before loading.
		loader.displayImage(discover.headPic.replace("YM0000" , "240X240"), holder.mLogo,
				options , imageLoadingListener);
		
		// Type 1 shows text only and hides the grid. Type 2 shows photos with empty text. Type 3
		// shows both. Any other value touches neither view, so a reused row keeps its earlier text
		// and grid visibility.
		switch (discover.dycType) {
		case 1:
			holder.mImages.setVisibility(View.GONE);
			holder.mDisc.setText(discover.text);
			break;
		case 2:
			holder.mDisc.setText("");
			holder.mImages.setVisibility(View.VISIBLE);
			PhotoAdapter adapter = getImagesAdapter(discover.images);
			// A null adapter means the image string was empty, and the grid keeps whatever adapter
			// it had before.
			if(adapter != null){
				holder.mImages.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			holder.mDisc.setText(discover.text);
			
			holder.mImages.setVisibility(View.VISIBLE);
			PhotoAdapter adapter2 = getImagesAdapter(discover.images);
			if(adapter2 != null){
				holder.mImages.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		// An empty nickname falls back to the poster's numeric userId.
		if(TextUtils.isEmpty(discover.nickName)){
			holder.mNickName.setText(""+discover.userId);
		}else{
			holder.mNickName.setText(discover.nickName);
		}
		holder.mTime.setText(TimeUtils.changeTime(discover.createTime));
		holder.mCommentNum.setText(""+discover.reviews);
		holder.mPraiseNum.setText(""+discover.goodNum);
		
		
		
		// With no birthday, the badge shows no text but still gets the sex background below.
		if(! TextUtils.isEmpty(discover.birthday)){
			holder.mIcon.setText(TimeUtils.getAge(discover.birthday));
		}else{
			holder.mIcon.setText("");
		}
		
		// sex equal to 1 picks the male icon. Every other value, including 0, picks the female
		// one.
		holder.mIcon.setBackgroundResource(discover.sex==1?R.drawable.icon_sex_man:R.drawable.icon_sex_female);
		
		// A post already praised has a nonzero isDoGood, which disables both the praise layout and
		// its button.
		holder.mPraiseLayout.setEnabled(discover.isDoGood == 0);
		holder.mBtnPraise.setEnabled(discover.isDoGood == 0);
		
		// A new listener is built on every bind, so a recycled row always reports the position it
		// currently shows.
		ButtonClickListener listener = new ButtonClickListener(position);
		holder.mLogo.setOnClickListener(listener);
		holder.mPraiseLayout.setOnClickListener(listener);
		holder.mShareLayout.setOnClickListener(listener);
		holder.mCommentLayout.setOnClickListener(listener);
		
		// A new grid click handler captures this bind's discover. It sends the whole
		// comma-separated image string and the tapped index, so the preview can open on that
		// photo.
		holder.mImages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context , PhotoPreviewActivity.class);
				intent.putExtra("images", discover.images);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Splits the URL string on commas into one list entry per URL. For example, "a,b" yields two
	 * photos. Java's split drops trailing empty pieces, so "a,b," also yields two. An empty or
	 * null string returns null.
	 */
	public PhotoAdapter getImagesAdapter(String urls){
		if (!TextUtils.isEmpty(urls)) {
			String[] strings = urls.split(",");
			List<String> data = new ArrayList<String>();
			for(String string : strings){
				data.add(string);
			}
			return new PhotoAdapter(context, R.layout.item_photo_layout,loader, data);
		}
		return null;
	}
	
	private class ButtonClickListener implements OnClickListener {
		
		/**
		 * The row position at bind time. getItem(position) looks up the post again when a click
		 * happens.
		 */
		public final int position;
		
		public ButtonClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_discover_logo:
				Intent intent = new Intent(context , PersonDetailActivity_.class);
				intent.putExtra("otherUserId", getItem(position).userId);
				context.startActivity(intent);
				break;
			case R.id.layout_praise:
				// Goes to the callback set through setAction, which stays null until the caller
				// sets it.
				action.doLike(position);
				break;
			case R.id.layout_comment:
				Intent intent2 = new Intent(context , DiscoverDetailActivity_.class);
				// Only the post id is passed. The detail activity works from that id.
				intent2.putExtra("discoverId", getItem(position).id);
				context.startActivity(intent2);
				break;
			case R.id.layout_share:
				action.doShare(position);
				break;
			default:
				break;
			}
		}
		
	}
	
	private class Holder {
		public ImageView mLogo;
		public TextView mTime;
		private TextView mDisc;
		private RelativeLayout mShareLayout;
		public RelativeLayout mCommentLayout;
		public RelativeLayout mPraiseLayout;
		public TextView mCommentNum;
		public TextView mPraiseNum;
		private Button mBtnPraise;
		public TextView mNickName;
		private TextView mIcon;
		private MyGridView mImages;
	}
	
	/**
	 * Implemented by the hosting screen so that praise and share actions, which this adapter does
	 * not carry out, can be handled per row position.
	 */
	public interface OnDiscoverButtonAction{
		public void doLike(int position);
		public void doShare(int position);
	}
	
	public void setAction(OnDiscoverButtonAction action) {
		this.action = action;
	}
	
	private OnDiscoverButtonAction action;
}
