/*
 * Hosts a web page inside a fragment, choosing its address from the "json" argument, and hides the
 * page behind a spinning loader while load progress is below 100. Script in the page calls back
 * through the bridge registered as "hnavs", and most bridge calls post EventBus events instead of
 * touching views directly. onMessageEvent then handles them on the main thread, but only when this
 * fragment is last in the fragment manager's list. Tapping share runs window.Globals.share() in
 * the page, turns its result into a ShareModel and fetches a share link before showing the share
 * popup, while MainDataAsync fetches the invite link that the invite popup needs. Registration
 * with EventBus happens in onCreateView and is undone in onDestroyView, so the two must stay
 * paired.
 */
package me.zalverel.module.user.task.agent;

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
import android.widget.TextView;

import com.google.webviewlocalserver.WebViewLocalServer;
import com.obsalor.TagAliasOperatorHelper;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.share.ThirdUIListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import me.zalverel.api.InvitationApi;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.MessageEvent;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.MessageUserEvent;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class X5AgentFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout llLoading;
    private ImageView loading;
    private ImageView imgBack;
    private X5WebView mWebView;
    private WebViewLocalServer assetServer;
    private TextView tvTitle;
    private View view;
    /**
     * Current page location, taken from the "location" key of the argument JSON or of a case 3 or
     * 4 event; the share parser, the progress client, hPush and onDestroyView all read it.
     */
    private String url;
    public final int x5AgentRequest = 0x02;
    private ViewGroup mViewParent;
    private String title;
    private View viewRoot;
    private View viewShare;
    /**
     * Built in the background by shareApiAsync and given its link in that task's onPostExecute;
     * the share popup's listener is created with whatever model is current at that moment.
     */
    ShareModel shareModel;
    private ShareModel shareMAModel;
    private AgentInvitePopupWindow invitePopupWindow;
    private String style;
    private LinearLayout llLoadError;
    private View VTitle;
    private LinearLayout llTitle;
    private Handler mHandler;
    /**
     * Set back to null before each share so the popup is rebuilt around the newest shareModel
     * rather than the one captured first.
     */
    SharePopupWindow mSharePopupWindow;
    /**
     * Set by the progress client from the page type and passed to TaskShareAsync when a share
     * completes.
     */
    int shareType;
    private String TAG = "PopFragment";
    /**
     * Time of the last accepted hPush call; -1 until the first one, which keeps the 500 ms check
     * from rejecting the first call.
     */
    protected long itemClickTime = -1L;
    /**
     * Bridge methods use this handler to run web view and popup work on the thread that created
     * the fragment rather than on the caller's thread.
     */
    final Handler handler = new Handler();
    /**
     * Stays null until MainDataAsync succeeds; until then showMAWindow shows a loading toast
     * instead of the popup.
     */
    private String inviteUrl;

    public X5AgentFragment() {
        // Required empty public constructor
    }


    /**
     * 创建
     */
    public static X5AgentFragment newInstance() {
        X5AgentFragment fragment = new X5AgentFragment();
        return fragment;
    }

    /**
     * Reloads on every result, whatever the request or result code, so the page re-reads any state
     * changed by the activity that returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_x5pop_agent, container, false);
        // Each registration must be matched by the unregister in onDestroyView; EventBus throws if
        // the same subscriber registers twice.
        EventBus.getDefault().register(this);
        llLoading = view.findViewById(R.id.ll_loading);
        loading = view.findViewById(R.id.loading);

        viewShare = view.findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);

        imgBack = view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        llLoadError = view.findViewById(R.id.llLoadError);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);
        llTitle = view.findViewById(R.id.ll_title);
        VTitle = view.findViewById(R.id.title);
        viewRoot = view.findViewById(R.id.viewRoot);
        mViewParent = view.findViewById(R.id.x5_pop);
        // The web view is created, attached, given the bridge and the progress client before
        // load() runs, so the first page already sees "hnavs" and reports progress.
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JsPopInterface(), "hnavs");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        load();

        // Runs alongside the page load; its only effect is filling inviteUrl.
        new MainDataAsync().execute();

        return view;
    }

    /**
     * optString returns "" for missing keys. Routing: a location containing "completion?trade=" is
     * appended to baseUrl as is, the exact "user/details/privacyagree" opens a fixed privacy page,
     * and anything else becomes a hash route, e.g. "/task/home" loads baseUrl + "/#/task/home".
     */
    private void load() {
        //加载数据
        String json = getArguments().getString("json");
        try {
            JSONObject object = new JSONObject(json);
            style = object.optString("style");
            title = object.optString("title");
            url = object.optString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        llTitle.setVisibility(View.VISIBLE);
        // The diamond status page gets a light title bar: white background, black back icon and
        // black title text.
        if (url.contains("user/diamond?status")) {
            VTitle.setBackgroundColor(getResources().getColor(R.color.white));
            imgBack.setImageResource(R.drawable.back_black);
            tvTitle.setTextColor(Color.parseColor("#000000"));
        }
        if (mWebView != null) {
            if (url.contains("completion?trade=")) {
                mWebView.loadUrl(baseUrl + url);
            } else if (url.equals("user/details/privacyagree")) {
                mWebView.loadUrl("https://www.app-site.example/privacy.html");
            } else {
                mWebView.loadUrl(baseUrl + "/#" + url);
            }
            mWebView.clearHistory();
        }

        // An empty title leaves the layout's own title text in place.
        if (!"".equals(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * Unregistering comes before the posts, so this fragment does not handle its own events. The
     * "user/mynews" page also posts MessageUserEvent(2), and event 5 goes to whichever subscriber
     * is now on top, where onMessageEvent-style handlers treat an event without data as a reload.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (url.equals("user/mynews")) {
            EventBus.getDefault().post(new MessageUserEvent(2));
        }
        EventBus.getDefault().post(new MessageEvent(5));
    }


    /**
     * Back first steps through web history and pops the fragment only when there is none; refresh
     * and diagnose both just reload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back: {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            }
            case R.id.btn_refresh:
            case R.id.btn_diagnose: {
                mWebView.reload();
            }
            break;
            case R.id.viewShare:{
                share();
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The popup is built once and reused, so its model keeps the invite link that was current when
     * it was first opened; all its listener callbacks do nothing.
     */
    private void showMAWindow() {
        if(TextUtils.isEmpty(inviteUrl)){
            ToastUtil.show(HciApplication.getContext(), R.string.agent_loading, 0, new boolean[]{true});
            return;
        }
        if(invitePopupWindow == null){
            shareMAModel = ShareModel.newShareModel(getString(R.string.invitation_title),
                    getString(R.string.invitation_subtitle), "",inviteUrl);
            invitePopupWindow = new AgentInvitePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareMAModel) {
                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int shareChannel) {

                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onComplete(Object res) {

                }
            });
        }
        invitePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Fetches the invite data with the stored uid and token; the "" + turns a missing value into
     * an empty string.
     */
    class MainDataAsync extends ApiBaseAsyncTask {


        public MainDataAsync() {
            super(getContext(), -1, true);
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {

            UserReq req = new UserReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "");
            return InvitationApi.getInstance().getMainData(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            // The response is a map with a Boolean "status" and a map "data"; a null response or a
            // false status leaves inviteUrl unchanged.
            if (response == null || !(boolean) response.get("status")) {
                return;
            }
            HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
            inviteUrl = (String) data.get("inviteUrl");
        }
    }

    /**
     * 事件监听
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        List fragments = getFragmentManager().getFragments();
        if (fragments.size() == 0) {
            return;
        }
        Object curFragment = fragments.get(fragments.size() - 1);

        if (curFragment != this) {
            return;
        }
        switch (messageEvent.event) {
            case 0:
                LogUtil.d(TAG, "H_KEY_BACK");

                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(baseUrl + "/#/launcher");
                }
                break;
            case 1:
                getFragmentManager().popBackStack();
                break;
            case 2:
                LogUtil.d(TAG, "H_GO_BACK");

                mWebView.loadUrl(baseUrl + "/#/launcher");
                break;
            case 3: {
                try {
                    JSONObject object = new JSONObject(messageEvent.data);
                    style = object.optString("style");
                    title = object.optString("title");
                    url = object.optString("location");
                    llTitle.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        // Any diamond location, whatever its query, is sent to the fixed status=5
                        // diamond route.
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.loadUrl(baseUrl + "/#" + url);
                        }
                        LogUtil.e(TAG, baseUrl + "/#" + url);
                        mWebView.clearHistory();
                    }

                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Posted by hReplace. It differs from case 3 in two ways: non-diamond pages are opened
            // with postUrl and a null body, and history is kept.
            case 4: {
                try {
                    JSONObject object = new JSONObject(messageEvent.data);
                    style = object.optString("style");
                    title = object.optString("title");
                    url = object.optString("location");
                    llTitle.setVisibility(View.VISIBLE);
                    if (mWebView != null) {
                        if (url.contains("/user/diamond")) {
                            mWebView.loadUrl(baseUrl + "/#/user/diamond?status=5");
                        } else {
                            mWebView.postUrl(baseUrl + "/#" + url, null);
                        }
                        LogUtil.e(TAG, baseUrl + "/#" + url);
                    }
                    if (!"".equals(title)) {
                        tvTitle.setText(title);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 5:
                if (TextUtils.isEmpty(messageEvent.data)) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
                break;
            case 6: {
                if (mWebView != null) {
                    HciActivity.pushUserInfoToWeb(mWebView);
                }
                break;
            }
        }
    }


    /**
     * evaluateJavascript hands back the script's result JSON-encoded, so a returned object string
     * arrives quoted and escaped; shareApiAsync undoes this before parsing. An empty result starts
     * no request.
     */
    private void share() {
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
     * onComplete passes the fragment's int shareType, set by the progress client, to
     * TaskShareAsync; the other callbacks do nothing.
     */
    private void showShareWindow() {

        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {
                @Override
                public void onCancel() {

                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void sharePrepare(int shareChannel) {

                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onComplete(Object res) {
                    new TaskShareAsync(shareType).execute();
                }
            });
        }
        mSharePopupWindow.showAtLocation(viewRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 分享接口
     */
    class shareApiAsync extends ApiBaseAsyncTask {

        String shareResultStr;

        shareApiAsync(String shareResultStr) {
            super(getContext(), R.string.share_init, true, false);
            this.shareResultStr = shareResultStr;
        }

        int shareId;
        /**
         * Holds the page's own share type string for the request. Inside this task it hides the
         * fragment's int shareType, which is the one showShareWindow uses.
         */
        String shareType;
        /**
         * Set when the share JSON cannot be parsed, so onPostExecute returns without touching
         * shareModel.
         */
        boolean dataException = false;

        @Override
        protected HashMap<String, Object> doInBackground(Void... objects) {
            try {
                // These steps unquote the encoded result. Example: "{\"sharetitle\":\"A\"}"
                // wrapped in quotes loses its escapes in step one, and steps three and four strip
                // the outer quotes, leaving {"sharetitle":"A"}. Step two turns a double-escaped
                // quote that step one reduced to \\" back into \", keeping quotes that sit inside
                // values.
                shareResultStr = shareResultStr.replace("\\\"", "\"");
                shareResultStr = shareResultStr.replace("\\\\\"", "\\\"");
                shareResultStr = shareResultStr.replace("\"{", "{");
                shareResultStr = shareResultStr.replace("}\"", "}");
                JSONObject object = new JSONObject(shareResultStr);
                String sharetitle = object.optString("sharetitle");
                shareId = object.optInt("shareId");
                shareType = object.optString("shareType");
                String shareContent = "";
                // News detail pages get a fixed share text, and plan detail pages wrap the title
                // in the expert title format with a fixed text; other pages share with empty
                // content. The link stays null until onPostExecute.
                if (url.contains("/informaDetail?articleId=")) {
                    shareContent = HciApplication.getContext().getString(R.string.newsDetailsShareContent);
                } else if (url.contains("/plandetail?articleId=")) {
                    sharetitle = HciApplication.getContext().getString(R.string.expertShareTitle, sharetitle);
                    shareContent = HciApplication.getContext().getString(R.string.expertShareContent);
                }

                shareModel = ShareModel.newShareModel(sharetitle,
                        shareContent, null, null);
            } catch (JSONException jsonException) {
                dataException = true;
                return null;
            }
            // shareId is 0 when the key is missing, because optInt returns 0 for a missing key.
            return ShareApi.getInstance().list(new ShareReq(SharedPreferencesHelper.getInstance().getData("uid", "") + "",
                    SharedPreferencesHelper.getInstance().getData("token", "") + "", shareId, shareType));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> response) {
            super.onPostExecute(response);
            if (dataException) {
                return;
            }
            if (response == null) {
                return;
            }
            if (!(boolean) response.get("status")) {
                return;
            }
            HashMap<String, Object> data = (HashMap<String, Object>) response.get("data");
            shareModel.setUrl((String) data.get("Url"));
            // Dropping the old popup makes showShareWindow build a new one around the model just
            // completed.
            mSharePopupWindow = null;
            showShareWindow();
        }
    }


    /**
     * Exposed to page script as "hnavs". Only hGo returns true; the other boolean methods return
     * false.
     */
    public class JsPopInterface {

        @JavascriptInterface
        public boolean hGoBack() {
            EventBus.getDefault().post(new MessageEvent(2));
            return false;
        }

        /**
         * popBackStack is asynchronous, so the CurrentFragmentEvent is posted 500 ms later, after
         * the pop has had time to run.
         */
        @JavascriptInterface
        public boolean hGo(final int index) {
            getFragmentManager().popBackStack();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CurrentFragmentEvent(index));
                }
            }, 500);

            return true;
        }

        @JavascriptInterface
        public boolean hReplace(String data) {
            EventBus.getDefault().post(new MessageEvent(4, data));
            return false;
        }

        /**
         * Calls within 500 ms of the last accepted one are dropped. For example, with one accepted
         * at 1000, a call at 1400 is ignored and one at 1501 is handled. The same location as the
         * current url reloads the page. Matching locations or exact titles go to fragment events
         * 70 or 74 or to the invite popup, and everything else is forwarded as
         * MessageFragmentEvent(3) with the original JSON.
         */
        @JavascriptInterface
        public boolean hPush(String data) {

            // Ignore repeated pushes within 500 ms
            if (itemClickTime > 0L && itemClickTime + 500L >= System.currentTimeMillis()) {
                return false;
            }

            itemClickTime = System.currentTimeMillis();

            try {
                JSONObject object = new JSONObject(data);
                String str = object.optString("location");
                // This local title hides the fragment's title field.
                String title = object.optString("title");
                if (url.equals(str)) {
                    if (mWebView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.reload();
                            }
                        });
                    }
                } else {
                    if (str.contains("/task/disciple") || title.equals("我的师徒")) {
                        EventBus.getDefault().post(new MessageFragmentEvent(70));
                    }
                    else if (str.contains("/task/taskranking") || title.equals("排行榜")) {
                        EventBus.getDefault().post(new MessageFragmentEvent(74));
                    }
                    else if (str.contains("/task/invitationMA") || title.equals("邀请师徒")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showMAWindow();
                            }
                        });
                    }else {
                        EventBus.getDefault().post(new MessageFragmentEvent(3, data));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Expects {"location":{"search":...},"args":{...}}. The match id is the text after the
         * first "=", so "?id=42" gives "42", and a search string without "=" is used whole because
         * indexOf returns -1. A missing key read with getString throws, and the activity is then
         * not started; only homeLogo may be absent.
         */
        @JavascriptInterface
        public boolean hPushEx(String data) {
            LogUtil.e(TAG, data);
            try {
                JSONObject object = new JSONObject(data);
                JSONObject location = object.getJSONObject("location");
                String competitionId = location.getString("search");
                competitionId = competitionId.substring(competitionId.indexOf("=") + 1);
                JSONObject args = object.getJSONObject("args");

                Intent intent = new Intent(getContext(), MatchDetailNewEditionActivity.class);
                intent.putExtra("leagueName", args.getString("leagueName"));
                intent.putExtra("openTime", args.getString("openTime"));
                intent.putExtra("status", "0");
                intent.putExtra("homeName", args.getString("homeName"));
                intent.putExtra("homeLogo", args.optString("homeLogo"));
                intent.putExtra("awayName", args.getString("awayName"));
                intent.putExtra("awayLogo", args.getString("awayLogo"));
                intent.putExtra("competitionId", competitionId);
                intent.putExtra("homeScore", args.getString("homeScore"));
                intent.putExtra("awayScore", args.getString("awayScore"));

                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @JavascriptInterface
        public void hLogin() {
            // Opens the login window with this fragment as host and the value 2.
            LoginUtil.showLoginWindowFragment(X5AgentFragment.this, 2);
        }

        @JavascriptInterface
        public void hGetUserInfo() {
            LogUtil.e(TAG, "hGetUserInfo");
            // Goes through event 6 so that pushUserInfoToWeb runs on the main thread.
            EventBus.getDefault().post(new MessageEvent(6));
        }

        @JavascriptInterface
        public void hSetUserInfo(String data) {
            LogUtil.e(TAG, "hSetUserInfo");
            // 只有本站页面可以改写登录信息
            if (!trustedPage) {
                // When trustedPage is false, nothing is stored.
                return;
            }
            // If the JSON fails to parse, the empty defaults are still written, which blanks the
            // stored nickname, token and uid; the uid is then passed to initTag.
            SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
            String nickName = "";
            String token = "";
            String accId = "";
            try {
                JSONObject object = new JSONObject(data);
                nickName = object.optString("nickname");
                token = object.optString("token");
                accId = object.optString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            preferences.putData("nickname", nickName);
            preferences.putData("token", token);
            preferences.putData("uid", accId);
            TagAliasOperatorHelper.getInstance().initTag(HciApplication.getContext(), accId);
        }

        @JavascriptInterface
        public String hGetVersion() {
            return HciApplication.versionCode;
        }

        @JavascriptInterface
        public void hPay(String data){

        }
    }

    /**
     * Does nothing once the fragment has no context. It is called on each progress update below
     * 100, so the animation restarts each time.
     */
    private void rotateAnimation() {

        if (getContext() == null) {
            return;
        }
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(operatingAnim);
    }


    /**
     * Holds the fragment through a weak reference and switches between the spinner and the page as
     * load progress changes.
     */
    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<X5AgentFragment> weakReference;

        public X5PopWebChromeClient(X5AgentFragment fragment1) {
            weakReference = new WeakReference<>(fragment1);
        }

        /**
         * At 100 the page is shown and the url decides the share button: informaDetail pages share
         * as SHARE_NEWS, plandetail pages as SHARE_SCHME, and all other pages hide the button.
         */
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            X5AgentFragment fragment = weakReference.get();
            if (newProgress < 100) {
                fragment.mWebView.setVisibility(View.GONE);
                fragment.llLoading.setVisibility(View.VISIBLE);
                rotateAnimation();
            } else {
                fragment.mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                fragment.loading.clearAnimation();
                if (url.contains("/informaDetail?articleId=") || url.contains("/plandetail?articleId=")) {
                    viewShare.setVisibility(View.VISIBLE);
                    if (url.contains("/informaDetail?articleId=")) {
                        shareType = TaskShareAsync.SHARE_NEWS;
                    } else {
                        shareType = TaskShareAsync.SHARE_SCHME;
                    }
                } else {
                    viewShare.setVisibility(View.GONE);
                }
            }
        }
    }
}
