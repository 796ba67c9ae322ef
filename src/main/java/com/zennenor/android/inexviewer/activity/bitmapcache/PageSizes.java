package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 영상 화면에 대한 각종 크기 정보를 유지 및 제공한다.
 */
public class PageSizes {
	@SuppressWarnings("unused")
	private static final String TAG = PageSizes.class.getSimpleName();
	
	/**
	 * 세로 모드에서의 레이아웃 처리 방식 정의.
	 */
	private static final int PORTRAIT_GENERIC = 0x00;		// 좌우로 잘린 영상 등의 레이아웃 처리  
	private static final int PORTRAIT_TABLET = 0x01;		// 좌우 분할 처리, 가로 모드의 세로와 동일
	private static final int PORTRAIT_SMARTPHONE = 0x02;	// 상하로 붙이는 형태의 처리 
	
	private static int layoutMode = PORTRAIT_GENERIC;	
	
	private static int reservedSize = 0;
	private static int maxSize = 0;
	private static int minSize = 0;
	private static PageGridConfig[] pageSpecs = new PageGridConfig[4];
	
	/**
	 * 해당 페이지 타입에서 전체 페이지를 표시하기 위해 필요한 페이지 수를 반환한다.
	 * 해당 페이지에서 전체 채널들을 표시하기 위해 필요한 최소한의 페이지 수를 의미한다. 
	 */
	public static final int getPageCount(int pageType, int numberOfCameras) {
		// Rounds up: 10 cameras on a 3x3 page (stride 9) need 2 pages; 0 cameras still give 1.
		int count = 1;
		PageGridConfig pageSpec = getPageSpec(pageType);
		
		if (numberOfCameras != 0) {
			// Dealing with non-zero since we always make at least one page available
			int remainder = numberOfCameras % pageSpec.pageStride;
			count = numberOfCameras / pageSpec.pageStride;
			if (remainder != 0) {
				++count;
			}
		}
		
		return count;
	}
	
	/**
	 * Frame width basis: the short screen side in portrait, the long side in landscape, less the
	 * reserved size in smartphone landscape.
	 */
	private static int rawBaseSize(boolean portrait) {
		switch (layoutMode) {
		case PORTRAIT_TABLET:
			return portrait ? minSize : maxSize;
		case PORTRAIT_SMARTPHONE:
			return portrait ? minSize : (maxSize - reservedSize);
		default:	// PORTRAIT_GENERIC:
			return portrait ? minSize : maxSize;			
		}
	}
	
	public static int baseSize(boolean portrait, int pageType) {
		int size = rawBaseSize(portrait);
		
		switch (pageType) {
		case 2: // 3x3 grid
			// Rounded down to a multiple of 3 so three columns split evenly: 1080 stays 1080, 1081
			// gives 1079.
			size = size - (size % 3);
			break;
		default:
			break;
		}
		
		return size;
	}
	
	/**
	 * Invalid types fall back to the 1x1 spec, so callers always get a config once init has run.
	 */
	public static final PageGridConfig getPageSpec(int pageType) {
		if (!PageGridView.LayoutHelper.isValidLayout(pageType)) {
			// Fall back to the 1x1 spec
			pageType = 0;
		}
		
		return pageSpecs[pageType];
	}
	
