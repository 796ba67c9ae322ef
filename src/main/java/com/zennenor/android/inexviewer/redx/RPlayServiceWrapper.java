/*
 * Singleton that owns one RPlayService for recorded playback and connects it to up to four
 * listeners: disconnect, event list, hourly time list and playback. Commands and queries go
 * straight to the native service, and their answers arrive later as callbacks. Those callbacks
 * first store results in the shared StatusEventList from RServiceWrapper.getPlayEventList, then
 * hand them to the listeners. That list therefore holds the current query, events, dates and hour
 * flags. start must run before any command method, because those dereference playService without a
 * null check.
 */
package com.zennenor.android.inexviewer.redx;

import com.zennenor.android.inexviewer.model.StatusEventList;
import com.zennenor.android.inexviewer.dateindex.DateIndex;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RDate;
import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REvent;
import com.zennenor.android.redx.REventQuery;
import com.zennenor.android.redx.RMotionCommand;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RString;
import com.zennenor.android.redx.RTime;
import com.zennenor.android.redx.services.RPlayService;
import com.zennenor.android.redx.services.RPlayServiceListener;

import java.util.List;
import java.util.TimerTask;

public class RPlayServiceWrapper implements ServiceTypes.ServiceEventListener, RPlayServiceListener {
    public static final String TAG = RPlayServiceWrapper.class.getSimpleName();

    /**
     * Null until start and again after stop.
     */
    private RPlayService playService = null;

    /**
     * Each listener slot holds one object; setting a slot replaces its previous value, and null
     * disables that slot.
     */
    private PlaybackListener playbackListener = null;
    private TimeListListener timeListListener = null;
    private EventListListener eventListListener = null;
    private DisconnectListener disconnectListener = null;

    private TimerManager timerScheduler = new TimerManager();

    /**
     * Forwards the index to the native service without range checking.
     */
    public void moveToEvent(int arrayIndex)
    {
        playService.nativeMoveToEvent(arrayIndex);
    }

    public interface DisconnectListener {
        void onPlayDisconnected(int reason);
    }

    /**
     * Extends DisconnectListener, so onDisconnected also calls onPlayDisconnected on it.
     */
    public interface EventListListener extends DisconnectListener {
        void onEventListReceived(List<REvent> events);
    }

    public interface TimeListListener extends DisconnectListener {
        void onTimeListReceived(boolean[] timeList);
    }

    /**
     * Receives both the service-level disconnect (onDisconnected) and the native play disconnect
     * with its app list and extra value.
     */
    public interface PlaybackListener {
        void onDisconnected(int reason);
        void onPlayDisconnected(int reason, final int[] appList, final int extra);
        void onDateListReceived(DateIndex dates);
        void onCameraStatusChanged(RCameraStatus cameraStatus);
        void onFrameReceived(ConvertInfo convertInfo);
        void onTimeListChanged(boolean[] hourFlags);
        void onNoFrameLoaded();
        void onFrameStopped(int cameraId);
    }

    private static final class PlayServiceHolder {
        private static final RPlayServiceWrapper INSTANCE = new RPlayServiceWrapper();
    }

    public static final RPlayServiceWrapper getInstance()
    {
        return PlayServiceHolder.INSTANCE;
    }

    private RPlayServiceWrapper()
    {
    }

    public void setDisconnectListener(DisconnectListener listener)
    {
        this.disconnectListener = listener;
    }

    public void setEventListListener(EventListListener listener)
    {
        this.eventListListener = listener;
    }

    public void setPlaybackListener(PlaybackListener listener)
    {
        this.playbackListener = listener;
    }

    public void setTimeListListener(TimeListListener listener)
    {
        timeListListener = listener;
    }

    public void requestTimeList(RDate date)
    {
        playService.nativeRequestTimeList(date);
    }

