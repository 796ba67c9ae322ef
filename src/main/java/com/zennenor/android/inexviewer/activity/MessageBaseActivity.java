package com.zennenor.android.inexviewer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Base for screens that talk through numeric messages. A message sent with dispatchMessage, from
 * any thread, is posted to the main-thread handler of every live activity registered for its id
 * and arrives in handleMessage. Registration runs from onCreate to onDestroy, so a paused screen
 * still gets its messages.
 */
public abstract class MessageBaseActivity extends XBaseActivity implements HandlerProvider {
    /**
     * Lists are keyed by message id; the map is guarded by itself because dispatch can come from
     * any thread.
     */
    private static final SparseArray<ArrayList<MessageBaseActivity>> receivers = new SparseArray<ArrayList<MessageBaseActivity>>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MessageBaseActivity.this.handleMessage(msg.what, (Bundle) msg.obj);
        }
    };

    protected abstract void handleMessage(int message, Bundle data);

    // Subclasses register their message ids (and listeners) here; undone in unregisterMessages.
    protected void registerMessages() {
    }

    protected void unregisterMessages() {
    }

    public static void dispatchMessage(int message, Bundle data) {
        synchronized (receivers) {
            ArrayList<MessageBaseActivity> list = receivers.get(message);
            if (list != null) {
                for (MessageBaseActivity activity : list) {
                    // Every receiver gets the same Bundle object.
                    activity.handler.obtainMessage(message, data).sendToTarget();
                }
            }
        }
    }

    protected void registerForMessage(int message) {
        synchronized (receivers) {
            ArrayList<MessageBaseActivity> list = receivers.get(message);
            if (list == null) {
                list = new ArrayList<MessageBaseActivity>();
                receivers.put(message, list);
            }
            // A second registration for the same id would deliver each message twice.
            if (!list.contains(this)) {
                list.add(this);
            }
        }
    }

    protected void unregisterForMessage(int message) {
        synchronized (receivers) {
            ArrayList<MessageBaseActivity> list = receivers.get(message);
            if (list != null) {
                list.remove(this);
            }
            // Messages already posted for this id are dropped with the registration.
            handler.removeMessages(message);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Messages are handled on the main thread, so none is handled before the subclass's
        // onCreate has returned.
        registerMessages();
    }

    @Override
    protected void onDestroy() {
        // Registrations are removed before teardown, so no message reaches a destroyed screen.
        unregisterMessages();
        super.onDestroy();
    }
}
