/*
 * Base activity that places a title view, supplied by a subclass, either into the platform action
 * bar (Honeycomb and later) or, on older platforms, at the top of a black vertical root layout.
 * onCreate registers the activity in a static registry and then either applies a theme or builds
 * the root layout and title. The overridden setContentView then either installs the content and
 * initializes the title, or appends the content below the title. onDestroy unregisters the
 * activity and dismisses the shared dialog, and onResume reapplies the language through
 * RCoreWrapper. Subclasses provide the title background and title view through two abstract
 * methods.
 */
package com.zennenor.android.inexviewer.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.AppEnv.ScreenFactory;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DeviceUtils.SdkVersion;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;

public abstract class XBaseActivity extends Activity {
    private static final String TAG = XBaseActivity.class.getSimpleName();

    /**
     * Computed once from the SDK level; it picks between the action-bar path and the root-layout
     * path throughout the class.
     */
    private static final boolean useActionBar = SdkVersion.isHoneycombOrLater();
    private static final boolean usePermanentMenuKeyCheck = SdkVersion.hasIceCreamSandwichSupport();

    /**
     * Created at most once by initTitleView. It is the action bar's custom view, or the first
     * child of rootLayout.
     */
    private ViewGroup titleView = null;
    /**
     * Only built in the pre-action-bar path of onCreate; it stays null when the action bar is
     * used.
     */
    private LinearLayout rootLayout = null;

    /**
     * Private and never reassigned here, so onDestroy always dismisses the dialog.
     */
    private boolean releaseOnDestroy = true;

    @TargetApi(VERSION_CODES.HONEYCOMB)
    private static int resolveTheme(int resId) {
    	// A dark-theme preference always gives the default theme. Otherwise the common_title_video
    	// background also gets the default theme, and any other id gets the light theme.
    	return (ScreenFactory.prefersDarkTheme() ? getDefaultTheme() : (resId == R.drawable.common_title_video ? getDefaultTheme() : getDefaultLightTheme()));
    }
    
    // Keeps track of the activities that are currently alive.
    public static class ActivityRegistry {
    	/**
    	 * Every access locks this list. ArrayList allows duplicates, and remove drops only the
    	 * first match, so registration and unregistration must stay paired.
    	 */
    	private static ArrayList<XBaseActivity> activities = new ArrayList<XBaseActivity>();

    	public static synchronized int getCount() {
    		synchronized (activities) {
    			return activities.size();
    		}
    	}
    	
    	public static void register(XBaseActivity activity) {
    		synchronized (activities) {
    			activities.add(activity);
    		}
    	}
    	
    	public static void unregister(XBaseActivity activity) {
    		synchronized (activities) {
    			activities.remove(activity);
    		}
    	}
    }
    
    @TargetApi(VERSION_CODES.HONEYCOMB)
    private boolean initTitleView() {
    	// Returns false if a title already exists or the action bar is missing, and true
    	// otherwise. The early check stops repeated setContentView calls from creating a second
    	// title.
    	boolean result = true;
    	
    	if (titleView != null) {
    		result = false;
    	}
    	else {
    		int bgResId = this.getTitleBackgroundResId();
    		// Assigned before the action-bar check, so even a failed attach makes later calls
    		// return false.
    		titleView = this.createTitleView();

    		if (useActionBar) {
    			ActionBar actionBar = getActionBar();		
    			if (actionBar == null) {
    				result = false;
    			}
    			else {
    				// A zero id from the subclass means no background was given, so the deprecated
    				// drawable is used instead.
    				int drawableId = (bgResId != 0 ? bgResId : R.drawable.deprecated);
    				Drawable titleViewBg = getResources().getDrawable(drawableId);
    				
    				actionBar.setBackgroundDrawable(titleViewBg);
    				// setDisplayOptions(int) replaces all options, so only the custom view is
    				// shown and the home icon and title text are hidden.
    				actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    				actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    			}
    		}
    		else {
    			if (bgResId != 0) {
    				titleView.setBackgroundResource(bgResId);
    			}
    			rootLayout.addView(	titleView, new LinearLayout.LayoutParams(
    					   LinearLayout.LayoutParams.MATCH_PARENT,
    					   DisplayUtil.dpToPixelsByDensity(this, 48.0F)) );
    		}
    	}
    	
    	return result;
    }	
    
