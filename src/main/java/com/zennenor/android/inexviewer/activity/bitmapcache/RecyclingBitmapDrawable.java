package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that recycles its bitmap once it has been displayed and is neither displayed nor cached any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    static final String logTag = RecyclingBitmapDrawable.class.getSimpleName();
    /**
     * A bitmap is recycled only when both counts are at or below zero and it has been shown at
     * least once.
     */
    private int		cacheRefs			= 0;
    private int		displayRefs		    = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Notify the drawable that the displayed state has changed. Internally a count is kept so that the drawable knows when it's no longer being displayed.
     *
     * @param isDisplayed Whether or not the drawable is currently displayed.
     */
    public void setDisplaying(boolean isDisplayed) {
        // Counts change under the lock; the recycle check takes the lock again on its own, so
        // another thread may change a count between the two.
        synchronized (this) {
            if (isDisplayed) {
                displayRefs++;
                hasBeenDisplayed = true;
            } else {
                // Unbalanced false calls can drive the count negative; the <= 0 test still treats
                // that as unused.
                displayRefs--;
            }
        }
        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    /**
     * Notify the drawable that the cache state has changed.
     *
     * @param isCached Whether or not the drawable is currently present in the memory cache.
     */
    public void setCaching(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheRefs++;
            } else {
                cacheRefs--;
            }
        }
        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    /**
     * Recycles the bitmap when it has been displayed and is no longer displayed or cached.
     */
    private synchronized void recycleIfUnused() {
        // hasBeenDisplayed keeps a freshly cached bitmap that was never shown from being recycled
        // before first use.
        if (cacheRefs <= 0 && displayRefs <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
