/*
 * Horizontal bar with two buttons of equal width that share one click listener. The buttons are
 * public fields and also have getters, so callers set their text and tell them apart by their
 * fixed ids.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.util.DisplayUtil;

/**
 * Bar-style widget holding two equally weighted buttons
 */
public class ButtonBar
        extends LinearLayout {
    private static final String TAG = ButtonBar.class.getSimpleName();

    public Button button0 = null;
    public Button button1 = null;

    /* constructors */
    public ButtonBar(Context context) {
        super(context);
        // Fixed ids on the bar and both buttons let a shared listener or layout rules pick them
        // out.
        setId(65280);
        setBackgroundResource(android.R.drawable.bottom_bar);

        /* spacing */
        setPadding(DisplayUtil.dpToPixelsByDensity(context, 4.0f),
                DisplayUtil.dpToPixelsByDensity(context, 5.0f),
                DisplayUtil.dpToPixelsByDensity(context, 4.0f),
                DisplayUtil.dpToPixelsByDensity(context, 1.0f));

        button0 = new Button(context);
        button0.setId(65281);
        // Both buttons have weight 1, so the horizontal LinearLayout gives them equal shares of
        // the width.
        addView(button0, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f));

        button1 = new Button(context);
        button1.setId(65282);
        addView(button1, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f));
    }

    public Button getButton0() {
        return button0;
    }

    public Button getButton1() {
        return button1;
    }

    /* overrides */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A listener set on the bar goes to both buttons instead of the bar itself; it can tell
        // which was pressed from the view's id.
        button0.setOnClickListener(l);
        button1.setOnClickListener(l);
    }
}
