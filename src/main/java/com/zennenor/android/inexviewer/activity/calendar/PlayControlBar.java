/*
 * Builds the playback button bar from two Toolbar subclasses: a landscape one with buttons 76001
 * to 76007 and a portrait one with 76002 to 76006. Both sit at the bottom, with only the one
 * matching the orientation visible and the other kept as hiddenToolbar. Presses and releases on
 * the visible toolbar go through toolbarListener, which moves a PlaybackState between states,
 * enables or disables buttons on both toolbars and forwards events to the PlayControlListener.
 * Pressing 76002, 76004 or 76006 starts stoppable playback and disables everything but 76004; any
 * other button starts non-stoppable playback with every button disabled. pausePlayback,
 * stopPlayback and enableControls, each holding the state lock, bring the buttons back.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar.Config;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar.OnToolbarSelectedListener;
import com.zennenor.android.inexviewer.activity.toolbar.ToolbarButton;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayControlBar extends RelativeLayout {
	
	private static final String TAG = PlayControlBar.class.getSimpleName();
	
	/**
	 * Shared playback state: playingButtonId is the button whose press started playback, or 0 when
	 * there is none. Every read and write of it is made while holding this object's monitor.
	 */
	public static class PlaybackState {
		public enum State {
			DISABLED,
			PAUSED,
			PAUING,
			PLAYING_STOPPABLE,
			PLAYING_NONSTOPPABLE,
		}
		
		private State state = State.DISABLED;
		private int playingButtonId = 0;		
	}
	
	private enum Orientation {
		PORTRAIT,
		LANDSCAPE,
	}
	
	public interface PlayControlListener extends OnToolbarSelectedListener {
		public void onPlaybackStarted();		
		public void onControlsEnabled();
	}	
	
	private PlaybackState state = new PlaybackState();
	private PlayControlListener controlListener = null;
	private LandscapeToolbar landscapeToolbar = null;
	private PortraitToolbar  portraitToolbar = null;

	/**
	 * Guards hiddenToolbar, which is swapped on orientation changes.
	 */
	private Object lock = new Object();
	// The toolbar that is not shown; its play button is kept in step with the shown one.
	private Toolbar hiddenToolbar = null;
	
	/**
	 * setToolbarType attaches this only to the visible toolbar; it keeps both toolbars and the
	 * state consistent on each button event.
	 */
	private OnToolbarSelectedListener toolbarListener = new OnToolbarSelectedListener() {
		@Override
		public void onButtonReleased(int buttonId) {
			// Only a release during stoppable playback changes anything here. Releasing 76004
			// moves the state to PAUING and clicks the hidden copy of 76004, and any release in
			// that state disables every button until a later call re-enables them. The listener
			// hears of every release after the lock is released.
			synchronized(state) {
				if (state.state == PlaybackState.State.PLAYING_STOPPABLE) {
					if (buttonId == 76004) {
						PlayControlBar.this.state.state = PlaybackState.State.PAUING;
						
						// This lock is taken inside the state lock, while setToolbarType takes
						// only this lock, so the two never wait on each other in reverse order.
						synchronized (PlayControlBar.this.lock) {
							PlayControlBar.this.hiddenToolbar.setOnToolbarSelectedListener(null);
							ToolbarButton toolbarButton = PlayControlBar.this.hiddenToolbar.getButton(76004);
							if (null != toolbarButton) {
								toolbarButton.performClick();
							}
						}
					}

					PlayControlBar.this.disableAllControls();					
				}				
			}

			if (PlayControlBar.this.controlListener != null) {
				PlayControlBar.this.controlListener.onButtonReleased(buttonId);				
			}			
		}
		@Override
		public void onButtonPressed(int buttonId, boolean longPressed) {
			// onPlaybackStarted is sent before any state check, so it fires on every press,
			// including presses ignored below.
			if (PlayControlBar.this.controlListener != null) {
				PlayControlBar.this.controlListener.onPlaybackStarted();
			}

			synchronized(state) {
				// Once the play button owns playback, later toggles leave the state unchanged and
				// are not passed on; turning play off arrives as onButtonReleased.
				if (PlayControlBar.this.state.playingButtonId == 76004) {
					return;
				}		
				
				// Recorded for every press that gets this far; only the value 76004 blocks later
				// presses at the check above.
				PlayControlBar.this.state.playingButtonId = buttonId;
						
				// Pressing 76002 or 76006 marks 76004 selected on both toolbars without clicking
				// it, while pressing 76004 itself clicks the hidden toolbar's copy.
				if (buttonId == 76004 || buttonId == 76002 || buttonId == 76006) {
					PlayControlBar.this.state.state = PlaybackState.State.PLAYING_STOPPABLE;

					if (buttonId != 76004) {
						ToolbarButton toolbarButton = PlayControlBar.this.landscapeToolbar.getButton(76004);
						if (!toolbarButton.isSelected()) {
							toolbarButton.setSelected(true);
						}

						toolbarButton = PlayControlBar.this.portraitToolbar.getButton(76004);
						if (!toolbarButton.isSelected()) {
							toolbarButton.setSelected(true);
						}						
					} else {
						ToolbarButton toolbarButton = PlayControlBar.this.hiddenToolbar.getButton(76004);
						if (toolbarButton != null) {
							PlayControlBar.this.hiddenToolbar.setOnToolbarSelectedListener(null);
							toolbarButton.performClick();
						}
					}
					
					// Skip buttons are disabled but 76004 keeps its enabled state, so a release of
					// 76004 can still move playback to PAUING.
					PlayControlBar.this.disableSkipControls();
				} else {
					// Any other id, e.g. 76001, 76003, 76005 or 76007, leaves no button enabled
					// until enableControls, pausePlayback or stopPlayback runs.
					PlayControlBar.this.state.state = PlaybackState.State.PLAYING_NONSTOPPABLE;

					PlayControlBar.this.disableAllControls();
				}
			}

			if (PlayControlBar.this.controlListener != null) {
				// onButtonPressed is forwarded only for presses that passed the 76004 check.
				PlayControlBar.this.controlListener.onButtonPressed(buttonId, longPressed);
			}
		}		
	};
	
	
	/**
	 * Maps a button id to its icon for the given orientation, and only 76004 is made toggleable.
	 * Ids outside 76001 to 76007 get params with only viewId set. Portrait params for 76001 and
	 * 76007 are never requested, since createButtons builds portrait ids 76002 to 76006 only.
	 */
	private static ToolbarButton.ButtonParams createButtonParams(int buttonId, Orientation orientation) {
		ToolbarButton.ButtonParams buttonParams = new ToolbarButton.ButtonParams();
		
		buttonParams.viewId = buttonId;
		
		switch(buttonId) {
			case 76001:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.deprecated;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_first;
				}
				break;
				
			case 76002:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.play_p_control_rw;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_rw;
				}
				break;
								
			case 76003:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.play_p_control_prev;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_prev;
				}
				break;
				
			case 76004:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.play_p_control_play_and_pause;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_play_and_pause;
				}
				buttonParams.flags.toggleable = true;
				break;
				
			case 76005:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.play_p_control_next;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_next;
				}
				break;
				
			case 76006:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.play_p_control_ff;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_ff;
				}
				break;
								
			case 76007:
				if (orientation == Orientation.PORTRAIT) {
					buttonParams.iconStyle.resourceId = R.drawable.deprecated;
				} else {
					buttonParams.iconStyle.resourceId = R.drawable.play_l_control_last;
				}
				break;
		}

		return buttonParams;
	}
	
	/**
	 * Builds one button per id in a contiguous range, in order: 76002 to 76006 (five) for portrait
	 * and 76001 to 76007 (seven) for landscape. The enable and disable helpers below name the same
	 * sets for each toolbar.
	 */
	private static List<ToolbarButton> createButtons(Context context, Orientation orientation) {
		List<ToolbarButton> buttonList = new ArrayList<ToolbarButton>();

		int i = 76002;
		int maxButtonId = 76006;
		
		if (orientation == Orientation.LANDSCAPE) {
			i = 76001;
			maxButtonId = 76007;
		}

		for(; i <= maxButtonId; ++i) {
			buttonList.add(new ToolbarButton(context, createButtonParams(i, orientation)));
		}
		
		return buttonList;
	}
	
	private static Config createToolbarConfig(Context context, Orientation orientation) {
		Config config = new Config();
		
		config.layoutMode = Config.LayoutMode.LINEAR_OVER_RELATIVE;
		
		if (orientation == Orientation.PORTRAIT) {
			// Portrait uses 10 dp side margins, full width and a 72 dp height, matching the height
			// the constructor gives the portrait toolbar.
			final int margin = DisplayUtil.dpToPixelsByDensity(context, 10F);
			config.margins.left = margin;
			config.margins.top = 0;
			config.margins.right = margin;
			config.margins.bottom = 0;
			
			config.size.x = LayoutParams.MATCH_PARENT;
			config.size.y = DisplayUtil.dpToPixelsByDensity(context, 72F);
		} else {
			// Landscape uses 82 dp side margins, or on wide screens the screen width divided by
			// 4.27, e.g. 1280 / 4.27 ≈ 299.8, cast to 299 px. Its 40 dp height matches the
			// constructor's.
			int margin = DisplayUtil.dpToPixelsByDensity(context, 82F);
			if (AppEnv.ScreenFactory.isWideScreen()) {
				margin = (int)(((float)DisplayUtil.getScreenWidth(context) / 4.27f));
			}
			
			config.margins.left = margin;
			config.margins.top = 0;
			config.margins.right = margin;
			config.margins.bottom = 0;
			config.size.x = LayoutParams.MATCH_PARENT;
			config.size.y = DisplayUtil.dpToPixelsByDensity(context, 40F);
		}
		
		return config;
	}
	
	private class LandscapeToolbar extends Toolbar {
		
		public LandscapeToolbar(Context context) {
			super(context, createButtons(context, Orientation.LANDSCAPE), createToolbarConfig(context, Orientation.LANDSCAPE));
			// toolbarListener is a field initialiser, so it is already set when the outer
			// constructor creates this toolbar.
			super.setOnToolbarSelectedListener(PlayControlBar.this.toolbarListener);

			Theme theme = AppEnv.ScreenFactory.getScreen();
			
			setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.playControlToolbarInLandscape));
			
			setBackgroundColor(theme.getBackgroundColor(ViewStyles.BackgroundColorKey.playControlToolbarInLandscape));
		}
		public void setControlEnabled(int buttonId, boolean enabled) {
			setButtonEnabled(buttonId, enabled);
		}
	};

	private class PortraitToolbar extends Toolbar {
		public PortraitToolbar(Context context) {
			super(context, createButtons(context, Orientation.PORTRAIT), createToolbarConfig(context, Orientation.PORTRAIT));
			super.setOnToolbarSelectedListener(PlayControlBar.this.toolbarListener);
			
			Theme theme = AppEnv.ScreenFactory.getScreen();
			
			setBackgroundResource(theme.getDrawableResource(ViewStyles.DrawableKey.playControlToolbarInPortrait));
		}

		public void setControlEnabled(int buttonId, boolean enabled) {
			setButtonEnabled(buttonId, enabled);
		}
	};
	
	/**
	 * Disables every button except 76004 on both toolbars; the portrait toolbar has no 76001 or
	 * 76007.
	 */
	private void disableSkipControls() {
		this.landscapeToolbar.setControlEnabled(76001, false);
		this.landscapeToolbar.setControlEnabled(76002, false);
		this.landscapeToolbar.setControlEnabled(76003, false);
		this.landscapeToolbar.setControlEnabled(76005, false);
		this.landscapeToolbar.setControlEnabled(76006, false);
		this.landscapeToolbar.setControlEnabled(76007, false);

		this.portraitToolbar.setControlEnabled(76002, false);
		this.portraitToolbar.setControlEnabled(76003, false);
		this.portraitToolbar.setControlEnabled(76005, false);
		this.portraitToolbar.setControlEnabled(76006, false);
	}
	
	/**
	 * Disables every button on both toolbars, 76004 included.
	 */
	private void disableAllControls() {
		this.landscapeToolbar.setControlEnabled(76001, false);
		this.landscapeToolbar.setControlEnabled(76002, false);
		this.landscapeToolbar.setControlEnabled(76003, false);
		this.landscapeToolbar.setControlEnabled(76005, false);
		this.landscapeToolbar.setControlEnabled(76006, false);
		this.landscapeToolbar.setControlEnabled(76007, false);
		this.landscapeToolbar.setControlEnabled(76004, false);
		
		this.portraitToolbar.setControlEnabled(76002, false);
		this.portraitToolbar.setControlEnabled(76003, false);
		this.portraitToolbar.setControlEnabled(76005, false);
		this.portraitToolbar.setControlEnabled(76006, false);
		this.portraitToolbar.setControlEnabled(76004, false);
	}
		
	/**
	 * After enabling every button it notifies onControlsEnabled; callers run this inside
	 * synchronized(state), so the listener is called while that lock is held.
	 */
	private void enableAllControls() {
		this.landscapeToolbar.setControlEnabled(76001, true);
		this.landscapeToolbar.setControlEnabled(76002, true);
		this.landscapeToolbar.setControlEnabled(76003, true);
		this.landscapeToolbar.setControlEnabled(76005, true);
		this.landscapeToolbar.setControlEnabled(76006, true);
		this.landscapeToolbar.setControlEnabled(76007, true);
		this.landscapeToolbar.setControlEnabled(76004, true);

		this.portraitToolbar.setControlEnabled(76002, true);
		this.portraitToolbar.setControlEnabled(76003, true);
		this.portraitToolbar.setControlEnabled(76005, true);
		this.portraitToolbar.setControlEnabled(76006, true);
		this.portraitToolbar.setControlEnabled(76004, true);
		
		if (controlListener != null) {
			controlListener.onControlsEnabled();
		}
	}
	
	/**
	 * Disables the same buttons as disableAllControls; the constructor uses it so the bar starts
	 * with nothing enabled while the state is DISABLED.
	 */
	private void resetControls() {
		this.landscapeToolbar.setControlEnabled(76001, false);
		this.landscapeToolbar.setControlEnabled(76002, false);
		this.landscapeToolbar.setControlEnabled(76003, false);
		this.landscapeToolbar.setControlEnabled(76005, false);
		this.landscapeToolbar.setControlEnabled(76006, false);
		this.landscapeToolbar.setControlEnabled(76007, false);
		this.landscapeToolbar.setControlEnabled(76004, false);
		
		this.portraitToolbar.setControlEnabled(76002, false);
		this.portraitToolbar.setControlEnabled(76003, false);
		this.portraitToolbar.setControlEnabled(76005, false);
		this.portraitToolbar.setControlEnabled(76006, false);
		this.portraitToolbar.setControlEnabled(76004, false);
	}

	/**
	 * hiddenToolbar is set to the hidden toolbar, the one opposite the shown one. Its listener is
	 * removed so clicks made on it by code do not reach toolbarListener.
	 */
	private void setToolbarType(PlayControlBar.Orientation orientation) {
		// GONE takes the hidden toolbar out of layout, so only the visible one occupies the bottom
		// of the bar.
		if (orientation == PlayControlBar.Orientation.LANDSCAPE) {
			this.landscapeToolbar.setVisibility(View.VISIBLE);
			this.landscapeToolbar.setOnToolbarSelectedListener(toolbarListener);
			
			portraitToolbar.setVisibility(View.GONE);
			portraitToolbar.setOnToolbarSelectedListener(null);

			synchronized(this.lock) {
				this.hiddenToolbar = this.portraitToolbar;
			}
		} else {
			this.landscapeToolbar.setVisibility(View.GONE);
			this.landscapeToolbar.setOnToolbarSelectedListener(null);
			
			portraitToolbar.setVisibility(View.VISIBLE);
			portraitToolbar.setOnToolbarSelectedListener(toolbarListener);			

			synchronized(this.lock) {
				this.hiddenToolbar = this.landscapeToolbar;
			}
		}
	}
	
	public PlayControlBar(Context context, PlayControlListener listener) {
		super(context);		
		
		setBackgroundColor(Color.TRANSPARENT);
	
		this.controlListener = listener;
		// Both toolbars are created once and kept for the bar's lifetime; orientation changes only
		// swap which one is visible.
		landscapeToolbar = new LandscapeToolbar(context);
		portraitToolbar = new PortraitToolbar(context);				
		
		int screenWidth = DisplayUtil.getScreenWidth(context);
		int screenHeight = DisplayUtil.getScreenHeight(context);
		boolean isPortrait = DisplayUtil.isPortrait(context);
		
		// Each toolbar gets the screen width of its own orientation, e.g. on a 1080×1920 portrait
		// screen the landscape toolbar is 1920 px wide and the portrait one 1080 px. These widths
		// are computed only here.
		int landscapeWidth = isPortrait ? screenHeight : screenWidth;
		int portraitWidth = !isPortrait ? screenHeight : screenWidth;
		
		RelativeLayout.LayoutParams landscapeLayoutParams = new RelativeLayout.LayoutParams(landscapeWidth, DisplayUtil.dpToPixelsByDensity(context, 40F));
		landscapeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(landscapeToolbar, landscapeLayoutParams);

		RelativeLayout.LayoutParams portraitLayoutParams = new RelativeLayout.LayoutParams(portraitWidth, DisplayUtil.dpToPixelsByDensity(context, 72F));
		portraitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(portraitToolbar, portraitLayoutParams);

		// Every button is disabled before the first toolbar is chosen. Because the state starts
		// DISABLED, enableControls must run before any button can be used.
		resetControls();
		
		setToolbarType(DisplayUtil.isPortrait(context) ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
	}
	
	/**
	 * Acts only in PLAYING_NONSTOPPABLE or DISABLED: it enables every button and clears
	 * playingButtonId, leaving state.state at its value. In any other state nothing happens.
	 */
	public void enableControls() {
		synchronized(state) {
			if (state.state == PlaybackState.State.PLAYING_NONSTOPPABLE) {
				enableAllControls();
				
				state.playingButtonId = 0;
			} else if (state.state == PlaybackState.State.DISABLED) {
				// NOTE: enable all controls.
				enableAllControls();
				
				state.playingButtonId = 0;
			}
		}		
	}

	/**
	 * From PLAYING_STOPPABLE it first clears the selection of 76004 on both toolbars; from
	 * PLAYING_NONSTOPPABLE or PAUING it goes straight to PAUSED. In every case handled,
	 * playingButtonId becomes 0 and all buttons are enabled; PAUSED and DISABLED are left as they
	 * are.
	 */
	public void pausePlayback() {
		synchronized(state) {
			if (state.state == PlaybackState.State.PLAYING_STOPPABLE) {
				ToolbarButton toolbarButton = landscapeToolbar.getButton(76004);
				if (toolbarButton.isSelected()) {
					toolbarButton.setSelected(false);
				}
				
				toolbarButton = portraitToolbar.getButton(76004);
				if (toolbarButton.isSelected()) {
					toolbarButton.setSelected(false);
				}
				
				state.state = PlaybackState.State.PAUSED;
				state.playingButtonId = 0;

				enableAllControls();
			} else if (state.state == PlaybackState.State.PLAYING_NONSTOPPABLE || state.state == PlaybackState.State.PAUING) {
				state.state = PlaybackState.State.PAUSED;
				state.playingButtonId = 0;

				enableAllControls();				
			}
		}
	}
	
	/**
	 * Leaves the state paused, as pausePlayback does, so a later press starts playback again.
	 */
	public void stopPlayback() {
		// Handles only the two playing states; PAUING, PAUSED and DISABLED are left as they are.
		// The play button's selection is cleared only for stoppable playback.
		synchronized(state) {
			if (state.state == PlaybackState.State.PLAYING_NONSTOPPABLE || state.state == PlaybackState.State.PLAYING_STOPPABLE) {
				if (state.state == PlaybackState.State.PLAYING_STOPPABLE) {
					ToolbarButton toolbarButton = landscapeToolbar.getButton(76004);
					if (toolbarButton.isSelected()) {
						toolbarButton.setSelected(false);
					}
					
					toolbarButton = portraitToolbar.getButton(76004);
					if (toolbarButton.isSelected()) {
						toolbarButton.setSelected(false);
					}
				}
				
				state.state = PlaybackState.State.PAUSED;
				state.playingButtonId = 0;

				enableAllControls();				
			}
		}		
	}

	public boolean isStoppablePlaying() {
		// Read under the same lock the listener and the playback methods write under.
		synchronized(state) {
			return state.state == PlaybackState.State.PLAYING_STOPPABLE;
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);				
	
		// Any orientation other than portrait, undefined included, selects the landscape toolbar.
		setToolbarType(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? Orientation.PORTRAIT : Orientation.LANDSCAPE);
	}
}
