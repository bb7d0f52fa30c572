/*
 * Shows one news article chosen by the "articleid" argument. onCreate reads the id, and
 * onCreateView binds the views first and then starts NewsDetailsAsync with the stored uid and
 * token, so the views exist before any answer arrives. When the answer comes back, the task fills
 * in the title, author avatar and name, time and HTML body, or pops the fragment if no answer was
 * returned. The back button also pops the fragment.
 */
package me.zalverel.module.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zalverel.api.NewsMain;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.bean.NewsDetailReq;
import me.zalverel.bean.NewsDetailsInfo;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.utils.Constant;
import me.zalverel.utils.GlideLoadUtils;
import me.zalverel.utils.GsonImpl;
import me.zalverel.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 新闻详情
 */
public class NewsDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null when the fragment has no arguments; passed into the request unchanged.
     */
    private String articleid;
    private View view;


    private TextView textNewsTitle;
    private ImageView imgUser;
    private TextView textUserName;
    private TextView textPublishTime;
    private TextView textGuanZhu;
    private HtmlTextView textNewsContent;
    private View viewNewsUpArrow;
    private TextView textNewsUpArrow;
    private ImageView imgNewsUpArrow;

    private boolean isCurExpand = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            articleid = bundle.getString("articleid");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news_details_main, container, false);
        initView();
        initData();
        return view;
    }

    private void initView() {
        TextView tvHeadTitle = (TextView) view.findViewById(R.id.tvHeadTitle);
        tvHeadTitle.setText(R.string.title_newsDetails);
        textNewsTitle = (TextView) view.findViewById(R.id.textNewsTitle);
        imgUser = (ImageView) view.findViewById(R.id.imgUser);
        textUserName = (TextView) view.findViewById(R.id.textUserName);
        textPublishTime = (TextView) view.findViewById(R.id.textPublishTime);
        textGuanZhu = (TextView) view.findViewById(R.id.textGuanZhu);
        textNewsContent = (HtmlTextView) view.findViewById(R.id.textNewsContent);
        viewNewsUpArrow = view.findViewById(R.id.viewNewsUpArrow);
        textNewsUpArrow = (TextView) view.findViewById(R.id.textNewsUpArrow);
        imgNewsUpArrow = (ImageView) view.findViewById(R.id.imgNewsUpArrow);
        viewNewsUpArrow.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.back).setOnClickListener(this);
        textGuanZhu.setOnClickListener(this);
        viewNewsUpArrow.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    public void initData() {
        // uid and token default to empty strings when nothing is stored, and the "" + prefix turns
        // whatever is stored into a String.
        NewsDetailReq newsDetailReq = new NewsDetailReq("" + SharedPreferencesHelper.getInstance().getData("uid", ""), "" + SharedPreferencesHelper.getInstance().getData("token", ""), articleid);
        NewsDetailsAsync newsDetailsAsync = new NewsDetailsAsync(getContext(), newsDetailReq);
        newsDetailsAsync.execute();
    }

    /**
     * Inner rather than static so onPostExecute can reach the fragment's views, isAdded() and
     * fragment manager.
     */
    class NewsDetailsAsync extends ApiBaseAsyncTask {

        private NewsDetailReq newsDetailReq;

        NewsDetailsAsync(Context context, NewsDetailReq newsDetailReq) {
            super(context, -1, true);
            this.newsDetailReq = newsDetailReq;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return NewsMain.getInstance().detail(newsDetailReq);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            super.onPostExecute(result);
            // An answer that arrives after the user has left the screen is dropped.
            if (!isAdded()) {
                return;
            }
            // A null or empty map means no usable answer, so the page is closed and the user
            // returns to the previous screen.
            if (null == result || result.size() == 0) {
                getFragmentManager().popBackStack();
                return;
            }
            // "status" must be present as a Boolean, since the cast unboxes it; when it is false
            // nothing is filled in and the page stays empty.
            boolean b = (boolean) result.get("status");
            if (b) {
                // "data" is expected to be a map; it is turned back into JSON text through
                // JSONObject so Gson can parse it into NewsDetailsInfo.
                NewsDetailsInfo newsDetailsInfo = GsonImpl.get().toObject(new JSONObject((HashMap<String, Object>) result.get("data")).toString(), NewsDetailsInfo.class);
                NewsDetailsInfo.ArticleBean article = newsDetailsInfo.getArticle();
                NewsDetailsInfo.UserInfoBean userInfo = newsDetailsInfo.getUserInfo();
                NewsDetailsInfo.CompetitionBean competition = newsDetailsInfo.getCompetition();
                textNewsTitle.setText(article.getTitle());
                GlideLoadUtils.getInstance().glideLoad(getContext(), userInfo.getThumb(), imgUser);
                textUserName.setText(userInfo.getName());
                // The time shown under the author comes from the competition, not the article.
                textPublishTime.setText(competition.getCompetitionTime());
                String content = newsDetailsInfo.getArticle().getContent();
                // Drop opening <p> tags and turn closing ones into line breaks
                String regex = "<p(.*?)>";
                // The matcher scans the original text while replace removes every copy of each
                // found tag. Example: "<p class=\"a\">Hi</p><p>Yo</p>" becomes "Hi<br />Yo<br />".
                Matcher m = Pattern.compile(regex).matcher(content);
                while (m.find()) {
                    content = content.replace(m.group(0), "");
                }
                content = content.replace("</p>", "<br />");
                // Relative image sources in the HTML are resolved against Constant.BASE_URL.
                textNewsContent.setHtml(content, new HtmlHttpImageGetter(textNewsContent, Constant.BASE_URL, true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pops this page and returns to the one below it on the back stack.
            case R.id.back:
                getFragmentManager().popBackStack();
                break;
        }
    }
}
