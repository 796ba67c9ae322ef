/*
 * Supplies the app's concrete style values for ViewStyles keys by overriding Theme lookups: text
 * sizes, background and text colors, button color state lists, title typefaces and drawable
 * resource ids, and it builds the splash screen layout. Each lookup is a switch on its key enum,
 * and keys without a case fall to a neutral result (0.0f, 0, null or the default typeface), except
 * drawable resources, which defer to Theme. No state is kept, so results depend only on the key
 * and, for typefaces and the splash, on the context used.
 */
package com.zennenor.android.inexviewer.activity.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.DimLayout;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * @class AppTheme
 * @brief InEx viewer app theme
 */
public class AppTheme extends Theme {
    // override functions
    @Override
	public float getTextSize(ViewStyles.SizeKey key) {

		// Several keys share a value through fall-through groups; a null key throws
		// NullPointerException at the switch, as in every lookup here.
		switch(key){
			case defaultButton: {
				return 10.0f;
			}
	        case searchBox: {
				return 16.0f;
			}
			case roundButton: {
				return 16.0f;
			}
            case listHeader: {
				return 18.33f;
			}
			case deviceListTitle: {
				return 20.0f;
			}
			// The three title keys share one case group, so all return 22.0f.
			case activityTitleMain : 	// MainActivity Title
			case activityTitleDefault :		// DefaultActivity Title
			case activityTitleVideo : {
			return 22.0f;
			}

			case deviceListItemName: {
				return 16.67f;
		    }
			case siteListItemName: {
				return 19.0f;
			}
			case siteListItemAddress: {
				return 16.0f;
			}
			case siteListButtonAdd: {
				return 15.67f;
			}
			case editableListItemTitle: {
				return 18.33f;
			}
			case checkableListItemTitle: {
				return 18.33f;
			}
			case editableListItemEditText: {
				return 17.5f;
			}
		}
		// Reached for any SizeKey value with no case above.
		return 0.0f;
	}


    // override functions
    @Override
    public int getBackgroundColor(ViewStyles.BackgroundColorKey key) {
    	// Color.rgb always sets full alpha; keys reaching the default branch return 0, the fully
    	// transparent color int.
    	switch(key){
    		case	list				: return Color.rgb(232, 232, 232);
    		case	siteList			: return Color.rgb(243, 245, 247);
    		case	listSplitter		: return Color.rgb(202, 202, 202);
    		case	listHeader			: return Color.rgb(209, 209, 209);
    		case	listItem			: return Color.rgb(232, 232, 232);
    		case	calendar			: return Color.rgb(224, 235, 237);
    		case	calendarDayOfWeekHeader		: return Color.rgb(129, 129, 129);
        	case	calendarYear		: return Color.rgb(216, 216, 216);
    		case	video				: return Color.BLACK;
            // Alpha 10 out of 255 makes this background nearly transparent.
            case	disableInfo			: return Color.argb(10, 10, 0, 0);

			// Both title keys share one dark background value.
			case	activityTitleVideo	:
        	case	activityTitleDefault	: return Color.rgb(39, 40, 42);
    		default :
    			break;
    	}
    	
    	return 0;
    }


