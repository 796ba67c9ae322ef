/*
 * Creates a fixed set of video panes with consecutive indices when the list is built, hands them
 * out by index, and passes reset, pane-listener and scale-delegate calls on to every pane.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;

import java.util.ArrayList;

public final class PaneList {
    private int paneCount = 0;
    
    private ArrayList<VideoPaneView> paneList = new ArrayList<VideoPaneView>();
    
    public static PaneList create(Context context, int paneCount) {
        return new PaneList(context, paneCount);
    }
    
    private PaneList(Context context, int paneCount) {
        this.paneCount = paneCount;
        
        if (this.paneList.isEmpty()) {
            for (int i = 0; i < paneCount; ++i) {
                this.paneList.add(VideoPaneView.create(context, i));
            }
        }
    }

    /**
     * Any index at or past the pane count given at creation returns null instead of reaching the
     * list.
     */
    public VideoPaneView getPane(int index) {
        if (index < this.paneCount) {
            return this.paneList.get(index);
        }
        return null;
    }
    
    public void resetAll() {
        for (VideoPaneView view : this.paneList) {
            view.resetState();
        }
    }

    public void setPaneListener(VideoPaneView.OnScreenPaneListener paneListener) {
        for (VideoPaneView view : this.paneList) {
            view.setOnScreenPaneListener(paneListener);
        }
    }

    public void setScaleDelegate(VideoScaleDelegate delegate) {
        for (VideoPaneView view : this.paneList) {
            view.setVideoScaleDelegate(delegate);
        }
    }
}
