/*
 * Singleton around one RMonitorService, created lazily by start. It sends and requests action
 * acknowledgements and reads the event action list. Each query or command checks whether the
 * service exists and returns false, null or nothing when it does not, so these calls may come
 * before start. The data-free native callback onReceiveEventAction is forwarded to the single
 * ActionListener, which can then pull the actions with getEventActions.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.redx.REventAction;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.services.RMonitorService;
import com.zennenor.android.redx.services.RMonitorServiceListener;

public class RMonitorServiceWrapper implements RMonitorServiceListener {
    private RMonitorService monitorService = null;

    private ActionListener listener = null;

    public interface ActionListener {
        void onEventAction();
    }

    private static final class MonitorServiceHolder {
        private static final RMonitorServiceWrapper INSTANCE = new RMonitorServiceWrapper();
    }

    public static final RMonitorServiceWrapper getInstance() {
        return MonitorServiceHolder.INSTANCE;
    }

    private RMonitorServiceWrapper() {
    }

    /**
     * Does nothing before start; the result of the native request is not reported.
     */
    public void requestActionAck(int eventKey) {
        if (monitorService != null)
            monitorService.nativeRequestActionAckWithKey(eventKey);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false without sending anything when the service has not been started.
     */
    public boolean sendActionAck(int index, int ackType, String comment) {
        boolean result = false;

        if (monitorService != null) {
            // The comment is wrapped in an RString for the native call.
            RString text = new RString();
            text.setString(comment);

            result = monitorService.nativeSendActionAck(index, ackType, text);
        }

        return result;
    }

    /**
     * Synchronized and idempotent. Unlike the live and play wrappers, it registers no typed
     * listener with RServiceWrapper.
     */
    public synchronized void start() {
        if (monitorService == null) {
            monitorService = new RMonitorService();
            monitorService.setListener(this);
        }
    }

    public boolean requestMissedActionAcks() {
        boolean requested = false;

        if (monitorService != null)
            requested = monitorService.nativeRequestMissedActionAcks();

        return requested;
    }

    public REventAction[] getEventActions() {
        REventAction[] actions = null;

        if (monitorService != null) {
            // Reads the native list under RServiceWrapper's shared lock, so it cannot overlap
            // other code that synchronizes on that same lock.
            synchronized (RServiceWrapper.getLock()) {
                actions = monitorService.nativeGetREventActionList();
            }
        }

        return actions;
    }

    public boolean isConnected() {
        boolean connected = false;

        if (monitorService != null)
            connected = monitorService.nativeIsConnected();

        return connected;
    }

    /**
     * Carries no data; the listener is expected to fetch the current list through getEventActions.
     */
    @Override
    public void onReceiveEventAction()
    {
        if (listener != null) {
            listener.onEventAction();
        }
    }
}
