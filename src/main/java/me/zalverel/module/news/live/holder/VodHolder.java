/*
 * Runs one row of a video list: it shows a video card with a cover, title, publish time and view
 * count, and plays the video inline through the shared VodPlayHelper instance. The holder passes
 * itself to VodPlayHelper.start, and its public show* methods switch the row between stopped,
 * first-loading, buffering, controls-shown, thin-progress-bar and mobile-network-prompt states.
 * The loading, mobile-network and view-more overlays are ViewStubs inflated on first use, each
 * guarded by a flag set in its inflate listener; the control overlay is inflated as soon as the
 * views are set up. The row counts as the active one only while its stored position equals
 * VodPlayHelper.getPosition(). A Handler runnable hides the controls back to the thin progress bar
 * 3 seconds after they appear, and touches on the controls cancel and reschedule it.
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

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.Map;

import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.asyncTask.OkHttpCallback;
import me.zalverel.bean.ClickVodReq;
import me.zalverel.bean.resp.ClickWatchBean;
import me.zalverel.bean.resp.BaseResp;
import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.module.news.live.helper.VodPlayHelper;
import me.zalverel.module.news.live.listener.NavigationInterceptListener;
import me.zalverel.utils.Formatter;
import me.zalverel.utils.MoneyBallConstant;
import me.zalverel.utils.NetworkUtil;
import me.zalverel.utils.ToastUtil;

/**
 * Implements ExitFullListener so that leaving full screen hands this row's playView back to the
 * helper's texture view.
 */
public class VodHolder extends RecyclerView.ViewHolder implements View.OnClickListener, VodPlayHelper.ExitFullListener {

    private RelativeLayout playView;
    private RelativeLayout item_stop;
    private ImageView cover;
    private TextView item_title;
    private TextView play_views;
    private TextView publish_time;
    private ProgressBar progressBar;
    private RelativeLayout not_wifi;

    private ViewStub   vs_loading;
    private ViewStub   vs_not_wifi;
    private ViewStub   vs_option;
    private ViewStub   vs_viewMore;

    private ImageView  item_play;
    private ImageView  mute_mode;
    private ImageView  item_play_bg;
    private ImageView  ivToFull;
    private TextView   currentPosition;
    private TextView   totalDuration;
    private SeekBar progress;
    private View       vod_loading_layout;
    private View viewMore_layout;
    private View vod_option_layout;
    private View not_wifi_layout;

    /**
     * Adapter position stored by setTag; each comparison with VodPlayHelper.getPosition() uses it
     * to decide whether taps control the current playback or start a new one.
     */
    private int  position;
    private Context context;
    private OnClickListener onClick;
    private AliyunLocalSource localSource;
    private NavigationInterceptListener navigationInterceptListener;
    private ImageView imgLoading;
    /**
     * Row data from bindData; the code reads the keys "publishTime", "playViews" and "id", and
     * clickWatch reads "id" outside any try block, so bindData must run first.
     */
    private Map<String,Object> detailMap;

    /**
     * Created when the holder is constructed; the runnable only switches the row to the thin
     * progress bar and is scheduled by optionDelayed.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showProgressBar();
        }
    };

    /**
     * Set by each stub's OnInflateListener. ViewStub.inflate removes the stub from its parent, so
     * these flags stop a second inflate, and the matching layout fields stay null until the first
     * one.
     */
    private boolean viewMore_inflate = false;
    private boolean not_wifi_inflate = false;
    private boolean loading_inflate = false;
    private boolean vod_option_inflate = false;
    /**
     * True only after showPlayOption, until the next showFirstLoading, showLoading,
     * showProgressBar or showNotWifi; a tap on the active row reads it to toggle the controls on
     * or off.
     */
    private boolean shownOption;

    /**
     * Main constructor; initView needs navigationInterceptListener already set because the seek
     * bar listener calls it on every drag event.
     */
    public VodHolder(View itemView, Context context, OnClickListener onClick, NavigationInterceptListener navigationInterceptListener) {
        super(itemView);
        this.context = context;
        this.onClick = onClick;
        this.navigationInterceptListener = navigationInterceptListener;
        initView();
    }