	/**
	 * Runs once: later calls do nothing while the sizes are non-zero. Must run before any other
	 * method here, because pageSpecs holds nulls until then.
	 */
	public static void init(Context context) {
		if (PageSizes.maxSize == 0 && PageSizes.minSize == 0) {
			DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();
			
			int dw = displayMetrics.widthPixels;
			int dh = displayMetrics.heightPixels;
			int largerSize = Math.max(dw, dh);
			int smallerSize = Math.min(dw, dh);
			
			if (DeviceUtils.SdkVersion.isHoneycombMr2OrLater()) {
				// Using real resolution instead of display metrics.
				Point realScreenSize = null;
				if (DeviceUtils.SdkVersion.isJellyBeanMr1OrLater()) {
				    realScreenSize = DisplayUtil.getRealScreenSize(context);
				} 
				else {
	                realScreenSize = DisplayUtil.getRawScreenSize(context);
				}
				
				PageSizes.maxSize = Math.max(realScreenSize.x, realScreenSize.y);
				PageSizes.minSize = Math.min(realScreenSize.x, realScreenSize.y);
				
				// Reserved size is the part of the real screen the display metrics do not report,
				// such as system bars. It is taken from the long side when that differs, otherwise
				// from the short side.
				PageSizes.reservedSize = PageSizes.maxSize - largerSize > 0 ? 
				        (PageSizes.maxSize - largerSize) : 
				        (PageSizes.minSize - smallerSize);
				
				if (DeviceUtils.ScreenInfo.isLargeScreen(context)) {
					PageSizes.layoutMode = PORTRAIT_TABLET;
				}
				else {
					PageSizes.layoutMode = PORTRAIT_SMARTPHONE;
				}
			}
			else {
				// Use whatever the display metrics reported.
				PageSizes.maxSize = Math.max(dw, dh);
				PageSizes.minSize = Math.min(dw, dh);
				PageSizes.reservedSize = 0;
			}
			
			// Just fill in the config values using various methods used above.
			for (int i = 0; i < 4; ++i) {
			    PageGridConfig config = PageGridConfig.create();
				config.videoPageType = i;
				
				switch (i) {
				case 0: // 1x1
					config.gridSize.x = config.gridSize.y = 1;
					config.pageStride = config.gridSize.x * config.gridSize.y;
					break;
				case 1: // 2x2
					config.gridSize.x = config.gridSize.y = 2;
					config.pageStride = config.gridSize.x * config.gridSize.y;
					break;
				case 2: // 3x3
					config.gridSize.x = config.gridSize.y = 3;
					config.pageStride = config.gridSize.x * config.gridSize.y;
					break;
				case 3: // 4x4
					config.gridSize.x = config.gridSize.y = 4;
					config.pageStride = config.gridSize.x * config.gridSize.y;
					break;
				default:
					break;
				}
				
				// Integer division can leave a remainder, so the frame, cell size times grid, can
				// be a few pixels smaller than the screen.
				config.portraitCellSize.x = PageSizes.minSize / config.gridSize.x;
				config.portraitCellSize.y = PageSizes.minSize / config.gridSize.y;
				
				// Deciding values based on each mode
				switch (PageSizes.layoutMode) {
				case PORTRAIT_TABLET:
					config.landscapeCellSize.x = PageSizes.maxSize / config.gridSize.x;
					config.landscapeCellSize.y = (PageSizes.minSize - PageSizes.reservedSize) / config.gridSize.y;
					break;
				case PORTRAIT_SMARTPHONE:
					config.landscapeCellSize.x = (PageSizes.maxSize - PageSizes.reservedSize) / config.gridSize.x;
				    config.landscapeCellSize.y = PageSizes.minSize / config.gridSize.y;
					break;
				default:	// PORTRAIT_GENERIC
                    config.landscapeCellSize.x = PageSizes.maxSize / config.gridSize.x;
                    config.landscapeCellSize.y = PageSizes.minSize / config.gridSize.y;
					break;
				}
				
				// Fill in actual values using the completed cell dimension specs.
				config.portraitFrameSize.x = config.portraitCellSize.x * config.gridSize.x;
				config.portraitFrameSize.y = config.portraitCellSize.y * config.gridSize.y;
				config.landscapeFrameSize.x = config.landscapeCellSize.x * config.gridSize.x;
				config.landscapeFrameSize.y = config.landscapeCellSize.y * config.gridSize.y;
				
				// Now set the specs into the global array.
				pageSpecs[i] = config;
			}
		}
	}
	
	private static int rawAltSize(boolean portrait) {
		int size = 0;
		
		switch (layoutMode) {
        case PORTRAIT_TABLET: 
            size = (portrait ? PageSizes.maxSize : PageSizes.minSize) - PageSizes.reservedSize; 
            break;
        case PORTRAIT_SMARTPHONE: 
            size = portrait ? (PageSizes.maxSize - PageSizes.reservedSize) : PageSizes.minSize; 
            break;
        default: 				// PORTRAIT_GENERIC:
            size = portrait ? PageSizes.maxSize : PageSizes.minSize;
            break;
		}
		
		return size;
	}
	
	/**
	 * In the 3x3 page type this gives the height of one cell row, not the whole frame.
	 */
	public static int altSize(boolean portrait, int pageType) {
		int size = rawAltSize(portrait);
		
		switch (pageType) {
		case 2: // 3x3 grid
			size = size / 3;
			break;
		default:
			break;
		}
		
		return size;
	}
	
	/**
	 * A page type is listed when the previous type's stride is below the camera count, so the
	 * smallest grid that holds all cameras is the last one listed. For example 4 cameras allow 1x1
	 * and 2x2; 1 camera allows only 1x1; 0 allows none.
	 */
	public static final List<Integer> getPageTypes(int cameraCount) {
		List<Integer> available = new ArrayList<Integer>();
		
		int chCount = 0;
		
		for (PageGridConfig config : pageSpecs) {
			if (chCount < cameraCount) {
				available.add(config.videoPageType);
			}
			chCount = config.pageStride;
		}
		
		return available;
	}
}
