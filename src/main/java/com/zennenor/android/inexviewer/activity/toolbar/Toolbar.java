/*
 * Builds a row or column of ToolbarButton views from a list and turns their taps, long presses and
 * releases into pressed and released callbacks for one OnToolbarSelectedListener. The constructor
 * picks one of three layout trees from Config, places each button and wires the listeners.
 * indexById and buttons map view ids to buttons, and selectedIds keeps, per group, the id of the
 * checked button. A tap goes through clickListener to findSelectedButton and then selectButton,
 * which releases the group's earlier button when needed, updates the selection state and notifies
 * the listener. Long-pressable buttons instead select on a long press and release when the finger
 * lifts.
 */
package com.zennenor.android.inexviewer.activity.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Toolbar extends LinearLayout {

    private OnToolbarSelectedListener listener = null;

    // button view id -> index in buttons
    private Map<Integer, Integer> indexById = new TreeMap<>();
    /**
     * Buttons in the order they were added; indexById stores positions in this list, so entries
     * must not be removed or reordered.
     */
    private ArrayList<ToolbarButton> buttons = new ArrayList<>();
    // group id -> view id of the selected button in that group, or -1
    private Map<Integer, Integer> selectedIds = new TreeMap<>();

    /**
     * Parent of every button placed in the linear flow; plain linear mode adds it directly, while
     * the other modes nest it inside a wrapper.
     */
    private LinearLayout container = null;
    private HorizontalScrollView scrollView = null;
    /**
     * Created only in LINEAR_OVER_RELATIVE mode. It fills the wrapper on top of the container and
     * holds the buttons that have an explicit gravity.
     */
    private RelativeLayout overlayLayout = null;

    /**
     * Handles a tap: it reads the button's group, finds what that group has selected, and passes
     * both to selectButton with longPressed false. clickButton also calls it directly.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToolbarButton button = (ToolbarButton) v;

            int groupId = 0;
            if (button != null) {
                ToolbarButton.ButtonParams buttonParams = button.getToolbarButtonParams();
                groupId = buttonParams.groupId;
            }

            ToolbarButton selectedButton = findSelectedButton(groupId);
            selectButton(button, selectedButton, false);
        }
    };

    /**
     * Marks the button as touched so the touch listener releases it on lift. It clears the touched
     * mark on the group's earlier selection so that button's own lift does nothing, then selects
     * with longPressed true.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ToolbarButton button = (ToolbarButton) v;
            button.setTouched(true);

            int groupId = 0;
            if (button != null) {
                ToolbarButton.ButtonParams buttonParams = button.getToolbarButtonParams();
                groupId = buttonParams.groupId;
            }

            ToolbarButton selectedButton = findSelectedButton(groupId);
            if (selectedButton != null) {
                selectedButton.setTouched(false);
            }
            selectButton(button, selectedButton, true);
            // Consumed, so the click listener does not fire again when the finger lifts.
            return true;
        }
    };

    /**
     * Attached only to long-pressable buttons. It returns false so the view's click and long-click
     * detection still see every event. A View keeps a single touch listener, so this replaces any
     * tint listener that ToolbarButton.bind set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ToolbarButton button = (ToolbarButton) v;

            if (button != null) {
                ToolbarButton.ButtonParams params = button.getToolbarButtonParams();

                // releasing a long-pressed button deselects it
                if (params != null && params.flags.longPressable && button.isTouched() &&
                    (event.getAction() == MotionEvent.ACTION_UP
                     || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    button.setTouched(false);
                    releaseButton(button);
                }
            }

            return false;
        }
    };

    /**
     * Config.size and margins size the container itself. Each button's params are read here
     * (width, height, gravity, flags, groupId), so they must be set before construction, and
     * buttons are added in list order.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected Toolbar(Context context, List<ToolbarButton> buttons, Toolbar.Config config) {
        super(context);

        // Default child size is zero wide and full height. With weight 1, a zero width lets the
        // container split its width evenly: four such buttons in a 400px row get 100px each.
        // Vertical mode swaps this to full width and zero height.
        int width = 0;
        int height = LayoutParams.MATCH_PARENT;

        container = new LinearLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);

        // Overlay mode centres the container in a RelativeLayout wrapper and stacks overlayLayout
        // above it at full size, so buttons placed by gravity can sit over the row.
        if (config.layoutMode == Toolbar.Config.LayoutMode.LINEAR_OVER_RELATIVE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(config.size.x, config.size.y);
            params.leftMargin = config.margins.left;
            params.topMargin = config.margins.top;
            params.rightMargin = config.margins.right;
            params.bottomMargin = config.margins.bottom;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);

            overlayLayout = new RelativeLayout(context);

            RelativeLayout wrapperLayout = new RelativeLayout(context);
            wrapperLayout.addView(container);
            wrapperLayout.addView(overlayLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(wrapperLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        else {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    config.size.x, config.size.y);
            layout.leftMargin = config.margins.left;
            layout.topMargin = config.margins.top;
            layout.rightMargin = config.margins.right;
            layout.bottomMargin = config.margins.bottom;
            layout.gravity = Gravity.CENTER;
            container.setLayoutParams(layout);

            // The container goes into an extra LinearLayout because a HorizontalScrollView hosts a
            // single direct child.
            if (config.layoutMode == Toolbar.Config.LayoutMode.LINEAR_OVER_SCROLLABLE) {
                LinearLayout layoutWrapper = new LinearLayout(context);
                layoutWrapper.addView(container);

                scrollView = new HorizontalScrollView(context);
                scrollView.addView(layoutWrapper);

                addView(scrollView);
            }
            else {
                // vertical takes effect only in plain LINEAR mode; the other two modes stay
                // horizontal.
                if (config.vertical) {
                    setOrientation(VERTICAL);
                    container.setOrientation(VERTICAL);

                    width = LayoutParams.MATCH_PARENT;
                    height = 0;
                }

                addView(container);
            }
        }
        

        for (ToolbarButton button : buttons) {
            ToolbarButton.ButtonParams params = button.getToolbarButtonParams();

            // buttons with an explicit gravity are placed on the overlay layout
            if (params.gravity != Gravity.NO_GRAVITY &&
                config.layoutMode == Toolbar.Config.LayoutMode.LINEAR_OVER_RELATIVE &&
                overlayLayout != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (params.width == 0) ? width : params.width,
                    (params.height == 0) ? height : params.height);

                // Each gravity bit is tested on its own and adds its own rule. Gravity.CENTER
                // contains both centre bits, so it also adds CENTER_VERTICAL and
                // CENTER_HORIZONTAL.
                if ((params.gravity & Gravity.LEFT) == Gravity.LEFT ) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                if ((params.gravity & Gravity.RIGHT) == Gravity.RIGHT ) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                if ((params.gravity & Gravity.TOP) == Gravity.TOP ) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                }
                if ((params.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                if ((params.gravity & Gravity.CENTER) == Gravity.CENTER ) {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }
                if ((params.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL ) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                if ((params.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL ) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                }

                button.setLayoutParams(layoutParams);
                overlayLayout.addView(button);
            }
            else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        (params.width == 0) ? width : params.width,
                        (params.height == 0) ? height : params.height);

                layoutParams.gravity = Gravity.CENTER;
                // Weight 1 shares the container's free space among the buttons. The scrollable row
                // uses 0 so buttons keep their own size and the row can grow wider than the screen
                // and scroll.
                layoutParams.weight = (config.layoutMode != Config.LayoutMode.LINEAR_OVER_SCROLLABLE) ? 1 : 0;

                button.setLayoutParams(layoutParams);
                container.addView(button);
            }

            // Clears any padding on the frame, so the icon and label lay out within the full
            // button size.
            button.setPadding(0, 0, 0, 0);
            button.setOnClickListener(clickListener);

            if (params.flags.longPressable) {
                button.setLongClickable(true);
                button.setOnTouchListener(touchListener);
                button.setOnLongClickListener(longClickListener);
            }

            // Registers each group the first time it appears, with -1 meaning nothing selected, so
            // findSelectedButton can look it up.
            if (!selectedIds.containsKey(params.groupId)) {
                selectedIds.put(params.groupId, -1);
            }

            // The index is read before the add, so it is the new button's position. A repeated
            // view id points the map at the later button, while the earlier one stays in the list.
            indexById.put(button.getId(), this.buttons.size());
            this.buttons.add(button);
        }
    }

    /**
     * Unknown ids are ignored, and visibility is set only when it differs.
     */
    protected void setVisibilityById(int id, int visibility) {
        Integer index = indexById.get(id);

        if (index != null) {
            ToolbarButton button = buttons.get(index);

            if (button != null) {
                if (button.getVisibility() != visibility) {
                    button.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Records a checkable button's id as the group's selection. A null button or one that is not
     * checkable leaves the group at -1.
     */
    protected void updateSelection(int groupId, ToolbarButton button) {
        int selectedId = -1;

        if (button != null) {
            ToolbarButton.ButtonParams params = button.getToolbarButtonParams();
            if (params.flags.checkable) {
                selectedId = button.getId();
            }
        }

        selectedIds.put(groupId, selectedId);
    }

    
    /**
     * Updates the view state, forgets the group's selection, then notifies. For a toggleable
     * button setButtonSelected flips the state, so the callback follows the new state:
     * onButtonPressed with longPressed false if the flip turned it on, otherwise onButtonReleased.
     */
    protected void releaseButton(ToolbarButton button) {
        setButtonSelected(button, false);

        int groupId = 0;
        if (button != null) {
            ToolbarButton.ButtonParams params = button.getToolbarButtonParams();
            groupId = params.groupId;
        }

        updateSelection(groupId, null);

        if (listener != null) {
            if (!button.getToolbarButtonParams().flags.toggleable) {
                listener.onButtonReleased(button.getId());
            }
            else {
                if (button.isSelected()) {
                    listener.onButtonPressed(button.getId(), false);
                }
                else {
                    listener.onButtonReleased(button.getId());
                }
            }
        }
    }

    /**
     * Tapping the group's selected button again releases it. Otherwise an earlier non-toggleable
     * selection is released first. Example: checkable A is selected in group 0 and B is tapped, so
     * onButtonReleased(A) fires, selectedIds maps 0 to B's id, and onButtonPressed(B, false)
     * fires. A button that is neither checkable nor toggleable is never stored, so every tap on it
     * fires onButtonPressed.
     */
    protected void selectButton(ToolbarButton button, ToolbarButton
            selectedButton, boolean longPressed) {
        if (selectedButton != null && selectedButton.getId() == button.getId()) {
            releaseButton(button);
        }
        else {
            if (selectedButton != null) {
                if (!selectedButton.getToolbarButtonParams().flags.toggleable) {
                    releaseButton(selectedButton);
                }
            }

            setButtonSelected(button, true);
            updateSelection(button.getToolbarButtonParams().groupId, button);

            if (listener != null) {
                // A toggleable button reports its state after the flip: pressed if it is now on,
                // released if it is now off.
                if (!button.getToolbarButtonParams().flags.toggleable) {
                    listener.onButtonPressed(button.getId(), longPressed);
                }
                else {
                    if (button.isSelected()) {
                        listener.onButtonPressed(button.getId(), longPressed);
                    }
                    else {
                        listener.onButtonReleased(button.getId());
                    }
                }
            }
        }
    }

    /**
     * For toggleable buttons the selected argument is ignored and the state flips. Checkable
     * buttons take the argument, and other buttons are left unchanged.
     */
    protected void setButtonSelected(ToolbarButton button, boolean selected) {
        if (button != null) {
            if (button.getToolbarButtonParams().flags.toggleable) {
                button.setSelected(!button.isSelected());
            }
            else if (button.getToolbarButtonParams().flags.checkable){
                button.setSelected(selected);
            }
        }
    }

    /**
     * Unknown ids read as not selected.
     */
    public boolean isButtonSelected(int buttonId) {
        ToolbarButton button = getButton(buttonId);

        if (button == null)
            return false;
        else
            return button.isSelected();
    }

    /**
     * Returns null for an id that the constructor did not register.
     */
    public ToolbarButton getButton(int id) {
        Integer index = indexById.get(id);
        ToolbarButton button = null;

        if (index != null) {
            button = buttons.get(index);
            if (button == null) {
                button = null;
            }
        }

        return button;
    }

    /**
     * Unknown ids are ignored. The call reaches ToolbarButton.setEnabled, which also enables the
     * icon and label.
     */
    protected void setButtonEnabled(int id, boolean enabled) {
        Integer index = indexById.get(id);

        if (index != null) {
            ToolbarButton button = buttons.get(index);

            if (button != null) {
                if (button.isEnabled() != enabled) {
                    button.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * groupId must be a key of selectedIds, which the constructor adds for every button's group. A
     * stored -1 or an id with no index yields null.
     */
    protected ToolbarButton findSelectedButton(int groupId) {
        int selectedId = selectedIds.get(groupId);
        Integer index = indexById.get(selectedId);

        if (selectedId == -1 || index == null) {
            return null;
        }
        else {
            return buttons.get(index);
        }
    }

    /**
     * Writes -1 under keys 0 to size-1 of selectedIds and changes no button view state;
     * clearSelection handles that.
     */
    protected void resetSelections() {
        for(int i = 0; i < selectedIds.size(); i++) {
            selectedIds.put(i, -1);
        }
    }
    
    /**
     * Runs the same path as a tap, including listener callbacks; unknown ids do nothing.
     */
    public void clickButton(int id) {
        ToolbarButton button = getButton(id);
        if (button != null) {
            clickListener.onClick(button);
        }
    }

    public void clearSelection(boolean notify) {
        // Clears states directly without the toggle logic of setButtonSelected, and notifies
        // onButtonReleased for each button that was on.
        resetSelections();
        for (ToolbarButton button : buttons) {
            if (button.isSelected()) {
                button.setSelected(false);
                // With notify false, states change without any callback.
                if (listener != null && notify) {
                    listener.onButtonReleased(button.getId());
                }
            }
        }
    }

    /**
     * Returns the internal list itself. indexById holds positions in it, so callers must not
     * reorder or remove entries.
     */
    protected ArrayList<ToolbarButton> getBtnList() {
        return buttons;
    }

    public void setOnToolbarSelectedListener(OnToolbarSelectedListener
        listener) {
        this.listener = listener;
    }

    public OnToolbarSelectedListener getOnToolbarSelectedListener() {
        return listener;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return longClickListener;
    }

    public View.OnTouchListener getOnTouchListener() {
        return touchListener;
    }


    /**
     * Read only inside the constructor, so changing it later has no effect on a built toolbar.
     */
    public static final class Config {

        public enum LayoutMode {
            LINEAR,
            LINEAR_OVER_SCROLLABLE,
            LINEAR_OVER_RELATIVE
        }

        public LayoutMode layoutMode = LayoutMode.LINEAR;
        public boolean vertical = false;

        public Rect margins = new Rect();
        /**
         * The default of 0 by 0 gives the container no size. Values go straight into layout
         * params, so pixels or constants such as MATCH_PARENT both work.
         */
        public Point size = new Point();
    }

    /**
     * id is the button's view id. longPressed is true only when the press came from the long-click
     * listener.
     */
    public interface OnToolbarSelectedListener {
        void onButtonReleased(int id);
        void onButtonPressed(int id, boolean longPressed);
    }
}
