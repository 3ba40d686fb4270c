/*
 * Firebase Cloud Messaging service whose callbacks only write to the debug log. Received message
 * data and new registration tokens are logged, not stored or forwarded.
 */
package com.jz.hsdk.thirdplatform.google;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class KuGameFireBaseService extends FirebaseMessagingService {



    @Override
    public void onDeletedMessages() {
        Log.d("testpush","1");
    }


    @Override
    public void onCreate() {
        Log.d("testpush","2");
        super.onCreate();



    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("testpush",message.getData()+"");

    }
    @Override
    public void onNewToken(String token) {
        Log.d("testpushtoken", token);

    }
}
