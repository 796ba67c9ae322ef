/*
 * Draws into a texture through its own framebuffer, then draws that texture over the viewport as a
 * textured quad. init compiles the shader program and forgets the framebuffer, texture and size,
 * so after a new context it must run before setSize. setSize creates the framebuffer and texture
 * names once and gives the texture storage at each new size. bindFramebuffer and unbindFramebuffer
 * switch drawing between the texture and the screen, and render samples the texture with an
 * optional transform.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Framebuffer whose colour buffer is a texture. Drawing between bindFramebuffer and
 * unbindFramebuffer lands in the texture, and render copies it onto the current surface. All calls
 * run on the GL thread.
 */
public class OffscreenRenderer {
    /**
     * Moves each corner by uMatrix and passes its texture coordinate through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n" +
            "attribute vec2 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n" +
            "  vTexCoord = aTexCoord;\n" +
            "}\n";

    /**
     * OpenGL ES 2.0 fragment shaders have no default float precision, so the precision line is
     * required; the colour is the sampled texel as it is.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTexCoord);\n" +
            "}\n";

    // x, y, u, v of a strip covering the viewport
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    /**
     * Direct and native-ordered because GL reads this client array outside the Java heap: 16
     * floats of 4 bytes give 64 bytes. put leaves the position at 16, which is why render sets it
     * before each pointer call.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    private final float[] identity = new float[16];

    /**
     * Zero means not created yet; bindFramebuffer treats framebuffer 0 as no size set.
     */
    private int program = 0;
    private int framebuffer = 0;
    private int texture = 0;
    private int width = 0;
    private int height = 0;

    public OffscreenRenderer() {
        Matrix.setIdentityM(identity, 0);
    }

    /**
     * For a new GL context: the old names went with the old context, so they are only forgotten.
     */
    public void init() {
        framebuffer = 0;
        texture = 0;
        width = 0;
        height = 0;
        program = GlUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setSize(int width, int height) {
        // Names are made only on the first call after init; later calls reuse them and replace
        // only the storage.
        if (framebuffer == 0) {
            int[] names = new int[1];
            GLES20.glGenFramebuffers(1, names, 0);
            framebuffer = names[0];
            GLES20.glGenTextures(1, names, 0);
            texture = names[0];
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Null data allocates storage of the new size with undefined contents, so a resize drops
        // what was drawn before.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Without mipmaps a mipmap min filter would leave the texture incomplete, and ES 2.0 also
        // needs clamp-to-edge wrapping for sizes that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        // Rebinding 0 leaves the screen as the target, so calling setSize never redirects later
        // drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * False while no size is set or the framebuffer is incomplete; the screen stays bound then.
     */
    public boolean bindFramebuffer() {
        if (framebuffer == 0) {
            return false;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        // A 0x0 size, for example, gives a zero-sized attachment, which makes the framebuffer
        // incomplete.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            unbindFramebuffer();
            return false;
        }
        return true;
    }

    public void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the texture over the viewport; a null matrix draws it as it is.
     */
    public void render(float[] matrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");

        // The stride is 16 bytes, one vertex of 4 floats; positions start at float 0 and texture
        // coordinates at float 2, which is byte 8.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);

        // With the identity matrix the ±1 corners fill the viewport exactly.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false,
                matrix != null ? matrix : identity, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Sampler 0 matches texture unit 0, made active above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);

        // Four vertices in a strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabled again so no other draw code finds these arrays still enabled and pointing at
        // this buffer.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }
}
