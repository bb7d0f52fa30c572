/*
 * Shows one expert's betting scheme for a match, chosen by the "articleId" intent extra, and lets
 * the user follow the expert, buy a locked scheme with diamonds, bet gold beans on the recommended
 * option, and share the scheme. onCreate looks up the views, then loadSchemeDetail fills the
 * match, expert and scheme areas while loadGoldBeans fetches the wallet balance that sets the bet
 * button's label. The bet, follow and share paths read fields that the detail load fills in:
 * eventInfo, expertInfo, opList, eventId, betOdds and the multi* labels. Returning from login, a
 * successful purchase and a follow change each lead back to a detail reload.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.share.ShareListener;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.Expert;
import me.zalverel.api.OrderDetail;
import me.zalverel.api.ShareApi;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.BaseParams;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.ExpertarticleReq;
import me.zalverel.bean.req.InplayParmas;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.UserReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.BetResultResp;
import me.zalverel.bean.resp.SchemeDetailInfoResp;
import me.zalverel.bean.resp.WalletResp;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.TimeUtils;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.MainActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.async.WalletAsyncTask;
import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.news.expert.schemeDetail.adapter.SchemeInfoAdapter;
import me.zalverel.module.pop.BetInputResultFragment;
import me.zalverel.module.pop.ExpertSchemeWindow;
import me.zalverel.task.CallbackTask;
import me.zalverel.task.HttpManager;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.task.ResultCallback;
import me.zalverel.task.TaskShareTask;
import me.zalverel.task.TokenCheckCallback;
import me.zalverel.views.MyAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 专家方案详情
 */

