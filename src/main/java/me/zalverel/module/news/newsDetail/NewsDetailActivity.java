/*
 * Shows one article with its author, its HTML body, a related match card and a list of related
 * articles. onCreate reads "articleid" and calls loadDetail, which builds a request from the
 * stored uid and token and runs DetailLoadTask. That task's onPostExecute fills all the views and
 * sets competitionId, userId and isFollowing, which the click handlers depend on. Tapping a
 * related article calls loadDetail again in the same activity. The follow button sends
 * AttentionTask and flips the follow state only when the server reports success.
 */
package me.zalverel.module.news.newsDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.NewsMain;
import me.zalverel.task.CallbackTask;
import me.zalverel.task.LoadDialogTask;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.bean.req.AttentioncopyreaderReq;
import me.zalverel.bean.CurrentFragmentEvent;
import me.zalverel.bean.resp.AttentioncopyreaderResp;
import me.zalverel.utils.PageUtil;
import me.zalverel.utils.UserPrefs;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.LogUtil;
import me.zalverel.hci.HciActivity;
import me.zalverel.hci.R;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.news.newsDetail.adapter.NewsListAdapter;
import me.zalverel.views.CustomListView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 文章详情
 */
public class NewsDetailActivity extends HciActivity implements View.OnClickListener, NewsListAdapter.NewsListItemListener {

    private TextView textNewsTitle;
    private TextView textUserName;
    private TextView textPublishTime;
    private TextView textGuanZhu;
    private HtmlTextView textNewsContent;
    private String articleid;
    private View viewNewsUpArrow;
    private TextView textNewsUpArrow;
    private ImageView imgNewsUpArrow;
    private boolean isLoading = false;
    private CustomListView lv_newsList;
    private NewsListAdapter newsListAdapter;
    private List<NewsDetailsInfo.NewsListBean> newsList = new ArrayList<>();
    private TextView tv_leagueShortName;
    private TextView tv_startDate;
    private ImageView img_homeTeamIcon;
    private ImageView img_awayTeamIcon;
    private TextView tv_homeTeam;
    private TextView tv_itemNum;
    private TextView tv_awayTeam;
    /**
     * Mirrors the author's isFans value from the last detail load, then flips after each
     * successful follow or unfollow request.
     */
    private boolean isFollowing = false;
    /**
     * Stays null until a detail load succeeds; the hot match click is ignored until then.
     */
    private String competitionId;
    /**
     * Author id from the last detail load; the follow request needs it to be non-empty.
     */
    private String userId;
    private ScrollView scroll;
    private ImageView imgUser;
    /**
     * "1" asks to follow and "0" asks to unfollow, chosen from the current isFollowing.
     */
    private String attentionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        articleid = getIntent().getStringExtra("articleid");

        initView();

