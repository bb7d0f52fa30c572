/*
 * Edits one saved delivery address. The address id comes from the launching intent, and the record
 * is fetched in the background and used to fill the form. The user picks province, city, district
 * and street through a four-tab cascading panel, and the form is checked and submitted. When an
 * item is picked in one level's list, its id is stored, the tab shows its name, the next tab is
 * clicked, and that level's children are requested through RegionTask, whose regionType chooses
 * which list and adapter get the result. The four region id fields use -1 for "not chosen". They
 * are shared by the panel's reopen logic, by fillAddress and by saveAddress.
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

import java.util.ArrayList;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.bean.req.EditAddressReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.resp.AddressInfoResp;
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
 * One instance handles both the view clicks registered in initViews and the tab changes of the
 * panel's bottom RadioGroup.
 */
public class EditAddressActivity extends AppCompatActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private ImageView imgBack;
    private EditText etConsignee;//收货人
    private EditText etPhone;//手机号
    private EditText etDetailAddress;//详细地址
    private CheckBox cbDefault;//是否默认
    private View llSelect;
    private ListView lvArea,lvCity,lvCounty,lvStreet;
    private RadioButton rbArea, rbCity, rbCounty, rbStreet;
    private RadioGroup rgNav;
    /**
     * All four ids start at -1. They are set either by a pick in the panel or by fillAddress from
     * the loaded record. saveAddress requires the first three, and a streetId of -1 is submitted
     * as 0.
     */
    private int provinceId = -1;//省id
    private int cityId = -1;//市id
    private int districtId = -1;//区／县id
    private int streetId = -1;//街道id
    private TextView tvAddress;//所在地区
    private TextView tvStreet;//地址所在街道
    private AddressRegionAdapter areaAdapter;
    /**
     * These start empty only so the adapters have something to show. RegionTask.showRegions
     * replaces each field with the newest response list, so the street listener's loop always
     * walks the latest street data.
     */
    private List<RegionResp.DataBean> areaList = new ArrayList<>();
    private List<RegionResp.DataBean> cityList = new ArrayList<>();
    private List<RegionResp.DataBean> countyList = new ArrayList<>();
    private List<RegionResp.DataBean> streetList = new ArrayList<>();
    private AddressRegionAdapter cityAdapter;
    private AddressRegionAdapter countyAdapter;
    private AddressRegionAdapter streetAdapter;
    private String TAG = "EditAddressActivity";
    /**
     * Read from the intent extra "addressId", with -1 if it is absent. The same value is sent when
     * fetching the record and when saving.
     */
    private int addressId;//地址id

    private UserPrefs prefs;
    /**
     * Stays null until AddressInfoTask gets a non-null record. Dismissing the panel uses it to
     * restore the saved region.
     */
    private AddressInfoResp.DataBean address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadAddress, because the address callback writes into the
        // views it looks up. Its programmatic tab click also starts the province request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        StatusBarUtil.initWindows(this);
        initViews();
        loadAddress();
    }

    /**
     * Stores addressId and wraps it with the cached uid and token into the request. It then starts
     * the background fetch, and the result is shown through AddressInfoTask.onPostExecute.
     */
    private void loadAddress() {
        addressId=getIntent().getIntExtra("addressId",-1);
        //加载地址信息
        //从缓存获值
        prefs = UserPrefs.getInstance();
        // Both values fall back to an empty string when nothing is cached, and the result is cast
        // to String.
        String uid = (String) prefs.get("uid", "");
        String token = (String) prefs.get("token", "");
        //获取原地址信息
        AddressInfoTask addressInfoTask = new AddressInfoTask();
        addressInfoTask.execute(new SetDefaultAddressReq(addressId,uid,token));
    }

    /**
     * Runs the network call in doInBackground, off the main thread, and fills the form in
     * onPostExecute on the main thread. SetDefaultAddressReq is only used here to carry the id,
     * uid and token.
     */
    class AddressInfoTask extends AsyncTask<SetDefaultAddressReq, Void, AddressInfoResp> {

        @Override
        protected AddressInfoResp doInBackground(SetDefaultAddressReq... params) {
            return requestAddressInfo(params);
        }

        @Override
        protected void onPostExecute(AddressInfoResp addressInfoResp) {
            showAddressInfo(addressInfoResp);
        }

        /**
         * Only the first request object is sent, and any extra arguments are ignored.
         */
        protected AddressInfoResp requestAddressInfo(SetDefaultAddressReq... params) {
            //请求获取收货地址信息接口，获取收货地址信息
            return User.getInstance().addressInfo(params[0]);
        }

        /**
         * A null response or null data leaves the form as it was, with no message. An isDefault of
         * 0 unchecks the box, and any other value checks it.
         */
        protected void showAddressInfo( AddressInfoResp addressInfoResp) {
            if (addressInfoResp != null) {
                if (addressInfoResp.getData() != null) {
                    address=addressInfoResp.getData();
                    etConsignee.setText(address.getConsignee());
                    etPhone.setText(address.getMobile());
                    // fillAddress also copies the four region ids, so saving without opening the
                    // panel resends the record's original region.
                    fillAddress(address);
                    etDetailAddress.setText(address.getAddress());
                    if (address.getIsDefault()==0){
                        cbDefault.setChecked(false);
                    }else{
                        cbDefault.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Looks up and wires every view, then builds the four cascade lists, each with its own adapter
     * and pick listener. It finishes by checking the first tab.
     */
    private void initViews() {
        //返回
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back_black);
        imgBack.setOnClickListener(this);
        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.edit_address);

        etConsignee = (EditText) findViewById(R.id.et_consignee);
        etPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.ll_area).setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        findViewById(R.id.ll_street).setOnClickListener(this);
        tvStreet = (TextView) findViewById(R.id.tv_street);
        etDetailAddress = (EditText) findViewById(R.id.et_detail_address);
        cbDefault = (CheckBox) findViewById(R.id.cb_default_address);
        findViewById(R.id.btn_save).setOnClickListener(this);
        //区的可视布局
        llSelect = findViewById(R.id.ll_select);
        // Clicks on the dimmed area and on tv_exit both go to the dismiss branch of onClick.
        findViewById(R.id.view).setOnClickListener(this);
        // The ll click listener has no case in onClick. Because a click listener makes the view
        // clickable, touches on it do nothing and do not reach views behind it.
        findViewById(R.id.ll).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        rbArea = (RadioButton) findViewById(R.id.rb_area);
        rbCity = (RadioButton) findViewById(R.id.rb_city);
        rbCounty = (RadioButton) findViewById(R.id.rb_county);
        rbStreet = (RadioButton) findViewById(R.id.rb_street);
        lvArea = (ListView) findViewById(R.id.lv_area);
        lvCity = (ListView) findViewById(R.id.lv_city);
        lvCounty = (ListView) findViewById(R.id.lv_county);
        lvStreet = (ListView) findViewById(R.id.lv_street);
        //初始化区级联列表
        initAreaList();
        //初始化市级联列表
        initCityList();
        //初始化区县级联列表
        initCountyList();
        //初始化街道级联列表
        initStreetList();
        //底部导航
        rgNav = (RadioGroup) findViewById(R.id.rg_nav);
        // The listener must be registered before the performClick below. Otherwise the initial
        // province request in onCheckedChanged would not fire.
        rgNav.setOnCheckedChangeListener(this);
        //默认选中区导航
        rgNav.getChildAt(0).performClick();
    }

    //初始化区级联列表
    private void initAreaList() {

        // On a province pick, the later tabs are hidden, the city tab is reset to the hint text,
        // and provinceId and the province tab label are set. The city tab is then clicked. cityId,
        // districtId and streetId keep their earlier values until those levels are picked again.
        areaAdapter = new AddressRegionAdapter(this, areaList);
        areaAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String regionName,int regionId,int position) {
            //隐藏区导航，显示市导航
                lvArea.setVisibility(View.GONE);
                rbCounty.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCity.setVisibility(View.VISIBLE);
                rbCity.setVisibility(View.VISIBLE);
                rbCity.setText(R.string.select_hint);
                //选择区后显示详细地址
                provinceId=regionId;
                rbArea.setText(regionName);
                //自动选择市
                rgNav.getChildAt(1).performClick();

                //从缓存获值
                String uid = (String) prefs.get("uid", "");
                String token = (String) prefs.get("token", "");
                //获取市数据
                RegionTask cityTask = new RegionTask(1);
                cityTask.execute(new RegionReq(provinceId,uid,token));
            }
        });
        lvArea.setAdapter(areaAdapter);

    }
    //初始化市级联列表
    private void initCityList() {

        // Same pattern one level down: the pick records cityId and labels the city tab. It then
        // resets the county tab to the hint, opens it, and requests that city's districts.
        cityAdapter = new AddressRegionAdapter(this, cityList);
        cityAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String regionName,int regionId,int position) {
                //隐藏市导航，显示区导航
                lvCity.setVisibility(View.GONE);
                rbStreet.setVisibility(View.GONE);
                lvCounty.setVisibility(View.VISIBLE);
                rbCounty.setVisibility(View.VISIBLE);
                rbCounty.setText(R.string.select_hint);
                //选择区后显示详细地址
                cityId=regionId;
                rbCity.setText(regionName);
                //自动选择区
                rgNav.getChildAt(2).performClick();

                //从缓存获值
                String uid = (String) prefs.get("uid", "");
                String token = (String) prefs.get("token", "");
                //获取区数据
                RegionTask countyTask = new RegionTask(2);
                countyTask.execute(new RegionReq(cityId,uid,token));
            }
        });
        lvCity.setAdapter(cityAdapter);
    }
    //初始化区县级联列表
    private void initCountyList() {

        // A district pick records districtId and labels the county tab. It shows the street tab
        // and list without changing the street tab text, then requests streets for that district.
        countyAdapter = new AddressRegionAdapter(this, countyList);
        countyAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String regionName,int regionId,int position) {
                //隐藏区导航
                lvCounty.setVisibility(View.GONE);
                //选择区后显示详细地址
                lvStreet.setVisibility(View.VISIBLE);
                rbStreet.setVisibility(View.VISIBLE);
                //选择区后显示详细地址
                districtId=regionId;
                rbCounty.setText(regionName);
                //自动选择街道
                rgNav.getChildAt(3).performClick();

                //从缓存获值
                String uid = (String) prefs.get("uid", "");
                String token = (String) prefs.get("token", "");
                //获取街道数据
                RegionTask streetTask = new RegionTask(3);
                streetTask.execute(new RegionReq(districtId,uid,token));

            }
        });
        lvCounty.setAdapter(countyAdapter);
    }
    //初始化街道级联列表
    private void initStreetList() {

        // Only a street pick finishes the panel. The summary line is joined from the three tab
        // labels, for example "A B C" for province A, city B and district C. The street name goes
        // in its own field.
        streetAdapter = new AddressRegionAdapter(this, streetList);
        streetAdapter.setOnRegionSelectListener(new AddressRegionAdapter.OnRegionSelectListener() {
            @Override
            public void onRegionSelect(String regionName,int regionId,int position) {
                //选择区后显示详细地址
                streetId=regionId;
                tvAddress.setText(rbArea.getText()+" "+rbCity.getText()+" "+rbCounty.getText());
                tvStreet.setText(regionName);
                // Marks exactly the picked id as chosen and clears the rest, so the list shows a
                // single selection when reopened.
                for (int i=0;i<streetList.size();i++){
                    if (streetList.get(i).getId()==regionId){
                        streetList.get(i).setChoice(true);
                    }else{
                        streetList.get(i).setChoice(false);
                    }
                }
                streetAdapter.setData(streetList);
                llSelect.setVisibility(View.GONE);
            }
        });
        lvStreet.setAdapter(streetAdapter);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids without a case, such as ll, fall through with no effect.
        switch (v.getId()) {
            case R.id.imgBack://返回
                finish();
                break;
            case R.id.tv_exit://退出
            // Closing the panel without a street pick restores the labels and all four ids from
            // the loaded record, which discards partial panel choices. If the record never loaded,
            // the partial ids stay.
            case R.id.view:
                llSelect.setVisibility(View.GONE);
                //自动填充原地址
                if (address != null) {
                    fillAddress(address);
                }
                break;
            case R.id.ll_area://区域
            // Reopening shows the deepest level already chosen: the street list if streetId is
            // set, the street list if only districtId is set, and the province list otherwise.
            case R.id.ll_street://街道
                //隐藏键盘
                SystemUtil.hideKeyboard(etPhone);
                llSelect.setVisibility(View.VISIBLE);
                if (streetId != -1) {
                    // Checking the street tab calls onCheckedChanged, which requests streets again
                    // for the current districtId when the tab was not already checked.
                    rbStreet.setChecked(true);
                    //显示区域底部的四个导航
                    rbCity.setVisibility(View.VISIBLE);
                    rbCounty.setVisibility(View.VISIBLE);
                    rbStreet.setVisibility(View.VISIBLE);
                    //街道不为空，点击导航的街道显示街道列表
                    lvStreet.setVisibility(View.VISIBLE);
                    lvArea.setVisibility(View.GONE);
                    lvCity.setVisibility(View.GONE);
                    lvCounty.setVisibility(View.GONE);
                } else {
                    if (districtId != -1) {
                        //显示区域底部的三个导航
                        rbCity.setVisibility(View.VISIBLE);
                        rbCounty.setVisibility(View.VISIBLE);
                        //街道
                        lvStreet.setVisibility(View.VISIBLE);
                        lvArea.setVisibility(View.GONE);
                        lvCity.setVisibility(View.GONE);
                        lvCounty.setVisibility(View.GONE);
                    } else {
                        //初始化区域，显示区域底部的一个导航
                        rbCity.setVisibility(View.GONE);
                        rbCounty.setVisibility(View.GONE);
                        rbStreet.setVisibility(View.GONE);
                        //区
                        lvArea.setVisibility(View.VISIBLE);
                        lvCity.setVisibility(View.GONE);
                        lvCounty.setVisibility(View.GONE);
                        lvStreet.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_save://保存
                saveAddress();
                break;

        }
    }

    /**
     * Checks run in order: consignee, phone empty, phone format, detail address, then region ids.
     * The first failure shows its toast and nothing is sent. Text is not trimmed, so input made
     * only of spaces passes the empty checks.
     */
    private void saveAddress() {
        String consignee=etConsignee.getText().toString();
        String phone=etPhone.getText().toString();
        String detailAddress=etDetailAddress.getText().toString();
        if ("".equals(consignee)){
            ToastUtil.show(HciApplication.getAppContext(),R.string.consignee_hint,0,new boolean[]{true});
        }else if ("".equals(phone)){
            ToastUtil.show(HciApplication.getAppContext(),R.string.phone_hint,0,new boolean[]{true});
        }else if(!PhoneInfoUtils.isMobile(phone)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.phone_hint2, 0, new boolean[]{true});
        }else if ("".equals(detailAddress)){
            ToastUtil.show(HciApplication.getAppContext(),R.string.detail_address_hint,0,new boolean[]{true});
        }else if (provinceId == -1 || cityId == -1 || districtId == -1) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.select_address,0,new boolean[]{true});
        }else{
            //从缓存获值
            String uid = (String) prefs.get("uid", "");
            String token = (String) prefs.get("token", "");
            // The four branches differ only in the street and default arguments. The street is 0
            // when streetId is -1, and the default flag is 1 when the box is checked and 0
            // otherwise. Example: box checked and no street gives (…, districtId, 0, detail, 1,
            // uid, token).
            if (cbDefault.isChecked()) {
                if (streetId == -1){
                    // 提交添加或修改收货地址，是默认地址
                    EditAddressTask editAddressTask = new EditAddressTask();
                    editAddressTask.execute(new EditAddressReq(addressId, consignee,phone,provinceId,cityId,districtId,0,detailAddress,1,uid,token));//默认地址
                }else{
                    // 提交添加或修改收货地址，是默认地址
                    EditAddressTask editAddressTask = new EditAddressTask();
                    editAddressTask.execute(new EditAddressReq(addressId, consignee,phone,provinceId,cityId,districtId,streetId,detailAddress,1,uid,token));//默认地址
                }
            } else {
                if (streetId==-1){
                    //不是默认地址
                    EditAddressTask editAddressTask = new EditAddressTask();
                    editAddressTask.execute(new EditAddressReq(addressId, consignee,phone,provinceId,cityId,districtId,0,detailAddress,0,uid,token));
                }else{
                    //不是默认地址
                    EditAddressTask editAddressTask = new EditAddressTask();
                    editAddressTask.execute(new EditAddressReq(addressId, consignee,phone,provinceId,cityId,districtId,streetId,detailAddress,0,uid,token));
                }
            }
        }
    }


    /**
     * Each tab change shows that tab's list and fetches its data again using the current parent
     * id. If the parent has not been chosen, that id is -1. prefs is reassigned here, and this is
     * the first place it is set, because initViews clicks the first tab before loadAddress runs.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //从缓存获值
        prefs = UserPrefs.getInstance();

        String uid = (String) prefs.get("uid", "");
        String token = (String) prefs.get("token", "");
        //切换RadioButton显示不同地址列表
        switch (checkedId) {
            case R.id.rb_area:
                //区
                lvArea.setVisibility(View.VISIBLE);
                lvCity.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                //获取省数据
                RegionTask areaTask = new RegionTask(0);
                // Provinces are requested without a parent id, through the two-argument RegionReq.
                areaTask.execute(new RegionReq(uid,token));
                break;
            case R.id.rb_city:
                //市
                lvCity.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                //获取市数据
                RegionTask cityTask = new RegionTask(1);
                cityTask.execute(new RegionReq(provinceId,uid,token));
                break;
            case R.id.rb_county:
                //县／区
                lvCounty.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCity.setVisibility(View.GONE);
                lvStreet.setVisibility(View.GONE);
                //获取区县数据
                RegionTask countyTask = new RegionTask(2);
                countyTask.execute(new RegionReq(cityId,uid,token));
                break;
            case R.id.rb_street:
                //街道
                lvStreet.setVisibility(View.VISIBLE);
                lvArea.setVisibility(View.GONE);
                lvCity.setVisibility(View.GONE);
                lvCounty.setVisibility(View.GONE);
                //获取街道数据
                RegionTask streetTask = new RegionTask(3);
                streetTask.execute(new RegionReq(districtId,uid,token));
                break;
        }
    }

    /**
     * regionType 0 to 3 stands for province, city, district and street. It decides which list
     * field, selected id and adapter showRegions uses for the response.
     */
    class RegionTask extends AsyncTask<RegionReq, Void, RegionResp> {

        private int regionType;

        /**
         * The type is fixed when the task is created, so a response is always applied to the level
         * that asked for it, no matter how the tabs change while it runs.
         */
        public RegionTask(int regionType) {
            this.regionType = regionType;
        }

        @Override
        protected RegionResp doInBackground(RegionReq... params) {
            return requestRegions(params);
        }

        @Override
        protected void onPostExecute(RegionResp regionResp) {
            showRegions(regionResp);
        }

        /**
         * Only the first request object is sent, and any extra arguments are ignored.
         */
        protected RegionResp requestRegions(RegionReq... params) {
            //请求获取区域列表
            return User.getInstance().regionList(params[0]);
        }

        /**
         * A null response or null data is dropped, which leaves the current list and adapter
         * unchanged. Each case replaces its list, marks the entry whose id equals the stored id
         * when one is set, and pushes the list to its adapter.
         */
        protected void showRegions(RegionResp regionResp) {
            if (regionResp == null || regionResp.getData() == null) {
                return;
            }
            switch (regionType) {
                case 0://区
                    areaList = regionResp.getData();
                    if (provinceId!=-1) {
                        for (int i = 0; i < areaList.size(); i++) {
                            if (areaList.get(i).getId()==provinceId){
                                areaList.get(i).setChoice(true);
                            }else{
                                areaList.get(i).setChoice(false);
                            }
                        }
                    }
                    areaAdapter.setData(areaList);
                    break;
                case 1://市
                    cityList = regionResp.getData();
                    if (cityId!=-1) {
                        for (int i = 0; i < cityList.size(); i++) {
                            if (cityList.get(i).getId()==cityId){
                                cityList.get(i).setChoice(true);
                            }else{
                                cityList.get(i).setChoice(false);
                            }
                        }
                    }
                    cityAdapter.setData(cityList);
                    break;
                case 2://区县
                    countyList = regionResp.getData();
                    if (districtId!=-1) {
                        for (int i = 0; i < countyList.size(); i++) {
                            if (countyList.get(i).getId()==districtId){
                                countyList.get(i).setChoice(true);
                            }else{
                                countyList.get(i).setChoice(false);
                            }
                        }
                    }
                    countyAdapter.setData(countyList);
                    break;
                case 3://街道
                    streetList = regionResp.getData();
                    // A district with no streets completes the selection at district level. The
                    // panel closes, streetId goes back to -1, the street text is cleared, and the
                    // summary is rebuilt from the three tab labels. saveAddress then sends street
                    // 0.
                    if (streetList.size()==0){
                        llSelect.setVisibility(View.GONE);
                        streetId = -1;
                        tvStreet.setText("");
                        tvAddress.setText(rbArea.getText()+" "+rbCity.getText()+" "+rbCounty.getText());
                    }
                    // This runs after the empty-list check, so after a reset it skips marking.
                    // With a non-empty list it highlights the previously chosen street.
                    if (streetId!=-1) {
                        for (int i = 0; i < streetList.size(); i++) {
                            if (streetList.get(i).getId()==streetId){
                                streetList.get(i).setChoice(true);
                            }else{
                                streetList.get(i).setChoice(false);
                            }
                        }
                    }
                    streetAdapter.setData(streetList);
                    break;
            }
        }
    }

    /**
     * 保存地址到后台
     */
    class EditAddressTask extends AsyncTask<EditAddressReq, Void, Boolean> {

        /**
         * Calls editAddress with the request built in saveAddress, away from the main thread. The
         * Boolean result goes to onPostExecute.
         */
        @Override
        protected Boolean doInBackground(EditAddressReq... params) {
            return requestEdit(params);
        }

        @Override
        protected void onPostExecute(Boolean resp) {
            showEditResult(resp);
        }

        /**
         * Only the first request object is sent, and any extra arguments are ignored.
         */
        protected Boolean requestEdit(EditAddressReq... params) {
            //请求修改收货地址
            return User.getInstance().editAddress(params[0]);
        }

        /**
         * Only a non-null true counts as success. In that case the activity returns RESULT_OK to
         * its caller and closes. A null or false result shows the failure toast and keeps the form
         * open for another try.
         */
        protected void showEditResult(Boolean resp) {
            if (resp!=null&&resp){
                ToastUtil.show(HciApplication.getAppContext(),R.string.success_updateAddress,0,new boolean[]{true});
                setResult(RESULT_OK);
                finish();
            }else{
                ToastUtil.show(HciApplication.getAppContext(),R.string.fail_updateAddress,0,new boolean[]{true});
            }
        }
    }

    /**
     * Copies the record's names into the three tabs and the summary lines, and its ids into all
     * four id fields. The street id comes from getTwonId, so later saves and panel reopenings
     * follow the record's values.
     */
    private void fillAddress(AddressInfoResp.DataBean address) {
        //自动填充原地址
        rbArea.setText(address.getProvince());
        rbCity.setText(address.getCity());
        rbCounty.setText(address.getDistrict());
        provinceId=address.getProvinceId();
        cityId=address.getCityId();
        districtId=address.getDistrictId();
        streetId=address.getTwonId();
        tvAddress.setText(address.getProvince()+" "+address.getCity()+" "+address.getDistrict());
        tvStreet.setText(address.getTwon());

    }

}
