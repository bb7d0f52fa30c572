/*
 * Shows a web page inside an X5 WebView as a pop-up fragment, picking one of two title bars and
 * the page address from a JSON argument. Page scripts call the JsPopInterface bridge, which mostly
 * turns requests into EventBus events. onMessageEvent handles MessageEvent codes only while this
 * fragment is the top fragment, and navigates, reloads or replaces the page. X5PopWebChromeClient
 * switches between the loading indicator and the page as progress changes, and decides whether the
 * share button shows and which share type applies. Sharing runs a page script, then shareApiAsync
 * fetches a share link, then a share popup opens.
 */
package me.zalverel.module.x5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.obsalor.JPushManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.ShareApi;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.user.task.agent.AgentInvitePopupWindow;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.TaskShareTask;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5PopFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code handed to the login screen by hLogin; onActivityResult reloads the page
     * whatever code comes back.
     */
    public final int x5Request = 1;
    private String TAG = "PopFragment";
    private View view;
    private String style;
    private String title;
    private String url;
    private LinearLayout llTitle;
    private X5WebView mWebView;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private TextView tvAttention;
    private LinearLayout llLoading;
    private ImageView loading;
    private View viewRoot;
    private View viewShare;
    private View VTitle;
    private ImageView imgBack;
    private ViewGroup mViewParent;
    /**
     * Time of the last accepted hPush call, -1 until the first one; hPush uses it to ignore
     * repeats within 500 ms.
     */
    protected long itemClickTime = -1L;
    /**
     * Bound to the looper of the thread that constructs the fragment; bridge methods post work
     * through it instead of touching views directly.
     */
    final Handler handler = new Handler();

    public static X5PopFragment newInstance() {
        return new X5PopFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code falls into default, so returning from the login screen or any other
        // activity reloads the page so it picks up the new state.
        switch (requestCode) {
            default:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_x5pop, container, false);
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);

        llLoading = view.findViewById(R.id.ll_loading);
        loading = view.findViewById(R.id.loading);
        viewShare = view.findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        view.findViewById(R.id.img_back_competition).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_title);
        tvAttention = view.findViewById(R.id.tv_attention);

        tvAttention.setOnClickListener(this);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);

        rlTitle = view.findViewById(R.id.rl_title);
        llTitle = view.findViewById(R.id.ll_title);
        VTitle = view.findViewById(R.id.title);
        viewRoot = view.findViewById(R.id.viewRoot);
        mViewParent = view.findViewById(R.id.x5_pop);

        // The web view is created in code and placed in the x5_pop container rather than declared
        // in the layout.
        mWebView = initX5(getContext());

        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach JsPopInterface through this name; its methods are called from script,
        // so most of them post events instead of changing views themselves.
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        // Must run after the views above are looked up, because load toggles the title bars and
        // sets the title text.
        load();
        return view;
    }

    /**
     * json参数：title：标题、location：url、style：样式<br />
     * 如果style为default，则显示ll_title，如果为其它值，则显示rl_title
     */
    private void load() {
        // Reads the JSON passed in the arguments under "json"; style, title and location fill the
        // fields that onMessageEvent, the share task and the chrome client read later.
        String json = getArguments().getString("json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            style = jsonObject.optString("style");
            title = jsonObject.optString("title");
            url = jsonObject.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the exact value "default" shows ll_title; any other value, including an empty
        // string when the key is absent, shows rl_title.
        switch (style) {
            case "default":
                llTitle.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.GONE);
                break;
            default:
                llTitle.setVisibility(View.GONE);
                rlTitle.setVisibility(View.VISIBLE);
                break;
        }

        // The diamond status page gets a white title bar with a black back icon and black title
        // text.
        if (url.contains("user/diamond?status")){
            VTitle.setBackgroundColor(getResources().getColor(R.color.white));
            imgBack.setImageResource(R.drawable.back_black);
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }

        if (mWebView != null) {
            // Three address forms: trade completion paths are appended straight to baseUrl, the
            // privacy route maps to a fixed external page, and everything else becomes a hash
            // route, e.g. "/user/mynews" loads baseUrl + "/#/user/mynews".
            if (url.contains("completion?trade=")) {
                mWebView.loadUrl(baseUrl + url);
            } else if (url.equals("user/details/privacyagree")){
                mWebView.loadUrl("https://www.sample-site.example/privacy.html");
            } else {
                mWebView.loadUrl(baseUrl + "/#" + url);
            }
            // Drops earlier history so that canGoBack in onClick reflects only navigation inside
            // this page.
            mWebView.clearHistory();
        }
        // An empty title keeps whatever text the layout gives tv_title.
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The web view is detached from its parent before it is destroyed.
            mViewParent.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroyView();
        // Unregistering before the posts below means this instance does not receive its own
        // MessageEvent(5).
        EventBus.getDefault().unregister(this);

        // Closing the news page sends MessageUserEvent(2); every close then sends MessageEvent(5),
        // which the next top fragment of this class treats as a reload.
        if (url.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(2));
        }

        EventBus.getDefault().post(new MessageEvent(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back buttons step back through the page's history first and pop the fragment
            // only when there is nothing to go back to.
            case R.id.img_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;

            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            // Refresh and diagnose both just reload the current page.
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                mWebView.reload();
                break;
            case R.id.viewShare:
                share();
                break;
        }
    }

    private ShareModel shareMAModel;
    private AgentInvitePopupWindow invitePopupWindow;

    private void showMAWindow() {
        // The invite link is loaded lazily: on first use a toast shows, InviteUrlAsync fetches the
        // link, and its callback stores it and calls this method again, which then reaches the
        // popup code. The isAdded check drops the result if the fragment has been detached
        // meanwhile.
        if (TextUtils.isEmpty(inviteUrl)) {
            ToastUtil.show(HciApplication.getAppContext(), R.string.agent_loading, 0, true);
            new InviteUrlAsync(getActivity()) {
                @Override
                protected void onInviteUrl(String url) {
                    if (!isAdded()) {
                        return;
                    }
                    inviteUrl = url;
                    showMAWindow();
                }
            }.execute();
            return;
        }
        // The popup is built once and reused, so its share model keeps the inviteUrl that was set
        // when it was first created.
        if (invitePopupWindow == null) {
            shareMAModel = ShareModel.create(getString(R.string.invitation_title), getString(R.string.invitation_subtitle), "", inviteUrl);
            //底部invitePopupWindow
            invitePopupWindow = new AgentInvitePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ShareListener(shareMAModel) {
                @Override
                public void shareStarted() {

                }

                @Override
                public void onComplete(Object response) {

                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int i) {

                }
            });
        }
        invitePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

   private String inviteUrl;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only the last fragment in the activity's manager reacts. With fragments [Home, popup A,
        // popup B], only B handles the event, so stacked instances do not all navigate at once.
        List list = getActivity().getSupportFragmentManager().getFragments();
        if (list.size() == 0 || list.get(list.size() - 1) != X5PopFragment.this) {
            return;
        }
        JSONObject jsonObject;
        switch (messageEvent.event) {
            // Code 0 goes back one page when the history allows two steps back, otherwise it loads
            // the launcher route.
            case 0:
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case 1:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            // Code 2 comes from hGoBack and always loads the launcher route.
            case 2:
                mWebView.loadUrl(baseUrl + "/#/launcher");
                break;
            // Code 3 replaces the page with the JSON in the event, sets the title bar as load
            // does, and clears history; any diamond route is forced to status=5.
            case 3:
                try {
                    jsonObject = new JSONObject(messageEvent.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    if (!"".equals(style) && "default".equals(style)) {
                        llTitle.setVisibility(View.VISIBLE);
                        rlTitle.setVisibility(View.GONE);
                    } else {
                        llTitle.setVisibility(View.GONE);
                        rlTitle.setVisibility(View.VISIBLE);
                    }

                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(baseUrl + "/#" + url);
                        }
                        LogUtil.log(TAG, baseUrl + "/#" + url);
                        mWebView.clearHistory();
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Code 4 comes from hReplace; it does the same as code 3 but uses postUrl with no body
            // and keeps the history.
            case 4:
                try {
                    jsonObject = new JSONObject(messageEvent.data);
                    style = jsonObject.optString("style");
                    title = jsonObject.optString("title");
                    url = jsonObject.optString("location");
                    if (!"".equals(style) && "default".equals(style)) {
                        llTitle.setVisibility(View.VISIBLE);
                        rlTitle.setVisibility(View.GONE);
                    } else {
                        llTitle.setVisibility(View.GONE);
                        rlTitle.setVisibility(View.VISIBLE);
                    }

                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.postUrl(baseUrl + "/#" + url, null);
                        }
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Code 5, sent when another popup closes, reloads only when it carries no data.
                if (TextUtils.isEmpty(messageEvent.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            // Code 6 comes from hGetUserInfo, so the user info is pushed to the page from this
            // main-thread handler rather than from the bridge call.
            case 6:
                if (mWebView != null) {
                    HciActivity.pushUserInfoToWeb(mWebView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享按钮
     */
    private void share() {
        // Asks the page for its share data by running its share function; an empty result ends the
        // share without a request.
        mWebView.evaluateJavascript("window.Globals.share()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    new shareApiAsync(value).execute();
                }
            }
        });
    }

    /**
     * Filled by shareApiAsync in the background and used by showShareWindow; the share listener
     * captures the model that exists when the popup is created.
     */
    ShareModel shareModel;
    SharePopupWindow mSharePopupWindow;
    /**
     * 分享转发任务的分享类型
     * 1-专家推荐
     * 3-新闻详情
     */
    int shareType;

    /**
     * Shows a loading dialog with the share_init text while it parses the page's share data and
     * asks the server for a share link.
     */
    class shareApiAsync extends LoadDialogTask {
        String shareResultStr;
        boolean dataException = false;

        shareApiAsync(String shareResultStr) {
            super(X5PopFragment.this.getContext(), R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            int shareId;
            String shareType, title, subtitle;
            try {
                // The value from evaluateJavascript arrives as a quoted JSON string with escaped
                // quotes. For "{\"shareId\":7}" the first replace gives "{"shareId":7}", and
                // removing the quote before { and after } leaves {"shareId":7}.
                JSONObject shareResultJO = new JSONObject(shareResultStr.replace("\\\"", "\"").replace("\\\\\"", "\\\"").replace("\"{", "{").replace("}\"", "}"));
                title = shareResultJO.optString("sharetitle");
                shareId = shareResultJO.optInt("shareId");
                shareType = shareResultJO.optString("shareType");
                subtitle = "";
                // News detail pages get a fixed subtitle, expert plan pages get a formatted title
                // and subtitle, and all other pages share with an empty subtitle.
                if (url.contains("/informaDetail?articleId=")) {
                    subtitle = HciApplication.getAppContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    title = HciApplication.getAppContext().getString(R.string.expertShareTitle, title);
                    subtitle = HciApplication.getAppContext().getString(R.string.expertShareContent);
                }
                shareModel = ShareModel.create(title, subtitle, null, null);
            } catch (JSONException e) {
                // A parse failure sets dataException, so onPostExecute returns without showing
                // anything.
                dataException = true;
                return null;
            }
            // The request uses the stored uid and token, each an empty string when nothing is
            // stored.
            ShareReq info = new ShareReq(UserPrefs.getInstance().get("uid", "") + "", UserPrefs.getInstance().get("token", "") + "", shareId + "", shareType);
            return ShareApi.getInstance().list(info);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (dataException) {
                return;
            }
            if (result == null) {
                return;
            }
            // On success the link from data.Url goes into the model, and the popup is discarded so
            // a new one is built around the updated model.
            if ((boolean) result.get("status")) {
                HashMap<Object, Object> dataMap = (HashMap<Object, Object>) result.get("data");
                String shareURL = (String) dataMap.get("Url");
                shareModel.setUrl(shareURL);
                mSharePopupWindow = null;
                showShareWindow();
            }
        }
    }

    private void showShareWindow() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ShareListener(shareModel) {
                @Override
                public void shareStarted() {
                }

                @Override
                public void onComplete(Object response) {
                    //分享任务完成回调
                    new TaskShareTask(shareType).execute();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void sharePrepare(int i) {
                }
            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void rotateAnimation() {
        // Returns when the fragment has no context, because loading the animation resource needs
        // one.
        if (getContext() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(animation);
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        /**
         * Holds the fragment through a weak reference for the loading and web view fields it
         * toggles.
         */
        private WeakReference<X5PopFragment> weakReference;

        public X5PopWebChromeClient(X5PopFragment contextFragment) {
            this.weakReference = new WeakReference<>(contextFragment);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            X5PopFragment contextFragment = weakReference.get();
            // Below 100 the page is hidden behind the loading indicator; at 100 the page shows and
            // the indicator stops.
            if (newProgress < 100) {
                contextFragment.mWebView.setVisibility(View.GONE);
                contextFragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoading(loading, true);
            } else {
                DialogUtil.setLoading(loading, false);
                contextFragment.mWebView.setVisibility(View.VISIBLE);
                contextFragment.llLoading.setVisibility(View.GONE);
                contextFragment.loading.clearAnimation();
                // The share button appears only on news or expert detail pages, and shareType is
                // set to match so the share task later reports the right type.
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = 3;
                    } else {
                        shareType = 1;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }
    }

    public class JsPopInterface {

        @JavascriptInterface
        public boolean hGoBack() {
            // Sends code 2, which makes the top popup load the launcher route.
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        @JavascriptInterface
        public boolean hGo(final int index) {
            // Pops this fragment, then sends CurrentFragmentEvent(index) 500 ms later so the event
            // comes after the asynchronous pop has run.
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);
            return true;
        }


        @JavascriptInterface
        public boolean hReplace(String json) {
            // Sends code 4 so the top popup replaces its page with the given JSON.
            EventBus.getDefault().post(new MessageEvent(4, json));
            return false;
        }

        @JavascriptInterface
        public boolean hPush(String json) {
            // Ignores calls within 500 ms of the last accepted one: after a call at 10000 ms, one
            // at 10400 is dropped and one at 10600 goes through.
            if ((itemClickTime > 0) && ((itemClickTime + 500) >= System.currentTimeMillis())) {
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            try {
                JSONObject jsonObject = new JSONObject(json);
                String URL = jsonObject.optString("location");
                String tit = jsonObject.optString("title");
                // Pushing the location already shown just reloads it.
                if (url.equals(URL)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                    return false;
                }
                //判断跳转命令
                if (URL.contains("match/recorddetail?id=")) {
                    String orderSn = URL.substring(URL.indexOf("=") + 1);
                    JSONObject params = new JSONObject();
                    params.put("orderSn", orderSn);
                    params.put("newEditionApi", false);
                    EventBus.getDefault().post(new MessageFragmentEvent(8, params));
                } else if (URL.contains("user/diamond")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(18));
                } else if (URL.contains("/task/disciple") || tit.equals("我的师徒")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(70));
                } else if (URL.contains("/task/taskranking") || tit.equals("排行榜")) {
                    EventBus.getDefault().post(new MessageFragmentEvent(74));
                } else if (URL.contains("/task/invitationMA") || tit.equals("邀请师徒")) {
                    // The invite popup is built through the handler rather than inside the script
                    // call.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMAWindow();
                        }
                    });
                } else {
                    // Any other route passes the original JSON on unchanged with code 3.
                    EventBus.getDefault().post(new MessageFragmentEvent(3, json));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String json) {
            LogUtil.log(TAG, json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws when a key is missing, so one absent field drops the whole
                // event; status is always sent as "0".
                JSONObject rawData = jsonObject.getJSONObject("args");
                JSONObject params = new JSONObject();
                //这些传回来的都是string类型
                params.put("leagueName", rawData.getString("leagueName"));
                params.put("openTime", rawData.getString("openTime"));
                params.put("status", "0");
                params.put("homeName", rawData.getString("homeName"));
                params.put("homeLogo", rawData.getString("homeLogo"));
                params.put("awayName", rawData.getString("awayName"));
                params.put("awayLogo", rawData.getString("awayLogo"));
                String competitionId = jsonObject.getJSONObject("location").getString("search");
                // The competition id is the text after the first '=' in location.search, e.g.
                // "?id=42" gives "42".
                competitionId = competitionId.substring(competitionId.indexOf('=') + 1);
                params.put("competitionId", competitionId);
                params.put("homeScore", rawData.getString("homeScore"));
                params.put("awayScore", rawData.getString("awayScore"));
                EventBus.getDefault().post(new MessageFragmentEvent(7, params));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @JavascriptInterface
        //调用用户登录模块完成对用户的登录操作
        public void hLogin() {
            // Opens the login screen with x5Request; when it returns, onActivityResult reloads the
            // page.
            LoginUtil.showLoginWindowFragment(X5PopFragment.this, x5Request);
        }

        @JavascriptInterface
        //获取当前用户信息，异步传递给Javascript，调用 window.Native.hPostMsg('ON_USERINFO_CHANGE', json);
        public void hGetUserInfo() {
            LogUtil.log(TAG, "hGetUserInfo");
            // Sends code 6 so the top popup pushes the user info to the page.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        //获取Javascript该传递的用户信息数据，并把用户信息存于K/V存储
        public void hSetUserInfo(String json) {
            LogUtil.log(TAG, "hSetUserInfo");
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                return;
            }
            UserPrefs userPrefs = UserPrefs.getInstance();
            String nickname = "";
            String token = "";
            String uid = "";
            try {
                // If parsing fails, all three values stay empty and are stored as empty strings.
                JSONObject jsonObject = new JSONObject(json);
                nickname = jsonObject.optString("nickname");
                token = jsonObject.optString("token");
                uid = jsonObject.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userPrefs.put("nickname",nickname);
            userPrefs.put("token",token);
            userPrefs.put("uid",uid);
            // The push alias is set to the uid just stored, even when that uid is empty.
            JPushManager.getInstance().setAlias(HciApplication.getAppContext(),uid);
        }

        @JavascriptInterface
        public String hGetVersion() {
            // Returns the application's deviceInfo string to the page.
            return HciApplication.deviceInfo;
        }

        @JavascriptInterface
        public void hPay(String json) {
        }
    }
}
