package com.zennenor.android.inexviewer;

/**
 * Build constants, as the Android build would generate them; this tree is built as a release.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
