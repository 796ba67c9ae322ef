/*
 * Builds an event search filter from an optional begin and end time, a set of event types and a
 * set of cameras. Each selection is kept twice: as an editable sorted set in a SetProxy, and as an
 * int array snapshot (_events, _cameras) that only updateEvents or updateCameras refreshes, so
 * callers add values and then call the matching update. Both forms, plus the two times, go through
 * the parcel in one fixed order, which the Parcel constructor reads back.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

@JNIimplement
public final class REventQuery implements Parcelable {
	
	/**
	 * Wraps a TreeSet of ints so it can be parcelled as a plain int array; the tree keeps values
	 * in ascending order and drops duplicates.
	 */
	@JNIimplement
	private static class SetProxy implements Parcelable {
		
		@JNIimplement
		private SetProxy() {}
		
		public SetProxy(Parcel in) {
			// Relies on the values initializer having run before this body; each int read is added
			// to the set, so the order in the parcel does not matter.
			for (int i : in.createIntArray()) {
				values.add(i);
			}
		}
		
		public void clear() {
			values.clear();
		}

		public void add(int value) {
			values.add(value);
		}
		
		/**
		 * Walks the set in ascending order; for example, adding 5, 2 and 5 yields [2, 5].
		 */
		public final int[] toIntArray() {
			int[] data = new int[values.size()];
			Iterator<Integer> iterator = values.iterator();
			int i = 0;

			while (iterator.hasNext()) {
				data[i++] = iterator.next();
			}

			return data;
		}		
		
		/**
		 * Returns the live set, so edits through it change the proxy but not any snapshot array.
		 */
		public Set<Integer> getValues() {
			return values;
		}		
		
		@Override
		@JNIimplement
		public int describeContents() {
			return 0;
		}		
		
	    @JNIimplement
	    public static final Parcelable.Creator<SetProxy> CREATOR = new Parcelable.Creator<SetProxy>() {
	        @JNIimplement
			public SetProxy createSetProxy(Parcel in) {
	        	return new SetProxy(in);
			}
	        
	        @JNIimplement
	        public SetProxy[] newSetProxyArray(int size) {
	        	return new SetProxy[size];
	        }

	        @Override
	        @JNIimplement
	        public SetProxy createFromParcel(Parcel in) {
	        	return createSetProxy(in);
	        }

	        @Override
	        @JNIimplement
	        public SetProxy[] newArray(int size) {
	        	return newSetProxyArray(size);
	        }
		};		
	
		@Override
		@JNIimplement
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeIntArray(toIntArray());
		}
		
		private Set<Integer> values = new TreeSet<>();
	}

	@JNIimplement
	private REventQuery() {
		// Starts with every queryable event type selected and a matching _events snapshot, while
		// _cameras stays null until updateCameras is called.
		for (EventType type : EventType.values()) {
			if (type.isQueryable()) {
				eventTypeSet.add(type.toInteger());
			}
		}

		updateEvents();
	}
	
	@JNIimplement
	public REventQuery(Parcel in) {
		ClassLoader classLoader = getClass().getClassLoader();
		
		// Reads in the order writeToParcel writes; the values replace the objects made by the
		// field initializers.
		_begin = in.readParcelable(classLoader);
		_end = in.readParcelable(classLoader);
		
		_events = in.createIntArray();
		_cameras = in.createIntArray();
		
		eventTypeSet = in.readParcelable(classLoader);
		cameraSet = in.readParcelable(classLoader);
	}
	
	@JNIimplement
    public static final Parcelable.Creator<REventQuery> CREATOR = new Parcelable.Creator<REventQuery>() {
        @JNIimplement
		public REventQuery createQuery(Parcel in) {
        	return new REventQuery(in);
		}
    
        @JNIimplement
		public REventQuery[] newQueryArray(int size) {
			return new REventQuery[size];
		}

        @Override
        @JNIimplement
        public REventQuery createFromParcel(Parcel in) {
        	return createQuery(in);
        }

        @Override
        @JNIimplement
        public REventQuery[] newArray(int size) {
        	return newQueryArray(size);
        }
	};
	
	public static REventQuery create() {
		return new REventQuery();
	}
	
	public void addEventType(int type) {
		// As with cameras, _events keeps its old contents until updateEvents runs.
		eventTypeSet.add(type);
	}

	/**
	 * Adds to the set only; _cameras stays unchanged until updateCameras() is called.
	 */
	public void addCamera(int camera) {
		cameraSet.add(camera);
	}

	public void setBegin(RDateTime begin) {
		_begin.copyFrom(begin);
	}
	
	public void clearBegin() {
		_begin.clear();
	}
	
	public void setEnd(RDateTime end) {
		_end.copyFrom(end);
	}
	
	public void clearEnd() {
		_end.clear();
	}
	
	public RDateTime getBegin() {
		return _begin;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public RDateTime getEnd() {
		return _end;
	}
	
	/**
	 * Returns true when _begin is valid, false when it has been cleared.
	 */
	public boolean hasBegin() {
		return _begin.isValid();
	}
	
	public boolean hasEnd() {
		return _end.isValid();
	}

	/**
	 * Takes a snapshot; later changes to cameraSet are not seen until this is called again.
	 */
	public void updateCameras() {
		_cameras = cameraSet.toIntArray();		
	}

	public final Set<Integer> getEventTypes() {
		return eventTypeSet.getValues();
	}	
	
	public void clearEvents() {
		eventTypeSet.clear();
		// An update on an empty set gives a zero-length array, but this leaves _events null, so
		// toString omits the events line.
		_events = null;
	}	
	
	public void updateEvents() {
		_events = eventTypeSet.toIntArray();
	}
	
	@Override
	public String toString() {
		String ts = "";
		
		if (_begin != null) {
			ts = "begin = " + _begin.toString();
		}
		
		if (_end != null) {
			ts += "\nend = " + _end.toString();
		}
		
		// Each array prints with a trailing comma, for example {2,5,}; a null array is left out.
		if (_events != null) {		
			ts +=  "\nevents[" + _events.length + "] = {";	
			for (int v : _events) {
				ts += v + ",";
			}
			ts += "}";
		}
		
		if (_cameras != null) {
			ts +=  "\ncameras[" + _cameras.length + "] = {";	
			for (int v : _cameras) {
				ts += v + ",";
			}
			ts += "}";
		}
		
		return ts;
	}
	
	@Override
	@JNIimplement
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(_begin, flags);
		dest.writeParcelable(_end, flags);
		// A null array is written as such and comes back null from createIntArray.
		dest.writeIntArray(_events);
		dest.writeIntArray(_cameras);
		dest.writeParcelable(eventTypeSet, flags);
		dest.writeParcelable(cameraSet, flags);
	}
	
	@JNIimplement
	private RDateTime _begin = new RDateTime();
	@JNIimplement
	private RDateTime _end = new RDateTime();
	@JNIimplement
	private int[] _events = null;
	@JNIimplement
	private int[] _cameras = null;
	
	private SetProxy eventTypeSet = new SetProxy();
	private SetProxy cameraSet = new SetProxy();
}
