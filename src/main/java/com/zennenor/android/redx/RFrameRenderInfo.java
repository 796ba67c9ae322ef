/*
 * Holds per-frame render data whose identity is its index: equals and hashCode both use _index
 * alone, so the two stay consistent, and a fresh instance has index -1.
 */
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
		// null and other types are false; only _index is compared.
		if (!(obj instanceof RFrameRenderInfo))
			return false;
		RFrameRenderInfo rhs = (RFrameRenderInfo)obj;

		return _index == rhs.getIndex();
	}
	
	@Override
	public int hashCode() {
		return _index;
	}
	
	@Override
	public String toString() {
		// Prints only the class name, not any field values.
		return String.format(Locale.getDefault(), "%s", RFrameRenderInfo.class.getSimpleName());
	}
	
	@JNIimplement
	private int _index = -1;
	@JNIimplement
	private RSize _originSize = null;
	@JNIimplement
	private int _attribute = -1;
}
