/*
 * Keeps one process-wide RService connection for a Device. connect() records the device as the
 * session, builds an RConnectInfo from its address, account and admin type, and hands it to the
 * native service. Results come back through the RServiceListener callbacks, which store the
 * authority, refill DeviceInfoRegistry and LayoutRegistry, and pass events on to the single
 * ServiceListener and the per-type ServiceEventListeners. A TimerManager runs the repeating alive
 * check from onConnected until onDisconnected, and also the delayed disconnect. init() must run
 * before any call that uses service.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.inexviewer.model.ListManager;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.model.StatusList;
import com.zennenor.android.inexviewer.redx.ServiceTypes.ServiceEventListener;
import com.zennenor.android.inexviewer.redx.ServiceTypes.ServiceType;
import com.zennenor.android.redx.RAuthority;
import com.zennenor.android.redx.RConnectInfo;
import com.zennenor.android.redx.RDevice;
import com.zennenor.android.redx.RLayout;
import com.zennenor.android.redx.services.RService;
import com.zennenor.android.redx.services.RServiceListener;

import java.util.TimerTask;

/**
 * Library 형태로 만들어진 RService 를 관리하는 서비스 래퍼
 * RService 의 Notification RServiceListener 인터페이스를 구현
 * Listener 호출 결과에 대한 성공적인 처리 후 ServiceListener 를 이용하여 각각의 Type 에 따른 callback 처리
 */
public class RServiceWrapper implements RServiceListener {
    public static final String TAG = RServiceWrapper.class.getSimpleName();

    private RService service = null;
    private RAuthority authority = null;
    private ServiceListener listener = null;
    /**
     * Indexed by ServiceType ordinal and sized by MAX.ordinal(), which is 2, so LIVE uses slot 0
     * and PLAY slot 1; MAX itself has no slot.
     */
    private ServiceEventListener[] typedListeners = new ServiceEventListener[ServiceType.MAX.ordinal()];
    /**
     * Non-null from the start of connect() until a failed connect, disconnect() or onDisconnected
     * clears it; every read and write holds this object's monitor.
     */
    private Device session = null;
    private int pushRequest = -1;
    private boolean deletingSite = false;
    /**
     * Its constructor starts a dedicated worker thread, so the singleton keeps one for its
     * lifetime.
     */
    private TimerManager timers = new TimerManager();

    /**
     * Object RService 객체의 listener 결과값에 따른 ServiceListener Callback 처리
     */
    public interface ServiceListener {
        public abstract void onServiceConnected();

        public abstract void onLayoutsReceived();

        public abstract void onDevicesReceived();

        public abstract void onDisconnected(int reason, int code);
    }

    private RServiceWrapper() {}

    private static final class InstanceHolder {
        private static final RServiceWrapper INSTANCE = new RServiceWrapper();
    }

    public static final RServiceWrapper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final class LockHolder {
        private static final Object LOCK = new Object();
    }

    /**
     * Shared monitor object; disconnect() holds it while calling nativeDisconnect.
     */
    public static final Object getLock() {
        return LockHolder.LOCK;
    }

    /**
     * CheckAliveTimer has delay 0 and period 60000, so the first alive request goes out at once
     * and then once a minute; the task skips the request while no session is set.
     */
    private void startAliveCheck() {
        timers.scheduleTimer(TimerManager.TimerType.CheckAliveTimer, new TimerTask(){
            @Override
            public void run() {
                if(getSession() != null)
                    service.nativeRequestAliveCheck();
            }
        });
    }

    private void stopAliveCheck() {
        timers.cancelTimer(TimerManager.TimerType.CheckAliveTimer);
    }

    public void setPushRequest(int pushRequest) {
        this.pushRequest = pushRequest;
    }

    public void setListener(ServiceListener listener) { this.listener = listener; }

    public void setTypedListener(ServiceType type, ServiceEventListener listener) {
        this.typedListeners[type.ordinal()] = listener;
    }

    /**
     * Returns false without any native call when a session already exists, so a second connect is
     * refused while an attempt or a connection is open.
     */
    public boolean connect(Device device) {
        // 기존 session 이 있으면 이미 접속 시도중이거나 접속 되어 있음
        synchronized (this) {
            if(session != null)
                return false;
            else
                this.session = device;
        }

        // dvrns 일 경우
        if(device.getAddress().isDvrns()) {
            final String host = Settings.getInstance().getHost();
            // The cast keeps the low 16 bits, so only ports 1 to 32767 pass the check below;
            // otherwise, or with an empty host, setDvrnsServer is not called.
            final short port = (short)Settings.getInstance().getPort();

            // 정상적인 host 와 port 일때
            if(!host.isEmpty() &&  port > 0)
                RCoreWrapper.getInstance().setDvrnsServer(host, port);
        }

        RConnectInfo connection = new RConnectInfo();
        connection._addressType = device.getAddress().isDvrns() ? 3 : 1;
        connection._address.setString(device.getAddress().getAddress());
        // The port comes from the device's admin type, not from Settings.
        connection._port = device.getAdminType().getPort();
        connection._password.setString(device.getAccount().getPassword());
        connection._userId.setString(device.getAccount().getUserId());

        // init() must have run, or service is null here; a false return clears the session again.
        boolean connected = service.nativeConnect(connection);
        if(!connected) {
            synchronized (this) {
                session = null;
            }
        }
        return connected;
    }

    public boolean setPushNotification(boolean enabled) {
        return service.nativeSendPushNotificationEnable(enabled);
    }

    public  boolean startLive(final int[] channels) {
        // The live service and its alive check are started even when setList then returns false;
        // stopLive() undoes all three steps.
        RLiveServiceWrapper.getInstance().start();
        RLiveServiceWrapper.getInstance().startAliveCheck();
        // List slot 0 holds live and slot 1 playback, matching getLiveStatusList() and
        // getPlayEventList().
        return ListManager.getInstance().setList(0, channels);
    }

