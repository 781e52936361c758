/*
 * Shows an editable profile form and sends the edited values to the server. init fills the
 * spinners from fixed lists, gives each one a listener that copies the chosen item's id or name
 * into a field, and pre-fills the inputs from the cached UserInfo. It then loads the province and
 * city data, from saved preferences or by parsing an XML asset, and builds the province spinner,
 * which rebuilds the city spinner on each pick. save gathers those fields and the text inputs into
 * a ModifyMemberInfoRequest, runs it through an APITask, and modifyHandler shows the result as a
 * toast.
 */
package com.mellavo.imstar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.ModifyMemberInfoRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.City;
import com.mellavo.imstar.model.Province;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.DateTimePickDialogUtil;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.CustomerSpinner;
import com.mellavo.imstar.views.CustomerSpinner.SpinnerItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@EFragment(R.layout.fragment_base_info)
public class FragmentBaseInfoModify extends BaseFragment{

	private Context context;

	private ArrayList<SpinnerItem> bloodList;
	private ArrayList<SpinnerItem> cityList;
	private ArrayList<SpinnerItem> provinceList;
	private ArrayList<SpinnerItem> educationList;
	private ArrayList<SpinnerItem> sexList;
	private ArrayList<SpinnerItem> sanweiList;
	private ArrayList<SpinnerItem> constellationList;

	private UserInfo info;

	/**
	 * These selection fields hold the last id chosen in each spinner and are what modifyUserInfo
	 * sends; they stay 0 until a spinner listener fires.
	 */
	private int bloodType;
	private int constellation;
	private int cityId;
	private int provinceId;
	private int education;
	private int sex;
	/**
	 * Spinner positions to restore for the user's saved province and city; 0 when no entry
	 * matches.
	 */
	private int provincePosition;
	private int cityPosition;
	/**
	 * Unlike the other fields, this holds the chosen item's display name, and that name is sent as
	 * the measurements value.
	 */
	private String sanwei;

	private ArrayAdapter<SpinnerItem> bloodAdapter;
	private ArrayAdapter<SpinnerItem> cityAdapter;
	private ArrayAdapter<SpinnerItem> provinceAdapter;
	private ArrayAdapter<SpinnerItem> educationAdapter;
	private ArrayAdapter<SpinnerItem> sexAdapter;
	private ArrayAdapter<SpinnerItem> sanweiAdapter;
	private ArrayAdapter<SpinnerItem> constellationAdapter;

	/**
	 * Filled by getCity and read by initProvince and the province listener; cities maps a province
	 * id to its cities in parse order.
	 */
	private List<Province> provinces = null;
	private HashMap<Integer, List<City>> cities = null;

	@ViewById(R.id.sp_sex)
	CustomerSpinner mSex;

	@ViewById(R.id.sp_blood)
	CustomerSpinner mBlood;

	@ViewById(R.id.sp_xingzuo)
	CustomerSpinner mXingZuo;

	@ViewById(R.id.sp_province)
	CustomerSpinner mProvince;

	@ViewById(R.id.sp_city)
	CustomerSpinner mCity;

	@ViewById(R.id.et_brithday)
	EditText mBrithday;

	@ViewById(R.id.et_yiming)
	EditText mYiMing;
	
	@ViewById(R.id.et_disc)
	EditText mDisc;
	
	@ViewById(R.id.et_shengao)
	EditText mHeight;
	
	@ViewById(R.id.et_job)
	EditText mJob;
	
	@ViewById(R.id.sp_xueli)
	CustomerSpinner mXueLi;
	
	@ViewById(R.id.sp_sanwei)
	CustomerSpinner mSanWei;
	
