/*
 * Drives the user-center screen: login state, avatar, nickname, phone, gold, diamond and coco
 * balances, an unread-message dot, and a grid of navigation entries fetched from the server. The
 * user counts as logged in when both "uid" and "token" in UserPrefs are non-empty; that test
 * decides what refreshUserInfo shows and whether onResume reloads balances and coco binding.
 * HttpManager callbacks write straight into the views bound once by initView. Taps share
 * one-second throttling and either open pages through PageUtil with request code 17 or post
 * EventBus events. Coco binding is cached as UserPrefs "cocoBound" plus cocoRetryPending, and
 * results 4353 and 4354 chain binding to real-name verification.
 */
package me.zalverel.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.module.BaseFragment;
import me.zalverel.module.popup.update.UpdateVersionDialogFragment;
import me.zalverel.module.user.adapter.NavListAdapter;
import me.zalverel.task.AuthTokenTask;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.UserInfoTask;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.db.NavDB;
import me.zalverel.bean.event.RefreshEvent;
import me.zalverel.bean.req.CocoDetailsReq;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.RoomTabReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.CocoLoginResp;
import me.zalverel.bean.resp.CocoNavResp;
import me.zalverel.bean.resp.CustomerNavResp;
import me.zalverel.bean.resp.FundBalanceResp;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateVersionResp;
import me.zalverel.bean.resp.VersionCheckResp;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.PermissionUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.hci.server.ServerActivity;
import me.zalverel.module.guess.coco.CocoMainTempActivity;
import me.zalverel.module.user.loginRegister.LoginActivity;
import me.zalverel.module.user.recharge.BeansRechargeActivity;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.views.ThirdPartyLayout;

import com.obsalor.AnalyticsTracker;
import com.obsalor.JPushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心页
 */

