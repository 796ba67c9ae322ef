// Stand-in for the native side of RRenderer (library iNEX_jni): the GL renderer is not rebuilt,
// so beyond a handle its calls do nothing.
package com.zennenor.android.redx.stub;

import com.zennenor.android.redx.renderer.RRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RRenderer.class)
public class ShadowRRenderer {
	@Implementation
	protected long create() {
		return Recorder.open();
	}
}
