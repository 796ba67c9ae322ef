package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.zennenor.android.inexviewer.util.DeviceUtils;

/**
 * It will release the Bitmap. It will automatically notify the Bitmap when it is removed from the display. This is to be used in place of a normal ImageView.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    /**
     * @param drawable the drawable whose displayed state changed
     * @param isDisplayed whether the drawable is now displayed
     */
    private static void updateRecyclingState(Drawable drawable, boolean isDisplayed) {
        // Walks layer drawables recursively so recycling bitmaps nested inside layers also get
        // counted.
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setDisplaying(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                updateRecyclingState(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the drawable on detach drops this view's display count so the bitmap can be
        // recycled once it is also out of the cache.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable newDrawable) {
        // 기존 Bitamp 을 View 로 부터 해제 하기 위함.
        final Drawable previousDrawable = getDrawable();

        // The new drawable is counted as displayed before the old one is released, so when both
        // are the same drawable its count never drops to zero in between.
        super.setImageDrawable(newDrawable);

        updateRecyclingState(newDrawable, true);
        updateRecyclingState(previousDrawable, false);

        // The explicit invalidate runs only on the SDK range DeviceUtils reports as Honeycomb MR.
        if (DeviceUtils.SdkVersion.isHoneycomb()) {
            invalidate();
        }
    }

}
