/*
 * Turns incoming Firebase messages into a system notification while the app is not visible.
 * onMessageReceived reads the service key, event key and event label from the data payload. It
 * then picks the first device in the sorted registry whose label's service key matches, and stores
 * that device and the event key in instance fields. showNotification reads those fields
 * afterwards. Tapping the notification opens SiteListActivity with the site name and event key as
 * extras.
 */
package com.zennenor.android.inexviewer.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennenor.android.inexviewer.MainApp;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.SiteListActivity;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;

import java.util.List;

public class FCMService extends FirebaseMessagingService
{
    private static final String TAG = FCMService.class.getSimpleName();
    /**
     * Every notification is posted with this id, which the shown code leaves at 0, so a new
     * notification replaces the one already on screen.
     */
    private static int notificationId = 0;

    /**
     * Event key of the latest handled message; showNotification passes it on as the "ACKKEY"
     * extra.
     */
    String ackKey;
    /**
     * Position of the matched site in the sorted device list; it starts at -1 and changes only
     * when a message matches a site.
     */
    private int selectedIndex = -1;
    /**
     * The device matched by the latest message; showNotification does nothing while it is null.
     */
    Device site;

    private void showNotification(String text)
    {
        if (site != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("NOTIFYKEY", site.getName());
            bundle.putString("ACKKEY", ackKey);

            Intent intent = new Intent(this, SiteListActivity.class);
            intent.putExtras(bundle);
            // SINGLE_TOP with CLEAR_TOP reuses an existing SiteListActivity at the top of the task
            // instead of stacking a new one, so the extras reach the running instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int requestCode = -1;
            // The request code is always -1, so every notification shares one PendingIntent slot.
            // On KitKat and older the old one is cancelled and replaced; on later releases it is
            // updated. Either way, the latest extras are the ones delivered.
            PendingIntent contentIntent = android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT ? PendingIntent.getActivity(this, requestCode,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT) : PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The title is the site name and the text is the event label, which is null when the
            // message has no "eventLabel" entry. Auto-cancel removes the notification when it is
            // tapped.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "NOTICHANNEL")
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.push_72x72)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setContentText(text)
                    .setContentTitle(site.getName());

            Notification notification = mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // While the app is visible the message is dropped, and ackKey and site keep their previous
        // values.
        if (((MainApp)getApplication()).isAppVisible())
            return;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Each get returns null when the payload lacks that key.
        String key = remoteMessage.getData().get("service_key");
        String eventKey = remoteMessage.getData().get("event_key");
        String eventLabel = remoteMessage.getData().get("eventLabel");
        ackKey = eventKey;

        List<Device> sortedSites = DeviceRegistry.getInstance().getSortedDevices();

        // The first site whose service key equals the key wins. When nothing matches, no site is
        // set and no notification is shown.
        site = null;
        for (int i = 0; i < sortedSites.size(); i++)
        {
            if (sortedSites.get(i).getLabel().getServiceKey().equals(key))
            {
                site = sortedSites.get(i);
                selectedIndex = i;
                break;
            }
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Runs after the matching loop because showNotification reads the site and ackKey fields
        // set above.
        showNotification(eventLabel);

    }
}
