/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API
 * 1.2.2, not served). No video is streamed: the view holds a plain player that keeps the state the
 * calls give it (which video, playing or not, fullscreen or not), shows it as a line of text, and
 * reports each call's effect to the listeners the app registers, as the real player does:
 * initialize -> onInitializationSuccess, play -> onPlaying, pause -> onPaused, a new video while
 * playing -> onStopped, setFullscreen -> onFullscreen. Like the real library's, these reports reach
 * the listeners later on the main thread, not inside the call that caused them.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view that plays videos; inflated from a layout and set up with initialize.
 */
public final class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView stateText;
    private final Player player = new Player();

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The stand-in needs no key and always succeeds; the listener gets this view's player.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;
        private PlaybackEventListener playbackListener;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            if (playing) {
                playing = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackListener != null) {
                            playbackListener.onStopped();
                        }
                    }
                });
            }
            showState("Video " + videoId);
        }

        @Override
        public void loadVideo(String videoId) {
            cueVideo(videoId);
            play();
        }

        @Override
        public void play() {
            if (!playing) {
                playing = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackListener != null) {
                            playbackListener.onPlaying();
                        }
                    }
                });
            }
            showState("Playing video " + videoId);
        }

        @Override
        public void pause() {
            if (playing) {
                playing = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackListener != null) {
                            playbackListener.onPaused();
                        }
                    }
                });
            }
            showState("Paused video " + videoId);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fullscreenListener != null) {
                            fullscreenListener.onFullscreen(fullscreen);
                        }
                    }
                });
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        private void showState(String text) {
            stateText.setText(text);
        }
    }
}
