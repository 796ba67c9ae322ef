/*
 * A GL surface that shows the picture-in-picture frames drawn by PipRenderer and renders only on
 * request. It keeps its own copy of the attached camera list to bound position arguments. Each
 * show, hide or rectangle change is passed to the renderer and then requestRender is called, so
 * the next frame applies it. attachTo moves the view into a new parent at index 0 and sends the
 * camera list again when the list or the parent changes. A change of orientation zeroes every
 * viewport rectangle and empties the list on the shared wrapper.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.zennenor.android.inexviewer.redx.RRendererWrapper;

import java.util.Arrays;

/**
 * Picture-in-picture GL surface. Indices passed to showCamera, hideCamera and updateRect are
 * positions in the list given to attachTo, not camera ids.
 */
@SuppressLint("UseSparseArrays")
public class PipView extends GlSurfaceBase {
    private static final String TAG = PipView.class.getSimpleName();

    private PipRenderer renderer = null;
    private int width = 0;
    private int height = 0;
    /**
     * Positions are checked against this array's length; it is empty until attachTo, so every
     * position is rejected before then.
     */
    private int[] cameraIds = new int[0];
    /**
     * Last seen configuration orientation, starting at 0; a different value sets off the rectangle
     * and list reset.
     */
    private int orientation = 0;

    public PipView(Context context, int color) {
        super(context);

        setEGLContextClientVersion(2);

        renderer = new PipRenderer (color);
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);

        setFocusableInTouchMode(false);
        setFocusable(false);
        setLongClickable(false);
        setClickable(true);

        RRendererWrapper.getInstance().start();
    }

    private void resetCameraList () {
        // The empty list goes to the wrapper only when a list is held, so repeated orientation
        // changes don't send it again.
        if (cameraIds.length != 0) {
            cameraIds = new int[0];
            RRendererWrapper.getInstance().setCameraList(cameraIds);
        }
    }

    private void updateRects () {
        for (int i=0; i<cameraIds.length; i++) {
            // Zero-sized source and destination rectangles shrink each position's viewport to
            // nothing until new rectangles arrive.
            renderer.updateRect(i, new RectF(0, 0, 0, 0), new RectF(0, 0, 0, 0));
        }
    }

    private void setCameraList(int [] list) {
        renderer.setCameraList(list);
        requestRender();
    }

    public static void setPiPEnable(boolean enable) {
        RRendererWrapper.getInstance().setPiPEnabled(enable);
    }

    public void showCamera (int id) {
        if ((id < 0) || (id >= cameraIds.length)) {
            return ;
        }

        renderer.queueShow(id);
        requestRender();
    }

    public void updateRect(int camera, RectF src, RectF dst) {
        if ((camera < 0) || (camera >= cameraIds.length)) {
            return;
        }

        renderer.updateRect(camera, src, dst);
        // After its rectangle changes, the camera is queued hidden; a later showCamera makes it
        // visible again.
        hideCamera(camera);
    }

    public void attachTo (FrameLayout parent, int [] cameraList) {
        // The parent must be a FrameLayout or null, or the cast fails.
        FrameLayout oldParent = (FrameLayout)getParent();
        if (oldParent != parent) {
            if (oldParent != null) {
                oldParent.removeView(this);
            }
            if (parent != null) {
                // Index 0 puts the surface beneath the parent's other children.
                parent.addView(this, 0);
            }
        }

        // A null list only moves the view; the stored list and the renderer's queue are left as
        // they are.
        if (cameraList == null) {
            return;
        }

        // A change of parent also sends the list again, even an equal one. For example, [1, 2]
        // moved from one parent to another is queued again.
        if (!Arrays.equals(cameraIds, cameraList) || oldParent != parent) {
            setCameraList(cameraList);
            cameraIds = Arrays.copyOf(cameraList, cameraList.length);
        }
    }

    public void hideCamera (int camera) {
        if ((camera < 0) || (camera >= cameraIds.length)) {
            return;
        }

        renderer.queueHide(camera);
        requestRender();
    }

    @Override
    protected void onAttachedToWindow () {
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            updateRects();
            resetCameraList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        RRendererWrapper.getInstance().start();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When width and height are both nonzero they fix the measured size; otherwise the
        // parent's measure specs apply as usual.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
