package com.zennenor.android.inexviewer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.BackgroundColorKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.DrawableKey;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.InfoPanel;
import com.zennenor.android.inexviewer.activity.widget.dialog.DialogManager;
import com.zennenor.android.inexviewer.activity.listitem.HeaderListItem;
import com.zennenor.android.inexviewer.activity.listitem.ListItemFactory;
import com.zennenor.android.inexviewer.activity.listitem.TextListItem;
import com.zennenor.android.inexviewer.activity.listitem.TwoLineListItem;
import com.zennenor.android.inexviewer.model.Settings;
import com.zennenor.android.inexviewer.redx.RCoreWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SettingsActivity extends MessageBaseActivity {
	private static final String TAG = SettingsActivity.class.getSimpleName();
	
	private HeaderListItem headerItem = null;
	private TwoLineListItem fenAddressItem = null;
	private TwoLineListItem fenPortItem = null;
	private HeaderListItem aboutItem = null;
	private TwoLineListItem deviceNameItem = null;
	private TextListItem copyrightItem = null;
	private TextListItem eulaItem = null;
	private TextListItem openSourceItem = null;
	
	/**
	 * Request codes passed to startActivityForResult: REQUEST_EULA is 1021 and
	 * REQUEST_OPENSOURCE_LICENSES is 1022.
	 */
	private static final int REQUEST_BASE					= 1001;
	private static final int REQUEST_EULA					= REQUEST_BASE + 20;
	private static final int REQUEST_OPENSOURCE_LICENSES	= REQUEST_BASE + 21;
	
	/**
	 * View ids given to the rows and matched in itemClickListener: 1010 and 1011 for address and
	 * port, and 1020 to 1023 for the about rows. The header rows use id 0 and get no listener.
	 */
	private static final int ID_BASE				= 1000;
	private static final int ID_FEN_ADDR			= ID_BASE + 10;
	private static final int ID_FEN_PORT			= ID_BASE + 11;
	
	private static final int ID_COPYRIGHT			= ID_BASE + 20;
	private static final int ID_EULA				= ID_BASE + 21;
	private static final int ID_OPEN_SOURCE			= ID_BASE + 22;
	private static final int ID_DEVICE_NAME			= ID_BASE + 23;
	
	/**
	 * Shared by all six clickable rows, so a new row needs both a new ID_ constant and a case
	 * here.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case ID_FEN_ADDR: {
				// The product name is formatted into the dialog title, and the dialog opens with
				// the stored host.
				String title = String.format(getString(R.string.RS_EDIT_FEN_ADDRESS), AppEnv.ProductNames.getProductName());
				showEditDialog(title, Settings.getInstance().getHost(), false,
						new TextEntryCallback() { @Override public void onTextEntered(String text) {
							fenAddressItem.setSecondLineText(text);
							// The text is stored as entered, including an empty entry. The row is
							// updated first, then the setting, then the whole Settings object is
							// persisted.
							Settings.getInstance().setHost(text);
							Settings.getInstance().persist(SettingsActivity.this);
				} });
				break;
			}
			case ID_FEN_PORT: {
				String title = String.format(getString(R.string.RS_EDIT_FEN_PORT), AppEnv.ProductNames.getProductName());
				showEditDialog(title, Integer.toString(Settings.getInstance().getPort()), true,
						new TextEntryCallback() { @Override public void onTextEntered(String text) {
							// The numeric input type keeps letters out, but an empty entry, or a
							// value that does not fit in an int, is not a port: it is dropped and
							// the row and the setting keep the old one.
							final int port;
							try {
								// For example "8080" parses to 8080 and is saved, while "" or
								// "99999999999" lands in the catch.
								port = Integer.parseInt(text);
							} catch (NumberFormatException e) {
								return;
							}
							fenPortItem.setSecondLineText(text);
							Settings.getInstance().setPort(port);
							Settings.getInstance().persist(SettingsActivity.this);
				} });
				break;
			}
			
			case ID_OPEN_SOURCE: {
				final Bundle bundle = new Bundle();
				// Both web rows pass the same two extras, URL and ACTIVITY_TITLE, and differ only
				// in the asset page, title and request code.
				bundle.putString("URL", "file:///android_asset/open_source_licenses.html");
				bundle.putString("ACTIVITY_TITLE", getString(R.string.RS_OPEN_SOURCE_LICENSES));
				final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_OPENSOURCE_LICENSES);
				break;
			}
			case ID_EULA: {
				final Bundle bundle = new Bundle();
				bundle.putString("URL", "file:///android_asset/" + "eula.html");
				bundle.putString("ACTIVITY_TITLE", getString(R.string.RS_EULA));
				final Intent intent = new Intent(SettingsActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_EULA);
				break;
			}
			case ID_COPYRIGHT: {
				// The dialog is built inside a factory handed to DialogManager, which decides when
				// create is called.
				DialogManager.getInstance().show(new DialogManager.DialogFactory() {
					@Override
					public Dialog create() {
						final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
						builder.setTitle(getString(R.string.RS_COPYRIGHT));
						builder.setView(new InfoPanel(SettingsActivity.this));
						builder.setPositiveButton(
								getString(R.string.RS_OK),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
	
						return builder.create();
					}
				});
				
				break;
			}
			case ID_DEVICE_NAME: {
				final String title = getString(R.string.RS_DEVICE_NAME);
				showEditDialog(title, Settings.getInstance().getDeviceName(), false,
						new TextEntryCallback() { @Override public void onTextEntered(String text) {
					// Unlike the other edits, the name is also passed to RCoreWrapper before the
					// settings are persisted.
					deviceNameItem.setSecondLineText(text);
					Settings.getInstance().setDeviceName(text);
					RCoreWrapper.getInstance().setMobileDeviceName(text);
					Settings.getInstance().persist(SettingsActivity.this);
				}
				});
				break;
			}
			}
		}
	};
	
	/**
	 * Receives the raw text of the edit box when OK is pressed; each caller decides how to check
	 * and store it.
	 */
	private interface TextEntryCallback {
		public void onTextEntered(final String text);
	}
	
	/**
	 * Builds a one-field dialog prefilled with text and shows it through DialogManager. OK passes
	 * the box's text to callback, if callback is not null, then hides the keyboard and dismisses.
	 * Cancel hides the keyboard and dismisses without calling back. When bNumericOnly is true, the
	 * box takes only digits.
	 */
	private void showEditDialog(final String title, final String text, boolean bNumericOnly, final TextEntryCallback callback) {
		final LinearLayout dialogBox = new LinearLayout(this);
		dialogBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editTextParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 6), 0, DisplayUtil.dpToPixelsByDensity(this, 6), 0);
		final EditText editText = new EditText(this);
		editText.setText(text);
		editText.setSingleLine();
		// Number input class only; the text is still handed back as a string and parsed by the
		// caller.
		if (bNumericOnly) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		editText.setLayoutParams(editTextParams);
		
		dialogBox.addView(editText);
		// editText and dialogBox are built once outside the factory, so the dialog that create
		// returns always wraps this same box.
		DialogManager.getInstance().show(new DialogManager.DialogFactory() { @Override public Dialog create() {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(SettingsActivity.this);
			dialog.setTitle(title);
			dialog.setView(dialogBox);
			dialog.setPositiveButton(getString(R.string.RS_OK), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface di, int arg1) {
					// The callback runs before the dismiss, so it reads the box's text while the
					// dialog is still up.
					if (callback != null) {
						callback.onTextEntered(editText.getText().toString());
					}
					// The keyboard is hidden against the edit box's window token, on the UI
					// thread.
					runOnUiThread(new Runnable() { @Override public void run() {
						final InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}});
					di.dismiss();
				}
			});
			dialog.setNegativeButton(getString(R.string.RS_CANCEL), new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface di, int arg1) {
					runOnUiThread(new Runnable() { @Override public void run() {
						final InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}});
					di.dismiss();
				}
			});
			
			// bring up the soft keyboard once the dialog is shown
			new Timer().schedule(new TimerTask() {@Override public void run() {
				// Runs 300 ms after create, on the Timer's own thread. toggleSoftInput raises the
				// keyboard for the new dialog, and the null check covers a missing input service.
				final InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (mgr != null) {
					mgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}}, 300);
			
			return dialog.create();
		}});
	}

	@Override
	protected int getTitleBackgroundResId() {
		return AppEnv.ScreenFactory.getScreen().getDrawableResource(DrawableKey.activityTitleDefault);
	}

	/**
	 * No message ids are registered in registerMessages, so nothing reaches this handler.
	 */
	@Override
	protected void handleMessage(int message, Bundle bundle) {
	}

	@Override
	protected ViewGroup createTitleView() {
		final ActivityTitleBar titleView = new ActivityTitleBar(this);
		return titleView;
	}

	@Override
	protected void registerMessages() {
	}
	
	@Override
	protected void unregisterMessages() {
	}

	/**
	 * Neither web view request leads to any action; the EULA case only breaks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_EULA: {
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fix orientation to portrait for mobile device.
		if (!DeviceUtils.ScreenInfo.isLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Full-screen root colored with the theme's list background, holding a ScrollView so the
		// column of rows can scroll.
		final RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		final RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(AppEnv.ScreenFactory.getScreen().getBackgroundColor(BackgroundColorKey.list));
		rootLayout.setLayoutParams(rootLayoutParams);
		setContentView(rootLayout);

		((BaseTitleBar) getTitleView()).setTitleText(getString(R.string.RS_SETTINGS));
		
		final RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		final ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(scrollViewParams);
		rootLayout.addView(scrollView);

		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		scrollView.addView(linearLayout);

		// Header rows use id 0 and are never made clickable.
		headerItem = ListItemFactory.createHeaderItem(this, 0, AppEnv.ProductNames.getProductName());

		fenAddressItem = ListItemFactory.createTwoLineItem(this, ID_FEN_ADDR, getString(R.string.RS_ADDRESS),
				Settings.getInstance().getHost());
		fenPortItem = ListItemFactory.createTwoLineItem(this, ID_FEN_PORT, getString(R.string.RS_PORT), Integer.toString(Settings
				.getInstance().getPort()));
		
		aboutItem = ListItemFactory.createHeaderItem(this, 0, String.format(getString(R.string.RS_ABOUT), AppEnv.PackageInfoHolder.getAppFullName(this)));
		
		deviceNameItem = ListItemFactory.createTwoLineItem(this, ID_DEVICE_NAME, getString(R.string.RS_DEVICE_NAME),
				Settings.getInstance().getDeviceName());
		
		copyrightItem = ListItemFactory.createTextItem(this, ID_COPYRIGHT, getString(R.string.RS_COPYRIGHT));
		
		eulaItem = ListItemFactory.createTextItem(this, ID_EULA, getString(R.string.RS_EULA));
		openSourceItem = ListItemFactory.createTextItem(this, ID_OPEN_SOURCE, getString(R.string.RS_OPEN_SOURCE_LICENSES));

		linearLayout.addView(headerItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(fenAddressItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(fenPortItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(aboutItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(deviceNameItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(copyrightItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(eulaItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		linearLayout.addView(openSourceItem);
		linearLayout.addView(ListItemFactory.createSplitter(this, 0));
		
		// Only these six rows react to taps; the two headers stay inert.
		fenAddressItem.setClickable(true);
		fenPortItem.setClickable(true);
		deviceNameItem.setClickable(true);
		copyrightItem.setClickable(true);
		eulaItem.setClickable(true);
		openSourceItem.setClickable(true);

		fenAddressItem.setOnClickListener(itemClickListener);
		fenPortItem.setOnClickListener(itemClickListener);
		deviceNameItem.setOnClickListener(itemClickListener);
		copyrightItem.setOnClickListener(itemClickListener);
		eulaItem.setOnClickListener(itemClickListener);
		openSourceItem.setOnClickListener(itemClickListener);

		// On other than plus-type screens the device name row is hidden with GONE, so it takes no
		// space, though its splitter stays.
		if (!AppEnv.ScreenFactory.isPlusType()) {
			deviceNameItem.setVisibility(View.GONE);
		}
	}
}
