/*
 * Drives one Aliyun VOD player that is shared by several detail screens and the live room. A
 * screen binds itself through one of the bind methods, which wrap its own UI calls in a Host.
 * After that the expected order is setUrl, then reset to create the player, then setPlayView to
 * show the picture, then start, which prepares the source and autoplays it. Player callbacks set
 * the paused, completed, dragging and preparing flags and report to the Host, while a Handler
 * re-posts itself every second to refresh progress. Binding another screen replaces the previous
 * Host and Context.
 */
package me.zalverel.module.guess.soccer.matchdetail.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import me.zalverel.module.guess.electronic.detail.ElectronicMatchDetailNewEditionActivity;
import me.zalverel.module.guess.electronic.detail.ElectronicPropertyDetailActivity;
import me.zalverel.module.guess.soccer.matchdetail.MatchDetailNewEditionActivity;
import me.zalverel.module.guess.soccer.matchdetail.RollMatchDetailActivity;
import me.zalverel.module.news.live.GuessLiveRoomActivity;

/**
 * 赛事详情页、竞猜直播间内嵌直播、录像的播放器：阿里云点播播放器的封装。画面放进宿主给的容器，
 * 播放状态（加载、播放、暂停、出错、静音、进度）回报给宿主页。
 */
public class LivePlayer {

    /**
     * Single shared instance, so only the screen bound last receives callbacks.
     */
    private static LivePlayer livePlayer;

    /**
     * Context of the bound screen. It is used to build both the player and the TextureView, so a
     * screen must be bound before reset or setPlayView.
     */
    private Context context;
    /**
     * State changes and player callbacks call host without a null check, so a screen must be bound
     * before pause, resume, mute or any playback.
     */
    private Host host;
    private AliyunVodPlayer vodPlayer;
    private AliyunLocalSource localSource;
    /**
     * The container that currently holds the TextureView, kept so the next setPlayView can take
     * the picture out of it.
     */
    private ViewGroup playView;

    /**
     * True after pause or after completion. Cleared by resume, replay, reset and the first frame.
     */
    private boolean paused = false;
    /**
     * Set by the completion callback. It blocks resume until replay or reset clears it.
     */
    private boolean completed = false;
    /**
     * Survives reset, which applies it to each new player, so a muted state carries over to the
     * next stream.
     */
    private boolean muted = false;
    /**
     * True while a seek is pending. Cleared by onSeekComplete, setDragging or reset.
     */
    private boolean dragging = false;
    /**
     * True from start until the first frame. stop, release and the error callback (through
     * release) also clear it.
     */
    private boolean preparing = false;

    /**
     * 宿主页收到的播放状态
     */
    private interface Host {
        /**
         * Decides whether the full screen loading and progress calls are made at all.
         */
        boolean isFullScreen();

        void showLoading();

        void hideLoading();

        void showFullLoading();

        void hideFullLoading();

        void showPlaying();

        void showPaused();

        void showOptions();

        void showError();

        void showMute(boolean mute);

        /**
         * Called once a second by the progress timer while playback runs.
         */
        void updateProgress();

        /**
         * Called at the first frame, only while full screen is shown, so the full screen progress
         * matches the stream.
         */
        void syncFullProgress();
    }

    private LivePlayer() {
    }

    /**
     * Creates the instance lazily with no locking. The thread that calls this first also gives
     * progressTimer its Looper, so that thread should be the main thread.
     */
    public static LivePlayer getInstance() {
        if (livePlayer == null) {
            livePlayer = new LivePlayer();
        }
        return livePlayer;
    }

    /**
     * 赛前比赛详情页
     */
    public void bindActivity(final MatchDetailNewEditionActivity activity) {
        // Each bind method replaces both context and host, so the previously bound screen gets no
        // further callbacks.
        context = activity;
        host = new Host() {
            public boolean isFullScreen() {
                return activity.isFullScreen();
            }

            public void showLoading() {
                activity.showLoading();
            }

            public void hideLoading() {
                activity.hideLoading();
                activity.hideLoadingText();
            }

            public void showFullLoading() {
                activity.showFullLoading();
            }

            public void hideFullLoading() {
                activity.hideFullLoading();
            }

            public void showPlaying() {
                activity.showPlayIcon();
                activity.showSmallPlayIcon();
            }

            public void showPaused() {
                activity.showPauseIcon();
                activity.showSmallPauseIcon();
            }

            public void showOptions() {
                activity.showOptions();
            }

            public void showError() {
                activity.showError();
            }

            public void showMute(boolean mute) {
                if (mute) {
                    activity.showMuteIcon();
                } else {
                    activity.showSoundIcon();
                }
            }

            public void updateProgress() {
                // The small progress view is always refreshed; the full screen one only while full
                // screen is shown.
                activity.updateProgress();
                if (activity.isFullScreen()) {
                    activity.updateFullProgress();
                }
            }

            public void syncFullProgress() {
                activity.refreshProgress();
            }
        };
    }

