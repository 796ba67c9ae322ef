/*
 * Reads screen size and density for a Context and converts dp to pixels. Methods that use resource
 * display metrics return 0 for a null Context. Methods that go through the WindowManager's default
 * display use the Context directly. getRawScreenSize reaches the display size methods by
 * reflection and falls back to zeros.
 */
package com.zennenor.android.inexviewer.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
public class DisplayUtil
{
	private static final String 	TAG = DisplayUtil.class.getSimpleName();

	public static int getScreenWidth(Context ctx)
	{
		int screenWidth = 0;
        
        if( ctx != null )
        {
			DisplayMetrics stDM = ctx.getResources().getDisplayMetrics();
			screenWidth = stDM.widthPixels;
		}

		return screenWidth;
	}
	public static int getScreenHeight(Context ctx)
	{
		int screenHeight = 0;
		
		if( ctx != null )
        {
			DisplayMetrics stDM = ctx.getResources().getDisplayMetrics();
			screenHeight = stDM.heightPixels;
		}

		return screenHeight;
	}
	public static boolean isPortrait(Context ctx)
	{
		// A square screen counts as not portrait. So does a null context, where both sides read 0.
		return getScreenHeight(ctx) > getScreenWidth(ctx);	
	}

	public static float getScaledDensity(Context context)
	{
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.scaledDensity;
    }
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Point getRealScreenSize(Context context)
	{
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();

		// getRealSize exists from API 17, which matches the TargetApi level, and it fills point in
		// place.
		display.getRealSize(point);
		
		return point;
	}
	
	public static int dpToPixelsByDensity(Context context, float dp)
	{
		int pixels = 0;
		
		if( context != null )
		{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// The cast truncates toward zero. Density 1.5 and 10.5 dp give 15.75, which is
			// returned as 15.
			pixels = (int)(metrics.density * dp);
		}
		
		return pixels;
	}

	public static int dpToPx(Context context, float dp)
	{
		return dpToPixelsByDensity(context, dp);
	}

	// Reads the raw display size through the hidden getRawWidth/getRawHeight methods.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Point getRawScreenSize(Context context)
	{
	    android.view.Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    Method mGetRawH = null, mGetRawW = null;

	    int w = 0, h = 0;
	    try 
	    {
	        mGetRawW = Display.class.getMethod("getRawWidth");
	        mGetRawH = Display.class.getMethod("getRawHeight");
	    } 
	    catch (NoSuchMethodException e1) 
	    {
	        e1.printStackTrace();
	    }

	    // Both methods must resolve before either is called. If the lookup fails, the result is
	    // (0, 0).
	    if( mGetRawH != null && mGetRawW != null )
	    {
		    try 
		    {
		    	// If the width call succeeds and the height call throws, w keeps its value and h
		    	// stays 0.
		    	w = (Integer) mGetRawW.invoke(disp);
		        h = (Integer) mGetRawH.invoke(disp);
		    } 
		    catch (IllegalAccessException e) 
		    {
		        e.printStackTrace();
		    } 
		    catch (IllegalArgumentException e) 
		    {
		        e.printStackTrace();
		    } 
		    catch (InvocationTargetException e) 
		    {
		        e.printStackTrace();
		    }        
	
		}
	    
	    return new Point(w, h);
	}


	private static int defaultWidth = 42;
	private static int defaultHeight = 48;
	private static int offsetX = 0;
	
}