    /**
     * A null query is ignored. Otherwise the query's camera and event selections are refreshed,
     * the query is stored in the shared list, and old events are cleared so onReceiveEventList can
     * fill in the new results. Unlike the callbacks, this method assumes getPlayEventList is
     * non-null.
     */
    public void queryEvents(REventQuery query)
    {
        if (query == null)
            return;

        query.updateCameras();
        query.updateEvents();

        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();

        eventList.setQuery(query);
        eventList.setEvents((REvent[])null);

        // Sends the query as stored by the list, which is the object later reused by
        // queryNextEvents and requeryEvents.
        playService.nativeQueryEvent(eventList.getEventQuery());
    }

    public void moveTo(RTime target)
    {
        playService.nativeMoveTo(target);
    }

    public boolean setPtz(int iCam, int actionType, int speed)
    {
        return playService.nativeSetPTZCommand(iCam, actionType, speed);
    }

    public boolean setMotionCommand(int iCam, RMotionCommand motionCmd)
    {
        return playService.nativeSetMotionCommand(iCam, motionCmd);
    }

    public boolean setCameraList(int[] camList)
    {
        return playService.nativeSetCameraList(camList);
    }

    /**
     * Synchronized and idempotent; it registers as RServiceWrapper's PLAY listener so
     * service-level disconnects reach onServiceDisconnected.
     */
    public synchronized void start()
    {
        if (playService == null)
        {
            playService = new RPlayService();
            playService.setListener(this);

            RServiceWrapper.getInstance().setTypedListener(ServiceTypes.ServiceType.PLAY, this);
        }
    }

    /**
     * Only the playback listener hears service-level disconnects; the other three hear only the
     * native onDisconnected.
     */
    @Override
    public void onServiceDisconnected(int reason)
    {
        if (playbackListener != null)
            playbackListener.onDisconnected(reason);
    }

    /**
     * Detaches the listener before clearing cameras and closing, so no callbacks arrive during
     * teardown; a repeated call only re-nulls the field.
     */
    public synchronized void stop()
    {
        if (playService != null)
        {
            playService.setListener(null);
            int[] camArray = new int[0];
            playService.nativeSetCameraList(camArray);
            playService.close();
        }

        playService = null;
    }

    public void startAliveCheck()
    {
        // The task locks on this wrapper, as start and stop do, so a concurrent stop cannot null
        // playService between the check and the native call.
        timerScheduler.scheduleTimer(TimerManager.TimerType.CheckAliveTimer, new TimerTask()
        {
            @Override
            public void run()
            {
                // stop() may null playService before the cancel reaches this timer.
                synchronized (RPlayServiceWrapper.this)
                {
                    if (RServiceWrapper.getInstance().getSession() != null && playService != null)
                        playService.nativeRequestAliveCheck();
                }
            }
        });
    }

    public void stopAliveCheck()
    {
        timerScheduler.cancelTimer(TimerManager.TimerType.CheckAliveTimer);
    }

    public boolean clearCameraList()
    {
        int[] cams = new int[0];

        return playService.nativeSetCameraList(cams);
    }

    /**
     * Halts playback on the native service but keeps it open, unlike stop.
     */
    public void stopPlayback()
    {
        playService.nativeStop();
    }

    public void play()
    {
        playService.nativePlay();
    }

    public void rewind()
    {
        playService.nativeRewind();
    }

    public void fastForward()
    {
        playService.nativeFastforward();
    }

    public void moveToLast()
    {
        playService.nativeMoveToLast();
    }

    public void moveToFirst()
    {
        playService.nativeMoveToFirst();
    }

    public void moveToNext()
    {
        playService.nativeMoveToNext();
    }

    public void moveToPrevious()
    {
        playService.nativeMoveToPrevious();
    }

    /**
     * Fetches the next page of events by moving the stored query's end to the date-time of the
     * event at index 99. It relies on hasManyEvents implying at least 100 loaded events. For
     * example, with 100 events loaded, the new query ends at the 100th event's time. Returns
     * false, sending nothing, when there is no stored query or not enough events.
     */
    public boolean queryNextEvents()
    {
        boolean result = false;
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();
        REventQuery query = eventList.getEventQuery();

        if (query != null)
        {
            if (eventList.hasManyEvents())
            {
                REvent lastEvent = eventList.getEvents().get(99);
                query.setEnd(lastEvent.getDateTime());
                eventList.setQuery(query);
                // Clears the old page so the list holds only what onReceiveEventList delivers
                // next.
                eventList.setEvents((REvent[])null);
                playService.nativeQueryEvent(query);

                result = true;
            }
        }

        return result;
    }