	@AfterViews
	void init() {

		// The lists must exist before any adapter is built, so initList runs first.
		context = getActivity();
		info = UserInfoManager.getInstance().getUserInfo();
		
		initList();
		
		bloodAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, bloodList);
		mBlood.setList(bloodList);
		mBlood.setAdapter(bloodAdapter);
		mBlood.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Each listener writes into a field rather than into info, so the user's edits
				// only reach the server when save runs.
				SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
				bloodType = spinnerItem.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		sanweiAdapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, sanweiList);
		mSanWei.setList(sanweiList);
		mSanWei.setAdapter(sanweiAdapter);
		mSanWei.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
				sanwei = spinnerItem.getTypeName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		sexAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, sexList);
		mSex.setList(sexList);
		mSex.setAdapter(sexAdapter);
		mSex.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
				sex = spinnerItem.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		educationAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, educationList);
		mXueLi.setList(educationList);
		mXueLi.setAdapter(educationAdapter);
		mXueLi.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
				education = spinnerItem.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		constellationAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, constellationList);
		mXingZuo.setList(constellationList);
		mXingZuo.setAdapter(constellationAdapter);
		mXingZuo.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
				constellation = spinnerItem.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// With no cached user, the inputs stay empty and the spinners keep position 0.
		if (info != null) {
			// Not focusable, so the field takes no typed text; the date is set through the picker
			// that setBrithday opens on click.
			mBrithday.setFocusable(false);
			mYiMing.setText(info.nickName);
			mBrithday.setText(info.birthday);
			mDisc.setText(info.personalitySign);
			mHeight.setText(info.height + "");
			mJob.setText(info.job);
			// setSelection takes a position, and this works because the blood, education and
			// constellation lists give each item an id equal to its position.
			mBlood.setSelection(info.bloodType);
			// The sex list puts id 1 first and id 0 second, so the id is turned into a position:
			// sex 0 selects position 1, whose item has id 0; any other value selects position 0,
			// id 1.
			mSex.setSelection(info.sex == 0 ? 1 : 0);
			mXueLi.setSelection(info.education);
			mXingZuo.setSelection(info.constellation);
			// Position 0 stays selected when no name matches; a match selects by id, which equals
			// the position in this list, for example a stored name whose item has id 3 selects
			// position 3.
			mSanWei.setSelection(0);
			for(SpinnerItem spinnerItem : sanweiList){
				if(spinnerItem.getTypeName().equals(info.measurements)){
					mSanWei.setSelection(spinnerItem.getId());
				}
			}
		}
		// Runs after the views are bound, because getCity ends by filling mProvince;
		// try-with-resources closes the asset stream afterwards.
		try (InputStream in = getFromAssets()) {
			getCity(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("fragmentbase", "onResume");
	}
	
	@Click(R.id.et_brithday)
	void setBrithday() {
		// The picker opens on the date already in the field and writes the chosen date back into
		// it.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), mBrithday.getText().toString());
		dateTimePicKDialog.dateTimePicKDialog(mBrithday);
	}

	@Click(R.id.btn_base_upload)
	void save() {
		modifyUserInfo();
	}

	private APIHandler modifyHandler = new APIHandler(context) {

		@Override
		public void handleMessage(Message msg) {
			// The progress shown by modifyUserInfo is dismissed first, whatever kind of message
			// arrives.
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(context, "保存成功！", 3);
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(context, "保存失败", 3);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Spinner values come from the listener fields, not from the spinners' current items.
	 */
	public void modifyUserInfo() {
		showProgress(context);
		ModifyMemberInfoRequest request = new ModifyMemberInfoRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.birthday = mBrithday.getText().toString();
		request.bloodType = bloodType;
		// Adding a long zero widens the int city id to the request's long type.
		request.cityId = cityId + 0l;
		request.constellation = constellation;
		request.education = education;
		// An empty height field is sent as 0.
		if(!TextUtils.isEmpty(mHeight.getText().toString()))
			request.height = Integer.valueOf(mHeight.getText().toString());
		else
			request.height = 0;
		request.job = mJob.getText().toString();
		request.measurements = sanwei;
		request.nickName = mYiMing.getText().toString();
		request.personalitySign = mDisc.getText().toString();
		request.sex =  sex;
		APITask task = new APITask(aquery, request, modifyHandler);
		task.start(context);
	}

	@Override
	public void onUpdate(UserInfo userInfo, Context context) {
	}

	/**
	 * The blood, measurements, education and constellation lists start with a prompt item with id
	 * 0, and each id equals its position; the sex list has no prompt.
	 */
	public void initList() {
		bloodList = new ArrayList<SpinnerItem>();
		bloodList.add(new SpinnerItem(0, "请选择血型"));
		bloodList.add(new SpinnerItem(1, "A型"));
		bloodList.add(new SpinnerItem(2, "B型"));
		bloodList.add(new SpinnerItem(3, "O型"));
		bloodList.add(new SpinnerItem(4, "AB型"));
		bloodList.add(new SpinnerItem(5, "其他"));
		sanweiList = new ArrayList<SpinnerItem>();
		sanweiList.add(new SpinnerItem(0, "请选择三围体型"));
		sanweiList.add(new SpinnerItem(1, "苗条"));
		sanweiList.add(new SpinnerItem(2, "丰满"));
		sanweiList.add(new SpinnerItem(3, "高挑"));
		sanweiList.add(new SpinnerItem(4, "性感"));
		sanweiList.add(new SpinnerItem(5, "骨感"));
		sanweiList.add(new SpinnerItem(6, "小巧玲珑"));
		sanweiList.add(new SpinnerItem(7, "匀称标致"));
		sanweiList.add(new SpinnerItem(8, "强壮"));
		sanweiList.add(new SpinnerItem(9, "高大"));
		sanweiList.add(new SpinnerItem(10, "中等"));
		sanweiList.add(new SpinnerItem(11, "偏瘦"));
		sanweiList.add(new SpinnerItem(12, "偏胖"));
		sexList = new ArrayList<SpinnerItem>();
		sexList.add(new SpinnerItem(1, "男"));
		sexList.add(new SpinnerItem(0, "女"));
		educationList = new ArrayList<SpinnerItem>();
		educationList.add(new SpinnerItem(0, "请选择学历"));
		educationList.add(new SpinnerItem(1, "小学及以下"));
		educationList.add(new SpinnerItem(2, "初中"));
		educationList.add(new SpinnerItem(3, "高中"));
		educationList.add(new SpinnerItem(4, "中专"));
		educationList.add(new SpinnerItem(5, "大专"));
		educationList.add(new SpinnerItem(6, "本科"));
		educationList.add(new SpinnerItem(7, "研究生"));
		educationList.add(new SpinnerItem(8, "博士及以上"));
		constellationList = new ArrayList<SpinnerItem>();
		constellationList.add(new SpinnerItem(0, "请选择星座"));
		constellationList.add(new SpinnerItem(1, "水瓶座"));
		constellationList.add(new SpinnerItem(2, "双鱼座"));
		constellationList.add(new SpinnerItem(3, "白羊座"));
		constellationList.add(new SpinnerItem(4, "金牛座"));
		constellationList.add(new SpinnerItem(5, "双子座"));
		constellationList.add(new SpinnerItem(6, "巨蟹座"));
		constellationList.add(new SpinnerItem(7, "狮子座"));
		constellationList.add(new SpinnerItem(8, "处女座"));
		constellationList.add(new SpinnerItem(9, "天秤座"));
		constellationList.add(new SpinnerItem(10, "天蝎座"));
		constellationList.add(new SpinnerItem(11, "射手座"));
		constellationList.add(new SpinnerItem(12, "摩羯座"));
	}

	public void initProvince() {
		provinceList = new ArrayList<SpinnerItem>();
		provinceList.add(new SpinnerItem(0, "请选择省份"));
		// The prompt takes position 0, so the province at index i is shown at i + 1, and
		// provincePosition gets that shifted index when the province id matches the user's.
		for (int i = 0; i < provinces.size(); i++) {
			Province province = provinces.get(i);
			SpinnerItem provinceItem = new SpinnerItem(province.getProvinceId(), province.getProvinceName());
			if(info != null)
				if(provinceItem.getId().intValue() == info.provinceId.longValue())
					provincePosition = i + 1;
			provinceList.add(provinceItem);
		}
		provinceAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, provinceList);
		mProvince.setList(provinceList);
		mProvince.setAdapter(provinceAdapter);

		mProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// Picking a real province rebuilds the city spinner from that province's list; the
				// prompt instead leaves it with an empty list.
				if (position > 0) {
					SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
					provinceId = spinnerItem.getId();
					List<City> citys = cities.get(provinceId);
					cityList = new ArrayList<SpinnerItem>();
					// Reset on each pick so that a province without the user's city starts at its
					// first city; the city list has no prompt, so index i is also the position.
					cityPosition = 0;
					for (int i = 0; i < citys.size(); i++) {
						City city = citys.get(i);
						SpinnerItem cityItem = new SpinnerItem(city.getCityId(), city.getCityName());
						if(info != null)
							if(cityItem.getId().intValue() == info.cityId.longValue())
								cityPosition = i;
						cityList.add(cityItem);
					}
					cityAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, cityList);
					mCity.setList(cityList);
					mCity.setAdapter(cityAdapter);
					// A new listener goes on the new adapter so that cityId tracks the city shown
					// for the current province.
					mCity.setOnItemSelectedListener(new OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									SpinnerItem spinnerItem = (SpinnerItem) arg0.getItemAtPosition(position);
									cityId = spinnerItem.getId();
								}

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {
								}
							});
					mCity.setSelection(cityPosition);
				} else {
					cityList = new ArrayList<SpinnerItem>();
					cityAdapter = new ArrayAdapter<SpinnerItem>(context,android.R.layout.simple_spinner_item, cityList);
					mCity.setList(cityList);
					mCity.setAdapter(cityAdapter);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Selecting the saved province fires the listener above, which fills the city spinner and
		// selects the saved city.
		mProvince.setSelection(provincePosition);
	}

	/**
	 * Returns null if the asset can't be opened, after printing the stack trace.
	 */
	private InputStream getFromAssets() {
		InputStream inputReader = null;
		try {
			inputReader = getResources().getAssets().open("ycscity.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputReader;
	}

	@SuppressLint("UseSparseArrays")
	private void getCity(InputStream in) {

		// The parsed data is cached in preferences, so the XML is only parsed when either object
		// is missing.
		provinces = (List<Province>) PreferenceUtil.readObject(context,"provinces");
		cities = (HashMap<Integer, List<City>>) PreferenceUtil.readObject(context, "cities");

		if ((provinces == null) || (cities == null)) {
			provinces = new ArrayList<Province>();
			cities = new HashMap<Integer, List<City>>();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(in, "UTF-8");
				int evtType = xpp.getEventType();
				City city = null;
				Province province = null;
				// Each RECORD element becomes one city and one province, and the child tags fill
				// in their fields; nextText reads the element's text content.
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
					case XmlPullParser.START_TAG:
						String tag = xpp.getName();
						if ("RECORD".equals(tag)) {
							city = new City();
							province = new Province();
						}
						if ("id".equals(tag)) {
							city.setCityId(Integer.valueOf(xpp.nextText()));
						}
						if ("provinceid".equals(tag)) {
							int id = Integer.valueOf(xpp.nextText());
							province.setProvinceId(id);
							city.setProvinceId(id);
						}
						if ("shortCityName".equals(tag)) {
							city.setCityName(xpp.nextText());
						}
						if ("province".equals(tag)) {
							province.setProvinceName(xpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("RECORD".equals(xpp.getName())) {
							// A province is added only when its id is one more than the list size,
							// which keeps the first record of each new id when ids climb from 1:
							// with an empty list, provinceid 1 gives 0 == 0 and is added; a second
							// record with id 1 gives 1 == 0 and is skipped; provinceid 2 gives 1
							// == 1 and is added.
							if (provinces.size() == (province.getProvinceId() - 1)) {
								provinces.add(province);
							}
							// Cities are grouped by province id, and the first city of a province
							// creates its list.
							if (cities.containsKey(city.getProvinceId())) {
								List<City> cityList = cities.get(city.getProvinceId());
								cityList.add(city);
							} else {
								List<City> cityList = new ArrayList<City>();
								cityList.add(city);
								cities.put(city.getProvinceId(), cityList);
							}
							city = null;
							province = null;
						}
						break;
					default:
						break;
					}
					evtType = xpp.next();
				}
				in.close();
				// Both objects are saved so that later calls can skip the parse.
				PreferenceUtil.saveObject(context,"provinces", provinces);
				PreferenceUtil.saveObject(context,"cities", cities);
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here skips initProvince, so the province and city spinners are left
				// without adapters.
				return;
			}
		}
		initProvince();
	}
}
