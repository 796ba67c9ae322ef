/*
 * Holds one drawable item's type, size, color, draw mode, and vertex, texture and index arrays;
 * the constructor and reset share one path that zeroes the numbers and nulls the arrays.
 */
package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public class RFrameRenderObject {
	@JNIimplement
	public RFrameRenderObject() {
		reset();
	}
	
	public void reset() {
		_type = 0;
		_cy = 0;
		_cx = 0;
		_color = 0;
		_drawMode = 0;
		_vertices = null;
		_texture = null;
		_indices = null;
	}
	
	@Override
	public String toString() {
		// Width comes before height; for example, cx 640 and cy 480 with type 1 and mode 4 give
		// RFrameRenderObject: 640x480, 1: 4.
		return String.format(Locale.getDefault(), "%s: %dx%d, %d: %d",
			RFrameRenderObject.class.getSimpleName(), _cx, _cy, _type, _drawMode);
	}

	@JNIimplement
	private int _type;
	@JNIimplement
	private int _cy;
	@JNIimplement
	private int _cx;
	@JNIimplement
	private float[] _vertices;
	@JNIimplement
	private float[] _texture;
	@JNIimplement
	private int _drawMode;
	@JNIimplement
	private short[] _indices;
	@JNIimplement
	private int _color;
}
