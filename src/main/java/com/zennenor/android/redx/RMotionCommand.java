package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

/**
 * A motion command for one camera: a touch motion from one RMotionF to another (dewarp view or PTZ
 * by gesture), or a plain stop, reset, or start/stop of motion control. Native code reads the
 * fields and scales the motion by the screen size.
 */
@JNIimplement
public final class RMotionCommand
{
    /**
     * These values index the name array in toString, so they must stay contiguous from 0 in this
     * order.
     */
    private static final int TYPE_MOVE = 0;
    private static final int TYPE_STOP = 1;
    private static final int TYPE_RESET = 2;
    private static final int TYPE_START_MOTION = 3;
    private static final int TYPE_STOP_MOTION = 4;

    @JNIimplement
    private int _type = TYPE_MOVE;
    /**
     * Both motions exist from construction, so copyFrom always has a target and the fields are
     * never null.
     */
    @JNIimplement
    private RMotionF _source = new RMotionF();
    @JNIimplement
    private RMotionF _target = new RMotionF();
    @JNIimplement
    private int _screenWidth = 0;
    @JNIimplement
    private int _screenHeight = 0;

    private RMotionCommand(int type)
    {
        _type = type;
    }

    /**
     * Both motions are copied, so later changes to the samples do not change the command.
     */
    public static RMotionCommand create(RMotionF source, RMotionF target)
    {
        RMotionCommand command = new RMotionCommand(TYPE_MOVE);
        command._source.copyFrom(source);
        command._target.copyFrom(target);
        return command;
    }

    public static RMotionCommand createStop()
    {
        return new RMotionCommand(TYPE_STOP);
    }

    public static RMotionCommand createReset()
    {
        return new RMotionCommand(TYPE_RESET);
    }

    public static RMotionCommand startMotion()
    {
        return new RMotionCommand(TYPE_START_MOTION);
    }

    public static RMotionCommand stopMotion()
    {
        return new RMotionCommand(TYPE_STOP_MOTION);
    }

    public void setScreenSize(int width, int height)
    {
        _screenWidth = width;
        _screenHeight = height;
    }

    /**
     * A move shows the first point's shift as a share of the screen and, for two points, the
     * change of their distance as a scale; 0 and 1 where a size or a point is missing.
     */
    @Override
    public String toString()
    {
        if (_type != TYPE_MOVE)
        {
            // The array is indexed by _type, so "move" at 0 is never reached here.
            return new String[]{"move", "stop", "reset", "start motion", "stop motion"}[_type];
        }
        // Both motions must have the same, nonzero number of points before point 0 is compared.
        boolean points = _source.getPointCount() > 0 && _source.getPointCount() == _target.getPointCount();
        // For example, x going from 100 to 340 on a 1200 px wide screen gives dx=0.200.
        double dx = points && _screenWidth > 0 ? _source.getPoint(0).getDeltaX(_target.getPoint(0)) / _screenWidth : 0;
        double dy = points && _screenHeight > 0 ? _source.getPoint(0).getDeltaY(_target.getPoint(0)) / _screenHeight : 0;
        // For example, a two-point length going from 200 to 300 gives scale=1.50.
        double scale = _source.getLength() > 0 ? _target.getLength() / _source.getLength() : 1;
        // Locale.US keeps a dot as the decimal separator in logs on any device.
        return String.format(Locale.US, "move dx=%.3f dy=%.3f scale=%.2f on %dx%d", dx, dy, scale, _screenWidth, _screenHeight);
    }
}
