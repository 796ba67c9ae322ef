/*
 * Collects EventAction objects from REventAction batches into a map keyed by each action's index,
 * keeping the first action seen for an index. Each stored event gets this registry as its
 * comparer, so getSortedEvents returns them in ascending index order. One lazily created instance
 * is shared.
 */
package com.zennenor.android.inexviewer.model;

import android.annotation.SuppressLint;

import com.zennenor.android.redx.REventAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint hint that suggests SparseArray for Integer keys; the map here is a HashMap
 * wrapped by Collections.synchronizedMap.
 */
@SuppressLint("UseSparseArrays")
public class EventRegistry implements EventAction.EventComparer {
    private static final String TAG = EventRegistry.class.getSimpleName();

    private Map<Integer, EventAction> events = Collections.synchronizedMap(new HashMap<Integer, EventAction>());

    private EventRegistry() {
        // NOP
    }

    private static final class Holder {
        private static final EventRegistry INSTANCE = new EventRegistry();
    }

    public static final EventRegistry getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public int compare(EventAction lhs, EventAction rhs) {
        int result = 0;
        do {
            if (lhs.getIndex() == rhs.getIndex()) {
                break;
            }
            if (lhs.getIndex() > rhs.getIndex()) {
                result = +1;
            } else if (lhs.getIndex() < rhs.getIndex()) {
                result = -1;
            }
        } while (false);
        return result;
    }

    /**
     * Returns the total number of stored events after the batch, not how many were new.
     */
    public int addActions(REventAction[] actions) {
        for (REventAction action: actions) {
            if (events.containsKey(action._index)) {
                continue;
            }
            EventAction event = EventAction.of(action);
            event.setComparer(this);
            this.events.put(action._index, event);
        }
        return this.events.size();
    }

    public EventAction getEvent(int index) {
        return (this.events.containsKey(index) ? this.events.get(index) : null);
    }

    public void clear() {
        this.events.clear();
    }

    public List<EventAction> getSortedEvents() {
        List<EventAction> actions = new ArrayList<EventAction>(this.events.values());
        Collections.sort(actions);
        return actions;
    }

}
