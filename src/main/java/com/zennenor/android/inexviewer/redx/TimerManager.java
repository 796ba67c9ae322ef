/*
 * Keeps at most one java.util.Timer per TimerType in a fixed slot. Every schedule and cancel
 * request runs on one LooperThread worker started by the constructor, so requests execute in the
 * order they were posted and never on the caller's thread. Each slot has its own lock object
 * guarding its Timer. delay() and period() for each type decide whether a task runs once or
 * repeats.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.inexviewer.util.LooperThread;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    public static final String TAG = TimerManager.class.getSimpleName();

    private LooperThread worker = null;
    /**
     * Both arrays are indexed by toInteger(), which matches declaration order 0 to 2, so they hold
     * one entry per type.
     */
    private final Object[] locks = new Object[TimerType.values().length];
    private final Timer[] timers = new Timer[TimerType.values().length];

    public enum TimerType {
        DisconnectTimer(0),
        CheckAliveTimer(1),
        moveToRASmobile(2);

        private int _value = 0;

        private TimerType(int value) {
            _value = value;
        }

        public int toInteger() {
            return _value;
        }

        /**
         * Only DisconnectTimer waits, 5000 ms; the others start at once.
         */
        public long delay() {
            switch (this) {
                case DisconnectTimer:
                    return 5000L;

                default:
                    return 0;
            }
        }

        /**
         * Only CheckAliveTimer repeats, every 60000 ms; 0 marks a one-shot timer in scheduleTimer.
         */
        public long period() {
            switch (this) {
                case CheckAliveTimer:
                    return 60000L;

                default:
                    return 0;
            }
        }
    }

    public TimerManager() {
        worker = new LooperThread();
        worker.start();

        final int count = TimerType.values().length;

        for(int s = 0; s < count; ++s)
            locks[s] = new Object();
    }

    /**
     * Cancellation is posted, so it takes effect after any earlier posted schedule and after this
     * method returns; an empty slot is left alone.
     */
    public void cancelTimer(final TimerType type) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                final int index = type.toInteger();

                synchronized (locks[index]) {
                    if(timers[index] != null) {
                        timers[index].cancel();
                        timers[index].purge();
                        timers[index] = null;
                    }
                }
            }
        });
    }

    public void scheduleTimer(final TimerType type, final TimerTask task) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                final int index = type.toInteger();

                synchronized (locks[index]) {
                    // A Timer left in this slot is cancelled first, or it would keep running out of reach.
                    if(timers[index] != null)
                        timers[index].cancel();
                    // A fresh Timer is needed each time because a cancelled java.util.Timer
                    // rejects new tasks.
                    timers[index] = new Timer();

                    // period 가 0 인 Timer(DisconnectTimer, moveToRASmobile)는 한 번만 실행, 나머지는 주기적으로 실행
                    if(type.period() == 0)
                        timers[index].schedule(task, type.delay());
                    else
                        timers[index].schedule(task, type.delay(), type.period());
                }
            }
        });
    }
}
