/*
 * Process-wide singleton that owns one RLiveService and connects it to a single LiveListener.
 * start creates the service and registers this object both as the native service's listener and as
 * RServiceWrapper's LIVE listener; stop detaches it, clears its camera list and closes it. Camera,
 * PTZ and motion commands go straight to the native service. Native callbacks for frames, presets,
 * status and disconnects are repackaged and passed on to the listener. A timer task scheduled
 * through TimerManager asks the service for an alive check while a session exists.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.inexviewer.model.ListManager;
import com.zennenor.android.inexviewer.model.StatusList;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RPtzPreset;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RStatus;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.services.RLiveService;
import com.zennenor.android.redx.services.RLiveServiceListener;

import java.util.TimerTask;

public class RLiveServiceWrapper implements ServiceTypes.ServiceEventListener, RLiveServiceListener {
    public static final String TAG = RLiveServiceWrapper.class.getSimpleName();

    /**
     * Null until start and again after stop; the command methods dereference it without a check,
     * so they need start first.
     */
    private RLiveService liveService = null;

    /**
     * Only one listener is kept; setListener replaces it, and passing null silences every
     * callback.
     */
    private LiveListener listener = null;

    private TimerManager timerScheduler = new TimerManager();

    public interface LiveListener {
        void onDisconnected(int reason);
        void onLiveDisconnected(int reason, int[] appList, int extra);
        void onPtzPresetsReceived(int cameraId, RPtzPreset[] presets);
        void onStatusReceived(StatusList statusList);
        void onFrameReceived(ConvertInfo convertInfo);
    }

    /**
     * The holder class creates the instance on first use of getInstance, with class-loading
     * guaranteeing a single instance across threads.
     */
    private static final class LiveServiceHolder {
        private static final RLiveServiceWrapper INSTANCE = new RLiveServiceWrapper();
    }

    public static final RLiveServiceWrapper getInstance()
    {
        return LiveServiceHolder.INSTANCE;
    }

    private RLiveServiceWrapper()
    {
    }

    public void setListener(LiveListener listener)
    {
        this.listener = listener;
    }

    /**
     * Returns the native call's result; the reply itself arrives later through onReceivePTZPreset.
     */
    public boolean requestPtzPresetList(int iCam)
    {
        return liveService.nativeRequestPTZPresetList(iCam);
    }

    public boolean setPtzPreset(int iCam, int targetPresetIdx)
    {
        return liveService.nativeSetPTZPresetCommand(iCam, targetPresetIdx);
    }

    public boolean setPtz(int iCam, int actionType, int speed)
    {
        return liveService.nativeSetPTZCommand(iCam, actionType, speed);
    }

    public boolean setMotionCommand(int iCam, RMotionCommand motionCommandEnumType)
    {
        return liveService.nativeSetMotionCommand(iCam, motionCommandEnumType);
    }

    public boolean setCameraList(int[] camList)
    {
        return liveService.nativeSetCameraList(camList);
    }

    /**
     * Synchronized and idempotent: a second call while a service exists does nothing, so only one
     * native service and registration exist.
     */
    public synchronized void start()
    {
        if (liveService == null)
        {
            liveService = new RLiveService();
            liveService.setListener(this);

            RServiceWrapper.getInstance().setTypedListener(ServiceTypes.ServiceType.LIVE, this);
        }
    }

    /**
     * Service-level disconnect delivered through RServiceWrapper, as opposed to onDisconnected
     * below, which comes from the native live service.
     */
    @Override
    public void onServiceDisconnected(int reason)
    {
        if (listener != null)
        {
            listener.onDisconnected(reason);
        }
    }

    /**
     * The listener is removed first so no callbacks arrive during teardown. The camera list is
     * then emptied before close, and the field is nulled even when it was already null.
     */
    public synchronized void stop()
    {
        if (liveService != null)
        {
            liveService.setListener(null);
            int[] camArray = new int[0];
            liveService.nativeSetCameraList(camArray);
            liveService.close();
        }

        liveService = null;
    }

    public void startAliveCheck()
    {
        // The task locks on this wrapper, the same monitor that start and stop hold, so the null
        // check and the native call cannot interleave with stop.
        timerScheduler.scheduleTimer(TimerManager.TimerType.CheckAliveTimer, new TimerTask()
        {
            @Override
            public void run()
            {
                // stop() may null liveService before the cancel reaches this timer.
                synchronized (RLiveServiceWrapper.this)
                {
                    if (RServiceWrapper.getInstance().getSession() != null && liveService != null)
                        liveService.nativeRequestAliveCheck();
                }
            }
        });
    }

    /**
     * Cancels the alive-check timer; it does not stop the service itself.
     */
    public void stopAliveCheck()
    {
        timerScheduler.cancelTimer(TimerManager.TimerType.CheckAliveTimer);
    }

    /**
     * An empty array stops every camera without closing the service.
     */
    public boolean clearCameraList()
    {
        int[] cams = new int[0];

        return liveService.nativeSetCameraList(cams);
    }

    /**
     * Called by the native live service; the app list and extra value are passed through
     * unchanged.
     */
    @Override
    public void onDisconnected(int reason, int[] appList, int extra)
    {
        if (listener != null)
            listener.onLiveDisconnected(reason, appList, extra);
    }

    /**
     * The frame data is wrapped in a ConvertInfo only when a listener exists to receive it.
     */
    @Override
    public void onFrameLoaded(int iCam, long frameTime, int size, RSize imageSize, RSize frameSize, RString timestamp,
            RDateTime dateTime)
    {
        if (listener != null)
        {
            ConvertInfo convertInfo = new ConvertInfo(iCam, frameTime, size, imageSize, frameSize, timestamp, dateTime);

            listener.onFrameReceived(convertInfo);
        }
    }

    @Override
    public void onReceivePTZPreset(int iCam, RPtzPreset[] presets)
    {
        if (listener != null)
            listener.onPtzPresetsReceived(iCam, presets);
    }

    /**
     * List 0 from ListManager is treated as the StatusList. Camera status updates are applied even
     * without a listener, and the listener receives null when that list is absent.
     */
    @Override
    public void onReceiveStatus(RStatus status)
    {
        StatusList slist = (StatusList) ListManager.getInstance().getList(0);

        if (slist != null)
            slist.applyUpdates(status._cameraStatus);

        if (listener != null)
            listener.onStatusReceived(slist);
    }
}
