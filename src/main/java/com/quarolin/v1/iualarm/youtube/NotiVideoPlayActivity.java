/*
 * Plays one YouTube video whose id arrives in the videoId intent extra, waking the screen and
 * showing over the lock screen. onCreate stores the id, hides the alarm text, wires two seek
 * buttons and a banner ad, then initializes the player. onInitializationSuccess keeps the player,
 * raises a muted music stream and loads the video. The buttons seek ten seconds back or forward
 * once the player exists, and Back returns to SplashActivity.
 */
package com.quarolin.v1.iualarm.youtube;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.SplashActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class NotiVideoPlayActivity extends YouTubeFailureRecoveryActivity
        implements View.OnClickListener {

    private Context mContext;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private YouTubePlayerView youTubeView;
    private TextView mTxtAlarm;

    /**
     * Set only in onInitializationSuccess and null until then, which is why onClick checks it
     * before seeking.
     */
    private YouTubePlayer player;

    private LinearLayout btnLeftPlaySlow;
    private LinearLayout btnRightPlayFast;

    /**
     * Read once in onCreate; videoPlay loads exactly this id and nothing else.
     */
    private String videoId;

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
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void setUi() {

        mTxtAlarm = findViewById(R.id.alarm_noti_info);
        // This screen plays a given video rather than an alarm, so the alarm text is hidden.
        mTxtAlarm.setVisibility(View.GONE);
        btnLeftPlaySlow = findViewById(R.id.left_player_slow);
        btnLeftPlaySlow.setOnClickListener(this);
        btnRightPlayFast = findViewById(R.id.right_player_fast);
        btnRightPlayFast.setOnClickListener(this);
    }

    private void initAdSence() {
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id)).build();
        adView.loadAd(adRequest);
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

        Intent intent = new Intent(mContext, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {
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
                Toast.makeText(mContext,
                        getString(R.string.error_alarm_send_mail),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdStarted() {
            }

        });

        // Only a fresh initialization starts playback; a restored player keeps its own state.
        if (!wasRestored) {
            try {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // The level changes only when the stream is at 0, which is then set to half the
                // maximum, for example 7 for a maximum of 15. Any non-zero level is kept.
                int currentVolume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                // Muted stream is raised to half of the maximum
                mAudioManager
                        .setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                currentVolume <= 0
                                        ? (mAudioManager
                                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)
                                        : currentVolume,
                                0);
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
     * Loads the id from the intent and starts it; nothing is queued after it ends.
     */
    private void videoPlay(YouTubePlayer player) {
        player.loadVideo(videoId);
        player.play();
    }
}
