/*
 * Shows one expert's betting-scheme article and lets the user follow the expert, stake gold beans
 * on the scheme's first listed odds, open the match, or share the article. onCreate reads
 * articleId and registers with EventBus. onCreateView inflates the layout once and binds the
 * views, then builds the grid and calls getData. ExpertSchemeDetailTask parses the response with
 * Gson into data and fills the views, and it also stores the odds, codes and competitionId that
 * bet() later sends. Follow, bet and share each run their own async task and report back through
 * EventBus events or alert dialogs.
 */
package me.zalverel.module.news.expert.schemeDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.share.ThirdUIListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.Expert;
import me.zalverel.api.GuessOrder;
import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.BaseAsyncTask;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.GuessOrderAddReq;
import me.zalverel.bean.MessageFragmentEvent;
import me.zalverel.bean.event.ExpertAttentionEvent;
import me.zalverel.bean.req.ExpertAttentionReq;
import me.zalverel.bean.req.SchemeDetailReq;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.resp.ExpertSchemeDetailResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.expert.schemeDetail.adapter.ExpertSchemeInfoAdapter;
import me.zalverel.module.pop.BasePopFragment;
import me.zalverel.module.pop.ExpertSchemeWindow;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.DisplayUtil;
import me.zalverel.utils.LogUtil;
import me.zalverel.utils.LoginUtil;
import me.zalverel.utils.NumberUtil;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout (back, follow, stake picker, bet, match detail, share) routes
 * to onClick. updateGold overrides a BasePopFragment method to change the stake and refresh the
 * payout text.
 */