    /**
     * Sets no context, listeners or view fields; initView is not called.
     */
    public VodHolder(View itemView) {
        super(itemView);
    }

    /**
     * Looks up the card views and registers this holder as the click listener for playView and the
     * share button; the listeners of the lazily inflated stubs are attached when those stubs
     * inflate.
     */
    public void initView(){
        playView = (RelativeLayout) itemView.findViewById(R.id.playView);
        item_stop = (RelativeLayout) itemView.findViewById(R.id.item_stop);
        playView.setOnClickListener(this);
        play_views = (TextView) itemView.findViewById(R.id.playViews);
        publish_time = (TextView) itemView.findViewById(R.id.publishTime);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        View item_share = itemView.findViewById(R.id.item_share);
        item_share.setOnClickListener(this);

        cover = (ImageView) itemView.findViewById(R.id.cover);
        item_title = (TextView) itemView.findViewById(R.id.item_title);

        //view more layout
        vs_viewMore = (ViewStub) itemView.findViewById(R.id.vs_viewMore);
        vs_viewMore.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                viewMore_inflate = true;
            }
        });
        vs_not_wifi = (ViewStub) itemView.findViewById(R.id.vs_not_wifi);
        vs_not_wifi.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                not_wifi_inflate = true;
            }
        });
        vs_loading = (ViewStub) itemView.findViewById(R.id.vs_loading);
        vs_loading.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                loading_inflate = true;
            }
        });
        vs_option = (ViewStub) itemView.findViewById(R.id.vs_option);
        vs_option.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                vod_option_inflate = true;
            }
        });
        // The flag is still false here because the listener was only just registered, so the
        // control overlay is inflated at construction time and its fields are non-null from then
        // on.
        if (null != vs_option && !vod_option_inflate) {
            vod_option_layout = vs_option.inflate();
            item_play = (ImageView) vod_option_layout.findViewById(R.id.item_play);
            mute_mode = (ImageView) vod_option_layout.findViewById(R.id.mute_mode);
            View ll_mute_mode = vod_option_layout.findViewById(R.id.ll_mute_mode);
            ll_mute_mode.setOnClickListener(this);
            item_play_bg = (ImageView) vod_option_layout.findViewById(R.id.item_play_bg);
            item_play_bg.setOnClickListener(this);
            View video_expand = vod_option_layout.findViewById(R.id.video_expand);
            video_expand.setOnClickListener(this);
            currentPosition = (TextView) vod_option_layout.findViewById(R.id.currentPosition);
            totalDuration = (TextView) vod_option_layout.findViewById(R.id.totalDuration);
            progress = (SeekBar) vod_option_layout.findViewById(R.id.progress);
            ivToFull = (ImageView) vod_option_layout.findViewById(R.id.ivToFull);
            ivToFull.setImageResource(R.drawable.vod_expand);
            // While the user drags, only the time label follows the thumb; the actual seek is
            // handed to VodPlayHelper when tracking stops.
            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        navigationInterceptListener.disallowIntercept();
                        currentPosition.setText(Formatter.formatTime(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    navigationInterceptListener.disallowIntercept();
                    // Cancels the pending auto-hide so the controls stay visible for the whole
                    // drag; showPlayOption in onStopTrackingTouch starts a fresh 3-second timer.
                    removeOptionDelayed();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    navigationInterceptListener.disallowIntercept();
                    VodPlayHelper.getInstance().onStopTrackingTouch(seekBar);
                    showPlayOption();
                }
            });

            // Returns false so the touch still reaches onClick; pressing cancels the auto-hide and
            // releasing schedules it again.
            item_play_bg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            removeOptionDelayed();
                            break;
                        case MotionEvent.ACTION_UP:
                            optionDelayed();
                            break;
                    }
                    return false;
                }
            });
            mute_mode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            removeOptionDelayed();
                            break;
                        case MotionEvent.ACTION_UP:
                            optionDelayed();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Each call queues another run of the same runnable, so callers remove pending ones first, as
     * showPlayOption does, to avoid an early hide.
     */
    public void optionDelayed(){
        handler.postDelayed(runnable,3000);
    }

    public void removeOptionDelayed(){
        if (null != handler){
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Skipped during a seek so the thumb does not jump back under the user's finger. The SeekBar
     * and the thin ProgressBar get the same max, so they show the same fraction; for example, a
     * duration of 120000 with a position of 30000 fills a quarter of each.
     */
    public void showVideoProgressInfo(){
        if (VodPlayHelper.getInstance().isInSeek()){
            return;
        }
        int currentPosition = (int) VodPlayHelper.getInstance().getCurrentPosition();
        int totalDuration = (int) VodPlayHelper.getInstance().getDuration();
        int bufferingPosition = VodPlayHelper.getInstance().getBufferingPosition();
        this.currentPosition.setText(Formatter.formatTime(currentPosition));
        this.totalDuration.setText(Formatter.formatTime(totalDuration));
        progress.setMax(totalDuration);
        progress.setSecondaryProgress(bufferingPosition);
        progress.setProgress(currentPosition);

        progressBar.setMax(totalDuration);
        progressBar.setSecondaryProgress(bufferingPosition);
        progressBar.setProgress(currentPosition);
    }

    /**
     * Any exception is caught and printed, so a missing "publishTime" key leaves that label and
     * the following ones with the recycled row's old values, while the title is already updated. A
     * missing "playViews" key does not throw; concatenation writes "null" into the label.
     */
    public void bindData(AliyunLocalSource localSource, Map<String,Object> map){
        try {
            this.localSource = localSource;
            detailMap = map;
            item_title.setText(localSource.getTitle());
            publish_time.setText(map.get("publishTime").toString());
            play_views.setText(map.get("playViews")+"次播放");
            // Context is null only with the one-argument constructor; in that case no cover is
            // loaded.
            if (null != context) {
                Glide.with(context)
                        .load(localSource.getCoverPath())
                        .placeholder(R.drawable.video_default_cover)
                        .error(R.drawable.video_default_cover)
                        .into(new GlideDrawableImageViewTarget(cover));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the view-more stub on first call and makes it visible; viewMore only hides it and
     * does nothing if it was never inflated.
     */
    public void notViewMore(){
        if (null != vs_viewMore && !viewMore_inflate){
            viewMore_layout = vs_viewMore.inflate();
        }
        if (null != viewMore_layout) {
            viewMore_layout.setVisibility(View.VISIBLE);
        }
    }

    public void viewMore(){
        if (null != viewMore_layout) {
            viewMore_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Called on bind; a recycled row whose new position is not the one VodPlayHelper is playing is
     * reset to the stopped state, so it does not keep another video's controls or progress.
     */
    public void setTag(int position){
        this.position = position;
        if (VodPlayHelper.getInstance().getPosition() != position){
            viewStopped();
        }
    }

    /**
     * Returns the row to its resting look: cover and play button visible, playView clickable,
     * every overlay hidden, icons reset to the sound and play images, and the progress cleared.
     */
    private void viewStopped(){
        removeOptionDelayed();
        cover.setVisibility(View.VISIBLE);
        item_stop.setVisibility(View.VISIBLE);
        playView.setClickable(true);
        progressBar.setVisibility(View.GONE);
        if (null != vod_option_layout) {
            mute_mode.setImageResource(R.drawable.sound);
            item_play.setImageResource(R.drawable.play);
            vod_option_layout.setVisibility(View.GONE);
            resetProgress();
        }

        if (null != not_wifi_layout) {
            not_wifi_layout.setVisibility(View.GONE);
        }

        if (null != vod_loading_layout){
            imgLoading.clearColorFilter();
            vod_loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Zeroes the seek bar and shows "00:00" for both times; the thin ProgressBar is left alone
     * because viewStopped hides it anyway.
     */
    private void resetProgress(){
        if (null == vod_option_layout) return;
        progress.setMax(0);
        progress.setProgress(0);
        progress.setSecondaryProgress(0);
        currentPosition.setText("00:00");
        totalDuration.setText("00:00");
    }

    public int getTag(){
        return this.position;
    }

    public void stop(){
        viewStopped();
    }

    /**
     * Reports a view of this video by its "id" and, only when the response status is 200, replaces
     * the view-count label with the returned count; failures are ignored.
     */
    public void clickWatch(){
        ClickVodReq req = new ClickVodReq(detailMap.get("id").toString());
        HttpUtils.getInstance().sendJsonByPostNoDialog(this, MoneyBallConstant.VIDEO_CLICK_URL,req, ClickWatchBean.class,new OkHttpCallback() {
            @Override
            public void onSuccess(BaseResp baseResp) {
                ClickWatchBean bean = (ClickWatchBean) baseResp;
                if (200 == bean.getStatus()){
                    String views = bean.getViews();
                    play_views.setText(views+"次播放");
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.playView :
              // Tapping the active row toggles between the controls and the thin progress bar;
              // when playback is paused, the auto-hide is cancelled so the controls stay on
              // screen.
              if (VodPlayHelper.getInstance().getPosition() == position){
                  if (shownOption){
                      showProgressBar();
                      removeOptionDelayed();
                  } else {
                      showPlayOption();
                      if (VodPlayHelper.getInstance().isPause()){
                          removeOptionDelayed();
                      }
                  }
                  return;
              }

              // Without a network connection, a toast is shown and nothing starts.
              if (!NetworkUtil.isNetworkAvailable(context)){
                  ToastUtil.show(HciApplication.getContext(),"视频加载失败，请检查您的网络连接",0,new boolean[]{true});
                  return;
              }

              // If the network type is 0 and playing on this network has not been confirmed, the
              // helper starts in "NOTWIFI" mode and the prompt overlay is shown; otherwise
              // playback starts in "WIFI" mode with the loading spinner.
              if (!VodPlayHelper.getInstance().isConfirmNotWifiPlay() && NetworkUtil.getNetworkType(context) == 0){
                  VodPlayHelper.getInstance().start(this,context,this,localSource,"NOTWIFI", playView);
                  showNotWifi();
                  return;
              }
                VodPlayHelper.getInstance().start(this, context,this,localSource,"WIFI", playView);
                showFirstLoading();
                break;
            // Toggles play and pause; a paused video that has finished is replayed from the start
            // instead of resumed.
            case R.id.item_play_bg:
                if (VodPlayHelper.getInstance().isPause()){
                    if (VodPlayHelper.getInstance().isCompleted()){
                        VodPlayHelper.getInstance().replay();
                    } else {
                        VodPlayHelper.getInstance().resume();
                    }
                }else {
                    VodPlayHelper.getInstance().pause();
                }
                break;
            case R.id.video_expand:
                onClick.onFullClick(position);
                break;
            case R.id.item_share:
                onClick.onShareClick(position);
                break;
            // Confirming the prompt sets a flag on the helper, so later taps skip the check at the
            // playView branch; a paused player resumes instead of starting again.
            case R.id.not_wifi:
                if (!NetworkUtil.isNetworkAvailable(context)){
                    ToastUtil.show(HciApplication.getContext(),"视频加载失败，请检查您的网络连接",0,new boolean[]{true});
                    return;
                }
                VodPlayHelper.getInstance().setConfirmNotWifiPlay(true);
                if (VodPlayHelper.getInstance().isPause()){
                    VodPlayHelper.getInstance().resume();
                    return;
                }
                VodPlayHelper.getInstance().start(this, context,this,localSource,"NOTWIFI",playView);
                showFirstLoading();
                break;
            // Only switches the helper's audio mode; the icon changes through showMute and
            // showSound.
            case R.id.ll_mute_mode :
                if (VodPlayHelper.getInstance().isMuteMode()){
                    VodPlayHelper.getInstance().soundMode();
                }else {
                    VodPlayHelper.getInstance().muteMode();
                }
                break;
        }
    }

    public void showMute(){
        mute_mode.setImageResource(R.drawable.mute_mode);
    }
    public void showSound(){
        mute_mode.setImageResource(R.drawable.sound);
    }

    /**
     * Shown when playback of a row starts. The cover stays visible and playView stops taking
     * clicks until another state makes it clickable again; the loading stub is inflated on first
     * use.
     */
    public void showFirstLoading(){
        shownOption = false;
        item_stop.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (null != vod_option_layout) {
            vod_option_layout.setVisibility(View.GONE);
        }
        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.GONE);
        }

        playView.setClickable(false);

        if (null != vs_loading && !loading_inflate){
            vod_loading_layout = vs_loading.inflate();
            imgLoading = (ImageView) vod_loading_layout.findViewById(R.id.loading);
        }

        if (null != vod_loading_layout){
            vod_loading_layout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            imgLoading.startAnimation(animation);
        }
    }

    /**
     * Buffering during playback: the control overlay stays visible with the play buttons hidden,
     * so the seek bar and times remain on screen under the spinner.
     */
    public void showLoading(){
        shownOption = false;
        progressBar.setVisibility(View.GONE);
        playView.setClickable(false);
        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.GONE);
        }
        if (null != vod_option_layout) {
            vod_option_layout.setVisibility(View.VISIBLE);
            item_play_bg.setVisibility(View.GONE);
            item_play.setVisibility(View.GONE);
        }

        if (null != vod_loading_layout){
            vod_loading_layout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
            imgLoading.startAnimation(animation);
        }
    }

    /**
     * Shows the controls and hides the cover; the pending hide is removed before a new one is
     * posted, so the controls always get a full 3 seconds.
     */
    public void showPlayOption(){
        shownOption = true;
        removeOptionDelayed();
        optionDelayed();
        item_stop.setVisibility(View.INVISIBLE);

        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.INVISIBLE);

        if (null != vod_loading_layout){
            imgLoading.clearColorFilter();
            vod_loading_layout.setVisibility(View.GONE);
        }
        cover.setVisibility(View.INVISIBLE);
        playView.setClickable(true);

        if (null != vod_option_layout) {
            vod_option_layout.setVisibility(View.VISIBLE);
            item_play_bg.setVisibility(View.VISIBLE);
            item_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The auto-hide target: hides every overlay and leaves only the thin progress bar, with
     * playView clickable so a tap brings the controls back.
     */
    public void showProgressBar(){
        shownOption = false;
        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.GONE);
        }
        if (null != vod_option_layout){
            vod_option_layout.setVisibility(View.GONE);
        }
        if (null != vod_loading_layout){
            imgLoading.clearColorFilter();
            vod_loading_layout.setVisibility(View.GONE);
        }
        playView.setClickable(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Tells the helper the mobile-network prompt is showing and blocks playView clicks; the
     * prompt's own view, wired to onClick, is then the only way to continue.
     */
    public void showNotWifi(){
        shownOption = false;
        VodPlayHelper.getInstance().setDisplayNetworkMobile(true);
        if (null != vod_option_layout){
            vod_option_layout.setVisibility(View.GONE);
        }
        if (null != vod_loading_layout){
            imgLoading.clearColorFilter();
            vod_loading_layout.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.INVISIBLE);
        item_stop.setVisibility(View.INVISIBLE);

        playView.setClickable(false);
        if (null != vs_not_wifi && !not_wifi_inflate){
            not_wifi_layout = vs_not_wifi.inflate();
            not_wifi = (RelativeLayout) not_wifi_layout.findViewById(R.id.not_wifi);
            not_wifi.setOnClickListener(this);
        }
        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the mobile-network prompt.
     */
    public void showPause(){
        item_play.setImageResource(R.drawable.vod_pause);
        if (null != not_wifi_layout){
            not_wifi_layout.setVisibility(View.GONE);
        }
    }

    public void showPlay(){
        item_play.setImageResource(R.drawable.play);
    }

    /**
     * Passes playView back to the helper so the video surface returns to this row after full
     * screen.
     */
    @Override public void exitFullScreen() {
        VodPlayHelper.getInstance().resetTextureView(playView);
    }

    /**
     * Implemented by the list owner; both callbacks receive the row's stored position, not the
     * adapter's current one.
     */
    public interface OnClickListener{
        void onShareClick(int position);
        void onFullClick(int position);
    }
}
