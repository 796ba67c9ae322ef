/*
 * Presents the twenty selectable event types as a checklist under a boxed check-all item, with a
 * divider before each entry. Row ids run 0 to 19 in creation order, so an id is both the row's
 * position in rows and its index in the eventTypeToIndex/indexToEventType mapping; rows.get(id)
 * relies on that. selectedIds holds the ids of checked rows and is guarded by synchronizing on
 * itself in the listeners and in setEvents. setEvents takes event-type integer codes and getEvents
 * returns them, converting through each row's EventType.
 */
package com.zennenor.android.inexviewer.activity.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.listitem.CheckableListItem;
import com.zennenor.android.inexviewer.activity.widget.StyledCheckBox.CheckedListener;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.EventType;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class EventSelectorView extends LinearLayout {
	private static final String TAG = EventSelectorView.class.getSimpleName();

	/**
	 * Ids of the rows now checked. Its size equalling that of allIds is what checks the check-all
	 * box.
	 */
	private TreeSet<Integer> selectedIds = new TreeSet<Integer>();
	/**
	 * Ids of every row, filled by createRow; after the constructor loop it holds 0 to 19.
	 */
	private TreeSet<Integer> allIds = new TreeSet<Integer>();
	private CheckableListItem checkAllBox = null;
	private ArrayList<EventRow> rows = new ArrayList<EventRow>();

	/**
	 * Inverse of indexToEventType over 0 to 19: LINE_CROSS_ON gives 10, and 10 gives
	 * LINE_CROSS_ON. Any other type gives -1, which setEvents skips. This index range must match
	 * the constructor's row count of 20.
	 */
	public static int eventTypeToIndex(EventType eventType)
	{
		switch(eventType) {
			case MOTION_ON             : return 0;
			case OBJECT_TRACK_ON       : return 1;
			case VIDEO_LOSS_ON         : return 2;
			case VIDEO_BLIND_ON        : return 3;
			case TRIPZONE_ON           : return 4;
			case TAMPER_ON             : return 5;
			case VIDEO_ANALYTICS_ON    : return 6;
			case FACE_DETECTION_ON     : return 7;
			case INSTRUSION_ON         : return 8;
			case LOITERING_ON          : return 9;
			case LINE_CROSS_ON         : return 10;
			case AUTO_TRACKING_ON      : return 11;
			case DEVICE_CONNECTED      : return 12;
			case DEVICE_DISCONNECTED   : return 13;
			case ALARM_IN_ON           : return 14;
			case NETWORK_ALARM_IN      : return 15;
			case USER_DEFINED_ALARM_ON : return 16;
			case TEXT_IN_ON            : return 17;
			case PIR_ON                : return 18;
			case AUDIO_ON              : return 19;
		}
		return -1;
	}
	
	public static EventType indexToEventType(int index)
	{
		switch(index) {
			case  0: return EventType.MOTION_ON;
			case  1: return EventType.OBJECT_TRACK_ON;
			case  2: return EventType.VIDEO_LOSS_ON;
			case  3: return EventType.VIDEO_BLIND_ON;
			case  4: return EventType.TRIPZONE_ON;
			case  5: return EventType.TAMPER_ON;
			case  6: return EventType.VIDEO_ANALYTICS_ON;
			case  7: return EventType.FACE_DETECTION_ON;
			case  8: return EventType.INSTRUSION_ON;
			case  9: return EventType.LOITERING_ON;
			case 10: return EventType.LINE_CROSS_ON;
			case 11: return EventType.AUTO_TRACKING_ON;
			case 12: return EventType.DEVICE_CONNECTED;
			case 13: return EventType.DEVICE_DISCONNECTED;
			case 14: return EventType.ALARM_IN_ON; 
			case 15: return EventType.NETWORK_ALARM_IN; 
			case 16: return EventType.USER_DEFINED_ALARM_ON; 
			case 17: return EventType.TEXT_IN_ON; 
			case 18: return EventType.PIR_ON; 
			case 19: return EventType.AUDIO_ON; 
		}
		return EventType.UNKNOWN;
	}
	
	/**
	 * Maps a type to its localized label. A type with no case, such as UNKNOWN, skips any lookup
	 * and returns the initial value.
	 */
	public static String getEventTypeName(Context context, EventType eventType)
	{
		String eventTypeName = "";
		switch(eventType) {
			case MOTION_ON             : eventTypeName = context.getString(R.string.RS_EVENT_MOTION_DETECTION); break;
			case OBJECT_TRACK_ON       : eventTypeName = context.getString(R.string.RS_VA_EVENT_OBJECT_DETECTION); break;
			case VIDEO_LOSS_ON         : eventTypeName = context.getString(R.string.RS_EVENT_VIDEO_LOSS); break;
			case VIDEO_BLIND_ON        : eventTypeName = context.getString(R.string.RS_EVENT_VIDEO_BLIND); break;
			case TRIPZONE_ON           : eventTypeName = context.getString(R.string.RS_EVENT_TRIPZONE); break;
			case TAMPER_ON             : eventTypeName = context.getString(R.string.RS_EVENT_TAMPERING); break;
			case VIDEO_ANALYTICS_ON    : eventTypeName = context.getString(R.string.RS_EVENT_CAMERA_VIDEO_ANALYTICS); break;
			case FACE_DETECTION_ON     : eventTypeName = context.getString(R.string.RS_EVENT_FACE_DETECTION); break;
			case INSTRUSION_ON         : eventTypeName = context.getString(R.string.RS_VA_INTRUSION_DETECTION); break;
			case LOITERING_ON          : eventTypeName = context.getString(R.string.RS_VA_LOITERING_DETECTION); break;
			case LINE_CROSS_ON         : eventTypeName = context.getString(R.string.RS_VA_LINE_CROSS_DETECTION); break;
			case AUTO_TRACKING_ON      : eventTypeName = context.getString(R.string.RS_EVENT_123); break;
			case DEVICE_CONNECTED      : eventTypeName = context.getString(R.string.RS_EVENT_DEVICE_CONNECTED); break;
			case DEVICE_DISCONNECTED   : eventTypeName = context.getString(R.string.RS_EVENT_DEVICE_DISCONNECTED); break;
			case ALARM_IN_ON           : eventTypeName = context.getString(R.string.RS_EVENT_ALARM_IN); break;
			case NETWORK_ALARM_IN      : eventTypeName = context.getString(R.string.RS_VA_NETWORK_ALARMIN); break;
			case USER_DEFINED_ALARM_ON : eventTypeName = context.getString(R.string.RS_EVENT_USER_DEFINED_ALARM_IN); break;
			case TEXT_IN_ON            : eventTypeName = context.getString(R.string.RS_EVENT_TEXT_IN); break;
			case PIR_ON                : eventTypeName = context.getString(R.string.RS_EVENT_118); break;
			case AUDIO_ON              : eventTypeName = context.getString(R.string.RS_EVENT_AUDIO_DETECTION); break;
		}
		return eventTypeName;		
	}
	
	/**
	 * Builds one row and registers it. Appending to rows and adding the id to allIds together is
	 * what keeps rows.get(id) valid, so rows must be created with ids 0, 1, 2 and so on, in order.
	 */
	protected EventRow createRow(Context context, int id, EventType eventType) {
		CheckableListItem.Options options = new CheckableListItem.Options();
		options.checkerSide = CheckableListItem.CheckerSide.CHECKER_ON_PARENT_LEFT;
		options.boxStyle = CheckableListItem.BoxStyle.UNBOXED;
		options.trimMode = CheckableListItem.TrimMode.NONE;

		EventRow eventRow = new EventRow(context, new CheckedListener() {
			@Override
			public void onChecked(int id, boolean checked) {
				boolean checkAll;
				synchronized (EventSelectorView.this.selectedIds) {
					if (checked) {
						EventSelectorView.this.selectedIds.add(id);
					} else {
						EventSelectorView.this.selectedIds.remove(id);
					}
					// Computed inside the lock so the comparison reflects the change just made.
					// For example, unchecking one of 20 rows gives 19 != 20, which clears the
					// check-all box.
					checkAll = (EventSelectorView.this.selectedIds.size() == EventSelectorView.this.allIds.size());
				}
				// Only touches the check-all box when its state differs from the derived one.
				if(checkAll != EventSelectorView.this.checkAllBox.isChecked())
				{
					EventSelectorView.this.checkAllBox.setChecked(checkAll, false);
				}
			}
		}, options, false);

		eventRow.setId(id);
		eventRow.setEventType(eventType);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																		 DisplayUtil.dpToPixelsByDensity(context,
																										 64.0f));
		params.setMargins(0, 0, 0, DisplayUtil.dpToPixelsByDensity(context, 1));

		eventRow.setLayoutParams(params);
		this.rows.add(eventRow);
		eventRow.setVisibility(View.VISIBLE);
		this.allIds.add(id);

		return eventRow;
	}

	protected CheckableListItem createCheckAll(Context context) {
		CheckableListItem.Options options = new CheckableListItem.Options();
		options.checkerSide = CheckableListItem.CheckerSide.CHECKER_ON_PARENT_RIGHT;
		options.boxStyle = CheckableListItem.BoxStyle.BOXED;
		options.trimMode = CheckableListItem.TrimMode.TRIMMED;

		CheckableListItem item = new CheckableListItem(context, new CheckedListener() {
			@Override
			public void onChecked(int id, boolean checked) {
				synchronized (EventSelectorView.this.selectedIds) {
					// Uses each id as a position in rows, which holds because ids equal creation
					// order. selectedIds is updated directly here, and each row is set with false
					// as the second argument.
					for (Integer eventId : EventSelectorView.this.allIds) {
						if(checked) {
							EventSelectorView.this.selectedIds.add(eventId);
						} else {
							EventSelectorView.this.selectedIds.remove(eventId);							
						}
						EventSelectorView.this.rows.get(eventId).setChecked(checked, false);
					}
				}
			}
		}, options);

		Theme theme = AppEnv.ScreenFactory.getScreen();

		item.setText(context.getString(R.string.RS_ALL));
		item.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.eventQueryCheckText));
		item.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		item.setPadding(0, DisplayUtil.dpToPixelsByDensity(context, 8.0f), 0,
						DisplayUtil.dpToPixelsByDensity(context, 8.0f));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                																 LinearLayout.LayoutParams.MATCH_PARENT);
		// This margin of 1 is in pixels, unlike the dp-based margins on the rows.
		params.setMargins(0, 0, 0, 1);
		item.setLayoutParams(params);

		return item;
	}

	protected View createDivider(Context context) {
		// Pixels per dp as returned by the helper: above 3 the divider is 2 px tall, otherwise 1
		// px.
		float density = DisplayUtil.dpToPixelsByDensity(context, 1);
		int dividerHeight = density > 3 ? 2 : 1;
		LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
		View divider = new View(context);
		divider.setBackgroundResource(R.drawable.list_divider);
		divider.setLayoutParams(dividerParams);
		return divider;
	}

	public EventSelectorView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setPadding(0, 0, 0, 0);
		setOrientation(VERTICAL);

		// Layout
		{
			// Layout order is a divider, the check-all box, then a divider and row pair for each
			// type.
			this.checkAllBox = createCheckAll(context);
			addView(createDivider(context));
			addView(this.checkAllBox);
			// The bound of 20 matches the indices that indexToEventType maps, and each row gets
			// the loop index as its id.
			for(int index=0; index<20; ++ index) {
				addView(createDivider(context));
				addView(createRow(context, index, indexToEventType(index)));
			}
		}
	}

	/**
	 * Translates checked row ids back to event-type codes through each row's EventType; the result
	 * is empty when nothing is checked.
	 */
	public Set<Integer> getEvents()
	{
		Set<Integer> events = new TreeSet<Integer>();
		
		for(Integer eventIndex : this.selectedIds) {
			events.add(this.rows.get(eventIndex).getEventType().toInteger());
		}
		
		return events;
	}

	/**
	 * Replaces the whole selection. Null selects every row, and codes with no matching row index
	 * are ignored. For example, a set holding only the motion code checks row 0 and leaves the
	 * check-all box clear, at 1 of 20.
	 */
	public void setEvents(Set<Integer> selectedEvents)
	{
		synchronized(this.selectedIds)
		{
			// Rows that were checked before and are not in the new set are unchecked first.
			this.selectedIds.clear();
			for (EventRow row : this.rows) {
				row.setChecked(false, false);
			}
			if(selectedEvents != null) {
				for(Integer event : selectedEvents) {
					int eventIndex = eventTypeToIndex(EventType.fromInteger(event));
					if(eventIndex != -1) {
						this.selectedIds.add(eventIndex);
						this.rows.get(eventIndex).setChecked(true, false);
					}
				}
			}
			// All
			else {
				for(int eventIndex : this.allIds) {
					this.selectedIds.add(eventIndex);
					this.rows.get(eventIndex).setChecked(true, false);
				}
			}

			// The check-all box ends up matching the selection and is checked only when all 20
			// rows are.
			this.checkAllBox.setChecked(this.selectedIds.size() == this.allIds.size(), false);
		}
	}
	
	/**
	 * A checklist row that remembers its EventType; the text shown follows that type.
	 */
	private class EventRow extends CheckableListItem {
		private EventType eventType;
		public EventType getEventType(){return this.eventType;}
		public void setEventType(EventType eventType)
		{
			this.eventType = eventType;
			// UNKNOWN has no name of its own, so such a row shows the system-event label instead.
			setText(this.eventType != EventType.UNKNOWN ? EventSelectorView.getEventTypeName(getContext(), this.eventType) :
					getContext().getString(R.string.RS_EVENT_SYSTEM_EVENT));
		}
		
		public EventRow(Context context, CheckedListener checkListner, Options options, boolean setText) {
			super(context, checkListner, options);

			this.eventType = EventType.UNKNOWN;
			
			setFocusableInTouchMode(false);
			setFocusable(true);
			setClickable(true);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap flips the row's own check and passes true as the second argument,
					// where the bulk updates elsewhere in this class pass false.
					boolean checked = !(isChecked());
					setChecked(checked, true);
				}
			});
		}
	}
}
