/*
 * Shows each Complex as a square, half-screen-wide image with its name and a place label. The
 * province list and the province-to-cities map are loaded once from SpinnerListDataUtils at
 * construction and reused on every bind. The place label comes from the second "#"-separated field
 * of starTag when there is one; otherwise the city is looked up from provinceId and cityId. Image
 * loading shares NearByListAdapter's fade-once listener and uses RGB_565, memory-only caching and
 * ic_empty as the placeholder.
 */
package com.mellavo.imstar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.City;
import com.mellavo.imstar.model.Complex;
import com.mellavo.imstar.model.Province;
import com.mellavo.imstar.utils.SpinnerListDataUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarListAdapter extends ArrayAdapter<Complex> {
	private LayoutInflater inflater;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private int itemWidth;
	private Map<Integer, List<City>> cities;
	private List<Province> provinces;
	private NearByListAdapter.ImageLoadingListener listener = new NearByListAdapter.ImageLoadingListener();

	public StarListAdapter(Context context, int textViewResourceId,
			ImageLoader loader, List<Complex> objects) {
		super(context, textViewResourceId, objects);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loader = loader;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(false).build();
		SpinnerListDataUtils mUtils = SpinnerListDataUtils.getInstance(context);
		provinces = mUtils.getProvinces();
		cities = mUtils.getCities();
		// Half the screen width, so two square tiles fit across.
		itemWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_star_list_layout, null);
			holder.mDisc = (TextView) convertView.findViewById(R.id.tv_disc);
			holder.mStarName = (TextView) convertView
					.findViewById(R.id.tv_star_name);
			holder.mWhere = (TextView) convertView.findViewById(R.id.tv_where);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.iv_main_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Complex complex = getItem(position);
		// Initializes the image loader through the application if needed, before loading.
		if (!loader.isInited()) {
			ImStarApplication.initImageLoader(getContext()
					.getApplicationContext());
		}
		ViewGroup.LayoutParams params = holder.mImage.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth;
		holder.mImage.setLayoutParams(params);
		// Requests the "240X240" variant of the head picture.
		String url = complex.headPic.replace("YM0000", "240X240");
		loader.displayImage(url, holder.mImage, options, listener);
		
		// Falls back to the numeric id when no nickname is set.
		if (TextUtils.isEmpty(complex.nickName)) {
			holder.mStarName.setText(complex.id + "");
		} else {
			holder.mStarName.setText(complex.nickName);
		}
		if (TextUtils.isEmpty(complex.starTag)) {
			List<City> mCities = new ArrayList<City>();
			// Finds the cities of the matching province; the loop never stops early, so the last
			// match wins, and no match leaves the empty list.
			for (Province province : provinces) {
				if (province.getProvinceId().intValue() == complex.provinceId) {
					mCities = cities.get(province.getProvinceId());
				}
			}
			// Starts from a new City so a cityId with no match still yields an object to read the
			// name from.
			City mCity = new City();
			for (City city : mCities) {
				if (city.getCityId().intValue() == complex.cityId) {
					mCity = city;
				}
			}
			holder.mWhere.setText(mCity.getCityName());
		} else {
			// The tag needs at least one "#"; for example "a#b#c" shows "b".
			String[] tags = complex.starTag.split("#");
			holder.mWhere.setText(tags[1]);
		}

		return convertView;
	}

	private class Holder {
		public TextView mDisc;
		public TextView mStarName;
		public TextView mWhere;
		public ImageView mImage;
	}
}
