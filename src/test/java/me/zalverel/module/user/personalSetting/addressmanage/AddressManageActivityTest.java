/*
 * Drives the address screens end to end under Robolectric. The settings screen's address entry
 * starts the manage activity, and that activity's add and edit buttons start form activities. Each
 * form is built from the captured intent, filled in and saved, and then reported back with
 * receiveResult so that the list reloads. Every check goes through StandIn.waitFor until the
 * asynchronous load reaches the expected view state, and stored() reads the addresses back through
 * the User API to confirm what is now held. StandIn is started once for the class and logged in
 * before every test, so both tests run as a logged-in user.
 */
package me.zalverel.module.user.personalSetting.addressmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import me.zalverel.api.User;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressListResp;
import me.zalverel.hci.R;
import me.zalverel.hci.StandIn;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 收货地址：列表、新增（选地区）、编辑、设为默认、删除 */
@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        StandIn.stop();
    }

    @Before
    public void logIn() {
        StandIn.login();
    }

    /**
     * Holds true only once the ListView has an adapter with exactly count rows. The null check
     * matters because the adapter is set only after the list has loaded.
     */
    private static boolean rows(final Activity activity, final int listId, final int count) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
                return adapter != null && adapter.getCount() == count;
            }
        });
    }

    /** 列表第 position 行里的 id 视图 */
    private static View row(Activity activity, int listId, int position, int id) {
        // Builds a fresh row with the adapter's getView instead of taking an on-screen child, so
        // it works before layout. Clicks on the row reach whatever listeners getView attached. If
        // the row root itself carries the id, the root is returned, because findViewById on it
        // would only search below it.
        ListView list = (ListView) activity.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        return row.getId() == id ? row : row.findViewById(id);
    }

    /**
     * Saving a form is expected to end in finish(), so isFinishing turning true is the sign that
     * the save went through.
     */
    private static boolean finishes(final Activity activity) throws Exception {
        return StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** 替身上的地址列表 */
    private static List<AddressListResp.DataBean> stored() {
        // Serialising the untyped map to JSON and parsing it as AddressListResp turns it into
        // typed beans, so id and isDefault can be read with getters.
        HashMap<String, Object> map = User.getInstance().addresslist(new UserReq());
        return new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(map), AddressListResp.class).getData();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The steps share one growing list and must run in this order. The new address lands at index
     * 1 and is edited there, then index 0 is made default and index 1 is deleted.
     */
    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        settings.findViewById(R.id.viewAddr).performClick();
        // The manage activity is built from the intent that the settings click started, so it
        // receives the same extras a real launch would.
        final AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The list starts with one stored address.
        assertTrue(rows(manage, R.id.lv_address, 1));
        assertEquals("王小明", ((TextView) row(manage, R.id.lv_address, 0, R.id.tv_consignee)).getText().toString());

        // 新增：广东省 广州市 天河区（没有街道），设为默认
        manage.findViewById(R.id.btn_add).performClick();
        Intent addIntent = shadowOf(manage).getNextStartedActivity();
        final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        type(add, R.id.et_consignee, "李四");
        type(add, R.id.et_phone, "13600136000");
        type(add, R.id.et_detail_address, "天河路1号");
        add.findViewById(R.id.ll_area).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_select).getVisibility());
        // Region picking runs province, then city, then county: the third of three provinces, the
        // first of two cities, then the only county. After the county the panel closes, because
        // this area has no street level, and the three names are joined with spaces.
        assertTrue(rows(add, R.id.lv_area, 3));
        row(add, R.id.lv_area, 2, R.id.tv_region).performClick();
        assertTrue(rows(add, R.id.lv_city, 2));
        row(add, R.id.lv_city, 0, R.id.tv_region).performClick();
        assertTrue(rows(add, R.id.lv_county, 1));
        row(add, R.id.lv_county, 0, R.id.tv_region).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.findViewById(R.id.ll_select).getVisibility() == View.GONE;
            }
        }));
        assertEquals("广东省 广州市 天河区", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        add.findViewById(R.id.cb_default_address).performClick();
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(finishes(add));
        // The two activities are built separately, so RESULT_OK is delivered by hand. That
        // delivery is what the test expects to trigger the reload to two rows.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, null);
        assertTrue(rows(manage, R.id.lv_address, 2));
        AddressListResp.DataBean added = stored().get(1);
        assertEquals("李四", added.getConsignee());
        // Saving with the default box ticked makes the new address the default and clears the flag
        // on the first one.
        assertEquals(1, added.getIsDefault());
        assertEquals(0, stored().get(0).getIsDefault());

        // 编辑：表单带出原地址，改收货人
        row(manage, R.id.lv_address, 1, R.id.ll_edit).performClick();
        Intent editIntent = shadowOf(manage).getNextStartedActivity();
        // The edit intent carries the address id under "addressId". The fallback of -1 keeps a
        // missing extra from matching a real id.
        assertEquals(added.getId(), editIntent.getIntExtra("addressId", -1));
        final EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
        // The form fills itself from a request, so the consignee field is polled until it shows
        // the saved name.
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李四".equals(((EditText) edit.findViewById(R.id.et_consignee)).getText().toString());
            }
        }));
        assertEquals("广东省 广州市 天河区", ((TextView) edit.findViewById(R.id.tv_address)).getText().toString());
        type(edit, R.id.et_consignee, "李四四");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(finishes(edit));
        shadowOf(manage).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李四四".equals(((TextView) row(manage, R.id.lv_address, 1, R.id.tv_consignee)).getText().toString());
            }
        }));

        // 设为默认：第一条
        row(manage, R.id.lv_address, 0, R.id.cb_isDefault).performClick();
        assertTrue(StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().get(0).getIsDefault() == 1;
            }
        }));

        // 删除：确认后列表少一条
        row(manage, R.id.lv_address, 1, R.id.ll_del).performClick();
        // Deleting first opens a confirm dialog, and only its submit button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(rows(manage, R.id.lv_address, 1));
        assertEquals(1, stored().size());
    }

    /**
     * Validation runs in a fixed order: consignee, then phone format, then region. Each save shows
     * the toast for the first missing or bad field. Comparing the count of User_addAddress
     * requests at StubServer before and after proves that none of the refused saves was sent.
     */
    @Test
    public void addRefusesMissingFields() throws Exception {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        int calls = StubServer.received("User_addAddress").size();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_consignee, "李四");
        type(add, R.id.et_phone, "123");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_phone, "13600136000");
        type(add, R.id.et_detail_address, "天河路1号");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertEquals(calls, StubServer.received("User_addAddress").size());
    }
}
