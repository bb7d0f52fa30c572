/*
 * Shows a paged, pull-to-refresh list of on-demand videos, plays them inline through the shared
 * VodPlayHelper singleton, and can lay a landscape full-screen player with its own controls over
 * the activity. A refresh or load-more sets page and calls pullVideoListData, which fills the
 * index-aligned urlList and detailList that the adapter is built over, then drives the pull-down
 * result banner. Playback state is held by VodPlayHelper; the fragment forwards lifecycle and
 * pager visibility, EventBus network events, row clicks and overlay clicks to it. The public
 * show/hide methods change views bound in initFullView and use the handler made in
 * initOptionDelayed, so they need onFullClick to have run first.
 */
package me.zalverel.module.news.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obsalor.JEventUtils;
import com.share.ShareModel;
import com.share.SharePopupWindow;
import com.share.ShareUtil;
import com.share.ThirdUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zalverel.api.ShareApi;
import me.zalverel.asyncTask.ApiBaseAsyncTask;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.asyncTask.TaskShareAsync;
import me.zalverel.bean.VideoBean;
import me.zalverel.bean.req.ShareReq;
import me.zalverel.bean.req.VideoListReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.BaseFragment;
import me.zalverel.module.news.live.adapter.VodListAdapter;
import me.zalverel.module.news.live.event.VodEvent;
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.live.holder.VodHolder;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.DialogUtil;
import me.zalverel.utils.Formatter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.StatusBarUtil;
import me.zalverel.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the row callback target for share and full-screen taps from the adapter, and as the
 * click listener for every control in the full-screen overlay.
 */
public class VodListFragment extends BaseFragment implements VodHolder.OnClickListener, View.OnClickListener {
    /**
     * Cached instance handed out by getInstance; onDestroy clears it only when it still points at
     * the instance being destroyed.
     */
    private static VodListFragment fragment;

    private Context mContext;
    private FragmentManager fragmentManager;
    private RecyclerView mRecyclerView;
    private View view;
    private MaterialRefreshLayout viewRefresh;
    private View rlNetworkMobile;

    /**
     * Overlay inflated on each full-screen entry and the activity content root it is added to;
     * exitFullScreen removes it from that same group.
     */
    public View rl_expand;
    public ViewGroup viewGroup;
    private RelativeLayout rl_loading;
    /**
     * These and the overlay fields below are bound in initFullView, so they stay null until the
     * first full-screen entry.
     */
    private ImageView loading, item_play_bg, item_play, mute_mode;

    private RelativeLayout option, playView;
    private TextView totalDuration, currentPosition, titleView;
    private ImageView ivExitFull;
    private SeekBar progress;

    /**
     * fragment handler
     */
    private Handler handler;
    /**
     * fragment runnable
     */
    private Runnable runnable;

    /**
     * if show the player option view
     */
    private boolean shownOption;

    /**
     * if this fragment is visible
     */
    private boolean isVisible;

    /**
     * Passed to the adapter in initAdapter, so the adapter receives whatever value is held when
     * onCreateView runs.
     */
    private NavigationInterceptListener navigationInterceptListener;

    /**
     * current play url position
     */
    private int position;

    /**
     * collection url
     */
    public ArrayList<AliyunLocalSource> urlList = new ArrayList<AliyunLocalSource>();

    /**
     * collection detail
     */
    public ArrayList<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();

    private LinearLayoutManager layoutManager;

    private VodListAdapter adapter;

    /**
     * Last minus first visible row index, so rows 3 to 6 on screen give 3, one less than the
     * number of visible rows.
     */
    private int visibleCount;

    /**
     * One-based page number: pull-down sets it to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    private int page;

    /**
     * Rows asked for per request; a page that returns fewer than this is treated as the last one.
     */
    private int pagesize = 20;

    /**
     * 播放数
     */
    private String playViews;
    /**
     * 发布时间
     */
    private String publishTime;

    /**
     * id
     */
    private String id;

