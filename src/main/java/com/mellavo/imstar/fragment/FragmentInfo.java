/*
 * Fills in the profile details once the views exist. SpinnerListDataUtils lists turn the
 * constellation, blood type and education codes into names, and province and city ids are turned
 * into names too. It then asks PersonNewDyn for the person's newest post. The reply sets the post
 * text and fills the grid with the comma-separated image addresses; tapping a picture opens
 * PhotoPreviewActivity at that index. The report button passes the same UserInfo on to
 * InformActivity_.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.InformActivity_;
import com.mellavo.imstar.activity.PhotoPreviewActivity;
import com.mellavo.imstar.adapter.DetailImageListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.PersonNewDynRequest;
import com.mellavo.imstar.api.response.PersonNewDynResponse;
import com.mellavo.imstar.model.City;
import com.mellavo.imstar.model.NewDyn;
import com.mellavo.imstar.model.Province;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.SpinnerListDataUtils;
import com.mellavo.imstar.views.CustomerSpinner.SpinnerItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 资料: tab 0 of the profile screen. Shows the person's details from the "otherUserInfo"
 * argument, their newest post text and pictures, and a button to report them.
 */
@EFragment(R.layout.fragment_info)
public class FragmentInfo extends Fragment {
	@ViewById(R.id.tv_star_num)
	TextView tvStarNum;
	@ViewById(R.id.tv_brithday)
	TextView tvBrithday;
	@ViewById(R.id.tv_xingzuo)
	TextView tvXingZuo;
	@ViewById(R.id.tv_height)
	TextView tvHeight;
	@ViewById(R.id.tv_sanwei)
	TextView tvSanWei;
	@ViewById(R.id.tv_job)
	TextView tvJob;
	@ViewById(R.id.tv_city)
	TextView tvCity;
	@ViewById(R.id.tv_xuexing)
	TextView tvXueXing;
	@ViewById(R.id.tv_xueli)
	TextView tvXueLi;
	@ViewById(R.id.tv_text)
	TextView tvNewText;
	@ViewById(R.id.gv_images)
	GridView gvImages;
	@ViewById(R.id.tv_inform)
	TextView btnInform;

	private Context context;
	private UserInfo userInfo;
	private DetailImageListAdapter imageAdapter;
	/**
	 * The raw comma-separated image string, passed whole to the preview together with the tapped
	 * index. It is null until the newest-post reply arrives.
	 */
	private String newImages;

	@AfterViews
	void init() {
		context = getActivity();
		// The host must supply a UserInfo under "otherUserInfo", because every field below is read
		// from it.
		userInfo = (UserInfo) getArguments().getSerializable("otherUserInfo");

		SpinnerListDataUtils utils = SpinnerListDataUtils.getInstance(context);
		tvStarNum.setText(userInfo.id + "");
		tvBrithday.setText(userInfo.birthday);
		tvXingZuo.setText(typeName(utils.getConstellationList(), userInfo.constellation));
		// For example, 168 shows as "168cm". The 0 that UserInfo.initFromJson stores for a missing
		// height shows as blank.
		tvHeight.setText(userInfo.height != null && userInfo.height > 0 ? userInfo.height + "cm" : "");
		tvSanWei.setText(userInfo.measurements);
		tvJob.setText(userInfo.job);
		tvCity.setText(cityName(utils));
		tvXueXing.setText(typeName(utils.getBloodList(), userInfo.bloodType));
		tvXueLi.setText(typeName(utils.getEducationList(), userInfo.education));

		// Nobody reports themselves: the button is hidden on one's own profile.
		if (userInfo.id == PreferenceUtil.readLongValue(context, "userId")) {
			btnInform.setVisibility(View.GONE);
		}

		imageAdapter = new DetailImageListAdapter(context);
		gvImages.setAdapter(imageAdapter);
		gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same split order that filled the grid, so the preview opens
				// on the picture that was tapped.
				Intent intent = new Intent(context, PhotoPreviewActivity.class);
				intent.putExtra("images", newImages);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
		// The request starts only after the adapter is attached, so the reply always has a grid to
		// fill.
		getNewDyn();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Click(R.id.tv_inform)
	void inform() {
		Intent intent = new Intent(context, InformActivity_.class);
		intent.putExtra("otherUserInfo", userInfo);
		startActivity(intent);
	}

	/** The list entry whose id is the code; 0 is the lists' "please choose" entry, shown as blank. */
	private String typeName(ArrayList<SpinnerItem> list, Integer code) {
		// A null or 0 code, or a code not found in the list, gives an empty string. For example,
		// education 4 gives the name of the entry whose id is 4.
		if (code != null && code != 0) {
			for (SpinnerItem item : list) {
				if (item.getId().intValue() == code.intValue()) {
					return item.getTypeName();
				}
			}
		}
		return "";
	}

	/** "province city" from the ids, as far as they are found. */
	private String cityName(SpinnerListDataUtils utils) {
		String name = "";
		if (userInfo.provinceId == null) {
			return name;
		}
		for (Province province : utils.getProvinces()) {
			// The loop does not stop at the first match, so the last entry with that id decides
			// the name. intValue and longValue compare as numbers, so 11 equals 11L.
			if (province.getProvinceId().intValue() == userInfo.provinceId.longValue()) {
				name = province.getProvinceName();
			}
		}
		// Cities are looked up by the province id. If nothing is found, or cityId is null, only
		// the province name is returned.
		List<City> cities = utils.getCities().get(userInfo.provinceId.intValue());
		if (cities != null && userInfo.cityId != null) {
			for (City city : cities) {
				if (city.getCityId().intValue() == userInfo.cityId.longValue()) {
					name += " " + city.getCityName();
				}
			}
		}
		return name;
	}

	private void getNewDyn() {
		PersonNewDynRequest request = new PersonNewDynRequest();
		request.otherUserId = userInfo.id;
		APITask task = new APITask(new AQuery(context), request, newDynHandler);
		task.start(context);
	}

	/**
	 * A field initializer, so the handler exists before init calls getNewDyn.
	 */
	private APIHandler newDynHandler = new APIHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null getActivity() means the fragment was detached while the request ran, so the
			// views are not touched.
			if (msg.what == APIHandler.OK && getActivity() != null) {
				NewDyn newDyn = ((PersonNewDynResponse) msg.obj).result;
				if (newDyn != null) {
					tvNewText.setText(newDyn.newText);
					newImages = newDyn.newImages;
					// With no images the grid stays empty. Otherwise "a.jpg,b.jpg" becomes a list
					// of two items.
					if (!TextUtils.isEmpty(newImages)) {
						imageAdapter.setData(Arrays.asList(newImages.split(",")));
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
}
