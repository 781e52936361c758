/*
 * Lists Discover posts, each row showing its text, a formatted time, an optional delete button and
 * a nested grid of its comma-separated images. Every bind builds a fresh PhotoAdapter for that
 * grid from the shared ImageLoader instance. The delete button appears only after
 * setMode(CAN_DELETE) and passes the row's Discover to the listener registered through
 * setListener. Tapping a grid image opens PhotoPreviewActivity on that image.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.PhotoPreviewActivity;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.TimeUtils;
import com.mellavo.imstar.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotosDynamicAdapter extends ArrayAdapter<Discover> {
	/**
	 * Mode value that shows the delete button; the default of 0 hides it.
	 */
	public static final int CAN_DELETE = 1;
	private int mode = 0;
	protected LayoutInflater inflater;

	public PhotosDynamicAdapter(Context context, int textViewResourceId,
			List<Discover> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Read at click time, so a listener set after rows are bound still receives deletes.
	 */
	private onDynDeleteListener deleteListener;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_photo_dynamic_layout,
					null);
			holder.mDisc = (TextView) convertView.findViewById(R.id.tv_disc);
			holder.mPhotos = (MyGridView) convertView
					.findViewById(R.id.gv_photos);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mDelete = (ImageView) convertView
					.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Discover discover = getItem(position);
		List<String> images = new ArrayList<String>();
		// A null or empty images string leaves the grid empty; "a.jpg,b.jpg" yields two entries.
		if (!TextUtils.isEmpty(discover.images)) {
			String[] strings = discover.images.split(",");
			for (String string : strings) {
				images.add(string);
			}
		}
		// Visibility is set on every bind because a recycled row may carry the other state.
		if (mode == CAN_DELETE) {
			holder.mDelete.setVisibility(View.VISIBLE);
		} else {
			holder.mDelete.setVisibility(View.GONE);
		}
		// Click handlers are replaced on each bind so a recycled row acts on its current Discover,
		// not the one it was first built for.
		holder.mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDelete(discover);
				}
			}
		});
		PhotoAdapter adapter = new PhotoAdapter(getContext(),
				R.layout.item_photo_layout, ImageLoader.getInstance(), images);
		holder.mPhotos.setAdapter(adapter);
		holder.mDisc.setText(discover.text);
		holder.mTime.setText(TimeUtils.changeTime(discover.createTime));
		holder.mPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The activity gets the raw comma-separated string plus the tapped index, which
				// matches the order produced by the split above.
				Intent intent = new Intent(getContext(),
						PhotoPreviewActivity.class);
				intent.putExtra("images", discover.images);
				intent.putExtra("image_index", position);
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setListener(onDynDeleteListener listener) {
		deleteListener = listener;
	}

	private class Holder {
		public TextView mDisc;
		public MyGridView mPhotos;
		public TextView mTime;
		public ImageView mDelete;
	}

	public interface onDynDeleteListener {
		public void onDelete(Discover discover);
	}
}
