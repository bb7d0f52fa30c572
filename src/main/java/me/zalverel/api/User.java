/*
 * Covers the account, wallet, address, message and payment endpoints. Most methods forward a
 * request and return the raw table, and Login sends its values as separate arguments. coupon,
 * addressInfo and regionList map the whole table into a bean after a null check only. The four
 * address-editing calls reduce the reply to a Boolean, with null for a failed request. The message
 * methods check status before converting data. All calls share one lazily created instance.
 */
package me.zalverel.api;

import java.util.HashMap;
import java.util.List;

import me.zalverel.bean.BaseListReq;
import me.zalverel.bean.CouponReq;
import me.zalverel.bean.PasswordResetReq;
import me.zalverel.bean.RegisterReq;
import me.zalverel.bean.SmsGetReq;
import me.zalverel.bean.UserMessageGuessInfo;
import me.zalverel.bean.UserMessageNoticeInfo;
import me.zalverel.bean.coupon.CouponDetailBean;
import me.zalverel.bean.req.AddAddressReq;
import me.zalverel.bean.req.AddTicketAddressReq;
import me.zalverel.bean.req.DiamondPayPropReq;
import me.zalverel.bean.req.EditAddressReq;
import me.zalverel.bean.req.EditInfoReq;
import me.zalverel.bean.req.FeedBackReq;
import me.zalverel.bean.req.MessageDeleteReq;
import me.zalverel.bean.req.MessageDetailsReq;
import me.zalverel.bean.req.MessageReq;
import me.zalverel.bean.req.MyPropReq;
import me.zalverel.bean.req.PayWayReq;
import me.zalverel.bean.req.RegionReq;
import me.zalverel.bean.req.SMSLoginReq;
import me.zalverel.bean.req.SetDefaultAddressReq;
import me.zalverel.bean.req.UpdateTicketCheckedReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.AddressInfoResp;
import me.zalverel.bean.resp.PasswordModifyReq;
import me.zalverel.bean.resp.RegionResp;

/**
 * 用户接口：登录注册、个人信息、钱包、收货地址、消息、支付方式等。
 */
public class User {

    /**
     * Lazily created; getInstance is synchronized, so concurrent first calls share one object.
     */
    private static User instance;

    public synchronized static User getInstance() {
        if (null == instance) {
            instance = new User();
        }
        return instance;
    }

    /**
     * 获取短信验证码
     */
    public HashMap<String, Object> GetSms(SmsGetReq req) {
        // Like the other single-line calls here, no status check is done, so a false status
        // reaches the caller inside the table.
        return ApiCall.map("User_GetSms", req);
    }

    /**
     * 账号密码登录
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, Object> Login(String account, String password, String signature, String appKey,
                                         String deviceId, int loginType) {
        // Arguments go positionally in exactly this order and loginType is boxed; the raw HashMap
        // class passed to invoke is why unchecked is suppressed.
        return ApiCall.invoke("User_Login", HashMap.class, account, password, signature, appKey, deviceId, loginType);
    }

    /**
     * 短信验证码登录
     */
    public HashMap<String, Object> smslogin(SMSLoginReq req) {
        return ApiCall.map("User_smslogin", req);
    }

    /**
     * 注册
     */
    public HashMap<String, Object> register(RegisterReq req) {
        return ApiCall.map("User_register", req);
    }

    /**
     * 找回密码
     */
    public HashMap<String, Object> resetPassword(PasswordResetReq req) {
        return ApiCall.map("User_resetPassword", req);
    }

    /**
     * 修改密码
     */
    public HashMap<String, Object> modifyPassword(PasswordModifyReq req) {
        return ApiCall.map("User_modifyPassword", req);
    }

    /**
     * 校验登录令牌
     */
    public HashMap<String, Object> authToken(UserReq req) {
        // The reply table is returned as is; the caller decides from it whether the token is
        // accepted.
        return ApiCall.map("User_authToken", req);
    }

