/*
 * Shows the match schedule for a seven-day window, starting one day after the view is created, one
 * day at a time. init fixes the window start timeStamp and fills the seven date buttons. onClick
 * moves the shown day currentTime, either by the arrows or by a direct pick, keeps it inside the
 * window and swaps the arrow icons at either end. Each change stores the day string in
 * competitionTime, reloads through refreshData and copies the string to
 * InstantScoreMainFragment.date; setUserVisibleHint copies it again when the tab becomes visible.
 * onCreateView must run init before it reads tvTime for the first local list.
 */
package me.zalverel.module.competition;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import me.zalverel.api.InstantMatch;
import me.zalverel.bean.InstantDetailReq;
import me.zalverel.bean.instantscore.MatchScoreItemInfoDB;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.competition.adapter.MatchListInfoAdapter;
import me.zalverel.utils.TimeUtils;

public class MatchScheduleFragment extends BaseInstantScoreFragment implements View.OnClickListener {
    private ImageView imgLeft;
    private ImageView imgRight;
    private TextView tvTime;
    private TextView tvWeek;
    /**
     * Day now shown, in epoch milliseconds; onClick keeps it between timeStamp and timeStamp + 6 *
     * day inclusive, moving in whole-day steps.
     */
    private long currentTime;
    /**
     * Window start, set only in init to the current time plus one day; every bound and date button
     * is an offset from it.
     */
    private long timeStamp;
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an int before
     * widening to long. Adding multiples of it moves by 24-hour steps rather than by calendar
     * days.
     */
    private long day = 24 * 60 * 60 * 1000;
    private View llFiltrate2;

    private RadioGroup rgFiltrate;
    private RadioButton rbTitle;
    private RadioButton rbWeek1;
    private RadioButton rbWeek2;
    private RadioButton rbWeek3;
    private RadioButton rbWeek4;
    private RadioButton rbWeek5;
    private RadioButton rbWeek6;
    private RadioButton rbWeek7;

    /**
     * Date strings for the seven buttons, timeStamp plus 0 to 6 days formatted by getStrTimeYMD; a
     * button pick uses its string directly as competitionTime, the same string an arrow step
     * yields for that day.
     */
    private String week1;
    private String week2;
    private String week3;
    private String week4;
    private String week5;
    private String week6;
    private String week7;
    /**
     * When this is 0, the delayed task in onCreateView scrolls the list to the top once and then
     * puts it back to -1.
     */
    private int selectionPosition = -1;
    private long curDestroyTime = -1;

