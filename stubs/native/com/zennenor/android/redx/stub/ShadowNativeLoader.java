// Stand-in for loading the native library iNEX_jni (NativeLoader): nothing is loaded, the shadows
// in this package take the library's place.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.NativeLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLoader.class)
public class ShadowNativeLoader {
	@Implementation
	protected static void ensureLoaded() {
	}
}
