/*
 * Shows one PTZ hint image, picking the drawable from either an arrow direction or a
 * screen-control command and passing it to FadeImageView.showImage. A code with no table entry is
 * ignored and leaves the current image as it is. clear hides the hint again.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.FadeImageView;

public class PtzIconView extends FadeImageView {
    private static final String TAG = PtzIconView.class.getSimpleName();

    public PtzIconView(Context context) {
        super(context);
    }

    /**
     * Uses the same table as PtzButtonLayout.getIconRes, so direction 2 shows the same icon as the
     * right-middle button.
     */
    public void showArrow(int direction, boolean animated) {
        int resId = 0;

        switch (direction) {
            case 0:
                resId = R.drawable.live_p_ptz_arrow_upc;
                break;
            case 1:
                resId = R.drawable.live_p_ptz_arrow_upr;
                break;
            case 2:
                resId = R.drawable.live_p_ptz_arrow_cr;
                break;
            case 3:
                resId = R.drawable.live_p_ptz_arrow_downr;
                break;
            case 4:
                resId = R.drawable.live_p_ptz_arrow_downc;
                break;
            case 5:
                resId = R.drawable.live_p_ptz_arrow_downl;
                break;
            case 6:
                resId = R.drawable.live_p_ptz_arrow_cl;
                break;
            case 7:
                resId = R.drawable.live_p_ptz_arrow_upl;
                break;
        }

        // resId stays 0 for any direction outside 0 to 7. 0 is never a valid Android resource id,
        // so it works as the no-match marker.
        if (resId != 0) {
            super.showImage(resId, animated);
        }
    }

    /**
     * Accepts 10 to 15 and 20 and shows nothing for any other command. Codes 10 and 11 are what
     * PtzTouchListener.toPtzCode produces for detector directions 9 and 8.
     */
    public void showScreenControl(int command, boolean animated) {
        int resId = 0;

        switch (command) {
            case 10:
                resId = R.drawable.live_p_ptz_screen_zoom_out;
                break;
            case 11:
                resId = R.drawable.live_p_ptz_screen_zoom_in;
                break;
            case 12:
                resId = R.drawable.live_p_ptz_screen_focus_in;
                break;
            case 13:
                resId = R.drawable.live_p_ptz_screen_focus_out;
                break;
            case 14:
                resId = R.drawable.live_p_ptz_screen_iris_out;
                break;
            case 15:
                resId = R.drawable.live_p_ptz_screen_iris_in;
                break;
            case 20:
                resId = R.drawable.live_p_ptz_screen_autofocus;
                break;
        }

        if (resId != 0) {
            super.showImage(resId, animated);
        }
    }

    /**
     * Hides the hint once a held action stops. Posted like showImage, so it lands after any
     * image still queued.
     */
    public void clear() {
        post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the view's layout space, so hiding the hint
                // does not shift the layout.
                clearAnimation();
                setVisibility(INVISIBLE);
            }
        });
    }
}
