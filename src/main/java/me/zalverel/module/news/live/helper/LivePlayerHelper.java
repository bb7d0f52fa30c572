/*
 * Wraps an AliyunVodPlayer for one LiveRoomActivity in a lazily created singleton and pushes
 * player state into that activity's UI. The expected order is setActivity, initVodPlayer,
 * initAliyunLocalSource, resetTextureView and prepareAsync; the player gets its Surface only if it
 * already exists when the TextureView becomes available. Player callbacks keep the pause,
 * completed, inSeek, playerError and changeQuality flags in step and toggle the keep-screen-on
 * window flag. Once the first frame starts, a Handler reschedules itself every 1000 ms to refresh
 * the progress UI until stopUpdateTimer or release stops it.
 */
package me.zalverel.module.news.live.helper;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.module.news.live.LiveRoomActivity;

/**
 * 阿里云点播播放器的封装
 */

public class LivePlayerHelper {

    /**
     * Created on the first getInstance call with no locking, and constructing it also creates the
     * Handler field bound to the calling thread's Looper, so that first call has to come from a
     * thread with a Looper, such as the main thread.
     */
    private static LivePlayerHelper livePlayerHelper;
    /**
     * Most player callbacks call the activity without a null check, so it must be set before
     * initVodPlayer.
     */
    private LiveRoomActivity activity;
    private AliyunVodPlayer vodPlayer;
    private AliyunLocalSource localSource;
    private boolean playerError = false;// 播放器错误的标记
    private boolean muteMode = false;// 静音模式的标记
    /**
     * Set by onStopTrackingTouch unless playback has completed; cleared by the seek-complete
     * callback and by release.
     */
    private boolean inSeek = false;
    /**
     * Set by the completion callback; while true, resume does nothing, and only replay clears it.
     */
    private boolean completed = false;
    private boolean pause = false;
    /**
     * When true, the next first-frame callback seeks back to the activity's last position and then
     * clears the flag.
     */
    private boolean changeQuality = false;//标志当前画质有没有被切换
    private Surface surface;
    private TextureView textureView;
    /**
     * The container that currently holds the TextureView, so that resetTextureView can take the
     * view out of it when moving to another container.
     */
    private ViewGroup viewPlay;

    private LivePlayerHelper() {
    }

    /**
     * 懒汉单例模式获取实例
     */
    public static LivePlayerHelper getInstance() {
        if (livePlayerHelper == null) {
            livePlayerHelper = new LivePlayerHelper();
        }
        return livePlayerHelper;
    }

