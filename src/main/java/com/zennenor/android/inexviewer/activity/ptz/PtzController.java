/*
 * Builds the PTZ toolbar from nine ToolbarButtons with view ids 77001 to 77009. Each button is
 * configured by createParams and laid out by the Toolbar base using createConfig. These ids are
 * the contract with other code. setAvailablePtzFunction shows or hides buttons by id from camera
 * capability flags. PtzLayout forwards its arrow and preset clicks to 77001 and 77002 through
 * getButton. Zoom, iris and focus come as pairs that share a group id and accept long presses.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.activity.toolbar.ViewAnimator;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RCameraStatus;

import java.util.ArrayList;
import java.util.List;

public class PtzController extends Toolbar {

    /**
     * Builds the standard button list and config; the three-argument form lets callers supply
     * their own.
     */
    public PtzController(Context context) {
        this(context, createButtons(context), createConfig(context));
    }

    public PtzController(Context context,
            List<ToolbarButton> buttonList, Config config) {
        super(context, buttonList, config);

        // The submenu background is applied only on standard screens; on other screens this class
        // sets no background.
        if (AppEnv.ScreenFactory.isStandardScreen()) {
            setBackgroundResource(R.drawable.live_p_submenubback);
        }
    }

    /**
     * Only 77001 is checkable. 77002 and 77009 are plain taps, and 77003 to 77008 are
     * long-pressable pairs in groups 2, 3 and 4. An id outside 77001 to 77009 keeps the
     * ButtonParams defaults apart from viewId and width.
     */
    protected static ToolbarButton.ButtonParams createParams(Context context, int viewId) {
        ToolbarButton.ButtonParams params = new ToolbarButton.ButtonParams();
        params.viewId = viewId;

        switch (viewId) {
            case 77001:
                params.groupId = 0;
                params.flags.checkable = true;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_8arrow;
                break;

            case 77002:
                params.groupId = 1;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_preset;
                break;

            case 77003:
                params.groupId = 2;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_zoom_in;
                break;

            case 77004:
                params.groupId = 2;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_zoom_out;
                break;

            case 77005:
                params.groupId = 3;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_iris_close;
                break;

            case 77006:
                params.groupId = 3;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_iris_open;
                break;

            case 77007:
                params.groupId = 4;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_focus_near;
                break;

            case 77008:
                params.groupId = 4;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.flags.longPressable = true;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_focus_far;
                break;

            case 77009:
                params.groupId = 5;
                params.flags.checkable = false;
                params.flags.toggleable = false;
                params.flags.showLabel = false;
                params.iconStyle.resourceId = R.drawable.live_p_ptz_autofocus;
                break;
        }

        // Set after the switch, so every id, known or not, gets the 64 dp width.
        params.width = DisplayUtil.dpToPixelsByDensity(context, 64.0f);

        return params;
    }

    private static List<ToolbarButton> createButtons(Context context) {
        List<ToolbarButton> buttons = new ArrayList<ToolbarButton>();

        // The bounds are inclusive, giving nine buttons in id order.
        for (int viewId = 77001; viewId <= 77009; viewId++) {
            ToolbarButton button = new ToolbarButton(context,
                    createParams(context, viewId));

            // Keeps each button from measuring narrower than the same 64 dp used for params.width.
            button.setMinimumWidth(DisplayUtil.dpToPixelsByDensity(context, 64.0f));
            buttons.add(button);
        }

        return buttons;
    }

    /**
     * Uses 10 dp margins left and right and none top and bottom. The toolbar is 48 dp tall and as
     * wide as its content.
     */
    private static Config createConfig(Context context) {
        Config config = new Config();
        config.margins.left = DisplayUtil.dpToPixelsByDensity(context, 10.0f);
        config.margins.top = 0;
        config.margins.right = DisplayUtil.dpToPixelsByDensity(context, 10.0f);
        config.margins.bottom = 0;

        config.layoutMode = Config.LayoutMode.LINEAR_OVER_SCROLLABLE;
        config.size.x = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.size.y = DisplayUtil.dpToPixelsByDensity(context, 48.0f);

        return config;
    }

    /**
     * Unlike PtzButtonLayout, the running animation is cleared only when the visibility actually
     * changes, so a repeat call leaves an ongoing fade alone. The fade runs from alpha 0 to 1 when
     * showing and 1 to 0 when hiding.
     */
    public void setVisibleAnimated(boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        if (visibility != getVisibility()) {
            clearAnimation();

            setVisibility(visibility);

            if (animate) {
                ViewAnimator.playFadeSlide(
                        this, visible ? 0.0f : 1.0f, visible ? 1.0f : 0.0f,
                        0.0f, 0.0f, 0.0f, 0.0f);
            }
        }
    }

    /**
     * Each capability flag controls every button of its function: pan-tilt 77001, preset 77002,
     * zoom 77003 and 77004, iris 77005 and 77006, focus 77007 and 77008, autofocus 77009. For
     * example, a status with only the zoom and focus flags leaves four buttons visible and the
     * other five gone.
     */
    public void setAvailablePtzFunction(int status) {
        int arrowVisibility = RCameraStatus.StatusFlags.hasPanTilt(status) ? View.VISIBLE : View.GONE;
        int presetVisibility = RCameraStatus.StatusFlags.hasPreset(status) ? View.VISIBLE : View.GONE;
        int zoomVisibility = RCameraStatus.StatusFlags.hasZoom(status) ? View.VISIBLE : View.GONE;
        int focusVisibility = RCameraStatus.StatusFlags.hasFocus(status) ? View.VISIBLE : View.GONE;
        int irisVisibility = RCameraStatus.StatusFlags.hasIris(status) ? View.VISIBLE : View.GONE;
        int autoFocusVisibility = RCameraStatus.StatusFlags.hasAutoFocus(status) ? View.VISIBLE : View.GONE;

        setVisibilityById(77001, arrowVisibility);
        setVisibilityById(77002, presetVisibility);

        setVisibilityById(77003, zoomVisibility);
        setVisibilityById(77004, zoomVisibility);

        setVisibilityById(77007, focusVisibility);
        setVisibilityById(77008, focusVisibility);

        setVisibilityById(77005, irisVisibility);
        setVisibilityById(77006, irisVisibility);

        setVisibilityById(77009, autoFocusVisibility);
    }
}
