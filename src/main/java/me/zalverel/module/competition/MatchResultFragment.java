/*
 * Shows finished match results for one day at a time within an eight-day window ending on the day
 * the view was created. onCreateView inflates the layout and calls init, which fixes the anchor
 * time and labels the arrows and eight day buttons. It then fills the list from the local store
 * for the shown date and attaches the adapter. onClick moves currentTime a day at a time inside
 * that window, or jumps to a chosen day, then sets competitionTime and calls the inherited
 * refreshData. Every click and every visibility change copies the shown date into the static
 * InstantScoreMainFragment.date, which other code can read.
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

public class MatchResultFragment extends BaseInstantScoreFragment implements View.OnClickListener {

    private TextView tvTime;
    private TextView tvWeek;
    private ImageView imgLeft;
    private ImageView imgRight;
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
    private RadioButton rbWeek8;
    /**
     * Anchor moment captured once in init; it is the newest day that can be shown, and the
     * window's oldest day is this minus 7 days.
     */
    private long timeStamp;
    /**
     * Moment of the day on screen, moved in whole steps of day; the arrow checks keep it between
     * timeStamp - 7 * day and timeStamp.
     */
    private long currentTime;
    /**
     * Date strings for the eight day buttons, computed once in init: week1 is the anchor day and
     * week8 is seven days earlier. A button click copies one of them into competitionTime.
     */
    private String week1;
    private String week2;
    private String week3;
    private String week4;
    private String week5;
    private String week6;
    private String week7;
    private String week8;
    /**
     * Set to -1 when no scroll is pending; a value of 0 makes the delayed task in onCreateView
     * jump the list to its top once and then reset it to -1.
     */
    private int selectionPosition = -1;
    private long curDestroyTime = -1;
    /**
     * Milliseconds in one day (86,400,000), small enough that the int product does not overflow
     * before widening.
     */
    private long day = 24 * 60 * 60 * 1000;

    public static MatchResultFragment newInstance() {
        return new MatchResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected List<MatchScoreItemInfoDB> listInterface(InstantMatch instantMatch, InstantDetailReq instantDetailReq) {
        return instantMatch.getMatchResultInfoList(instantDetailReq, curTimeline);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The steps below run in order: init must set tvTime before getDBList reads its text as
        // the date to load.
        view = inflater.inflate(R.layout.match_filtrate_listview, container, false);
        // Today's date is set before initView so the base setup sees a valid competitionTime.
        competitionTime = TimeUtils.getStrTimeYMD(System.currentTimeMillis());
        initView();
        init();
        // Loads rows from the local store keyed by the date text init just wrote to tvTime.
        mockStrList = MatchScoreItemInfoDB.getDBList(HciApplication.getContext(), 3, 15, tvTime.getText().toString(),null);
        adapter = new MatchListInfoAdapter(getContext(), this, mockStrList, getActivity(), R.string.noDataMatchResult, R.drawable.data_no, false,false);
        mListView.setAdapter(adapter);
        initData();

        // The delayed check is scheduled only when the first load found rows. The 200 ms delay
        // gives the list time to lay out before setSelection runs.
        if (mockStrList.size() > 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectionPosition == 0) {
                        mListView.setSelection(0);
                        selectionPosition = -1;
                    }
                    if (curDestroyTime > 0) {
                    }
                }
            }, 200);
        }
        return view;
    }



    private void init() {
        // Both arrows start at the anchor day, so the left arrow gets the normal icon and the
        // right arrow gets its end icon.
        imgLeft = (ImageView) view.findViewById(R.id.img_left);
        imgLeft.setOnClickListener(this);
        imgLeft.setImageResource(R.drawable.back_left);
        imgRight = (ImageView) view.findViewById(R.id.img_right);
        imgRight.setOnClickListener(this);
        imgRight.setImageResource(R.drawable.back_endright);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        // The filter icon and the panel itself both use this fragment's onClick. Tapping the panel
        // background hides it again.
        view.findViewById(R.id.img_filtrate).setOnClickListener(this);
        llFiltrate2 = view.findViewById(R.id.ll_filtrate2);
        llFiltrate2.setOnClickListener(this);
        rgFiltrate = (RadioGroup) view.findViewById(R.id.rg_filtrate);
        rbTitle = (RadioButton) view.findViewById(R.id.rb_title);
        rbWeek1 = (RadioButton) view.findViewById(R.id.rb_week1);
        rbWeek1.setOnClickListener(this);
        rbWeek2 = (RadioButton) view.findViewById(R.id.rb_week2);
        rbWeek2.setOnClickListener(this);
        rbWeek3 = (RadioButton) view.findViewById(R.id.rb_week3);
        rbWeek3.setOnClickListener(this);
        rbWeek4 = (RadioButton) view.findViewById(R.id.rb_week4);
        rbWeek4.setOnClickListener(this);
        rbWeek5 = (RadioButton) view.findViewById(R.id.rb_week5);
        rbWeek5.setOnClickListener(this);
        rbWeek6 = (RadioButton) view.findViewById(R.id.rb_week6);
        rbWeek6.setOnClickListener(this);
        rbWeek7 = (RadioButton) view.findViewById(R.id.rb_week7);
        rbWeek7.setOnClickListener(this);
        rbWeek8 = (RadioButton) view.findViewById(R.id.rb_week8);
        rbWeek8.setOnClickListener(this);
        // timeStamp and currentTime start equal, so the fragment opens on the newest day.
        timeStamp = System.currentTimeMillis();
        currentTime = timeStamp;
        tvTime.setText(TimeUtils.getStrTimeYMD(timeStamp));
        // The weekday name is wrapped in parentheses. rbWeek1 reuses this text, and the other
        // buttons build the same " (day)" suffix themselves, so all eight labels share one format.
        tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp)) + ")");
        rbTitle.setText("近八天赛事");
        week1 = tvTime.getText().toString();
        rbWeek1.setText(week1 + " " + tvWeek.getText().toString());
        // Each earlier button subtracts one more day. For example, week2 formats timeStamp -
        // 86,400,000, and week8 formats timeStamp - 604,800,000.
        week2 = TimeUtils.getStrTimeYMD(timeStamp - day);
        rbWeek2.setText(week2 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - day)) + ")");
        week3 = TimeUtils.getStrTimeYMD(timeStamp - 2 * day);
        rbWeek3.setText(week3 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 2 * day)) + ")");
        week4 = TimeUtils.getStrTimeYMD(timeStamp - 3 * day);
        rbWeek4.setText(week4 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 3 * day)) + ")");
        week5 = TimeUtils.getStrTimeYMD(timeStamp - 4 * day);
        rbWeek5.setText(week5 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 4 * day)) + ")");
        week6 = TimeUtils.getStrTimeYMD(timeStamp - 5 * day);
        rbWeek6.setText(week6 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 5 * day)) + ")");
        week7 = TimeUtils.getStrTimeYMD(timeStamp - 6 * day);
        rbWeek7.setText(week7 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 6 * day)) + ")");
        week8 = TimeUtils.getStrTimeYMD(timeStamp - 7 * day);
        rbWeek8.setText(week8 + " (" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(timeStamp - 7 * day)) + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_filtrate:
                llFiltrate2.setVisibility(View.VISIBLE);
                break;
            case R.id.img_guan:
                llFiltrate2.setVisibility(View.GONE);
                break;
            case R.id.ll_filtrate2:
                llFiltrate2.setVisibility(View.GONE);
                break;
            // clearFiltrate runs before the bound check, so the filter is cleared even when the
            // move is refused.
            case R.id.img_left:
                clearFiltrate();
                // A step back is allowed only while currentTime is newer than the oldest day.
                // Starting at timeStamp, six presses show normal icons. The seventh press lands on
                // timeStamp - 7 * day and shows the end icon. An eighth press takes the else
                // branch and changes nothing but the icon.
                if ((timeStamp - 7 * day) < currentTime) {
                    currentTime -= day;
                    if ((timeStamp - 7 * day) == currentTime) {
                        imgLeft.setImageResource(R.drawable.back_endleft);
                    } else {
                        imgLeft.setImageResource(R.drawable.back_left);
                        // Leaving either end restores the normal icon on the opposite arrow, which
                        // may still show its end icon.
                        imgRight.setImageResource(R.drawable.back_right);
                    }
                    tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                    tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                    // competitionTime must change before refreshData so the reload uses the new
                    // date.
                    competitionTime = TimeUtils.getStrTimeYMD(currentTime);
                    refreshData();
                } else {
                    imgLeft.setImageResource(R.drawable.back_endleft);
                }
                break;
            case R.id.img_right:
                clearFiltrate();
                // Mirror of the left arrow: moving forward stops at timeStamp. Reaching it swaps
                // in the end icon, and a further press only resets that icon.
                if (timeStamp > currentTime) {
                    currentTime += day;
                    if (timeStamp == currentTime) {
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
            // Each day button hides the panel and jumps currentTime to its fixed offset. It sets
            // icons for its position and reloads with the precomputed date string, which equals
            // the formatted currentTime.
            case R.id.rb_week1:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                // Day one is the newest day, so only the right arrow gets the end icon.
                imgRight.setImageResource(R.drawable.back_endright);
                competitionTime = week1;
                refreshData();
                break;
            case R.id.rb_week2:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp - day;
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
                currentTime = timeStamp - 2 * day;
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
                currentTime = timeStamp - 3 * day;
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
                currentTime = timeStamp - 4 * day;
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
                currentTime = timeStamp - 5 * day;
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
                currentTime = timeStamp - 6 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                imgLeft.setImageResource(R.drawable.back_left);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week7;
                refreshData();
                break;
            case R.id.rb_week8:
                clearFiltrate();
                llFiltrate2.setVisibility(View.GONE);
                currentTime = timeStamp - 7 * day;
                tvTime.setText(TimeUtils.getStrTimeYMD(currentTime));
                tvWeek.setText("(" + TimeUtils.getWeek(TimeUtils.getStrTimeYMD(currentTime)) + ")");
                // Day eight is the oldest day, so the left arrow gets the end icon instead.
                imgLeft.setImageResource(R.drawable.back_endleft);
                imgRight.setImageResource(R.drawable.back_right);
                competitionTime = week8;
                refreshData();
                break;
        }
        // Runs after every click, including panel toggles that leave competitionTime unchanged, so
        // the shared date always matches this fragment's last choice.
        InstantScoreMainFragment.date = competitionTime;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, while tvTime is still null. The check skips the
        // update until the view exists, and after that the shown date is published whenever the
        // page becomes visible.
        if (isVisibleToUser && tvTime != null) {
            InstantScoreMainFragment.date = tvTime.getText().toString();
        }
    }

    @Override
    protected void mqttSubscribe() {

    }


}
