/*
 * Fetches the user profile for the given UserReq in the background. On success it copies the
 * profile fields into UserPrefs and posts MessageUserEvent(3). The nested data is re-serialized to
 * JSON so that levelInfo, wallet and orderStatus can be read with typed JSONObject getters. Any
 * missing or mistyped field throws, is caught, and ends the update.
 */
package me.zalverel.task;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//获取个人信息
public class UserInfoTask extends LoadDialogTask {

    private UserReq userReq;

    /**
     * A null context and a false flag keep LoadDialogTask from showing a dialog.
     */
    public UserInfoTask(UserReq userReq) {
        super(null, -1, false);
        this.userReq = userReq;
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        return requestUserInfo(params);
    }

    protected HashMap<String, Object> requestUserInfo(Void[] params) {
        return User.getInstance().getUserInfo(userReq);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> resultMap) {
        // A null or failed result, or a success without data, leaves prefs unchanged and posts no
        // event.
        if (resultMap == null) return;
        try {
            // Wrapping the map lets getBoolean read status and gives a string for the debug log.
            final JSONObject jsonObject = new JSONObject(resultMap);
            LogUtil.debug("userinfo", jsonObject.toString());
            // status is required; if it is absent, getBoolean throws and the catch handles it like
            // any other missing field.
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                if (resultMap.get("data") == null) return;
                // GsonImpl turns the data value back into JSON text that JSONObject can parse,
                // whatever object type it was held as.
                JSONObject jsonObjectData = new JSONObject(GsonImpl.get().toJson(resultMap.get("data")));
                JSONObject jsonObjectLevel = jsonObjectData.getJSONObject("levelInfo");
                JSONObject jsonObjectWallet = jsonObjectData.getJSONObject("wallet");
                JSONObject jsonObjectOrder = jsonObjectData.getJSONObject("orderStatus");

                // Every field is read before any write, so a missing key here throws JSONException
                // before UserPrefs changes, and the catch prints it.
                String nickname = jsonObjectData.getString("nickname");
                String phone = jsonObjectData.getString("phone");
                String headPic = jsonObjectData.getString("headPic");
                String email = jsonObjectData.getString("email");
                String birthday = jsonObjectData.getString("birthday");
                String wechat = jsonObjectData.getString("wechat");
                String auditNicknameOn = jsonObjectData.getString("auditNicknameOn");
                String auditHeadpicnameOn = jsonObjectData.getString("auditHeadpicnameOn");

                int level = jsonObjectLevel.getInt("level");
                int sex = jsonObjectData.getInt("sex");
                int status_wallet = jsonObjectWallet.getInt("status");
                int goldBeans_wallet = jsonObjectWallet.getInt("goldBeans");
                int diamond_wallet = jsonObjectWallet.getInt("diamond");
                String withdrawalsStr_wallet = jsonObjectWallet.getString("withdrawalsStr");
                String balanceStr_wallet = jsonObjectWallet.getString("balanceStr");
                String amountBalanceStr_wallet = jsonObjectWallet.getString("amountBalanceStr");
                String frozenmoney_wallet = jsonObjectWallet.getString("frozenmoney");
                int upgrading_order = jsonObjectOrder.getInt("upgrading");
                int waitUpgrade_order = jsonObjectOrder.getInt("waitUpgrade");
                int waitReceive_order = jsonObjectOrder.getInt("waitReceive");
                int waitEffect_order = jsonObjectOrder.getInt("waitEffect");
                int waitDelivery_order = jsonObjectOrder.getInt("waitDelivery");

                // Some preference keys differ from the JSON names: wallet status is stored as
                // walletStatus, and order counts get an orderStatus_ prefix.
                UserPrefs.getInstance().put("auditNicknameOn", auditNicknameOn);
                UserPrefs.getInstance().put("auditHeadpicnameOn", auditHeadpicnameOn);
                UserPrefs.getInstance().put("nickname", nickname);
                UserPrefs.getInstance().put("phone", phone);
                UserPrefs.getInstance().put("email", email);
                UserPrefs.getInstance().put("headPic", headPic);
                UserPrefs.getInstance().put("birthday", birthday);
                UserPrefs.getInstance().put("level", level);
                UserPrefs.getInstance().put("wechat", wechat);

                UserPrefs.getInstance().put("sex", sex);
                UserPrefs.getInstance().put("walletStatus", status_wallet);
                UserPrefs.getInstance().put("goldBeans", goldBeans_wallet);
                UserPrefs.getInstance().put("diamond", diamond_wallet);
                UserPrefs.getInstance().put("withdrawalsStr", withdrawalsStr_wallet);
                UserPrefs.getInstance().put("balanceStr", balanceStr_wallet);
                UserPrefs.getInstance().put("amountBalanceStr", amountBalanceStr_wallet);
                UserPrefs.getInstance().put("frozenmoney", frozenmoney_wallet);

                UserPrefs.getInstance().put("orderStatus_upgrading", upgrading_order);
                UserPrefs.getInstance().put("orderStatus_waitUpgrade", waitUpgrade_order);
                UserPrefs.getInstance().put("orderStatus_waitReceive", waitReceive_order);
                UserPrefs.getInstance().put("orderStatus_waitEffect", waitEffect_order);
                UserPrefs.getInstance().put("orderStatus_waitDelivery", waitDelivery_order);
                // unRead is read only after the writes above. If it is missing or not an int, the
                // other fields are already saved but no event is posted.
                UserPrefs.getInstance().put("unRead", jsonObjectData.getInt("unRead"));
                // The event is posted only after every field is saved, so listeners that read
                // UserPrefs see the new values.
                EventBus.getDefault().post(new MessageUserEvent(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
