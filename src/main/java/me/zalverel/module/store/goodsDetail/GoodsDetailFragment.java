/*
 * Shows one goods item. Arguments read in onCreate give placeholder text, init wires the views,
 * and initTitle waits for the title bar's first layout before installing a fade-in scroll listener
 * and calling initData. initData runs GoodsDetailAsync. Its result map becomes a typed response
 * via JSON text, and an updateView overload fills the text, the banner and a Base64-decoded HTML
 * description, enabling buying when stock is nonzero. A buy tap opens info_uri in X5PopActivity
 * when the response gave one; otherwise it posts an order-confirm event, possibly after a login
 * window whose result reloads the data.
 */
package me.zalverel.module.store.goodsDetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsalor.JEventUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zalverel.api.Base64Util;
import me.zalverel.asyncTask.AsyncTaskListener;
import me.zalverel.bean.req.GoodsDetailReq;
import me.zalverel.bean.resp.GoodsDetailResp;
import me.zalverel.bean.resp.CouponGoodsDetailResp;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.store.GoodsDetailEvent;
import me.zalverel.module.x5.X5PopActivity;
import me.zalverel.module.store.async.GoodsDetailAsync;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideImageLoader;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.views.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods detail page. goodsType -2 loads through the coupon call and CouponGoodsDetailResp; every
 * other type uses GoodsDetailResp.
 */
