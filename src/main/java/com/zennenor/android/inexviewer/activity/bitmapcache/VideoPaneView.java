/*
 * A single video pane that stacks a content frame, an optional image view and a camera info
 * overlay. It sizes the content frame to fill the pane or to fit the video's aspect ratio. Size,
 * aspect and display-mode changes mark the layout dirty and post a shared layout runnable to a
 * static handler. That runnable recomputes the content frame's params from paneRect (set in
 * onLayout) and from either viewSize or the dewarp-derived videoSize. On supported devices it also
 * reports the rect to PipManager. Image updates and status and label updates are posted to the
 * same handler. Touches go through a gesture detector: taps and long presses are forwarded to a
 * listener, and scroll and scale motions to a scale delegate.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.activity.view.gl.PipManager;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector;
import com.zennenor.android.inexviewer.activity.gesture.TouchGestureDetector.MotionSample;
import com.zennenor.android.redx.RCameraStatus;
import com.zennenor.android.redx.RVideoDewarpInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class VideoPaneView extends FrameLayout
{
    private static final String TAG = VideoPaneView.class.getSimpleName();

    /**
     * A Handler made with no looper argument binds to the looper of the thread that initializes
     * this class. It is used only for posting runnables, so handleMessage does nothing.
     */
    private static Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {}
    };

    public interface OnScreenPaneListener
    {
        public void onPaneClick(int index);
        public void onPaneDoubleClick(int index);
        public void onPaneLongPress(int index);
    }

    private OnScreenPaneListener paneListener = null;

    private VideoScaleDelegate scaleDelegate = null;
    private TouchGestureDetector gestureHandler = null;

    private int paneId = 0x00;
    /**
     * Zero means no parent hash has been set; see hasParentHash.
     */
    private AtomicLong parentHash = new AtomicLong(0);

    private FrameLayout contentFrame = null;
    private RecyclingImageView imageView = null;
    private VideoPane cameraInfoView = null;

    private AtomicBoolean infoEnabled = new AtomicBoolean(true);
    private Rect paneRect = new Rect(-1, -1, -1, -1);
    /**
     * The lock object for size updates. Inside that lock the layout runnable also chooses between
     * viewSize and videoSize.
     */
    private Point viewSize = new Point(0, 0);

    private Point videoSize = new Point(0, 0);
    /**
     * Modes 0x11 and 0x12 lay out by videoSize instead of viewSize; setDisplayMode relayouts only
     * when bit 0x10 flips.
     */
    private int displayMode = 1;
    private boolean scaleEnabled = false;

    /**
     * 0 means no aspect request yet, 1 keeps the aspect ratio and 2 fills the pane.
     */
    private AtomicInteger aspectType = new AtomicInteger(0x00);
    private AtomicBoolean layoutDirty = new AtomicBoolean(false);

    private Runnable layoutRunnable = new Runnable() {

        @Override
        public void run()
        {
            int reqAspectRatio = aspectType.get();
            int paneWidth = paneRect.width();
            int paneHeight = paneRect.height();

            int dw = 0;
            int dh = 0;
            synchronized (viewSize)
            {
                dw = viewSize.x;
                dh = viewSize.y;

                if (displayMode == 0x11 || displayMode == 0x12)
                {
                    dw = videoSize.x;
                    dh = videoSize.y;
                }
            }

            FrameLayout.LayoutParams params = null;
            // Aspect fitting needs a known, non-zero content size; otherwise the content fills the
            // pane.
            if (reqAspectRatio == 1 && dw != 0 && dh != 0)
            {
                // Cross-multiplying compares aspect ratios without dividing. A 480x640 video in a
                // 400x300 pane gives 256000 > 144000, so width = 0.75 * 300 = 225. A 640x480 video
                // gives 192000 = 192000, so height = 0.75 * 400 = 300.
                boolean isTallerThanPane = (dh * paneWidth) > (dw * paneHeight);
                if (isTallerThanPane)
                {
                    float ratio = ((float)dw / (float)dh);
                    paneWidth = (int)(ratio * paneHeight);
                }
                else
                {
                    float ratio = ((float)dh / (float)dw);
                    paneHeight = (int)(ratio * paneWidth);
                }

                params = new FrameLayout.LayoutParams(paneWidth, paneHeight);
            }
            else
            {
                // Fill the parent
                params = new FrameLayout.LayoutParams(-1, -1);
            }

            // Centering leaves equal bars on both sides of a fitted frame.
            params.gravity = Gravity.CENTER;
            contentFrame.setLayoutParams(params);
            contentFrame.requestLayout();

            if (AppEnv.DeviceFeatures.isSupportedDevice())
            {
                // Without aspect fitting, the content size passed on is the full pane size.
                PipManager.updateRect(paneId, new RectF(paneRect), new RectF(0, 0, paneWidth, paneHeight));
            }

            // Clearing the flag here lets a later size change post the runnable again.
            layoutDirty.set(false);
        }
    };

    private VideoPaneView(Context context, int index)
    {
        super(context);

        setupGestures(context);
        setBackgroundColor( Color.TRANSPARENT );

        // Initialize
        paneId = index;
        // A fixed base plus the pane index gives each pane a distinct view id.
        setId(0x00FF0000 + paneId);

        // First child holds layout
        {
            contentFrame = new FrameLayout(context);
            contentFrame.setBackgroundColor(Color.TRANSPARENT);
            {
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(-1, -1);
                layout.setMargins(0, 0, 0, 0);
                contentFrame.setLayoutParams(layout);
            }
            addView(contentFrame);
        }

        // Second child renders the image (if any)
        if (AppEnv.DeviceFeatures.isSupportedDevice() == false)
        {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(-1, -1);
            layout.gravity = Gravity.CENTER;

            imageView = new RecyclingImageView(context);
            imageView.setLayoutParams(layout);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            contentFrame.addView(imageView);
        }

        // Third child will render extra info
        {
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(-1, -1);
            layout.gravity = Gravity.CENTER;

            cameraInfoView = new VideoPane(context);
            cameraInfoView.setLayoutParams(layout);
            contentFrame.addView(cameraInfoView);
        }
    }

    /**
     * Factory for the private constructor.
     */
    public static VideoPaneView create(Context context, int index)
    {
        return new VideoPaneView(context, index);
    }

    private void setupGestures(Context ctx)
    {
        gestureHandler = new TouchGestureDetector(ctx);
        gestureHandler.setSingleTapListener(new TouchGestureDetector.SingleTapListener() {

            @Override
            public void onSingleTap(MotionSample e)
            {
                // Taps, double taps and long presses each report this pane's id, and only when a
                // listener is set.
                if (paneListener != null)
                {
                    paneListener.onPaneClick(paneId);
                }
            }
        });

        gestureHandler.setDoubleTapListener(new TouchGestureDetector.DoubleTapListener()
        {
            @Override
            public void onDoubleTap(MotionSample e)
            {
                if (paneListener != null)
                {
                    paneListener.onPaneDoubleClick(paneId);
                }
            }
        });

        gestureHandler.setLongPressListener(new TouchGestureDetector.LongPressListener() {

            @Override
            public void onLongPress(MotionSample e)
            {
                if (paneListener != null)
                {
                    paneListener.onPaneLongPress(paneId);
                }
            }
        });

        gestureHandler.setScrollListener(new TouchGestureDetector.ScrollListener() {

            @Override
            public void onScrollEnd(MotionSample e)
            {
            }

            @Override
            public void onScroll(MotionSample first, MotionSample previous, MotionSample current)
            {
                // Scroll and scale motions reach the delegate only when scaling is enabled and a
                // delegate is set.
                if (scaleEnabled && scaleDelegate != null)
                {
                    scaleDelegate.sendMotion(previous, current);
                }
            }
        });

        gestureHandler.setScaleListener(new TouchGestureDetector.ScaleListener() {

            @Override
            public void onScaleEnd(MotionSample last)
            {
                if (scaleEnabled && scaleDelegate != null)
                {
                    scaleDelegate.isZoomEnabled();
                }
            }

            @Override
            public void onScale(MotionSample first, MotionSample previous, MotionSample current)
            {
                if (scaleEnabled && scaleDelegate != null)
                {
                    scaleDelegate.sendMotion(previous, current);
                }
            }
        });
    }

    private void scheduleLayout()
    {
        // Every geometry change funnels into the same runnable; each post runs it again in full.
        mainHandler.post( layoutRunnable );
    }

    public void setDisplayMode(int mode)
    {
        int prev = displayMode;
        displayMode = mode;

        if ( (prev & 0x00010) != (displayMode & 0x00010) )
        {
            scheduleLayout();
        }
    }

    // Set view size and aspect ratio
    public void updateSize(int dw, int dh, boolean keepAspect)
    {
        // Size and aspect are updated under one lock, so the layout runnable never reads a
        // half-updated pair.
        synchronized (viewSize)
        {
            if (viewSize.x != dw || viewSize.y != dh)
            {
                layoutDirty.set(true);
                viewSize.set(dw, dh);
            }

            // Because resetState sets aspectType to 0, the first call after a reset always marks
            // the layout dirty.
            int reqAspectRatio = keepAspect ? 1 : 2;
            if (aspectType.get() != reqAspectRatio)
            {
                layoutDirty.set(true);
                aspectType.set(keepAspect ? 1 : 2);
            }
        }

        // The flag is cleared only when the runnable runs, so a change that is still pending can
        // cause a second post.
        if (layoutDirty.get())
        {
            scheduleLayout();
        }
    }

    public void setImage(final BitmapDrawable drawable)
    {
        // The drawable is applied on the handler's thread, not the caller's.
        mainHandler.post( new Runnable()
        {
            @Override
            public void run()
            {
                imageView.setImageDrawable(drawable);
            }
        } );
    }

    public void setImageWithSize(final BitmapDrawable drawable, int dw, int dh, boolean keepAspect)
    {
        synchronized (viewSize)
        {
            if (viewSize.x != dw || viewSize.y != dh)
            {
                layoutDirty.set(true);
                viewSize.set(dw, dh);
            }

            int reqAspectRatio = keepAspect ? 1 : 2;
            if (aspectType.get() != reqAspectRatio)
            {
                layoutDirty.set(true);
                aspectType.set(keepAspect ? 1 : 2);
            }
        }


        // Layout is posted before the image, so on the same handler the resize runs first.
        if (layoutDirty.get())
        {
            scheduleLayout();
        }

        mainHandler.post( new Runnable()
        {
            @Override
            public void run()
            {
                imageView.setImageDrawable(drawable);
            }
        } );
    }

    public void updateCameraStatus(final RCameraStatus cameraStatus, final String title)
    {
        final boolean ptzEnabled = (cameraStatus._ptz != 0);
        final int statusCode = cameraStatus._status;

        // The overlay's labels are enabled when the status code is outside
        // RCameraStatus.ValueRange or equals 2. The flag is set at once on the calling thread.
        final boolean isStatusOK = ( !RCameraStatus.ValueRange.isWithinRange(statusCode) || (statusCode == 2) );
        infoEnabled.set(isStatusOK);

        mainHandler.post(new Runnable() {

            @Override
            public void run()
            {
                cameraInfoView.setCameraTitle(title);
                cameraInfoView.setPTZ(ptzEnabled);

                // Codes 1, 3, 4 and 5 show the not-connected state; any other code, including 2
                // and out-of-range values, shows live.
                switch (statusCode)
                {
                    case 1:
                        cameraInfoView.showNotConnected();
                        break;
                    case 3:
                        cameraInfoView.showNotConnected();
                        break;
                    case 4:
                    case 5:
                        cameraInfoView.showNotConnected();
                        break;
                    default:
                        cameraInfoView.showLive();
                        break;
                }

                cameraInfoView.requestLayout();
            }
        });
    }

    /**
     * A null or disabled dewarp info clears videoSize. This method never schedules a layout, so a
     * new size shows at the next relayout.
     */
    public void updateDewarpInfo(RVideoDewarpInfo myDewarpInfo){

        if (myDewarpInfo == null) {
            videoSize.set(0, 0);
            return;
        }

        boolean isEnabled = myDewarpInfo.isEnabled();
        if (isEnabled) {
            int rx = myDewarpInfo.getRx();
            int ry = myDewarpInfo.getRy();

            // The layout size is twice the radii, e.g. rx 640 and ry 480 give 1280x960.
            videoSize.set(rx * 2, ry * 2);
        }else{
            videoSize.set(0, 0);
        }

    }

    public void setCameraTitles(final String label, final String extra)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // infoEnabled is read when the runnable runs, so it reflects the latest status
                // update posted before it.
                if (infoEnabled.get())
                {
                    cameraInfoView.setLabel(label, extra);
                }
            }
        });
    }

    public void setInfoVisible(boolean visible)
    {
        cameraInfoView.setInfoVisible(visible);
    }

    public boolean hasParentHash()
    {
        return (parentHash.get() != 0);
    }

    public int getPaneId()
    {
        return paneId;
    }

    public void setCombineLabels(boolean enable)
    {
        cameraInfoView.setCombineLabels( enable );
    }

    /**
     * Restores the initial size, aspect and display mode, but keeps paneRect and schedules no
     * layout; the next size call will trigger one.
     */
    public void resetState()
    {
        cameraInfoView.reset();
        viewSize.set(0, 0);
        layoutDirty.set(false);
        aspectType.set(0x00);
        displayMode = 1;
    }

    public void setControlsVisible(boolean visible)
    {
        cameraInfoView.setDetailMargin(visible);
    }

    public void refresh()
    {
        scheduleLayout();
    }

    public void setScaleEnabled(boolean enabled)
    {
        this.scaleEnabled = enabled;
    }

    public boolean isInfoShown()
    {
        return cameraInfoView.isInfoVisible();
    }

    public long getParentHashCode()
    {
        return parentHash.get();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Only a change of width or height re-records paneRect and relayouts the content.
        if (changed)
        {
            int width = paneRect.width();
            int height = paneRect.height();

            if (width != (right - left) || height != (bottom - top))
            {
                paneRect.set(left, top, right, bottom);
                scheduleLayout();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = gestureHandler.onTouchEvent(event);
        // Events the gesture detector does not handle fall back to FrameLayout's default handling.
        return handled ? handled : super.onTouchEvent(event);
    }


    // -------------------------------------------------
    // Setters
    // -------------------------------------------------

    public void setAspectRatio(boolean keepAspect)
    {
        int reqAspectRatio = keepAspect ? 1 : 2;
        // Unlike updateSize, this schedules the layout directly without setting layoutDirty.
        if (aspectType.get() != reqAspectRatio)
        {
            aspectType.set(keepAspect ? 1 : 2);
            scheduleLayout();
        }
    }

    public void setOnScreenPaneListener(OnScreenPaneListener listener)
    {
        paneListener = listener;
    }

    public void setParentHashCode(long hash)
    {
        parentHash.set(hash);
    }

    public void setVideoScaleDelegate(VideoScaleDelegate delegate)
    {
        scaleDelegate = delegate;
    }

}
