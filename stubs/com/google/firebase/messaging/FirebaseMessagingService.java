// Stand-in for Firebase Messaging (not the real library): a plain service whose message
// callbacks do nothing until a subclass overrides them. Nothing delivers pushes on its
// own; the host side (or a test) calls onMessageReceived directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }
}