public class UserFragment extends BaseFragment implements View.OnClickListener, NavListAdapter.OnNavItemClickListener {
    private String                     TAG    = "UserFragment";
    private View                       rootView;
    private View                       noLoginView;
    private View                       loggedInView;
    private TextView                   nicknameText;
    private TextView                   phoneText;
    private TextView                   goldCountText;
    private TextView                   diamondCountText;
    private TextView auditText;
    private ImageView userLogoView;
    private ImageView                  msgIcon;
    private TextView                   cocoAmountText;
    private ImageView                  msgNoticeView;
    private RecyclerView               serviceRecycler;
    /**
     * Shared by onClick, onNavItemClick and handleCocoTarget, so a tap on any of them blocks the
     * others for one second; 0 means no tap yet, which lets the first tap through.
     */
    private long                       lastClickTime;
    /**
     * Filled by loadUserNav from the nav entry whose tpl starts with "cert"; stays null until such
     * an entry arrives, and a later cert entry replaces an earlier one.
     */
    private NavDB                      certNav;
    private ThirdPartyLayout           thirdPartyLayout;
    private View                       bindCocoNoticeView;
    private View                       cocoView;
    /**
     * True after a coco-nav request fails while logged in; coco taps then re-run loadCocoNav
     * instead of acting, and any successful coco-nav response clears it.
     */
    private boolean                    cocoRetryPending  = false;
    /**
     * Set by user event 7 and consumed in onResume, so the real-name dialog is shown once the
     * fragment is resumed rather than from the event handler.
     */
    private boolean                    pendingRealNameDialog = false;
    /**
     * Cleared when the bind banner's close button is tapped; after that loadCocoNav never makes
     * the banner visible again for this fragment instance.
     */
    private boolean                    showBindCocoNotice    = true;
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        return fragment;
    }

    /**
     * Captured in onCreate; checkAppUpdate uses it for the installed version code and casts it to
     * MainActivity to show the update dialog.
     */
    Context context;

    /**
     * Only RESULT_OK results are handled; cancelled or failed returns leave the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // Request code 17 is used by every login-guarded page opened here, so any such
                // return refetches user info with a default UserReq and reloads coco binding.
                case 17:
                    new UserInfoTask(new UserReq()).execute();
                    loadCocoNav();
                    break;
                // After binding, the coco state is reloaded first so "cocoBound" is current, then
                // the real-name dialog is offered; that dialog reports back with 4354.
                case 4353:     //绑定coco返回
                    loadCocoNav();
                    showRealNameDialog();
                    break;
                case 4354:     //实名认证返回
                    // certNav is null until loadUserNav has seen a "cert" entry, in which case the
                    // real-name result is dropped.
                    if (certNav == null) {
                        break;
                    }
                    openCocoPage(certNav.getTpl(), certNav.getUrl(), "实名认证");
                    break;

            }
        }
    }

    /**
     * The target fragment and code 4354 route the dialog's result back into onActivityResult;
     * getActivity() must be non-null, so call only while attached.
     */
    private void showRealNameDialog() {
        RealNameDialogFragment fragment = new RealNameDialogFragment();
        fragment.setTargetFragment(UserFragment.this, 4354);
        fragment.showDialog(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * 更新审核提示显示状态
     */
    private void updateAuditVisibility() {
        // The hint shows only when the stored "auditHeadpicnameOn" is exactly "0"; a missing key
        // reads as "" and hides it.
        if ("0".equals((String) UserPrefs.getInstance().get("auditHeadpicnameOn", ""))) {
            auditText.setVisibility(View.VISIBLE);
        } else {
            auditText.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation and initView run once per instance,
        // while the nav list and user info are reloaded on every onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user, container, false);
            initView();
        }
        loadUserNav();
        refreshUserInfo();
        // onCreateView can run several times for one instance and EventBus rejects a second
        // register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Binds every view field and click listener; all loaders' callbacks write into these fields,
     * so this must run before any of them.
     */
    protected void initView() {
        userLogoView = rootView.findViewById(R.id.userLogo);
        noLoginView = rootView.findViewById(R.id.viewNoLogin);
        loggedInView = rootView.findViewById(R.id.viewUserLogined);
        nicknameText = rootView.findViewById(R.id.textNickname);
        phoneText = rootView.findViewById(R.id.textPhone);
        goldCountText = rootView.findViewById(R.id.textGoldCount);
        diamondCountText = rootView.findViewById(R.id.diamond_count);
        this.cocoAmountText = (TextView) rootView.findViewById(R.id.tvCocoAmount);
        rootView.findViewById(R.id.ivBindCocoClose).setOnClickListener(this);
        bindCocoNoticeView = rootView.findViewById(R.id.rlBindCocoNotice);
        bindCocoNoticeView.setOnClickListener(this);
        msgNoticeView = rootView.findViewById(R.id.viewMsgNotice);
        serviceRecycler = rootView.findViewById(R.id.userServiceRecycler);
        // The service entries are laid out four per row.
        serviceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        //审核
        auditText = rootView.findViewById(R.id.tvAudit);
        msgIcon = rootView.findViewById(R.id.viewMsg);
        thirdPartyLayout = rootView.findViewById(R.id.tpl);
        noLoginView.setOnClickListener(this);
        rootView.findViewById(R.id.viewMsg).setOnClickListener(this);
        rootView.findViewById(R.id.viewGold).setOnClickListener(this);
        cocoView = rootView.findViewById(R.id.viewCoco);
        cocoView.setOnClickListener(this);
        rootView.findViewById(R.id.viewDiamond).setOnClickListener(this);
        rootView.findViewById(R.id.viewUserRecharge).setOnClickListener(this);
        userLogoView.setOnClickListener(this);
    }

    /**
     * 刷新导航列表
     */
    private void updateNavList(List<NavDB> userNavs, List<NavDB> cocoNavs) {
        // Network callbacks can arrive after the fragment has been detached, when getActivity()
        // would be null.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        // Coco entries go to the third-party layout only when there are some, so an empty list
        // leaves whatever it already shows.
        if (cocoNavs.size() > 0) {
            thirdPartyLayout.setNavList(cocoNavs, getActivity().getSupportFragmentManager());
        }
        // The extra "switch_server" entry reuses the icon of the last server-provided user entry
        // and is handled by onNavItemClick.
        if (AppConfig.switchServerEnabled) {
            NavDB nav = new NavDB();
            nav.setName("切换服务器");
            nav.setTpl("switch_server");
            nav.setIcon(userNavs.get(userNavs.size() - 1).getIcon());
            userNavs.add(nav);
        }
        // The grid adapter is replaced only when there is at least one entry to show.
        if (userNavs.size() > 0) {
            NavListAdapter adapter = new NavListAdapter(getActivity().getLayoutInflater(),
                    getContext(), UserFragment.this, userNavs);
            serviceRecycler.setAdapter(adapter);
        }
    }

    //加载个人中心底部导航列表
    private void loadUserNav() {
        // Asks the server for the "user" nav set and sorts the entries by tpl prefix into the
        // grid, the third-party layout or certNav.
        MoneyBallParams params = new MoneyBallParams();
        params.setNav_key("user");
        HttpManager.getInstance().request(this,
                ApiUrls.CUSTOMER_NAV,
                params,
                CustomerNavResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        List<NavDB> userNavs = new ArrayList<>();
                        List<NavDB> cocoNavs = new ArrayList<>();
                        CustomerNavResp resp = (CustomerNavResp) result;
                        if (resp == null || resp.getData() == null || resp.getData().getNav_list() == null
                                || resp.getData().getNav_list().size() < 1) {
                            // An empty or missing list returns early, leaving the previous grid
                            // and third-party layout as they were.
                            return;
                        }
                        // Prefix routing: "cc_sports" or "coco_diamonds" go to cocoNavs, "u_vip"
                        // to userNavs, a "cert..." tpl becomes certNav; null tpls and any other
                        // prefix are dropped.
                        for (int i = 0; i < resp.getData().getNav_list().size(); i++) {
                            if (resp.getData().getNav_list().get(i).getTpl() == null) {
                                continue;
                            }
                            if (resp.getData().getNav_list().get(i).getTpl().startsWith("cc")
                                    || resp.getData().getNav_list().get(i).getTpl().startsWith("coco")) {
                                cocoNavs.add(resp.getData().getNav_list().get(i));
                            } else if (resp.getData().getNav_list().get(i).getTpl().startsWith("u")) {
                                userNavs.add(resp.getData().getNav_list().get(i));
                            } else if (resp.getData().getNav_list().get(i).getTpl().startsWith("cert")) {
                                certNav = resp.getData().getNav_list().get(i);
                            }
                        }
                        updateNavList(userNavs, cocoNavs);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed request installs an adapter over an empty list, clearing the
                        // grid.
                        List<NavDB> navs = new ArrayList<>();
                        if (getActivity() != null) {
                            NavListAdapter adapter = new NavListAdapter(getActivity().getLayoutInflater(),
                                    getContext(), UserFragment.this, navs);
                            serviceRecycler.setAdapter(adapter);
                        }
                    }
                });
    }

    //加载资金余额
    private void loadFundBalance() {
        // Only status "200" updates the texts; fund_type "1" fills the gold count and "2" the
        // diamond count, other types are ignored, and failure keeps the old values.
        HttpManager.getInstance().request(UserFragment.this,
                ApiUrls.FUND_BALANCE,
                new MoneyBallParams(),
                FundBalanceResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        FundBalanceResp resp = (FundBalanceResp) result;
                        if (resp != null && "200".equals(resp.getStatus()) && resp.getData() != null
                                && resp.getData().getBalance_list() != null) {
                            for (int i = 0; i < resp.getData().getBalance_list().size(); i++) {
                                if ("1".equals(resp.getData().getBalance_list().get(i).getFund_type())) {
                                    goldCountText.setText(resp.getData().getBalance_list().get(i).getBalance_str());
                                } else if ("2".equals(resp.getData().getBalance_list().get(i).getFund_type())) {
                                    diamondCountText.setText(resp.getData().getBalance_list().get(i).getBalance_str());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    /**
     * Raw coco_amount from the last bound response, forwarded by sendCocoPosition; null until a
     * bound response has arrived.
     */
    private String cocoBalance;

    /**
     * 加载coco绑定信息
     */
    private void loadCocoNav() {
        // 防止多次加载
        cocoView.setEnabled(false);
        // Both callbacks re-enable cocoView, so the coco entry stays disabled only while this
        // request is outstanding.
        HttpManager.getInstance().request(UserFragment.this,
                ApiUrls.COCO_NAV,
                new RoomTabReq(),
                CocoNavResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        CocoNavResp resp = (CocoNavResp) result;
                          // Cleared on any successful response, even one whose status is not
                          // "200", so a later tap acts on "cocoBound" instead of retrying.
                          cocoRetryPending = false;
                        if (resp != null && "200".equals(resp.getStatus()) && resp.getData() != null) {
                            String bond = resp.getData().getBound();
                            // Only bound "1" stores the balance and writes "cocoBound"="1", the
                            // value onClick and handleCocoTarget test; any other value, a non-200
                            // status or missing data marks the account unbound.
                            if ("1".equals(bond)) {
                                bindCocoNoticeView.setVisibility(View.GONE);
                                cocoBalance = resp.getData().getCoco_amount();
                                cocoAmountText.setText(resp.getData().getCoco_amount_str());
                                UserPrefs.getInstance().put("cocoBound", bond);
                                LogUtil.debug("=============================>椰子分1" );
                            } else {
                                if (showBindCocoNotice) {
                                    bindCocoNoticeView.setVisibility(View.VISIBLE);
                                }
                                markCocoUnbound();
                                LogUtil.debug("=============================>椰子分2" );
                            }
                        } else {
                            if (showBindCocoNotice) {
                                bindCocoNoticeView.setVisibility(View.VISIBLE);
                            }
                            markCocoUnbound();
                            LogUtil.debug("=============================>椰子分3" );
                        }
                        if ("".equals(UserPrefs.getInstance().get("uid", ""))
                                || "".equals(UserPrefs.getInstance().get("token", ""))) {
                            LogUtil.debug("=============================>椰子分4" );
                        }
                        cocoView.setEnabled(true);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Retrying is armed only while logged in; logged out, the next tap goes
                        // through the login check instead.
                        if (!"".equals(UserPrefs.getInstance().get("uid", ""))
                                && !"".equals(UserPrefs.getInstance().get("token", ""))) {
                             cocoRetryPending = true;
                            LogUtil.debug("=============================>椰子分6" );
                        }else{
                            LogUtil.debug("=============================>椰子分5" );
                        }
                        cocoView.setEnabled(true);
                    }
                });
    }

    /**
     * Shows "绑定" in the amount field and clears "cocoBound", so coco taps open the bind dialog
     * until a bound response arrives.
     */
    private void markCocoUnbound(){
        cocoAmountText.setText("绑定");
        UserPrefs.getInstance().put("cocoBound", "");
    }
    //刷新头像、昵称、手机等信息
    private void refreshUserInfo() {
        // Runs on every refresh, so the unread dot is re-checked whenever user info is redrawn.
        loadMsgUnread();//每次进入界面更新消息未读状态
        // When nothing is stored, three spaces are shown instead.
        nicknameText.setText(UserPrefs.getInstance().get("nickname", "   ") + "");
        phoneText.setText(UserPrefs.getInstance().get("phone", "   ") + "");
        String uid = UserPrefs.getInstance().get("uid", "") + "";
        String token = UserPrefs.getInstance().get("token", "") + "";
        // Logged out, balances read "0" and the default avatar is shown; logged in, balances are
        // filled later by loadFundBalance, not here.
        if (!uid.equals("") && !token.equals("")) {
            noLoginView.setVisibility(View.GONE);
            loggedInView.setVisibility(View.VISIBLE);
            String headPic = UserPrefs.getInstance().get("headPic", "") + "";
            if (headPic.equals("")) {
                userLogoView.setImageResource(R.drawable.user_head);
            } else {
                GlideLoadUtils.getInstance().glideLoad(getContext(), headPic, userLogoView);
            }
        } else {
            loggedInView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.VISIBLE);
            goldCountText.setText("0");
            diamondCountText.setText("0");
            cocoAmountText.setText("0");
            userLogoView.setImageResource(R.drawable.user_head);
        }
        updateAuditVisibility();
    }

    public void openLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // Code 17 sends the login result to onActivityResult, which reloads user info and coco
        // binding.
        startActivityForResult(intent, 17);
    }

    public void openGuessList() {
        // When showLoginWindowFragment returns true nothing is posted, so the event is sent only
        // for users that pass the check.
        if (LoginUtil.showLoginWindowFragment(this, 17)) {
            return;
        }
        EventBus.getDefault().post(new MessageFragmentEvent(15));
    }

    @Override
    public void onStart() {
        // Token validation is started each time the fragment becomes visible, before the
        // superclass onStart.
        new AuthTokenTask().execute();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBarView(getActivity(), 0x100);
        // Balances and coco binding are fetched only when uid and token are both set, avoiding
        // calls that need a login.
        if (!"".equals(UserPrefs.getInstance().get("uid", ""))
                && !"".equals(UserPrefs.getInstance().get("token", ""))) {
            loadCocoNav();
            loadFundBalance();
        }
        refreshUserInfo();
        // The flag is cleared after the dialog is shown so it appears once per user event 7.
        if (pendingRealNameDialog) {
            showRealNameDialog();
            pendingRealNameDialog = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber that onCreateView registered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Example: last accepted tap at 10,000 ms; a tap at 10,800 is dropped because 11,000 >=
        // 10,800, one at 11,001 passes. Dropped taps do not move lastClickTime.
        if (lastClickTime > 0 && (lastClickTime + 1000) >= System.currentTimeMillis()){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // Each case may add a "user_item" key; the map is sent at the end even when empty, but
        // cases that return early skip tracking.
        Map<String, String> attrs = new HashMap<>();
        switch (view.getId()) {
            case R.id.ivBindCocoClose:
                bindCocoNoticeView.setVisibility(View.GONE);
                showBindCocoNotice = false;
                break;
            case R.id.rlBindCocoNotice:
                showBindCocoDialog();
                break;
            case R.id.userLogo:
                attrs.put("user_item", "my_avatar");
                PageUtil.openFragment(this, 17, new MessageFragmentEvent(19), true);
                break;
            case R.id.viewNoLogin:
                attrs.put("user_item", "my_avatar");
                openLogin();
                break;
            case R.id.viewMsg:
                attrs.put("user_item", "inform");
                PageUtil.openFragment(this, 17, new MessageFragmentEvent(36), true);
                break;
            case R.id.viewGold:
                attrs.put("user_item", "doug_number");
                sendCocoPosition(1);
                break;

            case R.id.viewCoco:
                // A failed login check breaks out, still sending the empty analytics map.
                if (!PageUtil.isFragmentLogin(this, 17)) {
                    break;
                }
                // A pending retry takes precedence over the cached binding state, since that state
                // may be stale after a failed load.
                if (cocoRetryPending) {
                    loadCocoNav();
                    return;
                }
                if ("1".equals(UserPrefs.getInstance().get("cocoBound", ""))) {
                    sendCocoPosition(2);
                } else {
                    showBindCocoDialog();
                }
                break;
            case R.id.viewDiamond:
                attrs.put("user_item", "diamond");
                sendCocoPosition(0);
                break;
            case R.id.viewUserRecharge:
                attrs.put("user_item", "diamond_gain");
                PageUtil.openFragment(this, 17, new MessageFragmentEvent(18), true);
                break;
            default:
                break;
        }
        AnalyticsTracker.onEvent(getContext(), "user_item", attrs);
    }

    /**
     * 绑定coco
     */
    private void showBindCocoDialog() {
        // Code 4353 brings the bind result back to onActivityResult, which reloads coco state and
        // then offers the real-name dialog.
        BindCocoDialogFragment fragment = new BindCocoDialogFragment();
        fragment.setTargetFragment(UserFragment.this, 4353);
        fragment.showDialog(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 发送位置及coco余额
     *
     * @param position 0: 钻石，1: doug，2: coco
     */
    public void sendCocoPosition(int position) {
        // Posts position and balance as JSON, e.g. {"position":2,"balance":"…"}; org.json drops a
        // key put with a null value, so "balance" is absent until a bound coco response has set
        // cocoBalance.
        if (LoginUtil.showLoginWindowFragment(this, 17)) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("position", position);
            data.put("balance", cocoBalance);     //余额
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new MessageFragmentEvent(10, data));
    }

    @Subscribe
    public void onMainThread(MessageUserEvent event) {
        String uid = UserPrefs.getInstance().get("uid", "") + "";
        String token = UserPrefs.getInstance().get("token", "") + "";
        switch (event.event) {
            case 1:
                new AuthTokenTask().execute();
                break;
            case 2:
                // Unlike onActivityResult case 17, this passes the currently stored uid and token
                // to UserInfoTask.
                new UserInfoTask(new UserReq(uid, token)).execute();
                break;
            //更新用户信息(登录状态)
            case 3:
                refreshUserInfo();
                break;
            // Logs out of push, zeroes the stored unread count, marks coco unbound and hides the
            // bind banner before redrawing.
            case 4:
                JPushManager.getInstance().logout(HciApplication.getInstance());
                UserPrefs.getInstance().put("unRead", 0);
                markCocoUnbound();
                bindCocoNoticeView.setVisibility(View.GONE);
                userLogoView.setImageResource(R.drawable.user_head);
                refreshUserInfo();
                break;
            case 5:
                // Same push logout and unread reset as case 4 but without resetting coco state,
                // and then the login window is offered.
                JPushManager.getInstance().logout(HciApplication.getInstance());
                UserPrefs.getInstance().put("unRead", 0);
                refreshUserInfo();
                LoginUtil.showLoginWindowFragment(UserFragment.this, 17);
                break;
            case 6:
                LoginUtil.showLoginWindowFragment(UserFragment.this, 17);
                break;
            case 7:
                // Starts a coco reload now and defers the real-name dialog to onResume.
                loadCocoNav();
                pendingRealNameDialog = true;
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        new AuthTokenTask().execute();
    }

    /**
     * 加载消息未读消息
     */

    protected void loadMsgUnread() {
        HttpManager.getInstance().request(UserFragment.this,
                ApiUrls.MSG_LIST,
                new MsgListParams(new UserReq(), "1"),
                MsgCenterResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        MsgCenterResp resp = (MsgCenterResp) result;
                        // The dot shows when either unread count is not "0" and at least one list
                        // exists; e.g. announce "0", notice "3" with a notice list shows it. A
                        // null count also counts as unread. Failure leaves the dot unchanged.
                        if (resp != null && resp.getData() != null &&
                                (!"0".equals(resp.getData().getAnnounce_unread()) ||
                                        !"0".equals(resp.getData().getNotice_unread())) &&
                                (resp.getData().getAnnounce_list() != null || resp.getData().getNotice_list() != null)) {
                            msgNoticeView.setVisibility(View.VISIBLE);
                        } else {
                            msgNoticeView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });

    }

    @Override
    public void onNavItemClick(NavDB nav) {
        String tpl = nav.getTpl();
        String url = nav.getUrl();
        if (lastClickTime > 0 && (lastClickTime + 1000) >= System.currentTimeMillis()){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Map<String, String> attrs = new HashMap<>();
        if ("u_mission".equals(tpl)) {                       //每日任务
            attrs.put("user_item", "daily_task");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(104), true);
        } else if ("u_safe".equals(tpl)) {                   //账户安全
            attrs.put("user_item", "account_security");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(13), true);
        } else if ("u_plan_prop".equals(tpl)) {              //个人方案
            attrs.put("user_item", "my_scheme");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(17), true);
        } else if ("u_guess".equals(tpl)) {                   //猜单记录
            attrs.put("user_item", "my_guess");
            openGuessList();
        } else if ("u_bill".equals(tpl)) {                   //我的账单
            attrs.put("user_item", "my_bill");
            sendCocoPosition(0);
        } else if ("u_coupon".equals(tpl)) {                 //优惠券
            attrs.put("user_item", "my_discount");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(109), true);
        } else if ("u_order".equals(tpl)) {                 //我的订单
            attrs.put("user_item", "my_order");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(26), true);
        } else if ("u_vip".equals(tpl)) {                    //会员等级
            attrs.put("user_item", "member_ship_privileges");
            PageUtil.openXPopFragment(this, 17, url, R.string.title_UserLevel, true);
        } else if ("u_about".equals(tpl)) {                          //关于我们
            attrs.put("user_item", "about_us");
            EventBus.getDefault().post(new MessageFragmentEvent(21));
        } else if ("u_update".equals(tpl)) {                    //系统更新
            // Without WRITE_EXTERNAL_STORAGE the permission is requested with code 200 and no
            // check runs; the user must tap the entry again once it is granted.
            if(PermissionUtil.hasPermission(getContext(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 检查更新
               checkAppUpdate();
            }else{
                PermissionUtil.requestPermission(getContext(),android.Manifest.permission.WRITE_EXTERNAL_STORAGE,200);
            }
        } else if("switch_server".equals(tpl)){
            Intent intent = new Intent(getContext(),ServerActivity.class);
            startActivity(intent);
        }
        AnalyticsTracker.onEvent(getContext(), "user_item", attrs);
    }

    /**
     * Sends the channel id derived from the manifest's JPUSH_CHANNEL meta-data as app_id; if the
     * package lookup throws, the initial subchannel value is sent instead.
     */
    private void checkAppUpdate(){
        MoneyBallParams params = new MoneyBallParams();
        String subchannel = "YOUR_APP_ID";
        try {
            subchannel = HciApplication.channelIdFor(getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("JPUSH_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.setApp_id(subchannel);
        HttpManager.getInstance().request(
                this,
                ApiUrls.VERSION_CHECK,
                params,
                VersionCheckResp.class, new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        Log.d("scott", "sucess!");
                        try {
                            VersionCheckResp versionCheckResp = (VersionCheckResp) result;
                            Log.d("appVersionCheck", versionCheckResp.toString());
                            // A dialog appears only when the server's version_code parses to an
                            // integer above the installed one; e.g. installed 12 and server "13"
                            // shows it, "12" toasts. Non-200 status, parse or cast exceptions and
                            // request failure all end in the same "no new version" toast.
                            if (versionCheckResp.getStatus().equals("200")) {
                                if (SystemUtil.getVersionCode(context) < Integer
                                        .valueOf(versionCheckResp.getData().getVersion_code())) {
                                    UpdateVersionDialogFragment alert = new UpdateVersionDialogFragment();
                                    Bundle bundle = new Bundle();
                                    // Server fields are copied into the DataBean that the dialog
                                    // reads from its "updateBean" argument.
                                    UpdateVersionResp.DataBean dataBean = new UpdateVersionResp.DataBean();
                                    dataBean.setBundleId(versionCheckResp.getData().getBundle_id());
                                    dataBean.setMsg(versionCheckResp.getData().getMsg());
                                    dataBean.setSize(versionCheckResp.getData().getSize());
                                    dataBean.setUpdateUrl(versionCheckResp.getData().getUrl());
                                    dataBean.setVersion(versionCheckResp.getData().getVersion());
                                    dataBean.setVersionCode(versionCheckResp.getData().getVersion_code());
                                    bundle.putSerializable("updateBean", dataBean);
                                    alert.setArguments(bundle);
                                    alert.showDialog(((MainActivity) context).getSupportFragmentManager(), "updateVersion");
                                } else {
                                    ToastUtil.show(HciApplication.getInstance(), "没有新版本可以更新！", Toast.LENGTH_SHORT,
                                            new boolean[]{true});
                                }
                            } else {
                                ToastUtil.show(HciApplication.getInstance(), "没有新版本可以更新！", Toast.LENGTH_SHORT,
                                        new boolean[]{true});
                            }
                        } catch (Exception e) {
                            ToastUtil.show(HciApplication.getInstance(), "没有新版本可以更新！", Toast.LENGTH_SHORT,
                                    new boolean[]{true});
                            Log.e("BaseFragment", "appVersionCheck Exception:" + e.toString());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtil.show(HciApplication.getInstance(), "没有新版本可以更新！", Toast.LENGTH_SHORT,
                                new boolean[]{true});
                    }
                });
    }

    /**
     * 三方平台点击
     */
    public void handleCocoTarget(String tpl, String url, String title) {
        if (lastClickTime > 0 && (lastClickTime + 1000) >= System.currentTimeMillis()){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!PageUtil.isFragmentLogin(this, 17)) {
            return;
        }
        // Diamond and bean top-ups open immediately without needing a coco binding.
        if ("coco_diamonds".equals(tpl)) {      //钻石充值
            Map<String, String> attrs = new HashMap<>();
            attrs.put("user_item", "diamond_gain");
            PageUtil.openFragment(this, 17, new MessageFragmentEvent(18), true);
            return;
        } else if ("cc_beans_top_up".equals(tpl)) {       //彩豆充值
            Intent intent = new Intent(getContext(), BeansRechargeActivity.class);
            intent.putExtra("title", title);
            startActivity(intent);
            return;
        }
        // Every other target needs the binding, so a pending retry reloads it first and the tap
        // does nothing else.
        if (cocoRetryPending) {
            loadCocoNav();
            return;
        }
        if ("1".equals(UserPrefs.getInstance().get("cocoBound", ""))) {
            // "cc_sports" opens a native activity; other bound targets first fetch a login URL
            // through openCocoPage.
            if ("cc_sports".equals(tpl)) {
                Intent intent = new Intent(getContext(), CocoMainTempActivity.class);
                startActivity(intent);
            } else {
                openCocoPage(tpl, url, title);
            }
        } else {
            showBindCocoDialog();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so their callbacks stop writing into
        // views that are being torn down.
        HttpManager.getInstance().cancelRequest(UserFragment.this);
    }

    /**
     * 三方平台选项点击
     */
    private void openCocoPage(String tpl, String url, String title) {
        // Fetches a login URL for tpl behind a cancelable loading dialog; on "200" the returned
        // URL with the nav url appended, e.g. A + B, opens in X5CocoActivity, otherwise the server
        // message is toasted.
        CocoDetailsReq params = new CocoDetailsReq();
        params.setTpl(tpl);
        HttpManager.getInstance().requestWithDialog(getContext(),
                R.string.load_pay,
                true,
                true,
                this,
                ApiUrls.COCO_LOGIN,
                params,
                CocoLoginResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        CocoLoginResp resp = (CocoLoginResp) result;
                        if (resp != null && "200".equals(resp.getStatus()) && resp.getData() != null) {
                            Intent intent = new Intent(UserFragment.this.getContext(), X5CocoActivity.class);
                            intent.putExtra("url", resp.getData().getUrl() + url);
                            intent.putExtra("type", "thirdParty");
                            intent.putExtra("title", title);
                            startActivity(intent);
                        } else {
                            ToastUtil.show(HciApplication.getInstance(), resp.getMsg(), Toast.LENGTH_SHORT, new boolean[]{true});
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Network failures show a fixed message regardless of errCode.
                        ToastUtil.show(HciApplication.getInstance(), "网络请求失败", Toast.LENGTH_SHORT, new boolean[]{true});
                    }
                });
    }

    @Subscribe
    public void onCocoItemClickEvent(CocoClickEvent event) {
        // Routes CocoClickEvent posts into handleCocoTarget, so they get the same throttle, login
        // and binding checks as direct taps.
        handleCocoTarget(event.getTpl(), event.getUrl(), event.getTitle());
    }
}
