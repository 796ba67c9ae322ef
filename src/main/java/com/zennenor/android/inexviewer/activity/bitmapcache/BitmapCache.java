/*
 * Hands out BitmapDrawables of one Bitmap.Config per integer slot and keeps them in an LRU cache
 * whose budget is counted in bitmap bytes. The constructor picks one of two BitmapPool strategies
 * by SDK level. obtain goes through that pool, which creates or reuses a bitmap, wraps it and puts
 * it into lruCache, while get only reads lruCache. Every removal from lruCache is routed back to
 * the same pool through entryRemoved, which, depending on the pool, lowers a cache count or keeps
 * the evicted bitmap for reuse. The pool must therefore exist before the cache is built.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.util.DeviceUtils.SdkVersion;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Cache of {@link BitmapDrawable} instances of a single {@link Bitmap.Config config}.
 */
@TargetApi(12)
public final class BitmapCache
{

    private static final String logTag = BitmapCache.class.getSimpleName();
    
    // Keyed by slot number.
    private android.support.v4.util.LruCache<Integer /*slot - key*/, BitmapDrawable> lruCache = null;
    /**
     * Config used for every bitmap the pools create, reconfigure or size-check.
     */
    private Bitmap.Config 	    bitmapConfig = null;
    private BitmapPool 		    pool 		 = null;

    /**
     * maxPoolByteSize is the LRU budget in bytes, measured per entry by getDrawableSize.
     */
    public BitmapCache(final int maxPoolByteSize, final Bitmap.Config config)
    {
        bitmapConfig = config;
        // Reuse pool on API 12 and up, plain allocation below.
        if (SdkVersion.isHoneycombMr1OrLater()) {
            pool = new SoftReusePool();
        } else {
            pool = new AllocatingPool();
        }
        // Runs after pool is set, because entryRemoved dereferences pool on every removal.
        initLruCache(maxPoolByteSize, config);
    }

    private void initLruCache(int maxPoolByteSize , final Bitmap.Config config) {
        lruCache =
                new android.support.v4.util.LruCache<Integer, BitmapDrawable>(maxPoolByteSize) {
                    @Override
                    protected int sizeOf(Integer key, BitmapDrawable value){
                    	// An entry weighs its bitmap's byte count, e.g. a 320x240 RGB_565 bitmap
                    	// counts 153600 against the budget.
                    	int s = getDrawableSize(value);
                        // never report a zero size
                        return (s == 0) ? 1 : s;
                    }

                    @Override
                    protected void entryRemoved(boolean evicted, Integer key, final BitmapDrawable oldValue, final BitmapDrawable newValue) {
                        // The pool sees every removal; the reuse pool acts only when evicted is
                        // true, not on replacement by put.
                        pool.onEntryEvicted(evicted, key, oldValue, newValue);
                        super.entryRemoved(evicted, key, oldValue, newValue);
                    }
                };
    }
    
    /**
     * Plain lookup: returns null when the slot is empty or its entry was evicted, and never
     * creates a bitmap.
     */
    public  BitmapDrawable get(final int slotKey) { return lruCache.get(slotKey); }
    
    public BitmapDrawable obtain(final int slotKey, final int targetWidth, final int targetHeight) {
        return pool.obtain(slotKey, targetWidth, targetHeight);
    }
    
    /**
     * Bytes per pixel used by canReuse: ARGB_8888 gives 4, RGB_565 and ARGB_4444 give 2, and every
     * other config, ALPHA_8 included, gives 1.
     */
    public static int getBytesPerPixel(final Bitmap.Config config) {
    	if (config == Bitmap.Config.ARGB_8888) return 4;
        else return (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) 
			        	? 2 : (config == Bitmap.Config.ALPHA_8) 
			        			? 1 : 1;
    }

