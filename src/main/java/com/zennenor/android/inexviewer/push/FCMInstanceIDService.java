/*
 * When Firebase issues a new instance token, this reads it back from FirebaseInstanceId and stores
 * it in two places: the RCoreWrapper device token and the Settings FCM token.
 */
package com.zennenor.android.inexviewer.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;

public class FCMInstanceIDService extends FirebaseInstanceIdService
{
    private static final String TAG = FCMInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh()
    {
        super.onTokenRefresh();

        // onTokenRefresh takes no argument, so the new token has to be fetched here.
        String gcmToken = FirebaseInstanceId.getInstance().getToken();

        RCoreWrapper.getInstance().setDeviceToken(gcmToken);
        Settings.getInstance().setFcmToken(gcmToken);
    }
}
