/*
 * Static helpers for GLES 2.0 setup: a colour converter for clear colours, and a program builder
 * that compiles a vertex and a fragment shader and links them.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

public final class GlUtils {
    private static final String TAG = GlUtils.class.getSimpleName();

    public static final class ColorUtils {
        /**
         * An ARGB colour as {r, g, b} from 0 to 1, as glClearColor takes it.
         */
        public static float[] toRgb(int color) {
            // Alpha is dropped. For example, 0xFF808080 gives 128/255, about 0.502, for each
            // channel.
            return new float[] { Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f };
        }
    }

    /**
     * Needs a current GL context on the calling thread, such as inside a renderer callback.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);

        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link is only logged, and the program handle is returned in both cases.
        if (linked[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    /**
     * Compile status is not read here; a shader that failed to compile shows up as a failed link
     * in createProgram.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