    /**
     * 滚球比赛详情页
     */
    public void setCallback(final RollMatchDetailActivity activity) {
        // Same Host mapping for the roll match page. Its hideLoading also hides the live loading
        // text.
        context = activity;
        host = new Host() {
            public boolean isFullScreen() {
                return activity.isFullscreen();
            }

            public void showLoading() {
                activity.showLoading();
            }

            public void hideLoading() {
                activity.hideLoading();
                activity.hideLiveLoadingText();
            }

            public void showFullLoading() {
                activity.showFullLoading();
            }

            public void hideFullLoading() {
                activity.hideFullLoading();
            }

            public void showPlaying() {
                activity.showLivePlayIcon();
                activity.showVodPlayIcon();
            }

            public void showPaused() {
                activity.showLivePauseIcon();
                activity.showVodPauseIcon();
            }

            public void showOptions() {
                activity.showOptionView();
            }

            public void showError() {
                activity.showPlayError();
            }

            public void showMute(boolean mute) {
                if (mute) {
                    activity.showMuteIcon();
                } else {
                    activity.showSoundIcon();
                }
            }

            public void updateProgress() {
                activity.updateProgress();
                if (activity.isFullscreen()) {
                    activity.updateFullProgress();
                }
            }

            public void syncFullProgress() {
                activity.syncFullProgress();
            }
        };
    }

    /**
     * 电竞比赛详情页（它的 updateFullProgress 填小窗的进度，updateProgress 填全屏的）
     */
    public void attach(final ElectronicMatchDetailNewEditionActivity activity) {
        context = activity;
        host = new Host() {
            public boolean isFullScreen() {
                return activity.isFullScreen();
            }

            public void showLoading() {
                activity.showLoadingState();
            }

            public void hideLoading() {
                activity.stopLoadingAnimation();
                activity.hideLiveLoadingText();
            }

            public void showFullLoading() {
                activity.showFullLoading();
            }

            public void hideFullLoading() {
                activity.hideFullLoading();
            }

            public void showPlaying() {
                activity.showPlayIcon();
                activity.showFullPlayIcon();
            }

            public void showPaused() {
                activity.showPauseIcon();
                activity.showFullPauseIcon();
            }

            public void showOptions() {
                activity.showControls();
            }

            public void showError() {
                activity.showPlayError();
            }

            public void showMute(boolean mute) {
                if (mute) {
                    activity.setMuteModeIcon();
                } else {
                    activity.setSoundIcon();
                }
            }

            public void updateProgress() {
                activity.updateFullProgress();
                if (activity.isFullScreen()) {
                    activity.updateProgress();
                }
            }

            public void syncFullProgress() {
                activity.refreshProgress();
            }
        };
    }

    /**
     * 电竞盘口详情页
     */
    public void bindActivity(final ElectronicPropertyDetailActivity activity) {
        context = activity;
        host = new Host() {
            public boolean isFullScreen() {
                return activity.isFullScreen();
            }

            public void showLoading() {
                activity.showLoading();
            }

            public void hideLoading() {
                activity.finishLoading();
                activity.hideLoadingText();
            }

            public void showFullLoading() {
                activity.showFullLoading();
            }

            public void hideFullLoading() {
                activity.hideFullLoading();
            }

            public void showPlaying() {
                activity.showPlayButton();
                activity.showControlPlayButton();
            }

            public void showPaused() {
                activity.showPauseButton();
                activity.showControlPauseButton();
            }

            public void showOptions() {
                activity.showOptions();
            }

            public void showError() {
                activity.showError();
            }

            public void showMute(boolean mute) {
                if (mute) {
                    activity.showMutedIcon();
                } else {
                    activity.showSoundIcon();
                }
            }

            public void updateProgress() {
                activity.updateProgress();
                if (activity.isFullScreen()) {
                    activity.updateFullProgress();
                }
            }

            public void syncFullProgress() {
                activity.syncPlaybackState();
            }
        };
    }

