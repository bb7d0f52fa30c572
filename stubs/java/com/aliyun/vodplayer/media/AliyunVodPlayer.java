/*
 * Stand-in for the Aliyun VOD player. No decoder can be had here: the player keeps the state the
 * app asks for (source, prepared/started/paused/stopped, position) and shows nothing. Like the
 * real player it answers on the main thread after the call returns: prepared (then the first
 * frame when it starts), stopped, seek complete and replay. Nothing is loaded, so there is no
 * loading, info, error or completion callback; reset() and release() drop the answers not yet
 * given.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AliyunLocalSource source;
    private PlayerState state = PlayerState.Idle;
    private long position;
    private boolean autoPlay;
    private boolean muteMode;
    private String referer;
    private String quality;
    private VideoScalingMode videoScalingMode;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnRePlayListener onRePlayListener;
    private OnLoadingListener onLoadingListener;
    private OnStoppedListener onStoppedListener;

    /** The context would serve the decoder; none runs here. */
    public AliyunVodPlayer(Context context) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The referer is kept but never read, since no request is made here. The real player sends it
     * with its stream requests.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setVideoScalingMode(VideoScalingMode videoScalingMode) {
        this.videoScalingMode = videoScalingMode;
    }

    public void setMuteMode(boolean muteMode) {
        this.muteMode = muteMode;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Nothing is drawn on the surface, so a change of its size changes nothing. */
    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnRePlayListener(OnRePlayListener listener) {
        onRePlayListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        onLoadingListener = listener;
    }

    public void setOnStoppedListner(OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    /** Takes the source and reports it prepared; with auto play on it then starts. */
    public void prepareAsync(AliyunLocalSource source) {
        this.source = source;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    /** The first start after prepare reports the first frame. */
    public void start() {
        // No state is checked, so start() from Idle, Stopped or Released also moves to Started.
        // The real player plays only a source that has been prepared.
        boolean firstFrame = state == PlayerState.Prepared;
        state = PlayerState.Started;
        if (firstFrame) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void pause() {
        state = PlayerState.Paused;
    }

    public void resume() {
        state = PlayerState.Started;
    }

    public void stop() {
        state = PlayerState.Stopped;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onStoppedListener != null) {
                    onStoppedListener.onStopped();
                }
            }
        });
    }

    /** Back to idle without a source; answers not yet given are dropped. */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        position = 0;
        state = PlayerState.Idle;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        state = PlayerState.Released;
    }

    /** Plays again from the start. */
    public void replay() {
        position = 0;
        state = PlayerState.Started;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onRePlayListener != null) {
                    onRePlayListener.onReplaySuccess();
                }
            }
        });
    }

    public void seekTo(int position) {
        // The seek is always reported complete, in any state and at any value, even with no
        // source. The value is taken as given, with no check against the media length that the
        // real player has.
        this.position = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    /** Keeps the asked quality; the stand-in plays no stream to switch. */
    public void changeQuality(String quality) {
        this.quality = quality;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    /** The position in milliseconds: where the last seek put it, as no media plays. */
    public long getCurrentPosition() {
        return position;
    }

    public long getCurrentTime() {
        return position;
    }

    /** No media is loaded, so its duration is unknown. */
    public long getDuration() {
        return 0;
    }

    /** Nothing is buffered. */
    public int getBufferingPosition() {
        return 0;
    }

    /** No frame is decoded, so there is no picture. */
    public Bitmap snapShot() {
        return null;
    }
}
