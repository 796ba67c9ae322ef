/*
 * Holds one converted item's record: index, start and end times, converted and original sizes,
 * text and date-time, with a one-line summary string that leaves the times out.
 */
package com.zennenor.android.redx;

import android.annotation.SuppressLint;

public final class ConvertInfo
{
    private static final String TAG = ConvertInfo.class.getSimpleName();

    public int index = 0;
    public long startTime = 0;
    public long endTime = 0;
    public RSize convertedSize = new RSize();
    public RSize originalSize = new RSize();
    public String text = "";
    public RDateTime dateTime = new RDateTime();

    /**
     * Copies the sizes and date-time into the instances this object already owns and turns the
     * text into a String, so no reference to an argument is stored.
     */
    public ConvertInfo(int id, long stTime, long edTime, RSize conSize, RSize orgSize, RString oText, RDateTime dTime)
    {
        index = id;
        text = oText.toString();
        startTime = stTime;
        endTime = edTime;
        convertedSize.copyFrom(conSize);
        originalSize.copyFrom(orgSize);
        dateTime.copyFrom(dTime);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString()
    {
        return String.format("[%d] cvt = %s, org = %s, %s, %s", index, convertedSize.toString(), originalSize.toString(), dateTime.toString(), text.toString());
    }
}
