/*
 * Pairs an RDate with an RTime and makes the pair Parcelable by nesting both as parcelables. The
 * setters copy values into the two objects owned here, so the references returned by getDate and
 * getTime stay attached to this instance, and edits through them change it. Validity and clear
 * look only at the date part.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public final class RDateTime implements Parcelable {
	@JNIimplement
	public RDateTime() {}
	
	@JNIimplement
	public RDateTime(Parcel in) {
		ClassLoader classLoader = getClass().getClassLoader();
		
		// Date is read before time to match writeToParcel; the class loader lets readParcelable
		// find each nested type's CREATOR.
		_date = in.readParcelable(classLoader);
		_time = in.readParcelable(classLoader);
	}
	
	public RDate getDate() {
		return _date;
	}
	
	public void setDate(RDate date) {
		_date.copyFrom(date);
	}
	
	public void copyFrom(RDateTime obj) {
		_date.copyFrom(obj._date);
		_time.copyFrom(obj._time);
	}

	public void setTime(RTime time) {
		_time.copyFrom(time);
	}
	
	public RTime getTime() {
		return _time;
	}
	
	public boolean isValid() {
		// The time part is not checked, so a cleared date makes the whole value invalid whatever
		// the time holds.
		return _date.isValid();
	}
	
	public void clear() {
		_date.clear();
	}
	
	@Override
	@JNIimplement
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj || obj == null) {
			return super.equals(obj);
		}
		
		RDateTime rhs = (RDateTime)obj;
		return _date.equals(rhs._date) && _time.equals(rhs._time); 
	}
	
	
	@Override
	public String toString() {
		return _date.toString() + " " + _time.toString();
	}
	
    @JNIimplement
    public static final Parcelable.Creator<RDateTime> CREATOR = new Parcelable.Creator<RDateTime>() {
        @JNIimplement
		public RDateTime createDateTime(Parcel in) {
        	RDateTime obj = new RDateTime();
        	
        	ClassLoader classLoader = getClass().getClassLoader();
        	
        	// Replaces the objects made by the field initializers with those read from the parcel,
        	// in write order.
        	obj._date = in.readParcelable(classLoader);
        	obj._time = in.readParcelable(classLoader);
        	
        	return obj;
		}
        
        @JNIimplement
		public RDateTime[] newDateTimeArray(int size) {
			return new RDateTime[size];
		}

        @Override
        @JNIimplement
        public RDateTime createFromParcel(Parcel in) {
            return createDateTime(in);
        }

        @Override
        @JNIimplement
        public RDateTime[] newArray(int size) {
            return newDateTimeArray(size);
        }
	};
    
	@Override
	@JNIimplement
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(_date, flags);
		dest.writeParcelable(_time, flags);
	}
	
	static private final String TAG = RDateTime.class.getSimpleName();

	@JNIimplement
	private RDate _date = new RDate();
	@JNIimplement
	private RTime _time = new RTime();
}
