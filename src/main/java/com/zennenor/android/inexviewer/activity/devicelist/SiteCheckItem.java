/*
 * Builds a checkable list row that shows a site's name and address, styled from the current Theme.
 * A StyledCheckBox sits in the first of three columns, and a tap anywhere on the row flips it.
 * Changes of check state reach an OnSiteCheckedListener, if one is set, together with this item.
 * Items can be sorted by key, which is the site name and is kept up to date by set.
 */
package com.zennenor.android.inexviewer.activity.devicelist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.activity.listitem.BaseListItem;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.DrawableKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.SizeKey;
import com.zennenor.android.inexviewer.activity.style.ViewStyles.TextColorKey;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox.CheckedListener;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.model.Device;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class SiteCheckItem extends BaseListItem implements Comparable {
	private final static String logTag = SiteEditItem.class.getSimpleName();

    public interface OnSiteCheckedListener {

        public void onChecked(SiteCheckItem source, boolean checked);
    }

    private StyledCheckBox      checkBox    = null;
    private TitleTextView       nameView    = null;
    private TitleTextView       addressView = null;

    private OnSiteCheckedListener listener = null;

    /**
     * The site name, used as the sort key by compareKeys; set refreshes it, so order follows the
     * latest name.
     */
    private String              key         = "";

    /**
     * Column 0 holds the checkbox, column 1 the name and column 2 the address.
     */
    private LinearLayout[]      columns     = new LinearLayout[3];

    private SiteCheckItem(Context context, Device site) {

    	super(context, true);

        key = site.getName();

		// 모든 Padding은 Layout에서 설정한다.
        setPadding(0, 0, 0, 0);

        LinearLayout outer = new LinearLayout(context);

        RelativeLayout.LayoutParams outerParam = new RelativeLayout.LayoutParams(
                                            LayoutParams.MATCH_PARENT, 
                                            LayoutParams.MATCH_PARENT);

        outerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(outer, outerParam);

        for (int i = 0; i < columns.length; ++i) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            switch (i) {
            case 0:

                param.width = LayoutParams.WRAP_CONTENT;
                param.gravity = Gravity.CENTER_VERTICAL;
                param.leftMargin = DisplayUtil.dpToPixelsByDensity(context, 20);
                param.weight = 0.0f;
                break;

            case 1:

                param.gravity = Gravity.CENTER_VERTICAL;
                param.leftMargin = DisplayUtil.dpToPixelsByDensity(context, 8);
                param.weight = 1.0f;
                break;

            case 2:

                param.width = DisplayUtil.dpToPixelsByDensity(context, 116);
                param.gravity = Gravity.CENTER_VERTICAL;
                param.rightMargin = DisplayUtil.dpToPixelsByDensity(context, 20);
                // The address column has a base width of 116dp and also takes weight 0.4 against
                // the name column's 1.0, so leftover width splits in the ratio 1:0.4. For example,
                // 140px left over gives the name 100px and the address 116dp plus 40px.
                param.weight = 0.4f;
                break;
            }

            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(param);
            outer.addView(column);

            columns[i] = column;
        }

        checkBox = new StyledCheckBox(context);
        // The checkbox id passed in is dropped; callers get this item and the new state, and
        // nothing happens while no listener is set.
        checkBox.setListener(new CheckedListener() {

            @Override
            public void onChecked(int id, boolean checked) {

            	if (listener != null)
                    listener.onChecked(SiteCheckItem.this, checked);
            }
        });

        Theme screen = AppEnv.ScreenFactory.getScreen();

        // The row background comes from the theme, so changing the theme changes every row's look.
        setBackgroundResource(screen.getDrawableResource(DrawableKey.siteListItem));

        nameView = TitleTextView.create(context,
        								screen.getTextSize(SizeKey.siteListItemName),
        								screen.getTextColor(TextColorKey.siteListItemName),
        								Gravity.LEFT
        								| Gravity.CENTER_VERTICAL);

        addressView = TitleTextView.create(context,
        								   screen.getTextSize(SizeKey.siteListItemAddress),
        								   screen.getTextColor(TextColorKey.siteListItemAddress),
        								   Gravity.CENTER_VERTICAL
        								   | Gravity.RIGHT);

        LinearLayout.LayoutParams checkParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        checkParam.gravity = Gravity.CENTER_VERTICAL;
        checkParam.weight = 1.0f;

        columns[0].addView(checkBox, checkParam);

        // Zero height with weight 1 lets the text view fill its column's full height, so
        // CENTER_VERTICAL centres the text within the row.
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        nameParam.gravity = Gravity.CENTER_VERTICAL;
        nameParam.weight = 1.0f;

        columns[1].addView(nameView, nameParam);

        LinearLayout.LayoutParams addressParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addressParam.gravity = Gravity.CENTER_VERTICAL;
        addressParam.weight = 1.0f;

        columns[2].addView(addressView, addressParam);

        set(site);

        setClickable(true);
        // Turns a tap anywhere on the row into a flip of the checkbox state, the same as tapping
        // the box itself.
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * Returns null for a null site, because the constructor and set read the site's name and
     * address.
     */
    public static SiteCheckItem create(Context context, Device site) {

        if (site != null)
            return new SiteCheckItem(context, site);
        return null;
    }

    /**
     * Orders items by site name with String.compareTo, so the order is case-sensitive and
     * lexicographic; for example, "B" sorts before "a".
     */
    public int compareKeys(SiteCheckItem other) {

    	return getKey().compareTo(other.getKey());
    }

	/**
	 * The argument is cast to SiteCheckItem, so comparing against any other type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(final Object site) {

        return compareKeys((SiteCheckItem)site);
    }

    public final String getKey() {

        return key;
    }

    /**
     * Updates the sort key along with both labels; the address text comes from the Device's
     * address object.
     */
    public void set(Device site) {

        key = site.getName();
        nameView.setText(site.getName());
        addressView.setText(site.getAddress().getAddress());
    }

    /**
     * Delegates to the checkbox, so this sets the same visible state a tap would.
     */
    public void setChecked(boolean checked) {

        checkBox.setChecked(checked);
    }

    public void setOnSiteCheckedListener(OnSiteCheckedListener listener) {

        this.listener = listener;
    }
}
