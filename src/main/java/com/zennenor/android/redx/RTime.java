/*
 * Holds an hour, minute and second, formats them as HH:MM:SS and passes them through a Parcel as
 * three ints. Native code and the Parcel creator set the fields directly, and no setter or
 * constructor checks their ranges.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

/* This class allows to specify a time with hour/minute/second. */
@JNIimplement
public final class RTime implements Parcelable
{
    private static final String TAG = RTime.class.getSimpleName();

    @JNIimplement
    private int _hour;
    @JNIimplement
    private int _minute;
    @JNIimplement
    private int _second;

    @JNIimplement
    public RTime()
    {
        _hour = 0;
        _minute = 0;
        _second = 0;
    }

    public RTime(int hour, int minute, int second)
    {
        _hour = hour;
        _minute = minute;
        _second = second;
    }

    public int getHour()
    {
        return _hour;
    }
    public void setTime(int hour, int minute, int second)
    {
        this._hour = hour;
        this._minute = minute;
        this._second = second;
    }

    public void copyFrom(RTime time)
    {
        // Reads the argument's fields directly; a null argument throws NullPointerException.
        this._hour = time._hour;
        this._minute = time._minute;
        this._second = time._second;
    }

    public int getMinute()
    {
        return _minute;
    }

    public int getSecond()
    {
        return _second;
    }

    @JNIimplement
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString()
    {
        // Pads each field to two digits, so 9, 5, 3 prints 09:05:03; out-of-range values print as
        // stored, so 123 takes three digits.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", _hour, _minute, _second);
    }

    @JNIimplement
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order hour, minute, second must match the reads in createTime.
        dest.writeInt(_hour);
        dest.writeInt(_minute);
        dest.writeInt(_second);
    }

    @JNIimplement
    public static final Parcelable.Creator<RTime> CREATOR = new Parcelable.Creator<RTime>()
    {
        @JNIimplement
        @Override
        public RTime createFromParcel(Parcel source) {
            return createTime(source);
        }

        @JNIimplement
        @Override
        public RTime[] newArray(int size) {
            return newTimeArray(size);
        }

        @JNIimplement
        public RTime createTime(Parcel source) {
            // Starts from 00:00:00 and overwrites each field in the order the fields were written.
            RTime time = new RTime();
            time._hour = source.readInt();
            time._minute = source.readInt();
            time._second = source.readInt();
            return time;
        }

        @JNIimplement
        public RTime[] newTimeArray(int size) {
            // Returns an array of the given size with every slot null.
            return new RTime[size];
        }
    };
}
