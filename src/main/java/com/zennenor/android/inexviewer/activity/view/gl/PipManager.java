/*
 * Keeps one shared PipView and the list of camera ids last attached to it. It turns each camera id
 * into a position in that list before passing show, hide and rectangle updates to the view.
 * createView must run first and attachTo must follow with a camera list. Until then pipView is
 * null or cameraIds is empty, and every method that forwards to the view returns without effect.
 * sendPtzCommand does not use the view; it reads the dewarp state from the renderer wrapper's info
 * cache.
 */
package com.zennenor.android.inexviewer.activity.view.gl;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zennenor.android.inexviewer.activity.ptz.PtzCallback;
import com.zennenor.android.inexviewer.activity.bitmapcache.CameraViewManager;
import com.zennenor.android.inexviewer.redx.RRendererWrapper;
import com.zennenor.android.redx.RMotionCommand;

import java.util.ArrayList;

public class PipManager {
    private static final String TAG = PipManager.class.getSimpleName();

    /**
     * The single view shared by all the static calls; each createView call replaces it.
     */
    private static PipView pipView = null;
    /**
     * Camera ids in attach order, so an id's index here is the position PipView expects; it is
     * refilled only when a view existed at attachTo time.
     */
    private static ArrayList<Integer> cameraIds = new ArrayList<Integer>();

    /**
     * Returns the PTZ functions 3 (pan-tilt and zoom) when the camera is dewarped, even if the
     * delegate is null and no command is sent; otherwise 0.
     */
    public static int sendPtzCommand(int cameraId, boolean start, PtzCallback delegate) {
        boolean dewarpEnabled = RRendererWrapper.getInstance().getInfoCache().isDewarpEnabled(cameraId);
        int functions = 0;

        if (dewarpEnabled) {
            RMotionCommand cmd = start ? RMotionCommand.startMotion() : RMotionCommand.stopMotion();
            if (delegate != null) {
                delegate.sendMotion(cmd);
            } else {
                Log.i(TAG, "ptz delegate is null");
            }
            functions = 3;
        }

        return functions;
    }

    public static void reset () {
    }

    public static void showCamera(int camera) {
        // indexOf boxes the int and compares by value; an id that was never attached gives -1 and
        // the call is dropped.
        int position = cameraIds.indexOf(camera);
        if (pipView == null || position == -1) {
            return;
        }

        pipView.showCamera(position);
    }

    public static void updateRect(int camera, RectF src, RectF dst) {
        // Here the argument is a slot, which is mapped to a camera id first; a null id matches
        // nothing and also gives -1.
        Integer cameraIdObject = CameraViewManager.getInstance().getCameraForSlot(camera);
        int position = cameraIds.indexOf(cameraIdObject);
        if (pipView == null || position == -1) {
            return;
        }

        pipView.updateRect(position, src, dst);
    }

    public static void createView(Context context, int color) {
        PipView view = new PipView(context, color);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        // Turns PiP on globally; the camera -1 passed by setEnabled normally has no position, so
        // nothing is hidden.
        setEnabled(true);
        pipView = view;
    }

    public static void attachTo(FrameLayout parent, int [] cameraList) {
        // The list is cleared even when there is no view, so attaching before createView leaves
        // every camera unknown.
        cameraIds.clear();
        if (pipView != null) {
            pipView.attachTo(parent, cameraList);
            for (int i=0; i<cameraList.length; i++) {
                cameraIds.add(cameraList[i]);
            }
        }
    }

    public static void setEnabled (boolean enabled) {
        setEnabledForCamera(enabled, -1);
    }

    public static void setEnabledForCamera (boolean enabled, int camera) {
        // The global PiP flag is set before the lookup, whether or not the camera is known.
        PipView.setPiPEnable(enabled);

        int position = cameraIds.indexOf(camera);
        if (pipView == null || position == -1) {
            return;
        }

        pipView.hideCamera(position);
    }

    public static void hideCamera(int camera) {
        int position = cameraIds.indexOf(camera);
        if (pipView == null || position == -1) {
            return;
        }

        pipView.hideCamera(position);
    }
}
