/*
 * Contract for any object that can hand out an Android Handler.
 */
package com.zennenor.android.inexviewer.activity;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();
}