    /**
     * 竞猜直播间
     */
    public void setActivity(final GuessLiveRoomActivity activity) {
        context = activity;
        host = new Host() {
            public boolean isFullScreen() {
                return activity.isFullScreen();
            }

            public void showLoading() {
                // On this page the start of loading is reported by calling refreshPlayer rather
                // than a loading view.
                activity.refreshPlayer();
            }

            public void hideLoading() {
                activity.hideLoading();
                activity.hideLoadingText();
            }

            public void showFullLoading() {
                activity.showFullLoading();
            }

            public void hideFullLoading() {
                activity.hideFullLoading();
            }

            public void showPlaying() {
                activity.showPlayIcon();
                activity.showPlayButton();
            }

            public void showPaused() {
                activity.showPauseIcon();
                activity.showPauseButton();
            }

            public void showOptions() {
                activity.showOption();
            }

            public void showError() {
                activity.showLoadError();
            }

            public void showMute(boolean mute) {
                if (mute) {
                    activity.showMuteIcon();
                } else {
                    activity.showSoundIcon();
                }
            }

            public void updateProgress() {
                activity.updateProgress();
                if (activity.isFullScreen()) {
                    activity.updateFullProgress();
                }
            }

            public void syncFullProgress() {
                activity.syncProgress();
            }
        };
    }

    public void setUrl(String url) {
        // Only builds the source; nothing plays until start. reset does not touch localSource, so
        // the source survives a new player.
        AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(url);
        localSource = builder.build();
    }

