/*
 * Fetches the user's profile and copies its fields into shared preferences, then posts a
 * MessageUserEvent with code 3. doInBackground passes the request given at construction to
 * User.getInstance().getUserInfo. onPostExecute wraps the returned map in a JSONObject, checks its
 * "status" flag, then reads the "data" object and its nested "levelInfo", "wallet" and
 * "orderStatus" objects. A missing key or a wrong type throws inside the try block, which prints
 * the stack trace and stops every later write and the event.
 */
package me.zalverel.asyncTask;

import java.util.HashMap;

import me.zalverel.api.User;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.UserReq;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoAsync extends ApiBaseAsyncTask {
    private UserReq userReq  ;
    public UserInfoAsync( UserReq userReq) {
        super(null ,-1,  false);
        this.userReq = userReq ;
    }

    @Override
    protected HashMap<String, Object> doInBackground(Void... params) {
        // The map from the user API is returned unchanged; a null result makes onPostExecute
        // return at once without touching preferences.
        return User.getInstance().getUserInfo(userReq);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> result) {
        if (result == null) {
            return;
        }
        try {
            // The map is converted to JSON so that typed getters can be used; getBoolean accepts a
            // Boolean or the strings "true" and "false", and throws on any other value or a
            // missing key.
            JSONObject jsonObject = new JSONObject(result);
            LogUtil.e("zq",jsonObject.toString());
            if (jsonObject.getBoolean("status")) {
                // The raw map is checked so that an absent or null "data" entry ends quietly
                // instead of making getJSONObject throw.
                if (result.get("data") == null) {
                    return;
                }
                JSONObject mData = jsonObject.getJSONObject("data");
                // mWallet holds the "levelInfo" object, not the wallet; only "level" is read from
                // it.
                JSONObject mWallet = mData.getJSONObject("levelInfo");
                JSONObject wallet = mData.getJSONObject("wallet");
                JSONObject orderStatus = mData.getJSONObject("orderStatus");
                String nickName = mData.getString("nickname");
                String phone = mData.getString("phone");
                String headPic = mData.getString("headPic");
                String email = mData.getString("email");
                String birthday = mData.getString("birthday");
                String wechat = mData.getString("wechat");
                String auditNicknameOn = mData.getString("auditNicknameOn");
                String auditHeadpicnameOn = mData.getString("auditHeadpicnameOn");

                // Every value except unRead is read before any write, so a bad field here aborts
                // before anything is stored.
                int level = mWallet.getInt("level");
                int sex = mData.getInt("sex");
                int walletStatus = wallet.getInt("status");
                int goldBeans = wallet.getInt("goldBeans");
                int diamond = wallet.getInt("diamond");
                String withdrawalsStr = wallet.getString("withdrawalsStr");
                String balanceStr = wallet.getString("balanceStr");
                String amountBalanceStr = wallet.getString("amountBalanceStr");
                String frozenmoney = wallet.getString("frozenmoney");

                int upgrading = orderStatus.getInt("upgrading");
                int waitUpgrade = orderStatus.getInt("waitUpgrade");
                int waitReceive = orderStatus.getInt("waitReceive");
                int waitEffect = orderStatus.getInt("waitEffect");
                int waitDelivery = orderStatus.getInt("waitDelivery");

                SharedPreferencesHelper.getInstance().putData("auditNicknameOn", auditNicknameOn) ;
                SharedPreferencesHelper.getInstance().putData("auditHeadpicnameOn", auditHeadpicnameOn) ;

                SharedPreferencesHelper.getInstance().putData("nickname", nickName);
                SharedPreferencesHelper.getInstance().putData("phone", phone);
                SharedPreferencesHelper.getInstance().putData("email", email);
                SharedPreferencesHelper.getInstance().putData("headPic", headPic);
                SharedPreferencesHelper.getInstance().putData("birthday", birthday);
                SharedPreferencesHelper.getInstance().putData("level", level);
                SharedPreferencesHelper.getInstance().putData("wechat", wechat);
                SharedPreferencesHelper.getInstance().putData("sex", sex);

                SharedPreferencesHelper.getInstance().putData("walletStatus", walletStatus);
                SharedPreferencesHelper.getInstance().putData("goldBeans", goldBeans);
                SharedPreferencesHelper.getInstance().putData("diamond", diamond);
                SharedPreferencesHelper.getInstance().putData("withdrawalsStr", withdrawalsStr);
                SharedPreferencesHelper.getInstance().putData("balanceStr", balanceStr);
                SharedPreferencesHelper.getInstance().putData("amountBalanceStr", amountBalanceStr);
                SharedPreferencesHelper.getInstance().putData("frozenmoney", frozenmoney);
                SharedPreferencesHelper.getInstance().putData("orderStatus_upgrading", upgrading);
                SharedPreferencesHelper.getInstance().putData("orderStatus_waitUpgrade", waitUpgrade);
                SharedPreferencesHelper.getInstance().putData("orderStatus_waitReceive", waitReceive);
                SharedPreferencesHelper.getInstance().putData("orderStatus_waitEffect", waitEffect);
                SharedPreferencesHelper.getInstance().putData("orderStatus_waitDelivery", waitDelivery);
                // unRead is read only after the other writes, so if it is missing, the earlier
                // values stay stored but no event is posted.
                SharedPreferencesHelper.getInstance().putData("unRead", mData.getInt("unRead"));
                // The event is posted only after all fields are saved, so subscribers that read
                // preferences see the new values.
                EventBus.getDefault().post(new MessageUserEvent(3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
