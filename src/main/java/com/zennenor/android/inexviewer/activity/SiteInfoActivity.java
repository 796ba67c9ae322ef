/*
 * Add and edit form for one saved site: name, address, a secure toggle that hides the port, port,
 * user id and password, plus push on and off buttons. onCreate builds every view in code, then
 * passes the intent extras REQ_TYPE and SITEKEY to loadSite, which fills the form and sets mode.
 * Every keystroke or toggle re-runs the validity checks and the comparison with the stored device,
 * and Save is enabled only when both pass. Save puts the built device into DeviceRegistry, and
 * onBackPressed persists the registry. The push buttons connect with the form's device, and the
 * outcome comes back as a message to handleMessage.
 */
package com.zennenor.android.inexviewer.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ButtonBar;
import com.zennenor.android.inexviewer.activity.widget.ConnectingOverlay;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox;
import com.zennenor.android.inexviewer.activity.listitem.ButtonListItem;
import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.activity.listitem.EditListItem;
import com.zennenor.android.inexviewer.activity.listitem.HeaderListItem;
import com.zennenor.android.inexviewer.activity.listitem.ListItemFactory;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.model.DeviceRegistry;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.NetworkUtil;

public class SiteInfoActivity extends MessageBaseActivity {
	private static final String TAG = SiteInfoActivity.class.getSimpleName();

	/**
	 * Covers the form while a push registration is pending. While it is shown, onBackPressed does
	 * nothing. Tapping it hides it and clears the pending push request.
	 */
	private ConnectingOverlay progressOverlay;

	/**
	 * A reqType of 1 means edit. Any other value gets the add title and always starts from an
	 * empty device.
	 */
	private void loadSite(int reqType, String siteKey) {
		this.siteKey = siteKey;

		String textTitle = getString(reqType == 1 ? R.string.RS_EDIT : R.string.RS_ADD);
		BaseTitleBar titleBar = (BaseTitleBar) getTitleView();
		titleBar.setTitleText(textTitle);

		// The push section shows only when push is enabled app-wide and the screen is editing an
		// existing site.
		if(!AppEnv.ScreenFactory.isPushEnabled() || (reqType != 1)) {
			pushSection.setVisibility(View.GONE);
			pushToggle.setVisibility(View.GONE);
		}

		if(reqType == 1 && this.siteKey != null) {
			site = Device.copyAs(this.siteKey, DeviceRegistry.getInstance().get(this.siteKey));
		}

		// This runs when adding, or when editing and the registry returned nothing for the key.
		// The site then gets the empty key "", which isNameValid and isModified later compare
		// against.
		if(site == null) {
			this.siteKey = "";
			site = Device.create(this.siteKey, 0);
		}

		// Passes the device's enabled flag to setFieldsLocked, so a set flag locks the
		// connection and account fields.
		setFieldsLocked(site.getPushFlag().isEnabled());

		nameField.setEditTextString(site.getName());
		addressField.setEditTextString(site.getAddress().getAddress());

		// Same port visibility rule as hintListener: a DVRNS address hides the port field.
		boolean secure = site.getAddress().isDvrns();
		if(secure) {
			secureToggle.setChecked(true, true);
			portField.setVisibility(View.GONE);
		}
		else {
			secureToggle.setChecked(false, true);
			portField.setVisibility(View.VISIBLE);
		}

		// The port text is filled even when the field is hidden, because buildDevice and
		// isPortValid still parse it.
		portField.setEditTextString(Integer.toString(site.getAdminType().getPort()));

		userField.setEditTextString(site.getAccount().getUserId());
		passwordField.setEditTextString(site.getAccount().getPassword());

		// mode is assigned last. While the fields are being filled it is still -1, so the text
		// watcher does nothing and hintListener's isInputValid returns false. Save therefore stays
		// disabled until the user changes something.
		mode = reqType;
	}

	private void showToast(String m) {
		Toast toast = Toast.makeText(this, m, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, toast.getXOffset(), toast.getYOffset());
		toast.show();
	}

	/**
	 * Writes the form values into the working site itself, then returns Device.copyAs keyed by the
	 * typed name; the name is never written into site. The port text must parse as an int, which
	 * is why the watcher, hintListener, handleMessage and registerPush all pass isPortValid before
	 * reaching this.
	 */
	private Device buildDevice() {
		site.getAddress().setAddress(addressField.getEditTextString());
		site.getAddress().setDvrns(secureToggle.isChecked());
		site.getAdminType().setPort(Integer.parseInt(portField.getEditTextString()));
		site.getAccount().setUserId(userField.getEditTextString());
		site.getAccount().setPassword(passwordField.getEditTextString());

		return Device.copyAs(nameField.getEditTextString(), site);
	}

