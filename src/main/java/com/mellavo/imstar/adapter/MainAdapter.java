/*
 * Feeds a photo-picker grid from the shared static ImageChooseBaseActivity.checkList and adds one
 * trailing add-photo cell until MAX_SIZE photos are chosen. getView inflates a new cell on every
 * call. Cells below the list size show a thumbnail, loaded from the web or from a local file path,
 * and can show a delete button when the delete flag is on. The constructor's list and setData only
 * set mList, which getView compares against the position to decide where the add cell goes.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.ImageChooseBaseActivity;
import com.mellavo.imstar.activity.ImagesActivity;
import com.mellavo.imstar.bean.Photo;
import com.mellavo.imstar.utils.ImageManager;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Photo> mList;
	/**
	 * Read during binding, so a change appears only when the grid redraws its cells.
	 */
	private boolean deleteFlag = false;

    public MainAdapter(Context context,int viewId, ArrayList<Photo> 
	list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	public int getCount() {
		
		// Below the limit, the count is one more than the number of chosen photos, to make room
		// for the add cell. For example, 3 chosen photos give 4 cells. At the limit, the count
		// stops at MAX_SIZE with no extra cell.
		if(ImageChooseBaseActivity.checkList.size()==ImagesActivity.MAX_SIZE){
			return ImagesActivity.MAX_SIZE;
		}
		return ImageChooseBaseActivity.checkList.size()+1;
	}

	@SuppressLint("ViewHolder") 
	public View getView(int position, View convertView, ViewGroup parent) {

		final Holdler holdler = new Holdler();
		View view = mInflater.inflate(R.layout.i_main, null);

		holdler.imageView = (ImageView) view.findViewById(R.id.iv_image);
		holdler.btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
		// The position equal to the list size is the trailing cell and gets the add-photo icon
		// instead of a thumbnail.
		if (position == mList.size()) {
			holdler.imageView
					.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			// At MAX_SIZE, the add cell's image is hidden with GONE.
			if (position == ImagesActivity.MAX_SIZE) {
				holdler.imageView.setVisibility(View.GONE);
			}
		} else {
			// Clears any background so a thumbnail cell does not show the add icon.
			holdler.imageView.setBackgroundResource(0);
			Photo photo = getItem(position);
			String url ;
			if(photo.imgPath.contains("http")){
				url = photo.imgPath.replace("YM0000", "240X240");
			}else{
				url = "file:///" + photo.imgPath;
			}
			ImageManager.imageLoader.displayImage(url,
					holdler.imageView, ImageManager.options);
			if (deleteFlag) {
				holdler.btnDelete.setVisibility(View.VISIBLE);
			} else {
				holdler.btnDelete.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public Photo getItem(int position) {
		// Reads from the static checkList, not from mList.
		return ImageChooseBaseActivity.checkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class Holdler {
		public ImageView imageView;
		public ImageView btnDelete;
	}

	public void setData(ArrayList<Photo> data) {
		mList = data;
	}

	public void setDeleteFlag(boolean flag) {
		deleteFlag = flag;
	}
}