    /**
     * Calls every registered listener in a fixed order: disconnect, event list, time list,
     * playback. Only the playback listener gets the app list and extra value. An object registered
     * in several slots is notified once per slot.
     */
    @Override
    public void onDisconnected(int reason, int[] appList, int extra)
    {
        if (disconnectListener != null)
            disconnectListener.onPlayDisconnected(reason);

        if (eventListListener != null)
            eventListListener.onPlayDisconnected(reason);

        if (timeListListener != null)
            timeListListener.onPlayDisconnected(reason);

        if (playbackListener != null)
            playbackListener.onPlayDisconnected(reason, appList, extra);
    }

    /**
     * The first frame from a camera sets its status to 2 and reports the change once. Later frames
     * see 2 already set and skip the status callback. For example, a status of 0 becomes 2 with
     * one onCameraStatusChanged call, and the frames after that only reach onFrameReceived.
     */
    @Override
    public void onFrameLoaded(int iCam, long frameTime, int size, RSize imageSize, RSize frameSize, RString timestamp,
            RDateTime dateTime)
    {
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();

        if (eventList != null) {
            RCameraStatus status = eventList.getStatusById(iCam);

            if (status != null && status._status != 2) {
                status._status = 2;

                if (playbackListener != null)
                    playbackListener.onCameraStatusChanged(status);
            }
        }

        if (playbackListener != null)
        {
            ConvertInfo convertInfo = new ConvertInfo(iCam, frameTime, size, imageSize, frameSize, timestamp,
                    dateTime);
            playbackListener.onFrameReceived(convertInfo);
        }
    }

    @Override
    public void onFrameStopped(int cameraId)
    {
        if (playbackListener != null)
            playbackListener.onFrameStopped(cameraId);
    }

    @Override
    public void onNoFrameLoaded()
    {
        if (playbackListener != null)
            playbackListener.onNoFrameLoaded();
    }

    /**
     * The dates are stored and indexed in the shared list first; the listener receives null when
     * that list is absent.
     */
    @Override
    public void onReceiveDateList(RDate[] dateList)
    {
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();
        DateIndex dates = null;

        if (eventList != null)
        {
            eventList.setDates(dateList);
            dates = eventList.getDateIndex();
        }

        if (playbackListener != null)
            playbackListener.onDateListReceived(dates);
    }

    /**
     * The listener receives the list's own view of the events after storing, not the raw array.
     * Nothing is reported when the shared list is absent.
     */
    @Override
    public void onReceiveEventList(REvent[] receivedEvents)
    {
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();

        if (eventList != null)
        {
            eventList.setEvents(receivedEvents);

            List<REvent> events = eventList.getEvents();

            if (eventListListener != null)
                eventListListener.onEventListReceived(events);

        }
    }

    /**
     * The same array goes to both the playback and time-list listeners, after it is stored as the
     * list's hour flags.
     */
    @Override
    public void onReceiveTimeList(boolean[] timeList)
    {
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();

        if (eventList != null)
            eventList.setHourFlags(timeList);

        if (playbackListener != null)
            playbackListener.onTimeListChanged(timeList);

        if (timeListListener != null)
            timeListListener.onTimeListReceived(timeList);
    }

    /**
     * Re-sends the stored query unchanged after clearing old events; returns false when no query
     * has been made yet.
     */
    public boolean requeryEvents()
    {
        boolean result = false;
        StatusEventList eventList = RServiceWrapper.getInstance().getPlayEventList();

        if (eventList.getEventQuery() != null) {
            eventList.setEvents((REvent[])null);
            playService.nativeQueryEvent(eventList.getEventQuery());

            result = true;
        }

        return result;
    }
}
