// Stand-in for the Baidu T5 player's BVideoView (com.baidu.cyberplayer.core, not served): a
// player built on android.widget.VideoView. Positions and durations are in seconds, as the SDK
// gives them; the access keys and the decode mode are not needed by the platform player. Only the
// members the app calls.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private final VideoView mVideoView;

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setAKSK(String accessKey, String secretKey) {
    }

    public void setDecodeMode(int mode) {
    }

    /**
     * Ignored in this stub: no cache or buffering information is drawn over the video, whereas the
     * SDK's player shows it when asked.
     */
    public void showCacheInfo(boolean show) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(what, extra);
            }
        });
    }

    public void setVideoPath(String path) {
        mVideoView.setVideoPath(path);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    /** Goes on from where pause() stopped. */
    public void resume() {
        mVideoView.start();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void seekTo(int seconds) {
        mVideoView.seekTo(seconds * 1000);
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition() / 1000;
    }

    public int getDuration() {
        return mVideoView.getDuration() / 1000;
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
    }
}