        loadDetail(articleid);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_newsDetails);

        textNewsTitle = findViewById(R.id.textNewsTitle);
        scroll = findViewById(R.id.scroll);
        imgUser = findViewById(R.id.imgUser);
        textUserName = findViewById(R.id.textUserName);
        textPublishTime = findViewById(R.id.textPublishTime);
        textGuanZhu = findViewById(R.id.textGuanZhu);
        textNewsContent = findViewById(R.id.textNewsContent);
        viewNewsUpArrow = findViewById(R.id.viewNewsUpArrow);
        textNewsUpArrow = findViewById(R.id.textNewsUpArrow);
        imgNewsUpArrow = findViewById(R.id.imgNewsUpArrow);

        //隐藏查看上一篇文章布局
        viewNewsUpArrow.setVisibility(View.INVISIBLE);

        findViewById(R.id.img_back).setOnClickListener(this);
        textGuanZhu.setOnClickListener(this);
        viewNewsUpArrow.setOnClickListener(this);
        findViewById(R.id.viewOtherMatch).setOnClickListener(this);

        findViewById(R.id.ll_HotMatch).setOnClickListener(this);
        tv_leagueShortName = findViewById(R.id.tv_leagueShortName);
        tv_startDate = findViewById(R.id.tv_startDate);
        img_homeTeamIcon = findViewById(R.id.img_homeTeamIcon);
        img_awayTeamIcon = findViewById(R.id.img_awayTeamIcon);
        tv_homeTeam = findViewById(R.id.tv_homeTeam);
        tv_itemNum = findViewById(R.id.tv_itemNum);
        tv_awayTeam = findViewById(R.id.tv_awayTeam);

        lv_newsList = findViewById(R.id.lv_newsList);
        newsListAdapter = new NewsListAdapter(this, newsList);
        //设置其他新闻列表点击事件
        newsListAdapter.setNewsListItemListener(this);
        lv_newsList.setAdapter(newsListAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_HotMatch:
                // Guards against a tap before the detail has loaded, when no match id is known.
                if (TextUtils.isEmpty(competitionId)) {
                    return;
                }
                Intent intent = new Intent(this, MatchDetailNewEditionActivity.class);
                intent.putExtra("competitionId", competitionId);
                startActivity(intent);
                break;
            case R.id.textGuanZhu:
                // 关注
                if (PageUtil.isLogin(this) && !TextUtils.isEmpty(userId)) {
                    if (isFollowing) {
                        // 取消关注
                        attentionValue = "0";
                    } else {
                        // 关注
                        attentionValue = "1";
                    }
                    // Only the request is sent here; isFollowing and the label change later in
                    // handleResult, and only if the response status is true.
                    new AttentionTask(NewsDetailActivity.this).execute(new AttentioncopyreaderReq[]{new AttentioncopyreaderReq(userId, attentionValue)});
                }
                break;
            case R.id.viewOtherMatch:
                // The event is posted before finish so that a subscriber can act on it while this
                // screen closes.
                EventBus.getDefault().post(new CurrentFragmentEvent(2));
                finish();
                break;
        }
    }

    /**
     * 加载详情信息
     */
    class DetailLoadTask extends LoadDialogTask {

        /**
         * Request built by loadDetail, holding uid, token and article id.
         */
        private NewsDetailReq newsDetailReq;

        /**
         * Runs on the task's background thread through doInBackground.
         */
        protected HashMap<String, Object> requestDetail(Void... voids) {

            return NewsMain.getInstance().detail(newsDetailReq);
        }

        DetailLoadTask(Context ctx, NewsDetailReq newsDetailReq) {
            super(ctx, -1, true);
            this.newsDetailReq = newsDetailReq;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> map) {
            super.onPostExecute(map);

            if (map != null) {
                LogUtil.d("zq", new JSONObject(map).toString());
            }
            // A null or empty result closes the screen. A result whose status is false leaves the
            // current content as it is.
            if (map != null && map.size() != 0) {
                if ((boolean) map.get("status")) {
                    // Scrolls back to the top because related articles load into the same screen.
                    scroll.smoothScrollTo(0, 0);
                    // The "data" map is turned back into JSON text so that it can be parsed into
                    // NewsDetailsInfo.
                    NewsDetailsInfo detailsInfo = GsonImpl.get().toObject(new JSONObject((HashMap) map.get("data")).toString(), NewsDetailsInfo.class);
                    NewsDetailsInfo.ArticleBean articleBean = detailsInfo.getArticle();
                    NewsDetailsInfo.UserInfoBean userInfoBean = detailsInfo.getUserInfo();
                    NewsDetailsInfo.CompetitionBean competitionBean = detailsInfo.getCompetition();
                    List<NewsDetailsInfo.NewsListBean> newsListBeans = detailsInfo.getNewsList();

                    textNewsTitle.setText(articleBean.getTitle());
                    competitionId = competitionBean.getCompetitionId();
                    isFollowing = userInfoBean.isIsFans();
                    userId = userInfoBean.getUserId();
                    // The label follows isFollowing, which is reset from the server on every load.
                    textGuanZhu.setText(isFollowing ? "已关注" : "+ 关注");
                    GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this, userInfoBean.getThumb(), imgUser);
                    textUserName.setText(userInfoBean.getName());
                    // The time shown under the author comes from the competition, not from the
                    // article.
                    textPublishTime.setText(competitionBean.getCompetitionTime());

                    String htmlStr = detailsInfo.getArticle().getContent();

                    // 去除前面的<p>
                    Matcher m_p = Pattern.compile("<p(.*?)>").matcher(htmlStr);
                    // Each opening p tag found in the original text, with or without attributes,
                    // is removed, and then each closing tag becomes a line break. For example, "<p
                    // class=\"a\">Hi</p><p>Yo</p>" becomes "Hi<br />Yo<br />".
                    while (m_p.find()) {
                        htmlStr = htmlStr.replace(m_p.group(0), "");
                    }

                    // 替换</p>成<br />
                    htmlStr = htmlStr.replace("</p>", "<br />");

                    // Image tags in the HTML are fetched by HtmlHttpImageGetter, which is given
                    // the content view and AppConfig.imageGetter.
                    textNewsContent.setHtml(
                            htmlStr,
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(textNewsContent, AppConfig.imageGetter, true)
                    );

                    tv_leagueShortName.setText(competitionBean.getLeagueName());
                    tv_startDate.setText(competitionBean.getCompetitionTime());
                    GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this, competitionBean.getHomeTeamIcon(), img_homeTeamIcon);
                    GlideLoadUtils.getInstance().glideLoad(NewsDetailActivity.this, competitionBean.getAwayTeamIcon(), img_awayTeamIcon);
                    tv_homeTeam.setText(competitionBean.getHomeTeam());
                    tv_awayTeam.setText(competitionBean.getAwayTeam());
                    // A missing play list counts as zero; a list of 3 entries shows "共3种玩法".
                    if (competitionBean.getPlayList() == null) {
                        tv_itemNum.setText("共0种玩法");
                    } else {
                        tv_itemNum.setText("共" + competitionBean.getPlayList().size() + "种玩法");
                    }

                    // When the response has no related list, the previous article's list stays on
                    // screen.
                    if (newsListBeans != null)
                        newsListAdapter.setDatas(newsListBeans);
                }
            } else {
                //获取失败返回列表
                NewsDetailActivity.this.finish();
            }
        }

        /**
         * Delegates to requestDetail.
         */
        @Override
        protected HashMap<String, Object> doInBackground(Void... objects) {
            return requestDetail(objects);
        }
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(String articleId) {
        // Loads the tapped article in place, in the same activity and with the same views.
        loadDetail(articleId);
    }

    /**
     * 加载详情信息
     */
    public void loadDetail(String aid) {
        // Empty defaults keep the request fields as non-null strings for a user who is not logged
        // in.
        NewsDetailReq newsDetailReq = new NewsDetailReq(
                "" + UserPrefs.getInstance().get("uid", ""),
                "" + UserPrefs.getInstance().get("token", ""),
                aid);

        new DetailLoadTask(this, newsDetailReq).execute(new Void[0]);
    }

    /**
     * Sends one follow or unfollow request and then updates the follow state on the UI thread.
     */
    class AttentionTask extends CallbackTask {

        public AttentionTask(Context ctx) {
            super(ctx, -1, true);
        }

        protected HashMap<String, Object> requestAttention(AttentioncopyreaderReq... attentioncopyreaderReq) {
            // Only the first request of the array is sent.
            return NewsMain.getInstance().attentioncopyreader(attentioncopyreaderReq[0]);
        }

        @Override
        protected void handleResult(HashMap data) {
            super.handleResult(data);
            // A null result leaves the follow state unchanged.
            if (data == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(data);
            Gson gson = new Gson();
            AttentioncopyreaderResp attentioncopyreaderResp = gson.fromJson(jsonObject.toString(), AttentioncopyreaderResp.class);
            // Flips the state only on success, so a failed request keeps the label and isFollowing
            // in step with the server.
            if (attentioncopyreaderResp.isStatus()) {
                isFollowing = !isFollowing;
                textGuanZhu.setText(isFollowing ? "已关注" : "+ 关注");
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestAttention((AttentioncopyreaderReq[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Sends the raw result straight to handleResult, which converts it into
            // AttentioncopyreaderResp.
            handleResult((HashMap) o);
        }
    }
}