    private SharePopupWindow mSharePopupWindow;
    /**
     * First child of the banner container; its translationY drives the banner height on API 19 and
     * later.
     */
    private View mChildView;
    /**
     * Built in onShareClick with an empty URL, which ShareApiAsync fills in before the share
     * window opens.
     */
    private ShareModel shareModel;

    private LinearLayout viewRefresh_status;
    private FrameLayout fl_viewRefresh;
    private RelativeLayout rl_viewRefresh;
    private TextView tvRefresh;

    /**
     * Handler and runnable that hide the refresh result banner one second after it is shown.
     */
    private Handler refreshStatus;
    private Runnable refreshStatusRunnable;
    /**
     * Slides a view from one full own-height above its place down to its resting position; the
     * duration is set to 300 ms in refreshStatusVisible.
     */
    private TranslateAnimation showAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Creates the instance on first call; once onDestroy has cleared the cached field, the next
     * call makes a fresh fragment.
     */
    public static VodListFragment getInstance() {
        if (fragment == null) {
            fragment = new VodListFragment();
        }
        return fragment;
    }

    public VodListFragment() {
    }

    public void setNavigationInterceptListener(NavigationInterceptListener navigationInterceptListener) {
        this.navigationInterceptListener = navigationInterceptListener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        VodPlayHelper.getInstance().setActivity(getActivity());
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.vod_list_player, container, false);

