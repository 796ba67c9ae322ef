/*
 * A horizontal scroll view that behaves as a pager with fixed-width pages. When a drag ends, it
 * snaps the scroll to a page boundary in the direction of travel, using a timer-driven animation.
 * onScrollChanged keeps currentPage in step with the scroll position. The page index captured
 * before each move, together with the page reached after it, is then reported to an optional
 * listener. setPageWidth or realignToPageWidth must supply a width before any scroll, because the
 * page index is derived by dividing by that width. A scroll lock makes the view swallow touches
 * and stop intercepting them.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PagerScrollView extends HorizontalScrollView
                             implements View.OnTouchListener
{
    private static final String TAG = PagerScrollView.class.getSimpleName();

    /**
     * When true, onTouch consumes every event and onInterceptTouchEvent never steals touches from
     * children.
     */
    private AtomicBoolean scrollLocked = new AtomicBoolean(false);
    /**
     * When true, the end of a snap animation does not notify the listener. Jumps made through
     * scrollToPage still notify.
     */
    private AtomicBoolean skipNotify = new AtomicBoolean(false);

    private CountDownTimer scrollTimer = null;
    /**
     * Scroll x of the last requested page position; a touch release is compared with it to decide
     * which way to snap.
     */
    private AtomicInteger targetScrollX = new AtomicInteger(0);

    private AtomicInteger pageWidth = new AtomicInteger(0);
    /**
     * Page index captured just before a move starts, reported as the previous page.
     */
    private AtomicInteger snapshotPage = new AtomicInteger(0);
    private AtomicInteger currentPage = new AtomicInteger(0);

    private OnPageChangedListener pageChangedListener = null;

    // -----------------------------------------
    // Constructors
    // -----------------------------------------

    public PagerScrollView(Context context)
    {
        super(context);

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        setClickable(false);
        setFocusable(false);
        setLongClickable(false);
        // The view is its own touch listener, so onTouch sees each event before
        // HorizontalScrollView's onTouchEvent.
        setOnTouchListener(this);
    }


    // -----------------------------------------
    // Private methods
    // -----------------------------------------

    public interface OnPageChangedListener
    {
        void onPageChanged(int prevPage, int newPage);
    }

    // Animates the scroll position to the target with a timer
    private void animateScrollTo(final int scrollposition, final int totalDuration, final int interval)
    {
        final int startPosition = PagerScrollView.this.getScrollX();
        final int scrollY = getScrollY();

        // Only one animation runs at a time; a new snap replaces any one in flight.
        cancelScrollAnimation();

        // The previous page is captured before the animation moves the scroll, because
        // onScrollChanged updates currentPage on every tick.
        snapshotPage.set( currentPage.get() );
        final int snapshot = snapshotPage.get();

        scrollTimer = new CountDownTimer(totalDuration, interval)
        {
            @Override
            public void onTick(long ms)
            {
                long elapsedTime = (totalDuration - ms);
                // Linear interpolation, e.g. from 0 to 500 over 250 ms with 150 ms left gives
                // elapsed 100 and x = 0 + 500 * 100 / 250 = 200.
                int x = (int)(startPosition + ((scrollposition - startPosition) * elapsedTime / totalDuration));
                PagerScrollView.this.scrollTo(x, scrollY);
            }

            @Override
            public void onFinish()
            {
                // Lands exactly on the target, because the timer's last tick can stop short of it.
                PagerScrollView.this.scrollTo(scrollposition, scrollY);

                if (skipNotify.get() == false)
                {
                    // Posted, so the listener runs after the final scroll has updated currentPage.
                    post(new Runnable() {

                        @Override
                        public void run()
                        {
                            int page = currentPage.get();
                            if (pageChangedListener != null)
                            {
                                pageChangedListener.onPageChanged(snapshot, page);
                            }
                        }
                    });
                }
            }
        };

        scrollTimer.start();
    }

    private void cancelScrollAnimation()
    {
        if (scrollTimer != null)
        {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }


    /**
     * Jumps without animation. The outer post runs the scroll on the UI thread, and the inner post
     * reports only after onScrollChanged has set currentPage for the new position.
     */
    private void scrollToPage(final int scrollX)
    {
        snapshotPage.set( currentPage.get() );
        final int snapshot = snapshotPage.get();
        final int scrollY = getScrollY();

        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Recording the target keeps a later touch release at this position from
                // triggering another snap.
                targetScrollX.set(scrollX);
                PagerScrollView.this.scrollTo(scrollX, scrollY);

                PagerScrollView.this.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int page = currentPage.get();
                        // Undoes the INVISIBLE set by jumpToPage.
                        PagerScrollView.this.setVisibility(View.VISIBLE);
                        if (pageChangedListener != null)
                        {
                            pageChangedListener.onPageChanged(snapshot, page);
                        }
                    }
                });
            }
        });
    }

    private void smoothScrollTo(final int scrollX)
    {
        // A snap lasts 250 ms, with a step every 10 ms.
        animateScrollTo(scrollX, 250, 10);
    }

    // -----------------------------------------
    // Public methods
    // -----------------------------------------

    public void realignToPageWidth(final int width)
    {
        // Only a changed width re-scrolls; the page stays the same but its offset is recomputed,
        // e.g. page 2 at a new width of 800 moves to x = 1600.
        if (pageWidth.get() != width)
        {
            pageWidth.set(width);

            int offset = pageWidth.get() * currentPage.get();
            scrollToPage(offset);
        }
    }

    public boolean isScrollLocked()
    {
        return scrollLocked.get();
    }

    public void jumpToPage(int pageIdx)
    {
        // A page index becomes a scroll offset of pageWidth * pageIdx.
        int offset = pageWidth.get() * pageIdx;
        // Hidden during the jump to avoid showing intermediate content; it is shown again once
        // the jump lands.
        setVisibility(View.INVISIBLE);
        scrollToPage(offset);
    }

    public int getCurrentPage()
    {
        return currentPage.get();
    }

    // -----------------------------------------
    // Overrides
    // -----------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While locked, touches are never intercepted, so children keep receiving them.
        if (scrollLocked.get())
        {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Hitting a scroll edge stops the running animation, so it does not keep pushing against
        // the bound.
        if (clampedX)
        {
            cancelScrollAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Integer division rounds down, e.g. l = 1500 with a width of 720 gives page 2.
        int pageIdx = (l / pageWidth.get());
        currentPage.set(pageIdx);
    }

    @Override
    public boolean onTouch(View view, final MotionEvent event)
    {
        // A locked view consumes all touches
        if (scrollLocked.get())
        {
            return true;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // Posted, so the check reads the scroll position after the scroll view has
                // processed the release.
                post(new Runnable() {

                    @Override
                    public void run()
                    {
                        int toTarget = targetScrollX.get();
                        if (toTarget != getScrollX())
                        {
                            int width = pageWidth.get();
                            int scrollX = getScrollX();
                            // Rounds up when the view has moved right of the target and down when
                            // left of it. With a width of 720 and a target of 720: scrollX 1000
                            // gives (1000 + 719) / 720 * 720 = 1440, and with a target of 1440 it
                            // gives 1000 / 720 * 720 = 720.
                            int nearest = (scrollX < toTarget) ? 0 : width - 1;
                            int toX = ((scrollX + nearest) / width) * width;

                            smoothScrollTo(toX);
                            targetScrollX.set(toX);
                        }
                    }
                });
                // Consuming the release keeps HorizontalScrollView's onTouchEvent from handling
                // it, so only this snap decides the resting position. Other actions return false
                // and scroll normally.
                return true;
            }
        }

        return false;
    }


    // -----------------------------------------
    // Setters
    // -----------------------------------------

    public void setOnPageChangedListener(OnPageChangedListener listener)
    {
        pageChangedListener = listener;
    }

    public void setPageWidth(int width)
    {
        pageWidth.set(width);
    }

    public void setScrollLock(boolean lock)
    {
        scrollLocked.set(lock);
    }

    public void setSkipNotifyListener(boolean skipNotify)
    {
        this.skipNotify.set(skipNotify);
    }
}