    @TargetApi(VERSION_CODES.KITKAT_WATCH)
    private static int getDefaultTheme() {
    	// Material on Lollipop or later, otherwise Holo.
    	return (DeviceUtils.SdkVersion.isLollipopOrLater() ? android.R.style.Theme_Material : android.R.style.Theme_Holo);
    }

    @TargetApi(VERSION_CODES.KITKAT_WATCH)
    private static int getDefaultLightTheme() {
    	return (DeviceUtils.SdkVersion.isLollipopOrLater() ? android.R.style.Theme_Material_Light : android.R.style.Theme_Holo_Light);
    }

    protected abstract int getTitleBackgroundResId();
    protected abstract ViewGroup createTitleView();
    
    @TargetApi(VERSION_CODES.HONEYCOMB)
    protected void setBarsVisible(boolean visible) {
        if (visible) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (useActionBar) {
        	ActionBar actionBar = getActionBar();
        	if (visible) {
        		actionBar.show();
        	}
        	else {
        		actionBar.hide();
        	}
        }
        else {
        	// GONE rather than INVISIBLE, so the content below the title takes over its space.
        	titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    protected void refreshOptionsMenu() {
        if (useActionBar) {
        	// invalidateOptionsMenu exists only from Honeycomb, hence the guard.
        	super.invalidateOptionsMenu();
        }
    }
    
    protected boolean hasHardwareMenuKey() {
        // Before Ice Cream Sandwich, Honeycomb is assumed to have no menu key and every earlier
        // release to have one.
        return usePermanentMenuKeyCheck ? ViewConfiguration.get(this).hasPermanentMenuKey() : !SdkVersion.isHoneycomb();
    }
    
    protected ViewGroup getTitleView() {
    	return titleView;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        ActivityRegistry.register(this);
        
        if (useActionBar) {
        	// The theme is set before any content view is created, because setTheme must be called
        	// before content is inflated.
        	int themeResId = resolveTheme(this.getTitleBackgroundResId());
        	if (themeResId != 0) {
        		setTheme(themeResId);
        	}
        }
        else {
        	// Must be requested before content is added, which happens at the super.setContentView
        	// call below.
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            
        	rootLayout = new LinearLayout(this);
        	rootLayout.setOrientation(LinearLayout.VERTICAL);
        	rootLayout.setPadding(0, 0, 0, 0);
        	rootLayout.setBackgroundColor(Color.BLACK);
        	rootLayout.setClickable(false);
        	rootLayout.setFocusable(false);
        	rootLayout.setFocusableInTouchMode(false);
        	rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        	
        	// Calls super directly, because the overridden setContentView would add rootLayout
        	// into itself.
        	super.setContentView(rootLayout);
        	// The title is added first, so content added later through setContentView sits below
        	// it.
        	this.initTitleView();
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        ActivityRegistry.unregister(this);        
        
        if (this.releaseOnDestroy) {
        	DialogManager.getInstance().dismiss();
        }
    }
 
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	if (useActionBar) {
    		BaseTitleBar titleBar = (BaseTitleBar)titleView; 
    		if (titleBar != null) {
    			// With menu items and no hardware key, for example two items on a keyless device,
    			// refreshLayout runs; otherwise resetTitleLayout runs.
    			if ((menu.size() > 0 && !hasHardwareMenuKey())) {
    				titleBar.refreshLayout();
    			}
    			else {
    				titleBar.resetTitleLayout();
    			}
    		}
    	}
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset language
        RCoreWrapper.getInstance().setLanguage();

    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setContentView(View view) {
    	if (useActionBar) {
    		super.setContentView(view);
    		// Runs after the content is set; later calls return early and keep the existing title.
    		initTitleView();
    	}
    	else {
    		LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		childParams.setMargins(0, 0, 0, 0);
    		// Each call appends another child after the title rather than replacing earlier
    		// content.
    		rootLayout.addView(view, childParams);
    	}
    }
  
}