public class GoodsDetailFragment extends BaseFragment
        implements View.OnClickListener, OnBannerListener {

    /**
     * Inflated only on the first onCreateView and reused afterwards, so init runs once per
     * fragment instance while initTitle runs on every call.
     */
    private View view;
    private NestedScrollView scroll;
    private Banner banner;
    private TextView tvGoodsName;
    private TextView tvShopPrice;
    private TextView tvGoldBeans;
    private TextView tvMarketPrice;
    private TextView tvStoreCount;
    private TextView tvPostage;
    private View llTitle;
    private ImageView imgBack;
    private TextView tvTitle;
    private View divider;
    /**
     * Height of llTitle in pixels, read after its first layout; it is the scroll distance over
     * which the title bar fades in, and it stays 0 until measured.
     */
    private int viewTopHeight;
    private TextView tvBuy;
    /**
     * Gift bean count from the arguments, shown in tvGoldBeans until the response replaces it.
     */
    private String beans;
    private X5WebView web;
    private String priceStr;
    private int goodsId;
    private String title;

    /**
     * goodsDetailRequest is the code passed to the login window in onClick, so coming back from it
     * reloads the details whatever resultCode is; the user then taps buy again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == goodsDetailRequest) {
            initData();
        }
    }

    /**
     * Set from the response by updateView; when non-empty the buy button opens it in
     * X5PopActivity, otherwise the button posts the order-confirm event.
     */
    private String info_uri;
    /**
     * Value -2 selects the coupon request and response types and also the postage text set in
     * init.
     */
    private int goodsType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null; a missing int key reads as 0 and a missing string key
        // as null.
        goodsId = getArguments().getInt("goodsId");
        title = getArguments().getString("title");
        goodsType = getArguments().getInt("goodsType");
        beans = getArguments().getString("beans");
        priceStr = getArguments().getString("priceStr");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods_detail, container, false);
            init();
        }
        // Each call registers a new one-shot layout listener, and each firing reloads the details,
        // so recreating the view also refetches the data.
        initTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.updateStatusColor(getActivity());
    }

    private GoodsDetailAsync goodsDetailAsync;
    private CouponGoodsDetailResp couponDetailResp;

    @Override
    public void onDetach() {
        // Only a task in RUNNING state is cancelled; cancel(true) may interrupt its worker thread,
        // and GoodsDetailAsync returns null without a request if the flag is set before its check.
        if (goodsDetailAsync != null && goodsDetailAsync.getStatus() == AsyncTask.Status.RUNNING) {
            goodsDetailAsync.cancel(true);
        }
        super.onDetach();
    }

    /**
     * A fresh GoodsDetailAsync is built on every call because an AsyncTask instance can be
     * executed only once.
     */
    private void initData() {
        goodsDetailAsync = new GoodsDetailAsync(getContext(), goodsType);
        goodsDetailAsync.setListener(new AsyncTaskListener() {

            @Override
            public void onSuccess(HashMap<String, Object> resultMap) {
                // Both branches write the result map out as JSON text and read it back with Gson
                // into the typed response; if data is missing, the views keep their current
                // content.
                if (goodsType == -2) {
                    JSONObject json = new JSONObject(resultMap);
                    couponDetailResp = new Gson().fromJson(json.toString(), CouponGoodsDetailResp.class);
                    if (couponDetailResp != null && couponDetailResp.getData() != null) {
                        updateView(couponDetailResp.getData());
                    }
                } else {
                    JSONObject json = new JSONObject(resultMap);
                    GoodsDetailResp respInfo = new Gson().fromJson(json.toString(), GoodsDetailResp.class);
                    if (respInfo != null && respInfo.getData() != null) {
                        updateView(respInfo);
                    }
                }
            }

            // A failed load changes nothing, so the placeholders stay and the buy button keeps its
            // last enabled state, which is disabled after init.
            @Override
            public void onFailure(HashMap<String, Object> resultMap) {
            }
        });
        goodsDetailAsync.execute(new GoodsDetailReq(goodsId));
    }

    private void init() {
        web = view.findViewById(R.id.web);
        web.setWebChromeClient(new X5PopWebChromeClient(this));
        // requestDisallowInterceptTouchEvent(true) stops the enclosing NestedScrollView from
        // taking over the gesture so the page content can scroll itself, and returning false
        // leaves the event to the web view's own handling.
        web.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                web.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        scroll = view.findViewById(R.id.scroll);
        banner = view.findViewById(R.id.banner);
        tvGoodsName = view.findViewById(R.id.tvGoodsName);
        tvShopPrice = view.findViewById(R.id.tvShopPrice);
        tvGoldBeans = view.findViewById(R.id.tvGoldBeans);
        tvGoldBeans.setText(" 送" + beans + "金豆");
        tvMarketPrice = view.findViewById(R.id.tvMarketPrice);
        tvStoreCount = view.findViewById(R.id.tvStoreCount);
        tvPostage = view.findViewById(R.id.tvPostage);
        llTitle = view.findViewById(R.id.llTitle);
        // The title bar starts transparent, with the title and divider hidden and the back
        // drawable rather than back_black, matching the scrollY <= 0 state of the scroll listener.
        llTitle.setBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.llBack).setOnClickListener(this);
        imgBack = view.findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.back);
        imgBack.setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setAlpha(0);
        tvBuy = view.findViewById(R.id.tvBuy);
        // Buying stays disabled until updateView sees a nonzero stock.
        tvBuy.setEnabled(false);
        tvBuy.setOnClickListener(this);
        divider = view.findViewById(R.id.divider);
        divider.setAlpha(0);
        banner.setOnBannerListener(this);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置轮播间隔时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner轮播
        banner.start();
        // Coupon goods show free postage before loading; other types keep the layout's text until
        // updateView writes the postage.
        if (goodsType == -2) {
            tvPostage.setText("免运费");
        }
        tvShopPrice.setText("¥ " + priceStr);
    }

    private void initTitle() {
        tvTitle.setText(title);
        llTitle.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener makes it fire once per registration; otherwise
                        // every later layout pass would reinstall the scroll listener and refetch
                        // the details.
                        llTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Read here because the height is only known after layout, and getHeight()
                        // returns 0 before that.
                        viewTopHeight = llTitle.getHeight();
                        // This replaces any scroll listener set by an earlier initTitle call.
                        scroll.setOnScrollChangeListener(
                                new NestedScrollView.OnScrollChangeListener() {

                                    @Override
                                    public void onScrollChange(NestedScrollView v, int scrollX,
                                                               int scrollY,
                                                               int oldScrollX, int oldScrollY) {
                                        if (scrollY <= 0) {   //设置标题的背景颜色
                                            llTitle.setBackgroundColor(
                                                    Color.argb(0, 255, 255, 255));
                                            tvTitle.setAlpha(0);
                                            divider.setAlpha(0);
                                            imgBack.setImageResource(R.drawable.back);
                                        } else if (scrollY <= viewTopHeight) { //滑动距离小于标题栏高度时，设置背景和字体颜色透明度渐变
                                            // This branch needs scrollY > 0, so viewTopHeight is
                                            // at least 1 here and never a zero divisor. Example:
                                            // height 120 and scrollY 60 give scale 0.5 and alpha
                                            // 127, keeping the back drawable; scrollY 61 gives
                                            // 0.508 and alpha 129 and switches to back_black.
                                            float scale = (float) scrollY / viewTopHeight;
                                            llTitle.setBackgroundColor(
                                                    Color.argb((int) (255 * scale), 255, 255, 255));
                                            tvTitle.setAlpha(scale);
                                            divider.setAlpha(scale);
                                            if (scale <= 0.5) {
                                                imgBack.setImageResource(R.drawable.back);
                                            } else {
                                                imgBack.setImageResource(R.drawable.back_black);
                                            }
                                        } else {
                                            // Past the title bar height everything is fully
                                            // opaque; this branch also covers a viewTopHeight of
                                            // 0.
                                            llTitle.setBackgroundColor(
                                                    Color.argb(255, 255, 255, 255));
                                            tvTitle.setAlpha(1);
                                            divider.setAlpha(1);
                                            imgBack.setImageResource(R.drawable.back_black);
                                        }
                                    }
                                });
                        // Data loads only after the title bar's first layout, so the scroll
                        // listener is in place before the content grows the page.
                        initData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.llBack:
                getActivity().finish();
                break;
            case R.id.tvBuy:
                // Ignores a buy tap within 1000 ms of the last accepted one, and itemClickTime
                // starts at 0 so the first tap passes. After a tap accepted at t, a tap at t+800
                // is dropped and one at t+1200 goes through.
                if (itemClickTime > 0 && itemClickTime + 1000 >= System.currentTimeMillis()) {
                    return;
                }
                itemClickTime = System.currentTimeMillis();
                Map<String, String> bookmap = new HashMap<String, String>();
                bookmap.put("buy_goods_id", goodsId + "");
                // The count event is sent for every accepted tap, before either branch below runs.
                JEventUtils.onCountEvent(getContext(), "commodity_details_id_buy", bookmap);
                if (!TextUtils.isEmpty(info_uri) && info_uri != null) {
                    // Without a login this branch does nothing further, and no login window is
                    // shown here.
                    if (PageUtil.isLogin(getContext())) {
                        SharedPreferencesHelper shared = SharedPreferencesHelper.getInstance();
                        String uid = (String) shared.getData("uid", "");
                        String token = (String) shared.getData("token", "");
                        Intent intent = new Intent(getContext(), X5PopActivity.class);
                        // JSONObject.quote escapes the whole URL so characters such as quotes keep
                        // the hand-built JSON valid; uid and token are appended as query
                        // parameters after a question mark.
                        intent.putExtra("json", "{\"location\":" + JSONObject.quote(info_uri + "?uid=" + uid + "&token=" + token) + ",\"title\":\"填写订单\"}");
                        startActivity(intent);
                    }
                } else {
                    // Values are taken from the displayed text, so price carries the "¥ " prefix
                    // and beans the surrounding gift-bean wording, for example "¥ 99" rather than
                    // 99.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("goodsId", goodsId);
                        object.put("beans", tvGoldBeans.getText().toString());
                        object.put("goodsName", tvGoodsName.getText().toString());
                        object.put("price", tvShopPrice.getText().toString());
                        object.put("goodsType", goodsType);
                        // When this returns true the event is not posted; the later result with
                        // goodsDetailRequest reloads the details.
                        if (LoginUtil.showLoginWindowFragment(GoodsDetailFragment.this, goodsDetailRequest)) {
                            return;
                        }
                        // GoodsDetailEvent subscribers receive the JSON together with the
                        // ORDER_CONFIRM action.
                        EventBus.getDefault()
                                .post(new GoodsDetailEvent(GoodsDetailEvent.Goods.ORDER_CONFIRM, object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Fills the views from a regular goods response; the caller has already checked that getData()
     * is non-null.
     */
    private void updateView(GoodsDetailResp resp) {
        GoodsDetailResp.DataBean data = resp.getData();
        info_uri = data.getInfo_uri();
        // Zero stock disables buying and changes the label; any other count enables it.
        if (data.getStoreCount() == 0) {
            tvBuy.setEnabled(false);
            tvBuy.setText("暂无库存");
        } else {
            tvBuy.setEnabled(true);
        }
        tvGoodsName.setText(data.getGoodsName());
        tvShopPrice.setText("¥ " + data.getShopPriceStr());
        tvGoldBeans.setText(" 送" + data.getGiftBeans() + "金豆");
        // The struck-through market price is shown only for a non-empty string, and setFlags
        // replaces the paint's flags rather than adding to them.
        if (!"".equals(data.getMarketPriceStr())) {
            tvMarketPrice.setText("市场价  ¥ " + data.getMarketPriceStr());
            tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        tvStoreCount.setText("库存: " + data.getStoreCount() + "件");
        refreshBanner(data.getImageList());
        // The description arrives Base64-encoded. It is decoded, wrapped in html_header and
        // html_bottom, and loaded with Constant.BASE_URL as the base so relative links and images
        // resolve against it. Any exception is printed, and the web view keeps what it showed.
        String desc = data.getGoodsContent();
        if (!"".equals(desc)) {
            try {
                desc = Base64Util.getStrFromBase64(desc);
                desc = new StringBuffer().append(html_header).append(desc).append(html_bottom)
                        .toString();
                web.loadDataWithBaseURL(Constant.BASE_URL, desc, "text/html", "utf-8", Constant.BASE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvPostage.setText("运费:  ¥" + data.getPostageStr());
    }

    /**
     * Coupon counterpart of updateView that reads stock, productName, priceStr, image and desc; it
     * leaves the market price untouched and writes a fixed no-postage text.
     */
    private void updateView(CouponGoodsDetailResp.DataBean data) {
        info_uri = data.getInfo_uri();
        if (data.getStock() == 0) {
            tvBuy.setEnabled(false);
            tvBuy.setText("暂无库存");
        } else {
            tvBuy.setEnabled(true);
        }
        tvGoodsName.setText(data.getProductName());
        tvShopPrice.setText("¥ " + data.getPriceStr());
        tvGoldBeans.setText("送 " + data.getGiftBeans() + "金豆");
        tvStoreCount.setText("库存: " + data.getStock() + "件");
        tvPostage.setText("无运费");
        refreshBanner(data.getImage());
        String desc = data.getDesc();
        if (!"".equals(desc)) {
            try {
                desc = Base64Util.getStrFromBase64(desc);
                desc = new StringBuffer().append(html_header).append(desc).append(html_bottom)
                        .toString();
                web.loadDataWithBaseURL(Constant.BASE_URL, desc, "text/html", "utf-8", Constant.BASE_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the given images into the fragment's own list, so the banner receives the same list
     * instance each time, then restarts the banner; a null or empty list leaves it unchanged.
     */
    public void refreshBanner(List<String> images) {
        if (images != null && images.size() > 0) {
            this.images.clear();
            this.images.addAll(images);
            banner.setImages(this.images);
            banner.start();
        }
    }

    public class X5PopWebChromeClient extends WebChromeClient {

        private WeakReference<GoodsDetailFragment> weakReference;

        public X5PopWebChromeClient(GoodsDetailFragment ctx) {
            weakReference = new WeakReference<GoodsDetailFragment>(ctx);
        }

        @Override
        public void onProgressChanged(WebView webView, int processValue) {
            GoodsDetailFragment fragment = weakReference.get();
        }
    }

    /**
     * Page wrapper for the decoded description: a device-width viewport without user zoom, zero
     * margins and padding, images stretched to full width and paragraphs at 35px.
     */
    private String html_header = "<!doctype html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,"
            + " maximum-scale=1.0, user-scalable=0\">" + "<style>* {" + "padding: 0;"
            + " margin: 0;" + "}" + "img {display: inline-block;width: 100%;}" + "p { font-size: 35px;"
            + "margin: 15px 10px;}" + "</style></head><body >";
    private String html_bottom = "</body></html>";

    private List<String> images = new ArrayList<>();

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * Millisecond time of the last accepted buy tap, 0 before the first tap.
     */
    private long itemClickTime;

    /**
     * Request code shared by the login window call and onActivityResult.
     */
    public final int goodsDetailRequest = 7;
}
