/*
 * Draws the picture-in-picture surface on the GL thread. Calls from the view side queue Runnable
 * tasks while holding the pendingTasks lock, and each drawFrame drains that queue while the
 * offscreen framebuffer is bound. This way channel toggles and camera-list changes reach the
 * shared renderer wrapper on the GL thread. When the surface size changes, resize resizes the
 * framebuffer, gives the wrapper the new display rectangle and clears the framebuffer to the
 * configured color. reset re-initializes the framebuffer when a surface is created. Viewport
 * rectangle updates skip the queue and go straight to the wrapper.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.zennenor.android.inexviewer.redx.RRendererWrapper;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PipRenderer implements GlSurfaceBase.FrameRenderer {
    private static final String TAG = PipRenderer.class.getSimpleName();

    /**
     * Capture request read once by drawFrame; -1 means none.
     */
    private int pendingCapture = -1;
    /**
     * RGB parts of the color int given to the constructor; alpha is always 1 when clearing.
     */
    private float [] clearColor = null;
    private OffscreenRenderer frameBuffer = new OffscreenRenderer();
    /**
     * Copy of the last camera list, used to bound toggle indices; null until setCameraList runs.
     */
    private int [] cameraIds = null;
    /**
     * Shared between the UI thread and the GL thread; every access locks on the list itself.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
    /**
     * Last applied size; reset zeroes it so the next resize always rebuilds.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    public PipRenderer (int color) {
        clearColor = GlUtils.ColorUtils.toRgb(color);

        RRendererWrapper.getInstance().start();
    }

    public void reset() {
        // Runs when a surface is created. Zeroing the stored size makes the following
        // onSurfaceChanged resize and clear the framebuffer even if the size is the same.
        frameBuffer.init();
        viewWidth = 0;
        viewHeight = 0;
    }

    public void queueShow (int camera) {
        synchronized (pendingTasks) {
            if ((camera < 0) && (camera >= cameraIds.length)) {
                return;
            }
            PendingToggle cmd = new PendingToggle (camera, true);
            // Equality looks only at the index, so any queued show or hide for this index is
            // replaced by this show at the end. For example, [hide 2, show 5] becomes [show 5,
            // show 2] after queueShow(2).
            if (pendingTasks.contains(cmd)) {
                pendingTasks.remove(cmd);
            }
            pendingTasks.add(cmd);
        }
    }

    public void resize(int width, int height) {
        // Unchanged sizes are skipped, so repeated surface-change calls don't resize and clear the
        // framebuffer again.
        if ((width != viewWidth) || (height != viewHeight)) {
            frameBuffer.setSize(width, height);

            RectF displayRect = new RectF(0, 0, width, height);
            RRendererWrapper.getInstance().setDisplayRect(displayRect);

            GLES20.glViewport (0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());

            float [] proj = new float[16];
            float [] view = new float[16];
            float [] viewProjectionMatrix = new float[16];
            Matrix.orthoM(proj, 0, 0f, displayRect.width(), displayRect.height(), 0, 0, 50);
            Matrix.setLookAtM(view, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
            Matrix.multiplyMM(viewProjectionMatrix, 0, proj, 0, view, 0);


            // Fills the newly sized framebuffer with the background color so it starts with no
            // leftover contents.
            frameBuffer.bindFramebuffer();
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            frameBuffer.unbindFramebuffer();

            viewWidth = width;
            viewHeight = height;
        }
    }

    public void updateRect (int i, RectF src, RectF dst) {
        RRendererWrapper.getInstance().setViewports(i, src, dst);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        reset();
    }

    public void setCameraList (int [] cameras) {
        synchronized (pendingTasks) {
            // Queued toggles refer to positions in the old list, so they are dropped, and the new
            // list is applied first on the next frame.
            pendingTasks.clear();
            pendingTasks.add(new PendingCameraList(cameras));
        }
        // A copy, so later changes to the caller's array don't shift the bounds used by queueShow
        // and queueHide.
        cameraIds = Arrays.copyOf(cameras, cameras.length);
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        return drawFrame();
    }

    public void queueHide(int camera) {
        synchronized (pendingTasks) {
            if ((camera < 0) && (camera >= cameraIds.length)) {
                return;
            }
            PendingToggle cmd = new PendingToggle (camera, false);
            // Unlike queueShow, an entry already queued for this index, show or hide, stays as it
            // is and this hide is dropped. For example, [show 2] stays [show 2] after
            // queueHide(2).
            if (!pendingTasks.contains(cmd)) {
                pendingTasks.add(cmd);
            }
        }
    }

    public boolean drawFrame() {
        // Clears the surface itself before the offscreen work.
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // If the bind fails, queued tasks are left untouched and run on a later successful frame.
        if (!frameBuffer.bindFramebuffer()) {
            Log.e(TAG, "framebuffer bind failed");
            return true;
        }

        ArrayList<Runnable> commands;
        synchronized (pendingTasks) {
            // The queue is copied and emptied under the lock but run outside it, so UI-thread
            // queue calls never wait on wrapper work.
            commands = new ArrayList<Runnable>(pendingTasks);
            pendingTasks.clear();
        }
        if (commands != null) {
            for (Runnable cmd : commands) {
                cmd.run();
            }
        }

        frameBuffer.unbindFramebuffer();
        frameBuffer.render(null);

        // 153 captures the screen and values below 32 capture that camera; others are dropped.
        // pendingCapture is never set in this class.
        if (pendingCapture != -1) {
            if (pendingCapture == 153) {
                RRendererWrapper.getInstance().capture();
            } else if (pendingCapture < 32) {
                RRendererWrapper.getInstance().captureCamera(pendingCapture);
            }
            pendingCapture = -1;
            GLES20.glViewport (0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        }
        return true;
    }

    /**
     * A queued show or hide for one list position, applied to the wrapper's channel on the GL
     * thread.
     */
    class PendingToggle implements Runnable {
        private int index;
        private boolean show;

        public PendingToggle (int index, boolean show) {
            this.index = index;
            this.show = show;
        }

        @Override
        public boolean equals(Object o) {
            // The show flag is ignored, so contains and remove find a queued toggle for the same
            // index whatever its direction.
            return o.getClass() == PendingToggle.class && this.index == ((PendingToggle)o).index;
        }

        @Override
        public void run() {
            RRendererWrapper.getInstance().setChannelEnabled(index, show);
        }

        @Override
        public String toString () {
            return "[" + index + ", " + show + "]";
        }
    }

    /**
     * A queued camera list. The array is copied on construction, so later changes to the caller's
     * array don't reach the wrapper.
     */
    class PendingCameraList implements Runnable {
        private int [] cameraIds = null;

        public PendingCameraList(int [] cameras) {
            cameraIds = Arrays.copyOf(cameras, cameras.length);
        }

        @Override
        public void run() {
            RRendererWrapper.getInstance().setCameraList(cameraIds);
        }
    }
}
