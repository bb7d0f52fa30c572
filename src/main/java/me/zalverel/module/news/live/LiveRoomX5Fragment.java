/*
 * Shows a live-room web page in an X5 WebView and connects its JavaScript to the app. onCreateView
 * builds the web view, registers a JavaScript object named "live" and a progress-tracking chrome
 * client, then load() reads url, anchorId and roomId from the fragment arguments and opens the
 * url. The chrome client switches between the loading layout and the page as progress changes. The
 * JavaScript methods share one tap timestamp for throttling, check login, and either post EventBus
 * events or change the fans icon passed in through setimgFans. Login prompts use liveRoomRequest,
 * and the matching result posts a "login" message.
 */
package me.zalverel.module.news.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valradex.MQTTMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

import me.zalverel.bean.LiveRoomInfoBean;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.event.LiveRoomX5Event;
import me.zalverel.utils.CacheUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomX5Fragment extends BaseFragment implements View.OnClickListener{

    public static LiveRoomX5Fragment getInstance() {
        return new LiveRoomX5Fragment();
    }

    /**
     * Request code given to PageUtil.isFragmentLogin when a JavaScript call needs a logged-in
     * user; onActivityResult matches on it.
     */
    public final int liveRoomRequest=9;

    private View view;
    private ViewGroup mViewParent;
    private X5WebView mWebView;

    private LinearLayout llLoading;
    private ImageView loading;
    private String url,anchorId;
    private int roomId;
    private LiveRoomInfoBean roomInfo;
    private ImageView imgFans;
    final Handler handler = new Handler();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code, whatever its resultCode, posts an MQTTMessage with
        // topic "login" on the default EventBus.
        if(liveRoomRequest==requestCode){
            MQTTMessage mqttMessage = new MQTTMessage();
            mqttMessage.setTopic("login");
            EventBus.getDefault().post(mqttMessage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_live_room_x5,container,false);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        loading = (ImageView) view.findViewById(R.id.loading);
        view.findViewById(R.id.btn_refresh).setOnClickListener(this);
        view.findViewById(R.id.btn_diagnose).setOnClickListener(this);

        mViewParent = (ViewGroup) view.findViewById(R.id.x5_pop);
        mWebView = initX5(getContext());
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts reach the JsPopInterface methods through the object name "live".
        mWebView.addJavascriptInterface(new JsPopInterface(),"live");
        mWebView.setWebChromeClient(new X5PopWebChromeClient(this));
        // Runs before load(), so the first page request comes after the cache is cleared.
        CacheUtil.getInstance().clearWebAllCache(getContext());
        load();
        return view;
    }

    public X5WebView getWebView(){
        return mWebView;
    }

    public void setimgFans(ImageView img){
        imgFans = img;
    }
    /**
     * Without arguments nothing is loaded. The refresh and diagnose buttons call this too, so they
     * reload the url from the same arguments.
     */
    private void load(){
        Bundle bundle = getArguments();
        if(bundle==null)
            return;
        url = bundle.getString("url");
        anchorId = bundle.getString("anchorId");
        roomId = bundle.getInt("roomId");
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_competition:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            case R.id.btn_refresh:
            case R.id.btn_diagnose:
                load();
                break;
            default:break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so the web view's client does not keep the
     * fragment reachable on its own.
     */
    public class X5PopWebChromeClient extends WebChromeClient {
        private WeakReference<LiveRoomX5Fragment> weakReference;
        public X5PopWebChromeClient(LiveRoomX5Fragment reference) {
            weakReference = new WeakReference<>(reference);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LiveRoomX5Fragment fragment = weakReference.get();
            // Any progress below 100 hides the page and shows the animated loading layout; 100
            // reverses this. For example, 40 shows the spinner and 100 shows the page.
            if(newProgress<100){
                fragment.mWebView.setVisibility(View.GONE);
                fragment.llLoading.setVisibility(View.VISIBLE);
                DialogUtil.setLoadingAnim(loading,true);
            }else{
                DialogUtil.setLoadingAnim(loading,false);
                fragment.mWebView.setVisibility(View.VISIBLE);
                fragment.llLoading.setVisibility(View.GONE);
                fragment.loading.clearAnimation();
                LogUtil.e(view.getUrl());
            }
        }
    }

    /**
     * Time of the last accepted throttled call, shared by show, add and hPushEx; -1 means none
     * yet.
     */
    protected long itemClickTime=-1;

    public class JsPopInterface{
        @JavascriptInterface
        public boolean show(final String flag){
            // Rejects a call within 2000 ms of the last accepted one: with a stamp of 10000, a
            // call at 11500 returns false, and one at 12001 passes. Rejected calls do not move the
            // stamp.
            if(itemClickTime>0&&itemClickTime+2000>= System.currentTimeMillis()){
                return false;
            }
            // The stamp is set before the login check, so a call refused for login still starts a
            // new 2000 ms window.
            itemClickTime = System.currentTimeMillis();
            if(!PageUtil.isFragmentLogin(LiveRoomX5Fragment.this,liveRoomRequest)){
                return false;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(imgFans!=null){
                        if("1".equals(flag))
                            imgFans.setImageResource(R.drawable.attention_2);
                        else if("2".equals(flag))
                            imgFans.setImageResource(R.drawable.attention_1);
                    }
                }
            });
            return false;
        }

        @JavascriptInterface
        public boolean add(String json){
            if(itemClickTime>0&&itemClickTime+2000>= System.currentTimeMillis()){
                return false;
            }
            itemClickTime = System.currentTimeMillis();

            if(!PageUtil.isFragmentLogin(LiveRoomX5Fragment.this,liveRoomRequest)){
                return false;
            }
            // Appends "?anchor_id=" and the anchorId from the arguments to the raw string from the
            // page.
            EventBus.getDefault().post(new LiveRoomX5Event("addImpression",json+"?anchor_id="+anchorId));
            return false;
        }

        @JavascriptInterface
        public boolean guide(String json){
            // Forwarded as "guessGuide" without throttling or a login check.
            EventBus.getDefault().post(new LiveRoomX5Event("guessGuide",json));
            return false;
        }

        @JavascriptInterface
        public boolean hPushEx(String json){
            if(itemClickTime>0&&itemClickTime+2000>= System.currentTimeMillis()){
                return false;
            }
            itemClickTime = System.currentTimeMillis();
            // Checks login by an empty "uid" preference rather than PageUtil, so no login screen
            // is opened and liveRoomRequest is not used.
            if("".equals(SharedPreferencesHelper.getInstance().getData("uid",""))){
                return false;
            }
            LogUtil.e("BaseFragment",json);
            try {
                // Expects an "args" object with the league, time, team and score fields, plus
                // location.search. A missing field throws JSONException, which is caught, so no
                // event is posted.
                JSONObject jsonObject = new JSONObject(json);
                JSONObject argsJson = jsonObject.getJSONObject("args");
                JSONObject data = new JSONObject();
                data.put("leagueName",argsJson.getString("leagueName"));
                data.put("openTime", argsJson.getString("openTime"));
                data.put("status", "0");
                data.put("homeName", argsJson.getString("homeName"));
                data.put("homeLogo", argsJson.getString("homeLogo"));
                data.put("awayName", argsJson.getString("awayName"));
                data.put("awayLogo", argsJson.getString("awayLogo"));
                String getId = jsonObject.getJSONObject("location").getString("search");
                // competitionId is the text after the first '=': "?id=123" gives "123". With no
                // '=' the index is -1 and substring(0) keeps the whole string.
                int index = getId.indexOf('=');
                getId = getId.substring(index+1);
                data.put("competitionId",getId);
                data.put("homeScore", argsJson.getString("homeScore"));
                data.put("awayScore", argsJson.getString("awayScore"));
                // Posts code 7 with the match summary built above, whose status is always "0".
                EventBus.getDefault().post(new MessageFragmentEvent(7,data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void rotateAnimation(){
        // Returns when the fragment has no context, since loading the animation needs one.
        if(getContext()==null)
            return;
        Animation a = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_loading);
        loading.startAnimation(a);
    }
}