    public boolean isMuteMode() {
        return muteMode;
    }

    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
    }

    public boolean isInSeek() {
        return inSeek;
    }

    public void setInSeek(boolean inSeek) {
        this.inSeek = inSeek;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getCurrentPosition() {
        // Returns 0 when there is no player, for example after release.
        return vodPlayer == null ? 0L : vodPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return vodPlayer == null ? 0L : vodPlayer.getDuration();
    }

    public int getBufferingPosition() {
        return vodPlayer == null ? 0 : vodPlayer.getBufferingPosition();
    }

    public boolean isChangeQuality() {
        return changeQuality;
    }

    public void setChangeQuality(boolean changeQuality) {
        this.changeQuality = changeQuality;
    }

    public LiveRoomActivity getActivity() {
        return activity;
    }

    public void setActivity(LiveRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The timer is stopped first so no further progress ticks reach the UI once the player is
        // gone.
        stopUpdateTimer();
        if (vodPlayer != null) {
            vodPlayer.stop();
            vodPlayer.reset();
            vodPlayer.release();
            // Nulling the player lets the null checks elsewhere treat playback as ended; a second
            // release only stops the timer again and clears inSeek.
            vodPlayer = null;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        this.inSeek = false;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (vodPlayer != null) {
            pause = true;
            vodPlayer.pause();
            activity.showPauseIcon();
            activity.showFullPauseIcon();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 继续
     */
    public void resume() {

        // After completion, resuming is refused; replay is the path back to playing.
        if (completed) {
            return;
        }

        if (vodPlayer != null) {
            pause = false;
            vodPlayer.resume();
            activity.showPlayIcon();
            activity.showFullPlayIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * seek
     */
    public void seekTo(long time) {
        // Needs a live player. The int cast keeps the low 32 bits, which only matters past 2^31
        // ms, about 24.8 days.
        vodPlayer.seekTo((int) time);
    }

    public long getCurrentPlayTime() {
        // Returns -1 without a player, unlike getCurrentPosition, which returns 0.
        return vodPlayer == null ? -1 : (vodPlayer.getCurrentTime());
    }

    public void changeQuality() {
        // Needs a live player. If changeQuality is set beforehand, the first-frame callback that
        // follows seeks back to activity.getLastPosition().
        vodPlayer.changeQuality("LD");
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public boolean isPlayerError() {
        return playerError;
    }

    public void resetTextureView(ViewGroup viewPlay) {
        // A fresh TextureView is made on every call; its listener gives the player a new Surface
        // only if the player exists when the texture becomes available.
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (vodPlayer == null) {
                    return;
                }
                LivePlayerHelper.this.surface = new Surface(surface);
                vodPlayer.setSurface(LivePlayerHelper.this.surface);
                // surfaceChanged tells the player that its output target has been replaced.
                vodPlayer.surfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                //返回true，由系统释放SurfaceTexture
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        // Clears any earlier TextureView from both the new and the previous container. When moving
        // from an inline container to a fullscreen one, the old container loses its view and the
        // new one gets the fresh view at index 0, behind its other children.
        removeTextureView(viewPlay);
        if (this.viewPlay != null) {
            removeTextureView(this.viewPlay);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        viewPlay.addView(textureView, 0, params);
        this.viewPlay = viewPlay;
    }

    private void removeTextureView(ViewGroup viewPlay) {
        // Only the first child is checked, which matches addView inserting the TextureView at
        // index 0.
        View view = viewPlay.getChildAt(0);
        if (view instanceof TextureView) {
            viewPlay.removeView(view);
        }
    }

    public IAliyunVodPlayer.PlayerState playerStatus() {
        // Needs a live player; there is no null check here.
        return vodPlayer.getPlayerState();
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * 初始化阿里云播放源 (点播)
     */
    public void initAliyunLocalSource(String linkTail) {
        //设置播放源
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        // The built source is kept in localSource and used later by prepareAsync, so this has to
        // run before it.
        alsb.setSource(linkTail);
        localSource = alsb.build();
    }

    public void prepareAsync() {
        // Without a player this does nothing, including leaving the screen flag alone.
        if (vodPlayer != null) {
            //开始准备
            vodPlayer.prepareAsync(localSource);
            // The screen is kept on during preparation and playback; pause, completion and release
            // clear this flag again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void initVodPlayer() {
        //创建播放器对象
        vodPlayer = new AliyunVodPlayer(activity);
        //准备完成后就开始播放
        vodPlayer.setAutoPlay(true);
        //设置referer，在SmartVod中配置referer鉴权时需要配置这个值
        vodPlayer.setReferer("http://live.example");
        //填充显示模式
        vodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        //回调
        initVodListener();
    }

    private void initVodListener() {
        vodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {

            @Override
            public void onInfo(int i, int i1) {
            }
        });
        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {

            // On an error the player is released, the activity shows the error view, and
            // playerError stays true until a later onPrepared clears it.
            @Override
            public void onError(int i, int i1, String s) {

                // 错误处理
                release();
                activity.showPlayError();
                playerError = true;
            }
        });
        vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                inSeek = false;
            }
        });
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {

            @Override
            public void onCompletion() {
                // 播放完成

                // 显示重新播放界面
                completed = true;
                // pause is also set, so isPause reports paused after the end of playback; this is
                // the only callback here that checks the activity for null.
                pause = true;
                if (activity != null) {
                    activity.showPlayerOptions();
                    activity.showFullPauseIcon();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
        vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {

            @Override
            public void onFirstFrameStart() {
                // 实际成功播放了
                pause = false;
                activity.showPlayIcon();
                activity.showFullPlayIcon();
                // Restores the position after a quality switch, as changeQuality requests.
                if (changeQuality) {
                    //切换清晰度
                    vodPlayer.seekTo((int) activity.getLastPosition());
                    changeQuality = false;
                }
                activity.hideRefreshing();
                activity.hideLoading();
                activity.showPlayerOptions();
                if (activity.isFullscreen()) {
                    activity.updateFullProgress();
                    activity.hideFullLoading();
                }
                // The first frame starts the 1000 ms progress loop.
                startUpdateTimer();
            }
        });
        vodPlayer.setOnRePlayListener(new IAliyunVodPlayer.OnRePlayListener() {

            @Override
            public void onReplaySuccess() {
            }
        });
        vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {

            @Override
            public void onLoadStart() {
                // The fullscreen loading view is shown or hidden only while the activity is in
                // fullscreen.
                if (activity != null) {
                    activity.showLoading();
                    if (activity.isFullscreen()) {
                        activity.showFullLoading();
                    }
                }
            }

            @Override
            public void onLoadEnd() {
                if (activity != null) {
                    activity.hideLoading();
                    if (activity.isFullscreen()) {
                        activity.hideFullLoading();
                    }
                }
            }

            @Override
            public void onLoadProgress(int i) {
            }
        });
        vodPlayer.setOnStoppedListner(new IAliyunVodPlayer.OnStoppedListener() {
            @Override
            public void onStopped() {
                // A stop reported by the player leads to a full release.
                release();
            }
        });
        vodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {

            @Override
            public void onPrepared() {
                // A successful prepare clears any earlier error flag.
                playerError = false;
            }
        });
    }

    /**
     * 恢复声音
     */
    public void soundMode() {
        // Without a player, both this and muteMode leave the muteMode flag and the icon unchanged.
        if (vodPlayer == null) {
            return;
        }
        vodPlayer.setMuteMode(false);
        muteMode = false;
        if (activity != null) {
            activity.setSoundIcon();
        }
    }

    /**
     * 设置静音
     */
    public void muteMode() {
        if (vodPlayer == null) {
            return;
        }
        vodPlayer.setMuteMode(true);
        muteMode = true;
        if (activity != null) {
            activity.setMuteIcon();
        }
    }

    /**
     * 更新seek进度条的定时器
     */
    Handler progressUpdateTimer = new Handler() {
        // Each tick refreshes the progress UI and then reschedules itself through
        // startUpdateTimer, so the loop runs until its message is removed.
        @Override
        public void handleMessage(Message msg) {
            if (activity != null) {
                //显示进度信息
                activity.updateProgressUi();
                if (activity.isFullscreen()) {
                    activity.updateFullProgress();
                }

            }
            // Rescheduling happens even without an activity, so only stopUpdateTimer or release
            // ends the loop.
            startUpdateTimer();
        }
    };

    public void startUpdateTimer() {
        // Removing the pending message first keeps a single loop: calling startUpdateTimer twice
        // leaves one queued tick, not two.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    public void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    /**
     * 重播
     */
    public void replay() {
        if (vodPlayer == null) {
            return;
        }
        // Clearing completed here is what lets resume work again after the end of playback.
        vodPlayer.replay();
        pause = false;
        completed = false;
        if (activity != null) {
            activity.showPlayerOptions();
            activity.showPlayIcon();
            activity.showFullPlayIcon();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * seekBar拖动
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (vodPlayer != null) {
            // The bar's progress value is passed unchanged as the seek position.
            vodPlayer.seekTo(seekBar.getProgress());
            // After completion inSeek stays false, so a seek made then is not marked as pending.
            if (completed) {
                inSeek = false;
            } else {
                inSeek = true;
            }
        }
    }

}