    public void setDeletingSite(boolean deletingSite) {
        this.deletingSite = deletingSite;
    }

    /**
     * Same sequence as startLive() for playback, using list slot 1.
     */
    public boolean startPlay(final int[] channels) {
        RPlayServiceWrapper.getInstance().start();
        RPlayServiceWrapper.getInstance().startAliveCheck();
        return ListManager.getInstance().setList(1, channels);
    }

    /**
     * Service 등록 초기화
     */
    public synchronized void init() {
        // Repeated calls keep the existing service; registering this object as listener is what
        // routes the callbacks below here.
        if(service == null) {
            service = new RService();
            service.setListener(this);
        }
    }

    /**
     * 서비스의 모든 기능 해제 처리
     */
    public synchronized void destroy() {
        // The listener is detached before close() so no callback reaches this object during or
        // after closing; session and timers are left as they are.
        if(service != null) {
            service.setListener(null);
            service.close();
        }

        service = null;
    }

    public Device getSession() {
        synchronized (this) {
            return session;
        }
    }

    public void scheduleDisconnect() {
        // DisconnectTimer fires once after 5000 ms; calling this again within that time replaces
        // the timer and restarts the count, and cancelDisconnect() before it fires keeps the
        // connection.
        timers.scheduleTimer(TimerManager.TimerType.DisconnectTimer, new TimerTask() {
            @Override
            public void run() {
                // The session is checked again when the timer fires, so nothing happens if the
                // connection already ended.
                if(RServiceWrapper.getInstance().getSession() != null)
                    RServiceWrapper.getInstance().disconnect();
            }
        });
    }

    public void cancelDisconnect() {
        timers.cancelTimer(TimerManager.TimerType.DisconnectTimer);
    }

    /**
     * Disconnect 호출 처리
     * @return
     */
    public boolean disconnect() {
        // Clearing the session first makes pending alive-check and disconnect tasks skip their
        // work.
        synchronized (this) {
            this.session = null;
        }

        synchronized (getLock()) {
            return service.nativeDisconnect();
        }
    }

    public final RAuthority getAuthority() {
        return authority;
    }

    /**
     * Service 의 Key 값을 가져옴
     * @return : Service 의 Key 값
     */
    public String getPeerServiceKey() {
        return service.nativeGetPeerServiceKeyString().toString();
    }

    public void stopLive() {
        RLiveServiceWrapper.getInstance().stopAliveCheck();
        RLiveServiceWrapper.getInstance().stop();
        ListManager.getInstance().resetList(0);
    }

    public StatusList getLiveStatusList() {
        return (StatusList)ListManager.getInstance().getList(0);
    }

    public void stopPlay() {
        RPlayServiceWrapper.getInstance().stopAliveCheck();
        RPlayServiceWrapper.getInstance().stop();
        ListManager.getInstance().resetList(1);
    }

    public StatusEventList getPlayEventList() {
        return (StatusEventList)ListManager.getInstance().getList(1);
    }

    public int getPushRequest() {
        return pushRequest;
    }

    public boolean isDeletingSite() {
        return deletingSite;
    }

    /**
     * Returns false before init() or after destroy() instead of calling into a null service.
     */
    public boolean isConnected() {
        if(service == null)
            return false;
        else
            return service.nativeIsConnected();
    }

    public boolean isPasswordChangeRequired() { return service.nativeIsRequireChangePassword(); }

    /**
     * 접속 시도 결과에 대한 콜백
     */
    @Override
    public void onConnected() {
        // The listener is told before the alive check is scheduled; scheduling is posted to the
        // timer worker, so the first request comes later on another thread.
        if(listener != null)
            listener.onServiceConnected();

        startAliveCheck();
    }

    /**
     * Service 의 Notification(통보) 함수 onDisconnected 결과에 대한 콜백
     * @param reason
     * @param code
     */
    @Override
    public void onDisconnected(int reason, int code) {
        // 해당 TypeListener에게 event 전달
        for (ServiceEventListener typedListener : typedListeners) {
            // Each typed listener gets only the reason; slots with no listener are skipped.
            if (typedListener != null)
                typedListener.onServiceDisconnected(reason);
        }

        if(listener != null)
            listener.onDisconnected(reason, code);

        // Registries are cleared only after every listener has been notified, so listener code can
        // still read device and layout data.
        DeviceInfoRegistry.getInstance().clear();
        LayoutRegistry.getInstance().clear();

        // Clearing the session lets the next connect() proceed.
        synchronized (this) {
            session = null;
        }

        stopAliveCheck();
    }

    /**
     * Service 의 Notification(통보) 함수 onReceiveAuthority 대한 callback
     * @param authority
     */
    @Override
    public void onReceiveAuthority(RAuthority authority) {
        // Stored as received; getAuthority() returns null until the first one arrives.
        this.authority = authority;
    }

    @Override
    public void onReceiveDevices(RDevice[] devices) {
        // The registry is replaced wholesale, so devices missing from this array are dropped.
        DeviceInfoRegistry.getInstance().clear();
        DeviceInfoRegistry.getInstance().addDevices(devices);

        if(listener != null)
            listener.onDevicesReceived();
    }

    /**
     * Service 의 Notification(통보) 함수 onReceiveLayouts 콜백
     * @param layouts
     */
    @Override
    public void onReceiveLayouts(RLayout[] layouts) {
        LayoutRegistry.getInstance().clear();
        LayoutRegistry.getInstance().addLayouts(layouts);

        if(listener != null)
            listener.onLayoutsReceived();
    }
}
