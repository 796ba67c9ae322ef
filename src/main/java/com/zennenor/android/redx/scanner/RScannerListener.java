/*
 * An empty listener type kept under this name for JNI.
 */
package com.zennenor.android.redx.scanner;

import com.zennenor.android.redx.annotation.JNIimplement;

@JNIimplement
public interface RScannerListener {
}
