/*
 * Builds an editable list row that shows a site's name and address next to an edit button, styled
 * from the current Theme. The constructor lays out three columns and then calls set to fill the
 * labels and the key. Only the edit button reacts to taps: it sends the current site name under
 * "SITEKEY" to SiteListActivity.dispatchMessage. set can load a different Device into the same row
 * later, and the key changes with it.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.content.Context;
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
import com.zennenor.android.inexviewer.activity.style.ViewStyles.DrawableKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.SizeKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class SiteEditItem extends BaseListItem {
	private final static String logTag = SiteEditItem.class.getSimpleName();
    private TitleTextView nameView    = null;
    private TitleTextView addressView = null;
    private ImageView     editButton  = null;

    /**
     * The site name that the edit button sends; set refreshes it.
     */
    private String        key         = "";

    private LinearLayout[] columns    = new LinearLayout[3];

    private SiteEditItem(final Context context, final Device site) {

        super(context, true);

        key = site.getName();

        setPadding(0, 0, 0, 0);

        LinearLayout outer = new LinearLayout(context);

        RelativeLayout.LayoutParams outerParam = new RelativeLayout.LayoutParams(
                                                            LayoutParams.MATCH_PARENT,
                                                            LayoutParams.MATCH_PARENT);
        outerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(outer, outerParam);

        for (int i = 0; i < columns.length; ++i) {
            // Each column starts at zero width; the cases below decide how the row width is
            // shared.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            switch (i) {
            case 0:

                param.gravity = Gravity.CENTER_VERTICAL;
                param.leftMargin = DisplayUtil.dpToPixelsByDensity(context, 20);
                // Only the name column carries weight, so after the fixed address width and the
                // button's own width, all spare width goes to the name.
                param.weight = 1.0f;
                break;

            case 1:

                // A fixed 116dp with weight 0 keeps the address column the same width on every
                // row, so addresses line up whatever the name length.
                param.width = DisplayUtil.dpToPixelsByDensity(context, 116);
                param.gravity = Gravity.CENTER_VERTICAL;
                param.rightMargin = DisplayUtil.dpToPixelsByDensity(context, 8);
                param.weight = 0.0f;
                break;

            case 2:

                // The button column wraps the edit image and keeps it centred.
                param.width = LayoutParams.WRAP_CONTENT;
                param.gravity = Gravity.CENTER;
                param.weight = 0.0f;
                break;

            }

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(param);
            outer.addView(column);

            columns[i] = column;
        }

        Theme screen = AppEnv.ScreenFactory.getScreen();

        setBackgroundResource(screen.getDrawableResource(DrawableKey.siteListItem));

        // Single-line text ending in an ellipsis keeps long names and addresses from wrapping and
        // changing the row height.
        nameView = new TitleTextView(context);
        nameView.setTextColor(screen.getTextColor(TextColorKey.siteListItemName));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screen.getTextSize(SizeKey.siteListItemName));
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addressView = new TitleTextView(context);
        addressView.setTextColor(screen.getTextColor(TextColorKey.siteListItemAddress));
        addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, screen.getTextSize(SizeKey.siteListItemAddress));
        addressView.setSingleLine();
        addressView.setEllipsize(TextUtils.TruncateAt.END);
        addressView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        editButton = new ImageView(context);
        editButton.setImageResource(R.drawable.list_btn_edit);
        // The key is read when the button is tapped, so after set(...) the message names the
        // newest site.
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("SITEKEY", key);
                SiteListActivity.dispatchMessage(3145728, bundle);
            }
        });

        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        nameParam.weight = 1.0f;

        columns[0].addView(nameView, nameParam);

        LinearLayout.LayoutParams addressParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addressParam.gravity = Gravity.CENTER_VERTICAL;
        addressParam.weight = 1.0f;

        columns[1].addView(addressView, addressParam);

        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                            LayoutParams.WRAP_CONTENT);

        editParam.gravity = Gravity.CENTER_VERTICAL;
        editParam.weight = 1.0f;

        // Weight 1 in the vertical button column centres the image in the row's height.
        columns[2].addView(editButton, editParam);

        set(site);

    }

    /**
     * Returns null for a null site instead of building an item whose constructor would dereference
     * it.
     */
    public static SiteEditItem create(final Context context, final Device site) {

        return (site == null) ? null : new SiteEditItem(context, site);
    }

    public final String getKey() {

        return key;
    }

	/**
	 * Changes the key and both labels together, so the text shown and the edit message always name
	 * the same site.
	 */
	public void set(final Device site) {

        key = site.getName();
        nameView.setText(site.getName());
        addressView.setText(site.getAddress().getAddress());
    }
}
