/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
 * Player API 1.2.2, not served). The app only uses it as the type of the failure argument, and the
 * stand-in player never fails to initialize, so no constant is needed.
 */
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
}
