/*
 * Mutable geometry for one grid page: layout type, slot stride, grid columns and rows, and cell
 * and frame sizes for each orientation. Every value starts at zero until a caller fills it in.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.graphics.Point;

public class PageGridConfig
{
    // Public fields
    public int videoPageType = 0;
    public int pageStride = 0;
    public final Point gridSize = new Point(0, 0);
    public final Point portraitCellSize = new Point(0, 0);
    public final Point landscapeCellSize = new Point(0, 0);
    public final Point portraitFrameSize = new Point(0, 0);
    public final Point landscapeFrameSize = new Point(0, 0);

    public static PageGridConfig create()
    {
        return new PageGridConfig();
    }

    private PageGridConfig()
    { }
}
