package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.model.DeviceInfo;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.Arrays;

/**
 * Keeps one VideoPaneView per slot and the bitmaps shown in them. Slot n shows the n-th
 * registered camera in every page type, so page p of a type covers the pageStride slots from
 * p * pageStride on.
 */
public final class CameraViewManager {
    /**
     * A single manager is shared by every screen; init must run before any other call.
     */
    private static final CameraViewManager instance = new CameraViewManager();

    private Context context = null;
    private MultiSizeBitmapCache bitmapCache = null;
    private PaneList panes = null;
    private int slotCount = 0;
    private int[] cameraIds = new int[0];
    private String[] titles = new String[0];
    // true keeps the video's own aspect ratio in the pane, false fills the pane
    private boolean keepAspect = true;

    public static CameraViewManager getInstance() {
        return instance;
    }

    private CameraViewManager() {
    }

    public void init(Context context) {
        this.context = context;
        // The pane list starts empty until registerCameras sizes it.
        this.panes = PaneList.create(context, 0);
        // A slot whose large bitmap was taken by another slot falls back to its small one.
        this.bitmapCache = MultiSizeBitmapCache.create(new MultiSizeBitmapCache.EvictionListener() {
            @Override
            public void onEvicted(int slot, BitmapDrawable evicted) {
                panes.getPane(slot).setImage(evicted);
            }
        });
    }

    /**
     * Builds panes for as many slots as the page type reaching furthest needs; 10 cameras in 3x3
     * take two pages, so 18 slots.
     */
    public synchronized void registerCameras(int[] cameraIds) {
        // The ids are copied, so later changes to the caller's array do not move cameras between
        // slots.
        this.cameraIds = Arrays.copyOf(cameraIds, cameraIds.length);
        this.titles = new String[cameraIds.length];
        for (int i = 0; i < cameraIds.length; i++) {
            DeviceInfo device = DeviceInfoRegistry.getInstance().get(cameraIds[i]);
            // A camera with no device entry gets an empty title.
            titles[i] = (device != null) ? device.getName() : "";
        }

        slotCount = 0;
        for (int pageType = 0; pageType < 4; pageType++) {
            // Take the largest of pageCount times stride over the four page types; the slots past
            // the last camera stay empty.
            slotCount = Math.max(slotCount, PageSizes.getPageCount(pageType, cameraIds.length) * stride(pageType));
        }
        // The pane list is rebuilt from scratch, and the bitmap cache is cleared because its
        // entries are keyed by slot.
        panes = PaneList.create(context, slotCount);
        bitmapCache.clear();
    }

    public void setPaneListener(VideoPaneView.OnScreenPaneListener listener) {
        panes.setPaneListener(listener);
    }

    public void setScaleDelegate(VideoScaleDelegate delegate) {
        panes.setScaleDelegate(delegate);
    }

    public void reset() {
        panes.resetAll();
        bitmapCache.clear();
    }

    public void attachSlot(int slot, int pageType, ViewGroup parent, FrameLayout.LayoutParams layout) {
        VideoPaneView pane = panes.getPane(slot);
        // A pane belongs to one page at a time; the page built last takes it.
        ViewGroup oldParent = (ViewGroup) pane.getParent();
        if (oldParent != null) {
            oldParent.removeView(pane);
        }
        pane.setLayoutParams(layout);
        parent.addView(pane);
    }

    public void setSlotLayoutParams(int slot, FrameLayout.LayoutParams layout) {
        panes.getPane(slot).setLayoutParams(layout);
    }

    public void resetSlot(int slot) {
        panes.getPane(slot).resetState();
    }

