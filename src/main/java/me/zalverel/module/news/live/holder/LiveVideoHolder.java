/*
 * A RecyclerView row for a video list in which every row drives one shared player obtained from
 * LivePlayerManager.getInstance(). bindData fills the title, publish time, view count and cover,
 * and setPosition stores the adapter position and resets the row when the player's playing
 * position is a different one. Taps on the row start or control playback, after checking the
 * network and whether mobile playback is allowed. The show* methods switch the row between
 * loading, buffering, paused-overlay, not-wifi and cover states. A Handler-posted runnable hides
 * the controls overlay three seconds after the last interaction, and ViewStubs are inflated lazily
 * and tracked by flags.
 */
package me.zalverel.module.news.live.holder;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.Map;

import me.zalverel.task.HttpManager;
import me.zalverel.task.ResultCallback;
import me.zalverel.bean.ClickVodReq;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.bean.resp.ClickWatchBean;
import me.zalverel.utils.ApiUrls;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;
import me.zalverel.utils.TimeUtils;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.player.LivePlayerManager;
import me.zalverel.module.news.live.controller.LiveListController;

public class LiveVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LivePlayerManager.PlayStateListener {
    /**
     * Told of every seek-bar interaction, from the listener set in initViews.
     */
    private LiveListController controller;
    private View moreView;
    private RelativeLayout playLayout;
    private RelativeLayout stopLayout;
    private ImageView coverView;
    private ImageView fullscreenIcon;
    private TextView titleView;
    private TextView publishTimeView;
    private TextView playViewsView;
    private ViewStub optionStub;
    private View optionView;
    private ViewStub moreStub;
    private View notWifiView;
    private RelativeLayout notWifiLayout;
    private ViewStub notWifiStub;
    private View loadingView;
    private ViewStub loadingStub;
    private SeekBar seekBar;
    private ImageView playIcon;
    private ImageView muteIcon;
    private ImageView playBgIcon;
    private ProgressBar bottomProgress;
    private ImageView loadingIcon;
    private TextView currentTimeView;
    private TextView durationView;

    /**
     * Receives share and expand taps, tagged with this row's bound position.
     */
    private ItemActionListener listener;
    private AliyunLocalSource source;
    private Map<String, Object> videoInfo;
    /**
     * Adapter position of the bound item; compared with the player's playing position to tell
     * whether this row is the active one.
     */
    private int position;
    /**
     * True while the controls overlay is shown by showPaused; the playView click uses it to toggle
     * between the overlay and showCover.
     */
    private boolean paused;
    private Context context;

    /**
     * Created on the thread that constructs the holder, so hideRunnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Posted by postHideControls; running showCover hides the controls overlay and the loading and
     * not-wifi views.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showCover();
        }
    };
    /**
     * Set by the stubs' inflate listeners, so inflate() runs at most once per stub; a ViewStub
     * leaves its parent when inflated and cannot be inflated again.
     */
    private boolean moreInflated = false;
    private boolean notWifiInflated = false;
    private boolean loadingInflated = false;
    private boolean optionInflated = false;

