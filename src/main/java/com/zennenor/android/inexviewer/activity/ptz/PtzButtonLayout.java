/*
 * Builds an eight-button direction pad whose buttons sit around the edges of a RelativeLayout,
 * clockwise from top center. Each button carries its index 0 to 7 as its command. A tap sends
 * callback.move(command, false). A long press stores the command in the shared TouchState and
 * sends move(command, true). The touch listener then consumes events on PTZ buttons until the
 * finger lifts or the gesture is cancelled; at that point it resets the state and sends stopMove.
 * The static helpers map an index to id, icon and placement, so other code can build matching
 * buttons.
 */
package com.zennenor.android.inexviewer.activity.ptz;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;

public class PtzButtonLayout extends RelativeLayout {
    private static final String TAG = PtzButtonLayout.class.getSimpleName();

    /**
     * Written by the long-click listener and read, then reset, by the touch listener. All access
     * synchronizes on this object.
     */
    private final TouchState state = new TouchState();

    /**
     * Read when an event arrives, not when the listeners are built. With a null callback, taps
     * send nothing and long presses only update TouchState.
     */
    private PtzCallback callback = null;

    private View.OnClickListener clickListener = null;

    private View.OnLongClickListener longClickListener = null;

    private View.OnTouchListener touchListener = null;

    public PtzButtonLayout(Context context, PtzCallback callback) {
        super(context);

        // Must run before createButton, which copies the three listener fields onto each button.
        // In the reverse order every button would get null listeners.
        initListeners();

        this.callback = callback;

        setBackgroundColor(Color.TRANSPARENT);

        // The container itself neither handles clicks nor takes focus; only its buttons do.
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // The index fixes id, command, icon and position together: 0 top center, 1 top right, 2
        // right middle, 3 bottom right, 4 bottom center, 5 bottom left, 6 left middle, 7 top left.
        addView(createButton(context, 0));
        addView(createButton(context, 1));
        addView(createButton(context, 2));
        addView(createButton(context, 3));
        addView(createButton(context, 4));
        addView(createButton(context, 5));
        addView(createButton(context, 6));
        addView(createButton(context, 7));
    }

