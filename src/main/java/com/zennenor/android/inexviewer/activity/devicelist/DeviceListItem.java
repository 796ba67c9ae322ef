/*
 * Builds one row of a list showing a stored event for a given id, with a status icon on the left
 * and, beside it, the event text and time above the device text. The constructor builds the whole
 * view tree first and only then calls set, because set writes into those views and finds the
 * address row through them. set pulls the event from EventRegistry and the read flag from
 * FlagStore, and a later call to set can load a different event into the same row. A tap sends the
 * current deviceKey to SiteListActivity.dispatchMessage in a Bundle.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.SiteListActivity;
import com.zennenor.android.inexviewer.activity.listitem.BaseListItem;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.model.EventAction;
import com.zennenor.android.inexviewer.model.EventRegistry;
import com.zennenor.android.inexviewer.model.FlagStore;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class DeviceListItem extends BaseListItem {
	private final static String logTag = DeviceListItem.class.getSimpleName();

    public interface OnDeviceListItemListener {

    }

    /**
     * View ids for the name and address rows; set finds the address row by addressRowId, so these
     * two values must differ.
     */
    private int               nameRowId    = 3434;
    private int               addressRowId = 4343;
    private LinearLayout[]    columns      = null;
    /**
     * Id of the event on show; the click handler reads this field at tap time, so after set(...) a
     * tap carries the new id. It holds -1 only until the constructor assigns it.
     */
    private int               deviceKey    = -1;

    private ImageView         statusIcon   = null;
    private TitleTextView     nameView     = null;
    private TitleTextView     addressView  = null;
    private TitleTextView     timeView     = null;

    /**
     * Kept by setOnDeviceListItemListener; the interface it holds declares no callbacks.
     */
    private OnDeviceListItemListener listener = null;

    /**
     * Builds the layout in a fixed order: columns, then the text and icon views, then the rows,
     * then set, then the click handler.
     */
    private DeviceListItem(final Context context, final int deviceId) {

        super(context, true);

        columns = new LinearLayout[2];

        deviceKey = deviceId;

        setPadding(0, 0, 0, 0);

        LinearLayout outer = new LinearLayout(context);

        RelativeLayout.LayoutParams outerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                  LayoutParams.MATCH_PARENT);

        outerParam.addRule(RelativeLayout.CENTER_VERTICAL);

        addView(outer, outerParam);

 
        /*
         * LinearLayout[0]: Status Icon. LinearLayout[1]: Contents {Vertical}
         * --|-- Name and Time row |-- Address row
         */
        for (int i = 0; i < columns.length; ++i) {
            // Each column starts at zero width so LinearLayout shares out the spare width by
            // weight; the icon column then overrides this with WRAP_CONTENT and weight 0, leaving
            // all remaining width to the content column with weight 1.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            switch (i) {
            case 0: // Icon

                param.gravity = Gravity.CENTER;
                param.width = LayoutParams.WRAP_CONTENT;
                param.weight = 0.0f;
                break;

            case 1: // Contents

                param.gravity = Gravity.CENTER_VERTICAL;
                param.weight = 1.0f;
                // Converts 12dp to pixels for the screen density, keeping the gap between icon and
                // text the same physical size on every screen.
                param.leftMargin = DisplayUtil.dpToPixelsByDensity(context, 12);
                break;
            }

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(param);

            outer.addView(column);

            columns[i] = column;
        }

        Theme screen = AppEnv.ScreenFactory.getScreen();

        statusIcon = new ImageView(context);

        nameView = new TitleTextView(context);
        nameView.setTextColor(screen.getTextColor(TextColorKey.deviceListItemName));
        nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                               LayoutParams.WRAP_CONTENT));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.6f);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        addressView = new TitleTextView(context);
        addressView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListSelectItemName));
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.6f);
        addressView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addressView.setSingleLine();
        addressView.setEllipsize(TextUtils.TruncateAt.END);

        timeView = new TitleTextView(context);
        timeView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListItemTime));
        // The time view fills the rest of the name row and aligns its text right, so the time sits
        // at the right edge while the wrap-content name stays left; the 16dp right padding keeps
        // it off that edge.
        timeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                               LayoutParams.WRAP_CONTENT));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.6f);
        timeView.setGravity(Gravity.RIGHT);
        timeView.setSingleLine();
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        int rightPadding = DisplayUtil.dpToPixelsByDensity(getContext(), 16);
        timeView.setPadding(0, 0, rightPadding, 0);

        LinearLayout.LayoutParams statusParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                              LayoutParams.WRAP_CONTENT);

        statusParam.gravity = Gravity.CENTER_VERTICAL;
        statusParam.weight = 1.0f;

        columns[0].addView(statusIcon, statusParam);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                              LayoutParams.MATCH_PARENT));

        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nameRow.setId(nameRowId);

        LinearLayout.LayoutParams nameRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                               LayoutParams.MATCH_PARENT);

        // Both rows have weight 1 inside the vertical content layout, so they split its height
        // equally; for example, 60px of content gives each row 30px.
        nameRowParam.weight = 1.0f;
        nameRow.setLayoutParams(nameRowParam);
        nameRow.addView(nameView);
        nameRow.addView(timeView);

        LinearLayout addressRow = new LinearLayout(context);
        addressRow.setGravity(Gravity.CENTER_VERTICAL);
        addressRow.setId(addressRowId);

        LinearLayout.LayoutParams addressRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                                  LayoutParams.MATCH_PARENT);

        addressRowParam.weight = 1.0f;
        addressRow.setLayoutParams(addressRowParam);
        addressRow.addView(addressView);

        content.addView(nameRow);
        content.addView(addressRow);

        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                                               LayoutParams.MATCH_PARENT);

        // Content must be inside columns[1] before the set call that follows, since set reaches
        // the address row through columns[1].getChildAt(0).
        columns[1].addView(content, contentParam);

        set(deviceId);

        // The whole row is the tap target; the handler builds a fresh Bundle on each tap from
        // whatever deviceKey holds then.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("iNEX_DEVICE_KEY", deviceKey);
                // Message for a tapped push item; the key travels under "iNEX_DEVICE_KEY".
                SiteListActivity.dispatchMessage(4194394, bundle);
            }
        });

    }

    /**
     * Builds the item with the event for deviceId already loaded, then stores the listener.
     */
    public static DeviceListItem create(final Context context, final int deviceId, OnDeviceListItemListener listener) {

        DeviceListItem item = new DeviceListItem(context, deviceId);

        item.setOnDeviceListItemListener(listener);

        return item;
    }

    /**
     * Refreshes the row for another id. deviceKey changes even when no event exists for that id;
     * in that case the views keep their previous text, icon and styling.
     */
    public void set(final int deviceId) {

        deviceKey = deviceId;

        // Returns null for an unknown id, and the whole refresh below is then skipped.
        EventAction item = EventRegistry.getInstance().getEvent(deviceId);

        if (item != null) {
            statusIcon.setBackgroundColor(Color.TRANSPARENT);
            nameView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
            nameView.setText(item.getEventString());
            addressView.setText(item.getDeviceString());
            timeView.setText(item.getEventTime().toString());

            // Child 0 of the content column is the vertical content layout, and findViewById
            // searches it for the address row so that row is made visible whenever an event is
            // found.
            columns[1].getChildAt(0).findViewById(addressRowId).setVisibility(View.VISIBLE);

            // A read event shows the "o" icon in normal type. Otherwise the row uses the "x"
            // icon, a bold name and the name colour for the address.
            if (FlagStore.getInstance().isRead(item.getIndex())) {
                statusIcon.setImageResource(R.drawable.list_2depth_ack_o);
                nameView.setTypeface(null, Typeface.NORMAL);
                addressView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.AckListSelectItemName));
            }
            else {
                statusIcon.setImageResource(R.drawable.list_2depth_ack_x);
                nameView.setTypeface(null, Typeface.BOLD);
                addressView.setTextColor(AppEnv.ScreenFactory.getScreen().getTextColor(TextColorKey.deviceListItemName));
            }
        }
    }

    /**
     * Replaces any listener set before; null is accepted.
     */
    public void setOnDeviceListItemListener(OnDeviceListItemListener listener) {

        this.listener = listener;
    }
}