    @TargetApi(19)
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) return 0;

        // KitKat and later report the full allocation, which can exceed the current size after
        // reconfigure; API 12 uses getByteCount; older releases multiply row stride by height.
        return SdkVersion.isKitKatOrLater() ? bitmap.getAllocationByteCount() :
                SdkVersion.isHoneycombMr1OrLater() ? bitmap.getByteCount() :
                        (bitmap.getRowBytes() * bitmap.getHeight());
    }

    /**
     * A null drawable throws NullPointerException here; a drawable without a bitmap counts as 0.
     */
    public static int getDrawableSize(BitmapDrawable drawable) {
        return getBitmapSize(drawable.getBitmap());
    }

    /**
     * Check if a {@link Bitmap} can be reused for the given size and config.
     */
    @TargetApi(19)
    public static boolean canReuse(final Bitmap bitmap, final int width, final int height, final Bitmap.Config config) {
        boolean canUse = false;
        
        if(bitmap == null) /* no reusable bitmap, move along */ {
        	canUse = false;
        } else {

        	if (SdkVersion.isKitKatOrLater()) {
        		// The byte check lets a larger bitmap be reconfigured down: a 640x480 RGB_565
        		// allocation (614400 bytes) can serve a 320x240 request (153600 bytes).
        		canUse = bitmap.getAllocationByteCount() >= (width * height * getBytesPerPixel(config));

        	} else if (SdkVersion.isIceCreamSandwichOrLater()) {
                // Before KitKat only an exact width and height match qualifies; below Ice Cream
                // Sandwich neither branch runs and false is returned.
                canUse = (bitmap.getWidth() == width && bitmap.getHeight() == height);
        	}
        }

        return canUse;
    }
    
    /**
     * Decides where obtain gets its bitmap and what happens to an entry leaving lruCache.
     */
    private static interface BitmapPool {
    	BitmapDrawable obtain(final int slotKey, final int targetWidth, final int targetHeight);    
        void onEntryEvicted(final boolean evicted, final Integer key, final BitmapDrawable oldValue, final BitmapDrawable newValue);
    }
    
    /**
     * This pool allocates a new bitmap for every request and releases it when it leaves the cache.
     */
    private class AllocatingPool implements BitmapPool {
		@Override
		public BitmapDrawable obtain(final int slotKey, final int targetWidth, final int targetHeight)
		{
	    	//Create bitmap
        	final Bitmap allocatedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmapConfig);
        	
        	//Create bitmap drawable
        	final RecyclingBitmapDrawable bitmapDrawable =  
        			new RecyclingBitmapDrawable(AppEnv.getAppContext().getResources(), allocatedBitmap);

        	// Counted as cached until evicted.
        	bitmapDrawable.setCaching(true);
        	
        	// The put replaces any drawable already in the slot; that removal reaches
        	// onEntryEvicted with evicted false.
        	lruCache.put(slotKey, bitmapDrawable);
        	
			return bitmapDrawable;
		}

		@Override
		public void onEntryEvicted(final boolean evicted, 
								   final Integer key, 
								   final BitmapDrawable oldValue, 
								   final BitmapDrawable newValue)
		{
            // Runs for evictions and replacements alike, dropping the cache count so
            // RecyclingBitmapDrawable can recycle the bitmap once it has been displayed and is no
            // longer shown.
            if(RecyclingBitmapDrawable.class.isInstance(oldValue)) {
                ((RecyclingBitmapDrawable) oldValue).setCaching(false);
            }
		}
    }
    
    /**
     * This pool keeps soft references to evicted bitmaps and reuses them for new requests when possible.
     */
    private class SoftReusePool implements BitmapPool {

    	/**
    	 * Soft references let the garbage collector reclaim pooled bitmaps under memory pressure;
    	 * iteration also locks the set by hand, since the synchronized wrapper does not guard
    	 * iterators.
    	 */
    	private Set<SoftReference<Bitmap>> reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>()); //To create reusable bitmap
    	
    	@SuppressLint("NewApi")
		protected Bitmap findReusable(int width, int height){
	    	// Scans in set order and takes the first bitmap that fits, so the result is not
	    	// necessarily the closest fit.
	    	synchronized(reusableBitmaps) {
	    		
	    		Bitmap reusable = null;
	    		if (!reusableBitmaps.isEmpty()) {
	    			Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();

	    			while (iterator.hasNext()) {
	    				Bitmap item = iterator.next().get();
	    				// Cleared references and immutable bitmaps can never be reused, so they
	    				// are dropped from the set as they are met.
	    				if (null != item && item.isMutable()) {
	    					//Check specific conditions
	    					if (canReuse(item, width, height, bitmapConfig)) {
                                // reconfigure reshapes the bitmap inside its existing allocation,
                                // which canReuse has already found large enough.
                                if((SdkVersion.isKitKatOrLater())
                                   && (item.getWidth() != width  || item.getHeight() != height)) {
                                    item.reconfigure(width, height, bitmapConfig);
                                }

	    						reusable = item;
	    						// Removed so one bitmap is never handed to two slots.
	    						iterator.remove();
	    						break;
	    					}

	    				} else {
	    					// Remove from reusable set
	    					iterator.remove();
	    				}
	    				
	    			} // end while
	    			
	    		}
	    		
	    		return reusable;
	    	}
	    	
    	}

		@Override
		public BitmapDrawable obtain(final int slotKey, final int targetWidth, final int targetHeight)
		{
			// Null means nothing pooled fits, so a fresh bitmap is allocated instead.
			Bitmap bitmap = findReusable(targetWidth, targetHeight);
			
			if(bitmap == null) bitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmapConfig);

        	final BitmapDrawable bitmapDrawable =  
        			new BitmapDrawable(AppEnv.getAppContext().getResources(), bitmap);
        	
        	// A drawable replaced by this put arrives at onEntryEvicted with evicted false and so
        	// is not pooled.
        	lruCache.put(slotKey, bitmapDrawable);
        	
			// Reads back through the cache, so the result is whatever lruCache holds for the slot
			// after the put and any trimming it caused.
			return lruCache.get(slotKey);
		}

		@Override
		public void onEntryEvicted(final boolean evicted, 
				   				   final Integer key, 
				   				   final BitmapDrawable oldValue, 
				   				   final BitmapDrawable newValue)
		{
			// Only size-driven evictions feed the pool; the old bitmap becomes a candidate for
			// later findReusable calls.
			if(evicted) {
	  			synchronized(reusableBitmaps) {
	  				reusableBitmaps.add(
	  					new SoftReference<Bitmap>(oldValue.getBitmap()));
	  			}
	  		}
		}
    }
}
