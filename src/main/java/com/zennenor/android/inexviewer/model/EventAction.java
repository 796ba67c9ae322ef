/*
 * Holds one event record copied out of an REventAction: index, key, request type, priority, event
 * and device texts, image URL, action message, comment and time. Text fields are converted to
 * Strings at construction, while eventTime keeps the same RDateTime object. Sort order comes from
 * an optional EventComparer, which EventRegistry sets, otherwise ascending index.
 */
package com.zennenor.android.inexviewer.model;

import com.zennenor.android.redx.RDateTime;
import com.zennenor.android.redx.REventAction;

public class EventAction implements Comparable {
    private static final String TAG = EventAction.class.getSimpleName();

    private int index = 0;
    private int eventKey = 0;
    private int reqType = 0;
    private int priority = 0;
    private String eventString = "";
    private String deviceString = "";
    private String imageUrl = "";
    private String actionMessage = "";
    private String commentString = "";
    private EventComparer comparer = null;
    /**
     * Unlike the strings, this is the REventAction's own RDateTime, not a copy.
     */
    private RDateTime eventTime;

    public interface EventComparer {
        int compare(EventAction lhs, EventAction rhs);
    }

    /**
     * Every text field of action must be non-null, since toString is called on each.
     */
    private EventAction(REventAction action) {
        this.index = action._index;
        this.eventKey = action._eventKey;
        this.reqType = action._reqType;
        this.priority = action._priority;
        this.eventString = action._eventString.toString();
        this.deviceString = action._deviceString.toString();
        this.eventTime = action._eventTime;
        this.imageUrl = action._imageURL.toString();
        this.actionMessage = action._actionMessage.toString();
        this.commentString = action._commentString.toString();
    }

    public static EventAction of(REventAction action) {
        return new EventAction(action);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * The fallback order subtracts indices, so 4 against 9 gives -5 and 4 sorts first.
     */
    public int compareWith(EventAction action) {
        return (null != this.comparer ? this.comparer.compare(this, action) : this.getIndex() - action.getIndex());
    }

    public void setComparer(EventComparer comparer) {
        this.comparer = comparer;
    }

    public int getEventKey() {
        return this.eventKey;
    }

    @Override
    public int compareTo(Object action) {
        return this.compareWith((EventAction) action);
    }

    public int getReqType() {
        return reqType;
    }

    public int getPriority() {
        return priority;
    }

    public String getEventString() {
        return eventString;
    }

    public String getDeviceString() {
        return deviceString;
    }

    public RDateTime getEventTime() {
        return eventTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    public String getCommentString() {
        return commentString;
    }
}
