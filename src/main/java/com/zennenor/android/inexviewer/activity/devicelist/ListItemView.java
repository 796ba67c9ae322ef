/*
 * Shows one list row for a layout, a device or an event, with an icon column and a text column
 * holding a name, a time and a subtitle. The private constructor builds the view tree once and
 * then calls bind, which fills the views from the registry that matches the type. A row can
 * therefore show another entry after a further bind call. On supported OEM devices a hidden
 * ItemToolbarView is added over the row; animateToolbar slides it in or out, and its button
 * presses become ListItemAction callbacks. Taps on the row go to the listener, with the row's
 * current key and type.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.activity.listitem.BaseListItem;
import com.zennenor.android.inexviewer.activity.toolbar.Toolbar;
import com.zennenor.android.inexviewer.model.DeviceInfo;
import com.zennenor.android.inexviewer.model.DeviceInfoRegistry;
import com.zennenor.android.inexviewer.model.EventAction;
import com.zennenor.android.inexviewer.model.EventRegistry;
import com.zennenor.android.inexviewer.model.FlagStore;
import com.zennenor.android.inexviewer.model.LayoutItem;
import com.zennenor.android.inexviewer.model.LayoutRegistry;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class ListItemView extends BaseListItem {
    @SuppressWarnings("unused")
    private static final String TAG = ListItemView.class.getSimpleName();
    
    /**
     * Chooses the registry bind reads from: LAYOUT from LayoutRegistry, DEVICE from
     * DeviceInfoRegistry and ACTIONACK from EventRegistry.
     */
    public enum ListItemType {
        LAYOUT,
        DEVICE,
        ACTIONACK
    }
    
    /**
     * CONNECT_LIVE and CONNECT_PLAY come from the toolbar's live and play buttons. CLOSED is sent
     * after the close button has hidden the toolbar.
     */
    public enum ListItemAction {
        CONNECT_LIVE, CONNECT_PLAY, CLOSED
    }
    
    /**
     * Both callbacks receive the key and type held when the event fires, which a later bind may
     * have changed since the row was created.
     */
    public static interface ListItemListener {
        public void onItemClick(int key, ListItemType type, ListItemView itemView);
        public void onItemAction(int key, ListItemType type, ListItemView itemView, ListItemAction action);
    }
    
    /*** Private members ***/
    private ImageView iconView = null;
    private TitleTextView nameView = null;
    private TitleTextView subtitleView = null;
    private TitleTextView timeView = null;
    
    /**
     * These are view ids for the two text rows. bind finds the second row through subtitleRowId to
     * hide or show it.
     */
    private int nameRowId = 1212;
    private int subtitleRowId = 2121;
    
    /**
     * Holds -1 only until the constructor stores the given key; bind then overwrites both key and
     * type.
     */
    private int key = -1;
    private ListItemType type = ListItemType.LAYOUT;
    
    /**
     * columns[0] holds the icon column and columns[1] the text column. Both are filled in the
     * constructor loop.
     */
    private LinearLayout[] columns = new LinearLayout[2];
    private ItemToolbarView toolbar = null;
    
    private ListItemListener listener = null;
    
    /**
     * The constructor already binds the key; the listener is attached only after the view is fully
     * built.
     */
    public static ListItemView create(Context context, ListItemType type, int key, ListItemListener listener) {
        ListItemView view = new ListItemView(context, type, key);
        view.setOnDeviceListItemListener(listener);
        return view;
    }

    private ListItemView(Context context, ListItemType type, int key) {
        super(context, true);
        
        this.key = key;
        
        setPadding(0, 0, 0, 0);
        
        // Main cover
        LinearLayout container = new LinearLayout(context);
        // The container fills the whole row. The toolbar, added to the same parent later with
        // full-parent size, is drawn over it because later children draw on top.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(container, frameParams);
        
        // Builds two side-by-side columns. Column 0 wraps the icon with weight 0, and column 1
        // takes all the remaining width through weight 1, 12dp to the right of the icon.
        for(int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            
            switch(i) {
            case 0:
                columnParams.gravity = Gravity.CENTER;
                // The base width of 0 only suits weighted children, so the icon column switches to
                // WRAP_CONTENT.
                columnParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                columnParams.weight = 0;
                break;
                
            case 1:
                columnParams.gravity = Gravity.CENTER_VERTICAL;
                columnParams.weight = 1;
                columnParams.leftMargin = DisplayUtil.dpToPixelsByDensity(context, 12);
                break;
            }
            
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(columnParams);
            container.addView(column);
            
            columns[i] = column;
        }

        // The theme is read once for the name colour; the subtitle and time views fetch the screen
        // again.
        Theme theme = AppEnv.ScreenFactory.getScreen();
        
        /* 1st column */
        {
            // The icon is created here but attached to column 0 only after the text views are set
            // up.
            iconView = new ImageView(context);
        }  // End of 1st column
        
        /* 2nd column */
        {
            // Name
            nameView = new TitleTextView(context);
            nameView.setTextColor(theme.getTextColor(TextColorKey.deviceListItemName));
            nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.6f);
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);

            // Subtitle
            subtitleView = new TitleTextView(context);
            // The subtitle starts in the same colour used for read events; bind switches it to the
            // name colour for unread ones.
            subtitleView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListSelectItemName));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.6f);
            subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            subtitleView.setSingleLine();
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            
            // Time
            timeView = new TitleTextView(context);
            timeView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListItemTime));
            // With full width and right gravity, the time fills whatever space the wrapped name
            // leaves. The time text therefore sits at the row's right edge, inset by 16dp of right
            // padding.
            timeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.6f);
            timeView.setGravity(Gravity.RIGHT);
            timeView.setSingleLine();
            timeView.setEllipsize(TextUtils.TruncateAt.END);
            timeView.setPadding(0, 0, DisplayUtil.dpToPixelsByDensity(getContext(), 16), 0);
        }  // End of 2nd column
        
        /* 1st column */
        {
            // Icon
            LinearLayout.LayoutParams iconViewParams = 
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconViewParams.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 in the vertical icon column gives the icon the column's leftover height,
            // and the gravity centres it.
            iconViewParams.weight = 1;
            columns[0].addView(iconView, iconViewParams);
        }  // End of 1st column
        
        /* 2nd column */
        {
            // ListItemType.DEVICE: | Device Name                              |
            
            // ListItemType.ACTIONACK: | Event Name                  Event Time |
            //                         | Device name                            |
            
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            
            // First raw: name... and time...
            LinearLayout firstRaw = new LinearLayout(context);
            firstRaw.setGravity(Gravity.CENTER_VERTICAL);
            firstRaw.setId(nameRowId);
            
            LinearLayout.LayoutParams firstRawParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Both rows have weight 1 and share the height equally. When bind hides the second
            // row, the first takes the whole height, so a lone name sits vertically centred.
            firstRawParams.weight = 1;
            firstRaw.setLayoutParams(firstRawParams);
            firstRaw.addView(nameView);
            firstRaw.addView(timeView);
            
            // Second raw: only one subtitle...
            LinearLayout secondRaw = new LinearLayout(context);
            secondRaw.setGravity(Gravity.CENTER_VERTICAL);
            secondRaw.setId(subtitleRowId);
            
            LinearLayout.LayoutParams secondRawParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            secondRawParams.weight = 1;
            secondRaw.setLayoutParams(secondRawParams);
            secondRaw.addView(subtitleView);
            
            layout.addView(firstRaw);
            layout.addView(secondRaw);
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            columns[1].addView(layout, layoutParams);
        }  // End of 2nd column
        
        // bind runs before the toolbar is created and before a listener is attached, and it
        // touches only the icon and text views.
        bind(type, key);
        
        /* Toolbar overlay */
        if(AppEnv.DeviceFeatures.isSupportedType(AppEnv.OemInfo.getOemId())) {
            toolbar = new ItemToolbarView(context);
            toolbar.setPadding(0, 0, 0, 0);
            toolbar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The toolbar starts hidden until setToolbarVisible or animateToolbar shows it.
            toolbar.setVisibility(View.GONE);
            
            // Toolbar listener
            toolbar.setOnToolbarSelectedListener(new Toolbar.OnToolbarSelectedListener() {
                @Override
                public void onButtonReleased(int viewId) {
                }

                @Override
                public void onButtonPressed(int viewId, boolean longPressed) {
                    // Key and type are read when the press happens, so a rebound row reports the
                    // entry it currently shows.
                    switch(viewId) {
                    case ItemToolbarView.LIVE_ID:
                        listener.onItemAction(ListItemView.this.key, ListItemView.this.type, ListItemView.this, ListItemAction.CONNECT_LIVE);
                        break;
                        
                    case ItemToolbarView.PLAY_ID:
                        listener.onItemAction(ListItemView.this.key, ListItemView.this.type, ListItemView.this, ListItemAction.CONNECT_PLAY);
                        break;
                        
                    case ItemToolbarView.CLOSE_ID:
                        // The toolbar is slid away before the listener hears CLOSED.
                        animateToolbar(false);
                        listener.onItemAction(ListItemView.this.key, ListItemView.this.type, ListItemView.this, ListItemAction.CLOSED);
                        break;
                    }
                }  // End of onButtonPressed()
            });
            addView(toolbar);
        }
        
        // For general cases.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are simply dropped while no listener is set.
                if(listener != null) {
                    listener.onItemClick(ListItemView.this.key, ListItemView.this.type, ListItemView.this);
                }
            }
        });
    }  // End of ListItemView()
    
    /**
     * Each branch changes views only when its lookup returns non-null; otherwise the row keeps
     * whatever an earlier bind showed. DEVICE and LAYOUT clear the subtitle and time and hide the
     * second row, while ACTIONACK fills both and shows it again. A reused row therefore switches
     * cleanly between one-line and two-line forms.
     */
    public void bind(ListItemType type, int key) {
        this.type = type;
        this.key = key;
        
        if(this.type == ListItemType.DEVICE) {
            final DeviceInfo item = DeviceInfoRegistry.getInstance().get(key);
            if(item != null) {
                iconView.setImageResource(R.drawable.list_2depth_productinfo_camera);
                iconView.setBackgroundColor(0);
                
                nameView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
                nameView.setText(item.getName());
                nameView.setTypeface(null, Typeface.NORMAL);
 
                subtitleView.setText("");
                timeView.setText("");
                
                // Hide sub-title layout.
                columns[1].getChildAt(0).findViewById(subtitleRowId).setVisibility(View.GONE);
            }
        }
        else if(this.type == ListItemType.LAYOUT) {
            final LayoutItem item = LayoutRegistry.getInstance().get(key);
            if(item != null) {
                iconView.setImageResource(R.drawable.list_2depth_layout_2x2);
                iconView.setBackgroundColor(0);
                
                nameView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
                nameView.setText(item.getName());
                nameView.setTypeface(null, Typeface.NORMAL);

                subtitleView.setText("");
                timeView.setText("");
                
                // Hide sub-title layout.
                columns[1].getChildAt(0).findViewById(subtitleRowId).setVisibility(View.GONE);
            }
        }
        else if(this.type == ListItemType.ACTIONACK) {
            final EventAction eventData = EventRegistry.getInstance().getEvent(key);
            if(eventData != null) {
                iconView.setBackgroundColor(0);
                
                // Event Name
                nameView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
                nameView.setText(eventData.getEventString());
                
                // Device name
                subtitleView.setText(eventData.getDeviceString());
                
                // Event Time
                timeView.setText(eventData.getEventTime().toString());
                
                // Recover sub-title layout.
                columns[1].getChildAt(0).findViewById(subtitleRowId).setVisibility(View.VISIBLE);
                
                // The read state is looked up by the event's own index, not by the row key. A read
                // event shows the open icon, a normal-weight name and the dimmer subtitle colour;
                // an unread event shows a bold name and a subtitle in the name colour.
                if(FlagStore.getInstance().isRead(eventData.getIndex())) {
                    iconView.setImageResource(R.drawable.list_2depth_ack_o);                    
                    nameView.setTypeface(null, Typeface.NORMAL);
                    subtitleView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListSelectItemName));
                }
                else {
                    iconView.setImageResource(R.drawable.list_2depth_ack_x);
                    nameView.setTypeface(null, Typeface.BOLD);
                    subtitleView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
                }
            }
        }
    }  // End of bind()
    
    /**
     * Shows or hides the toolbar at once, without animation.
     */
    public void setToolbarVisible(boolean visible) {
        if(toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Acts only when the visibility actually changes, so repeated calls with the same value start
     * no new animation. Showing slides the toolbar in from one full width to the right (fromX 1.0
     * of its own width) to its place over 500ms. Hiding sets it to GONE and then starts the
     * reverse slide, from 0 to 1.0.
     */
    public void animateToolbar(boolean visible) {
        if(toolbar != null) {
            if(visible) {
                if(toolbar.getVisibility() == View.GONE) {
                    // clearAnimation cancels any slide still running, so the new animation starts
                    // from its own starting offset.
                    toolbar.clearAnimation();
                    toolbar.setVisibility(View.VISIBLE);
                    
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(500);
                    toolbar.startAnimation(animation);
                }
            }
            else {
                if(toolbar.getVisibility() == View.VISIBLE) {
                    toolbar.clearAnimation();
                    toolbar.setVisibility(View.GONE);
                    
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    animation.setDuration(500);
                    toolbar.startAnimation(animation);
                }
            }
        }
    }
    
    public final int getKey() {
        return key;
    }
    
    public final ListItemType getType() {
        return type;
    }
    
    /**
     * Replaces any earlier listener.
     */
    public void setOnDeviceListItemListener(ListItemListener listener) {
        this.listener = listener;
    }

}  // End of class ListItemView