    /**
     * Frames of cameras not registered are dropped. With GL the renderer draws the video and the
     * pane only takes its size.
     */
    public synchronized void renderFrame(ConvertInfo info) {
        // A camera's slot is its index in the registration order.
        int slot = findSlot(info.index);
        if (slot == -1) {
            return;
        }

        VideoPaneView pane = panes.getPane(slot);
        int width = info.originalSize.getWidth();
        int height = info.originalSize.getHeight();
        if (AppEnv.DeviceFeatures.isSupportedDevice()) {
            pane.updateSize(width, height, keepAspect);
        } else {
            // The bitmap is sized to the converted frame, and the pane gets the original size for
            // the aspect ratio.
            BitmapDrawable drawable = bitmapCache.get(slot, info.convertedSize.getWidth(), info.convertedSize.getHeight());
            pane.setImageWithSize(drawable, width, height, keepAspect);
        }
        pane.setCameraTitles(titles[slot], info.text);
    }

    public void updateStatuses(RCameraStatus[] statuses) {
        // Each status locks on its own, not as one batch.
        for (RCameraStatus status : statuses) {
            updateStatus(status);
        }
    }

    public synchronized void updateStatus(RCameraStatus status) {
        int slot = findSlot(status._index);
        if (slot != -1) {
            panes.getPane(slot).updateCameraStatus(status, titles[slot]);
        }
    }

    public synchronized void setDewarpInfo(int camera, RVideoDewarpInfo info) {
        int slot = findSlot(camera);
        if (slot != -1) {
            panes.getPane(slot).updateDewarpInfo(info);
        }
    }

    public synchronized void setDisplayMode(int camera, int mode) {
        int slot = findSlot(camera);
        if (slot != -1) {
            panes.getPane(slot).setDisplayMode(mode);
        }
    }

    // touch scaling (dewarp motion) in every pane
    public void setAllScaleEnabled(boolean enabled) {
        // The loop covers every slot, including empty ones past the last camera.
        for (int i = 0; i < slotCount; i++) {
            panes.getPane(i).setScaleEnabled(enabled);
        }
    }

    // camera info overlay in every pane
    public void setAllInfoVisible(boolean visible) {
        for (int i = 0; i < slotCount; i++) {
            panes.getPane(i).setInfoVisible(visible);
        }
    }

    // room below the info for controls laid over the video
    public void setAllControlsVisible(boolean visible) {
        for (int i = 0; i < slotCount; i++) {
            panes.getPane(i).setControlsVisible(visible);
        }
    }

    public void toggleAspectRatio() {
        // The flag also applies to frames rendered later.
        keepAspect = !keepAspect;
        for (int i = 0; i < slotCount; i++) {
            panes.getPane(i).setAspectRatio(keepAspect);
        }
    }

    public boolean isFirstInfoVisible() {
        return panes.getPane(0).isInfoShown();
    }

    public int getGroupOffset(int pageType, int page) {
        return page * stride(pageType);
    }

    /**
     * The page of the given type that holds the slot.
     */
    public int getPageOfSlot(int pageType, int slot) {
        // With a stride of 9, slot 10 is on page 1.
        return slot / stride(pageType);
    }

    public int getCameraForSlot(int slot) {
        // A slot with no camera gives -1.
        return (slot >= 0 && slot < cameraIds.length) ? cameraIds[slot] : -1;
    }

    public int getCameraIndex(int pageType, int page) {
        return getCameraForSlot(getGroupOffset(pageType, page));
    }

    public int[] getCameraIndices(int pageType, int page) {
        // Both ends are clamped, so a page past the cameras gives an empty array; with 10 cameras
        // and a stride of 9, page 1 gives one id.
        int first = Math.min(getGroupOffset(pageType, page), cameraIds.length);
        return Arrays.copyOfRange(cameraIds, first, Math.min(first + stride(pageType), cameraIds.length));
    }

    /**
     * Every slot of the page, with or without a camera.
     */
    public int[] getPageSlots(int pageType, int page) {
        // With a stride of 9, page 1 gives slots 9 to 17.
        int[] slots = new int[stride(pageType)];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = getGroupOffset(pageType, page) + i;
        }
        return slots;
    }

    private int findSlot(int camera) {
        for (int i = 0; i < cameraIds.length; i++) {
            if (cameraIds[i] == camera) {
                return i;
            }
        }
        return -1;
    }

    private static int stride(int pageType) {
        return PageSizes.getPageSpec(pageType).pageStride;
    }
}