    public LiveVideoHolder(View itemView, Context context, ItemActionListener listener, LiveListController controller) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.controller = controller;
        // Runs after super(itemView) because every lookup goes through itemView.
        initViews();
    }

    public void initViews() {
        playLayout = (RelativeLayout) itemView.findViewById(R.id.playView);
        stopLayout = (RelativeLayout) itemView.findViewById(R.id.item_stop);
        playLayout.setOnClickListener(this);
        playViewsView = (TextView) itemView.findViewById(R.id.playViews);
        publishTimeView = (TextView) itemView.findViewById(R.id.publishTime);
        bottomProgress = (ProgressBar) itemView.findViewById(R.id.progressBar);
        View shareView = itemView.findViewById(R.id.item_share);
        shareView.setOnClickListener(this);
        coverView = (ImageView) itemView.findViewById(R.id.cover);
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        moreStub = (ViewStub) itemView.findViewById(R.id.vs_viewMore);
        // The inflate listeners are registered before any inflate() call, so the flags are already
        // correct at the first inflation.
        moreStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                moreInflated = true;
            }
        });
        notWifiStub = (ViewStub) itemView.findViewById(R.id.vs_not_wifi);
        notWifiStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                notWifiInflated = true;
            }
        });
        loadingStub = (ViewStub) itemView.findViewById(R.id.vs_loading);
        loadingStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                loadingInflated = true;
            }
        });
        optionStub = (ViewStub) itemView.findViewById(R.id.vs_option);
        optionStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                optionInflated = true;
            }
        });

        // The option stub is inflated straight away, unlike the others, so playIcon, muteIcon,
        // seekBar and the time views exist for methods such as updateProgress and showPauseIcon,
        // which use them without null checks.
        if (optionStub != null && !optionInflated) {
            optionView = optionStub.inflate();
            playIcon = (ImageView) optionView.findViewById(R.id.item_play);
            muteIcon = (ImageView) optionView.findViewById(R.id.mute_mode);
            optionView.findViewById(R.id.ll_mute_mode).setOnClickListener(this);
            playBgIcon = (ImageView) optionView.findViewById(R.id.item_play_bg);
            playBgIcon.setOnClickListener(this);
            optionView.findViewById(R.id.video_expand).setOnClickListener(this);
            currentTimeView = (TextView) optionView.findViewById(R.id.currentPosition);
            durationView = (TextView) optionView.findViewById(R.id.totalDuration);
            seekBar = (SeekBar) optionView.findViewById(R.id.progress);
            fullscreenIcon = (ImageView) optionView.findViewById(R.id.ivToFull);
            fullscreenIcon.setImageResource(R.drawable.vod_expand);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // During a drag only the time label follows the thumb; the player is not moved
                    // until onStopTrackingTouch.
                    if (fromUser) {
                        controller.onUserInteraction();
                        currentTimeView.setText(TimeUtils.formatTime(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    controller.onUserInteraction();
                    // Keeps the overlay on screen for the whole drag.
                    cancelHideControls();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    controller.onUserInteraction();
                    // Hands the whole SeekBar to the player, which reads the target position from
                    // it.
                    LivePlayerManager.getInstance().seekTo(seekBar);
                    // Shows the overlay again and restarts the three-second hide timer after the
                    // seek.
                    showPaused();
                }
            });

            // Returns false so the click listener on the same view still gets the tap; ACTION_DOWN
            // stops the hide timer and ACTION_UP starts it again, so the overlay stays for three
            // seconds after the finger lifts.
            playBgIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cancelHideControls();
                            break;
                        case MotionEvent.ACTION_UP:
                            postHideControls();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            muteIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            cancelHideControls();
                            break;
                        case MotionEvent.ACTION_UP:
                            postHideControls();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Does not clear earlier posts; showPaused cancels first so only one hide is pending.
     */
    public void postHideControls() {
        handler.postDelayed(hideRunnable, 3000);
    }

    public void cancelHideControls() {
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Copies the player's current, buffered and total positions into both the seek bar and the
     * thin bottom bar, skipping the update while the player is stopped.
     */
    public void updateProgress() {
        if (!LivePlayerManager.getInstance().isStopped()) {
            int currentPosition = (int) LivePlayerManager.getInstance().getCurrentPosition();
            int duration = (int) LivePlayerManager.getInstance().getDuration();
            int bufferedPosition = LivePlayerManager.getInstance().getBufferedPosition();
            currentTimeView.setText(TimeUtils.formatTime(currentPosition));
            durationView.setText(TimeUtils.formatTime(duration));
            // The max is set before the progress because ProgressBar clamps progress to max; after
            // resetProgress the max is 0, so setting the progress first would clamp it to 0.
            seekBar.setMax(duration);
            seekBar.setSecondaryProgress(bufferedPosition);
            seekBar.setProgress(currentPosition);
            bottomProgress.setMax(duration);
            bottomProgress.setSecondaryProgress(bufferedPosition);
            bottomProgress.setProgress(currentPosition);
        }
    }

    /**
     * Any exception, such as a missing "publishTime" key making toString throw, is printed and the
     * remaining views keep their previous values. A null "playViews" value is shown as the text
     * null before the suffix.
     */
    public void bindData(AliyunLocalSource source, Map<String, Object> videoInfo) {
        try {
            this.source = source;
            this.videoInfo = videoInfo;
            titleView.setText(source.getTitle());
            publishTimeView.setText(videoInfo.get("publishTime").toString());
            playViewsView.setText(videoInfo.get("playViews") + "次播放");

            // The same default drawable serves as both placeholder and error image, so a missing
            // cover path still shows a picture.
            if (context != null) {
                Glide.with(context)
                        .load(source.getCoverPath())
                        .placeholder(R.drawable.video_default_cover)
                        .error(R.drawable.video_default_cover)
                        .into(new GlideDrawableImageViewTarget(coverView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the more-view on the first call and only changes its visibility afterwards.
     */
    public void showMore() {
        if (moreStub != null && !moreInflated) {
            moreView = moreStub.inflate();
        }
        if (moreView != null) {
            moreView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMore() {
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Holders are recycled, so a holder rebound to a new row is reset unless it is bound to the
     * playing row; for example, if the player is on row 3 and this holder is rebound to row 9,
     * resetUi clears the loading or overlay state left over from row 3.
     */
    public void setPosition(int position) {
        this.position = position;
        int url = LivePlayerManager.getInstance().getPlayingPosition();
        if (url != position) {
            resetUi();
        }
    }

    /**
     * Returns the row to its idle look: cover and stop layout shown, bottom bar hidden, sound and
     * play icons restored, and any pending hide cancelled.
     */
    private void resetUi() {
        cancelHideControls();
        coverView.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.VISIBLE);
        playLayout.setClickable(true);
        bottomProgress.setVisibility(View.GONE);

        if (optionView != null) {
            muteIcon.setImageResource(R.drawable.sound);
            playIcon.setImageResource(R.drawable.play);
            optionView.setVisibility(View.GONE);
            resetProgress();
        }

        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingIcon.clearColorFilter();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Zeroes the max together with the progress so a later updateProgress starts from an empty
     * bar.
     */
    private void resetProgress() {
        if (optionView == null) {
            return;
        }
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeView.setText("00:00");
        durationView.setText("00:00");
    }

    public int getBindPosition() {
        return this.position;
    }

    public void resetPlayer() {
        resetUi();
    }

    /**
     * Needs bindData to have run with an "id" entry. The request is tagged with this holder, and
     * on status 200 the count shown is replaced with the server's value; failures leave the text
     * unchanged.
     */
    public void recordClick() {
        ClickVodReq req = new ClickVodReq(videoInfo.get("id").toString());
        HttpManager.getInstance().request(this, ApiUrls.CLICK_VOD, req, ClickWatchBean.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResp response) {
                ClickWatchBean watchBean = (ClickWatchBean) response;
                if (200 == watchBean.getStatus()) {
                    String playViews = watchBean.getViews();
                    playViewsView.setText(playViews + "次播放");
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case acts on the shared player or the listener; the not_wifi case is reachable only
        // after showNotWifi has inflated that layout and registered this listener.
        switch (v.getId()) {
            case R.id.ll_mute_mode:
                if (LivePlayerManager.getInstance().isMuted()) {
                    LivePlayerManager.getInstance().unmute();
                } else {
                    LivePlayerManager.getInstance().mute();
                }
                break;
            case R.id.item_share:
                listener.onShareClick(position);
                break;
            case R.id.video_expand:
                listener.onExpandClick(position);
                break;
            case R.id.item_play_bg:
                // A prepared player toggles between pause and resume; one that is not prepared is
                // replayed.
                if (LivePlayerManager.getInstance().isPrepared()) {
                    if (LivePlayerManager.getInstance().isPlaying()) {
                        LivePlayerManager.getInstance().pause();
                    } else {
                        LivePlayerManager.getInstance().resume();
                    }
                } else {
                    LivePlayerManager.getInstance().replay();
                }
                break;
            case R.id.not_wifi:
                // With no network a toast is shown and the row is left as it is.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                }
                // Allows mobile playback in the player before resuming or starting with the
                // "NOTWIFI" tag, so later rows skip the not-wifi prompt.
                LivePlayerManager.getInstance().setMobilePlayAllowed(true);
                if (LivePlayerManager.getInstance().isPrepared()) {
                    LivePlayerManager.getInstance().resume();
                } else {
                    LivePlayerManager.getInstance().play(this, context, this, source, "NOTWIFI", playLayout);
                    showLoading();
                }
                break;
            case R.id.playView:
                int url = LivePlayerManager.getInstance().getPlayingPosition();
                // This row is the active one, so the tap only toggles the overlay.
                if (url == position) {
                    if (paused) {
                        showCover();
                        cancelHideControls();
                    } else {
                        // showPaused posts a hide; for a prepared player it is cancelled at once,
                        // so the overlay stays until the next tap, while for an unprepared one the
                        // cover comes back after three seconds.
                        showPaused();
                        if (LivePlayerManager.getInstance().isPrepared()) {
                            cancelHideControls();
                        }
                    }
                } else if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(HciApplication.getAppContext(), "视频加载失败，请检查您的网络连接", Toast.LENGTH_SHORT, new boolean[]{true});
                    return;
                } else {
                    // Playback starts with the "NOTWIFI" tag and the prompt is shown only while
                    // mobile play is not yet allowed and getNetworkType returns 0; every other
                    // case starts with "WIFI" and shows loading.
                    if (!LivePlayerManager.getInstance().isMobilePlayAllowed() && NetworkUtil.getNetworkType(context) == 0) {
                        LivePlayerManager.getInstance().play(this, context, this, source, "NOTWIFI", playLayout);
                        showNotWifi();
                    } else {
                        LivePlayerManager.getInstance().play(this, context, this, source, "WIFI", playLayout);
                        showLoading();
                    }
                }
                break;
        }
    }

    public void showMuted() {
        muteIcon.setImageResource(R.drawable.mute_mode);
    }

    public void showSound() {
        muteIcon.setImageResource(R.drawable.sound);
    }

    public void showLoading() {
        // Also clears paused, so the next playView tap on this row goes to showPaused.
        paused = false;
        stopLayout.setVisibility(View.GONE);
        bottomProgress.setVisibility(View.GONE);
        if (optionView != null) {
            optionView.setVisibility(View.GONE);
        }
        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }
        // Taps on the play area are ignored while loading, so the playView branch cannot start
        // playback again.
        playLayout.setClickable(false);
        if (loadingStub != null && !loadingInflated) {
            loadingView = loadingStub.inflate();
            loadingIcon = (ImageView) loadingView.findViewById(R.id.loading);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // The rotation is reloaded and restarted on every call.
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            loadingIcon.startAnimation(rotation);
        }
    }

    /**
     * Unlike showLoading, it keeps the controls overlay visible with its play icons hidden and
     * leaves the stop layout as it is.
     */
    public void showBuffering() {
        paused = false;
        bottomProgress.setVisibility(View.GONE);
        playLayout.setClickable(false);

        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }

        if (optionView != null) {
            optionView.setVisibility(View.VISIBLE);
            playBgIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            loadingIcon.startAnimation(rotation);
        }
    }

    public void showPaused() {
        paused = true;
        // Cancelling before posting leaves exactly one pending hide, three seconds from now.
        cancelHideControls();
        postHideControls();
        stopLayout.setVisibility(View.INVISIBLE);
        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }
        bottomProgress.setVisibility(View.INVISIBLE);
        if (loadingView != null) {
            loadingIcon.clearColorFilter();
            loadingView.setVisibility(View.GONE);
        }
        coverView.setVisibility(View.INVISIBLE);
        playLayout.setClickable(true);
        if (optionView != null) {
            optionView.setVisibility(View.VISIBLE);
            playBgIcon.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay, loading and not-wifi views and shows the thin bottom bar; it never
     * changes coverView's visibility.
     */
    public void showCover() {
        paused = false;
        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }
        if (optionView != null) {
            optionView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingIcon.clearColorFilter();
            loadingView.setVisibility(View.GONE);
        }
        playLayout.setClickable(true);
        bottomProgress.setVisibility(View.VISIBLE);
    }

    public void showNotWifi() {
        paused = false;
        // Records in the shared player that the mobile-network prompt has been shown.
        LivePlayerManager.getInstance().setNotWifiShown(true);
        if (optionView != null) {
            optionView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingIcon.clearColorFilter();
            loadingView.setVisibility(View.GONE);
        }
        bottomProgress.setVisibility(View.INVISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);
        // The play area stops taking taps, so only the not_wifi layout, registered on first
        // inflation, can go on from here.
        playLayout.setClickable(false);

        if (notWifiStub != null && !notWifiInflated) {
            notWifiView = notWifiStub.inflate();
            notWifiLayout = (RelativeLayout) notWifiView.findViewById(R.id.not_wifi);
            notWifiLayout.setOnClickListener(this);
        }

        if (notWifiView != null) {
            notWifiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the not-wifi prompt, since the pause icon means playback is under way.
     */
    public void showPauseIcon() {
        playIcon.setImageResource(R.drawable.vod_pause);
        if (notWifiView != null) {
            notWifiView.setVisibility(View.GONE);
        }
    }

    public void showPlayIcon() {
        playIcon.setImageResource(R.drawable.play);
    }

    @Override
    public void onPlayerStop() {
        // Asks the player to take its view out of playLayout, the same layout passed to play().
        LivePlayerManager.getInstance().removePlayView(playLayout);
    }

    /**
     * Positions passed here are the holder's bound position from setPosition.
     */
    public interface ItemActionListener {
        void onShareClick(int position);

        void onExpandClick(int position);
    }
}
