/*
 * Builds the option lists that drop-down selectors display: fixed lists for blood type, sex,
 * education and star sign, plus province and city data. The constructor runs init, which fills the
 * fixed lists and then calls getCity. getCity first tries objects cached through PreferenceUtil
 * under "provinces" and "cities". Only when either is missing does it parse the ycscity.xml asset
 * and save the results back. provinceList is then derived from provinces, and the getters hand out
 * the lists themselves, so callers share them with this instance.
 */
package com.mellavo.imstar.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mellavo.imstar.model.City;
import com.mellavo.imstar.model.Province;
import com.mellavo.imstar.views.CustomerSpinner.SpinnerItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下拉列表数据工具
 *
 */
public class SpinnerListDataUtils {

    /**
     * Instance consulted by getInstance; when it is null a new instance is built instead.
     */
    private static SpinnerListDataUtils utils;
    /**
     * Used both to open the asset file and as the PreferenceUtil storage context, so it must be
     * usable during construction.
     */
    private Context context;

    // 血型
    private ArrayList<SpinnerItem> bloodList;
    // 性别
    private ArrayList<SpinnerItem> sexList;
    // 学历
    private ArrayList<SpinnerItem> educationList;
    // 星座
    private ArrayList<SpinnerItem> constellationList;

    // 省份数据
    private List<Province> provinces;
    // 市级数据
    private Map<Integer, List<City>> cities;

    /**
     * Spinner entries derived from provinces: index 0 is a prompt with id 0, followed by one entry
     * per province in list order.
     */
    private ArrayList<SpinnerItem> provinceList;

    /**
     * Every list is built eagerly here, including a possible XML parse, so construction can
     * perform file I/O.
     */
    private SpinnerListDataUtils(Context context) {
        this.context = context;
        init();
    }

    /**
     * Returns the stored instance when one is set; otherwise it constructs a new one, which
     * rebuilds every list and may reread the cache or the asset.
     */
    public static SpinnerListDataUtils getInstance(Context context) {
        return utils == null ? new SpinnerListDataUtils(context) : utils;
    }

    /**
     * 初始化
     */
    private void init() {

        // 血型
        bloodList = new ArrayList<SpinnerItem>();
        // The ids are the values a selection yields; id 0 at index 0 is the "please choose"
        // prompt, and the same pattern holds for education and star sign.
        bloodList.add(new SpinnerItem(0, "请选择血型"));
        bloodList.add(new SpinnerItem(1, "A型"));
        bloodList.add(new SpinnerItem(2, "B型"));
        bloodList.add(new SpinnerItem(3, "O型"));
        bloodList.add(new SpinnerItem(4, "AB型"));
        bloodList.add(new SpinnerItem(5, "其他"));

        // 性别
        sexList = new ArrayList<SpinnerItem>();
        // This list has no prompt entry: male (id 1) comes first and female uses id 0, so here 0
        // is a real choice and not "nothing selected".
        sexList.add(new SpinnerItem(1, "男"));
        sexList.add(new SpinnerItem(0, "女"));

        // 学历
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

        // 星座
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

        // 省市
        getCity();
        // Relies on getCity having set provinces; if parsing failed partway, provinces holds only
        // the records read before the failure, possibly none, leaving just the prompt.
        provinceList = new ArrayList<SpinnerItem>();
        provinceList.add(new SpinnerItem(0, "请选择省份"));
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            provinceList.add(new SpinnerItem(province.getProvinceId(), province.getProvinceName()));
        }
    }

    /**
     * 从assets中打开城市数据文件
     *
     * @return 文件输入流，打开失败时为null
     */
    private InputStream getFromAssets() {
        InputStream inputReader = null;
        try {
            // On any failure the exception is printed and null is returned to getCity.
            inputReader = context.getResources().getAssets()
                    .open("ycscity.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputReader;
    }

    /**
     * 获取所有省份和市级数据
     */
    @SuppressLint("UseSparseArrays")
    private void getCity() {
        // 获取本地保存的数据
        provinces = (List<Province>) PreferenceUtil.readObject(context, "provinces");
        // Both cached values must be present; if either is null, both are rebuilt together from
        // the XML so provinces and cities stay consistent.
        cities = (HashMap<Integer, List<City>>) PreferenceUtil.readObject(context, "cities");
        if (provinces == null || cities == null) {
            provinces = new ArrayList<Province>();
            cities = new HashMap<Integer, List<City>>();
            // 解析xml
            try {
                InputStream in = getFromAssets();
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(in, "UTF-8");
                City city = null;
                Province province = null;

                for (int evtType = xpp.getEventType(); // 得到事件代码
                     evtType != XmlPullParser.END_DOCUMENT; // 文档结束时跳出循环
                     evtType = xpp.next()) { // 自动取下一个事件
                    switch (evtType) {
                        case XmlPullParser.START_TAG: // 标签开始事件
                            String tag = xpp.getName();

                            // Each RECORD element starts a fresh City and Province, which its
                            // child tags id, provinceid, shortCityName and province then fill.
                            if ("RECORD".equals(tag)) { // 若开始一个新的记录时
                                city = new City(); // 新建城市和省份对象准备用于存放信息
                                province = new Province();
                            }
                            if ("id".equals(tag))
                                city.setCityId(Integer.valueOf(xpp.nextText()));
                            if ("provinceid".equals(tag)) {
                                // The same id is written to both objects, so each city can later
                                // be grouped under its province.
                                int id = Integer.valueOf(xpp.nextText());
                                province.setProvinceId(id);
                                city.setProvinceId(id);
                            }
                            if ("shortCityName".equals(tag))
                                city.setCityName(xpp.nextText());
                            if ("province".equals(tag)) {
                                province.setProvinceName(xpp.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG: // 标签结束事件
                            // When a RECORD ends, a province is added only if its id equals the
                            // current size plus one, so provinces must appear with ascending ids
                            // 1, 2, 3 and each lands at index id - 1. For example, with 2
                            // provinces stored, a record with provinceid 3 adds its province,
                            // while later records with provinceid 3 add only their city. A
                            // province whose id skips ahead is never added.
                            if ("RECORD".equals(xpp.getName()) ) {
                                // 添加省份
                                if (provinces.size() == province.getProvinceId() - 1) {
                                    provinces.add(province);
                                }
                                // 添加城市
                                if (cities.containsKey(city.getProvinceId())) {
                                    // Cities are grouped by province id and keep the order of the
                                    // records.
                                    List<City> cityList = cities.get(city.getProvinceId());
                                    cityList.add(city);
                                } else {
                                    List<City> cityList = new ArrayList<City>();
                                    cityList.add(city);
                                    cities.put(city.getProvinceId(), cityList);
                                }
                                // Cleared so that the next RECORD starts from new objects.
                                city = null;
                                province = null;
                            }
                            break;
                    }
                }
                // Saving is reached only after a complete parse, so a failed parse is not cached
                // and is retried the next time an instance is constructed.
                in.close();
                PreferenceUtil.saveObject(context, "provinces", provinces);
                PreferenceUtil.saveObject(context, "cities", cities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<SpinnerItem> getBloodList() {
        return bloodList;
    }

    public ArrayList<SpinnerItem> getSexList() {
        return sexList;
    }

    public ArrayList<SpinnerItem> getEducationList() {
        return educationList;
    }

    public ArrayList<SpinnerItem> getConstellationList() {
        return constellationList;
    }

    public ArrayList<SpinnerItem> getProvinceList() {
        return provinceList;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    /**
     * Keyed by province id; a province with no city records has no key, so get returns null for
     * it.
     */
    public Map<Integer, List<City>> getCities() {
        return cities;
    }
}