public class ExpertSchemeDetailActivity extends HciActivity implements View.OnClickListener, ExpertSchemeWindow.UpdateGoldListener {
    /**
     * Request code passed to LoginUtil.showLoginWindowActivity by each login-gated action;
     * onActivityResult matches it to reload the detail and the wallet.
     */
    private final int REQUEST_CODE_LOGIN = 0x3312;
    /**
     * Defaults to 0 when the intent has no "articleId" extra; it keys the detail request and the
     * purchase, and is passed to ShareTask.
     */
    private int articleId;
    private View llMatch;
    private View llJindou;
    private ImageView imgArrow;
    private ExpertSchemeWindow betPopup;
    /**
     * Gold beans staked per bet. It starts at 1000 until ExpertSchemeWindow reports another amount
     * through updateGold, and it is multiplied by the odds for the predicted payout.
     */
    private int betAmount = 1000;// 投注真实金额
    private TextView tvAttention;
    private UserPrefs userInfo;
    private TextView tvBet, tvScore;// 投注按钮
    /**
     * Option list of follow_sp from the last detail load; placeBet reads its first entry for the
     * option id, op and header.
     */
    private List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> opList;
    private TextView tvBetPopupContent1;// 投注真实数额
    private TextView tvBetPopupContent2;// 赔率
    private TextView tvArticleTitle, tvUpdateTime, tvExpertName, tvProfession, tvWeekend, tvLeagueType, tvLeagueName, tvCompetitionTime, tvState, tvHomeTeam, tvAwayTeam, tvCondition, tvRecommendReason;
    private CircleImageView imgThumbnail, imgHomeIcon, imgAwayIcon;
    private ImageView ivHit;
    private RecyclerView rvSchemeInfo;
    /**
     * Stays 0 until a wallet request succeeds, and keeps its last value when a later one fails.
     */
    private long goldBeans;// 接口返回账户金豆数
    private SchemeInfoAdapter schemeInfoAdapter;
    /**
     * eventId is copied from eventInfo on load and sent as the bet's event id; betOdds is the
     * first follow option's odds, used for the "@" label and the payout prediction.
     */
    private String eventId, betOdds;// 赛事ID、赔率
    private BetInputResultFragment resultDialog;// 买球结果dialog
    private View llMatchDetail;
    private String matchName;// 比赛名称（主队 VS 客队）
    private String multiOdds;// 串关赔率
    private String multiType;// 串关类型
    private String betLabel;// 玩法
    /**
     * Null until loadSchemeDetail returns event info; while it is null, a tap on the match-detail
     * row does nothing.
     */
    private SchemeDetailInfoResp.DataBean.EventInfoBean eventInfo;
    /**
     * Null until a load returns expert info; the follow handler returns early while it is null.
     */
    private SchemeDetailInfoResp.DataBean.ExpertInfoBean expertInfo;
    private View llBuy, llBuyHint;
    private TextView tvPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_scheme_detail);
        articleId = getIntent().getIntExtra("articleId", 0);
        userInfo = UserPrefs.getInstance();
        // initView must run before the two loads, because their callbacks write into the views it
        // looks up.
        initView();
        loadSchemeDetail();
        // The detail and wallet requests run independently; the bet button stays disabled until
        // the wallet answers or the logged-out branch enables it.
        loadGoldBeans();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so coming back from the login screen reloads the detail and
        // the wallet whether or not the user logged in; other request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                loadSchemeDetail();
                loadGoldBeans();
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ivBack).setOnClickListener(this);
        llMatchDetail = findViewById(R.id.ll_matchDetail);
        llMatchDetail.setOnClickListener(this);
        // shareView is also the anchor view that showShareDialog uses to place the share popup.
        shareView = findViewById(R.id.viewShare);
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_expertPlanDetails);
        tvArticleTitle = (TextView) findViewById(R.id.tv_articleTitle);
        tvUpdateTime = (TextView) findViewById(R.id.tv_lastUpdateTime);
        imgThumbnail = (CircleImageView) findViewById(R.id.img_thumbnail);
        tvExpertName = (TextView) findViewById(R.id.tv_name);
        tvProfession = (TextView) findViewById(R.id.tv_profession);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvAttention.setOnClickListener(this);
        tvWeekend = (TextView) findViewById(R.id.tv_weekend);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvLeagueType = (TextView) findViewById(R.id.tv_leagueType);
        tvLeagueName = (TextView) findViewById(R.id.tv_leagueName);
        tvCompetitionTime = (TextView) findViewById(R.id.tv_competitionTime);
        ivHit = (ImageView) findViewById(R.id.ivHit);
        tvState = (TextView) findViewById(R.id.tv_state);
        imgHomeIcon = (CircleImageView) findViewById(R.id.img_homeTeamIcon);
        tvHomeTeam = (TextView) findViewById(R.id.tv_homeTeam);
        imgAwayIcon = (CircleImageView) findViewById(R.id.img_awayTeamIcon);
        tvAwayTeam = (TextView) findViewById(R.id.tv_awayTeam);
        tvCondition = (TextView) findViewById(R.id.tv_condition);
        rvSchemeInfo = (RecyclerView) findViewById(R.id.rv_schemeInfo);
        llMatch = findViewById(R.id.ll_match);
        llJindou = findViewById(R.id.ll_jindou);
        llJindou.setOnClickListener(this);
        tvBetPopupContent1 = (TextView) findViewById(R.id.tv_jindou1);
        imgArrow = (ImageView) findViewById(R.id.img);
        tvBet = (TextView) findViewById(R.id.tv_bet);
        tvBet.setOnClickListener(this);
        tvBet.setEnabled(false);// 没有加载到金豆数不允许投注
        tvBetPopupContent2 = (TextView) findViewById(R.id.tv_itemOddsVal);
        tvPredictJindou = (TextView) findViewById(R.id.tv_jindou2);
        tvRecommendReason = (TextView) findViewById(R.id.tv_recommandReason);
        llBuy = findViewById(R.id.llBuy);
        llBuyHint = findViewById(R.id.llBuyHint);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        // tvBuy has no field of its own; its clicks go through the same onClick switch as the
        // other views.
        findViewById(R.id.tvBuy).setOnClickListener(this);
    }

    /**
     * 请求钱包接口
     */
    private void loadGoldBeans() {
        // When the user is not logged in, no request is made; the button is enabled with the
        // not-logged-in text, so a tap reaches placeBet's login prompt.
        if (PageUtil.isActivityLogin()) {
            WalletAsyncTask walletTask = new WalletAsyncTask(this);
            walletTask.setCallback(new TokenCheckCallback() {
                @Override
                public void onSuccess(HashMap<String, Object> result) {
                    // The result map is serialised back to JSON with GsonImpl and parsed into
                    // WalletResp to get typed access to the balance.
                    WalletResp walletResp = new Gson().fromJson(GsonImpl.get().toJson(result), WalletResp.class);
                    goldBeans = walletResp.getData().getGoldBeans();// 金豆数量
                    updateBetButton();
                }

                @Override
                public void onFail(HashMap<String, Object> result) {
                    // A failed wallet call still enables the button; goldBeans keeps its previous
                    // value, so after a first failure it is 0 and the label becomes the
                    // not-enough-beans text.
                    updateBetButton();
                }
            });
            walletTask.execute(new UserReq[]{new UserReq()});
        } else {
            tvBet.setText(R.string.no_login);
            tvBet.setEnabled(true);// 恢复按钮初始状态
        }
    }

    /**
     * Chooses the bet button's label from the login state, goldBeans and betAmount; the button is
     * enabled in every case, and placeBet decides what a tap does.
     */
    private void updateBetButton() {
        tvBet.setEnabled(true);// 恢复按钮初始状态
        if (!PageUtil.isActivityLogin()) {
            tvBet.setText(R.string.no_login);
        } else {// 登录
            // The balance must cover both the 1000 minimum and the chosen stake. With goldBeans
            // 1500, a stake of 1000 shows the bet text, while a stake of 2000 shows the not-enough
            // text.
            if (goldBeans < 1000 || goldBeans < betAmount) {
                tvBet.setText(R.string.no_jindou);
            } else {
                tvBet.setText(R.string.bet);
            }
        }
    }

    private void setupSchemeInfo(List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> opList) {
        // Grid of at most three columns: 5 options give 3 columns over two rows, and 2 options
        // give 2 columns. The list must not be empty, because GridLayoutManager needs a span count
        // of at least 1.
        int numColumns = opList.size() > 3 ? 3 : opList.size();// 3为单行item数量
        rvSchemeInfo.setLayoutManager(new GridLayoutManager(this, numColumns));
        // A new adapter replaces the old one on every reload instead of updating it.
        schemeInfoAdapter = new SchemeInfoAdapter(this, opList, R.layout.expert_scheme_info_item);
        rvSchemeInfo.setAdapter(schemeInfoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ll_jindou:
                toggleJindouPopup();
                break;
            case R.id.ll_matchDetail:
                // Opens the match detail screen for the loaded event; before the detail has
                // loaded, the tap is ignored.
                if (eventInfo != null) {
                    Intent intent = new Intent(this, ElectronicMatchDetailNewEditionActivity.class);
                    intent.putExtra("leagueName", eventInfo.getLeague_name());
                    intent.putExtra("homeName", eventInfo.getHome_team());
                    intent.putExtra("competitionId", eventInfo.getEvent_id());
                    intent.putExtra("sportId", eventInfo.getSport_id());
                    intent.putExtra("sportFId", eventInfo.getSport_fid());
                    intent.putExtra("categoryId", "0");
                    String event_status = eventInfo.getEvent_status();
                    // Event status "0" or "1" sends matchType "1"; any other status, null
                    // included, sends "3".
                    intent.putExtra("matchType", "0".equals(event_status) || "1".equals(event_status) ? "1" : "3");
                    intent.putExtra("event", "pre");
                    intent.putExtra("dimension", eventInfo.getDimension());
                    startActivity(intent);
                }
                break;
            case R.id.tvBuy:
                // The purchase goes ahead only when showLoginWindowActivity returns false;
                // otherwise the login screen's result comes back through onActivityResult.
                if (!LoginUtil.showLoginWindowActivity(this, REQUEST_CODE_LOGIN)) {
                    final MyAlertDialog.Builder dialog = new MyAlertDialog.Builder(this);
                    dialog.setMessage("确定购买该方案？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // PurchaseTask starts only after the user confirms; the builder's
                            // dismiss then closes the dialog.
                            new PurchaseTask(ExpertSchemeDetailActivity.this, R.string.load_pay, true).execute(new ExpertarticleReq[]{new ExpertarticleReq(articleId)});
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.tv_attention:
                // Following needs both a login and loaded expert info.
                if (LoginUtil.showLoginWindowActivity(this, REQUEST_CODE_LOGIN) || expertInfo == null) {
                    return;
                }
                //关注专家
                if ("1".equals(expertInfo.getIs_follow())) {//1为已关注，取消关注
                    // The direction comes from is_follow as last loaded. handleResult does not
                    // change expertInfo, so this flag changes only when loadSchemeDetail runs
                    // again. Integer.parseInt throws NumberFormatException if expert_id is not a
                    // plain integer.
                    new AttentionTask(this, R.string.in_operation, false, 0).execute(new ExpertAttentionReq[]{new ExpertAttentionReq(Integer.parseInt(expertInfo.getExpert_id()), 0)});
                } else {//未关注，关注
                    new AttentionTask(this, R.string.in_operation, false, 1).execute(new ExpertAttentionReq[]{new ExpertAttentionReq(Integer.parseInt(expertInfo.getExpert_id()), 1)});
                }
                break;
            case R.id.tv_bet:
                placeBet();
                break;
            case R.id.viewShare:
                shareScheme();
                break;
        }
    }

    /**
     * 加载方案内容数据
     */
    private void loadSchemeDetail() {
        // Fetches the scheme by articleId and, on success, fills every area of the screen. The
        // failure callback is empty, so a failed load leaves the screen as it was. It runs on
        // create, after login, after a purchase and on each ExpertAttentionEvent.
        SchemeDetailReq schemeReq = new SchemeDetailReq(articleId + "");
        HttpManager.getInstance().requestWithPayDialog(this, true, this, ApiUrls.SCHEME_DETAIL, schemeReq, SchemeDetailInfoResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                SchemeDetailInfoResp resp = (SchemeDetailInfoResp) result;
                if (resp != null && resp.getData() != null) {
                    SchemeDetailInfoResp.DataBean data = resp.getData();
                    // 投注区域数据
                    SchemeDetailInfoResp.DataBean.FollowSpBean follow_sp = data.getFollow_sp();
                    // follow_sp feeds the bet result dialog: its name becomes multiType, and its
                    // first option supplies multiOdds and betLabel. An empty option list leaves
                    // the values from the previous load.
                    if (follow_sp != null) {
                        List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> op_list = follow_sp.getOp_list();
                        multiType = follow_sp.getName();
                        if (op_list != null && op_list.size() != 0) {
                            multiOdds = op_list.get(0).getOdds();
                            betLabel = op_list.get(0).getName();
                        }
                    }

                    eventInfo = data.getEvent_info();
                    expertInfo = data.getExpert_info();

                    // 赛事数据
                    if (eventInfo != null) {
                        matchName = eventInfo.getHome_team() + " VS " + eventInfo.getAway_team();
                        // Expects sp_list to have at least one entry; that first entry supplies
                        // both the grid options and the condition text.
                        List<SchemeDetailInfoResp.DataBean.EventInfoBean.SpListBean.OpListBean> data1 = eventInfo.getSp_list().get(0).getOp_list();
                        eventId = eventInfo.getEvent_id();
                        tvWeekend.setText(TimeUtils.getWeek(TimeUtils.getStrTimeYMD(eventInfo.getEvent_start_time(), true)));
                        tvLeagueType.setText(eventInfo.getLeague_type());
                        tvLeagueName.setText(eventInfo.getLeague_name());
                        tvCompetitionTime.setText(TimeUtils.getStrTimeMDHM(eventInfo.getEvent_start_time(), true));
                        // The state label is hidden only for sport_fid "2" with event status "0";
                        // every other combination shows it.
                        tvState.setVisibility("2".equals(eventInfo.getSport_fid()) && "0".equals(eventInfo.getEvent_status()) ? View.GONE : View.VISIBLE);
                        tvState.setText(eventInfo.getEvent_process_description());
                        // Each team icon URL is TEAM_ICON_URL plus the team id plus ".png".
                        GlideLoadUtils.getInstance().glideLoad(ExpertSchemeDetailActivity.this, AppConfig.TEAM_ICON_URL + eventInfo.getHome_id() + ".png", imgHomeIcon);
                        tvHomeTeam.setText(eventInfo.getHome_team());
                        GlideLoadUtils.getInstance().glideLoad(ExpertSchemeDetailActivity.this, AppConfig.TEAM_ICON_URL + eventInfo.getAway_id() + ".png", imgAwayIcon);
                        tvAwayTeam.setText(eventInfo.getAway_team());
                        tvCondition.setText(eventInfo.getSp_list().get(0).getName());
                        if (data1 != null) {
                            setupSchemeInfo(data1);
                        }
                        llMatchDetail.setVisibility(View.VISIBLE);
                    }
                    // 专家数据
                    if (expertInfo != null) {
                        tvAttention.setVisibility(View.VISIBLE);
                        GlideLoadUtils.getInstance().glideLoad(ExpertSchemeDetailActivity.this, expertInfo.getExpert_avatar(), imgThumbnail);
                        tvExpertName.setText(expertInfo.getExpert_name());
                        tvProfession.setText(expertInfo.getExpert_pro());
                        tvAttention.setText("1".equals(expertInfo.getIs_follow()) ? "已关注" : "+关注");
                    }
                    // opList comes from the same follow_sp as multiOdds above; when follow_sp is
                    // absent, opList keeps its previous value.
                    if (data.getFollow_sp() != null) {
                        opList = data.getFollow_sp().getOp_list();// 跟买数据
                    }
                    tvArticleTitle.setText(data.getTitle());
                    tvUpdateTime.setText(TimeUtils.getStrTimeMDHM(data.getUpdate_time(), true));
                    // The hit or miss badge appears only once is_over is "1". is_hit "1" picks the
                    // hit image, and any other value picks the miss image.
                    if ("1".equals(data.getIs_over())) {
                        ivHit.setVisibility(View.VISIBLE);
                        if ("1".equals(data.getIs_hit())) {
                            ivHit.setImageResource(R.drawable.hit);
                        } else {
                            ivHit.setImageResource(R.drawable.miss);
                        }
                    } else {
                        ivHit.setVisibility(View.GONE);
                    }
                    // The score shows only when both scores are non-empty and not a single space;
                    // otherwise tvScore keeps whatever text it had.
                    if (eventInfo != null && !TextUtils.isEmpty(eventInfo.getHome_score()) && !TextUtils.isEmpty(eventInfo.getAway_score()) && !" ".equals(eventInfo.getHome_score()) && !" ".equals(eventInfo.getAway_score())) {
                        tvScore.setText(eventInfo.getHome_score() + " - " + eventInfo.getAway_score());
                    }
                    // The recommendation is unlocked when any one of these holds: bought, match
                    // over, privileged user, or price "0". Otherwise the reason and the bet area
                    // are hidden, and the buy bar shows the price in diamonds.
                    if ("1".equals(data.getIs_buy()) || "1".equals(data.getIs_over()) || "1".equals(data.getIs_privilege()) || "0".equals(data.getPrice())) {
                        tvRecommendReason.setVisibility(View.VISIBLE);
                        llBuy.setVisibility(View.GONE);
                        llBuyHint.setVisibility(View.GONE);
                        // The bet area needs at least one follow option. Its odds give the "@"
                        // label and the predicted payout: odds "1.85" with the default 1000 stake
                        // give 1850.0, which NumberUtil.getNumDecimal formats with 0 as its second
                        // argument. Double.valueOf throws NumberFormatException on non-numeric
                        // odds.
                        if (opList != null && opList.size() > 0) {
                            llMatch.setVisibility(View.VISIBLE);
                            betOdds = opList.get(0).getOdds();
                            ExpertSchemeDetailActivity.this.tvBetPopupContent2.setText("@" + (TextUtils.isEmpty(betOdds) ? "" : betOdds));
                            tvPredictJindou.setText(TextUtils.isEmpty(betOdds) ? "" : NumberUtil.getNumDecimal((double) betAmount * Double.valueOf(betOdds), 0));
                        } else {
                            llMatch.setVisibility(View.GONE);
                        }
                    } else {
                        tvRecommendReason.setVisibility(View.GONE);
                        llBuy.setVisibility(View.VISIBLE);
                        llBuyHint.setVisibility(View.VISIBLE);
                        llMatch.setVisibility(View.GONE);
                        tvPrice.setText("需支付：" + data.getPrice() + "钻石");
                    }

                    String recoStr = data.getRecom_reason() == null ? "" : data.getRecom_reason();
                    // Removes each opening <p ...> tag and turns each </p> into <br /> before
                    // Html.fromHtml, so paragraphs show as line breaks. For example, "<p
                    // class=\"a\">Home win</p><p>Form</p>" becomes "Home win<br />Form<br />". A
                    // null reason becomes an empty string.
                    Pattern pattern = Pattern.compile("<p(.*?)>");
                    Matcher matcher = pattern.matcher(recoStr);
                    while (matcher.find()) {
                        // The matcher scans the original text while replace removes every copy of
                        // the matched tag from the working copy, so a later repeat of the same tag
                        // has nothing left to remove.
                        recoStr = recoStr.replace(matcher.group(0), "");
                    }
                    recoStr = recoStr.replace("</p>", "<br />");
                    tvRecommendReason.setText(Html.fromHtml(recoStr));
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Follows (attention 1) or unfollows (attention 0) the expert on a CallbackTask worker thread;
     * handleResult uses attentionAction to pick the new label, not any field of the response.
     */
    class AttentionTask extends CallbackTask {

        private int attentionAction;

        public AttentionTask(Context context, int loadStrId, boolean cancelable, int attention) {
            super(context, loadStrId, cancelable);
            attentionAction = attention;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestAttention((ExpertAttentionReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            HashMap resultMap = (HashMap) result;
            handleResult(resultMap);
        }

        protected HashMap<String, Object> requestAttention(ExpertAttentionReq... req) {

            try {
                // Waits 250 ms on the worker thread before the request; an interrupt is only
                // printed, and the request is still sent.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return Expert.getInstance().attention(req[0]);
        }

        @Override
        protected void handleResult(HashMap resultMap) {
            // On status true, sets the label to match the action and posts ExpertAttentionEvent so
            // that subscribers such as expertAttentionRefresh reload. A null map or a false status
            // changes nothing here beyond what super.handleResult does.
            super.handleResult(resultMap);
            if (resultMap != null) {
                if ((boolean) resultMap.get("status")) {
                    //0为取关，1为关注
                    if (attentionAction == 0) {
                        tvAttention.setText("+关注");
                    } else {
                        tvAttention.setText("已关注");
                    }
                    EventBus.getDefault().post(new ExpertAttentionEvent());
                }
            }
        }
    }

    /**
     * 购买专家文章任务
     */
    class PurchaseTask extends CallbackTask {

        public PurchaseTask(Context context, int loadStrId, boolean cancelable) {
            super(context, loadStrId, cancelable);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestPurchase((ExpertarticleReq[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            HashMap resultMap = (HashMap) result;
            handleResult(resultMap);
        }

        @Override
        protected void handleResult(HashMap resultMap) {
            super.handleResult(resultMap);
            // A successful purchase reloads the detail, so the unlock rule in loadSchemeDetail is
            // checked again; the server's msg is shown as a toast whether or not the purchase
            // succeeded.
            if ((boolean) resultMap.get("status")) {
                // 刷新页面
                loadSchemeDetail();
            }
            ToastUtil.show(HciApplication.getAppContext(), resultMap.get("msg").toString(), Toast.LENGTH_SHORT, true);
        }

        protected HashMap<String, Object> requestPurchase(ExpertarticleReq... req) {
            // Blocking purchase call made from doInBackground; only the first request in the array
            // is sent.
            return OrderDetail.getInstance().expertarticle(req[0]);
        }
    }

    /**
     * Turns the stake arrow back up whenever betPopup closes, as the counterpart of the downward
     * turn in toggleJindouPopup.
     */
    private PopupWindow.OnDismissListener onPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            imgArrow.startAnimation(AnimationUtils.loadAnimation(ExpertSchemeDetailActivity.this, R.anim.rotate_icon_up));
        }
    };

    private View shareView;
    private SharePopupWindow shareDialog;
    /**
     * ShareTask builds this on its worker thread and sets its URL in onPostExecute before calling
     * showShareDialog.
     */
    private ShareModel shareContent;
    /**
     * Channel sent with TaskShareTask after a completed share; it is separate from ShareTask's own
     * shareChannel field.
     */
    private int shareChannel = 1;

    private void showShareDialog() {
        // The popup and its listener are built on the first call only, so the listener keeps the
        // shareContent present at that time; later calls show the same popup at the bottom of the
        // screen.
        if (shareDialog == null) {
            shareDialog = new SharePopupWindow(this, ShareUtil.shareTypeWebPage, new ShareListener(shareContent) {

                @Override
                public void sharePrepare(int method) {

                }

                @Override
                public void shareStarted() {
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onComplete(Object result) {
                    // Only a completed share reports back; the prepare, start, cancel and error
                    // callbacks do nothing.
                    new TaskShareTask(shareChannel).execute(new Void[0]);
                }
            });
        }
        shareDialog.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void placeBet() {
        // Login is checked first, then the balance; a bet is sent only for a logged-in user with
        // enough beans.
        if (LoginUtil.showLoginWindowActivity(this, REQUEST_CODE_LOGIN)) {
            return;
        }

        //金豆不足，跳转主页
        if (this.betAmount > this.goldBeans) {
            // When betAmount is more than goldBeans (for example 2000 against 1500), this opens
            // MainActivity and posts CurrentFragmentEvent(3) instead of betting.
            startActivity(new Intent(this, MainActivity.class));
            EventBus.getDefault().post(new CurrentFragmentEvent(3));
        } else {//金豆足够，投注
            // Disabled so repeated taps cannot send a second bet. The request callbacks enable it again.
            tvBet.setEnabled(false);
            // Builds a single-option bet from the first follow option and the first sp_list entry,
            // so opList and eventInfo must already be loaded and non-empty.
            InplayParmas inplayParmas = new InplayParmas();
            List<InplayParmas.OptionBean> optionBeans = new ArrayList<>();
            inplayParmas.setCtx(new UserReq());
            InplayParmas.OptionBean optionBean = new InplayParmas.OptionBean();
            optionBean.setEvent_id(eventId + "");
            optionBean.setOp_id(opList.get(0).getOid());
            optionBean.setOp(opList.get(0).getOp());
            optionBean.setSp(eventInfo.getSp_list().get(0).getSp());
            optionBean.setHeader(opList.get(0).getHeader());
            // The stake is sent as a decimal string, for example "1000".
            optionBean.setAmount(betAmount + "");
            optionBeans.add(optionBean);
            inplayParmas.setOp_list(optionBeans);
            submitBet(ApiUrls.BET, inplayParmas, "pre");
        }
    }

    /**
     * Sends the bet through HttpManager with a loading dialog and shows the result in a new
     * BetInputResultFragment tagged with flag; both callbacks enable the bet button again.
     */
    private void submitBet(String apiUrl, final BaseParams req, final String flag) {
        resultDialog = new BetInputResultFragment();
        HttpManager.getInstance().requestWithDialog(this, R.string.load_pay, true, false, this, apiUrl, req, BetResultResp.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp result) {
                tvBet.setEnabled(true);// 恢复按钮初始状态
                BetResultResp betResultResp = (BetResultResp) result;
                Bundle bundle = new Bundle();
                // Only status "200" counts as placed, and the first order number is shown. Any
                // other status shows id "-1" with the server message.
                if ("200".equals(betResultResp.getStatus())) {
                    bundle.putBoolean("isSuccess", true);
                    bundle.putString("id", betResultResp.getData().getOrder_sn_list().get(0));
                } else {
                    bundle.putBoolean("isSuccess", false);
                    bundle.putString("id", "-1");
                    bundle.putString("errorReason", betResultResp.getMsg());
                }
                bundle.putString("matchName", matchName);
                bundle.putString("betValue", betAmount + "");
                bundle.putString("multi", multiOdds);
                bundle.putString("label", betLabel);
                bundle.putString("multiType", multiType);
                resultDialog.setArguments(bundle);
                resultDialog.show(getSupportFragmentManager(), flag);
                // The balance is refreshed only after a server answer; the failure path leaves
                // goldBeans and the label unchanged.
                loadGoldBeans();// 刷新金豆
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", false);
                bundle.putString("id", "-1");
                tvBet.setEnabled(true);// 恢复按钮初始状态
                // A transport failure is always reported as a network problem, with the same match
                // and stake fields as the success path.
                bundle.putString("errorReason", "请检查网络连接!");
                bundle.putString("matchName", matchName);
                bundle.putString("betValue", betAmount + "");
                bundle.putString("multi", multiOdds);
                bundle.putString("label", betLabel);
                bundle.putString("multiType", multiType);
                resultDialog.setArguments(bundle);
                resultDialog.show(getSupportFragmentManager(), flag);
            }
        });
    }

    /**
     * Fetches a share link. The worker thread builds the title and description from expertInfo,
     * then asks ShareApi for the link; onPostExecute puts the link into shareContent and opens the
     * share popup.
     */
    class ShareTask extends LoadDialogTask {
        private int shareChannel;
        private String shareSource;
        boolean hasError = false;

        ShareTask(int _shareChannel) {
            // This shareChannel field hides the activity field of the same name inside the task.
            super(ExpertSchemeDetailActivity.this, R.string.share_init, true, false);
            this.shareChannel = _shareChannel;
            this.shareSource = "Expert";
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            return this.buildShareParams(params);
        }

        protected HashMap<String, Object> buildShareParams(Void... params) {
            try {
                String title = HciApplication.getAppContext().getString(R.string.expertShareTitle, expertInfo.getExpert_name());
                String desc = HciApplication.getAppContext().getString(R.string.expertShareContent);
                shareContent = ShareModel.create(title, desc, null, null);
            } catch (Exception e) {
                // Any exception while building the text, for example expertInfo still being null
                // before the detail loads, sets hasError; onPostExecute then returns without
                // showing any dialog.
                hasError = true;
                return null;
            }

            return ShareApi.getInstance().list(new ShareReq("" + shareChannel, this.shareSource));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            if (hasError) return;

            if (result == null) {
                // A null result is shown as a network error, and a false status shows the server's
                // msg; otherwise the "Url" entry of the "data" map becomes the share link.
                DialogUtil.create(ExpertSchemeDetailActivity.this, Gravity.CENTER, -1, HciApplication.getAppContext().getString(R.string.networkErrorPrompt)).show();
            } else {
                if (!(boolean) result.get("status")) {
                    DialogUtil.create(ExpertSchemeDetailActivity.this, Gravity.CENTER, -1, (String) result.get("msg")).show();
                } else {
                    HashMap<String, Object> hashMapData = (HashMap<String, Object>) result.get("data");
                    shareContent.setUrl((String) hashMapData.get("Url"));
                    showShareDialog();
                }
            }
        }
    }

    private void shareScheme() {
        // The article id is passed as ShareTask's channel argument.
        new ShareTask(articleId).execute(new Void[0]);
    }

    /**
     * Reloads the whole detail on each ExpertAttentionEvent delivered here, so is_follow and the
     * follow label are read from the server again after a follow change.
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent expertAttentionEvent) {
        loadSchemeDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override// 选择投注金额
    public void updateGold(int amount) {
        // Called by ExpertSchemeWindow when the user picks a stake. It updates the stake label,
        // works out the predicted payout again (5000 at odds "2.1" gives 10500.0 before
        // formatting) and checks the bet label against the balance.
        betAmount = amount;
        tvBetPopupContent1.setText(amount + "金豆");
        tvPredictJindou.setText(TextUtils.isEmpty(betOdds) ? "" : NumberUtil.getNumDecimal((double) amount * Double.valueOf(betOdds), 0));
        updateBetButton();
    }

    //预计金豆
    private TextView tvPredictJindou;

    private void toggleJindouPopup() {
        // The arrow turns down on every call, even when the popup is already open; the turn back
        // up comes from the dismiss listener.
        imgArrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_icon_down));
        // The popup is built once and reused, with this activity as its stake listener.
        if (betPopup == null) {
            betPopup = new ExpertSchemeWindow(this);
            betPopup.setUpdateGoldListener(this);
            betPopup.setOnDismissListener(onPopupDismissListener);
        }
        if (!betPopup.isShowing()) {
            int[] location = new int[2];
            llJindou.getLocationInWindow(location);
            // Opens above llJindou: y is the row's top in the window minus four row heights and 4
            // dp. For example, a top of 1600 px, a height of 100 px and 4 dp of 12 px give y 1188.
            // tvArticleTitle only supplies the window the popup attaches to.
            betPopup.showAtLocation(tvArticleTitle, Gravity.START | Gravity.TOP, location[0], location[1] - llJindou.getHeight() * 4 - DisplayUtil.dp2Px(this, 4.0F));
        }
    }

}
