/*
 * MainActivity hosts the app's main fragment container and routes navigation requests from across
 * the app. On first resume it chooses between IndexFragment and MiIndexFragment, using the channel
 * meta-data, the stored "isPass" flag, or a remote version list that a worker thread fetches and
 * VersionHandler applies on the main thread. It also starts background runnables that gather user
 * data over the network and post MessageFragmentEvent back to this activity. onEventMainThread
 * maps each event code to an activity launch or a fragment added to the back stack. prefStore,
 * pendingLocation and the one-shot flags are shared by these paths.
 */
package me.zalverel.hci;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.obsalor.JPushManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.zalverel.api.Layer;
import me.zalverel.api.TaskApi;
import me.zalverel.api.TaskInterface;
import me.zalverel.api.User;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.NewsFragmentEvent;
import me.zalverel.bean.req.MoneyBallParams;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.AccountDetailsBean;
import me.zalverel.bean.resp.H5UriDataBean;
import me.zalverel.bean.resp.MessageListBean;
import me.zalverel.bean.resp.MsgCenterResp;
import me.zalverel.bean.resp.MsgListParams;
import me.zalverel.bean.resp.UpdateVersionResp;
import me.zalverel.bean.resp.VersionCheckResp;
import me.zalverel.helper.WebHelper;
import me.zalverel.module.adweb.AdWebActivity;
import me.zalverel.module.check.MiIndexFragment;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.MatchMainFragment;
import me.zalverel.module.guess.soccer.SoccerMainActivity;
import me.zalverel.module.guess.soccer.exchange.ExchangeConfirmFragment;
import me.zalverel.module.guess.soccer.exchange.ExchangeMainActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.main.IndexFragment;
import me.zalverel.module.news.expert.allScheme.AllSchemeActivity;
import me.zalverel.module.news.expert.center.ExpertCenterActivity;
import me.zalverel.module.news.expert.list.ExpertMainListActivity;
import me.zalverel.module.news.expert.schemeDetail.ExpertSchemeDetailActivity;
import me.zalverel.module.news.live.LiveRoomActivity;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.newsDetail.NewsDetailActivity;
import me.zalverel.module.pay.PayStatusActivity;
import me.zalverel.module.pay.X5PayFragment;
import me.zalverel.module.pay.X5llPayFragment;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.pop.loginSign.NewLoginSignFragment;
import me.zalverel.module.pop.newGuessAward.NewGuessAwardFragment;
import me.zalverel.module.pop.newRegister.NewRegisterFragment;
import me.zalverel.module.popup.message.UnreadMessageDialog;
import me.zalverel.module.popup.sign.SignInDialog;
import me.zalverel.module.popup.update.UpdateVersionDialogFragment;
import me.zalverel.module.search.SearchFragment;
import me.zalverel.module.search.SearchResultFragment;
import me.zalverel.module.store.goodsDetail.GoodsDetailActivity;
import me.zalverel.module.store.goodsDetail.goodsComfirm.GoodsConfirmFragment;
import me.zalverel.module.user.aboutUs.AboutUsActivity;
import me.zalverel.module.user.account.AccountDetailActivity;
import me.zalverel.module.user.account.DiamondDetailItemFragment;
import me.zalverel.module.user.account.GoldbeansDetailItemFragment;
import me.zalverel.module.user.coupon.CouponMainActivity;
import me.zalverel.module.user.message.MessageDetailItemFragment;
import me.zalverel.module.user.message.MsgCenterActivity;
import me.zalverel.module.user.myguess.MyGuessMainActivity;
import me.zalverel.module.user.myguess.guessDetail.MyGuessDetailActivity;
import me.zalverel.module.user.myorder.MyOrderMainActivity;
import me.zalverel.module.user.myorder.orderdetail.MyOrderDetailActivity;
import me.zalverel.module.user.personalSetting.PersonalSettingActivity;
import me.zalverel.module.user.personalSetting.password.ModifyPasswordFragment;
import me.zalverel.module.user.recharge.RechargeActivity;
import me.zalverel.module.user.recharge.RechargeFragment;
import me.zalverel.module.user.schemepop.SchemePopActivity;
import me.zalverel.module.user.task.TaskMainActivity;
import me.zalverel.module.user.task.agent.AgentFaceFragment;
import me.zalverel.module.user.task.agent.AgentMainFragment;
import me.zalverel.module.user.task.agent.AgentRankingFragment;
import me.zalverel.module.user.task.agent.AgentRuleFragment;
import me.zalverel.module.user.task.agent.X5AgentFragment;
import me.zalverel.module.x5.X5CocoActivity;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.task.AuthTokenTask;
import me.zalverel.task.FragmentEventTask;
import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.SystemUtil;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PermissionUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends HciActivity {

    /**
     * Set to this in onCreate. The checkAppVersion callback uses it to read the local version code
     * and casts it back to MainActivity to reach the fragment manager.
     */
    Context activityContext;
    /**
     * Static so the static VersionHandler can write "isPass" into it. It is null until onCreate
     * assigns it. The "isPass" boolean it stores decides which fragment fills the main container
     * on later launches.
     */
    private static UserPrefs prefStore;
    boolean startupFlag = true;
    /**
     * One-shot guard so setupChannelAndMain runs on the first onResume only, not each time the
     * activity returns to the foreground.
     */
    boolean channelCheckPending = true;
    /**
     * One-shot guard for the permission requests, upgrade checks, token task, background threads
     * and delayed version check in onResume.
     */
    boolean initPending = true;

    private String tag = "MainActivity";
    /**
     * Location of the last web page opened through event 3, 16 or 75, or through a "news" deep
     * link. dispatchKeyEvent checks it on back for "user/usersetting" and then resets it to empty,
     * so an empty string means nothing is pending.
     */
    private String pendingLocation = "";
    /**
     * Built during construction on the main thread, so the Handler is bound to the main looper.
     * fetchVersionList's worker thread sends the downloaded list here.
     */
    private VersionHandler versionHandler = new VersionHandler(this);
    /**
     * Static and holding only a WeakReference, so a queued message does not keep a destroyed
     * activity alive. handleMessage simply drops the message once the activity is gone.
     */
    private static class VersionHandler extends Handler {

        private String logTag = "MainActivity";
        private final WeakReference<MainActivity> activityRef;

        public VersionHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the raw response body from fetchVersionList. msg.what is not
            // checked.
            String strfromjson = (String) msg.obj;
            MainActivity activity = activityRef.get();
            // When the activity has been collected nothing is parsed or committed, and "isPass"
            // stays unchanged.
            if (activity == null) {
                return;
            }
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Set before any replace is queued so that the replace uses the slide animations.
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
            try {
                // Expects a JSON array of objects, each with "version" and "isPass". Example with
                // deviceInfo "b": [{"version":"a","isPass":false},{"version":"b","isPass":true}].
                // At i=0 there is no match and it is not the last index, so the loop continues. At
                // i=1 it matches, stores true, queues IndexFragment and breaks. With deviceInfo
                // "c", i=1 fails to match and is the last index, so the check fragment is shown.
                JSONArray versionList = new JSONArray(strfromjson);
                LogUtil.log("", versionList.toString());
                for (int i = 0; i < versionList.length(); i++) {
                    JSONObject version = versionList.getJSONObject(i);
                    // Only the first matching entry counts because of the break. A missing
                    // "version" or "isPass" key throws JSONException, which the catch turns into
                    // the check fragment.
                    if (version.getString("version").equals(HciApplication.deviceInfo)) {
                        // Persisting the result lets setupChannelAndMain skip the network fetch on
                        // later launches once it is true.
                        prefStore.put("isPass", version.getBoolean("isPass"));
                        if (version.getBoolean("isPass")) {
                            transaction.replace(R.id.main_container, IndexFragment.newInstance());
                        } else {
                            showCheckFragment(transaction);
                        }
                        break;
                    } else if (i == versionList.length() - 1) {
                        showCheckFragment(transaction);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed or non-array body falls back to the check fragment.
                showCheckFragment(transaction);
            }
            // The message can arrive after onSaveInstanceState. A plain commit would then throw
            // IllegalStateException, while commitAllowingStateLoss lets the change go through.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Created on the main thread, so checkVersionTask and uriDataTask both run on the main thread
     * when their delays expire.
     */
    Handler uiHandler = new Handler();

    /**
     * Posted by postVersionCheck with a one-second delay from the first onResume.
     */
    Runnable checkVersionTask = new Runnable() {
        @Override
        public void run() {
            checkAppVersion();
        }
    };

    /**
     * Posted once from onCreate. onNewIntent calls handleUriData directly with no delay.
     */
    Runnable uriDataTask = new Runnable() {
        @Override
        public void run() {
            handleUriData();
        }
    };

    /**
     * Both values are wall-clock milliseconds. Starting at 0 means the first back press always
     * differs by far more than 2000 ms, so it shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0L;
    private long currentBackPressTime = 0L;

    /**
     * Run on a new thread from onResume (only when "isPass" is true) and from event 23, because
     * Noob and HotMatches are blocking network calls. On success it posts event 24, which
     * onEventMainThread shows as NewRegisterFragment with a fade.
     */
    Runnable hotMatchTask = new Runnable() {

        @Override
        public void run() {
            try {
                // An empty uid ends the task without posting anything, so users without a stored
                // uid never see the popup.
                UserReq param = new UserReq((String) UserPrefs.getInstance().get("uid", ""), (String) UserPrefs.getInstance().get("token", ""));
                if (TextUtils.isEmpty(param.getUid())) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                // A null map from Noob ends the task silently, and so does an empty HotMatches
                // result below.
                HashMap<String, Object> userBeans = Layer.getInstance().Noob(param);
                if (null == userBeans) {
                    return;
                }
                String tsJson = TaskInterface.getInstance().HotMatches(param);
                if (TextUtils.isEmpty(tsJson)) {
                    return;
                }
                // wait until two seconds have passed since the requests started
                long delay = 2000 - System.currentTimeMillis() + startTime;
                // Worked example: if both calls took 700 ms, delay is 2000 - 700 = 1300 and the
                // thread sleeps that long. If they took 2500 ms, delay is -500 and there is no
                // sleep.
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                // These keys become fragment arguments through jsonToBundle. hotMatchData stays a
                // JSON string. Any exception in this runnable, including a cast failure or an
                // interrupted sleep, is swallowed and no event is posted.
                JSONObject obj = new JSONObject();
                obj.put("totalBeans", userBeans.get("totalBeans"));
                obj.put("giveGold", userBeans.get("beans"));
                obj.put("hotMatchData", tsJson);
                // Posted from the worker thread. The subscriber is declared with ThreadMode.MAIN,
                // so EventBus delivers it on the main thread where fragment transactions are
                // allowed.
                EventBus.getDefault().post(new MessageFragmentEvent(24, obj));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Started only by event 61. It needs a wallet, a non-empty sign-in list and hot match data,
     * all fetched on this thread, before it posts event 31, which becomes NewLoginSignFragment.
     */
    Runnable walletSignTask = new Runnable() {

        @Override
        public void run() {
            try {
                UserReq param = new UserReq((String) UserPrefs.getInstance().get("uid", ""), (String) UserPrefs.getInstance().get("token", ""));
                if (TextUtils.isEmpty(param.getUid())) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                HashMap<String, Object> userBeans = User.getInstance().getWallet(param);
                // "status" must be Boolean true. If the key is absent, unboxing null throws, and
                // the outer catch ends the task with no event.
                if (null == userBeans || !(Boolean) userBeans.get("status")) {
                    return;
                }
                // Index 1 of the returned array must hold the sign-in list. A null array, a length
                // under 2 or a null slot stops here.
                Object[] tasks = TaskApi.getInstance().getTaskSigninBar(param);
                if (null == tasks || tasks.length < 2 || null == tasks[1]) {
                    return;
                }
                List taskSignInfoList = (List) tasks[1];
                if (null == taskSignInfoList || 0 == taskSignInfoList.size()) {
                    return;
                }
                String tsJson = TaskInterface.getInstance().HotMatches(param);
                if (TextUtils.isEmpty(tsJson)) {
                    return;
                }
                // wait until two seconds have passed since the requests started
                long delay = 2000 - System.currentTimeMillis() + startTime;
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                JSONObject obj = new JSONObject();
                // The wallet map nests the bean count under "data", unlike hotMatchTask, which
                // reads "totalBeans" from the top level.
                obj.put("totalBeans", ((HashMap) userBeans.get("data")).get("goldBeans"));
                obj.put("hotMatchData", tsJson);
                // The list is serialized to a JSON string so that jsonToBundle, which only copies
                // String, Boolean, Integer and Double values, keeps it.
                obj.put("loginSignList", GsonImpl.get().toJson(taskSignInfoList));
                EventBus.getDefault().post(new MessageFragmentEvent(31, obj));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Started from onResume and event 23. It posts event 35 with totals from guessNotice, and the
     * handler shows NewGuessAwardFragment with a fade.
     */
    Runnable guessNoticeTask = new Runnable() {

        @Override
        public void run() {
            try {
                UserReq param = new UserReq((String) UserPrefs.getInstance().get("uid", ""), (String) UserPrefs.getInstance().get("token", ""));
                if (TextUtils.isEmpty(param.getUid())) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                HashMap<String, Object> userBeans = User.getInstance().guessNotice(param);
                if (null == userBeans) {
                    return;
                }
                String tsJson = TaskInterface.getInstance().HotMatches(param);
                if (TextUtils.isEmpty(tsJson)) {
                    return;
                }
                // wait until two seconds have passed since the requests started
                long delay = 2000 - System.currentTimeMillis() + startTime;
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                JSONObject obj = new JSONObject();
                obj.put("totalBeans", userBeans.get("totalBeans"));
                obj.put("totalWinGuess", userBeans.get("totalWinGuess"));
                obj.put("totalWinBeans", userBeans.get("totalWinBeans"));
                obj.put("hotMatchData", tsJson);
                EventBus.getDefault().post(new MessageFragmentEvent(35, obj));
            } catch (Exception e) {
            }
        }
    };

    /**
     * Created in onCreate, then released and set to null in onDestroy. Nothing else here calls it.
     */
    WebHelper webHelper;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        activityContext = this;
        getConfigurationInfo();
        loadUnreadMessages();
        overridePendingTransition(0, 0);
        // From here on, the static prefStore is usable by onResume, setupChannelAndMain and
        // VersionHandler, all of which run after onCreate.
        prefStore = UserPrefs.getInstance();
        // The WebView is never added to the layout and is not kept in a field. It loads the user
        // page off screen, and its client hands the finished page to pushUserInfoToWeb.
        WebView x5WebView = new WebView(this);
        webHelper = new WebHelper();
        x5WebView.getSettings().setJavaScriptEnabled(true);
        x5WebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache, stored under the app's cache directory
        // set just below.
        x5WebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        x5WebView.getSettings().setAppCachePath(appCachePath);
        x5WebView.getSettings().setAllowFileAccess(true);
        x5WebView.getSettings().setAppCacheEnabled(true);
        //init WebViewClient
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                //用户信息推送
                pushUserInfoToWeb(webView);
            }
        });
        // Target is AppConfig.H5_URL with the hash route "/#/user/my" appended.
        x5WebView.loadUrl(AppConfig.H5_URL + "/#/user/my");
        setNavigationBarStatusBarTranslucent(this);
        //外链参数处理：等首页和资讯导航起来，视频外链才翻得到资讯页
        uiHandler.postDelayed(uriDataTask, 1000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //应用运行时打开的外链
        setIntent(intent);
        handleUriData();
    }

    /**
     * Requests page "1" of the message list with 20 per page. It keeps announcements and notices
     * that pass the add filter and shows UnreadMessageDialog only when at least one survives.
     */
    private void loadUnreadMessages() {
        MsgListParams msgListParams = new MsgListParams(new UserReq(), "1");
        msgListParams.setPage_size("20");
        HttpManager.getInstance().request(this, ApiUrls.MSG_LIST, msgListParams, MsgCenterResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                MsgCenterResp msgCenterResp = (MsgCenterResp) response;
                if (null != msgCenterResp) {
                    if (null != msgCenterResp.getData()) {
                        List<MessageListBean> messageListBeanList = new ArrayList<>();
                        MsgCenterResp.DataBean dataBean = msgCenterResp.getData();
                        // Announcements go into the list before notices. Null or empty lists are
                        // skipped.
                        if (null != dataBean.getAnnounce_list() && dataBean.getAnnounce_list().size() > 0) {
                            for (MessageListBean messageListBean : dataBean.getAnnounce_list()) {
                                add(messageListBeanList, messageListBean);
                            }
                        }
                        if (null != dataBean.getNotice_list() && dataBean.getNotice_list().size() > 0) {
                            for (MessageListBean messageListBean : dataBean.getNotice_list()) {
                                add(messageListBeanList, messageListBean);
                            }
                        }
                        // When no message passes the filter, no dialog appears.
                        if (messageListBeanList.size() > 0) {
                            UnreadMessageDialog unreadMsgFragment = new UnreadMessageDialog();
                            Bundle data = new Bundle();
                            // The ArrayList is Serializable, so the cast holds and the dialog
                            // receives the list under "msgList".
                            data.putSerializable("msgList", (Serializable) messageListBeanList);
                            unreadMsgFragment.setArguments(data);
                            unreadMsgFragment.show(getSupportFragmentManager(), "unreadMsg");
                        }
                    }
                }
            }

            // keeps messages with status "0" and style "1"
            private void add(List<MessageListBean> messageListBeanList, MessageListBean messageListBean) {
                if ("0".equals(messageListBean.getStatus()) && "1".equals(messageListBean.getStyle())) {
                    messageListBeanList.add(messageListBean);
                }
            }

            // A failed request is ignored and shows nothing.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


    /**
     * Reads the "uriData" extra, URL-decodes everything after the first '?', and parses the JSON
     * starting at the first '{'. For example, a value ending in
     * "?p=%7B%22page%22%3A%22live%22%2C%22id%22%3A%227%22%7D" decodes to
     * p={"page":"live","id":"7"} and opens LiveRoomActivity with roomId "7". When there is no '{',
     * substring(-1) throws, and the catch below ignores the link.
     */
    private void handleUriData() {
        String uriData = getIntent().getStringExtra("uriData");
        if (!TextUtils.isEmpty(uriData)) {
            try {
                // A link without a query carries no page data, so there is nothing to open.
                if (!uriData.contains("?")) return;
                String uriParameter = URLDecoder.decode(uriData.substring(uriData.indexOf("?") + 1), "UTF-8");
                String jsonString = uriParameter.substring(uriParameter.indexOf("{"));
                Gson gson = new Gson();
                H5UriDataBean uriDataBean = gson.fromJson(jsonString, H5UriDataBean.class);
                // A missing or empty "page" means no navigation.
                if (null == uriDataBean || TextUtils.isEmpty(uriDataBean.getPage())) return;
                switch (uriDataBean.getPage()) {
                    case "news":
                        JSONObject data = new JSONObject();
                        // Builds the same JSON shape that event 3 passes to X5PopActivity and
                        // records the location so the back-key check can see it.
                        data.put("location", "/informaDetail?articleId=" + uriDataBean.getId());
                        data.put("title", "");
                        data.put("style", "default");
                        data.put("shareTitle", uriDataBean.getTitle());
                        data.put("shareContent", HciApplication.getAppContext().getString(R.string.newsDetailsShareContent));
                        pendingLocation = data.getString("location");
                        Intent x5PopIntent = new Intent(this, X5PopActivity.class);
                        x5PopIntent.putExtra("json", data.toString());
                        startActivity(x5PopIntent);
                        break;
                    case "live":
                        Intent intent = new Intent(this, LiveRoomActivity.class);
                        intent.putExtra("roomId", uriDataBean.getId());
                        intent.putExtra("tpl", uriDataBean.getTpl());
                        startActivity(intent);
                        break;
                    case "match":
                        Intent guessOrMatchIntent = new Intent(this, MatchDetailNewEditionActivity.class);
                        guessOrMatchIntent.putExtra("competitionId", uriDataBean.getId());
                        startActivity(guessOrMatchIntent);
                        break;
                    case "expert":
                        Intent expertIntent = new Intent(this, ExpertSchemeDetailActivity.class);
                        // The id must be numeric. Otherwise parseInt throws NumberFormatException,
                        // the catch swallows it, and no activity starts.
                        expertIntent.putExtra("articleId", Integer.parseInt(uriDataBean.getId()));
                        startActivity(expertIntent);
                        break;
                    case "video":
                        // No activity is started. Only NewsFragmentEvent subscribers react, so
                        // they must already be registered when this runs.
                        EventBus.getDefault().post(new NewsFragmentEvent(1));
                        break;
                    // "guess" and any unknown page do nothing.
                    case "guess":
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes push when it was stopped, and otherwise pairs with the JPushInterface.onPause
        // call in onPause.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.onResume(this);
        }
        // Cleared before the call so that setupChannelAndMain runs only once per activity
        // instance.
        if (channelCheckPending) {
            channelCheckPending = false;
            setupChannelAndMain();
        }
        if (initPending) {
            // The two permission requests use codes 200 and 300, which onRequestPermissionsResult
            // matches.
            requestStoragePermission();
            requestPhoneStatePermission();
            Beta.checkUpgrade(false, false);
            initPending = false;
            new AuthTokenTask().execute();
            // For the listed channels, setupChannelAndMain has just stored true synchronously, so
            // these threads start on the first resume. On the remote-list path, VersionHandler
            // writes "isPass" later, so this check sees the value saved by an earlier launch.
            if ((boolean) prefStore.get("isPass", false)) {
                Thread anotherThread = new Thread(hotMatchTask);
                anotherThread.start();
                Thread walletSignThread = new Thread(guessNoticeTask);
                walletSignThread.start();
                Thread guessNoticeThread = new Thread(newTaskSignRun);
                guessNoticeThread.start();
                new FragmentEventTask().execute();
            }
            // The server version check runs one second later through uiHandler.
            postVersionCheck();
        }
        // Runs on every resume, binding whatever uid is stored, which is the empty string when
        // none is saved.
        JPushManager.getInstance().bindUser(this, UserPrefs.getInstance().get("uid", "").toString());
    }

    private void postVersionCheck() {
        uiHandler.postDelayed(checkVersionTask, 1000);
    }

    /**
     * Reads the JPUSH_CHANNEL meta-data, maps it through HciApplication.channelIdFor and sends it
     * as app_id. If the package lookup fails, app_id stays "".
     */
    private void checkAppVersion() {
        MoneyBallParams moneyBallParams = new MoneyBallParams();
        String channel = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("JPUSH_CHANNEL");
            channel = HciApplication.channelIdFor(channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        moneyBallParams.setApp_id(channel);
        HttpManager.getInstance().request(this, ApiUrls.VERSION_CHECK, moneyBallParams, VersionCheckResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                try {
                    VersionCheckResp result = (VersionCheckResp) response;
                    Log.d("appVersionCheck", result.toString());
                    // Only the string status "200" is examined further. A null status or null data
                    // throws inside the try, and the catch falls back to Beta.checkUpgrade.
                    if (result.getStatus().equals("200")) {
                        String version_code = result.getData().getVersion_code();
                        int localCode = SystemUtil.getVersionCode(activityContext);
                        // Example: a local code of 15 and a server "17" give 15 < 17, so the
                        // update dialog appears. A server "15" falls through to Beta.checkUpgrade.
                        // A non-numeric code throws and takes the catch path.
                        if (localCode < Integer.valueOf(version_code)) {
                            UpdateVersionDialogFragment updateVersionDialogFragment = new UpdateVersionDialogFragment();
                            Bundle fgData = new Bundle();
                            // The dialog expects UpdateVersionResp.DataBean under "updateBean", so
                            // the VersionCheckResp fields are copied over one by one.
                            UpdateVersionResp.DataBean dataBean = new UpdateVersionResp.DataBean();
                            dataBean.setBundleId(result.getData().getBundle_id());
                            dataBean.setMsg(result.getData().getMsg());
                            dataBean.setSize(result.getData().getSize());
                            dataBean.setUpdateUrl(result.getData().getUrl());
                            dataBean.setVersion(result.getData().getVersion());
                            dataBean.setVersionCode(result.getData().getVersion_code());
                            fgData.putSerializable("updateBean", dataBean);
                            updateVersionDialogFragment.setArguments(fgData);
                            updateVersionDialogFragment.show(((MainActivity) activityContext).getSupportFragmentManager(), "updateVersion");
                        } else {
                            // Each path that shows no dialog, including failure and non-200
                            // status, ends in Beta.checkUpgrade(false, false).
                            Beta.checkUpgrade(false, false);
                        }
                    } else {
                        Beta.checkUpgrade(false, false);
                    }
                } catch (Exception e) {
                    Beta.checkUpgrade(false, false);
                    Log.e(tag, "appVersionCheck Exception:" + e.toString());
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Beta.checkUpgrade(false, false);
            }
        });
    }

    private void setupChannelAndMain() {
        // these channels open the main fragment without the remote version list
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // A missing UMENG_CHANNEL key yields "channel_default", which is one of the channels
            // that skip the remote list.
            String channel = appInfo.metaData.getString("UMENG_CHANNEL", "channel_default");
            if ("channel_default".equals(channel) || "yingyongbao".equals(channel) || "spmtest".equals(channel)) {
                // Storing true here also lets the background threads in onResume start right after
                // this call returns.
                prefStore.put("isPass", true);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_container, IndexFragment.newInstance());
                // A plain commit is used because this runs from onResume, when state has been
                // restored.
                transaction.commit();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no stored value, false is read and the remote list decides.
        boolean isPass = (boolean) prefStore.get("isPass", false);
        if (isPass) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_container, IndexFragment.newInstance());
            transaction.commit();
        } else {
            // The request runs asynchronously, so the container keeps its current content until
            // VersionHandler or the failure path commits a fragment.
            fetchVersionList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the JPushInterface.onResume call in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy.
        webHelper.release();
        webHelper = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (KeyEvent.ACTION_DOWN == event.getAction()) {
                // While video is full screen, back only asks the player to exit full screen.
                // Returning without calling super skips the default back handling for this press.
                if (VodPlayHelper.getInstance().isFullScreen()) {
                    EventBus.getDefault().post(new VodEvent(VodEvent.EVod.EXIT_FULL));
                    return false;
                }
                int entry = getSupportFragmentManager().getBackStackEntryCount();
                // With an empty back stack, a two-press exit applies. Example: a press at t=10000
                // with last=0 differs by more than 2000, so the toast shows and last=10000. A
                // press at t=11500 differs by 1500, so the activity finishes. A press at t=13000
                // instead would show the toast again.
                if (entry <= 0) {
                    currentBackPressTime = System.currentTimeMillis();
                    if (currentBackPressTime - lastBackPressTime > 2000) {
                        Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = currentBackPressTime;
                    } else {
                        finish();
                    }
                    return true;
                } else {
                    // With entries present, back pops the top added fragment instead of leaving
                    // the activity.
                    getSupportFragmentManager().popBackStack();
                }
                // Restores the main status bar color that event 71 changed when it showed
                // AgentMainFragment.
                if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AgentMainFragment) {
                    StatusBarUtil.setColor(this, R.color.colorStatusMain);
                }
                // A settings page opened through pendingLocation gets MessageUserEvent(4) on back.
                // The location is then reset so the event fires only once.
                if (pendingLocation.contains("user/usersetting")) {
                    EventBus.getDefault().post(new MessageUserEvent(4));
                }
                pendingLocation = "";
            }
            // Key-up for back is consumed so that super never sees a lone up event.
            if (KeyEvent.ACTION_UP == event.getAction()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Dispatcher for MessageFragmentEvent, delivered on the main thread. Depending on the code it
     * reads event.data (a string), event.jsonObj or event.index. The transaction and Bundle are
     * created for every event, and cases that never commit simply discard the transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFragmentEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        switch (event.event) {
            // Pops the top fragment and, like the back key, resets the status bar color when
            // AgentMainFragment is reported in the container.
            case 0:
                getSupportFragmentManager().popBackStack();
                if ((getSupportFragmentManager().findFragmentById(R.id.main_container)) instanceof AgentMainFragment) {
                    StatusBarUtil.setColor(this, R.color.colorStatusMain);
                }
                break;
            case 2:
            case 4:
                break;
            // event.data must be a JSON string with "location". If parsing fails, pendingLocation
            // stays as it was, but X5PopActivity still starts with the raw data.
            case 3:
                JSONObject obj = null;
                try {
                    obj = new JSONObject(event.data);
                    pendingLocation = obj.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MainActivity.this, X5PopActivity.class);
                intent.putExtra("json", event.data);
                MainActivity.this.startActivity(intent);
                break;
            case 6:
                // Every key of jsonObj with a supported type becomes a fragment argument through
                // jsonToBundle.
                JSONObject popupParams = event.jsonObj;
                BetInputResultFragment popupFragment = new BetInputResultFragment();
                jsonToBundle(popupParams, data);
                popupFragment.setArguments(data);
                showFadeFragment(transaction, popupFragment);
                break;
            case 7:
                try {
                    JSONObject param = event.jsonObj;
                    // A missing "sportFid" defaults to "1" and opens soccer detail. "2" opens
                    // electronic detail, and any other value opens nothing. The else branch only
                    // runs when the key exists, so get does not throw for a missing key there.
                    if (param.optString("sportFid", "1").equals("1")) {
                        Intent soccerDetailIntent = new Intent(MainActivity.this, MatchDetailNewEditionActivity.class);
                        jsonToIntent(param, soccerDetailIntent);
                        MainActivity.this.startActivity(soccerDetailIntent);
                    } else if (param.get("sportFid").toString().equals("2")) {
                        Intent electronicDetailIntent = new Intent(MainActivity.this, ElectronicMatchDetailNewEditionActivity.class);
                        jsonToIntent(param, electronicDetailIntent);
                        MainActivity.this.startActivity(electronicDetailIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                JSONObject paramsj = event.jsonObj;
                Intent xblogIntent = new Intent(MainActivity.this, MyGuessDetailActivity.class);
                jsonToIntent(paramsj, xblogIntent);
                MainActivity.this.startActivity(xblogIntent);
                break;
            case 9:
                showFragment(transaction, new SearchFragment());
                break;
            case 10:
                // openAccountDetail starts an activity and leaves the transaction unused.
                JSONObject paramsObj = event.jsonObj;
                openAccountDetail(transaction, paramsObj);
                break;
            case 11:
                // event.data must be JSON that GsonImpl can map to AccountDetailsBean.accountInfo.
                replaceWithAccountFragment(transaction, event.data, new DiamondDetailItemFragment());
                break;
            case 12:
                replaceWithAccountFragment(transaction, event.data, new GoldbeansDetailItemFragment());
                break;
            case 13:
                Intent personalSettingIntent = new Intent(MainActivity.this, PersonalSettingActivity.class);
                startActivity(personalSettingIntent);
                break;
            case 14:
                showFragment(transaction, new ModifyPasswordFragment());
                break;
            case 15:
                Intent myGuessIntent = new Intent(MainActivity.this, MyGuessMainActivity.class);
                startActivity(myGuessIntent);
                break;
            case 16:
                JSONObject buyDetailParams = null;
                try {
                    // Same shape as case 3, but the page opens as X5PayFragment inside this
                    // activity's container and goes on the back stack.
                    buyDetailParams = new JSONObject(event.data);
                    pendingLocation = buyDetailParams.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                X5PayFragment x5PayFragment = X5PayFragment.newInstance();
                data.putString("json", event.data);
                x5PayFragment.setArguments(data);
                showFragment(transaction, x5PayFragment);
                break;
            case 17:
                startActivity(new Intent(this, SchemePopActivity.class));
                break;
            case 18:
                Intent urlsIntent = new Intent(this, RechargeActivity.class);
                startActivity(urlsIntent);
                break;
            case 19:
                startActivity(new Intent(this, PersonalSettingActivity.class));
                break;
            case 20:
                SearchResultFragment matchCardFg = new SearchResultFragment();
                // event.data is passed as the raw search keywords.
                data.putString("keywords", event.data);
                matchCardFg.setArguments(data);
                showFragment(transaction, matchCardFg);
                break;
            case 21:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case 22:
                Intent newsDetailIntent = new Intent(this, NewsDetailActivity.class);
                newsDetailIntent.putExtra("articleid", event.data);
                this.startActivity(newsDetailIntent);
                break;
            case 23:
                // Reruns the data tasks and rebinds push with the uid stored now. No "isPass"
                // check is made here, unlike onResume.
                Thread hotThread = new Thread(hotMatchTask);
                hotThread.start();
                Thread guessThread = new Thread(guessNoticeTask);
                guessThread.start();
                JPushManager.getInstance().bindUser(this, UserPrefs.getInstance().get("uid", "").toString());
                break;
            case 24:
                JSONObject hotParams = event.jsonObj;
                NewRegisterFragment mTaskBean = new NewRegisterFragment();
                jsonToBundle(hotParams, data);
                mTaskBean.setArguments(data);
                showFadeFragment(transaction, mTaskBean);
                break;
            case 25:
                try {
                    Intent applePayIntent = new Intent(MainActivity.this, PayStatusActivity.class);
                    JSONObject applePayJson = event.jsonObj;
                    jsonToIntent(applePayJson, applePayIntent);
                    MainActivity.this.startActivity(applePayIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 26:
                Intent myOrderIntent = new Intent(this, MyOrderMainActivity.class);
                startActivity(myOrderIntent);
                break;
            case 28:
                X5llPayFragment x5PayWebFragment = new X5llPayFragment();
                // event.data is passed as the page URL.
                data.putString("url", event.data);
                x5PayWebFragment.setArguments(data);
                showFragment(transaction, x5PayWebFragment);
                break;
            case 29:
            case 30:
            case 33:
                break;
            case 31:
                JSONObject loginParams = event.jsonObj;
                NewLoginSignFragment taskLogin = new NewLoginSignFragment();
                jsonToBundle(loginParams, data);
                taskLogin.setArguments(data);
                showFadeFragment(transaction, taskLogin);
                break;
            case 32:
                JSONObject signParams = event.jsonObj;
                SignInDialog signInDialog = new SignInDialog();
                jsonToBundle(signParams, data);
                signInDialog.setArguments(data);
                // Shown as a dialog, so it is not added to the main container or the back stack.
                signInDialog.show(getSupportFragmentManager(), "loginSign");
                break;
            case 35: //赛果通知
                JSONObject resultParams = event.jsonObj;
                NewGuessAwardFragment taskResult = new NewGuessAwardFragment();
                jsonToBundle(resultParams, data);
                taskResult.setArguments(data);
                showFadeFragment(transaction, taskResult);
                break;
            case 36:
                startActivity(new Intent(this, MsgCenterActivity.class));
                break;
            case 37:
                MessageDetailItemFragment messageBeanFragment = new MessageDetailItemFragment();
                data.putString("messageId", event.data);
                messageBeanFragment.setArguments(data);
                showFragment(transaction, messageBeanFragment);
                break;
            case 50:
                showFragment(transaction, new RechargeFragment());
                break;
            case 55:
                Intent expertListIntent = new Intent(this, ExpertMainListActivity.class);
                startActivity(expertListIntent);
                break;
            case 56:
                Intent expertCenterIntent = new Intent(this, ExpertCenterActivity.class);
                // Cases 56 and 57 pass event.index rather than event.data as the id.
                expertCenterIntent.putExtra("expertId", event.index);
                startActivity(expertCenterIntent);
                break;
            case 57:
                Intent schemeDetailIntent = new Intent(this, ExpertSchemeDetailActivity.class);
                schemeDetailIntent.putExtra("articleId", event.index);
                startActivity(schemeDetailIntent);
                break;
            case 58:
                showFragment(transaction, new MatchMainFragment());
                break;
            case 59:
                Intent intent01 = new Intent(this, ExchangeMainActivity.class);
                startActivity(intent01);
                break;
            case 61:
                // walletSignTask posts event 31 when it succeeds, so this leads to case 31 below.
                Thread agentGoldThread = new Thread(walletSignTask);
                agentGoldThread.start();
                break;
            case 70:
                break;
            case 71:
                showFragment(transaction, new AgentMainFragment());
                // Case 0 and the back key restore colorStatusMain when this fragment is reported
                // in the container.
                StatusBarUtil.setColor(this, R.color.color_1A1A1A);
                break;
            case 72:
                showFadeFragment(transaction, new AgentRuleFragment());
                break;
            case 73://邀请码填写
                AgentFaceFragment buf = new AgentFaceFragment();
                // event.data is passed under "httpInviteCode".
                data.putString("httpInviteCode", event.data);
                buf.setArguments(data);
                showFragment(transaction, buf);
                break;
            case 74:
                showFragment(transaction, new AgentRankingFragment());
                break;
            case 75:
                JSONObject newPageParams = null;
                try {
                    newPageParams = new JSONObject(event.data);
                    pendingLocation = newPageParams.getString("location");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                X5AgentFragment agentGuideFragment = new X5AgentFragment();
                data.putString("json", event.data);
                agentGuideFragment.setArguments(data);
                showFragment(transaction, agentGuideFragment);
                break;
            case 77:
                Intent adIntent = new Intent(this, AdWebActivity.class);
                adIntent.putExtra("json", event.data);
                this.startActivity(adIntent);
                break;
            case 78:
                try {
                    Intent gsIntent = new Intent(this, GoodsDetailActivity.class);
                    // Any missing or mistyped key throws JSONException before startActivity, so
                    // nothing opens.
                    gsIntent.putExtra("goodsId", event.jsonObj.getInt("goodsId"));
                    gsIntent.putExtra("title", event.jsonObj.getString("title"));
                    gsIntent.putExtra("goodsType", event.jsonObj.getInt("goodsType"));
                    gsIntent.putExtra("beans", event.jsonObj.getString("beans"));
                    gsIntent.putExtra("price", event.jsonObj.getString("price"));
                    gsIntent.putExtra("priceStr", event.jsonObj.getString("priceStr"));
                    this.startActivity(gsIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 79:
                try {
                    GoodsConfirmFragment goodsConfirm = new GoodsConfirmFragment();
                    // All five keys are required. Missing one throws before showFragment, so
                    // nothing is added.
                    data.putInt("goodsId", event.jsonObj.getInt("goodsId"));
                    data.putString("beans", event.jsonObj.getString("beans"));
                    data.putString("goodsName", event.jsonObj.getString("goodsName"));
                    data.putString("price", event.jsonObj.getString("price"));
                    data.putInt("goodsType", event.jsonObj.getInt("goodsType"));
                    goodsConfirm.setArguments(data);
                    showFragment(transaction, goodsConfirm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                ExchangeConfirmFragment exchangeRecord = new ExchangeConfirmFragment();
                data.putString("id", event.data);
                exchangeRecord.setArguments(data);
                showFragment(transaction, exchangeRecord);
                break;
            case 104:
                startActivity(new Intent(this, TaskMainActivity.class));
                break;
            case 109://优惠券列表
                startActivity(new Intent(this, CouponMainActivity.class));
                break;
            case 110:
                startActivity(new Intent(this, AllSchemeActivity.class));
                break;
            case 111:
                Intent newsSoccerIntent = new Intent(this, SoccerMainActivity.class);
                newsSoccerIntent.putExtra("index", event.index);
                MainActivity.this.startActivity(newsSoccerIntent);
                break;
            case 112:
                Intent cocoIntent = new Intent(this, X5CocoActivity.class);
                try {
                    JSONObject cocoJson = new JSONObject(event.data);
                    // "location" and "title" are required. "game" is optional and becomes "" when
                    // absent.
                    cocoIntent.putExtra("url", cocoJson.getString("location"));
                    cocoIntent.putExtra("title", cocoJson.getString("title"));
                    cocoIntent.putExtra("type", cocoJson.optString("game"));
                    startActivity(cocoIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 119:
                Intent liveIntent = new Intent(this, LiveRoomActivity.class);
                try {
                    // If a key is missing, the catch skips the remaining extras but the live room
                    // still starts.
                    liveIntent.putExtra("roomId", event.jsonObj.getString("roomId"));
                    liveIntent.putExtra("tpl", event.jsonObj.getString("tpl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(liveIntent);
                break;
            case 555:
                try {
                    Intent orderDetailIntent = new Intent(this, MyOrderDetailActivity.class);
                    // event.data is passed unparsed as orderId.
                    orderDetailIntent.putExtra("orderId", event.data);
                    startActivity(orderDetailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies only String, Boolean, Integer and Double values. Longs, nested objects, arrays and
     * JSON null are skipped. Example: {"a":"x","b":true,"c":3,"d":1.5,"e":[1]} gives four bundle
     * entries, and "e" is dropped. Existing keys in target with the same name are overwritten.
     */
    public void jsonToBundle(JSONObject object, Bundle target) {
        Iterator<String> objKeys = object.keys();
        while (objKeys.hasNext()) {
            String key = objKeys.next();
            if (object.opt(key) instanceof String) {
                target.putString(key, object.optString(key));
            } else if (object.opt(key) instanceof Boolean) {
                target.putBoolean(key, object.optBoolean(key));
            } else if (object.opt(key) instanceof Integer) {
                target.putInt(key, object.optInt(key));
            } else if (object.opt(key) instanceof Double) {
                target.putDouble(key, object.optDouble(key));
            }
        }
    }

    /**
     * Same type filter as jsonToBundle, applied to intent extras, so the two stay consistent for
     * popups and activities.
     */
    public void jsonToIntent(JSONObject object, Intent target) {
        Iterator<String> objKeys = object.keys();
        while (objKeys.hasNext()) {
            String key = objKeys.next();
            if (object.opt(key) instanceof String) {
                target.putExtra(key, object.optString(key));
            } else if (object.opt(key) instanceof Boolean) {
                target.putExtra(key, object.optBoolean(key));
            } else if (object.opt(key) instanceof Integer) {
                target.putExtra(key, object.optInt(key));
            } else if (object.opt(key) instanceof Double) {
                target.putExtra(key, object.optDouble(key));
            }
        }
    }

    /**
     * The transaction parameter is not used. A missing "position" becomes 0 and a missing
     * "balance" becomes "".
     */
    protected void openAccountDetail(FragmentTransaction transaction, JSONObject paramsObj) {
        Intent accountIntent = new Intent(MainActivity.this, AccountDetailActivity.class);
        accountIntent.putExtra("position", paramsObj.optInt("position"));
        accountIntent.putExtra("balance", paramsObj.optString("balance"));
        MainActivity.this.startActivity(accountIntent);
    }

    /**
     * Adds the fragment on top of the container and pushes it to the back stack, in its own Bundle
     * rather than the caller's. If the JSON does not parse, Gson's result is stored as is.
     */
    protected void replaceWithAccountFragment(FragmentTransaction transaction, String json, Fragment accountFragment) {
        Bundle data = new Bundle();
        data.putSerializable("accountInfo",
                GsonImpl.get().toObject(json, AccountDetailsBean.accountInfo.class));
        accountFragment.setArguments(data);
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.main_container, accountFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Adds on top of the current content instead of replacing it, so the back key or event 0
     * reveals the fragment below. Slide animations apply in both directions.
     */
    protected void showFragment(FragmentTransaction transaction, Fragment someFragment) {
        transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
        transaction.add(R.id.main_container, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same add-and-back-stack flow as showFragment, with alpha animations for popups.
     */
    protected void showFadeFragment(FragmentTransaction transaction, Fragment someFragment) {
        transaction.setCustomAnimations(R.anim.plugin_image_push_alpha_in, R.anim.plugin_image_push_alpha_out, R.anim.plugin_image_push_alpha_in, R.anim.plugin_image_push_alpha_out);
        transaction.add(R.id.main_container, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Runs the GET on a new thread because network access is blocked on the main thread. The body
     * goes to versionHandler on success. On any failure, MiIndexFragment is shown from the UI
     * thread.
     */
    private void fetchVersionList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    URL url = new URL(AppConfig.VERSION_LIST_URL);
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    InputStream is = con.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String s;
                    StringBuilder sb = new StringBuilder();
                    // readLine strips line terminators, so the lines are joined without newlines.
                    // JSON parsing is unaffected.
                    while ((s = br.readLine()) != null) {
                        sb.append(s);
                    }
                    con.disconnect();
                    is.close();
                    br.close();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = sb.toString();
                    // versionHandler is bound to the main looper, so handleMessage and its
                    // fragment commit run on the main thread.
                    versionHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                            showCheckFragment(transaction);
                            // The failure can land after state is saved, hence
                            // commitAllowingStateLoss, as in VersionHandler.
                            transaction.commitAllowingStateLoss();
                        }
                    });
                } finally {
                    // Disconnects on both success and failure.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Static so the static VersionHandler can call it. It only queues a replace, and each caller
     * commits.
     */
    private static void showCheckFragment(FragmentTransaction transaction) {
        transaction.replace(R.id.main_container, MiIndexFragment.newInstance());
    }

    /**
     * Request code 300 is matched in onRequestPermissionsResult, which takes no action for it.
     */
    private void requestPhoneStatePermission() {
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtil.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 300);
        }
    }

    private void requestStoragePermission() {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asks only on API 23 and above, where runtime permissions exist. Request code 200 routes
        // the answer to the denial toast.
        if (PackageManager.PERMISSION_GRANTED != permissionCheck && Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Only the first result is checked because a single permission was requested. Null
                // or empty results show nothing.
                if (grantResults != null && grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(HciApplication.getAppContext(), R.string.WriteExternalStorageDeniedPrompt, Toast.LENGTH_SHORT, new boolean[]{true});
                }
                break;
            case 300:
                break;
            default:
                // Codes other than 200 and 300 go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