    @Override
    public int getTextColor(ViewStyles.TextColorKey key) {
    	// No default branch; unlisted keys reach the return of 0 below.
    	switch(key){
    		case	editableListItemTitle			: return Color.rgb(62, 62, 62);
    		case	editableListItemEditText		: return Color.rgb(62, 62, 62);
    		
    		case 	editableListItemEditTextHint 	: return Color.rgb(62, 62, 62);
    		
    		case	deviceListTitle					: return Color.rgb(0, 198, 217);
    		case	deviceListItemName				: return Color.rgb(62, 62, 62);
    		
    		case	eventListItemDateTime			: return Color.BLACK;
    		case	eventListItemType				: return Color.rgb(1, 1, 1);
    		case	eventListItemLabel				: return Color.BLACK;
    		
    		case	timestampTitle					: return Color.rgb(1, 1, 1);
    	    case	timestamp						: return Color.rgb(100, 100, 100);
    	    
    	    case	eventQueryCheckText				: return Color.rgb(1, 1, 1);
    	    
    	    case	siteListItemName		    	: return Color.rgb(62, 62, 62);
    	    case	siteListItemAddress		    	: return Color.rgb(109, 108, 108);
    		case	activityTitleMain				: return Color.WHITE;
			case	disableInfo						: return Color.rgb(108, 108, 108);

			// Default and video titles share one text color, while the main title is white.
			case	activityTitleDefault		 	:
    		case	activityTitleVideo			:  return Color.rgb(14, 174, 189);
    		
    		case	searchBox						: return Color.rgb(62, 62, 62);
    		case	searchBoxHint					: return Color.rgb(177, 177, 177);
    		
    		case 	calendarYear					: return Color.rgb(80, 80, 80);
    		case 	calendarWeekendInDayOfWeekHeader: return Color.rgb(205, 1, 1);
    		case 	calendarWeekdayInDayOfWeekHeader: return Color.rgb(76, 75, 75);
    		case	listHeader						: return Color.rgb(0, 165, 180);
    		
    		case	AckListSelectItemName			: return Color.rgb(94, 94, 94);
    		case	AckListItemTime					: return Color.rgb(0, 166, 182);
    		
    		case	AckInfoTitle					: return Color.rgb(113, 113, 113);
    		case	AckInfoValue					: return Color.rgb(39, 39, 39);
    	}
    	
    	return 0;
    }
    
    
    @Override
    public ColorStateList getButtonColors(ViewStyles.ButtonColorKey key) {
    	// Each case builds a state list from three colors passed as normal, pressed and disabled,
    	// in that order.
    	switch(key){
        	case calendarWeekday : {
        		int textColorNormal = Color.WHITE;			
    			int textColorPressed = Color.rgb(76, 75, 75);
    			// Alpha 64 of 255 leaves the disabled text about a quarter opaque in the pressed
    			// color's RGB.
    			int textColorDisable = Color.argb(64, 76, 75, 75);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
    		case calendarWeekend : {
    			int textColorNormal = Color.WHITE;			// 달력 - 주말
    			int textColorPressed = Color.rgb(205, 1, 1);
    			int textColorDisable = Color.argb(64, 205, 1, 1);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
        	case calendarWeekdayToday : {
    			int textColorNormal = Color.WHITE;
    			int textColorPressed = Color.WHITE;
    			int textColorDisable = Color.argb(64, 255, 255, 255);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
    		// Same three colors as calendarWeekend.
    		case calendarWeekendToday : {
    			int textColorNormal = Color.WHITE;			// 달력 - 주말
    			int textColorPressed = Color.rgb(205, 1, 1);
    			int textColorDisable = Color.argb(64, 205, 1, 1);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
    		// defaultButton and listFooterButton share one case; their disabled color is opaque,
    		// unlike the calendar ones.
    		case defaultButton		 :
            case listFooterButton 	 : {
        		int textColorNormal = Color.WHITE;		// List foot button color
    			int textColorPressed = Color.rgb(76, 75, 75);
    			int textColorDisable = Color.rgb(201, 200, 200);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}

	          case roundButton : {
        		int textColorNormal = Color.rgb(0, 212, 232);				
    			int textColorPressed = Color.rgb(201, 200, 200);	
    			// Alpha 128 of 255 gives roughly half opacity.
    			int textColorDisable = Color.argb(128, 75, 75, 75);
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
  	          case roundButtonDark : {
  	        	int textColorNormal = Color.rgb(98, 215, 244);		
    			int textColorPressed = Color.WHITE;					
    			int textColorDisable = Color.GRAY;
    			
    			return createColorStateList(textColorNormal, textColorPressed, textColorDisable);
    		}
		}
    	
    	// Keys without a case get null rather than an empty list.
    	return null;
    }
    
    @Override
	public Typeface getTitleTypeface(ViewStyles.TitleFontKey key) {
		// The activity titles and the device list title get the bold face; any other key falls
		// through to the default face below.
		switch (key) {
			case activityTitleDefault :
			case activityTitleMain :
			case activityTitleVideo :
			case deviceListTitle :
				return Typefaces.getTypeface(AppEnv.getAppContext(), Typefaces.FontStyle.BOLD);
			default :
				break;
		}
		return Typefaces.getTypeface(AppEnv.getAppContext(), Typefaces.FontStyle.DEFAULT);
	}

    @Override
    public int getDrawableResource(ViewStyles.DrawableKey key) {
    	// Unmatched keys defer to Theme's own mapping instead of returning 0.
    	switch(key){
			case activityTitleDefault :
				return R.drawable.list_title_list_down;
			case activityTitleMain :
				return R.drawable.list_title_list_up;
			case activityTitleVideo :
				return R.drawable.common_title_screen;
			case siteListItem: return R.drawable.list_selector_background;
			case playControlToolbarInPortrait: return R.drawable.live_p_submenubback;
			case playControlToolbarInLandscape: return R.drawable.play_l_menuback;

    		default :
    			break;
    	}
    	
    	return super.getDrawableResource(key);
    }

	@Override
	public DimLayout createSplashLayout(Context context) {
		// Root of the splash; the background set just below and every other view hang from it.
		DimLayout frameLayout = DimLayout.create(context, true, 3000);

		//setting background.
		frameLayout.setBackgroundColor(Color.rgb(48, 187, 202));

		// Centered 248x304 dp box, converted to pixels for the current density, that holds the
		// logo.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 248), DisplayUtil.dpToPixelsByDensity(context, 304));
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setBackgroundColor(Color.TRANSPARENT);
		relativeLayout.setLayoutParams(rllp);
		frameLayout.addView(relativeLayout);

		//logo
		RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(context, 236.0f), DisplayUtil.dpToPixelsByDensity(context, 156.0f));
		// Pins the 236x156 dp logo to the box's top-left corner.
		rllp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		ImageView imageView = new ImageView(context);
		// FIT_XY stretches the drawable to exactly the logo size, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(R.drawable.common_splash);
		imageView.setLayoutParams(rllp2);
		relativeLayout.addView(imageView);

		RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rllp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// A 16 dp bottom margin keeps the text off the bottom edge.
		rllp3.setMargins(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 16.0f));

		// Size 14.33 and opaque white, since 0xffffffff has full alpha and every channel at 255.
		TitleTextView titleTextView = TitleTextView.create(context, 14.33f, 0xffffffff, Gravity.CENTER);
		titleTextView.setText(context.getResources().getString(R.string.APP_SPLASH_URL));
		titleTextView.setLayoutParams(rllp3);
		// Added to the outer layout rather than the centered box, so it is placed within the whole
		// splash area.
		frameLayout.addView(titleTextView);
		return frameLayout;
	}
}
