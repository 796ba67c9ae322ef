/*
 * Holds a motion as an array of points, set either as one point or as a two-point line, and
 * compares two motions to classify a move or a zoom. It can be copied and sent through a Parcel,
 * where the point count is written before the points.
 */
package com.zennenor.android.redx;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Arrays;
import java.util.Locale;

/**
 * A class to represent detected motion
 */
@JNIimplement
public class RMotionF implements Parcelable
{
    /**
     * Replaced as a whole by setPoint, setLine and readFromParcel; it starts empty, so getLength
     * gives 0 and getDirection gives -1 until it is set.
     */
    @JNIimplement
    private RPointF[] _points = new RPointF[]{};

    public static final Parcelable.Creator<RMotionF> CREATOR = new Parcelable.Creator<RMotionF>()
    {
        @Override
        public RMotionF createFromParcel(Parcel source)
        {
            RMotionF motionF = new RMotionF();
            motionF.readFromParcel(source);
            return motionF;
        }

        @Override
        public RMotionF[] newArray(int size)
        {
            return new RMotionF[size];
        }
    };

    @JNIimplement
    public RMotionF()
    {
        // Empty constructor for creating an instance from Native inside JNI
    }

    /**
     * Copies only one- or two-point sources; any other source leaves this instance with its empty
     * array.
     */
    public RMotionF(RMotionF motionF)
    {
        copyFrom(motionF);
    }

    /**
     * Needs exactly one point on both sides; getDirection checks that before calling. Each axis must
     * pass sensi strictly, so a delta equal to sensi matches no direction.
     */
    private int getMoveDirection(RMotionF motionF, double sensi)
    {
        // Codes 0 to 7 step in order around the eight directions, starting from +Y: 0 is +Y, 2 is
        // -X, 4 is -Y, 6 is +X, and each odd code is the diagonal between its neighbours. With
        // sensi 5, deltas (10, 2) give 6 and (10, 10) give 7, while (10, 5) gives -1 because 5
        // fails both the axis test and the diagonal test.
        int ret = -1;

        double diffX = getPoint(0).getDeltaX(motionF.getPoint(0));
        double diffY = getPoint(0).getDeltaY(motionF.getPoint(0));

        // Maps the movement of the single point to a direction code, -1 if none matches
        if (diffX > sensi && Math.abs(diffY) < sensi)
        {
            ret = 6;
        }
        else if (diffX < -sensi && Math.abs(diffY) < sensi)
        {
            ret = 2;
        }
        else if (diffY > sensi && Math.abs(diffX) < sensi)
        {
            ret = 0;
        }
        else if (diffY < -sensi && Math.abs(diffX) < sensi)
        {
            ret = 4;
        }
        else if (diffX > sensi && diffY > sensi)
        {
            ret = 7;
        }
        else if (diffX > sensi && diffY < -sensi)
        {
            ret = 5;
        }
        else if (diffX < -sensi && diffY > sensi)
        {
            ret = 1;
        }
        else if (diffX < -sensi && diffY < -sensi)
        {
            ret = 3;
        }
        else
        {
            ret = -1;
        }

        return ret;
    }

    private int getZoomDirection(RMotionF motionF, double sensi)
    {
        int ret = -1;
        // Positive when the other motion's two points are farther apart than this one's: 8 for
        // growth above sensi, 9 for shrinking beyond it, else -1. With lengths 100 and 130 and
        // sensi 20, the change is 30, giving 8.
        double lengthChange = motionF.getLength() - getLength();
        if (lengthChange > sensi)
        {
            ret = 8;
        }
        else if (lengthChange < -sensi)
        {
            ret = 9;
        }

        return ret;
    }

    // Related to detected motion
    public double getLength()
    {
        double len = 0.0d;
        // Only the first two points count; fewer than two gives 0.
        if (2 <= _points.length)
        {
            len = _points[0].distanceTo(_points[1]);
        }
        return len;
    }

    public int getDirection(RMotionF motionF, double sensi)
    {
        int ret = -1;
        // Both motions need the same count of one or two points; a one-point motion against a
        // two-point motion gives -1.
        if (1 == getPointCount() && 1 == motionF.getPointCount())
        {
            ret = getMoveDirection(motionF, sensi);
        }
        else if (2 == getPointCount() && 2 == motionF.getPointCount())
        {
            ret = getZoomDirection(motionF, sensi);
        }
        return ret;
    }

    public RPointF getPoint(int index)
    {
        return _points[index];
    }

    // Specifies a Object that defines a coordinates
    public void setPoint(double x, double y)
    {
        // Replaces the whole array, so any earlier second point is dropped.
        _points = new RPointF[1];
        _points[0] = new RPointF(x, y);
    }

    // Specifies a Object that defines two coordinates
    public void setLine(double x1, double y1, double x2, double y2)
    {
        _points = new RPointF[2];
        _points[0] = new RPointF(x1, y1);
        _points[1] = new RPointF(x2, y2);
    }

    public void readFromParcel(Parcel source)
    {
        // Reads the count first, then that many points, in the order writeToParcel writes them.
        int size = source.readInt();

        _points = new RPointF[size];
        for (int index = 0; index < size; index++)
        {
            RPointF point = new RPointF();
            point.readFromParcel(source);
            _points[index] = point;
        }
    }

    public void copyFrom(RMotionF motionF)
    {
        // Builds new points from the source's coordinates, so no point object is shared; a count
        // of 0 or above 2 changes nothing.
        if (1 == motionF.getPointCount())
        {
            setPoint(motionF.getPoint(0).getX(), motionF.getPoint(0).getY());
        }
        else if (2 == motionF.getPointCount())
        {
            setLine(motionF.getPoint(0).getX(), motionF.getPoint(0).getY(), motionF.getPoint(1).getX(), motionF.getPoint(1).getY());
        }
    }
    public int getPointCount() { return _points.length; }
    public void translate(double x, double y)
    {
        // Applies the same offset to every point; an empty motion is left unchanged.
        for (RPointF _point : _points)
        {
            _point.offset(x, y);
        }
    }

    public RMotionF copy()
    {
        return new RMotionF(this);
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.getDefault(), "[RMotionF](%s)", Arrays.toString(_points));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes the count before the points; readFromParcel depends on this order.
        dest.writeInt(_points.length);
        for (int i = 0; i < _points.length; i++)
        {
            _points[i].writeToParcel(dest, flags);
        }
    }
}
