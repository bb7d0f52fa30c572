/*
 * Stand-in for the Aliyun VOD player's IAliyunVodPlayer: the player's states, scaling modes and
 * listeners, as the stand-in AliyunVodPlayer uses them.
 */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle,
        Prepared,
        Started,
        Paused,
        Stopped,
        Released
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnErrorListener {
        void onError(int what, int extra, String msg);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnRePlayListener {
        void onReplaySuccess();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnStoppedListener {
        void onStopped();
    }
}
