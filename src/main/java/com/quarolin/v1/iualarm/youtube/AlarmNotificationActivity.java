/*
 * Plays a randomly chosen video when an alarm fires, waking the screen and showing over the lock
 * screen. onCreate rebuilds the Alarm from a JSON intent extra, attaches its addn record from the
 * database, shows the alarm text, loads a banner ad and starts the YouTube player.
 * onInitializationSuccess then raises the music volume and calls videoPlay. videoPlay chooses a
 * video source from the addn's PlayType and hands it to one of the play overloads, each of which
 * picks a random item. The same player is reused: each ended or failed video triggers videoPlay
 * again, so playback continues until the activity closes.
 */
package com.quarolin.v1.iualarm.youtube;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.BaseActivity;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.object.AlarmAddn;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.util.VideoFilter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AlarmNotificationActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {

    private Context mContext;

    private YouTubePlayerView youTubeView;
    private TextView mTxtAlarm;

    /**
     * Set in onCreate before any other method reads it. videoPlay decides the video source from
     * its addn.
     */
    private Alarm alarm;

    private VideoDbHelper videoDbHelper;

    private AlarmAddnDbHelper alarmAddnDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_notification_content_main);
        mContext = this;

        videoDbHelper = new VideoDbHelper(mContext);
        alarmAddnDbHelper = new AlarmAddnDbHelper(mContext);

        // Gson returns null for a missing extra, so a built-in default alarm is used and the
        // screen still opens and plays.
        String alarmStr = getIntent().getStringExtra("alarm");
        alarm = new Gson().fromJson(alarmStr, Alarm.class);
        if (alarm == null) {
            alarm = new Alarm("0,1,2,3,4,5,6", "4", "5", "am");
        }

        // A failing lookup is only printed, and the alarm keeps whatever addn it had from the
        // JSON. videoPlay treats a null addn as the all-playlist case.
        try {
            AlarmAddn alarmAddn = alarmAddnDbHelper.findAlarmAddn(alarm.getId());
            alarm.setAlarmAddn(alarmAddn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setUi reads alarm, so it must follow the parsing above. setYoutube starts the player
        // whose callback reaches videoPlay, which needs alarm and videoDbHelper already set.
        setUi();
        initAdSence();
        setYoutube();
        // These flags keep the display on, turn it on and show this activity over the keyguard, so
        // a fired alarm is visible without unlocking.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void setYoutube() {
        youTubeView = findViewById(R.id.youtube_view);

        youTubeView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    private void setUi() {

        mTxtAlarm = findViewById(R.id.alarm_noti_info);
        mTxtAlarm.setText(alarm.printAlarm());
    }

    /**
     * Loads the banner in adView. The two registered test devices receive test ads instead of live
     * ones.
     */
    private void initAdSence() {
        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_id)).build();
        adView.loadAd(adRequest);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

        Intent intent = new Intent(mContext, BaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer player, boolean wasRestored) {

        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
                try {
                    videoPlay(player);
                } catch (Exception e) {
                    Log.e(e.getMessage(), e.getStackTrace().toString());
                    Toast.makeText(mContext,
                            getString(R.string.error_alarm),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String loadedVideoId) {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason reason) {
                try {
                    Log.e("good", "error youtube : " + reason.toString());
                    videoPlay(player);
                } catch (Exception e) {
                    Log.e(e.getMessage(), e.getStackTrace().toString());
                    Toast.makeText(mContext,
                            getString(R.string.error_alarm),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdStarted() {
            }

        });

        // Playback starts only on a fresh initialization; when wasRestored is true, the player has
        // restored its earlier state itself.
        if (!wasRestored) {
            try {
                AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Raises STREAM_MUSIC to at least half its maximum and never lowers it. With a
                // maximum of 15, half is 7 by integer division, so a level of 3 becomes 7 while 10
                // is left as is. Flag 0 shows no volume UI.
                int currentVolume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                // Raise the volume to at least half of the maximum
                mAudioManager
                        .setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                currentVolume < (mAudioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)
                                        ? (mAudioManager
                                                .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)
                                        : currentVolume,
                                0);
                videoPlay(player);
            } catch (Exception e) {
                // If the volume change or the first play attempt throws, playback is tried once
                // more. A second failure is only printed.
                try {
                    videoPlay(player);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Chooses the source by PlayType. MV_VIDEO plays from CopyTemplate.mvPlayList. MY_PLAY_LIST
     * plays the user's saved videos after VideoFilter drops blank, "Private video" and "Teaser"
     * titles. Anything else, including a null alarm, addn or type, plays from
     * CopyTemplate.allPlayList.
     */
    private void videoPlay(YouTubePlayer player) {
        if (alarm != null && alarm.getAlarmAddn() != null && alarm.getAlarmAddn().getPlayType() != null) {
            if (alarm.getAlarmAddn().getPlayType() == PlayType.MV_VIDEO) {
                play(player, CopyTemplate.mvPlayList);
                return;
            }

            // 마이 플레일리스트 추가.
            if (alarm.getAlarmAddn().getPlayType() == PlayType.MY_PLAY_LIST) {
                List<Video> videos = VideoFilter.filterVideoList(videoDbHelper.findVideoForMyPlayList());
                // An empty filtered list shows a toast and drops through to allPlayList, so the
                // alarm still plays something.
                if (videos != null && videos.size() > 0) {
                    play(player, videos);
                    return;
                } else {
                    Toast.makeText(mContext,
                            getString(R.string.my_playlist_nothing_play),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        play(player, CopyTemplate.allPlayList);
    }

    /**
     * Picks one video uniformly, seeding Random with the current time in milliseconds. A null list
     * plays nothing. The list must not be empty, since nextInt(0) throws IllegalArgumentException;
     * videoPlay checks the size first.
     */
    private void play(final YouTubePlayer player, List<Video> videos) {
        if (videos == null)
            return;
        Random random = new Random(new Date().getTime());
        final int index = random.nextInt(videos.size());

        playForVideoId(player, videos.get(index).getVideoId());
    }

    /**
     * Chooses one playlist id at random and plays a random position in it through the String
     * overload. A null array plays nothing.
     */
    private void play(final YouTubePlayer player, final String[] playListIds) {
        if (playListIds == null)
            return;
        Random random = new Random(new Date().getTime());
        final int index = random.nextInt(playListIds.length);

        play(player, playListIds[index]);
    }

    /**
     * Starts the playlist at a random index below the number of its videos stored locally; with 12
     * stored, playKey is 0 to 11. A count of 0 is raised to 1, so nextInt gets a positive bound
     * and playback starts at index 0. The final 0 starts the video from its beginning.
     */
    private void play(final YouTubePlayer player, final String playListId) {
        int maxCount = findVideoListCount(playListId);
        if (maxCount == 0) {
            maxCount = 1;
        }
        Random random = new Random(new Date().getTime());
        int playKey = random.nextInt(maxCount);
        player.loadPlaylist(playListId, playKey, 0);

        player.play();
        Log.d("good", "mvOnlyPlay youtube mvPlayList : "
                + playListId + " playKey : " + playKey);
    }

    /**
     * Loads a single video by id and starts it. The state listener moves on to another pick when
     * it ends.
     */
    private void playForVideoId(final YouTubePlayer player, final String playId) {
        player.loadVideo(playId);
        player.play();
    }

    private int findVideoListCount(String playlist) {
        return findVideoListForPlayListId(playlist).size();
    }

    /**
     * Queries through a fresh VideoDbHelper rather than the field. A null result becomes an empty
     * list, so findVideoListCount yields 0 instead of throwing.
     */
    private List<Video> findVideoListForPlayListId(String playlist) {
        VideoDbHelper videoDbHelper = new VideoDbHelper(mContext);
        List<Video> videos = videoDbHelper.findVideoForPlayListId(playlist);

        if (videos == null) {
            videos = new ArrayList<Video>();
        }

        return videos;
    }
}
