/*
 * Plays a single YouTube video given by the videoId intent extra, with ten-second seek buttons, a
 * banner ad and an interstitial ad. onCreate sets up the UI, loads the banner, initializes the
 * player, applies the screen-wake flags and starts loading the interstitial.
 * onInitializationSuccess keeps the player, raises a muted music stream and loads the video. On
 * Back the interstitial is shown if it has finished loading, and the activity closes without
 * opening another screen.
 */
package com.quarolin.v1.iualarm.youtube;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolin.v1.iualarm.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPlayActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {

    private Context mContext;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private YouTubePlayerView youTubeView;
    private TextView mTxtAlarm;

    /**
     * Null until onInitializationSuccess stores it; onClick ignores presses until then.
     */
    private YouTubePlayer player;

    private LinearLayout btnLeftPlaySlow;
    private LinearLayout btnRightPlayFast;

    private String videoId;

    /**
     * Created in onCreate through setFullAd, so it is non-null by the time onBackPressed calls
     * isLoaded.
     */
    private InterstitialAd interstitialAd;

    private void setYoutube() {
        youTubeView = findViewById(R.id.youtube_view);
        youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_open);

        mContext = this;
        videoId = getIntent().getStringExtra("videoId");

        setUi();
        initAdSence();
        setYoutube();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Runs last in onCreate so the interstitial loads in the background while the video plays.
        setFullAd();
    }

    private void setUi() {

        mTxtAlarm = findViewById(R.id.alarm_noti_info);
        mTxtAlarm.setVisibility(View.GONE);
        btnLeftPlaySlow = findViewById(R.id.left_player_slow);
        btnLeftPlaySlow.setOnClickListener(this);
        btnRightPlayFast = findViewById(R.id.right_player_fast);
        btnRightPlayFast.setOnClickListener(this);
    }

    private void initAdSence() {
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id)).build();
        adView.loadAd(adRequest);
    }

    /**
     * Creates the interstitial, takes its unit id from resources and starts loading it with the
     * same test-device request as the banner. The listener only logs a finished load. Showing
     * happens in onBackPressed, and onAdClosed does nothing because the screen is already
     * finishing.
     */
    private void setFullAd() {

        interstitialAd = new InterstitialAd(mContext);
        // Set the ad unit ID for the interstitial ad
        interstitialAd.setAdUnitId(
                getResources().getString(R.string.banner_ad_all_display_unit_id));

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id)).build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                Log.d("TAG", "The interstitial onAdLoaded");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_player_slow:
                if (player != null)
                    player.seekRelativeMillis(-10 * 1000);
                break;
            case R.id.right_player_fast:
                if (player != null)
                    player.seekRelativeMillis(10 * 1000);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        finish();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String loadedVideoId) {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
                Toast.makeText(mContext, getString(R.string.error_alarm_send_mail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdStarted() {
            }

        });

        // Only a fresh initialization sets the volume and starts the video.
        if (!wasRestored) {
            try {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Muted stream is raised to half of the maximum
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        currentVolume <= 0
                                ? (mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)
                                : currentVolume, 0);
                videoPlay(player);
            } catch (Exception e) {
                // A failure is logged, and the screen stays open without playing.
                Log.e("error", e.getMessage(), e);
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    /**
     * Loads the id taken from the intent in onCreate and starts it at once.
     */
    private void videoPlay(YouTubePlayer player) {
        player.loadVideo(videoId);
        player.play();
    }
}
