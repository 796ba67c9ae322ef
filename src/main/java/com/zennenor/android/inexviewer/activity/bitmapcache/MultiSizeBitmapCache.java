/*
 * Splits image requests into primary slots for small images and secondary slots for large ones,
 * backed by BitmapCache instances reached through a CacheStrategy. get compares the pixel count
 * w*h with maxPrimaryPixels, folds the caller's slot into the matching range, and for secondary
 * slots records in slotKeys which caller key owns each one. When a different key takes over a
 * secondary slot, its bitmap is erased and the EvictionListener learns which key lost it. clear
 * erases every slot and resets slotKeys to -1; the constructor calls it once.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.util.DeviceUtils.SdkVersion;

import java.util.Arrays;

/**
 * Cache of {@link android.graphics.drawable.BitmapDrawable} instances split into slots: images up to a pixel limit
 * use the primary slots, larger ones the secondary slots.
 * Bitmaps use {@link Bitmap.Config#RGB_565}.
 */
public final class MultiSizeBitmapCache {
    public static final String logTag = MultiSizeBitmapCache.class.getSimpleName();
    
    /**
     * Read once at class load; the clear methods fill bitmaps with this color instead of removing
     * them.
     */
    private static final int eraseColor                 = AppEnv.ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.video);
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private static final int totalSlots   =  16;            // number of primary slots
    /**
     * 131072 pixels: a 320x240 tile (76800) goes to a primary slot, a 640x480 one (307200) to a
     * secondary slot.
     */
    private static final int maxPrimaryPixels = (1024 * 128);   // max pixel count for the primary slots

    /**
     * Owner key of each secondary slot; two entries because totalSlots / 8 is 2, and -1 marks a
     * free slot.
     */
    private int[] slotKeys = new int[totalSlots / 8];

    private CacheStrategy strategy = null;
    private EvictionListener listener = null;

    private interface CacheStrategy {
        /** Get a bitmap drawable based on the slot */
        BitmapDrawable get(final int slot, final int w, final int h);
        void clearPrimary(final int slot);
        
        BitmapDrawable getSecondary(final int slot, final int w, final int h);
        void clearSecondary(final int slot);
        
        BitmapDrawable peek(final int slot);
    }
    
    /**
     * Used below Ice Cream Sandwich: one 24994304-byte cache holds both ranges, with secondary
     * slots stored at keys 16 and 17, and since canReuse returns false there every request
     * allocates.
     */
    static private class SingleCacheStrategy implements CacheStrategy {
    	private BitmapCache cache = null;
    	public SingleCacheStrategy() {
        	cache = new BitmapCache(24994304,
        							MultiSizeBitmapCache.bitmapConfig);
    	}
    		
		@Override
		public BitmapDrawable get(int slot, int w, int h) {
			return cache.obtain(slot, w, h);
		}

		@Override
		public void clearPrimary(int slot) {
			BitmapDrawable b = cache.get(slot);
			if (b != null) {
				Bitmap bmp = b.getBitmap();
				if (bmp != null) {
                    // Skips bitmaps already recycled, as a RecyclingBitmapDrawable may have done.
                    if(!bmp.isRecycled()) {
                        bmp.eraseColor(eraseColor);
                    }
				}
			}
		}

		@Override
		public BitmapDrawable getSecondary(int slot, int w, int h) {
			// Offsets by totalSlots, so secondary slot 1 becomes key 17 and never collides with
			// primary keys 0 to 15.
			return get(totalSlots + slot, w, h);
		}

		@Override
		public void clearSecondary(int slot) {
			clearPrimary(totalSlots + slot);
		}

		@Override
		public BitmapDrawable peek(int slot) { return cache.get(slot); }
    }
    
    @TargetApi(12)
    static private class DualCacheStrategy implements CacheStrategy {
    	private BitmapCache largeBitmapCache = null;
    	private BitmapCache smallBitmapCache = null;
    	
    	public DualCacheStrategy(){
    		largeBitmapCache = new BitmapCache((1024 * 1024 * 4), bitmapConfig);
    		smallBitmapCache = new BitmapCache(20800000,
                                               bitmapConfig);
    	}
    	
		@Override
		public BitmapDrawable get(int slot, int w, int h) {
            return largeBitmapCache.obtain(slot, w, h);
		}

		@Override
		public void clearPrimary(int slot) {
			BitmapDrawable b = largeBitmapCache.get(slot);
			if (b != null) {
				Bitmap bmp = b.getBitmap();
				if (bmp != null) {
					bmp.eraseColor(eraseColor);
				}
			}
		}

		@Override
		public BitmapDrawable getSecondary(int slot, int w, int h) {
            return smallBitmapCache.obtain(slot, w, h);
		}

		@Override
		public void clearSecondary(int slot) {
			BitmapDrawable b = smallBitmapCache.get(slot);
			if (b != null) {
				Bitmap bmp = b.getBitmap();
				if (bmp != null) {
					bmp.eraseColor(eraseColor);
				}
			}			
		}

		@Override
		public BitmapDrawable peek(int slot) { return largeBitmapCache.get(slot);}
    	
    }
    
    private static int primarySlot(int slot) {      // hash function for primary cache
        // Keys of 16 and above wrap, e.g. 21 maps to primary slot 5; smaller keys are used as they
        // are.
        return slot >= totalSlots ? slot % totalSlots : slot;
    }
    
    private static int secondarySlot(int slot) {    // hash function for secondary cache
        // Folds onto the two secondary slots: key 5 maps to 1, key 4 to 0.
        return slot >= totalSlots / 8 ? slot % (totalSlots / 8) : slot;
    }
    
    public static interface EvictionListener {
        /**
         * Called when a secondary slot is taken over by another key.
         * @param slot        the key that held the secondary slot.
         * @param evicted     the drawable in that key's primary slot
         */
        void onEvicted(final int slot, final BitmapDrawable evicted);
    }
    
    private MultiSizeBitmapCache(EvictionListener listener) {
    	this.listener = listener;
    	
    	// strategy is always null at this point, so this branch always runs.
    	if (strategy == null) {
    		if (SdkVersion.isIceCreamSandwichOrLater()) {
    			strategy = new DualCacheStrategy();
    		} else {
    			strategy = new SingleCacheStrategy();
    		}
    		// Marks both secondary slots free; without it slotKeys would hold 0, and a request
    		// folding onto slot 0 would report key 0 as evicted though it never held the slot.
    		this.clear();
    	}
    }
    
    public static MultiSizeBitmapCache create(EvictionListener listener) {
        return new MultiSizeBitmapCache(listener);
    }
    
    /**
     * Get the current Bitmap from a specified slot.
     *
     * @param slot   the slot we look for.
     * @param w      display tile width (in pixels) for example, 320.
     * @param h      display tile height (in pixels) for example, 240
     * @return 		 {@link android.graphics.drawable.BitmapDrawable}
     */
	public BitmapDrawable get(final int slot, int w, int h) {
        BitmapDrawable bitmapDrawable = null;
                
        if (strategy != null) {
            // Exactly the limit still counts as primary.
            final boolean isNormalSlot = (maxPrimaryPixels >= w * h);
            if (isNormalSlot) {
            	final int theSlot = primarySlot(slot);

            	bitmapDrawable = strategy.get(theSlot, w, h);
            } else {
            	final int theSlot = secondarySlot(slot);
                // Only a different owner triggers eviction; the same key coming back keeps its
                // slot and bitmap without erasing.
                if (slotKeys[theSlot] != -1 && slotKeys[theSlot] != slot) {
                	strategy.clearSecondary(theSlot);
                    if (listener != null) {
                        int key = slotKeys[theSlot];
                        int base = primarySlot(key);
                        // Reports the old key together with whatever its primary slot holds now,
                        // which may be null or a drawable of another key folding onto the same
                        // slot.
                        listener.onEvicted(key, strategy.peek(base));
                    }               
                }
                
                slotKeys[theSlot] = slot;
                bitmapDrawable = strategy.getSecondary(theSlot, w, h);
            }
        }
        
        return bitmapDrawable;
    }


    public void clear() {
        // Erasing and resetting happen under this instance's lock.
        synchronized (this) {
        	for (int i = 0; i < totalSlots; i++) {
	            strategy.clearPrimary(i);
	        }

	        for (int i = 0; i < totalSlots / 8; i++) {
	        	strategy.clearSecondary(i);
            }
	        Arrays.fill(slotKeys, -1);
        }
    }
}