            fragmentManager = getChildFragmentManager();
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.findFirstVisibleItemPosition();
            initView();
        }
        initAdapter();

        return view;
    }


    /**
     * initRefreshDelayed must come after the banner views are found because it reads the first
     * child of viewRefresh_status; autoRefresh triggers onRefresh, which loads page 1.
     */
    private void initView() {
        viewRefresh = view.findViewById(R.id.viewRefresh);
        mRecyclerView = view.findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(layoutManager);

        viewRefresh_status = view.findViewById(R.id.viewRefresh_status);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        fl_viewRefresh = view.findViewById(R.id.fl_viewRefresh);
        rl_viewRefresh = view.findViewById(R.id.rl_viewRefresh);
        initRefreshDelayed();


        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        viewRefresh.setMaterialRefreshListener(new VodListMaterialRefreshListener());

        viewRefresh.autoRefresh();
    }

    private void initAdapter() {

        adapter = new VodListAdapter(getContext(), this, this.getLayoutInflater(), urlList, detailList, navigationInterceptListener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = VodPlayHelper.getInstance().getPosition();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;
                if (position == firstVisibleItem - 1) {
                    if (VodPlayHelper.getInstance().isFullScreen()) {
                        return;
                    }
                    VodPlayHelper.getInstance().release();
                }

                if (position == lastVisibleItem + 1) {
                    if (VodPlayHelper.getInstance().isFullScreen()) {
                        return;
                    }
                    VodPlayHelper.getInstance().release();
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    /**
     * Builds the hide runnable and an animator update listener that copies the child's
     * translationY into the container height, so translationY 50 gives a 50 px tall container and
     * the banner grows and shrinks with the slide. Below API 19 no listener is set and the height
     * only jumps between 100 and 0 in the visible and gone methods.
     */
    public void initRefreshDelayed() {
        refreshStatus = new Handler();
        refreshStatusRunnable = new Runnable() {

            @Override
            public void run() {
                refreshStatusGone();
            }
        };
        //获取即将执行动画的view
        mChildView = viewRefresh_status.getChildAt(0);
        //得到这个View的动画器
        ViewPropertyAnimator animator = mChildView.animate();
        //设置插值器
        animator.setInterpolator(new DecelerateInterpolator());
        //如果SDK版本大于KitKat平台版本(>=19)，则使用ValueAnimator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) mChildView.getTranslationY();
                    fl_viewRefresh.getLayoutParams().height = value;
                    fl_viewRefresh.requestLayout();

                }
            });
        }
    }

    /**
     * ViewPropertyAnimator keeps its listener across animations, so the show listener is replaced
     * with one that does nothing extra; otherwise this slide back to 0 would replay showAnim. The
     * container height is zeroed at once rather than following the animation.
     */
    public void refreshStatusGone(){
        mChildView.animate().setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                }
        );
        mChildView.animate().translationY(0).start();
        fl_viewRefresh.getLayoutParams().height = 0;
        fl_viewRefresh.requestLayout();
    }

    /**
     * Sets translation and container height to 100 px directly, so the following animate to 100
     * moves nothing; its onAnimationStart callback is what slides rl_viewRefresh in with showAnim
     * and makes it visible.
     */
    public void refreshStatusVisible(){

        showAnim.setDuration(300);
        mChildView.setTranslationY(100);
        fl_viewRefresh.getLayoutParams().height = 100;
        fl_viewRefresh.requestLayout();
        mChildView.animate().setListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                //当动画开始执行后的动作
                super.onAnimationStart(animation);
                rl_viewRefresh.startAnimation(showAnim);
                rl_viewRefresh.setVisibility(View.VISIBLE);
            }
        });
        mChildView.animate().translationY(100).start();
    }

    /**
     * Pairs with refreshStatusVisible; onRefresh calls removeRefreshDelayed first so a timer from
     * an earlier refresh cannot hide a newer banner early.
     */
    public void refreshDelayed() {
        refreshStatus.postDelayed(refreshStatusRunnable, 1000);
    }

    public void removeRefreshDelayed() {
        if (refreshStatus != null) {
            refreshStatus.removeCallbacks(refreshStatusRunnable);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (!isVisible) {
            VodPlayHelper.getInstance().pause();
        } else {
            resume();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        VodPlayHelper.getInstance().pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        isVisible = getUserVisibleHint();
        if (isVisible) {
            resume();
        }
    }

    /**
     * Does nothing when the helper reports a negative position.
     */
    private void resume() {
        if (VodPlayHelper.getInstance().getPosition() >= 0) {
            if (VodPlayHelper.getInstance().isPause()) {
                VodPlayHelper.getInstance().pause();//保持暂停状态,不自动恢复
            } else {
                VodPlayHelper.getInstance().resume();
            }
        }
    }

    /**
     * Posts the page and size; on success page 1 clears both lists first, so pull-down replaces
     * the list and later pages append to it. For each item one source with URL, title and cover
     * goes to urlList and one map of views, time and id goes to detailList at the same index. With
     * pagesize 20, a page of 20 keeps load-more on, while 13 items, an empty list or a non-200
     * status turn it off and tell the adapter there is no more.
     */
    private void pullVideoListData() {

        VideoListReq videoListReq = new VideoListReq(page, pagesize);

        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_LIST_URL, videoListReq, VideoBean.class, new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp resp) {
                VideoBean response = (VideoBean) resp;
                // Cleared before the null check, so a null page-1 response still leaves both lists
                // empty after notifyDataSetChanged.
                if (page == 1) {
                    urlList.clear();
                    detailList.clear();
                    adapter.setNotViewMore(false);
                }
                if (response != null) {
                    // One builder is reused for every item; each build call takes the URL, title
                    // and cover set just before it.
                    AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    if (200 == response.getStatus()) {
                        tvRefresh.setText("刷新成功");
                        if (response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                            for (int i = 0; i < response.getData().getList().size(); i++) {
                                String Url = response.getData().getList().get(i).getVideo_url();
                                String videoTitle = response.getData().getList().get(i).getTitle();
                                String videoImage = response.getData().getList().get(i).getThumb();
                                alsb.setSource(Url);
                                alsb.setTitle(videoTitle);
                                alsb.setCoverPath(videoImage);

                                urlList.add(alsb.build());
                                publishTime = response.getData().getList().get(i).getCtime();
                                playViews = response.getData().getList().get(i).getViews();
                                id = response.getData().getList().get(i).getId();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("playViews", playViews);
                                params.put("publishTime", publishTime);
                                params.put("id", id);
                                detailList.add(params);
                            }
                            if (response.getData().getList().size() < pagesize) {
                                viewRefresh.setLoadMore(false);
                                adapter.setNotViewMore(true);
                            } else {
                                viewRefresh.setLoadMore(true);
                            }
                        } else {
                            viewRefresh.setLoadMore(false);
                            adapter.setNotViewMore(true);
                        }
                    } else {
                        tvRefresh.setText("刷新失败");
                        viewRefresh.setLoadMore(false);
                        adapter.setNotViewMore(true);
                    }
                }
                adapter.notifyDataSetChanged();
                // Page 1 closes the pull-down and shows the result banner for one second; other
                // pages only close the load-more footer.
                if (page == 1) {
                    viewRefresh.finishRefresh();
                    refreshStatusVisible();
                    refreshDelayed();
                } else {
                    viewRefresh.finishRefreshLoadMore();
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                tvRefresh.setText("刷新失败");
                if (page == 1) {
                    viewRefresh.finishRefresh();
                    refreshStatusVisible();
                    refreshDelayed();
                } else {
                    // Steps page back so the next load-more asks for the same page again, e.g.
                    // page 3 fails, page returns to 2, and the next pull makes it 3 once more.
                    --page;
                    viewRefresh.finishRefreshLoadMore();
                }
            }
        });
    }

