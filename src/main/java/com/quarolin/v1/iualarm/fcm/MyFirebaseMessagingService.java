/*
 * Turns incoming Firebase data messages into one local notification. The data map's "title" is
 * read as an FcmType code and its "body" as a video id. handleNow picks the tap target and text
 * from these, and newNotiAlarm posts the notification. Update messages open the store page for
 * this package; any other code opens the video player when the id is found by VideoDbHelper, and
 * otherwise the splash screen. Notification-only payloads are just logged.
 */
package com.quarolin.v1.iualarm.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.SplashActivity;
import com.quarolin.v1.iualarm.object.Video;
import com.quarolin.v1.iualarm.sqlite.VideoDbHelper;
import com.quarolin.v1.iualarm.youtube.NotiVideoPlayActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Runs only for a non-empty data map; a missing key arrives as null, and a null code
            // matches no FcmType.
            handleNow(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private void handleNow(String code, String theVideoId) {
        FcmType fcmType = FcmType.findByType(code);
        Intent i = null;
        Video video = null;
        String note = "";
        if(fcmType == FcmType.UPDATE_APP) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + getPackageName())) ;
        } else {
            // The splash screen is the fallback when the lookup finds nothing or throws; the empty
            // catch keeps that fallback.
            i = new Intent(this, SplashActivity.class);
            try {
                video = new VideoDbHelper(this).findVideo(theVideoId);
                if(video != null) {
                    i = new Intent(this, NotiVideoPlayActivity.class);
                    i.putExtra("videoId", video.getVideoId());
                }
            } catch(Exception e) {
            }
        }
        // Update messages also land here with video null, so they show the new_video text.
        if(video == null) {
            note = getString(R.string.new_video);
        } else {
            note = video.getTite();
        }
        newNotiAlarm(i, note);
    }

    private void newNotiAlarm(Intent i, String notiAlarmmTxt) {
        String CHANNEL_ID = getString(R.string.fcm_topic);// The id of the channel.
        CharSequence name = getString(R.string.fcm_topic);// The user-visible name of the channel.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Oreo on; creating one that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

        // CLEAR_TASK with NEW_TASK starts the target in a fresh task, dropping any activities
        // already in it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The current time truncated to int serves as the request code, so each notification
        // normally gets its own PendingIntent rather than updating an earlier one's extras.
        int uniqueInt = (int) System.currentTimeMillis();
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), uniqueInt, i, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(getString(R.string.app_name))
                .setContentText(notiAlarmmTxt)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pIntent);

        // The id is fixed at 0, so each new notification replaces the one before it.
        mNotificationManager.notify(0, builder.build());
    }
}
