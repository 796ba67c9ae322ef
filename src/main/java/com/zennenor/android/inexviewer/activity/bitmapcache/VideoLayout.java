/*
 * A FrameLayout that holds a paged scroll view whose horizontal LinearLayout carries one
 * PageGridView per sub-page of the current grid type. setCameraIds registers the cameras with the
 * CameraViewManager singleton, takes the available page types from PageSizes and shows the last
 * one. setPage rebuilds the sub-pages and sizes the pager to the frame in the PageSizes spec, so
 * PageSizes.init must have run first or the spec is null. Page changes reach the
 * VideoScreenListener either from the pager's own callback or once from a one-shot global-layout
 * callback, and the pageChanging flag keeps the layout callback quiet while a jump from updatePage
 * is pending. Most per-camera calls go straight to CameraViewManager, and on supported devices the
 * PIP view follows the current sub-page.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.activity.view.gl.PipManager;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.AppEnv.DeviceFeatures;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.redx.RRendererWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.ConvertInfo;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RSize;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoLayout extends FrameLayout {
	private static final String TAG = VideoLayout.class.getSimpleName();
	
	private VideoScreenListener screenListener = null;
	private VideoPaneView.OnScreenPaneListener paneListener = null;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
	private VideoScaleDelegate scaleDelegate = null;
	
	private boolean infoVisible = true;
	private int paneCount = 0;
	
	private PagerScrollView pageView = null;
	private LinearLayout pageContainer = null;
	
	private List<Integer> availablePageTypes = new ArrayList<Integer>();
	private SparseArray<PageGridView> pageMap = new SparseArray<PageGridView>();

	/**
	 * Stays -1 until the first setPage call.
	 */
	private int pageType = -1;
	/**
	 * Set by updatePage when the requested page differs from the pager's page. While it is true,
	 * the global-layout callback skips its report. Only the pager callback clears it, and only
	 * when a screenListener is set.
	 */
	private AtomicBoolean pageChanging = new AtomicBoolean(false);
	
	/**
	 * The jump is posted so it runs after updatePage returns, once any sub-pages rebuilt by
	 * setPage have been added to the container.
	 */
	private void postPageChange(final int page) {
	    post(new Runnable() {
	        @Override
	        public void run() { pageView.jumpToPage(page); }
	    });
	}
	
	/**
	 * Moves the PIP view onto the current sub-page's container. Assumes the page exists in
	 * pageMap; otherwise container is null.
	 */
	private void notifyPageChanged(int currentPage) {
		if (DeviceFeatures.isSupportedDevice()) {
		    // The camera list comes from the pager's current page, while the container is looked
		    // up by the currentPage argument.
		    int[] cams = getCameraListInCurrentPage();
		    PageGridView container = this.pageMap.get(currentPage);
	        PipManager.attachTo(container, cams);
		    container.resetSlots();
		}
	}
	
	/**
	 * A click is forwarded only for a slot below paneCount. Double click and long press report
	 * this layout's id, which the constructor set from hashCode, not the slot.
	 */
	private void createPaneListener() {
		this.paneListener = new VideoPaneView.OnScreenPaneListener() {

			@Override
			public void onPaneClick(int slotIndex) {
				if (slotIndex < paneCount && screenListener != null) {
				    screenListener.onPaneSelected(slotIndex);
				}
			}

			@Override
			public void onPaneDoubleClick(int slotIndex) {
			    if (screenListener != null) {
			        screenListener.onPaneDoubleClick(getId());
			    }
			}

			@Override
			public void onPaneLongPress(int slotIndex) {
			    if (screenListener != null) {
			        screenListener.onPaneLongPress(getId());
			    }
			}
		};
	}
	
	/**
	 * removeOnGlobalLayoutListener exists only from API 16. Older releases use the deprecated
	 * removeGlobalOnLayoutListener.
	 */
	@TargetApi(16)
	private void removeLayoutListener() {
		if (DeviceUtils.SdkVersion.isJellyBeanOrLater()) {
			pageContainer
			.getViewTreeObserver()
			.removeOnGlobalLayoutListener(layoutListener);
		}
		else {
			pageContainer.
			getViewTreeObserver().
			removeGlobalOnLayoutListener(layoutListener);
		}
	}
	
	/**
	 * Mutes the pager's page notifications until the container's next global layout. The callback
	 * then unmutes them and reports the page, unless an updatePage jump is pending.
	 */
	private void addLayoutListener() {
		this.pageView.setSkipNotifyListener(true);
		this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so it fires only once per setPage.
				VideoLayout.this.removeLayoutListener();
				VideoLayout.this.pageView.setSkipNotifyListener(false);
				if (VideoLayout.this.pageChanging.get() == false) {
				    if (screenListener != null) {
				        screenListener.onPageChanged(
				                pageType, VideoLayout.this.pageView.getCurrentPage());
				    }
					
				    notifyPageChanged(VideoLayout.this.pageView.getCurrentPage());
				}
			}
		};
		this.pageContainer
		.getViewTreeObserver().
		addOnGlobalLayoutListener(this.layoutListener);	
	}
	
	public VideoLayout(Context context) {
		super(context);
		
		super.setKeepScreenOn(true);
		createPaneListener();
		// This id is what onPaneDoubleClick and onPaneLongPress pass on as layoutId.
		super.setId(this.hashCode());
		super.setBackgroundColor(Color.TRANSPARENT);
		
		{
			// The container is built before the pager because it is added into the pager just
			// below.
			this.pageContainer = new LinearLayout(context);
			this.pageContainer.setGravity(Gravity.CENTER_VERTICAL);
			this.pageContainer.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
			this.pageContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		
		{
			// Inner layout, centered
			LayoutParams innerParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			innerParams.gravity = Gravity.CENTER;
			
			this.pageView = new PagerScrollView(context);
			this.pageView.addView(pageContainer);
			this.pageView.setLayoutParams(innerParams);
			this.pageView.setBackgroundColor(Color.TRANSPARENT);
			
			// The PIP view is created here once per layout, and only on supported devices.
			if (DeviceFeatures.isSupportedDevice()) {
				PipManager.createView(context, ScreenFactory.getScreen().
				        getBackgroundColor(ViewStyles.BackgroundColorKey.video));
			}

			addView(this.pageView);
		}
	}
	
    /**
     * Clears only the shared CameraViewManager and PipManager state. This view's sub-pages and
     * listeners are left in place.
     */
    public void release() {
        CameraViewManager.getInstance().reset();
        CameraViewManager.getInstance().setPaneListener(null);
        CameraViewManager.getInstance().setScaleDelegate(null);
        PipManager.reset();
    }
	
	public void showCamera(int camera) {
		PipManager.showCamera(camera);
	}
	
	public void updatePage(int pageType, int page) {
		// The comparison is made before setPage rebuilds anything. Example: the pager is on page 0
		// and the call is (1, 2). pageChanging becomes true, the pages are rebuilt for type 1, and
		// a jump to 2 is posted. The pager callback then reports the change, not the layout
		// callback. With (1, 0) the flag stays false, and the layout callback reports page 0 once
		// layout finishes.
		this.pageChanging.set(page != this.pageView.getCurrentPage());
		
		if (this.pageType != pageType) {
			setPage(pageType);
		}
		
		if (this.pageChanging.get()) {
			postPageChange(page);
		}
	}
	
	public void onScreenCapture(int camera, long timestamp, int status, RSize size) {
	}
	
	public void setDewarpInfo(int target, RVideoDewarpInfo info) {
		CameraViewManager.getInstance().setDewarpInfo(target, info);
	}
	
	public void updateStatus(RCameraStatus cameraStatus) {
		CameraViewManager.getInstance().updateStatus(cameraStatus);
	}
	
	public void renderFrame(ConvertInfo info) {
		CameraViewManager.getInstance().renderFrame(info);
	}
	
	public void setScaleEnabled(boolean enabled) {
		CameraViewManager.getInstance().setAllScaleEnabled(enabled);
	}
	
	public void setCameraIds(int[] cameraIds) {
		// A null array is ignored and leaves the previous setup in place.
		if (cameraIds != null) {
			CameraViewManager.getInstance().registerCameras(cameraIds);
			// The listener and delegate are handed over here, so a delegate set later through
			// setVideoScaleDelegate takes effect only on the next call.
			CameraViewManager.getInstance().setPaneListener(this.paneListener);
			CameraViewManager.getInstance().setScaleDelegate(this.scaleDelegate);
			
			// paneCount must be set before getPageTypes and setPage, which size the page list from
			// it.
			this.paneCount = cameraIds.length;
			
			// Get available page types based on current camera count
			this.availablePageTypes = PageSizes.getPageTypes(this.paneCount);
			
			// Set to the largest page available
			if (!this.availablePageTypes.isEmpty()) {
				// getPageTypes adds a type while the previous grid's stride is below the camera
				// count. For 5 cameras that gives [0, 1, 2], since 0, 1 and 4 are each below 5 but
				// 9 is not, so 3x3 is chosen. With no cameras the list is empty and no page is
				// built.
				int maxPageType = this.availablePageTypes.get(this.availablePageTypes.size() - 1);
				setPage(maxPageType);
			}
		}
	}

	public void updateStatuses(RCameraStatus[] cameraStatus) {
		CameraViewManager.getInstance().updateStatuses(cameraStatus);
	}

	public final int getPageOfSlot(int pageType, int slot) {
		return CameraViewManager.getInstance().getPageOfSlot(pageType, slot);
	}

	public void setControlsVisible(boolean visible) {
		CameraViewManager.getInstance().setAllControlsVisible(visible);
	}

	public boolean isInfoVisible() {
		// Reads the first pane's state from the manager, not the infoVisible field that toggleInfo
		// flips.
		return CameraViewManager.getInstance().isFirstInfoVisible();
	}

	public void toggleInfo() {
		// Flips the local field, which starts true, and pushes the new value to every pane.
		boolean newInfoVisible = !this.infoVisible;
		CameraViewManager.getInstance().setAllInfoVisible(newInfoVisible);
		
		this.infoVisible = newInfoVisible;
		
		if (DeviceFeatures.isSupportedDevice()) {
			// Need to refresh PIP state on the top-level camera
			int cameraIndex = -1;
			// A camera index is passed only for the 1x1 page type. Otherwise -1 is passed.
			if (this.pageType == 0) {
				cameraIndex = getFirstCameraInCurrentPage();
			}
			PipManager.setEnabledForCamera(this.infoVisible, cameraIndex);
		}
	}
	
	public void onRenderStatus(int camera, int displayMode) {
		// Display mode 2 locks page scrolling
		if (displayMode == 2 && this.pageView.isScrollLocked() == false) {
			this.pageView.setScrollLock(true);
		}
		CameraViewManager.getInstance().setDisplayMode(camera, displayMode);
		PipManager.hideCamera(camera);
	}

	public void toggleAspectRatio() {
		CameraViewManager.getInstance().toggleAspectRatio();
	}
	
	public boolean isFirstCameraDewarp() {
		boolean ret = false;
		// Gives true only on a 1x1 page whose first camera reports render status 2, the same mode
		// that locks scrolling in onRenderStatus.
		if (this.pageType == 0) {
			int paneId = getFirstCameraInCurrentPage();
			int mode = RRendererWrapper.getInstance().getInfoCache().getRenderStatus(paneId);
			if (mode == 2) {
				ret = true;
			}
		}
		return ret;
	}
	
	public final List<Integer> getAvailablePageTypes() {
		return this.availablePageTypes;
	}
	
	/**
	 * Returns a list of visible camera ids on current page.
	 */
	public final int[] getCameraListInCurrentPage() {
		int page = pageView.getCurrentPage();
		return CameraViewManager.getInstance().getCameraIndices(pageType, page);
	}
	
	
	/**
	 * Returns the first camera id on current page.
	 */
	public final int getFirstCameraInCurrentPage() {
		int page = pageView.getCurrentPage();
		return CameraViewManager.getInstance().getCameraIndex(pageType, page);
	}

	public final int getFirstPaneInCurrentPage() {
		int page = pageView.getCurrentPage();
		return CameraViewManager.getInstance().getGroupOffset(pageType, page);
	}

	public int getPageType() {
		return this.pageType;
	}

	public final int[] getPaneListInCurrentPage() {
		int page = pageView.getCurrentPage();
		return CameraViewManager.getInstance().getPageSlots(pageType, page);
	}
	
	/**
	 * For a 3x3 page altSize divides the height by 3, so a raw size of 1920 gives 640. Other types
	 * return the raw size.
	 */
	public final int getScreenHeight() {
        boolean isPortrait = DisplayUtil.isPortrait(getContext());
        return PageSizes.altSize(isPortrait, this.pageType);
	}
	
	/**
	 * For a 3x3 page baseSize rounds the width down to a multiple of 3, so 1000 becomes 999 and
	 * 1080 stays 1080.
	 */
	public final int getScreenWidth() {
	    boolean isPortrait = DisplayUtil.isPortrait(getContext());
	    return PageSizes.baseSize(isPortrait, this.pageType);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Other orientation values leave the layout unchanged. Only the pager's size and page
		// alignment are updated, for the current page type.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || 
			newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
			
			PageGridConfig pageSpec = PageSizes.getPageSpec(this.pageType);
			int w = portrait ? pageSpec.portraitFrameSize.x : pageSpec.landscapeFrameSize.x;
			int h = portrait ? pageSpec.portraitFrameSize.y : pageSpec.landscapeFrameSize.y;
			
			LayoutParams params = new LayoutParams(w, h);
			params.gravity = Gravity.CENTER;
			this.pageView.setLayoutParams(params);
			this.pageView.realignToPageWidth(w);
		}
	}
	
	public void setOnVideoScreenChangedListener(VideoScreenListener screenListener) {
		this.screenListener = screenListener;
		this.pageView.setOnPageChangedListener(new PagerScrollView.OnPageChangedListener() {

			@Override
			public void onPageChanged(int lastPage, int currentPage) {
				// The PIP view is moved before the listener hears of the change.
				notifyPageChanged(currentPage);
				
			    if (VideoLayout.this.screenListener != null) {
					VideoLayout.this.screenListener.onPageChanged(pageType, currentPage);
				    pageChanging.set(false);
			    }
			}
		});
	}
	
	public void setPage(int pageType) {
		// The old one-shot listener is removed before a new one is added, so at most one is
		// registered at a time.
		removeLayoutListener();
		addLayoutListener();
		
		this.pageType = pageType;
		
		boolean isPortrait = DisplayUtil.isPortrait(getContext());
		
		// Look up the grid spec for this page type
		PageGridConfig pageSpec = PageSizes.getPageSpec(this.pageType);
		
		// Clear existing containers and references
		this.pageContainer.removeAllViews();
		// pageMap must be cleared together with the container, because notifyPageChanged looks
		// sub-pages up by index.
		this.pageMap.clear();
		
		// Create a container (layout) for each sub-page
		int subPageCount = PageSizes.getPageCount(this.pageType, this.paneCount);
		for (int i = 0; i < subPageCount; ++i) {
			PageGridView subPage = new PageGridView(getContext(), i, pageSpec, isPortrait);
			subPage.setBackgroundColor(Color.TRANSPARENT);
			this.pageContainer.addView(subPage);
			this.pageMap.append(i, subPage);
		}
		
		// Size the page view to the frame of the current page type
		int w = isPortrait ? pageSpec.portraitFrameSize.x : pageSpec.landscapeFrameSize.x;
		int h = isPortrait ? pageSpec.portraitFrameSize.y : pageSpec.landscapeFrameSize.y;
		
		LayoutParams params = new LayoutParams(w, h);
		params.gravity = Gravity.CENTER;
		this.pageView.setLayoutParams(params);
		this.pageView.setPageWidth(w);
        
        // Request layout for scroll view
        this.pageView.requestLayout();
	}
	
	public void setScrollLock(boolean locked) {
		this.pageView.setScrollLock(locked);
	}
	
	/**
	 * The layoutId passed to onPaneLongPress and onPaneDoubleClick is this view's getId, not a
	 * pane index.
	 */
	public interface VideoScreenListener {
		public void onPageChanged(int pageType, int page);
		public void onPaneSelected(int paneIndex);
        public void onPaneLongPress(int layoutId);
		public void onPaneDoubleClick(int layoutId);
	}

    public void setVideoScaleDelegate(VideoScaleDelegate delegate) {
        this.scaleDelegate = delegate;
    }
}