//分享按钮
    @Override
    public void onShareClick(int position) {
        shareModel = ShareModel.newShareModel(urlList.get(position).getTitle(),
                "看高清视频，上点球成金。", urlList.get(position).getCoverPath(), "");
        new ShareApiAsync(Integer.parseInt(detailList.get(position).get("id").toString())).execute();
    }

    /**
     * Fetches the share link for one video id in the background. A null result shows the network
     * error dialog; a true status copies data.Url into shareModel, using an empty string when
     * absent, and opens the share window; a false status does nothing.
     */
    class ShareApiAsync extends ApiBaseAsyncTask {
        int roomId;

        ShareApiAsync(int roomId) {
            super(mContext, R.string.share_init, true, true);
            this.roomId = roomId;
        }

        @Override
        protected HashMap<String, Object> doInBackground(Void... voids) {
            return ShareApi.getInstance().list(new ShareReq(roomId, "Video"));
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> rb) {
            super.onPostExecute(rb);
            if (rb == null) {
                DialogUtil.newAlertDialog(mContext, Gravity.CENTER, -1, getString(R.string.networkErrorPrompt)).show();
                return;
            }
            if ((Boolean) rb.get("status")) {
                HashMap<String, Object> data = (HashMap<String, Object>) rb.get("data");
                shareModel.setUrl(data.get("Url") == null ? "" : data.get("Url").toString());
                showShareWindow();
            }
        }
    }

