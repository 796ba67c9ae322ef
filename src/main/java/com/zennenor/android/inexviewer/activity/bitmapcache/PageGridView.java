/*
 * Lays out a grid of externally owned slots inside one frame, and sizes that frame from a shared
 * PageGridConfig. Each cell's position comes from its column and row, and its slot number from the
 * group index and the config's pageStride. attachSlots hands each slot to CameraViewManager with
 * its layout params, and resizeSlots pushes new params to the same slot numbers. resetSlots later
 * releases those slots through the manager. When the orientation flips, onConfigurationChanged
 * triggers resizeSlots, so the config must already hold sizes for both orientations.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class PageGridView extends FrameLayout
{
    private static final String TAG = PageGridView.class.getSimpleName();

    public static class LayoutHelper
    {
        /**
         * Maps the layout codes 0 to 3 to string resources; any other value falls through the
         * switch and returns the literal "Undefined".
         */
        public static String getLayoutLabel(Context context, int videoPageType)
        {
            String label = "Undefined";
            switch (videoPageType)
            {
                case 0:
                    label = context.getString(R.string.RS_LAYOUT_1X1);
                    break;
                case 1:
                    label = context.getString(R.string.RS_LAYOUT_2X2);
                    break;
                case 2:
                    label = context.getString(R.string.RS_LAYOUT_3X3);
                    break;
                case 3:
                    label = context.getString(R.string.RS_LAYOUT_4X4);
                    break;
            }

            return label;
        }

        /**
         * Accepts exactly the four codes 0 to 3 that getLayoutLabel knows.
         */
        public static boolean isValidLayout(int paneLayout)
        {
            return (paneLayout >= 0 && paneLayout < 4);
        }
    }


    /**
     * Last orientation this view was laid out for, compared against each new configuration to
     * detect a flip.
     */
    private AtomicBoolean portraitState = new AtomicBoolean();
    private int groupIndex = 0;
    private PageGridConfig config = null;

    public PageGridView(Context context, int index, PageGridConfig config, boolean isPortrait)
    {
        super(context);
        this.groupIndex = index;
        this.config = config;

        attachSlots(index, this.config, isPortrait);
        portraitState.set(isPortrait);
    }

    /**
     * A zero gridSize attaches no slots but still sizes the frame.
     */
    public void attachSlots(final int groupIndex, PageGridConfig config, boolean isPortrait)
    {
        // Every cell on the page uses the same size, taken from the orientation passed in.
        int cellWidth = (isPortrait ? config.portraitCellSize.x : config.landscapeCellSize.x);
        int cellHeight = (isPortrait ? config.portraitCellSize.y : config.landscapeCellSize.y);

        int pagePosition = 0;
        for (int row = 0; row < config.gridSize.y; ++row)
        {
            for (int col = 0; col < config.gridSize.x; ++col)
            {
                FrameLayout.LayoutParams layout = new LayoutParams(cellWidth, cellHeight);
                {
                    // Cells are placed by left and top margins in a FrameLayout, so column 2 with
                    // a cell width of 300 starts at x = 600.
                    layout.setMargins(col * cellWidth, row * cellHeight, 0, 0);
                    layout.gravity = (Gravity.LEFT | Gravity.TOP);
                }

                // Slots are numbered per group, e.g. groupIndex 2, pageStride 4 and position 3
                // give slot 11. The numbering is row-major, and pageStride must be at least
                // gridSize.x * gridSize.y, or groups would share slots.
                int slotIndex = (groupIndex * config.pageStride) + pagePosition;
                CameraViewManager.getInstance().attachSlot(slotIndex, config.videoPageType, this, layout);

                ++pagePosition;
            }
        }

        int frameWidth = isPortrait ? config.portraitFrameSize.x : config.landscapeFrameSize.x;
        int frameHeight = isPortrait ? config.portraitFrameSize.y : config.landscapeFrameSize.y;
        // The frame's own size is set with LinearLayout params, as opposed to the FrameLayout
        // params used for its cells.
        this.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, frameHeight));
    }

    /**
     * Recomputes the same cell geometry as attachSlots but only updates params of already
     * attached slots; it must visit slots in the same row-major order.
     */
    public void resizeSlots(boolean isPortrait)
    {
        PageGridConfig config = this.config;
        int cellWidth = (isPortrait ? config.portraitCellSize.x : config.landscapeCellSize.x);
        int cellHeight = (isPortrait ? config.portraitCellSize.y : config.landscapeCellSize.y);

        int pagePosition = 0;
        for (int row = 0; row < config.gridSize.y; ++row)
        {
            for (int col = 0; col < config.gridSize.x; ++col)
            {
                FrameLayout.LayoutParams layout = new LayoutParams(cellWidth, cellHeight);
                {
                    layout.setMargins(col * cellWidth, row * cellHeight, 0, 0);
                    layout.gravity = (Gravity.LEFT | Gravity.TOP);
                }

                // Must yield the same slot numbers as attachSlots, or the params would land on
                // another group's slots.
                int slot = (groupIndex * config.pageStride) + pagePosition;
                CameraViewManager.getInstance().setSlotLayoutParams(slot, layout);

                ++pagePosition;
            }
        }

        int frameWidth = isPortrait ? config.portraitFrameSize.x : config.landscapeFrameSize.x;
        int frameHeight = isPortrait ? config.portraitFrameSize.y : config.landscapeFrameSize.y;
        this.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, frameHeight));

        // Forces a new layout pass so the changed margins and frame size take effect.
        requestLayout();
    }

    public int getVideoPageType()
    {
        return config.videoPageType;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        boolean prevPortrait = portraitState.get();
        // Anything other than ORIENTATION_PORTRAIT, including an undefined orientation, is treated
        // as landscape.
        boolean nextPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        portraitState.set(nextPortrait);

        // Slots are resized only on a real portrait/landscape flip; other configuration changes
        // leave the geometry alone.
        if (prevPortrait != nextPortrait)
        {
            resizeSlots(nextPortrait);
        }
    }

    public void resetSlots()
    {
        PageGridConfig config = this.config;

        int pagePosition = 0;
        for (int row = 0; row < config.gridSize.y; ++row)
        {
            for (int col = 0; col < config.gridSize.x; ++col)
            {
                // Walks the same row-major numbering as attachSlots, so it resets exactly the
                // slots this group attached.
                CameraViewManager.getInstance().resetSlot( (groupIndex * config.pageStride) + pagePosition );
                ++pagePosition;
            }
        }
    }
}
