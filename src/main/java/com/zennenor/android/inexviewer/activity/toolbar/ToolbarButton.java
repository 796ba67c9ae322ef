/*
 * Draws one toolbar button as a FrameLayout that holds an icon over an optional one-line label,
 * styled from a ButtonParams record. The constructor builds the two children, then bind applies
 * the params: view id, icon resource, label text and style, and an optional press tint. Enabled
 * and selected states are passed down to both children so their drawables follow the button.
 * Toolbar sets and reads the touched flag during long-press handling.
 */
package com.zennenor.android.inexviewer.activity.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zennenor.android.inexviewer.activity.style.Typefaces;
import com.zennenor.android.inexviewer.activity.style.Typefaces.FontStyle;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToolbarButton extends FrameLayout {
    private static final String TAG = ToolbarButton.class.getSimpleName();

    private ButtonParams params = new ButtonParams();

    /**
     * Set by Toolbar on a long press, cleared on release, and read by Toolbar's touch listener.
     */
    private AtomicBoolean touched = new AtomicBoolean(false);

    private ImageView icon = null;
    private TitleTextView label = null;

    /**
     * bind configures icon and label, so initViews must run first.
     */
    public ToolbarButton(Context context, ButtonParams params) {
        super(context);

        initViews(context);
        bind(context, params);
    }

    protected void initViews(Context context) {
        setClickable(true);

        // bind makes the icon non-clickable, so taps fall through to this frame's click listener.
        icon = new ImageButton(context);
        addView(icon);

        label = new TitleTextView(context);
        addView(label);
    }

    /**
     * A null params keeps the current record, which is the default on the first call. Toolbar
     * reads this record at construction, so it should be complete before the toolbar is built.
     */
    public void bind(Context context, ButtonParams params) {
        if (params != null) {
            this.params = params;
        }

        setId(this.params.viewId);

        LayoutParams iconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLayout.gravity = (this.params.flags.showLabel) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;

        icon.setClickable(false);
        icon.setPadding(0, 0, 0, 0);
        // With a tint, the resource becomes the image that setColorFilter can tint and the
        // background is cleared; without one, it is drawn as the background.
        if (this.params.iconStyle.tintColor != Color.TRANSPARENT) {
            icon.setImageResource(this.params.iconStyle.resourceId);
            icon.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            icon.setBackgroundResource(this.params.iconStyle.resourceId);
        }
        icon.setVisibility(VISIBLE);
        icon.setLayoutParams(iconLayout);

        LayoutParams labelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The label is shown only when showLabel is set, and then the icon moves to the top to
        // make room.
        label.setVisibility((this.params.flags.showLabel) ? View.VISIBLE : View.GONE);
        label.setClickable(false);
        label.setPadding(0, 0, 0, 0);
        label.setText(this.params.textStyle.text);
        label.setPadding(this.params.textStyle.padding.left, this.params
                .textStyle.padding.top, this.params.textStyle.padding.right,
                this.params.textStyle.padding.bottom);

        // Zero keeps the label's own text size; positive values are in sp.
        if (this.params.textStyle.textSize > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.params.textStyle.textSize);
        }

        // A DEFAULT typeface and a zero colour resource leave those label properties unchanged.
        if (this.params.textStyle.typeface != FontStyle.DEFAULT) {
            label.setTypeface(Typefaces.getTypeface(context, this.params.textStyle.typeface));
        }

        if (this.params.textStyle.textColorRes != 0) {
            label.setTextColor(getResources().getColorStateList(this.params.textStyle.textColorRes));
        }

        label.setSingleLine();
        label.setLayoutParams(labelLayout);

        // tint the icon while it is pressed
        if (this.params.iconStyle.tintColor != Color.TRANSPARENT) {
            // Returns false so click and long-click handling still receive each event.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        icon.setColorFilter(ToolbarButton.this.params.iconStyle.tintColor);
                    }
                    else if (MotionEvent.ACTION_UP == event.getAction() ||
                            MotionEvent.ACTION_CANCEL == event.getAction()) {
                        icon.setColorFilter(Color.TRANSPARENT);
                    }
                    return false;
                }
            });

        }
    }

    public boolean isTouched() {
        return touched.get();
    }

    public ButtonParams getToolbarButtonParams() {
        return params;
    }

    /**
     * icon and label stay null until initViews runs, so the checks allow calls before that.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (icon != null) {
            icon.setEnabled(enabled);
        }
        if (label != null) {
            label.setEnabled(enabled);
        }
    }

    /**
     * Mirrors the selection onto the children so their drawable states follow the button.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (icon != null) {
            icon.setSelected(selected);
        }
        if (label != null) {
            label.setSelected(selected);
        }
    }

    public void setTouched(boolean touched) {
        this.touched.set(touched);
    }

    
    public static class ButtonParams {

        /**
         * viewId becomes the view id and is the key Toolbar uses for lookups and callbacks.
         * Buttons with the same groupId share one selection.
         */
        public int viewId = 0;
        public int groupId = 0;

        public IconStyle iconStyle = new IconStyle();
        public TextStyle textStyle = new TextStyle();

        public ButtonFlags flags = new ButtonFlags();
        
        /**
         * Zero means Toolbar uses its default size for the layout mode.
         */
        public int width = 0;
        public int height = 0;

        /**
         * Any other value puts the button on the overlay layer in LINEAR_OVER_RELATIVE mode; the
         * other modes ignore it.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public static class ButtonFlags {
            /**
             * checkable stays selected and is recorded as the group's selection; toggleable flips
             * on each press; showLabel shows the label and moves the icon to the top;
             * longPressable gets Toolbar's long-press listeners.
             */
            public boolean checkable = false;
            public boolean toggleable = false;
            public boolean showLabel = false;
            public boolean longPressable = false;
        }

        public static class IconStyle {
            public int resourceId = 0;
            public int tintColor = Color.TRANSPARENT;
        }

        public static class TextStyle {
            public int textColorRes = 0;
            public Typefaces.FontStyle typeface = FontStyle.DEFAULT;
            public int textSize = 0;
            public String text = "";
            public Rect padding = new Rect(0, 0, 0, 0);
        }
    }
}