	/**
	 * An empty name fails silently, with no toast and no color change. A non-empty name passes if
	 * no registry entry has it, or if editing and it equals siteKey, or if mode is neither 0 nor
	 * 1. For example, when editing "Home", typing "Home" passes. Typing "Office" while "Office" is
	 * already saved fails, shows the duplicate toast and turns the text red.
	 */
	private boolean isNameValid() {
		boolean valid = false;

		String name = nameField.getEditTextString();
		int nameLen = name.length();

		if(nameLen > 0) {
			// mode 0 adds a site, mode 1 edits the site stored under siteKey
			if((mode != 0 && (mode != 1 || siteKey.equals(name))) || DeviceRegistry.getInstance().get(name) == null) {
				// Resets the text color, undoing the red left by an earlier duplicate.
				nameField.getEditText().setTextColor(Color.rgb(62, 62, 62));
				valid = true;
			}
			else {
				showToast(getString(R.string.RS_DUPLICATE_SITE_DESCRIPTION_EXISTS));
				nameField.getEditText().setTextColor(Color.RED);
			}
		}

		return valid;
	}

	/**
	 * Requires a non-empty address and a port that parses to an int, which buildDevice needs even
	 * when the port is hidden. The port must also be positive, but only when secure is off. For
	 * example, "0" fails when secure is off and passes when it is on.
	 */
	private boolean isPortValid() {
		if(addressField.getEditTextString().length() <= 0)
			return false;

		String port = portField.getEditTextString();
		int portLen = port.length();

		if(portLen > 0) {
			try {
				int portNumber = Integer.parseInt(port);
				if(portNumber <= 0 && secureToggle != null && !secureToggle.isChecked())
					return false;
			} catch(NumberFormatException e) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Only the user id is required; an empty password is accepted.
	 */
	private boolean isUserValid() {
		return userField.getEditTextString().length() > 0;
	}

	/**
	 * A mode of -1 means loadSite has not run, so nothing validates. The checks run in order
	 * (name, port, user) and stop at the first failure, so port and user are not checked while the
	 * name is a duplicate.
	 */
	private boolean isInputValid() {
		if(mode == -1)
			return false;

		boolean ok = true;
		ok = isNameValid();
		if(ok)
			ok = isPortValid();
		if(ok)
			ok = isUserValid();
		return ok;
	}

	/**
	 * Any mode other than 1 always counts as modified, and so does an edit whose siteKey is no
	 * longer in the registry. In edit mode the form is built into a device and compared with the
	 * stored one, so retyping the same password leaves Save disabled. buildDevice also writes the
	 * form into site as a side effect.
	 */
	private boolean isModified() {
		boolean modified = true;
		if(mode == 1) {
			Device createdSite = buildDevice();
			Device originSite = DeviceRegistry.getInstance().get(siteKey);
			if(originSite != null && createdSite.equals(originSite))
				modified = false;
		}
		return modified;
	}

	//
	// UI 관련
	//

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The mode check skips the re-evaluation while loadSite is still filling the fields.
			if(mode != -1) {
				buttonBar.getButton0().setEnabled(isInputValid() && isModified());
			}
		}
	};

	/**
	 * Handles only the secure toggle (R.id.sslToggle): it swaps the address title and hint to the
	 * secure or plain product text and hides or shows the port. It has no mode check of its own;
	 * isInputValid supplies it.
	 */
	private StyledCheckBox.CheckedListener hintListener = new StyledCheckBox.CheckedListener() {
		@Override
		public void onChecked(int id, boolean isChecked) {
			switch(id) {
				case R.id.sslToggle:
					if(portField != null) {
						portField.setVisibility(isChecked ? View.GONE : View.VISIBLE);
					}
					if(addressField != null) {
						addressField.setTitleString(AppEnv.ProductNames.getDisplayName(isChecked));
						addressField.setEditTextHintString(AppEnv.ProductNames.getDisplayAddress(isChecked));
					}
					buttonBar.getButton0().setEnabled(isInputValid() && isModified());
					break;
			}
		}
	};

