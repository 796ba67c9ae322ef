package com.zennenor.android.redx;

import com.zennenor.android.redx.annotation.JNIimplement;

import java.util.Locale;

@JNIimplement
public class RFrameRenderInfo {
	@JNIimplement
	public RFrameRenderInfo() {}
	
	public int getIndex() {
		return _index;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Non-RFrameRenderInfo arguments throw ClassCastException and null throws
		// NullPointerException; only _index is compared.
		RFrameRenderInfo rhs = (RFrameRenderInfo)obj;

		return _index == rhs.getIndex();
	}
	
	@Override
	public String toString() {
		// Prints only the class name, never the field values.
		return String.format(Locale.getDefault(), "%s", RFrameRenderInfo.class.getSimpleName());
	}
	
	@JNIimplement
	private int _index = -1;
	@JNIimplement
	private RSize _originSize = null;
	@JNIimplement
	private int _attribute = -1;
}
