/*
 * Holds an integer width and height, with copying, value equality and a text form such as 640x480.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

/**
 * A class allows to specify an integer width and height.
 */
@JNIimplement
public final class RSize
{
    private static final String TAG = RSize.class.getSimpleName();

    @JNIimplement
    private int _width = 0;
    @JNIimplement
    private int _height = 0;

    @JNIimplement
    public RSize()
    {
        // Empty constructor for creating an instance from Native inside JNI
    }

    public RSize(int width, int height)
    {
        _width = width;
        _height = height;
    }

    public RSize copy()
    {
        return new RSize(_width, _height);
    }

    public void copyFrom(RSize size)
    {
        // Reads the argument's fields directly, so a null argument throws NullPointerException.
        this._width = size._width;
        this._height = size._height;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RSize))
        {
            return false;
        }
        // Object.equals is identity: the same instance is equal at once, and any other RSize is
        // compared by width and height.
        if (!super.equals(o))
        {
            return _width == ((RSize) o)._width && _height == ((RSize) o)._height;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Stays consistent with equals because it uses only width and height; 1920x1080 gives
        // 31*1920+1080 = 60600.
        return 31 * _width + _height;
    }

    @Override
    public String toString()
    {
        return _width + "x" + _height;
    }
}
