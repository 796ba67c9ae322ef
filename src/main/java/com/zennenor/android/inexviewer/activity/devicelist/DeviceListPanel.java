/*
 * Builds the site's list screen: a fixed-height header with a title, a back button that
 * disconnects, an acknowledge button (shown only on "plus" screens) and Layout/Device tab buttons,
 * above a list area holding a search bar and a ListView. setListType updates the search bar and
 * the tab highlight, stores the type, and calls refresh. refresh loads the matching registry's
 * items into the inner ItemAdapter, filtered by the lower-cased search text, and typing in the
 * search bar triggers refresh again. Row taps and row toolbar actions come back to ItemAdapter as
 * a ListItemListener. They either post a message id through SiteListActivity.dispatchMessage or,
 * on supported OEM types, move an expanded toolbar between device rows, with the selection state
 * guarded by a lock. The constructor has to create the header, the search bar and the adapter
 * before its first setListType call, because that call uses all three.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.SiteListActivity;
import com.zennenor.android.inexviewer.activity.devicelist.ListItemView.ListItemAction;
import com.zennenor.android.inexviewer.activity.devicelist.ListItemView.ListItemListener;
import com.zennenor.android.inexviewer.activity.devicelist.ListItemView.ListItemType;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.AcknowledgeButton;
import com.zennenor.android.inexviewer.activity.widget.CloseButton;
import com.zennenor.android.inexviewer.activity.widget.RoundButton;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.model.DeviceInfo;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.inexviewer.model.EventAction;
import com.zennenor.android.inexviewer.model.EventRegistry;
import com.zennenor.android.inexviewer.model.LayoutItem;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel listens to its own touches and returns true without performClick, which is what this
 * lint suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class DeviceListPanel extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = DeviceListPanel.class.getSimpleName();

    /**
     * All three stops are the same half-transparent grey, so the gradient divider built from them
     * draws as an even line.
     */
    private int[] dividerColors = new int[] { 0x80808080, 0x80808080, 0x80808080 } ;

    /**
     * Wraps the SearchBar widget of the same simple name, which is why the widget is referred to
     * by its full package name here.
     */
    private final class SearchBar extends FrameLayout {
        private com.zennenor.android.inexviewer.activity.widget.SearchBar searchInput = null;

        public SearchBar(final Context context) {
            super(context);
            this.setBackgroundColor(Color.argb(0x0, 0x0, 0x0, 0x0));

            FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            childLp.gravity = Gravity.CENTER;
            searchInput = new com.zennenor.android.inexviewer.activity.widget.SearchBar(context);
            searchInput.setLayoutParams(childLp);
            // Only afterTextChanged does any work; the other two callbacks are required by
            // TextWatcher and are left empty.
            searchInput.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear control is shown only while there is text to clear.
                    if (s.length() > 0) {
                        searchInput.showClear();
                    } else {
                        searchInput.hideClear();
                    }

                    // This guard checks the visibility of this wrapper, not of the inner input
                    // that hideSearch changes. It also needs the adapter, so the setText("") just
                    // below does not refresh anything: the panel creates its adapter only after
                    // this search bar.
                    if (DeviceListPanel.this.adapter != null && SearchBar.this.getVisibility() == View.VISIBLE) {
                        DeviceListPanel.this.refresh();
                    }
                }
            });
            searchInput.getEditText().setText("");
            this.addView(searchInput);
        }

        public String getSearchText() {
            Editable edit = searchInput.getEditText().getText();
            // A null Editable is treated as an empty search, so refresh receives "" rather than
            // null.
            return edit != null ? edit.toString() : "";
        }

        public void hideSearch() {
            // The text is cleared before the input is hidden, so a hidden bar leaves no filter
            // behind. The wrapper itself stays visible.
            searchInput.getEditText().setText("");
            searchInput.setVisibility(View.GONE);
        }

        public void showSearch() {
            // Every switch to a searchable list starts from an empty filter.
            searchInput.getEditText().setText("");
            searchInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header row. Its buttons either change the list type of the outer panel or post messages.
     */
    private class TabHeader extends RelativeLayout {

        private TitleTextView titleView = null;
        private CloseButton backButton = null;
        private RoundButton layoutButton = null;
        private RoundButton deviceButton = null;
        private AcknowledgeButton ackButton = null;

        public TabHeader(Context context) {
            super(context);

            Theme theme = AppEnv.ScreenFactory.getScreen();

            this.setId(0x0FF00000);
            this.setBackgroundResource(R.drawable.list_2depth_back_up);
            // RelativeLayout applies this 44 dp left padding to all of its children, so the back
            // button, although aligned to the parent's left, sits 44 dp in.
            this.setPadding(DisplayUtil.dpToPixelsByDensity(context, 44), 0, 0, 0);

            // Back Button
            {
                LayoutParams backButtonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                backButton = new CloseButton(context);
                backButton.setBackgroundColor(0);
                backButton.setLayoutParams(backButtonParams);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button only asks the service to disconnect; this panel changes
                        // none of its own views here.
                        RServiceWrapper.getInstance().disconnect();
                    }
                });
                addView(backButton);
            }

            // ACK Button
            {
                LayoutParams ackButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                ackButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ackButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ackButton = new AcknowledgeButton(context);
                ackButton.setBackgroundResource(R.drawable.list_2depth_btn_ack);
                ackButton.setLayoutParams(ackButtonParams);

                ackButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Message id sent when the acknowledge button is pressed
                        SiteListActivity.dispatchMessage(4194404, null);
                    }
                });

                addView(ackButton);
            }

            // Text
            RelativeLayout.LayoutParams textGroupLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
            // The text group fills the header inside its padding and is added after the two
            // buttons, so it is drawn over them.
            textGroupLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            LinearLayout textGroup = new LinearLayout(context);
            textGroup.setOrientation(LinearLayout.VERTICAL);
            textGroup.setLayoutParams(textGroupLp);
            this.addView(textGroup);

            // Title
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 0);
            // The title and the tab row both have zero height and weight 1, so they split the
            // header height evenly.
            titleLp.weight = 1.0f;
            titleLp.gravity = Gravity.CENTER;

            titleView = TitleTextView.create(context, theme.getTextSize(ViewStyles.SizeKey.deviceListTitle),
                theme.getTextColor(ViewStyles.TextColorKey.deviceListTitle), Gravity.CENTER);
            titleView.setTypeface(theme.getTitleTypeface(ViewStyles.TitleFontKey.deviceListTitle));
            titleView.setPadding(0, 0, DisplayUtil.dpToPixelsByDensity(context, 3.67f), 0);
            titleView.setLayoutParams(titleLp);
            textGroup.addView(titleView);

            // Tabs
            LinearLayout.LayoutParams tabGroupLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
            tabGroupLp.weight = 1.0f;
            tabGroupLp.gravity = Gravity.CENTER;

            LinearLayout tabGroup = new LinearLayout(context);
            textGroup.addView(tabGroup, tabGroupLp);

            {
                // The two tab cells get equal widths. The Layout button sits at the right of the
                // left cell and the Device button at the left of the right cell, so the pair meets
                // near the middle, separated by the 12 dp and 4 dp margins.
                LinearLayout.LayoutParams layoutTabEnv = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutTabEnv.weight = 1.0f;
                layoutTabEnv.gravity = Gravity.BOTTOM;
                layoutTabEnv.setMargins(0, 0, DisplayUtil.dpToPixelsByDensity(context, 12),
                    DisplayUtil.dpToPixelsByDensity(context, 12));

                FrameLayout layoutTab = new FrameLayout(context);
                layoutTab.setLayoutParams(layoutTabEnv);
                tabGroup.addView(layoutTab);

                FrameLayout.LayoutParams layoutTabParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutTabParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                layoutButton = new RoundButton(context, false);
                layoutButton.setText(context.getString(R.string.RS_LAYOUT));
                layoutButton.setLayoutParams(layoutTabParams);
                layoutButton.setClickable(true);
                layoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceListPanel.this.setListType(ListItemType.LAYOUT);
                    }
                });

                layoutTab.addView(layoutButton);
            }

            {
                LinearLayout.LayoutParams deviceTabEnv = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT);
                deviceTabEnv.weight = 1.0f;
                deviceTabEnv.setMargins(DisplayUtil.dpToPixelsByDensity(context, 4), 0, 0,
                    DisplayUtil.dpToPixelsByDensity(context, 12));
                deviceTabEnv.gravity = Gravity.BOTTOM;

                FrameLayout deviceTab = new FrameLayout(context);
                deviceTab.setLayoutParams(deviceTabEnv);
                tabGroup.addView(deviceTab);

                FrameLayout.LayoutParams deviceTabParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                deviceTabParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

                deviceButton = new RoundButton(context, false);
                deviceButton.setText(context.getString(R.string.RS_DEVICE));
                deviceButton.setLayoutParams(deviceTabParams);
                deviceButton.setClickable(true);
                deviceButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceListPanel.this.setListType(ListItemType.DEVICE);
                    }
                });

                deviceTab.addView(deviceButton);
            }

            // The acknowledge button is added in every case but hidden unless the screen factory
            // reports a "plus" type.
            if (!AppEnv.ScreenFactory.isPlusType()) {
                ackButton.setVisibility(View.GONE);
            }
        }

        /**
         * Exactly one of the three buttons is marked selected for each known type; any other value
         * leaves the current marks unchanged.
         */
        public void updateTabs(ListItemType selectedTab) {
            if (selectedTab == ListItemType.DEVICE) {
                layoutButton.setSelected(false);
                deviceButton.setSelected(true);
                ackButton.setSelected(false);
            } else if (selectedTab == ListItemType.LAYOUT) {
                layoutButton.setSelected(true);
                deviceButton.setSelected(false);
                ackButton.setSelected(false);
            } else if (selectedTab == ListItemType.ACTIONACK) {
                layoutButton.setSelected(false);
                deviceButton.setSelected(false);
                ackButton.setSelected(true);
            }
        }

        public void setTitleText(String text) {
            titleView.setText(text);
        }
    }

    // View Variables
    private TabHeader header = null;
    private SearchBar searchBar = null;
    private ListView listView = null;

    private String eventKey;

    /**
     * The constructor passes this default to setListType, so the panel opens on the Layout list.
     */
    private ListItemType listType = ListItemType.LAYOUT;
    private ItemAdapter adapter = null;

    public DeviceListPanel(Context context) {
        super(context);
        this.adapter = null;
        this.header = null;
        this.searchBar = null;
        this.listView = null;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.argb(0x0, 0x0, 0x0, 0x0));
        // Consuming every touch keeps taps on the panel's empty areas from reaching views behind
        // it.
        this.setOnTouchListener(DeviceListPanel.this);

        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setLayoutParams(rootLp);
        panel.setBackgroundColor(Color.argb(0x0, 0x0, 0x0, 0x0));

        this.addView(panel);

        // Header
        {
            // The header has a fixed 96 dp height; the list panel below takes the rest of the
            // height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPixelsByDensity(context, 96));

            header = new TabHeader(context);
            panel.addView(header, lp);
        }

        // Main List
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout listPanel = new LinearLayout(context);
            listPanel.setOrientation(LinearLayout.VERTICAL);
            listPanel.setLayoutParams(lp);
            listPanel.setBackgroundResource(R.drawable.list_2depth_back);

            panel.addView(listPanel);

            // Search bar
            {
                LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                searchParams.setMargins(DisplayUtil.dpToPixelsByDensity(context, 2), DisplayUtil.dpToPixelsByDensity(context, 6),
                        DisplayUtil.dpToPixelsByDensity(context, 8), 0);

                searchBar = new SearchBar(context);
                searchBar.setVisibility(View.VISIBLE);
                searchBar.setLayoutParams(searchParams);

                listPanel.addView(searchBar);
            }

            // The adapter must exist before setListType runs, because refresh calls
            // adapter.setItems. The header and the search bar are already built at this point.
            // listView is not needed yet, since refresh never touches it.
            this.adapter = new ItemAdapter();
            this.setListType(this.listType);

            // Overscrolling past the top of the list brings the search bar wrapper back if it is
            // hidden. For the ACTIONACK list the whole overscroll handling is skipped, including
            // the call to super.
            listView = new ListView(context) {
                @Override
                protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    if (listType != ListItemType.ACTIONACK) {
                        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
                        if ((clampedY && scrollY <= 0) && (searchBar.getVisibility() != View.VISIBLE)) {
                            searchBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

            GradientDrawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, dividerColors);
            listView.setDivider(divider);
            // This 1 px height is replaced two lines below, once the adapter is set.
            listView.setDividerHeight(1);

            listView.setAdapter(adapter);
            // The divider is 2 px when one dp converts to more than 3 px, and 1 px otherwise. For
            // example, 4 px per dp gives 2 px, and 2 px per dp gives 1 px.
            listView.setDividerHeight(DisplayUtil.dpToPixelsByDensity(context, 1) > 3 ? 2 : 1);
            listPanel.addView(listView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Returns the row view on screen for a position when it is visible. For example, with the
     * first visible position at 10 and 5 children, positions 10 to 14 map to children 0 to 4, so
     * position 12 returns child 2. Any other position gets a new view built by the adapter that is
     * not attached to the list.
     */
    private View getItemView(int position) {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = firstPosition + listView.getChildCount() - 1;
        if (position >= firstPosition && position <= lastPosition) {
            return listView.getChildAt(position - firstPosition);
        } else {
            return listView.getAdapter().getView(position, null, listView);
        }
    }

    /**
     * Rebuilds the adapter's items for the current list type and notifies the list. The Device and
     * Layout registries are searched with the lower-cased search text, while the event list
     * ignores it and is always shown in full. Every refresh goes through setItems, so it also
     * clears the row selection.
     */
    public void refresh() {
        String searchText = "";
        if (searchBar != null) {
            searchText = searchBar.getSearchText().toLowerCase();
        }

        if (this.listType == ListItemType.DEVICE) {
            // When the authority does not allow the device list, an empty list is loaded rather
            // than null, so the list shows no rows.
            if (RServiceWrapper.getInstance().getAuthority().isDeviceListAllowed()) {
                List<DeviceInfo> list = DeviceInfoRegistry.getInstance().search(searchText);
                adapter.setItems(list);
            } else {
                adapter.setItems(new ArrayList<DeviceInfo>());
            }
        } else if (this.listType == ListItemType.LAYOUT) {
            List<LayoutItem> list = LayoutRegistry.getInstance().search(searchText);
            adapter.setItems(list);
        } else if (this.listType == ListItemType.ACTIONACK) {
            List<EventAction> events = EventRegistry.getInstance().getSortedEvents();
            adapter.setItems(events);
        }

        adapter.notifyDataSetChanged();
    }

    public void setListType(ListItemType listType) {
        if (listType == ListItemType.ACTIONACK) {
            // Clearing the search text here may fire the watcher's refresh, which would still see
            // the old listType. The refresh at the end of this method is the one that loads the
            // new type.
            searchBar.hideSearch();
        } else {
            searchBar.showSearch();
        }

        header.updateTabs(listType);
        this.listType = listType;
        refresh();
    }

    /**
     * Slides the panel horizontally over 600 ms, measured in its own width. Showing moves it from
     * one full width to the right (1) back into place (0), and hiding does the reverse. As in the
     * connecting overlay, the visibility change itself happens at once.
     */
    public void setVisibilityAnimated(boolean visible, boolean animation) {
        this.clearAnimation();

        int visibility = visible ? View.VISIBLE : View.GONE;
        if (visibility == this.getVisibility()) {
            return;
        }

        this.setVisibility(visibility);
        if (animation) {
            float startOffset = visible ? 1.f : 0.f;
            float endOffset = visible ? 0.f : 1.f;
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, startOffset,
                    Animation.RELATIVE_TO_SELF, endOffset,
                    Animation.RELATIVE_TO_SELF, 0.f,
                    Animation.RELATIVE_TO_SELF, 0.f);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(anim);
            animationSet.setDuration(600);
            this.startAnimation(animationSet);
        }
    }

    public ListItemType getSelectedListType() {
        return listType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing on attach picks up any registry changes made while the panel was not in a
        // window.
        this.refresh();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setTitle(String title) {
        header.setTitleText(title);
    }

    /**
     * Backs the ListView with whichever item list refresh last loaded. The list is kept as List<?>
     * because it holds device, layout or event items depending on the type. positions maps each
     * key to the position it was last drawn at. selectedIndex and selectedDeviceKey record which
     * device row has its toolbar open, with -1 meaning none, and are changed only under lock.
     */
    public class ItemAdapter extends BaseAdapter implements ListItemListener {
        private List<?> items = null;
        private SparseIntArray positions = new SparseIntArray();

        private final Object lock = new Object();
        private int selectedIndex = (-1);
        private int selectedDeviceKey = (-1);

        /**
         * Clears the selection and the key-to-position map, then swaps in the new list. The caller
         * still has to call notifyDataSetChanged, as refresh does.
         */
        public void setItems(List<?> items) {
            synchronized (DeviceListPanel.ItemAdapter.this) {
                synchronized (lock) {
                    this.selectedIndex = (-1);
                    this.selectedDeviceKey = (-1);
                }

                this.positions.clear();
                this.items = items;
            }
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items == null ? null : this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position, and 0 when no list is loaded.
            return this.items == null ? 0 : position;
        }

        /**
         * The items must have been loaded for the current listType, because each item is cast to
         * the class of that type to read its key. refresh always sets the items and the type
         * together.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItem = (ListItemView)convertView;
            int deviceKey = (-1);
            if (DeviceListPanel.this.listType == ListItemType.DEVICE) {
                deviceKey = ((DeviceInfo)items.get(position)).getIndex();
            } else if (DeviceListPanel.this.listType == ListItemType.LAYOUT) {
                deviceKey = ((LayoutItem)items.get(position)).getIndex();
            } else if (DeviceListPanel.this.listType == ListItemType.ACTIONACK) {
                deviceKey = ((EventAction)items.get(position)).getIndex();
            }

            // A new row keeps its toolbar hidden here, only recycled rows get their toolbar set from
            // the selected key.
            if (convertView == null) {
                listItem = ListItemView.create(DeviceListPanel.this.getContext(), DeviceListPanel.this.listType, deviceKey, this);
                listItem.setClickable(true);
                listItem.setBackgroundColor(0x0);
            } else {
                // A recycled view may have shown a different row, so it is rebound and its toolbar
                // is opened only if this row's key is the selected one.
                listItem.bind(DeviceListPanel.this.listType, deviceKey);
                if (selectedDeviceKey == deviceKey) {
                    listItem.setToolbarVisible(true);
                } else {
                    listItem.setToolbarVisible(false);
                }
            }

            synchronized (DeviceListPanel.ItemAdapter.this) {
                // Records where each key was last drawn; onItemClick uses it to find the
                // previously selected row.
                this.positions.put(deviceKey, position);
            }

            return listItem;
        }

        /* ListItemListener Override */
        @Override
        public void onItemClick(int deviceKey, ListItemType listType, final ListItemView listItem) {
            // Puts the tapped row's key into a bundle and posts the message id for the current
            // list type. On supported OEM types a tap on a device row only moves the expanded
            // toolbar to that row and posts nothing.
            Bundle bundle = new Bundle();
            bundle.putInt("iNEX_DEVICE_KEY", deviceKey);

            // On supported OEM types a device tap only moves the row toolbar between rows instead
            // of opening live view.
            if (AppEnv.DeviceFeatures.isSupportedType(AppEnv.OemInfo.getOemId())) {
                if (DeviceListPanel.this.listType == ListItemType.DEVICE) {
                    synchronized (lock) {
                        ListItemView prev = null;
                        // With no selection (-1), there is no previous row to close.
                        if (selectedIndex != (-1)) {
                            // If the previously selected row has scrolled off screen, getItemView
                            // returns a new unattached view, so closing its toolbar cannot be
                            // seen.
                            prev = (ListItemView)DeviceListPanel.this.getItemView(selectedIndex);
                        }

                        if (prev != null) {
                            prev.animateToolbar(false);
                        }

                        // Tapping the row that is already selected closes its toolbar and then
                        // opens it again.
                        listItem.animateToolbar(true);
                        selectedDeviceKey = deviceKey;
                        // The tapped row has been drawn, so its key should be in positions.
                        // SparseIntArray.get returns 0 for a missing key.
                        selectedIndex = positions.get(deviceKey);
                    }
                    return;
                } else if (DeviceListPanel.this.listType == ListItemType.LAYOUT) {
                    // Layout live view; the item ignores taps for a short while
                    SiteListActivity.dispatchMessage(4194364, bundle);
                    // Taps on this row are ignored for 300 ms. The Handler posts to the looper of
                    // the calling thread, which is the UI thread that delivered the click.
                    listItem.setClickable(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listItem.setClickable(true);
                        }
                    }, 300);
                    return;
                } else if (DeviceListPanel.this.listType == ListItemType.ACTIONACK) {
                    // Event list item action
                    SiteListActivity.dispatchMessage(4194394, bundle);
                    return;
                }
            }

            // Without a supported OEM type, a tap posts the list type's message directly, with no
            // toolbar step.
            if (DeviceListPanel.this.listType == ListItemType.DEVICE) {
                // Device live view
                SiteListActivity.dispatchMessage(4194354, bundle);
            } else if (DeviceListPanel.this.listType == ListItemType.LAYOUT) {
                SiteListActivity.dispatchMessage(4194364, bundle);
            } else if (DeviceListPanel.this.listType == ListItemType.ACTIONACK) {
                SiteListActivity.dispatchMessage(4194394, bundle);
            }
            return;
        }

        /**
         * Handles buttons on a row's toolbar, but only on supported OEM types; on any other type
         * this method does nothing.
         */
        @Override
        public void onItemAction(int deviceKey, ListItemType listType, final ListItemView listItem, ListItemAction action) {
            if (!AppEnv.DeviceFeatures.isSupportedType(AppEnv.OemInfo.getOemId())) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("iNEX_DEVICE_KEY", deviceKey);

            if (action == ListItemAction.CONNECT_LIVE) {
                // Only the Device list sends the device message id here. Every other list type,
                // ACTIONACK included, sends the layout message id. The same split applies to
                // playback below.
                if (DeviceListPanel.this.listType == ListItemType.DEVICE) {
                    SiteListActivity.dispatchMessage(4194354, bundle);
                    return;
                } else {
                    SiteListActivity.dispatchMessage(4194364, bundle);
                    return;
                }
            } else if (action == ListItemAction.CONNECT_PLAY) {
                // Device / layout playback
                if (DeviceListPanel.this.listType == ListItemType.DEVICE) {
                    SiteListActivity.dispatchMessage(4194374, bundle);
                    return;
                } else {
                    SiteListActivity.dispatchMessage(4194384, bundle);
                    return;
                }
            } else {
                // Any other action hides the row toolbar and clears the selection.
                synchronized (lock) {
                    // A null listItem still clears the selection state below.
                    if (listItem != null) {
                        listItem.animateToolbar(false);
                    }
                    selectedIndex = (-1);
                    selectedDeviceKey = (-1);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
