// Stand-in for the YouTube Android Player API (not the real library): a plain Activity
// that player screens extend; it adds nothing here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