    /**
     * 用户信息
     */
    public HashMap<String, Object> getUserInfo(UserReq req) {
        return ApiCall.map("User_getUserInfo", req);
    }

    /**
     * 修改个人资料
     */
    public HashMap<String, Object> editinfo(EditInfoReq req) {
        return ApiCall.map("User_editinfo", req);
    }

    /**
     * 钱包（金豆、钻石）
     */
    public HashMap<String, Object> getWallet(UserReq req) {
        // Balances arrive only inside the raw table; nothing here extracts them.
        return ApiCall.map("User_getWallet", req);
    }

    /**
     * 竞猜结果通知
     */
    public HashMap<String, Object> guessNotice(UserReq req) {
        return ApiCall.map("User_guessNotice", req);
    }

    /**
     * 意见反馈
     */
    public HashMap<String, Object> feedBack(FeedBackReq req) {
        return ApiCall.map("User_feedBack", req);
    }

    /**
     * 钻石明细
     */
    public HashMap<String, Object> getDiamondDetailList(BaseListReq req) {
        // Both detail lists take a BaseListReq and differ only in the endpoint name.
        return ApiCall.map("User_getDiamondDetailList", req);
    }

    /**
     * 金豆明细
     */
    public HashMap<String, Object> getGoldbeansDetailList(BaseListReq req) {
        return ApiCall.map("User_getGoldbeansDetailList", req);
    }

    /**
     * 我的道具
     */
    public HashMap<String, Object> myprop(MyPropReq req) {
        return ApiCall.map("User_myprop", req);
    }

    /**
     * 钻石购买道具
     */
    public HashMap<String, Object> diamondbuyprop(DiamondPayPropReq req) {
        // No status or balance check happens here; the outcome of the purchase is read from the
        // returned table.
        return ApiCall.map("User_diamondbuyprop", req);
    }

    /**
     * 充值选项
     */
    public HashMap<String, Object> propRecharge(UserReq req) {
        return ApiCall.map("User_propRecharge", req);
    }

    /**
     * 支付方式
     */
    public HashMap<String, Object> paystyle(PayWayReq req) {
        return ApiCall.map("User_paystyle", req);
    }

    /**
     * 优惠券列表，整个结果表转成 CouponDetailBean
     */
    public CouponDetailBean coupon(CouponReq req) {
        HashMap<String, Object> map = ApiCall.map("User_coupon", req);
        // Only null is rejected; a table with a false status is still converted, so the bean can
        // be built from a failed reply.
        if (map == null) {
            return null;
        }
        return ApiCall.toBean(map, CouponDetailBean.class);
    }

    /**
     * 收货地址列表
     */
    public HashMap<String, Object> addresslist(UserReq req) {
        return ApiCall.map("User_addresslist", req);
    }

    /**
     * 收货地址详情，整个结果表转成 AddressInfoResp
     */
    public AddressInfoResp addressInfo(SetDefaultAddressReq req) {
        HashMap<String, Object> map = ApiCall.map("User_addressInfo", req);
        if (map == null) {
            return null;
        }
        // Converted from the whole table, not from data, unlike getMessageDetails below.
        return ApiCall.toBean(map, AddressInfoResp.class);
    }

    /**
     * 新增收货地址，返回 status；请求失败时为 null
     */
    public Boolean addAddress(AddAddressReq req) {
        HashMap<String, Object> map = ApiCall.map("User_addAddress", req);
        // Returning null rather than false keeps a failed request apart from a false status;
        // callers must null-check before unboxing or get a NullPointerException.
        if (map == null) {
            return null;
        }
        return ApiCall.isSuccess(map);
    }

    /**
     * 修改收货地址，返回 status；请求失败时为 null
     */
    public Boolean editAddress(EditAddressReq req) {
        HashMap<String, Object> map = ApiCall.map("User_editAddress", req);
        if (map == null) {
            // Same three-way result as addAddress: null, true or false.
            return null;
        }
        return ApiCall.isSuccess(map);
    }

