package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

/**
 * A point of a detected motion, in screen pixels
 */
@JNIimplement
public class RPointF implements Parcelable
{
    @JNIimplement
    private double _x = 0.0d;
    @JNIimplement
    private double _y = 0.0d;

    /**
     * The no-argument constructor lets native code create the object and fill _x and _y
     * afterwards.
     */
    @JNIimplement
    public RPointF()
    {
        // Empty constructor for creating an instance from Native inside JNI
    }

    public RPointF(double x, double y)
    {
        _x = x;
        _y = y;
    }

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }

    // Deltas run from this point toward the given one
    public double getDeltaX(RPointF point)
    {
        // For example, from (10, 20) to (40, 60) gives dx 30 and dy 40, so distanceTo is 50.
        return point._x - _x;
    }

    public double getDeltaY(RPointF point)
    {
        return point._y - _y;
    }

    public double distanceTo(RPointF point)
    {
        return Math.hypot(getDeltaX(point), getDeltaY(point));
    }

    public void offset(double x, double y)
    {
        _x += x;
        _y += y;
    }

    // Reads in the order writeToParcel writes: x, then y.
    public void readFromParcel(Parcel source)
    {
        _x = source.readDouble();
        _y = source.readDouble();
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because only two doubles are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(_x);
        dest.writeDouble(_y);
    }

    @Override
    public String toString()
    {
        // Uses the default locale, so the decimal separator may be a comma, unlike
        // RMotionCommand's log text.
        return String.format(Locale.getDefault(), "(%.1f, %.1f)", _x, _y);
    }
}