public class ExpertSchemeDetailFragment extends BasePopFragment implements View.OnClickListener {
    private View view;
    private TextView tvAttention;
    private TextView tvBet;
    private TextView tvArticleTitle;
    private TextView tvLastUpdateTime;
    private CircleImageView imgThumbnail;
    private TextView tvName;
    private TextView tvProfession;
    private TextView tvWeekend;
    private TextView tvLeagueType;
    private TextView tvLeagueName;
    private TextView tvCompetitionTime;
    private TextView tvState;
    private CircleImageView imgHomeTeamIcon;
    private TextView tvHomeTeam;
    private CircleImageView imgAwayTeamIcon;
    private TextView tvAwayTeam;
    private TextView tvCondition;
    /**
     * Parsed detail from the last successful load; it stays null until ExpertSchemeDetailTask
     * succeeds, so the follow and match-detail clicks and share() check it first.
     */
    private ExpertSchemeDetailResp.DataBean data;
    private RecyclerView rvSchemeInfo;
    private ExpertSchemeInfoAdapter schemeInfoAdapter;
    /**
     * Starts empty and is only handed to each new adapter; loaded scheme rows reach the adapter
     * through setDatas instead.
     */
    private List<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> mDatas = new ArrayList<>();
    private View llMatch;
    private View llJindou;
    private TextView tvJindou1;
    private ImageView img;
    private TextView tvItemOddsVal;
    private TextView tvJindou2;
    private TextView tvRecommandReason;
    /**
     * Comes from the fragment arguments; a missing key makes getInt return 0, which is then sent
     * as the article id.
     */
    private int articleId;
    /**
     * Stake in gold beans; it starts at 1000 to match the 1000 used for the first payout preview
     * and the login/balance check in setBet, and updateGold replaces it.
     */
    private int goldValue = 1000;
    private ExpertSchemeWindow expertSchemeWindow;
    /**
     * These three, plus competitionId and odds, are copied from the first follow-odds entry of the
     * loaded scheme and are the order parameters used by bet().
     */
    private String itemId;
    private String parentCode;
    private String itemCode;
    private int competitionId;
    private SharedPreferencesHelper instance;
    /**
     * Cached balance, reread from SharedPreferences before each check because another screen may
     * have changed it.
     */
    private int goldBeans;
    private String odds;
    private SharePopupWindow mSharePopupWindow;
    private ShareModel shareModel;
    /**
     * Share kind reported to TaskShareAsync once a share completes; unrelated to the "Expert"
     * string that ShareApiAsync sends when requesting the share link.
     */
    private int shareType = TaskShareAsync.SHARE_SCHME;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument lookup happens before registering, so a fragment created without arguments
        // fails here before it can receive events.
        articleId = getArguments().getInt("articleId");
        // The guard keeps a second onCreate on the same instance from registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        instance = SharedPreferencesHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, for example when returning from the
        // back stack, so the views are bound only once. The adapter and data fetch below still run
        // every time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_expert_scheme_detail, container, false);
            initView();
        }
        initAdapter();
        return view;
    }

    private void initAdapter() {
        // Scheme items are laid out three per row.
        rvSchemeInfo.setLayoutManager(new GridLayoutManager(getContext(), 3));
        schemeInfoAdapter = new ExpertSchemeInfoAdapter(getContext(), mDatas, R.layout.expert_scheme_info_item);
        rvSchemeInfo.setAdapter(schemeInfoAdapter);

        // The adapter must exist before the fetch starts, because the task's onPostExecute calls
        // schemeInfoAdapter.setDatas.
        getData();
    }

    private void getData() {
        SchemeDetailReq schemeDetailReq = new SchemeDetailReq(articleId);
        new ExpertSchemeDetailTask(getContext(), R.string.load_pay, true).execute(schemeDetailReq);
    }

    private void initView() {
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.ll_matchDetail).setOnClickListener(this);
        View viewShare = view.findViewById(R.id.viewShare);
        // The share button in the shared title bar is hidden by default in the layout, so this
        // screen turns it on.
        viewShare.setVisibility(View.VISIBLE);
        viewShare.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.title_expertPlanDetails);

        tvArticleTitle = view.findViewById(R.id.tv_articleTitle);
        tvLastUpdateTime = view.findViewById(R.id.tv_lastUpdateTime);
        imgThumbnail = view.findViewById(R.id.img_thumbnail);
        tvName = view.findViewById(R.id.tv_name);
        tvProfession = view.findViewById(R.id.tv_profession);
        tvAttention = view.findViewById(R.id.tv_attention);
        tvAttention.setOnClickListener(this);
        tvWeekend = view.findViewById(R.id.tv_weekend);
        tvLeagueType = view.findViewById(R.id.tv_leagueType);
        tvLeagueName = view.findViewById(R.id.tv_leagueName);
        tvCompetitionTime = view.findViewById(R.id.tv_competitionTime);
        tvState = view.findViewById(R.id.tv_state);
        imgHomeTeamIcon = view.findViewById(R.id.img_homeTeamIcon);
        tvHomeTeam = view.findViewById(R.id.tv_homeTeam);
        imgAwayTeamIcon = view.findViewById(R.id.img_awayTeamIcon);
        tvAwayTeam = view.findViewById(R.id.tv_awayTeam);
        tvCondition = view.findViewById(R.id.tv_condition);
        rvSchemeInfo = view.findViewById(R.id.rv_schemeInfo);
        llMatch = view.findViewById(R.id.ll_match);
        llJindou = view.findViewById(R.id.ll_jindou);
        llJindou.setOnClickListener(this);
        tvJindou1 = view.findViewById(R.id.tv_jindou1);
        img = view.findViewById(R.id.img);
        tvBet = view.findViewById(R.id.tv_bet);
        tvBet.setOnClickListener(this);
        tvItemOddsVal = view.findViewById(R.id.tv_itemOddsVal);
        tvJindou2 = view.findViewById(R.id.tv_jindou2);
        tvRecommandReason = view.findViewById(R.id.tv_recommandReason);

        // Sets the bet button's label once the views exist; it runs again after login (event 23)
        // and after each stake change.
        setBet();
    }


    private void setBet() {
        // Picks one of three labels. It shows the not-logged-in text when uid or token is empty,
        // the not-enough-beans text when the balance is below 1000, and the bet text otherwise.
        // For example, a logged-in user with 800 beans gets the not-enough-beans label.
        goldBeans = (Integer) instance.getData("goldBeans", 0);
        String uid = (String) instance.getData("uid", "");
        String token = (String) instance.getData("token", "");
        if (uid.equals("") || token.equals("")) {
            tvBet.setText(R.string.no_login);
        } else {
            if (goldBeans < 1000) {
                tvBet.setText(R.string.no_jindou);
            } else {
                tvBet.setText(R.string.bet);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_attention:
                // If the login window had to be shown, the click is consumed and nothing else
                // happens.
                if (LoginUtil.showLoginWindowFragment(this, 0))
                    return;
                if (data == null)
                    break;
                ExpertSchemeDetailResp.DataBean.ExpertInfoBean expertInfo = data.getExpertInfo();
                // Toggles: a current fan sends status 0 to unfollow, anyone else sends 1 to
                // follow; the same status is given to the task so it knows which label to show on
                // success.
                if (expertInfo.isIsFans()) {
                    new ExpertAttentionTask(getContext(), R.string.in_operation, false, 0).execute(new ExpertAttentionReq(expertInfo.getExpertId(), 0));
                } else {
                    new ExpertAttentionTask(getContext(), R.string.in_operation, false, 1).execute(new ExpertAttentionReq(expertInfo.getExpertId(), 1));
                }
                break;
            case R.id.ll_jindou:
                showGoldList();
                break;
            case R.id.tv_bet:
                bet();
                break;
            case R.id.ll_matchDetail:
                // Only the first info entry is used, the same one the detail task displays.
                if (data != null) {
                    data.getExpertInfo();
                    // Packs the match into JSON with keys the match screen reads; status and
                    // competitionId are sent as strings and both scores as empty strings because
                    // no score is known here.
                    ExpertSchemeDetailResp.DataBean.InfoBean infoBean = data.getInfo().get(0);
                    ExpertSchemeDetailResp.DataBean.InfoBean.CompetitionInfoBean competitionInfo = infoBean.getCompetitionInfo();
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("leagueName", competitionInfo.getLeagueName());
                        obj.put("openTime", competitionInfo.getCompetitionTime());
                        obj.put("status", competitionInfo.getState() + "");
                        obj.put("homeName", competitionInfo.getHomeTeam());
                        obj.put("homeLogo", competitionInfo.getHomeTeamIcon());
                        obj.put("awayName", competitionInfo.getAwayTeam());
                        obj.put("awayLogo", competitionInfo.getAwayTeamIcon());
                        obj.put("competitionId", infoBean.getCompetitionId() + "");
                        obj.put("homeScore","");
                        obj.put("awayScore", "");
                        // Event code 7 is posted for a listener elsewhere to open the match
                        // screen; nothing here handles it.
                        MessageFragmentEvent messageFragmentEvent = new MessageFragmentEvent(7, obj);
                        EventBus.getDefault().post(messageFragmentEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.viewShare:
                share();
                break;
        }
    }

    private void share() {
        // Sharing needs the expert id, so it does nothing until the detail has loaded.
        if (data == null) return;
        int expertId = data.getExpertInfo().getExpertId();
        ShareApiAsync shareApiAsync = new ShareApiAsync(expertId);
        shareApiAsync.execute();
    }

    /**
     * Builds the share model and fetches a share URL in the background, then opens the share sheet
     * with that URL on the main thread.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        private int shareId;
        private String shareType;
        /**
         * Set only when building the share model throws; onPostExecute then returns quietly with
         * no dialog.
         */
        boolean dataException = false;

        ShareApiAsync(int shareId) {
            super(ExpertSchemeDetailFragment.this.getContext(), R.string.share_init, true, false);
            this.shareId = shareId;
            shareType = "Expert";
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            try {
                //初始化share
                String shareTitle = HciApplication.getContext().getString(R.string.expertShareTitle);
                // The title and text come from app resources; only the URL depends on the server
                // reply.
                String shareContent = HciApplication.getContext().getString(R.string.expertShareContent);
                // The new model is written to the fragment field so showShareWindow and the popup
                // listener can use it.
                shareModel = ShareModel.newShareModel(shareTitle, shareContent, null, null);
            } catch (Exception e) {
                dataException = true;
                return null;
            }
            // The request uses the expert id with the fixed type "Expert", not the article id.
            ShareReq shareReq = new ShareReq(shareId, shareType);
            return ShareApi.getInstance().list(shareReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // A failure while building the model ends here; a null map from the server call
            // instead leads to the network-error dialog below.
            if (dataException) {
                return;
            }
            if (map == null) {
                DialogUtil.newAlertDialog(ExpertSchemeDetailFragment.this.getContext(), Gravity.CENTER, -1,
                        HciApplication.getContext().getString(R.string.networkErrorPrompt)).show();
                return;
            }
            // A false status shows the server's msg text; a true status expects a data map holding
            // the share link under "Url".
            boolean status = (Boolean) map.get("status");
            if (!status) {
                DialogUtil.newAlertDialog(ExpertSchemeDetailFragment.this.getContext(), Gravity.CENTER, -1, (String) map.get("msg")).show();
                return;
            }
            HashMap data = (HashMap<String, Object>) map.get("data");
            String url = (String) data.get("Url");
            shareModel.setUrl(url);
            showShareWindow();
        }
    }

    private void showShareWindow() {
        // The popup is built once and reused, so its listener keeps the ShareModel that existed
        // when the share sheet was first opened.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(getActivity(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {
                @Override
                public void onCancel() {

                }

                @Override
                public void sharePrepare(int valueType) {

                }

                @Override
                public void onComplete(Object o) {
                    // Only a completed share is reported to the server, using SHARE_SCHME; cancel
                    // and error do nothing.
                    new TaskShareAsync(ExpertSchemeDetailFragment.this.shareType).execute();
                }

                @Override
                public void shareStarted() {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
        }
        // Anchors the share sheet at the bottom centre of this fragment's root view.
        mSharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void bet() {
        // Logged-out users get the login window and no order is placed.
        if (LoginUtil.showLoginWindowFragment(this, 0))
            return;

        // Reads the balance fresh. If the stake is larger than the balance, the fragment for event
        // 18 is opened instead of sending an order; for example, a stake of 1000 against 600 beans
        // goes there.
        goldBeans = (Integer) SharedPreferencesHelper.getInstance().getData("goldBeans", 0);
        if (goldValue > goldBeans) {
            PageUtil.openFragment(this, 0, new MessageFragmentEvent(18), true);
        } else {
            // Disabled so repeated taps cannot send duplicate orders while the request runs;
            // AddGuestOrder turns it back on.
            tvBet.setEnabled(false);
            // parentCode is passed as the guessRoundcolor argument, and itemId is parsed from the
            // string kept from the follow odds.
            new AddGuestOrder(getContext(), competitionId, parentCode, itemCode, Long.parseLong(itemId), goldValue).execute();
        }
    }

    @Override
    public void updateGold(int gold) {
        // Shows the new stake with its unit and the payout as stake times odds. For example, 500
        // beans at odds "2.10" passes 1050.0 to the two-decimal formatter.
        this.goldValue = gold;
        tvJindou1.setText(gold + "金豆");
        // odds is the string saved from the first follow-odds entry when the detail loaded.
        tvJindou2.setText(NumberUtil.getNumDecimal((gold * Double.valueOf(odds)), 2));
        goldBeans = (Integer) SharedPreferencesHelper.getInstance().getData("goldBeans", 0);
        // Refreshes the bet label so it matches the current login state and balance.
        setBet();
    }

    private void showGoldList() {
        // A detached fragment has no context for the animation or the popup.
        if (getContext() == null) return;
        // The arrow rotates down when the stake list opens; the dismiss listener below rotates it
        // back up.
        img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_icon_down));
        // The picker is built once with this fragment as its owner and reused afterwards.
        if (expertSchemeWindow == null) {
            expertSchemeWindow = new ExpertSchemeWindow(this);
            expertSchemeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_icon_up));
                }
            });
        }

        // A second tap while the list is showing is ignored, so the same popup is not shown twice.
        if (!expertSchemeWindow.isShowing()) {
            int[] location = new int[2];
            llJindou.getLocationInWindow(location);
            // Opens the list above the stake row: the top edge sits four row-heights plus 4dp
            // above the row. For example, with the row at y=1200 and 40px tall, the top is
            // 1200-160 minus 4dp in pixels.
            expertSchemeWindow.showAtLocation(view, Gravity.START | Gravity.TOP,
                    location[0],
                    location[1] - llJindou.getHeight() * 4 - DisplayUtil.dp2Px(getContext(), 4));
        }
    }

    /**
     * The follow task posts this event after a change, so the whole detail is reloaded to pick up
     * the new fan state.
     */
    @Subscribe
    public void expertAttentionRefresh(ExpertAttentionEvent event) {
        getData();
    }

    @Subscribe
    public void loginSuccessEvent(MessageFragmentEvent event) {
        // Only event 23 matters here; after a login it refreshes the bet label from the newly
        // stored uid, token and balance.
        if (event.event == 23) {
            setBet();
        }
    }

    private void showAlertDialog(String message) {
        if (getContext() == null) return;
        DialogUtil.newAlertDialog(getContext(), Gravity.CENTER, -1, message).show();
    }

    /**
     * Places a bet for the loaded match and reports the outcome as event 6. The JSON sent with
     * that event has id -1 and isSuccess false when there is no response; otherwise id is the
     * server's data value and isSuccess is the server status.
     */
    class AddGuestOrder extends ApiBaseAsyncTask {
        private long competitionId;
        private String guessRoundcolor;
        private String itemCode;
        private long itemId;
        private int guessGoldBeans;

        public AddGuestOrder(Context context, long competitionId, String guessRoundcolor, String itemCode, long itemId, int guessGoldBeans) {
            super(context, R.string.betInputUploadStr, false, false);
            this.competitionId = competitionId;
            // This field receives the fragment's parentCode, as passed by bet().
            this.guessRoundcolor = guessRoundcolor;
            this.itemCode = itemCode;
            this.itemId = itemId;
            this.guessGoldBeans = guessGoldBeans;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... params) {
            SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance();
            // uid and token are read at send time and turned into strings by concatenation.
            GuessOrderAddReq req = new GuessOrderAddReq(pref.getData("uid", "") + "", pref.getData("token", "") + "", competitionId,
                    guessRoundcolor, itemCode, itemId, Long.parseLong("" + guessGoldBeans));
            return GuessOrder.getInstance().addGuessOrder(req);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            try {
                // An empty or missing reply is reported as a failed order with id -1. The button
                // is re-enabled before returning, because the final re-enable below is skipped.
                if (map == null || map.size() == 0) {
                    JSONObject obj = new JSONObject();
                    obj.put("id", -1);
                    obj.put("isSuccess", false);
                    MessageFragmentEvent event = new MessageFragmentEvent(6, obj);
                    EventBus.getDefault().post(event);
                    tvBet.setEnabled(true);
                    return;
                }

                JSONObject obj = new JSONObject();
                obj.put("id", map.get("data"));
                // Success needs a status key holding true. A missing key counts as failure, but
                // the data value is still sent as id.
                if (map.containsKey("status") && (boolean) map.get("status")) {
                    obj.put("isSuccess", true);
                    SharedPreferencesHelper pref = SharedPreferencesHelper.getInstance();
                    int gold = (int) pref.getData("goldBeans", 0);
                    // The local balance is reduced only when it is above zero. For example, 1500
                    // stored minus a 1000 stake leaves 500; a stored 0 stays 0.
                    if (gold > 0) {
                        pref.putData("goldBeans", gold - guessGoldBeans);
                    }
                } else {
                    obj.put("isSuccess", false);
                }
                MessageFragmentEvent event = new MessageFragmentEvent(6, obj);
                EventBus.getDefault().post(event);
            } catch (Exception ex) {
            }
            // Turns the button disabled in bet() back on once a response has been handled.
            tvBet.setEnabled(true);
        }
    }

    /**
     * Sends a follow (1) or unfollow (0) request and, on success, sets the follow label to match.
     */
    class ExpertAttentionTask extends BaseAsyncTask<ExpertAttentionReq> {
        private int status;

        public ExpertAttentionTask(Context context, int messageRes, boolean showDialog, int status) {
            super(context, messageRes, showDialog);
            this.status = status;
        }

        @Override
        protected HashMap<String, Object> doInBackground(ExpertAttentionReq... reqsList) {
            try {
                // Waits a quarter second before the request; an interrupt only prints the trace
                // and the request still goes out.
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Expert.getInstance().attention(reqsList[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            // The label changes only on a non-null reply with a true status, so a failed request
            // leaves it as it was.
            if (map != null && (boolean) map.get("status")) {
                if (status == 0) {
                    tvAttention.setText("+ 关注");
                } else {
                    tvAttention.setText("已关注");
                }
                // Posting this event also reloads this fragment through expertAttentionRefresh, as
                // well as notifying any other subscribers.
                EventBus.getDefault().post(new ExpertAttentionEvent());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, not onDestroyView, so events keep arriving while the fragment
        // sits on the back stack with its cached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Loads the scheme detail for articleId and fills the screen; a null reply leaves the screen
     * unchanged.
     */
    class ExpertSchemeDetailTask extends BaseAsyncTask<SchemeDetailReq> {
        public ExpertSchemeDetailTask(Context context, int messageRes, boolean showDialog) {
            super(context, messageRes, showDialog);
        }

        @Override
        protected HashMap<String, Object> doInBackground(SchemeDetailReq... SchemeDetailReqs) {
            return Expert.getInstance().scheme(SchemeDetailReqs[0]);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);
            if (map == null) return;
            try {
                // The HashMap reply is turned into JSON text and then parsed by Gson into the
                // typed response.
                JSONObject obj = new JSONObject(map);
                ExpertSchemeDetailResp schemeDetailResp = new Gson().fromJson(obj.toString(), ExpertSchemeDetailResp.class);
                data = schemeDetailResp.getData();
                ExpertSchemeDetailResp.DataBean.ExpertInfoBean expertInfo = data.getExpertInfo();

                tvArticleTitle.setText("投注单: " + data.getArticleTitle());
                tvLastUpdateTime.setText(data.getLastUpdateTime());
                if (getContext() != null)
                    Glide.with(getContext()).load(expertInfo.getThumbnail()).into(imgThumbnail);
                tvName.setText(expertInfo.getName());
                tvProfession.setText(expertInfo.getProfession());
                if (expertInfo.isIsFans())
                    tvAttention.setText("已关注");
                else
                    tvAttention.setText("+ 关注");
                List<ExpertSchemeDetailResp.DataBean.InfoBean> beanList = data.getInfo();
                // With no info entries, the match block is left as it is and competitionId and the
                // odds fields keep their earlier values.
                if (beanList != null && beanList.size() > 0) {
                    ExpertSchemeDetailResp.DataBean.InfoBean infoBean = beanList.get(0);
                    // Stored for bet(), which sends it with the order.
                    competitionId = infoBean.getCompetitionId();
                    ExpertSchemeDetailResp.DataBean.InfoBean.CompetitionInfoBean competitionInfo = infoBean.getCompetitionInfo();

                    tvWeekend.setText(competitionInfo.getWeekend());
                    tvLeagueType.setText(competitionInfo.getLeagueType());
                    tvLeagueName.setText(competitionInfo.getLeagueName());
                    tvCompetitionTime.setText(competitionInfo.getCompetitionTime());
                    tvState.setText(competitionInfo.getState());
                    if (getContext() != null)
                        Glide.with(getContext()).load(competitionInfo.getHomeTeamIcon()).into(imgHomeTeamIcon);
                    tvHomeTeam.setText(competitionInfo.getHomeTeam());
                    if (getContext() != null)
                        Glide.with(getContext()).load(competitionInfo.getAwayTeamIcon()).into(imgAwayTeamIcon);
                    tvAwayTeam.setText(competitionInfo.getAwayTeam());
                    // The condition label joins form and total with no separator.
                    tvCondition.setText(infoBean.getCondition().getForm() + infoBean.getCondition().getTotal());

                    List<ExpertSchemeDetailResp.DataBean.InfoBean.SchemeInfoBean> schemeInfo = infoBean.getSchemeInfo();
                    // A null scheme list keeps whatever rows the adapter already holds.
                    if (schemeInfo != null) {
                        schemeInfoAdapter.setDatas(schemeInfo);
                    }

                    List<ExpertSchemeDetailResp.DataBean.InfoBean.FollowSchemeOddsBean> followSchemeOdds = infoBean.getFollowSchemeOdds();
                    // Only the first follow-odds entry can be bet on; without one the whole
                    // match/bet block is hidden.
                    if (followSchemeOdds != null && followSchemeOdds.size() > 0) {
                        llMatch.setVisibility(View.VISIBLE);
                        ExpertSchemeDetailResp.DataBean.InfoBean.FollowSchemeOddsBean follow = followSchemeOdds.get(0);
                        // The odds string is kept in the field for updateGold; the local double
                        // below shadows it only for the first payout preview.
                        odds = follow.getOdds();
                        parentCode = follow.getParentCode();
                        itemCode = follow.getItemCode();
                        itemId = follow.getItemId();
                        tvItemOddsVal.setText("@" + odds);
                        // The first preview always uses a 1000-bean stake. For example, odds
                        // "1.85" passes 1850.0 to the two-decimal formatter, even if a different
                        // stake was picked before a reload.
                        double odds = Double.valueOf(followSchemeOdds.get(0).getOdds());
                        tvJindou2.setText(NumberUtil.getNumDecimal((1000 * odds), 2));
                    } else {
                        llMatch.setVisibility(View.GONE);
                    }
                }
                // The reason is HTML. Each opening p tag, with any attributes, is removed and each
                // closing tag becomes a line break, so paragraphs show as lines in the TextView.
                // For example, <p class="a">Hi</p> becomes Hi<br />.
                String recommandReason = data.getRecommandReason();

                String pRegex = "<p(.*?)>";
                Pattern p = Pattern.compile(pRegex);
                Matcher m = p.matcher(recommandReason);
                // Each matched tag is removed with replace, which drops every copy of that exact
                // tag text at once.
                while (m.find()) {
                    String group = m.group(0);
                    recommandReason = recommandReason.replace(group, "");
                }
                recommandReason = recommandReason.replace("</p>", "<br />");
                tvRecommandReason.setText(Html.fromHtml(recommandReason));
            } catch (Exception e) {
                LogUtil.e(e.toString());
                e.printStackTrace();
            }
        }
    }

}
