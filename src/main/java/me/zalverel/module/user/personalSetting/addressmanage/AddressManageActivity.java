/*
 * Shows the signed-in user's address list and lets the user add, edit, delete or mark an address
 * as default; when started with the boolean extra "flag" set to true, it also lets the user pick
 * an address and return it. onCreate builds the views first and then starts LoadAddressesTask.
 * Each successful add, edit, delete or default change ends by reloading the list through that same
 * task. The three inner task classes call the User API in doInBackground and update the shared
 * addresses list, adapter and empty view only in onPostExecute.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.User;
import me.zalverel.task.CallbackTask;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.Json;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.user.personalSetting.addressmanage.adapter.AddressListAdapter;
import me.zalverel.views.MyAlertDialog;

/**
 * 地址管理
 */
public class AddressManageActivity extends HciActivity implements View.OnClickListener {

    private ListView addressListView;
    private AddressListAdapter addressAdapter;
    /**
     * Replaced wholesale when a load succeeds. It starts empty so that the size check in
     * handleResult works even before the first load succeeds.
     */
    private List<AddressListResp.DataBean> addresses = new ArrayList<>();
    //地址是否选择模式，由参数“flag”决定
    private boolean selectMode;

    private View emptyView;

    private String TAG = "AddressManageActivity";
    private UserPrefs storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        // initView must run before loadAddresses, because the load result handler uses
        // addressAdapter and emptyView, which are set up there.
        initView();
        loadAddresses();
    }

    private void loadAddresses() {
        // A new task is created on every call, since an AsyncTask instance can be executed only
        // once. An empty UserReq is sent.
        new LoadAddressesTask(AddressManageActivity.this).execute(new UserReq[]{new UserReq()});
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarUtil.initWindows(this);

        /**获取传递过来的数据*/
        selectMode = getIntent().getBooleanExtra("flag", false);

        emptyView = findViewById(R.id.llNotAddress);
        addressListView = (ListView) findViewById(R.id.lv_address);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.address_manage);


        storage = UserPrefs.getInstance();
        addressAdapter = new AddressListAdapter(this, addresses, R.layout.address_item);
        addressAdapter.setiAddressListener(new AddressListAdapter.IAddressListener() {
            @Override
            public void setDefaultAddress(int position) {


                // The uid and token are read from preferences at tap time, with empty strings as
                // the fallback when they are missing.
                String user_id = (String) storage.get("uid", "");
                String token = (String) storage.get("token", "");
                // The position value reported by the adapter is placed straight into the request.
                new SetDefaultAddressTask().execute(new SetDefaultAddressReq[]{new SetDefaultAddressReq(position, user_id, token)});



            }

            @Override
            public void itemClick(int position) {
                // Outside select mode a tap on an item does nothing. In select mode the result
                // carries that int under "id" and the screen closes.
                if (selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("id", position);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void delete(final int position) {
                final MyAlertDialog.Builder dialog = new MyAlertDialog.Builder(AddressManageActivity.this);
                dialog.setTitle(getResources().getString(R.string.hint)).setMessage(getResources().getString(R.string.delete))
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        String user_id = (String) storage.get("uid", "");
                        String token = (String) storage.get("token", "");
                        // The delete request starts only after the user confirms. The dialog is
                        // dismissed right after the task is started.
                        new DeleteAddressTask().execute(new SetDefaultAddressReq[]{new SetDefaultAddressReq(position, user_id, token)});
                        dialog.dismiss();


                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialog.dismiss();


                    }
                }).show();



            }

            @Override
            public void edit(int position) {
                Intent intent = new Intent(AddressManageActivity.this, EditAddressActivity.class);
                intent.putExtra("addressId", position);
                // Uses the same request code as the add button, so onActivityResult handles add
                // and edit the same way.
                startActivityForResult(intent, 0x1001);
            }
        });
        addressListView.setAdapter(addressAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivityForResult(intent, 0x1001);
                break;

            case R.id.img_back:
                // In select mode, going back returns RESULT_OK without data, so the caller gets no
                // "id" extra.
                if (selectMode) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the add or edit screen triggers a reload. A cancelled screen
        // leaves the list as it is. RESULT_OK is set again here so this screen's caller also sees
        // a change.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1001) {
            setResult(Activity.RESULT_OK);
            loadAddresses();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs for every key press, not only the back key. The key still goes to super for
        // its default handling.
        if (selectMode) {
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }


    class LoadAddressesTask extends CallbackTask {

        public LoadAddressesTask(Context context) {
            super(context, R.string.load_pay, true);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchAddresses((UserReq[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is cast to HashMap. A null map is handled inside handleResult.
            handleResult((HashMap) o);
        }

        protected HashMap<String, Object> fetchAddresses(UserReq... reqs) {
            return User.getInstance().addresslist(reqs[0]);
        }

        @Override
        protected void handleResult(HashMap map) {
            super.handleResult(map);
            if (map != null) {
                Json jsonUtil = GsonImpl.get();
                Gson gson = new Gson();
                // The map is turned back into JSON with GsonImpl and then parsed into
                // AddressListResp with a plain Gson instance.
                AddressListResp addressListResp = gson.fromJson(jsonUtil.toJson(map), AddressListResp.class);
                if (addressListResp != null && addressListResp.getData()!= null) {
                    List<AddressListResp.DataBean> result = addressListResp.getData();
                    addresses = result;
                    addressAdapter.setDatas(addresses);


                }

            }

            // If the map or its data is null, the previous list is kept, so the empty view
            // reflects the last successful load.
            if (addresses.size() == 0) {

                emptyView.setVisibility(View.VISIBLE);

            } else {

                emptyView.setVisibility(View.GONE);

            }

        }
    }


    class DeleteAddressTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return deleteAddress((SetDefaultAddressReq[]) objects);
        }

        protected Boolean deleteAddress(SetDefaultAddressReq... reqs) {
            return User.getInstance().delAddress(reqs[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result fails the check in handleDeleteResult and is treated as a failure.
            handleDeleteResult((Boolean) o);
        }

        protected void handleDeleteResult(Boolean result) {
            if (result != null && result) {
                // Only a successful delete marks the result as changed and reloads the list. A
                // failed delete leaves the list unchanged without any message.
                setResult(Activity.RESULT_OK);
                loadAddresses();
            }
        }
    }

    class SetDefaultAddressTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestSetDefault((SetDefaultAddressReq[]) objects);
        }

        protected Boolean requestSetDefault(SetDefaultAddressReq... reqs) {
            return User.getInstance().setDefaultAddress(reqs[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleSetDefaultResult((Boolean) o);
        }


        protected void handleSetDefaultResult(Boolean result) {
            if (result != null && result) {
                // Unlike delete, a default change does not set RESULT_OK. It only reloads the list
                // so the new default is shown.
                loadAddresses();
            }
        }
    }
}
