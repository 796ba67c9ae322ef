/*
 * Adapts a FrameRenderer to GLSurfaceView's own Renderer, so callers supply one object for surface
 * creation, resize and drawing.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView driven by a FrameRenderer, whose onDrawFrame reports whether the frame was drawn.
 */
public class GlSurfaceBase extends GLSurfaceView {

    public interface FrameRenderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);
        void onSurfaceChanged(GL10 gl, int width, int height);
        boolean onDrawFrame(GL10 gl);
    }

    public GlSurfaceBase(Context context) {
        super(context);
    }

    /**
     * GLSurfaceView accepts a renderer only once, so this must be called once, before the view is
     * attached. All three callbacks then run on the view's render thread.
     */
    public void setRenderer(final FrameRenderer renderer) {
        super.setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Renderer.onDrawFrame returns void, so the drawn-or-not result is not passed on.
                renderer.onDrawFrame(gl);
            }
        });
    }
}