	private View.OnClickListener pushOnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Push request 1 is a push-on request and 2 a push-off request. handleMessage
			// reads the request to choose the result toast, then resets it to -1.
			RServiceWrapper.getInstance().setPushRequest(1);
			registerPush();
		}
	};

	/**
	 * Same as pushOnListener but with push request 2, which handleMessage treats as push off.
	 */
	private View.OnClickListener pushOffListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RServiceWrapper.getInstance().setPushRequest(2);
			registerPush();
		}
	};

	/**
	 * Button ids are the ones ButtonBar assigns. setResult is called before onBackPressed so the
	 * result is set when the activity finishes.
	 */
	private View.OnClickListener actionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id) {
				case 65281: // save
					Device device = buildDevice();
					if(mode == 0) {
						DeviceRegistry.getInstance().add(device);
					} else {
						DeviceRegistry.getInstance().update(siteKey, device);
					}

					setResult(1);
					onBackPressed();
					break;

				case 65282: // cancel
					setResult(-1);
					onBackPressed();
					break;
			}
		}
	};

	@Override
	protected int getTitleBackgroundResId() {
		return AppEnv.ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
	}

	/**
	 * -1 until loadSite runs, and every validity check fails while it stays there.
	 */
	private int mode = -1;
	/**
	 * The key the site was loaded under; "" for a new site. The duplicate check, the modification
	 * check and the update on save all use it.
	 */
	private String siteKey = null;
	/**
	 * The working Device that buildDevice writes the form into. handleMessage also sets its push
	 * flag.
	 */
	private Device site = null;
	private ButtonBar buttonBar = null;

	private HeaderListItem generalSection = null;
	private EditListItem nameField = null;

	private HeaderListItem connectionSection = null;
	private EditListItem addressField = null;
	private CheckableListItem secureToggle = null;
	private EditListItem portField = null;

	private HeaderListItem accountsSection = null;
	private EditListItem userField = null;
	private EditListItem passwordField = null;

	private HeaderListItem pushSection = null;
	private ButtonListItem pushToggle = null;

    @Override
    protected ViewGroup createTitleView() {
        return new ActivityTitleBar(this);
    }

    @Override
    protected void registerMessages() {
        // Subscribes to message 2097152, the push registration result. The matching unsubscribe is
        // in unregisterMessages.
        registerForMessage(2097152);
    }

    @Override
    protected void unregisterMessages() {
        unregisterForMessage(2097152);
    }

	/**
	 * Whatever the outcome, this hides the overlay, re-enables the second button and reads the
	 * pending push request and clears it to -1.
	 */
	@Override
	protected void handleMessage(int what, Bundle bundle) {
		switch(what) {
			// result of a push registration request
			case 2097152:
				progressOverlay.setVisibleAnimated(false, true);
				buttonBar.getButton1().setEnabled(true);

				int channel = RServiceWrapper.getInstance().getPushRequest();
				RServiceWrapper.getInstance().setPushRequest(-1);

				// On success the flag is set only for request 1 or 2. If the overlay tap has
				// already cleared the request to -1, nothing changes and no toast appears. Save is
				// re-evaluated because a changed flag makes the device differ from the stored one.
				if(bundle.getBoolean("SETTINGPUSH")) {
					// The site records its push state, saved as USE_PUSH with the site.
					if(channel == 1) {
						site.getPushFlag().setEnabled(true);
						Toast.makeText(this, getString(R.string.RS_PUSH_ON_SUCCESS), Toast.LENGTH_SHORT).show();
					} else if(channel == 2) {
						site.getPushFlag().setEnabled(false);
						Toast.makeText(this, getString(R.string.RS_PUSH_OFF_SUCCESS), Toast.LENGTH_SHORT).show();
					}
					buttonBar.getButton0().setEnabled(isInputValid() && isModified());
				}
				else {
					Toast.makeText(this, getString(R.string.RS_FAILED_TO_REGISTER_FOR_PUSH), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	// true disables the connection and account fields
	public void setFieldsLocked(boolean locked) {
		int[] fields = new int[] {
				R.id.edit_siteaddress,
				R.id.sslToggle,
				R.id.edit_siteport,
				R.id.edit_siteuser,
				R.id.edit_sitepass
		};

		for(int i=0; i<fields.length; i++) {
			View view = findViewById(fields[i]);
			if(view != null)
				view.setEnabled(!locked);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a push registration is pending.
		if(progressOverlay.isShown()) {
			return;
		}

		EditText editText = nameField.getEditText();
		if(editText != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}

		// The registry is written to storage every time the screen is left, whether by Save, by
		// Cancel or by the back key.
		DeviceRegistry.getInstance().save(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Small screens are held in portrait.
		if(!DeviceUtils.ScreenInfo.isLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(AppEnv.ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.listItem));
		rootLayout.setLayoutParams(layoutParams);
		setContentView(rootLayout);

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The scroll area fills the space above the button bar, which is pinned to the bottom and
		// added later with id 65280.
		layoutParams.addRule(RelativeLayout.ABOVE, 65280); // button bar id.

		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(layoutParams);
		rootLayout.addView(scrollView);

		LinearLayout listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(listLayout);

		// The ids given here are the ones setFieldsLocked looks up and hintListener switches on.
		generalSection = ListItemFactory.createHeaderItem(this, 0, getString(R.string.RS_GENERAL));
		nameField = ListItemFactory.createEditItem(this, R.id.edit_sitename, getString(R.string.RS_NAME), getString(R.string.RS_DESCRIPTION_HINT), textWatcher);

		connectionSection = ListItemFactory.createHeaderItem(this, 0, getString(R.string.RS_CONNECTION_INFO));
		addressField = ListItemFactory.createEditItem(this, R.id.edit_siteaddress, AppEnv.ProductNames.getDisplayName(false), AppEnv.ProductNames.getDisplayAddress(false), textWatcher);
		secureToggle = ListItemFactory.createCheckableItem(this, R.id.sslToggle, AppEnv.ProductNames.getUsageText(), false, hintListener);
		portField = ListItemFactory.createNumberItem(this, R.id.edit_siteport, getString(R.string.RS_PORT), "", textWatcher);

		accountsSection =  ListItemFactory.createHeaderItem(this, 0, getString(R.string.RS_ACCOUNTS));
		userField = ListItemFactory.createEditItem(this, R.id.edit_siteuser, getString(R.string.RS_USER_ID), getString(R.string.RS_USERID_HINT), textWatcher);
		passwordField = ListItemFactory.createPasswordItem(this, R.id.edit_sitepass, getString(R.string.RS_PASSWORD), getString(R.string.RS_PASSWORD_HINT), textWatcher);

		// The push header shows this phone's device name from Settings.
		pushSection = ListItemFactory.createHeaderItem(this, 0, getString(R.string.RS_PUSH_SETTING) + " (" + Settings.getInstance().getDeviceName() + ")");
		pushToggle = ListItemFactory.createButtonItem(this, R.id.pushToggle, getString(R.string.RS_PUSH_ON), getString(R.string.RS_PUSH_OFF), pushOnListener, pushOffListener);

		// A splitter view is placed before each item after the first one.
		listLayout.addView(ListItemFactory.createSplitter(this, 0));

		listLayout.addView(generalSection);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(nameField);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));

		listLayout.addView(connectionSection);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(addressField);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(secureToggle);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(portField);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));

		listLayout.addView(accountsSection);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(userField);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(passwordField);

		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(pushSection);
		listLayout.addView(ListItemFactory.createSplitter(this, 0));
		listLayout.addView(pushToggle);

		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		buttonBar = new ButtonBar(this);
		buttonBar.setLayoutParams(layoutParams);
		buttonBar.setOnClickListener(actionListener);
		buttonBar.getButton0().setText(getString(R.string.RS_SAVE));
		buttonBar.getButton1().setText(getString(R.string.RS_CANCEL));
		// Save starts disabled; only the watcher, hintListener or a push result can enable it.
		buttonBar.getButton0().setEnabled(false);
		rootLayout.addView(buttonBar);

		// The overlay is added last, so it lies over both the list and the button bar.
		progressOverlay = new ConnectingOverlay(this);
		progressOverlay.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(RServiceWrapper.getInstance().getSession() != null) {
					RServiceWrapper.getInstance().disconnect();
					progressOverlay.setVisibleAnimated(false, true);
				} else {
					progressOverlay.setVisibleAnimated(false, true);
				}

				// Clearing the request makes a late registration result change no flag.
				RServiceWrapper.getInstance().setPushRequest(-1);
			}
		});
		progressOverlay.setVisibility(View.GONE);
		progressOverlay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(progressOverlay);

		// Without extras loadSite never runs, so mode stays -1 and Save can never be enabled.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			int reqType = extras.getInt("REQ_TYPE");
			String siteKey = extras.getString("SITEKEY");
			loadSite(reqType, siteKey);
		}
	}

	/**
	 * Does nothing while a session already exists, or while the address or port is not valid. The
	 * overlay is shown before the network check, so with no network it stays up until the user
	 * taps it.
	 */
	private void registerPush() {
		if(RServiceWrapper.getInstance().getSession() == null && isPortValid()) {
			progressOverlay.setVisibleAnimated(true, true);

			Device device = buildDevice();
			if(device != null) {
				boolean isWifi = NetworkUtil.isWifiConnected(this);
				boolean isMobile = NetworkUtil.isMobileConnected(this);
				boolean isWimax = NetworkUtil.isWimaxConnected(this);
				boolean isEthernet = NetworkUtil.isEthernetConnected(this);
				if(isWifi || isMobile || isWimax || isEthernet) {
					RServiceWrapper.getInstance().connect(device);
					refreshOptionsMenu();
				}
			}
		}
	}

}