    /**
     * 删除收货地址，返回 status；请求失败时为 null
     */
    public Boolean delAddress(SetDefaultAddressReq req) {
        HashMap<String, Object> map = ApiCall.map("User_delAddress", req);
        if (map == null) {
            // Same three-way result; for example a request that gets no table yields null, while a
            // reply whose status is false yields false.
            return null;
        }
        return ApiCall.isSuccess(map);
    }

    /**
     * 设为默认收货地址，返回 status；请求失败时为 null
     */
    public Boolean setDefaultAddress(SetDefaultAddressReq req) {
        HashMap<String, Object> map = ApiCall.map("User_setDefaultAddress", req);
        if (map == null) {
            // setDefaultAddress and delAddress send the same SetDefaultAddressReq and differ only
            // in the endpoint.
            return null;
        }
        return ApiCall.isSuccess(map);
    }

    /**
     * 省市区列表，整个结果表转成 RegionResp
     */
    public RegionResp regionList(RegionReq req) {
        HashMap<String, Object> map = ApiCall.map("User_regionList", req);
        if (map == null) {
            return null;
        }
        // Like coupon, any non-null table becomes a RegionResp whatever its status.
        return ApiCall.toBean(map, RegionResp.class);
    }

    /**
     * 门票观演人列表
     */
    public HashMap<String, Object> ticketaddresslist(UserReq req) {
        return ApiCall.map("User_ticketaddresslist", req);
    }

    /**
     * 新增观演人
     */
    public HashMap<String, Object> addticketaddress(AddTicketAddressReq req) {
        // addticketaddress and editticketaddress share AddTicketAddressReq, so the endpoint alone
        // decides add versus edit.
        return ApiCall.map("User_addticketaddress", req);
    }

    /**
     * 修改观演人
     */
    public HashMap<String, Object> editticketaddress(AddTicketAddressReq req) {
        return ApiCall.map("User_editticketaddress", req);
    }

    /**
     * 更新选中的观演人
     */
    public HashMap<String, Object> updataticketchecked(UpdateTicketCheckedReq req) {
        return ApiCall.map("User_updataticketchecked", req);
    }

    /**
     * 竞猜消息，data 转成列表；请求失败或 status 不为 true 时返回 null
     */
    public List<UserMessageGuessInfo> getMessageCenterGuess(MessageReq req) {
        HashMap<String, Object> map = ApiCall.map("User_getMessageCenterGuess", req);
        // Status is checked before data is read, so a failed reply never reaches toList.
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        return ApiCall.toList(map.get("data"), UserMessageGuessInfo.class);
    }

    /**
     * 系统通知，data 转成列表；请求失败或 status 不为 true 时返回 null
     */
    public List<UserMessageNoticeInfo> getMessageCenterSystemNotice(MessageReq req) {
        HashMap<String, Object> map = ApiCall.map("User_getMessageCenterSystemNotice", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        // Same path as getMessageCenterGuess, but with UserMessageNoticeInfo as the item type.
        return ApiCall.toList(map.get("data"), UserMessageNoticeInfo.class);
    }

    /**
     * 消息详情，data 转成 UserMessageNoticeInfo；请求失败或 status 不为 true 时返回 null
     */
    public UserMessageNoticeInfo getMessageDetails(MessageDetailsReq req) {
        HashMap<String, Object> map = ApiCall.map("User_getMessageDetails", req);
        if (!ApiCall.isSuccess(map)) {
            return null;
        }
        // Only the data field is converted here, unlike coupon and addressInfo, which convert the
        // whole table.
        return ApiCall.toBean(map.get("data"), UserMessageNoticeInfo.class);
    }

    /**
     * 删除消息
     */
    public HashMap<String, Object> MessageDelete(MessageDeleteReq req) {
        // The name is kept as it stands; the raw table is returned without a status check.
        return ApiCall.map("User_MessageDelete", req);
    }
}