    /**
     * 丢掉上一个播放器，换一个新的，回到未播放的状态
     */
    public void reset() {
        // The old player and its timer are released first, so they stop calling the host before
        // the new player exists.
        release();
        paused = false;
        completed = false;
        dragging = false;
        // Needs a context from a bind call.
        vodPlayer = new AliyunVodPlayer(context);
        // 准备好就开始播放
        vodPlayer.setAutoPlay(true);
        vodPlayer.setVideoScalingMode(IAliyunVodPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Applies the stored mute flag, so the new player starts in the same sound state as the
        // old one.
        vodPlayer.setMuteMode(muted);
        // Listeners belong to a single player instance, so every new player needs them set again.
        initListeners();
    }

    public void release() {
        // The timer is stopped first, so no queued tick reaches the host after the player is gone.
        stopUpdateTimer();
        preparing = false;
        if (vodPlayer != null) {
            // reset and release free the native player. vodPlayer is then set to null, so every
            // other method sees that no player exists.
            vodPlayer.reset();
            vodPlayer.release();
            vodPlayer = null;
        }
    }

    /**
     * 开始准备 setUrl 给的地址，准备好自动播放
     */
    public void start() {
        // Does nothing until both reset and setUrl have run.
        if (vodPlayer != null && localSource != null) {
            // prepareAsync returns at once. preparing stays true until the first frame, an error,
            // stop or release.
            preparing = true;
            vodPlayer.prepareAsync(localSource);
        }
    }

    public void play() {
        // Same as start: prepares the current source again from the beginning.
        start();
    }

    public void stop() {
        // Does not clear paused or completed and sends nothing to the host.
        stopUpdateTimer();
        preparing = false;
        if (vodPlayer != null) {
            vodPlayer.stop();
        }
    }

    public void pause() {
        if (vodPlayer != null) {
            paused = true;
            vodPlayer.pause();
            // The timer stops, so the progress bar holds at the pause position until resume
            // restarts it.
            stopUpdateTimer();
            host.showPaused();
        }
    }

    /**
     * 播完之后不能继续，只能 replay
     */
    public void resume() {
        if (completed) {
            return;
        }
        if (vodPlayer != null) {
            paused = false;
            vodPlayer.resume();
            // Restarts the ticks that pause stopped.
            startUpdateTimer();
            host.showPlaying();
        }
    }

    public void replay() {
        if (vodPlayer == null) {
            return;
        }
        // Clears completed, so resume works again afterwards, and restarts the ticks that stopped
        // at completion.
        vodPlayer.replay();
        paused = false;
        completed = false;
        startUpdateTimer();
        host.showOptions();
        host.showPlaying();
    }

    public void mute() {
        setMute(true);
    }

    public void unmute() {
        setMute(false);
    }

    /**
     * The flag is stored even with no player, so the next reset applies it. The host icon updates
     * in either case.
     */
    private void setMute(boolean mute) {
        muted = mute;
        if (vodPlayer != null) {
            vodPlayer.setMuteMode(mute);
        }
        host.showMute(mute);
    }

    /**
     * 拖动条松手：跳到拖到的位置，跳完之前进度不随播放更新
     */
    public void seekTo(SeekBar seekBar) {
        if (vodPlayer != null) {
            // The bar's progress is passed as the target position, so the bar must use the same
            // scale as getCurrentPosition and getDuration.
            vodPlayer.seekTo(seekBar.getProgress());
            // After completion the flag stays false; otherwise it stays true until onSeekComplete
            // clears it.
            dragging = !completed;
        }
    }

    /**
     * 把画面放进 container（小窗或全屏），从原来的容器里拿掉
     */
    public void setPlayView(ViewGroup container) {
        // The picture is taken out of the old container first, so it is never shown in two places.
        if (playView != null) {
            removeTextureView(playView);
        }
        // Also clears a TextureView already sitting in the new container, for example when the
        // same container is passed twice.
        removeTextureView(container);
        // A new TextureView each time. The player receives its surface only once the
        // SurfaceTexture becomes available.
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // With no player yet, the surface is dropped, so reset must come before the view
                // is shown.
                if (vodPlayer != null) {
                    vodPlayer.setSurface(new Surface(surface));
                    vodPlayer.surfaceChanged();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // 放在最底下，控制条在它上面
        container.addView(textureView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Remembered so the next call can move the picture out of this container.
        playView = container;
    }

    public void attachTo(ViewGroup container) {
        setPlayView(container);
    }

    private void removeTextureView(ViewGroup container) {
        // Only child 0 is checked, which matches the addView at index 0; a TextureView at any
        // other position is left alone.
        View view = container.getChildAt(0);
        if (view instanceof TextureView) {
            container.removeView(view);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 准备中：已开始准备，还没出第一帧
     */
    public boolean isPreparing() {
        return preparing;
    }

    public boolean isBuffering() {
        // Reports the same flag as isPreparing. Loading that starts mid-play through onLoadStart
        // does not set it.
        return preparing;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        // Lets the screen set the flag itself, for example while the user touches the bar; seekTo
        // and onSeekComplete change it again later.
        this.dragging = dragging;
    }

    public long getCurrentPosition() {
        // Returns 0 when there is no player, so the bar reads 0 after release.
        return vodPlayer == null ? 0 : vodPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return vodPlayer == null ? 0 : vodPlayer.getDuration();
    }

    public int getBufferedPosition() {
        // Buffered position on the same scale as the other positions, or 0 with no player.
        return vodPlayer == null ? 0 : vodPlayer.getBufferingPosition();
    }

    private void initListeners() {
        // Because autoplay is on, this fires after start without any separate play call.
        vodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // 真正播起来了
                preparing = false;
                paused = false;
                host.hideLoading();
                host.showPlaying();
                host.showOptions();
                // Full screen loading and progress are touched only while full screen is shown.
                if (host.isFullScreen()) {
                    host.hideFullLoading();
                    host.syncFullProgress();
                }
                // Begins the ticks; the first progress update arrives one second later.
                startUpdateTimer();
            }
        });
        vodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int what, int extra, String msg) {
                // Drops the player, so a retry needs reset and start again, with setUrl in between
                // if the address changes.
                release();
                host.showError();
            }
        });
        vodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 播完停在暂停状态，点播放键重播
                completed = true;
                paused = true;
                // Stopping the ticks leaves the bar resting at the end.
                stopUpdateTimer();
                host.showOptions();
                host.showPaused();
            }
        });
        vodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Progress updates may follow the player again.
                dragging = false;
            }
        });
        vodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                // Buffering during playback reuses the same loading views as startup, but
                // preparing is not changed here.
                host.showLoading();
                if (host.isFullScreen()) {
                    host.showFullLoading();
                }
            }

            @Override
            public void onLoadEnd() {
                host.hideLoading();
                if (host.isFullScreen()) {
                    host.hideFullLoading();
                }
            }

            @Override
            public void onLoadProgress(int percent) {
            }
        });
    }

    /**
     * 每秒刷新一次进度
     */
    private Handler progressTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message refreshes once and then posts the next, giving one update per second
            // until stopUpdateTimer removes the pending message.
            host.updateProgress();
            startUpdateTimer();
        }
    };

    private void startUpdateTimer() {
        // Removing first keeps at most one pending tick, so calling this twice does not double the
        // update rate.
        progressTimer.removeMessages(0);
        progressTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        // Removes only the pending tick; a handleMessage that is already running still posts the
        // next one.
        progressTimer.removeMessages(0);
    }
}
