/*
 * Stores a calendar date as three plain ints with no range checks, and makes it Parcelable so it
 * can be written to and read from a Parcel. A date with any zero part counts as invalid, and clear
 * sets all three parts to zero, so a cleared date is always invalid.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public final class RDate implements Parcelable {
	@JNIimplement
	public RDate() {}
	
	public RDate(int year, int month, int day) {		
		_year = year;
		_month = month;
		_day = day;
	}
	
    @JNIimplement
    public static final Parcelable.Creator<RDate> CREATOR = new Parcelable.Creator<RDate>() {
        @JNIimplement
    	public RDate createDate(Parcel source) {
            RDate d = new RDate();
            
            // Reads year, month and day in the same order writeToParcel writes them; changing one
            // side without the other would swap fields.
            d._year = source.readInt();
            d._month = source.readInt();
            d._day = source.readInt();
            
            return d;
    	}

        @JNIimplement
		public RDate[] newDateArray(int size) {
    		return new RDate[size];
		}

        @Override
        @JNIimplement
        public RDate createFromParcel(Parcel source) {
            return createDate(source);
        }

        @Override
        @JNIimplement
        public RDate[] newArray(int size) {
            return newDateArray(size);
        }
    };
    
	public int getYear() {
		return _year;
	}
	
	public void setYear(int year) {
		_year = year;
	}

	public void setDate(int year, int month, int day) {		
		_year = year;
		_month = month;
		_day = day;
	}
	
	/**
	 * Copies the values into this instance instead of sharing obj, so holders such as RDateTime
	 * keep their own object.
	 */
	public void copyFrom(RDate obj) {
		_year = obj._year;
		_month = obj._month;
		_day = obj._day;
	}
	
	public int getMonth() {
		return _month;
	}
	
	
	public void setMonth(int month) {
		_month = month;
	}

	public int getDay() {
		return _day;
	}
	

	public void setDay(int day) {
		_day = day;
	}
	
	public boolean isValid() {
		return _year != 0 && _month != 0 && _day != 0;
	}

	@Override
	@JNIimplement
	public int describeContents() {
		return 0;
	}
	
	public void clear() {
		setDate(0, 0, 0);
	}	
	
	@Override
	public boolean equals(Object obj) {
		// The same reference gives true and null gives false through Object.equals; an RDate is
		// compared field by field.
		if (this == obj || obj == null) {
			return super.equals(obj);
		}
		
		RDate rhs = (RDate)obj;
		return (_year == rhs._year) && (_month == rhs._month) && (_day == rhs._day);
	}
	
	@Override
	public String toString() {
		// Zero-pads each part to a fixed width, so a cleared date prints as 0000-00-00.
		return String.format(Locale.getDefault(), "%04d-%02d-%02d", _year, _month, _day);
	}
	
	@Override
	@JNIimplement
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_year);
		dest.writeInt(_month);
		dest.writeInt(_day);
	}
	
	static private final String TAG = RDate.class.getSimpleName();
	
	@JNIimplement
	private int _year = 0;
	@JNIimplement
	private int _month = 0;
	@JNIimplement
	private int _day = 0;
}