    public static MatchScheduleFragment newInstance() {
        return new MatchScheduleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Empty body, so this screen sets up no subscription of its own.
     */
    @Override
    protected void mqttSubscribe() {
    }

    /**
     * Gives the base fragment's load path the schedule query, passing the inherited curTimeline
     * along with the request.
     */
    @Override
    protected List<MatchScoreItemInfoDB> listInterface(InstantMatch api, InstantDetailReq req) {
        return api.getMatchScheduleInfoList(req, curTimeline);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.match_filtrate_listview, container, false);
        // Sets competitionTime to tomorrow so the first query matches the day init will show; init
        // computes the same current time plus one day from its own clock read.
        competitionTime = TimeUtils.getStrTimeYMD(System.currentTimeMillis() + day);
        initView();
        // init must run before the next line, which reads the date from tvTime, a field that init
        // assigns.
        init();
        // The first fill comes from the local database for the shown date, so the adapter has rows
        // before any refreshData call.
        mockStrList = MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), 2, 15, tvTime.getText().toString(), null);
        adapter = new MatchListInfoAdapter(getContext(), this, mockStrList, getActivity(), R.string.noDataMatch, R.drawable.data_no, false);
        mListView.setAdapter(adapter);
        initData();
        // Only when local rows exist, waits 200 ms so the list can lay out before the optional
        // scroll to the top.
        if (mockStrList.size() > 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectionPosition == 0) {
                        MatchScheduleFragment.this.mListView.setSelection(0);
                        selectionPosition = -1;
                    }

                    if (curDestroyTime > 0) {
                        long diff = System.currentTimeMillis() - curDestroyTime;
                    }
                }
            }, 200);
        }
        return view;
    }

    /**
     * 初始化赛事和时间
     */
    private void init() {
        imgLeft = view.findViewById(R.id.img_left);
        imgLeft.setOnClickListener(this);
        imgLeft.setImageResource(R.drawable.back_endleft);
        imgRight = view.findViewById(R.id.img_right);
        imgRight.setOnClickListener(this);
        imgRight.setImageResource(R.drawable.back_right);
        tvTime = view.findViewById(R.id.tv_time);
        tvWeek = view.findViewById(R.id.tv_week);
        view.findViewById(R.id.img_filtrate).setOnClickListener(this);
        llFiltrate2 = view.findViewById(R.id.ll_filtrate2);
        llFiltrate2.setOnClickListener(this);
        rgFiltrate = view.findViewById(R.id.rg_filtrate);
        rbTitle = view.findViewById(R.id.rb_title);
        rbWeek1 = view.findViewById(R.id.rb_week1);
        rbWeek1.setOnClickListener(this);
        rbWeek2 = view.findViewById(R.id.rb_week2);
        rbWeek2.setOnClickListener(this);
        rbWeek3 = view.findViewById(R.id.rb_week3);
        rbWeek3.setOnClickListener(this);
        rbWeek4 = view.findViewById(R.id.rb_week4);
        rbWeek4.setOnClickListener(this);
        rbWeek5 = view.findViewById(R.id.rb_week5);
        rbWeek5.setOnClickListener(this);
        rbWeek6 = view.findViewById(R.id.rb_week6);
        rbWeek6.setOnClickListener(this);
        rbWeek7 = view.findViewById(R.id.rb_week7);
        rbWeek7.setOnClickListener(this);
        // Only seven days are offered, so the eighth button stays hidden.
        view.findViewById(R.id.rb_week8).setVisibility(View.GONE);

        // The window runs from tomorrow to seven days out; currentTime starts at its left end,
        // which matches the back_endleft icon set above.
        timeStamp = System.currentTimeMillis() + day;
        currentTime = timeStamp;
        tvTime.setText(TimeUtils.getStrTimeYMD(timeStamp));
        tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp)) + ")");

        rbTitle.setText("近七天赛事");
        // week1 reuses the text just put on tvTime, so it equals getStrTimeYMD(timeStamp); the
        // following lines add 1 to 6 days for the other buttons.
        week1 = tvTime.getText().toString();
        rbWeek1.setText(week1 + " " + tvWeek.getText().toString());
        week2 = TimeUtils.getStrTimeYMD(timeStamp + day);
        rbWeek2.setText(week2 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + day)) + ")");
        week3 = TimeUtils.getStrTimeYMD(timeStamp + 2 * day);
        rbWeek3.setText(week3 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + 2 * day)) + ")");
        week4 = TimeUtils.getStrTimeYMD(timeStamp + 3 * day);
        rbWeek4.setText(week4 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + 3 * day)) + ")");
        week5 = TimeUtils.getStrTimeYMD(timeStamp + 4 * day);
        rbWeek5.setText(week5 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + 4 * day)) + ")");
        week6 = TimeUtils.getStrTimeYMD(timeStamp + 5 * day);
        rbWeek6.setText(week6 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + 5 * day)) + ")");
        week7 = TimeUtils.getStrTimeYMD(timeStamp + 6 * day);
        rbWeek7.setText(week7 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp + 6 * day)) + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                //点击左边按钮
                clearFiltrate();
                // Steps back one day only while currentTime is later than timeStamp. Example: at
                // timeStamp + day, a click gives timeStamp and the left icon takes its end form;
                // at timeStamp the else branch changes only that icon and loads nothing.
                if (timeStamp < currentTime) {
                    currentTime = currentTime - day;
                    if (timeStamp == currentTime) {
                        imgLeft.setImageResource(R.drawable.back_endleft);
                    } else {
                        imgLeft.setImageResource(R.drawable.back_left);
                        imgRight.setImageResource(R.drawable.back_right);
                    }
                    tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                    tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                    competitionTime = TimeUtils.getStrTimeYMD(currentTime);
                    refreshData();
                } else {
                    imgLeft.setImageResource(R.drawable.back_endleft);
                }
                break;
            case R.id.img_right:
                //点击右边按钮
                clearFiltrate();
                // Mirrors the left case with upper bound timeStamp + 6 * day. Example: from
                // timeStamp + 5 * day, a click reaches the bound and shows back_endright; at the
                // bound the else branch leaves currentTime as it is.
                if (timeStamp + 6 * day > currentTime) {
                    currentTime = currentTime + day;
                    if ((timeStamp + 6 * day) == currentTime) {
                        imgRight.setImageResource(R.drawable.back_endright);
                    } else {
                        imgRight.setImageResource(R.drawable.back_right);
                        imgLeft.setImageResource(R.drawable.back_left);
                    }
                    tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                    tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                    competitionTime = TimeUtils.getStrTimeYMD(currentTime);
                    refreshData();
                } else {
                    imgRight.setImageResource(R.drawable.back_endright);
                }
                break;
            case R.id.img_filtrate:
                // Opens the date panel; picking a day, or tapping the panel itself, hides it
                // again.
                llFiltrate2.setVisibility(View.VISIBLE);
                break;
            // Each date button jumps straight to its offset, hides the panel and sets both arrow
            // icons for that spot; only the first and seventh buttons show an end icon.
            case R.id.rb_week1:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_endleft);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week1;
                refreshData();
                break;
            case R.id.rb_week2:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week2;
                refreshData();
                break;
            case R.id.rb_week3:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + 2 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week3;
                refreshData();
                break;
            case R.id.rb_week4:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + 3 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week4;
                refreshData();
                break;
            case R.id.rb_week5:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + 4 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week5;
                refreshData();
                break;
            case R.id.rb_week6:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + 5 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week6;
                refreshData();
                break;
            case R.id.rb_week7:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp + 6 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_endright);
                competitionTime = week7;
                refreshData();
                break;
            case R.id.img_guan:
                llFiltrate2.setVisibility(View.GONE);
                break;
            case R.id.ll_filtrate2:
                llFiltrate2.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs after every click, including clicks that change nothing, so the shared date matches
        // this tab's competitionTime whenever this fragment handles a click.
        InstantScoreMainFragment.date = competitionTime;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can arrive before onCreateView. A non-null tvTime shows that the view has
        // been built, so competitionTime already holds the shown day when it is published.
        if (isVisibleToUser) {
            if (tvTime != null) {
                InstantScoreMainFragment.date = competitionTime;
            }
        }
    }
}
