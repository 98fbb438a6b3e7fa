/*
 * Lists cities read from a bundled city.json, sorted by pinyin, and returns the tapped name to the
 * caller. initData builds the views and the adapter first, then loads the list, then starts a
 * one-shot AMap location request whose result sets the adapter's locate state. The adapter's
 * locate callback can restart that request.
 */
package com.zensator.page.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.travel.edriver.R;
import com.zensator.adapter.CityListAdapter;
import com.zensator.baselib.utils.GsonUtil;
import com.zensator.bean.AreasBean;
import com.zensator.bean.CityBean;
import com.zensator.bean.CityPickerBean;
import com.zensator.bean.LocateState;
import com.zensator.common.base.BaseActivity;
import com.zensator.common.base.BaseViewModel;
import com.zensator.util.PinyinUtils;
import com.zensator.util.ReadAssetsFileUtil;
import com.zensator.widget.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Description: 选择城市界面 <p>
 */
public class CityPickerActivity extends BaseActivity<BaseViewModel> {

    private CityListAdapter cityAdapter;
    private ListView listView;
    private SideLetterBar sideLetterBar;
    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    /**
     * Creates a fresh client, registers locationListener and asks for a single fix. If
     * construction throws, the adapter is marked FAILED and nothing starts. Any earlier client is
     * destroyed first so that a retry does not leave it running.
     */
    private void initLocation() {
        //初始化client
        if (null != locationClient) {
            locationClient.onDestroy();
        }
        try {
            locationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
            cityAdapter.updateLocateState(LocateState.FAILED, null);
            return;
        }
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //获取一次定位结果
        locationOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Turns the AMap result into the adapter's locate state; a null location is ignored and the
     * current state is kept.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                // Error code 0 means a fix was obtained; a null or empty city is still reported
                // with the failure state LocateState.FAILED.
                if (location.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    if (location.getCity() == null || location.getCity().equals("")) {
                        // 出错
                        cityAdapter.updateLocateState(LocateState.FAILED, null);
                    } else {
                        // 定位成功
                        String city = location.getCity().replace("市", "");
                        cityAdapter.updateLocateState(LocateState.SUCCESS, city);
                    }

                    locationClient.stopLocation();

                } else {
                    //定位失败
                    cityAdapter.updateLocateState(LocateState.FAILED, null);
                    Log.e("高德地图", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * Opens the picker with request code 1001, the same value that setResult later uses as the
     * result code.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CityPickerActivity.class);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_city_picker;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        initCityData();
        initLocation();
    }

    /**
     * 获取城市列表
     */
    public void loadCities() {
        // Reads city.json from assets and parses it into a CityPickerBean, whose data.areas lists
        // each area together with its child entries.
        String json = ReadAssetsFileUtil.getJson(CityPickerActivity.this, "city.json");
        CityPickerBean bean = GsonUtil.INSTANCE.fromJson(json, CityPickerBean.class);
        List<CityBean> cityList = new ArrayList<>();
        // A HashSet gathers both the areas and their children, so duplicates are dropped only as
        // far as CityBean's equals treats them as equal.
        HashSet<CityBean> cities = new HashSet<>();
        for (AreasBean areasBean : bean.data.areas) {
            // Area names lose any full-width space character before pinyin is computed; child
            // names are used as they are.
            String name = areasBean.name.replace("　", "");
            // An is_hot value of 1 marks a city as hot; any other value counts as not hot.
            cities.add(new CityBean(areasBean.id, name, PinyinUtils.getPinYin(name), areasBean.is_hot == 1));
            for (AreasBean.ChildrenBeanX child : areasBean.children) {
                String childName = child.name;
                cities.add(new CityBean(child.id, childName, PinyinUtils.getPinYin(childName), child.is_hot == 1));
            }
        }
        // The set has no order, so sorting by the pinyin string is what gives the list its
        // alphabetical order.
        cityList.addAll(cities);
        //按照拼音排序
        Collections.sort(cityList, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean lhs, CityBean rhs) {
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        });

        cityAdapter.setCityList(cityList);
    }

    /**
     * Sets up the title bar, the list and the side letter bar; touching a letter scrolls the list
     * to the adapter's position for that letter. The letter listener reads cityAdapter only when
     * it is touched, so creating the adapter afterwards works.
     */
    protected void initViews() {
        topBar.setTitle("选择城市");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.listview_all_city);
        TextView overlay = findViewById(R.id.tv_letter_overlay);
        sideLetterBar = findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = cityAdapter.getLetterPosition(letter);
                listView.setSelection(position);
            }
        });
        cityAdapter = new CityListAdapter(this);

        listView.setAdapter(cityAdapter);

    }

    /**
     * Fills the list, then wires the adapter's callbacks: a pick returns the name under "city"
     * with result code 1001 and finishes; a locate request shows LOCATING and rebuilds the
     * location client.
     */
    protected void initCityData() {
        loadCities();
        cityAdapter.setOnCityPickListener(new CityListAdapter.OnCityPickListener() {

            @Override
            public void onCityPick(String name) {
                Intent intent = new Intent();
                intent.putExtra("city", name);
                setResult(1001, intent);
                finish();
            }

            @Override
            public void onLocate() {
                // 定位中
                cityAdapter.updateLocateState(LocateState.LOCATING, null);
                initLocation();
            }
        });
    }

    /**
     * Releases the AMap location client if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }
}
