/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (YouTube Android Player API
 * 1.2.2, Google's binary, not served on Maven Central). In the real library it is a plain Activity
 * that hosts YouTubePlayerViews; the app only uses what it inherits from android.app.Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * A plain Activity that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
