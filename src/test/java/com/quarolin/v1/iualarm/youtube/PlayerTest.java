package com.quarolin.v1.iualarm.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.BaseActivity;
import com.quarolin.v1.iualarm.activity.SplashActivity;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.object.AlarmAddn;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T open(Class<T> player, String videoId) {
        return Robolectric.buildActivity(player, new Intent(app, player).putExtra("videoId", videoId)).setup().get();
    }

    private AlarmNotificationActivity ring(Alarm alarm, PlayType playType) {
        // The id links the alarm to the AlarmAddn row. That row must be in the database before
        // setup() runs the activity's lifecycle.
        alarm.setId("1");
        new AlarmAddnDbHelper(app).insertAlarmAddn(new AlarmAddn("1", playType));
        Intent intent = new Intent(app, AlarmNotificationActivity.class).putExtra("alarm", new Gson().toJson(alarm));
        return Robolectric.buildActivity(AlarmNotificationActivity.class, intent).setup().get();
    }

    /** What the player stand-in shows it was told to play. */
    private static String playing(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.youtube_view)).getChildAt(0)).getText().toString();
    }

    private static boolean playsOneOf(Activity activity, String[] playListIds) {
        return Arrays.stream(playListIds).anyMatch(id -> playing(activity).startsWith("playlist: " + id + " #"));
    }

    @Test
    public void ringingShowsTheAlarmRaisesTheVolumeAndPlaysAnMvPlaylist() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        // The volume starts low so the test can see the activity raise it to half the maximum,
        // using integer division (a maximum of 15 gives 7).
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        Alarm alarm = new Alarm("1,3,", "7", "5", "AM", true);
        AlarmNotificationActivity activity = ring(alarm, PlayType.MV_VIDEO);

        // The hour and minute are zero-padded and AM/PM comes first.
        assertEquals("AM 07 : 05", ((TextView) activity.findViewById(R.id.alarm_noti_info)).getText().toString());
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(playsOneOf(activity, CopyTemplate.mvPlayList));

        activity.onBackPressed();
        assertEquals(BaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPlayListFallsBackToAllPlaylistsWhileEmptyAndTheNextPickPlaysAChosenVideo() {
        AlarmNotificationActivity activity = ring(new Alarm("", "7", "5", "PM", true), PlayType.MY_PLAY_LIST);
        // An empty "my playlist" shows this toast and falls back to one of the allPlayList ids.
        assertEquals(app.getString(R.string.my_playlist_nothing_play), ShadowToast.getTextOfLatestToast());
        assertTrue(playsOneOf(activity, CopyTemplate.allPlayList));

        new VideoDbHelper(app).insertVideo(new Video("Song", "chosen1", CopyTemplate.mvPlayList[0], "", "", true));
        Object player = ReflectionHelpers.getField(activity.findViewById(R.id.youtube_view), "player");
        ((YouTubePlayer.PlayerStateChangeListener) ReflectionHelpers.getField(player, "stateChangeListener")).onVideoEnded();
        // Once a chosen video exists, the next pick plays that video, here the only one.
        assertEquals("video: chosen1", playing(activity));
    }

    @Test
    public void videoPlayerPlaysSeeksAndCloses() {
        VideoPlayActivity activity = open(VideoPlayActivity.class, "sampleMv0001");
        assertEquals("video: sampleMv0001", playing(activity));
        activity.findViewById(R.id.right_player_fast).performClick();
        assertEquals("video: sampleMv0001 @ 10s", playing(activity));
        activity.findViewById(R.id.left_player_slow).performClick();
        assertEquals("video: sampleMv0001", playing(activity));

        activity.onBackPressed();
        // Back finishes this player. The notification player below instead starts SplashActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPlayerPlaysSeeksAndGoesBackToTheSplash() {
        NotiVideoPlayActivity activity = open(NotiVideoPlayActivity.class, "sampleMv0002");
        assertEquals("video: sampleMv0002", playing(activity));
        activity.findViewById(R.id.right_player_fast).performClick();
        assertEquals("video: sampleMv0002 @ 10s", playing(activity));

        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
