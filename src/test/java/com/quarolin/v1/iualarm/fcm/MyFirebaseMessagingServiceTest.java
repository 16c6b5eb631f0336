/*
 * Robolectric tests that hand MyFirebaseMessagingService a data message and inspect the
 * notification it posts: its text and the intent a tap on it opens. A push naming a stored video
 * opens that video in the player, an update push opens the store page, and a push naming an
 * unknown video opens the splash.
 */
package com.quarolin.v1.iualarm.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.quarolin.v1.iualarm.CopyTemplate;
import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.SplashActivity;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.youtube.NotiVideoPlayActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a data push to the service; the notification it posts. */
    private Notification push(String type, String videoId) {
        Map<String, String> data = new HashMap<>();
        // The push kind travels as title and the video id as body.
        data.put("title", type);
        data.put("body", videoId);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/" + app.getString(R.string.fcm_topic), data, null));
        // Reads the notification posted under id 0; the tests expect the service to post under
        // that id.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        // The PendingIntent's saved intent is what a tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushOfAStoredVideoOpensItInThePlayer() {
        new VideoDbHelper(app).insertVideo(new Video("Song A", "mvA", CopyTemplate.mvPlayList[0], "", "", false));
        Notification notification = push("new_video", "mvA");
        // For a stored video the text is its stored title, and the tap opens NotiVideoPlayActivity
        // with the same videoId.
        assertEquals("Song A", text(notification));
        assertEquals(NotiVideoPlayActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals("mvA", opens(notification).getStringExtra("videoId"));
    }

    @Test
    public void updatePushOpensTheStoreAndAnUnknownVideoOpensTheSplash() {
        Notification notification = push(FcmType.UPDATE_APP.getCode(), "");
        assertEquals(Intent.ACTION_VIEW, opens(notification).getAction());
        // The update push opens the market page for this package and shows the new_video text.
        assertEquals("market://details?id=" + app.getPackageName(), opens(notification).getDataString());
        assertEquals(app.getString(R.string.new_video), text(notification));

        notification = push("new_video", "unknown");
        // An id not in the database opens the splash, with the same generic text.
        assertEquals(SplashActivity.class.getName(), opens(notification).getComponent().getClassName());
        assertEquals(app.getString(R.string.new_video), text(notification));
    }
}
