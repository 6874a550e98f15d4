/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API 1.2.2,
 * not served). Only the members the app calls, with the library's names and signatures. The
 * player behind it is YouTubePlayerView's stand-in player.
 */
package com.google.android.youtube.player;

/**
 * Controls the playback of one player.
 */
public interface YouTubePlayer {

    /**
     * Loads the video's thumbnail and prepares it, without playing.
     */
    void cueVideo(String videoId);

    /**
     * Loads the video and plays it.
     */
    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void setFullscreen(boolean fullscreen);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    /**
     * Something that can give out a player, such as a YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /**
     * Told whether a player could be initialized.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    /**
     * Told when the player enters or leaves fullscreen.
     */
    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /**
     * Told when playback starts, pauses, stops, buffers or seeks.
     */
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }
}