    /**
     * An index outside 0 to 7 gets no rules, so the button falls to RelativeLayout's default
     * top-left position.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int index) {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (index) {
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;

            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;

            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;

            case 5:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            case 6:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;

            case 7:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
        }

        return params;
    }

    private PtzCommandButton createButton(Context context, int index) {
        return createButton(context, index, clickListener, longClickListener, touchListener);
    }

    /**
     * The command is the index itself. For example, index 3 yields id ID_PTZ_BUTTON_DOWNR, command
     * 3 and the bottom-right position.
     */
    public static PtzCommandButton createButton(Context context, int index,
            View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener,
            View.OnTouchListener touchListener) {
        PtzCommandButton button = new PtzCommandButton(context);

        // The id must come from ButtonIds, because the long-click and touch listeners act only on
        // views whose id passes isPtzButtonId.
        button.setId(getButtonId(index));
        button.setPtzCommand(index);
        button.setImageResource(getIconRes(index));

        button.setClickable(true);
        button.setLongClickable(true);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(createLayoutParams(index));

        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        button.setOnTouchListener(touchListener);

        return button;
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                // Casts without checking the id, so this listener may only be set on
                // PtzCommandButton views.
                if (callback != null) {
                    PtzCommandButton button = (PtzCommandButton) view;
                    callback.move(button.getPtzCommand(), false);
                }
            }
        };

        // Returns true for views with a PTZ id, claiming the long press, and false for any other
        // view.
        longClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                boolean result = false;

                if (ButtonIds.isPtzButtonId(view.getId())) {
                    result = true;

                    int command = ((PtzCommandButton) view).getPtzCommand();
                    // Command and active are written together under the lock, so the touch
                    // listener never sees one updated without the other.
                    synchronized (state) {
                        state.command = command;
                        state.active = true;
                    }

                    if (callback != null) {
                        callback.move(command, true);
                    }
                }

                return result;
            }
        };

        // While no long press is active it returns false, leaving DOWN, MOVE and UP to the button
        // so taps and long presses are detected. Once active, it returns true for every event on
        // PTZ buttons, which keeps those events from the button's own touch handling.
        touchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = false;

                boolean active = false;
                int command = -1;

                // Copies the state under the lock and acts on the copy, so the callback is never
                // called while the lock is held.
                synchronized (state) {
                    active = state.active;
                    command = state.command;
                }

                if (active && ButtonIds.isPtzButtonId(view.getId())) {
                    // Only the end of the gesture stops the move; DOWN and MOVE while holding are
                    // swallowed without a callback.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        synchronized (state) {
                            state.reset();
                        }

                        // The long press sets command and active together, so the copied command
                        // is never -1 while active was true. Each held move therefore gets one
                        // stopMove.
                        if (callback != null && command != -1) {
                            callback.stopMove();
                        }
                    }
                    result = true;
                }

                return result;
            }
        };
    }

    private void bindClick(int id, View.OnClickListener listener) {
        PtzCommandButton button = (PtzCommandButton) findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    private void bindLongClick(int id, View.OnLongClickListener listener) {
        PtzCommandButton button = (PtzCommandButton) findViewById(id);
        if (button != null) {
            button.setOnLongClickListener(listener);
        }
    }

    private void bindTouch(int id, View.OnTouchListener listener) {
        PtzCommandButton button = (PtzCommandButton) findViewById(id);
        if (button != null) {
            button.setOnTouchListener(listener);
        }
    }

    /**
     * Returns -1 for an index outside 0 to 7.
     */
    public static int getButtonId(int index) {
        int id = -1;

        switch (index) {
            case 0:
                id = ButtonIds.ID_PTZ_BUTTON_UP;
                break;

            case 1:
                id = ButtonIds.ID_PTZ_BUTTON_UPR;
                break;

            case 2:
                id = ButtonIds.ID_PTZ_BUTTON_RIGHT;
                break;

            case 3:
                id = ButtonIds.ID_PTZ_BUTTON_DOWNR;
                break;

            case 4:
                id = ButtonIds.ID_PTZ_BUTTON_DOWN;
                break;

            case 5:
                id = ButtonIds.ID_PTZ_BUTTON_DOWNL;
                break;

            case 6:
                id = ButtonIds.ID_PTZ_BUTTON_LEFT;
                break;

            case 7:
                id = ButtonIds.ID_PTZ_BUTTON_UPL;
                break;
        }

        return id;
    }

    /**
     * Uses the same index-to-icon table as PtzIconView.showArrow and returns -1 for an index
     * outside 0 to 7.
     */
    public static int getIconRes(int index) {

        int iconRes = -1;

        switch (index) {
            case 0:
                iconRes = R.drawable.live_p_ptz_arrow_upc;
                break;

            case 1:
                iconRes = R.drawable.live_p_ptz_arrow_upr;
                break;

            case 2:
                iconRes = R.drawable.live_p_ptz_arrow_cr;
                break;

            case 3:
                iconRes = R.drawable.live_p_ptz_arrow_downr;
                break;

            case 4:
                iconRes = R.drawable.live_p_ptz_arrow_downc;
                break;

            case 5:
                iconRes = R.drawable.live_p_ptz_arrow_downl;
                break;

            case 6:
                iconRes = R.drawable.live_p_ptz_arrow_cl;
                break;

            case 7:
                iconRes = R.drawable.live_p_ptz_arrow_upl;
                break;
        }

        return iconRes;
    }

    /**
     * Clears any running fade first, so a call during an animation starts from the new state. When
     * the visibility already matches, clearing is all that happens. Otherwise the visibility
     * changes at once, and a 250 ms alpha animation plays from 0 to 1 when showing or 1 to 0 when
     * hiding.
     */
    public void setVisibleAnimated(boolean visible, boolean animate) {
        clearAnimation();

        int visibility = visible ? View.VISIBLE : View.GONE;

        if (visibility != getVisibility()) {
            setVisibility(visibility);

            if (animate) {
                float fromAlpha = visible ? 0.0f : 1.0f;
                float toAlpha = visible ? 1.0f : 0.0f;

                AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
                anim.setDuration(250);

                startAnimation(anim);
            }
        }
    }

    /**
     * Sets the listener on all eight buttons, not on the container. This replaces the built-in
     * listener that sends callback.move, and passing null removes tap handling from the buttons.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Setting a click listener on a View makes it clickable, so clickability is turned off
        // again right after.
        super.setOnClickListener(null);
        setClickable(false);

        bindClick(ButtonIds.ID_PTZ_BUTTON_UP, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_UPR, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_RIGHT, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_DOWNR, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_DOWN, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_DOWNL, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_LEFT, listener);
        bindClick(ButtonIds.ID_PTZ_BUTTON_UPL, listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Follows the same pattern for long clicks. Replacing the buttons' listener also means
        // TouchState is no longer set, so the touch listener stops consuming events.
        super.setOnLongClickListener(null);
        setLongClickable(false);

        bindLongClick(ButtonIds.ID_PTZ_BUTTON_UP, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_UPR, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_RIGHT, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_DOWNR, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_DOWN, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_DOWNL, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_LEFT, listener);
        bindLongClick(ButtonIds.ID_PTZ_BUTTON_UPL, listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Setting a touch listener does not change clickability, so no follow-up call is needed.
        // Replacing it also drops the stopMove sent when a long press is released.
        super.setOnTouchListener(null);

        bindTouch(ButtonIds.ID_PTZ_BUTTON_UP, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_UPR, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_RIGHT, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_DOWNR, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_DOWN, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_DOWNL, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_LEFT, listener);
        bindTouch(ButtonIds.ID_PTZ_BUTTON_UPL, listener);
    }

    /**
     * An ImageButton holding the integer passed to callback.move; it stays 0 until setPtzCommand
     * is called.
     */
    public static final class PtzCommandButton extends ImageButton {
        private int ptzCommand = 0;

        public PtzCommandButton(Context context) {
            super(context);
        }

        public int getPtzCommand() {
            return ptzCommand;
        }

        public void setPtzCommand(int command) {
            this.ptzCommand = command;
        }
    }

    /**
     * The eight button ids in index order, 10 for index 0 through 17 for index 7.
     */
    public static final class ButtonIds {
        public static final int ID_PTZ_BUTTON_UP = 10;
        public static final int ID_PTZ_BUTTON_UPR = 11;
        public static final int ID_PTZ_BUTTON_RIGHT = 12;
        public static final int ID_PTZ_BUTTON_DOWNR = 13;
        public static final int ID_PTZ_BUTTON_DOWN = 14;
        public static final int ID_PTZ_BUTTON_DOWNL = 15;
        public static final int ID_PTZ_BUTTON_LEFT = 16;
        public static final int ID_PTZ_BUTTON_UPL = 17;

        /**
         * True only for the eight ids 10 to 17.
         */
        public static boolean isPtzButtonId(int id) {
            boolean result = false;

            switch (id) {
                case ID_PTZ_BUTTON_UP:
                case ID_PTZ_BUTTON_UPR:
                case ID_PTZ_BUTTON_RIGHT:
                case ID_PTZ_BUTTON_DOWNR:
                case ID_PTZ_BUTTON_DOWN:
                case ID_PTZ_BUTTON_DOWNL:
                case ID_PTZ_BUTTON_LEFT:
                case ID_PTZ_BUTTON_UPL:
                    result = true;
                    break;
            }

            return result;
        }
    }

    /**
     * Long-press state shared by the two listeners; active false with command -1 means no held
     * move.
     */
    private static final class TouchState {
        public boolean active = false;
        public int command = -1;

        public void reset() {
            active = false;
            command = -1;
        }
    }
}
