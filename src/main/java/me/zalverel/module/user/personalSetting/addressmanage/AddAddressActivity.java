/*
 * Collects a consignee, a phone number, a region of up to four levels (province, city, county,
 * street) and a detail address, then posts them to the server as a new address. The region picker
 * is an overlay with four radio tabs over four list views. Choosing a row at one level stores its
 * id, reveals the next tab and starts a RegionTask to load that level's children. The four id
 * fields decide both where a reopened overlay starts and what saveAddress sends. RegionTask and
 * SaveAddressTask make the network calls on a worker thread and apply their results in
 * onPostExecute on the main thread. prefs is first assigned in onCheckedChanged, which initViews
 * triggers before the province list has any rows to tap.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.AddAddressReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.resp.RegionResp;
import me.zalverel.utils.PhoneInfoUtils;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.AddressRegionAdapter;

/**
 * @description 添加地址
 */

public class AddAddressActivity extends AppCompatActivity  implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private ImageView backImage;
    private EditText consigneeEdit;
    private EditText phoneEdit;
    private TextView addressText;
    private TextView streetText;
    private EditText detailAddressEdit;
    private CheckBox defaultCheckBox;
    private View selectLayout;
    private RadioGroup navGroup;
    private RadioButton areaRadio;
    private RadioButton cityRadio;
    private RadioButton countyRadio;
    private RadioButton streetRadio;
    private ListView areaListView;
    private ListView cityListView;
    private ListView countyListView;
    private ListView streetListView;
    private AddressRegionAdapter areaAdapter;
    private AddressRegionAdapter cityAdapter;
    private AddressRegionAdapter countyAdapter;
    private AddressRegionAdapter streetAdapter;
    /**
     * Selected region id per level, where -1 means nothing is chosen at that level. saveAddress
     * requires the first three to be set, while the street stays optional.
     */
    private int areaId = -1;
    private int cityId = -1;
    private int countyId = -1;
    private int streetId = -1;

    /**
     * Rows currently shown at each level. The adapters are built over these initial empty lists,
     * and RegionTask later replaces each reference with the server's list and hands it to the
     * adapter through setData.
     */
    private List<RegionResp.DataBean> areas = new ArrayList<>();
    private List<RegionResp.DataBean> cities = new ArrayList<>();
    private List<RegionResp.DataBean> counties = new ArrayList<>();
    private List<RegionResp.DataBean> streets = new ArrayList<>();
    /**
     * Assigned in onCheckedChanged, not in onCreate. The region listeners and saveAddress read
     * token and uid through it, so they depend on a tab change having fired first.
     */
    private UserPrefs prefs;
    private String TAG = AddAddressActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        StatusBarUtil.initWindows(this);
        initViews();
    }

    /**
     * Binds the form and the region overlay, then clicks the first nav tab so that
     * onCheckedChanged loads the province list.
     */
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.imgBack);
        backImage.setImageResource(R.drawable.back_black);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.add_address);

        consigneeEdit = findViewById(R.id.et_consignee);
        phoneEdit = findViewById(R.id.et_phone);
        findViewById(R.id.ll_area).setOnClickListener(this);
        addressText = findViewById(R.id.tv_address);
        findViewById(R.id.ll_street).setOnClickListener(this);
        streetText = findViewById(R.id.tv_street);
        detailAddressEdit = findViewById(R.id.et_detail_address);
        defaultCheckBox = findViewById(R.id.cb_default_address);
        findViewById(R.id.btn_save).setOnClickListener(this);


        selectLayout = findViewById(R.id.ll_select);
        // Taps on the backdrop act like the exit label and clear the picked region. ll has a
        // listener but no case in onClick, so taps inside the panel are consumed there and never
        // reach the backdrop.
        findViewById(R.id.view).setOnClickListener(this);
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        areaRadio = findViewById(R.id.rb_area);
        cityRadio = findViewById(R.id.rb_city);
        countyRadio = findViewById(R.id.rb_county);
        streetRadio = findViewById(R.id.rb_street);
        areaListView = findViewById(R.id.lv_area);
        cityListView = findViewById(R.id.lv_city);
        countyListView = findViewById(R.id.lv_county);
        streetListView = findViewById(R.id.lv_street);

        // Adapters and their selection listeners are wired before the tab click below, because
        // that click starts the first RegionTask, whose result is passed to areaAdapter.
        this.initAreaList();
        this.initCityList();
        this.initCountyList();
        this.initStreetList();

        // The listener must be registered before performClick. Clicking tab 0 checks rb_area,
        // which fires onCheckedChanged, assigns prefs and starts RegionTask(0); without the
        // listener there would be no initial load.
        navGroup = findViewById(R.id.rg_nav);
        navGroup.setOnCheckedChangeListener(this);
        //设置默认触发onCheckedChange事件
        navGroup.getChildAt(0).performClick();
    }

    /**
     * A province pick hides the county and street tabs, resets the city tab to the hint text,
     * stores areaId, switches to the city tab and fetches that province's cities.
     */
    private void initAreaList() {
        areaAdapter = new AddressRegionAdapter(this, areas);
        areaAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String areaName, int id, int position) {
                //更新城市数据
                areaListView.setVisibility(View.GONE);
                countyRadio.setVisibility(View.GONE);
                streetRadio.setVisibility(View.GONE);
                cityListView.setVisibility(View.VISIBLE);
                cityRadio.setVisibility(View.VISIBLE);
                cityRadio.setText(R.string.select_hint);
                areaId = id;
                areaRadio.setText(areaName);
                navGroup.getChildAt(1).performClick();
                String areaToken = (String) prefs.get("token", "");
                String areauid = (String) prefs.get("uid", "");
                new RegionTask(1).execute(new RegionReq(areaId, areauid, areaToken));
            }
        });
        areaListView.setAdapter(areaAdapter);
    }

    /**
     * A city pick does the same one level down. It stores cityId, shows the county tab with the
     * hint label, hides the street tab, switches to the county tab and fetches the counties under
     * cityId.
     */
    private void initCityList() {
        cityAdapter = new AddressRegionAdapter(this, cities);
        cityAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String cityName, int id, int position) {
                //更新区县数据
                cityListView.setVisibility(View.GONE);
                streetRadio.setVisibility(View.GONE);
                countyListView.setVisibility(View.VISIBLE);
                countyRadio.setVisibility(View.VISIBLE);
                countyRadio.setText(R.string.select_hint);
                cityId = id;
                cityRadio.setText(cityName);
                navGroup.getChildAt(2).performClick();

                String cityToken = (String) prefs.get("token", "");
                String cityUid = (String) prefs.get("uid", "");
                new RegionTask(2).execute(new RegionReq(cityId, cityUid, cityToken));
            }
        });
        cityListView.setAdapter(cityAdapter);
    }

    /**
     * A county pick clears any earlier street choice, setting streetId back to -1 and the street
     * row back to the hint, because streets belong to a county. It then shows the street tab and
     * fetches that county's streets.
     */
    private void initCountyList() {
        countyAdapter = new AddressRegionAdapter(this, counties);
        countyAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String countyName, int id, int position) {
                //更新街道数据
                countyListView.setVisibility(View.GONE);
                streetListView.setVisibility(View.VISIBLE);
                streetRadio.setVisibility(View.VISIBLE);
                countyId = id;
                streetId = -1;
                streetText.setText(R.string.select_hint);
                countyRadio.setText(countyName);
                navGroup.getChildAt(3).performClick();

                String countyToken = (String) prefs.get("token", "");
                String countyUid = (String) prefs.get("uid", "");
                new RegionTask(3).execute(new RegionReq(countyId, countyUid, countyToken));
            }
        });
        countyListView.setAdapter(countyAdapter);
    }

    /**
     * A street pick completes the selection. It writes the joined province, city and county tab
     * labels to the area row and the street name to the street row. It flags only the row whose id
     * matches as chosen and closes the overlay without touching the tabs.
     */
    private void initStreetList() {
        streetAdapter = new AddressRegionAdapter(this, streets);
        streetAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String streetName, int id, int position) {
                streetId = id;
                addressText.setText(areaRadio.getText() + " " + cityRadio.getText() + " " + countyRadio.getText());
                streetText.setText(streetName);

                for (int i = 0; i < streets.size(); i ++) {
                    if (streets.get(i).getId() == id) {
                        streets.get(i).setChoice(true);
                    } else {
                        streets.get(i).setChoice(false);
                    }
                }
                streetAdapter.setData(streets);
                selectLayout.setVisibility(View.GONE);
            }
        });
        streetListView.setAdapter(streetAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // Both rows reopen the overlay at the deepest level already chosen. If a street is
            // set, the street tab is checked and its list shown. If only a county is set, the
            // county list is shown. Otherwise the province list is shown with the deeper tabs
            // hidden.
            case R.id.ll_area:
            case R.id.ll_street:
                // The keyboard is hidden through the phone field before the overlay is shown.
                SystemUtil.hideKeyboard(phoneEdit);
                selectLayout.setVisibility(View.VISIBLE);
                if (streetId != -1) {
                    streetRadio.setChecked(true);
                    cityRadio.setVisibility(View.VISIBLE);
                    countyRadio.setVisibility(View.VISIBLE);
                    streetRadio.setVisibility(View.VISIBLE);
                    streetListView.setVisibility(View.VISIBLE);
                    areaListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    countyListView.setVisibility(View.GONE);
                } else if (countyId != -1) {
                    cityRadio.setVisibility(View.VISIBLE);
                    countyRadio.setVisibility(View.VISIBLE);
                    countyListView.setVisibility(View.VISIBLE);
                    areaListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    streetListView.setVisibility(View.GONE);
                } else {
                    cityRadio.setVisibility(View.GONE);
                    countyRadio.setVisibility(View.GONE);
                    streetRadio.setVisibility(View.GONE);
                    areaListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.GONE);
                    countyListView.setVisibility(View.GONE);
                    streetListView.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_save:
                saveAddress();
                break;
            case R.id.tv_exit:
            // Cancelling clears all four ids and both row labels, so saving again requires a fresh
            // region choice. The lists and the tab labels keep their previous contents.
            case R.id.view:
                selectLayout.setVisibility(View.GONE);
                addressText.setText(R.string.select_hint);
                streetText.setText(R.string.select_hint);
                areaId = -1;
                cityId = -1;
                countyId = -1;
                streetId = -1;
                break;
        }
    }

    /**
     * Validates in a fixed order and shows only the first failing message: empty consignee, empty
     * phone, a phone that PhoneInfoUtils.isPhoneNumber rejects, empty detail address, then a
     * missing province, city or county.
     */
    private void saveAddress() {
        String consignee = consigneeEdit.getText().toString();
        String phoneNumber = phoneEdit.getText().toString();
        String address = detailAddressEdit.getText().toString();
        if ("".equals(consignee)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.consignee_hint,
                    Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("".equals(phoneNumber)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.phone_hint,
                    Toast.LENGTH_SHORT, new boolean[]{true});
        } else if (!PhoneInfoUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.phone_hint2,
                    Toast.LENGTH_SHORT, new boolean[]{true});
        } else if ("".equals(address)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.detail_address_hint,
                    Toast.LENGTH_SHORT, new boolean[]{true});
        } else if (areaId != -1 && cityId != -1 && countyId != -1) {
            String token = (String)prefs.get("token", "");
            String uid = (String) prefs.get("uid", "");
            if (defaultCheckBox.isChecked()) {
                if (streetId == -1) {
                    new AddAddressActivity.SaveAddressTask().execute(new AddAddressReq(consignee, phoneNumber, areaId, cityId, countyId, 0, address, 1, uid, token));
                } else {
                    new AddAddressActivity.SaveAddressTask().execute(new AddAddressReq(consignee, phoneNumber, areaId, cityId, countyId, streetId, address, 1, uid, token));
                }
            } else {
                if (streetId == -1) {
                    new AddAddressActivity.SaveAddressTask().execute(new AddAddressReq(consignee, phoneNumber, areaId, cityId, countyId, 0, address, 0, uid, token));
                } else {
                    new AddAddressActivity.SaveAddressTask().execute(new AddAddressReq(consignee, phoneNumber, areaId, cityId, countyId, streetId, address, 0, uid, token));
                }
            }
        } else {
            ToastUtil.show(HciApplication.getAppContext(), R.string.select_address,
                    Toast.LENGTH_SHORT, new boolean[]{true});
        }
    }

    /**
     * Each tab shows only its own list and reloads that level from the server. It passes the id
     * stored for the level above as the parent; the province request takes no parent. This is also
     * where prefs is first assigned, before any region listener can read it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        prefs = UserPrefs.getInstance();
        String token = (String) prefs.get("token", "");
        String id = (String) prefs.get("uid", "");
        switch (checkedId) {
            case R.id.rb_area:
                areaListView.setVisibility(View.VISIBLE);
                cityListView.setVisibility(View.GONE);
                countyListView.setVisibility(View.GONE);
                streetListView.setVisibility(View.GONE);
                new RegionTask(0).execute(new RegionReq(id, token));
                break;
            case R.id.rb_city:
                cityListView.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.GONE);
                countyListView.setVisibility(View.GONE);
                streetListView.setVisibility(View.GONE);
                new RegionTask(1).execute(new RegionReq(areaId, id, token));
                break;
            case R.id.rb_county:
                countyListView.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.GONE);
                cityListView.setVisibility(View.GONE);
                streetListView.setVisibility(View.GONE);
                new RegionTask(2).execute(new RegionReq(cityId, id, token));
                break;
            case R.id.rb_street:
                streetListView.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.GONE);
                cityListView.setVisibility(View.GONE);
                countyListView.setVisibility(View.GONE);
                new RegionTask(3).execute(new RegionReq(countyId, id, token));
                break;
        }
    }

    /**
     * 保存地址任务
     */
    class SaveAddressTask extends AsyncTask<AddAddressReq, Void, Boolean> {

        /**
         * Sends the add request from the worker thread; only the first request passed to execute
         * is used.
         */
        Boolean requestAddAddress(AddAddressReq... params){
            return User.getInstance().addAddress(params[0]);
        }
        @Override
        protected Boolean doInBackground(AddAddressReq... params) {
            return requestAddAddress(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveResult(result);
        }

        /**
         * Runs on the main thread. A null or false result counts as failure, shows the failure
         * toast and leaves the form open for another try. Success sets RESULT_OK for the caller
         * and closes the screen.
         */
        protected void onSaveResult(Boolean regionResp) {
            if (regionResp != null && regionResp) {
                ToastUtil.show(HciApplication.getAppContext(), R.string.success_address,
                        Toast.LENGTH_SHORT, new boolean[]{true});
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.show(HciApplication.getAppContext(), R.string.fail_address,
                        Toast.LENGTH_SHORT, new boolean[]{true});
            }
        }
    }

    /**
     * Loads one level of regions. The regionType given to the constructor decides which list,
     * which stored id and which adapter receive the result.
     */
    class RegionTask extends AsyncTask<RegionReq, Void, RegionResp> {
        // 0 省, 1 市, 2 区县, 3 街道
        private int regionType;

        public RegionTask(int type){
            this.regionType = type;
        }

        /**
         * Called from doInBackground, so the request runs off the main thread.
         */
        RegionResp requestRegions(RegionReq request) {
            return User.getInstance().regionList(request);
        }

        @Override
        protected RegionResp doInBackground(RegionReq... params) {
            return requestRegions(params[0]);
        }

        @Override
        protected void onPostExecute(RegionResp regionResp) {
            onRegionsLoaded(regionResp);
        }

        /**
         * A null response or null data leaves the current list and adapter untouched. Otherwise
         * the level's list is replaced. If that level has a stored id, the matching row is flagged
         * as chosen and all others are cleared. The adapter then gets the new list.
         */
        protected void onRegionsLoaded(RegionResp regionResp) {
            if (regionResp != null && regionResp.getData() != null) {
                switch (regionType) {
                    case 0:
                        areas = regionResp.getData();
                        if (areaId != -1) {
                            for (int i = 0; i < areas.size(); i ++) {
                                if (areas.get(i).getId() == areaId) {
                                    areas.get(i).setChoice(true);
                                } else {
                                    areas.get(i).setChoice(false);
                                }
                            }
                        }
                        areaAdapter.setData(areas);
                        break;
                    case 1:
                        cities = regionResp.getData();
                        if (cityId != -1) {
                            for (int i = 0; i < cities.size(); i ++) {
                                if (cities.get(i).getId() == cityId) {
                                    cities.get(i).setChoice(true);
                                } else {
                                    cities.get(i).setChoice(false);
                                }
                            }
                        }
                        cityAdapter.setData(cities);
                        break;
                    case 2:
                        counties = regionResp.getData();
                        if (countyId != -1) {
                            for (int i = 0; i < counties.size(); i ++) {
                                if (counties.get(i).getId() == countyId) {
                                    counties.get(i).setChoice(true);
                                } else {
                                    counties.get(i).setChoice(false);
                                }
                            }
                        }
                        countyAdapter.setData(counties);
                        break;
                    case 3:
                        streets = regionResp.getData();
                        // An empty street list means the choice ends at county level. The overlay
                        // closes and the area row shows the three tab labels. After a county pick
                        // streetId is -1 here, so saving sends 0 for the street.
                        if (streets.size() == 0) {
                            selectLayout.setVisibility(View.GONE);
                            addressText.setText(areaRadio.getText() + " " + cityRadio.getText() + " " + countyRadio.getText());
                        }
                        // Re-marks the previously chosen street when this list is reloaded, for
                        // example by checking the street tab again.
                        if (streetId != -1) {
                            for (int i = 0; i < streets.size(); i ++) {
                                if (streets.get(i).getId() == streetId) {
                                    streets.get(i).setChoice(true);
                                } else {
                                    streets.get(i).setChoice(false);
                                }
                            }
                        }
                        streetAdapter.setData(streets);
                        break;
                }
            }
        }
    }
}
