/*
 * Builds a folder-to-pictures index from MediaStore once in onCreate. One screen then switches
 * between a folder list and a picture grid by toggling their visibility, and two adapters read the
 * activity's fields directly. Every tap edits the static checkList that the calling screen also
 * holds, so the caller sees the changes without any result data. A snapshot taken at start, before
 * any tap, is what makes undo possible. The back key goes from the grid to the folder list and
 * then out, and the finish label follows the selection count after each change.
 */
package com.mellavo.imstar.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.bean.Photo;
import com.mellavo.imstar.utils.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 多图选择: the device's pictures grouped by folder. The folder list comes first; a folder opens
 * the grid of its pictures, each checkable up to MAX_SIZE. Checking edits checkList in place; the
 * finish button returns RESULT_OK, while leaving with back restores the selection given in the
 * "my.android.app.chooseimages.PHOTO_LIST" extra.
 */
public class ImagesActivity extends ImageChooseBaseActivity {
	/**
	 * The caller passes its current selection under this key; when the extra is absent, checkList
	 * itself is snapshotted, so back still restores it.
	 */
	public static final String ARG_PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";

	/** Set by each caller before opening the picker (6 for verification, 8 for the album). */
	public static int MAX_SIZE = 9;

	private TextView mTitle;
	private ListView dirList;
	private GridView imageGrid;
	private Button btnFinish;

	/** Folder path → its pictures, newest first. */
	private LinkedHashMap<String, ArrayList<String>> dirs = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Folder keys in first-seen order, which is newest-picture order because the query sorts by
	 * date descending; DirAdapter positions index into this list, since the map cannot be indexed.
	 */
	private ArrayList<String> dirPaths = new ArrayList<String>();
	/** Pictures of the folder shown in the grid. */
	private ArrayList<String> images = new ArrayList<String>();
	/** The selection as it was when the picker opened. */
	private ArrayList<Photo> original;

	/**
	 * Both adapters read dirPaths, dirs and images from the enclosing activity at bind time, so
	 * swapping images and calling notifyDataSetChanged is enough to change the grid.
	 */
	private DirAdapter dirAdapter = new DirAdapter();
	private ImageAdapter imageAdapter = new ImageAdapter();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_images);
		// display() hands paths to the universal image loader, which must be initialised first;
		// this covers launches where that has not happened yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImStarApplication.initImageLoader(getApplicationContext());
		}
		ImageManager.init();

		mTitle = (TextView) findViewById(R.id.tv_head_title);
		dirList = (ListView) findViewById(R.id.listview);
		imageGrid = (GridView) findViewById(R.id.gridview);
		btnFinish = (Button) findViewById(R.id.ok_button);

		ArrayList<Photo> given = (ArrayList<Photo>) getIntent().getSerializableExtra(ARG_PHOTO_LIST);
		// The copy is taken before any tap, so later adds and removes on checkList do not reach
		// it; onBackPressed restores from it.
		original = new ArrayList<Photo>(given != null ? given : checkList);

		// Runs synchronously on the main thread. The empty label shows when no folder was found,
		// including when the query returned no cursor.
		loadImages();
		findViewById(R.id.tv_empty).setVisibility(dirs.isEmpty() ? View.VISIBLE : View.GONE);
		dirList.setAdapter(dirAdapter);
		imageGrid.setAdapter(imageAdapter);

		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String dir = dirPaths.get(position);
				// The grid uses the folder's own list from dirs by reference, so nothing is copied
				// when a folder is opened.
				images = dirs.get(dir);
				mTitle.setText(new File(dir).getName());
				imageAdapter.notifyDataSetChanged();
				dirList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
			}
		});
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				// Toggle: a selected path is removed, otherwise it is added unless the cap is
				// reached. For example, with MAX_SIZE 9 and nine selected, tapping a checked
				// picture drops it to eight, while tapping an unchecked one only shows the toast.
				int index = indexOf(path);
				if (index >= 0) {
					checkList.remove(index);
				} else if (checkList.size() >= MAX_SIZE) {
					SCToastUtil.showToast(ImagesActivity.this, getString(R.string.only_choose_num, MAX_SIZE), 3);
				} else {
					Photo photo = new Photo();
					photo.imgPath = path;
					checkList.add(photo);
				}
				// Rebinds the grid so every checkbox reflects checkList again, then refreshes the
				// count in the finish label.
				imageAdapter.notifyDataSetChanged();
				updateFinish();
			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result data: the caller reads the selection from checkList.
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.btn_head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back button goes through the same grid, then list, then exit logic as
				// the system back key.
				onBackPressed();
			}
		});
		// Every opening starts on the folder list, whatever folder was shown last time.
		showDirs();
		updateFinish();
	}

	/** Reads every picture path from MediaStore and groups it by its folder. */
	private void loadImages() {
		// Only the file path column is read. Newest-first order makes the first path of each
		// folder its newest picture, which DirAdapter shows as the cover.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a path are skipped, so every stored path is non-null.
			if (path == null) {
				continue;
			}
			String dir = new File(path).getParent();
			ArrayList<String> list = dirs.get(dir);
			// A folder's entry is created only when its first path is about to be added, so every
			// list in dirs holds at least one path.
			if (list == null) {
				list = new ArrayList<String>();
				dirs.put(dir, list);
				dirPaths.add(dir);
			}
			list.add(path);
		}
		cursor.close();
	}

	private void showDirs() {
		mTitle.setText(R.string.album);
		imageGrid.setVisibility(View.GONE);
		dirList.setVisibility(View.VISIBLE);
	}

	private void updateFinish() {
		// With three of nine selected, the label reads the finish string followed by "(3/9)".
		btnFinish.setText(getString(R.string.finish) + "(" + checkList.size() + "/" + MAX_SIZE + ")");
	}

	private int indexOf(String path) {
		// A linear search comparing imgPath only, so a camera photo with the same path as a
		// picture counts as selected; returns -1 when the path is absent.
		for (int i = 0; i < checkList.size(); i++) {
			if (path.equals(checkList.get(i).imgPath)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// Back from the grid keeps the selection and only returns to the folder list; back from
		// the list undoes every change and cancels.
		if (imageGrid.getVisibility() == View.VISIBLE) {
			showDirs();
		} else {
			// Restores in place rather than replacing the list, because the calling screen's
			// adapter holds this same list object.
			checkList.clear();
			checkList.addAll(original);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void display(String path, ImageView view) {
		ImageManager.imageLoader.displayImage("file://" + path, view, ImageManager.options);
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dirPaths.size();
		}

		@Override
		public String getItem(int position) {
			return dirPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(ImagesActivity.this).inflate(R.layout.i_imagedir, parent, false);
			}
			ArrayList<String> list = dirs.get(getItem(position));
			((TextView) v.findViewById(R.id.name)).setText(new File(getItem(position)).getName());
			((TextView) v.findViewById(R.id.filenum)).setText(String.valueOf(list.size()));
			// Safe because each folder list is non-empty; element 0 is the folder's newest
			// picture.
			display(list.get(0), (ImageView) v.findViewById(R.id.file_image));
			return v;
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(ImagesActivity.this).inflate(R.layout.i_images, parent, false);
			}
			// The checkbox state is recomputed from checkList on every bind, so a recycled cell
			// never keeps another picture's check mark.
			display(getItem(position), (ImageView) v.findViewById(R.id.image_view));
			((CheckBox) v.findViewById(R.id.check)).setChecked(indexOf(getItem(position)) >= 0);
			return v;
		}
	}
}