//全屏展示
    @Override
    public void onFullClick(int position) {
        //进入全屏
        this.position = position;
        VodPlayHelper.getInstance().toFullScreen(this);


        viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        rl_expand = LayoutInflater.from(getContext()).inflate(R.layout.vod_full_player, null, false);
        viewGroup.addView(rl_expand);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        StatusBarUtil.setFullScreen(getActivity());

        initFullView();
        initOptionDelayed();
        onFrameInfoListener();
        if (VodPlayHelper.getInstance().isPause()) {
            VodPlayHelper.getInstance().pause();
        } else {
            VodPlayHelper.getInstance().resume();
        }

        if (VodPlayHelper.getInstance().isMuteMode()) {
            showMute();
        } else {
            showSound();
        }
    }

    /**
     * resetTextureView hands the overlay's playView to the helper. Both touch listeners return
     * false so the tap still reaches onClick; a press cancels the auto-hide and a release restarts
     * the three-second timer.
     */
    private void initFullView() {
        rl_expand.setOnClickListener(this);
        item_play_bg = (ImageView) rl_expand.findViewById(R.id.item_play_bg);
        item_play_bg.setOnClickListener(this);

        rl_expand.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
        rl_expand.findViewById(R.id.ll_exit).setOnClickListener(this);
        rl_expand.findViewById(R.id.exit_expand).setOnClickListener(this);

        titleView = (TextView) rl_expand.findViewById(R.id.titleView);
        titleView.setText(urlList.get(position).getTitle());

        loading = (ImageView) rl_expand.findViewById(R.id.loading);
        rl_loading = (RelativeLayout) rl_expand.findViewById(R.id.rl_loading);
        option = (RelativeLayout) rl_expand.findViewById(R.id.show_option);
        playView = (RelativeLayout) rl_expand.findViewById(R.id.playView);
        playView.setOnClickListener(this);

        item_play = (ImageView) rl_expand.findViewById(R.id.item_play);
        currentPosition = (TextView) rl_expand.findViewById(R.id.currentPosition);
        totalDuration = (TextView) rl_expand.findViewById(R.id.totalDuration);
        progress = (SeekBar) rl_expand.findViewById(R.id.progress);
        ivExitFull = (ImageView) rl_expand.findViewById(R.id.ivExitFull);
        ivExitFull.setImageResource(R.drawable.exit_expand);
        mute_mode = (ImageView) rl_expand.findViewById(R.id.mute_mode);

        rlNetworkMobile = rl_expand.findViewById(R.id.rlNetworkMobile);
        rl_expand.findViewById(R.id.not_wifi).setOnClickListener(this);

        VodPlayHelper.getInstance().resetTextureView(playView);
        item_play_bg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //移除播放操作的隐藏延迟
                        removeOptionDelayed();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 重置播放操作的隐藏延迟
                        optionDelayed();
                        break;
                }
                return false;
            }
        });

        mute_mode.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //移除播放操作的隐藏延迟
                        removeOptionDelayed();
                        break;
                    case MotionEvent.ACTION_UP:
                        //重置播放操作的隐藏延迟
                        optionDelayed();
                        break;
                }
                return false;
            }
        });


        // Dragging stops the auto-hide; releasing passes the final position to the helper and
        // shows the controls again, which restarts the timer.
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                removeOptionDelayed();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VodPlayHelper.getInstance().onStopTrackingTouch(seekBar);
                showPlayOption();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user update the time label here; showVideoProgressInfo sets
                // the label itself when it moves the bar.
                if (fromUser) {
                    currentPosition.setText(Formatter.formatTime(progress));
                }
            }
        });
    }

    /**
     * A new handler is made on each full-screen entry, and removeOptionDelayed cancels only the
     * runnable held now.
     */
    public void initOptionDelayed() {
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                hidePlayOption();
            }
        };
    }

    /**
     * Clears the seek flag first so showVideoProgressInfo is not skipped.
     */
    public void onFrameInfoListener() {
        VodPlayHelper.getInstance().setInSeek(false);
        showVideoProgressInfo();
    }


    /**
     * Skipped while a seek is under way so a playback update does not move the thumb under the
     * finger. The bar max is the duration, so progress and the buffered secondary progress are in
     * the same unit as the duration.
     */
    public void showVideoProgressInfo() {
        if (!VodPlayHelper.getInstance().isInSeek()) {
            int currentPosition = (int) VodPlayHelper.getInstance().getCurrentPosition();
            int duration = (int) VodPlayHelper.getInstance().getDuration();
            int bufferPosition = VodPlayHelper.getInstance().getBufferingPosition();

            this.currentPosition.setText(Formatter.formatTime(currentPosition));
            totalDuration.setText(Formatter.formatTime(duration));
            progress.setMax(duration);
            this.progress.setSecondaryProgress(bufferPosition);
            this.progress.setProgress(currentPosition);
        }
    }

    /**
     * Hides the play button and makes playView ignore taps while the spinner runs; shownOption is
     * false so the next tap after loading shows the controls.
     */
    public void showLoading() {
        shownOption = false;
        playView.setClickable(false);
        item_play_bg.setVisibility(View.INVISIBLE);
        item_play.setVisibility(View.INVISIBLE);
        option.setVisibility(View.VISIBLE);
        rl_loading.setVisibility(View.VISIBLE);
        //动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        loading.startAnimation(loadingAnimation);
    }

    /**
     * Removes any pending hide before posting a new one so only one three-second timer is live.
     */
    public void showPlayOption() {
        shownOption = true;
        loading.clearAnimation();
        rl_loading.setVisibility(View.INVISIBLE);
        rlNetworkMobile.setVisibility(View.GONE);
        playView.setClickable(true);

        option.setVisibility(View.VISIBLE);
        item_play_bg.setVisibility(View.VISIBLE);
        item_play.setVisibility(View.VISIBLE);

        removeOptionDelayed();
        optionDelayed();
    }

    /**
     * Records in the helper that the mobile-data prompt was shown; NETWORK_WIFI in VodEvent reads
     * that flag to decide whether to restart playback.
     */
    public void showNotWifi() {
        shownOption = false;
        VodPlayHelper.getInstance().setDisplayNetworkMobile(true);//表示已提示
        loading.clearAnimation();
        rl_loading.setVisibility(View.INVISIBLE);

        option.setVisibility(View.INVISIBLE);
        playView.setClickable(false);
        rlNetworkMobile.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves playView clickable so the next tap brings the controls back through onClick.
     */
    public void hidePlayOption() {
        shownOption = false;
        playView.setClickable(true);
        loading.clearAnimation();
        rl_loading.setVisibility(View.INVISIBLE);

        option.setVisibility(View.INVISIBLE);
        removeOptionDelayed();
    }

    /**
     * handler is null until initOptionDelayed has run in onFullClick, so this must not be called
     * before the first full-screen entry.
     */
    public void optionDelayed() {
        handler.postDelayed(runnable, 3000);
    }

    public void removeOptionDelayed() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void showPause() {
        item_play.setImageResource(R.drawable.vod_pause);
    }

    public void showPlay() {
        item_play.setImageResource(R.drawable.play);
    }

    public void showSound() {
        mute_mode.setImageResource(R.drawable.sound);
    }

    public void showMute() {
        mute_mode.setImageResource(R.drawable.mute_mode);
    }

    /**
     * Both exit buttons check isFullScreen so a late tap after leaving does not remove the overlay
     * twice.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_exit:
                if (VodPlayHelper.getInstance().isFullScreen()) {
                    exitFullScreen();
                }
                break;
            case R.id.exit_expand:
                if (VodPlayHelper.getInstance().isFullScreen()) {
                    exitFullScreen();
                }
                break;
            case R.id.not_wifi:
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtil.show(HciApplication.getContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, true);
                    return;
                }
                VodPlayHelper.getInstance().setConfirmNotWifiPlay(true);//不提示了
                // Confirming mobile play sets a flag that stops the NETWORK_MOBILE prompt from
                // appearing again.
                if (VodPlayHelper.getInstance().isPause()) {
                    VodPlayHelper.getInstance().resume();
                }
                break;
            case R.id.item_play_bg:
                // When paused, a finished video is replayed from the start and any other is
                // resumed; when playing, it pauses.
                if (VodPlayHelper.getInstance().isPause()) {
                    if (VodPlayHelper.getInstance().isCompleted()) {
                        VodPlayHelper.getInstance().replay();
                    } else {
                        VodPlayHelper.getInstance().resume();
                    }
                } else {
                    VodPlayHelper.getInstance().pause();
                }
                break;
            // Tapping the video toggles the controls; when paused the hide timer is cancelled at
            // once so the controls stay on screen.
            case R.id.playView:
                if (shownOption) {
                    hidePlayOption();
                } else {
                    showPlayOption();
                    if (VodPlayHelper.getInstance().isPause()) {
                        removeOptionDelayed();
                    }
                }
                break;
            case R.id.ll_mute_mode:
                if (VodPlayHelper.getInstance().isMuteMode()) {
                    VodPlayHelper.getInstance().soundMode();
                } else {
                    VodPlayHelper.getInstance().muteMode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a completed share reports the share task and counts the event; error, cancel and the
     * other callbacks do nothing. The popup is anchored to the fragment's root view at the bottom
     * centre.
     */
    private void showShareWindow() {
        mSharePopupWindow = new SharePopupWindow(getContext(), ShareUtil.shareTypeWebPage, new ThirdUIListener(shareModel) {
            @Override
            public void onComplete(Object response) {
                new TaskShareAsync(TaskShareAsync.SHARE_VOD).execute();
                JEventUtils.onCountEvent(getContext(), "home_video_share");//统计
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void shareStarted() {

            }

            @Override
            public void sharePrepare(final int type) {

            }
        });
        mSharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Reverses onFullClick: portrait orientation, status bar back, overlay removed from the
     * content root, then the helper is told.
     */
    private void exitFullScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.cancelFullScreen(getActivity());
        viewGroup.removeView(rl_expand);
        VodPlayHelper.getInstance().exitFullScreen();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (VodPlayHelper.getInstance() != null) {
            VodPlayHelper.getInstance().release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fragment == this) {
            fragment = null;
        }
    }

    @Subscribe
    public void VodEvent(VodEvent vodEvent) {
        if (!isVisible) {
            return;//这个fragment不可见,则没必要出现任何的错误提示对话框,而不能处理,所以搞了isVisible
        }
        switch (vodEvent.geteVod()) {
            case NETWORK_WIFI//网络由流量切换为wifi,又或由无网络切换为wifi时
            :
                if (!VodPlayHelper.getInstance().isSaveSource()) {
                    break;
                }
                if (VodPlayHelper.getInstance().isDisplayNetworkMobile()) {//在有流量情况下播放的话,要判断是否是暂停进行恢复,还是进行重新播放
                    if (VodPlayHelper.getInstance().isPause()) {
                        VodPlayHelper.getInstance().resume();
                    } else {
                        VodPlayHelper.getInstance().startPlay();
                    }
                }
                break;
            case NETWORK_MOBILE//网络由wifi切换为流量时,未确认过流量播放则提示
            :
                if (!VodPlayHelper.getInstance().isSaveSource()) {
                    break;
                }
                if (!VodPlayHelper.getInstance().isConfirmNotWifiPlay()) {
                    VodPlayHelper.getInstance().notWifi();
                }
                break;
            case NETWORK_NONE//网络断开时
            :
                ToastUtil.show(HciApplication.getContext(), "网络连接已断开", Toast.LENGTH_SHORT, true);
                break;
            // Calls exitFullScreen without the isFullScreen check that the exit buttons use.
            case EXIT_FULL:
                exitFullScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down releases the player and cancels any pending banner hide before checking the
     * network; offline it shows a toast and closes the refresh without changing page. Load-more
     * offline also leaves page as it is, so the failed page is not skipped; otherwise page is
     * incremented before the fetch.
     */
    class VodListMaterialRefreshListener extends MaterialRefreshListener {
        //下拉刷新
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            VodPlayHelper.getInstance().release();
            removeRefreshDelayed();
            if (getContext() != null && !NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(HciApplication.getContext(), "刷新失败，请检查您的网络情况", Toast.LENGTH_SHORT, true);
                viewRefresh.finishRefreshing();
                return;
            }
            page = 1;
            pullVideoListData();
        }

        //上拉加载更多
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            super.onRefreshLoadMore(materialRefreshLayout);
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(HciApplication.getContext(), "加载失败，请检查您的网络情况", Toast.LENGTH_SHORT, true);
                viewRefresh.finishRefreshLoadMore();
                return;
            }
            ++page;
            pullVideoListData();
        }
    }

}
