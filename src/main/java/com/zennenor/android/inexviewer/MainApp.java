/*
 * Sets up process-wide state before any activity runs and tracks whether the app is in front.
 * onCreate registers the lifecycle tracker and runs AppEnv.init, then loads page sizes, camera
 * views, settings and the device registry before configuring the RedX core, so the GL and OEM
 * checks in initRedx read resolved values. The tracker updates appState from activity start and
 * stop counts, and isAppVisible combines this with the activity registry. Settings and registry
 * are saved again on low memory and on termination.
 */
package com.zennenor.android.inexviewer;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.zennenor.android.inexviewer.activity.XBaseActivity;
import com.zennenor.android.inexviewer.activity.bitmapcache.CameraViewManager;
import com.zennenor.android.inexviewer.activity.bitmapcache.MultiSizeBitmapCache;
import com.zennenor.android.inexviewer.activity.bitmapcache.PageSizes;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.redx.RRendererWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainApp extends Application {
    private static final String TAG = MainApp.class.getSimpleName();

    /**
     * Static, so the one-time RedX setup guard is shared by the whole process rather than by one
     * Application instance.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean isInitialized() {
        return initialized.get();
    }

    private void initRedx() {

        // Core init and configuration run only while the flag is false; the flag is set afterwards
        // either way.
        if (initialized.get() == false) {
            RCoreWrapper.getInstance().init();
            /* default Setting */
            if ( AppEnv.DeviceFeatures.isSupportedDevice() ) {
                // GL ES 2 devices get format 2 with size 0 by 0 and create the renderer singleton;
                // other devices get format 0 for ARGB_8888 or 1 for any other bitmap config, with
                // a fixed 512 by 256 size.
                RCoreWrapper.getInstance().setImageFormat(2);
                RCoreWrapper.getInstance().setImageSize(0,0);
                /* Gles ES2 Supported Device - Use OpenGl ES accelerator */
                RRendererWrapper.getInstance();
            } else {
                RCoreWrapper.getInstance().setImageFormat(MultiSizeBitmapCache.bitmapConfig == Bitmap.Config.ARGB_8888 ? 0 : 1);
                RCoreWrapper.getInstance().setImageSize(512,256);
            }
            if( AppEnv.DeviceFeatures.isDewarpSupported() ) {
                RCoreWrapper.getInstance().setDewarpingEnable(true);
            }

            // The service layer starts only after the core's format, size and dewarp settings are
            // in place.
            RServiceWrapper.getInstance().init();
        }

        initialized.set(true);
    }

    private void setupNotificationChannel() {
        // Notification channels exist only from API 26, so older versions create nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel("NOTICHANNEL", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel
            mChannel.setDescription("channel description");
            // Private visibility shows the notification on a secure lock screen but hides its
            // content; creating a channel whose id already exists does not duplicate it.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public enum AppState {
        BACKGROUND,
        RETURNED_TO_FOREGROUND,
        FOREGROUND,
    }

    public class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        /**
         * Counts started minus stopped activities: A starts (1, RETURNED_TO_FOREGROUND), A opens B
         * so B starts (2, FOREGROUND), A stops (1, state kept), then B stops (0, BACKGROUND).
         */
        private int startedActivityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

            startedActivityCount++;

            if( startedActivityCount == 1) {                       /* it was in the background and now it's foreground */
                appState = AppState.RETURNED_TO_FOREGROUND;
            } else if( startedActivityCount > 1) {
                appState = AppState.FOREGROUND;                    /* returning from another activity */
            }
        }

        @Override
        public void onActivityStopped(Activity arg0) {

            startedActivityCount--;
            if( startedActivityCount == 0) {                       /* it's the last activity that is being stopped */
                appState = AppState.BACKGROUND;                    /* so the application is in background after this */
            }
        }
    }

    /**
     * Starts as FOREGROUND, so the app counts as visible before the tracker sees any start.
     */
    AppState appState = AppState.FOREGROUND;
    public boolean isAppVisible()
    {
        if(XBaseActivity.ActivityRegistry.getCount() == 0) return false;
        // Relies on the enum order: BACKGROUND is ordinal 0, so both foreground states pass, and
        // reordering the constants would change the result.
        return appState.ordinal() > AppState.BACKGROUND.ordinal();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that no activity start is missed by the counter.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        Context appContext = getApplicationContext();
        AppEnv.init(appContext);

        PageSizes.init( appContext );
        CameraViewManager.getInstance().init( appContext );
        /* Restore app settings */
        Settings.getInstance().restore( appContext );
        /* Load Registry */
        DeviceRegistry.getInstance().load( appContext );

        /* Initialize RedX image format and services */
        initRedx();

        // Runs on every onCreate, although initRedx skips its core setup once the flag is set.
        RCoreWrapper.getInstance().setLanguage();

        setupNotificationChannel();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Context context = getApplicationContext();
        // Saved here because the process may be killed after low memory without further callbacks.
        Settings.getInstance().persist( context );
        DeviceRegistry.getInstance().save( context );
    }

    @Override
    public void onTerminate() {
        // The platform calls onTerminate only in emulated process environments, not on production
        // devices.
        super.onTerminate();
        Context context = getApplicationContext();
        Settings.getInstance().persist( context );
        DeviceRegistry.getInstance().save( context );

        /* Destroy RedX backend services */
        RServiceWrapper.getInstance().destroy();
        RRendererWrapper.getInstance().release();
        RCoreWrapper.getInstance().release();
    }
}
