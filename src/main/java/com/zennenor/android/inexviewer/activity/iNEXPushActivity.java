/*
 * Shows one pushed event notification on a screen built entirely in code, and lets the user
 * acknowledge or forward it with an optional comment. onCreate builds an image area, five
 * label/value rows, a comment box and a two-button bar. It then fills them from the launching
 * intent's extras and loads the event image with Picasso, handing failures to loadImage for
 * delayed retries. Per-index acknowledged state and notes live in FlagStore. An unacknowledged
 * REQ_CONFIRM or REQ_FORWARD request leaves the first button enabled; anything else shows the
 * saved note read-only. The first button sends the matching ACK type through
 * RMonitorServiceWrapper, records the note in FlagStore and closes, while onPause and onResume
 * schedule and cancel an RServiceWrapper disconnect.
 */
package com.zennenor.android.inexviewer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennenor.android.inexviewer.AppEnv;
import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.activity.style.ViewStyles;
import com.zennenor.android.inexviewer.activity.widget.ActivityTitleBar;
import com.zennenor.android.inexviewer.activity.widget.BaseTitleBar;
import com.zennenor.android.inexviewer.activity.widget.ButtonBar;
import com.zennenor.android.inexviewer.model.FlagStore;
import com.zennenor.android.inexviewer.redx.RMonitorServiceWrapper;
import com.zennenor.android.inexviewer.redx.RServiceWrapper;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.DisplayUtil;
import com.zennenor.android.redx.RDateTime;
import com.squareup.picasso.Picasso;

public class iNEXPushActivity  extends XBaseActivity {


    private static final String TAG = SiteInfoActivity.class.getSimpleName();
    /**
     * Shared by every instance because it is static. It counts the delayed retries in loadImage,
     * and onCreate zeroes it so each new screen starts with its full set of retries.
     */
    public static int retryCount = 0;

    private ButtonBar buttonBar = null;
    private ImageView imageView = null;
    private ProgressBar progressBar;


    /**
     * Codes for the request carried by the push and for the acknowledgement sent back. The click
     * handler answers REQ_CONFIRM with ACK_CONFIRM and REQ_FORWARD with ACK_FORWARD.
     */
    public enum RequestType {
        UNKNOWN(0),

        REQ_CONFIRM(1),
        REQ_FORWARD(2),

        ACK_CONFIRM(3),
        ACK_FORWARD(4);

        private final int value;

        RequestType(int value) {
            this.value = value;
        }

        /**
         * Maps an integer back to its constant. Any code outside 0 to 4, such as 7, yields null.
         * Null matches neither request branch in onCreate, so that screen opens read-only.
         */
        public static RequestType fromInteger(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;

                case 1:
                    return REQ_CONFIRM;

                case 2:
                    return REQ_FORWARD;

                case 3:
                    return ACK_CONFIRM;

                case 4:
                    return ACK_FORWARD;
                default:
                    return null;
            }
        }

        /**
         * The integer passed to sendActionAck as the acknowledgement type, for example 3 for
         * ACK_CONFIRM or 4 for ACK_FORWARD.
         */
        public int getValue() {
            return value;
        }
    }

    private TextView eventView;
    private TextView deviceView;
    private TextView priorityView;
    private TextView dateTimeView;
    private TextView messageView;
    private EditText commentEdit;

    /**
     * Notification index that keys the FlagStore entries and the ack sent to the monitor service.
     * It is -1 only until onCreate reads the INDEX extra, which itself defaults to 0 when absent.
     */
    private int index = -1;
    RequestType requestType;


    /**
     * Snapshot of FlagStore taken in onCreate. It is not refreshed after this screen sends its own
     * ack, because the screen finishes right after sending.
     */
    private boolean acknowledged;

    /**
     * Turns the PRIORITY extra into a localized label by exact match. Only -1, 0, 10, 20, 30 and
     * 40 have labels, so an in-between value such as 25 returns the initial empty string and the
     * priority row shows blank.
     */
    private String getPriorityText(int priority) {
        String text = "";

        switch (priority)
        {
            case -1:
                text = getString(R.string.RS_PRIORITY_UNDEFINED);
                break;

            case 0:
                text = getString(R.string.RS_PRIORITY_LOWEST);
                break;
            case 10:
                text = getString(R.string.RS_PRIORITY_LOW);
                break;

            case 20:
                text = getString(R.string.RS_PRIORITY_NORMAL);
                break;

            case 30:
                text = getString(R.string.RS_PRIORITY_HIGH);
                break;

            case 40:
                text = getString(R.string.RS_PRIORITY_HIGHEST);
                break;
        }
        return text;
    }

    /**
     * One listener serves both buttons of the bar and tells them apart by the raw view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 65281: // button bar: first button
                    // Acknowledge 보내기

                    String note = commentEdit.getText().toString();

                    // Only the two request types send a network ack. For any other requestType the
                    // note is still stored as acknowledged below, but onCreate disables the first
                    // button in those cases, so this branch is normally reached only for the two
                    // requests.
                    if (requestType == RequestType.REQ_CONFIRM){
                        // ack confirm
                        RMonitorServiceWrapper.getInstance().sendActionAck(index, RequestType.ACK_CONFIRM.getValue(), note);
                    }
                    else if (requestType == RequestType.REQ_FORWARD){
                        // ack forward
                        RMonitorServiceWrapper.getInstance().sendActionAck(index, RequestType.ACK_FORWARD.getValue(), note);
                    }
                    // Recording the flag before finishing is what makes a later visit for the same
                    // index open read-only, showing this note.
                    FlagStore.getInstance().setAcknowledged(index, true, note);

                    // Both buttons return RESULT_OK, so the caller cannot tell acknowledge from
                    // cancel by the result code.
                    setResult(Activity.RESULT_OK);
                    finish();

                    break;
                case 65282: // button bar: second button
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }

            // Runs after every click, including ids matched by neither case, so it goes through
            // the override below and hides the keyboard before the default back handling.
            onBackPressed();
        }
    };

    @Override
    protected int getTitleBackgroundResId() {
        // Takes the title background from the current theme through ScreenFactory rather than a
        // fixed drawable, so it follows whichever screen style is active.
        return AppEnv.ScreenFactory.getScreen().getDrawableResource(ViewStyles.DrawableKey.activityTitleDefault);
    }

    @Override
    protected ViewGroup createTitleView() {
        // onCreate later casts the view from getTitleView() to BaseTitleBar and sets the event
        // name as its title.
        return new ActivityTitleBar(this);
    }

    @Override
    public void onBackPressed() {
        // commentEdit is only assigned in onCreate. When it exists, its window token is used to
        // close the soft keyboard, with flag 0 adding no extra hide conditions.
        if (commentEdit != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        }

        super.onBackPressed();
    }


    /**
     * Each failure waits 1000 ms on a Handler and reloads while retryCount is below 5, then shows
     * the no-image drawable and resets the count. Traced from onCreate: the first load fails and
     * loadImage is attempt 2. Retries raise retryCount from 0 to 5 as attempts 3 to 7, and the
     * seventh failure leads to showNoImage about six seconds after the first.
     */
    private void loadImage(String url) {
        Picasso.with(this).load(url)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        new Handler().postDelayed(new Runnable() {
                            public void run()
                            {
                                if (retryCount < 5) {
                                    retryCount++;
                                    loadImage(url.toString());
                                }
                                else {
                                    showNoImage();
                                    retryCount = 0;
                                }
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Switches to CENTER_INSIDE so the ack_no_img placeholder, resized to 100 by 100, sits
     * centered in the image frame. It also hides the spinner, since no further load follows this
     * one.
     */
    private void showNoImage() {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Picasso.with(this).load("invalidURL")
                .placeholder(R.drawable.ack_no_img)
                .resize(100,100)
                .centerInside()
                .into(imageView);
        progressBar.setVisibility(View.GONE);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A count left over from an earlier screen must not shorten this screen's retries.
        retryCount = 0;

        // Small screens are pinned to portrait; large screens keep their default orientation.
        if (!((DeviceUtils.ScreenInfo.isLargeScreen(this)))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        Theme theme = AppEnv.ScreenFactory.getScreen();

        RelativeLayout.LayoutParams manin_title_parames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout main_layout = new RelativeLayout(this);
        main_layout.setBackgroundColor(AppEnv.ScreenFactory.getScreen().getBackgroundColor(ViewStyles.BackgroundColorKey.listItem));
        main_layout.setLayoutParams(manin_title_parames);
        setContentView(main_layout);

        // 전체 ScrollView (버튼 바 위)
        RelativeLayout.LayoutParams scrollContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll area spans from the parent top down to the view with id 65280. The button bar
        // itself is aligned separately to the parent bottom further down.
        scrollContentParams.addRule(RelativeLayout.ABOVE, 65280);
        scrollContentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollContentParams);
        main_layout.addView(scrollView);

        LinearLayout scrollcontent = new LinearLayout(this);
        scrollcontent.setOrientation(LinearLayout.VERTICAL);
        scrollcontent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(scrollcontent);



// Picture view
        RelativeLayout main_image_view = new RelativeLayout(this);
        LinearLayout.LayoutParams main_imageParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        main_imageParams.setMargins(0,DisplayUtil.dpToPixelsByDensity(this, 15), 0, 0);
        main_image_view.setGravity(Gravity.CENTER);
        main_image_view.setLayoutParams(main_imageParams);

        // Fixed 320 by 240 dp image frame, converted to pixels for this density. The progress bar
        // added next is centered over it in the same RelativeLayout.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPixelsByDensity(this, 320), DisplayUtil.dpToPixelsByDensity(this, 240));
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView = new ImageView(this);

        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundResource(R.drawable.push_image);


        main_image_view.addView(imageView);


        //Progress bar
        progressBar = new ProgressBar(this);
        // Stays visible until a load succeeds or one of the no-image paths hides it.
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pgrog_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        pgrog_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(pgrog_params);
        main_image_view.addView(progressBar);


        scrollcontent.addView(main_image_view);


//   전체 contents view

        LinearLayout main_content_view = new LinearLayout(this);
        LinearLayout.LayoutParams main_content_view_params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        main_content_view_params.setMargins(0,DisplayUtil.dpToPixelsByDensity(this, 12), 0, 0);
        main_content_view.setGravity(Gravity.CENTER);
        main_content_view.setLayoutParams(main_content_view_params);
        main_content_view.setOrientation(LinearLayout.VERTICAL);



        //event view

        LinearLayout event_layout = new LinearLayout(this);
        // Each row has weightSum 10 with both children at MATCH_PARENT width. The negative
        // leftover space is therefore split by weight, giving the right-aligned title about 40% of
        // the width (weight 6) and the left-aligned value about 60% (weight 4), before the value's
        // 16 dp margin. The four rows below use the same pattern.
        event_layout.setWeightSum(10);
        event_layout.setOrientation(LinearLayout.HORIZONTAL);
        event_layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams event_title_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        event_title_Params.weight=6;

        TextView eventTitleView = new TextView(this);
        eventTitleView.setText(getString(R.string.RS_EVENT));
        eventTitleView.setGravity(Gravity.RIGHT);
        eventTitleView.setLayoutParams(event_title_Params);
        eventTitleView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        eventTitleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoTitle));


        LinearLayout.LayoutParams event_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        event_layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 16),0,0,0);
        event_layoutParams.weight=4;

        eventView = new TextView(this);
        eventView.setGravity(Gravity.LEFT);
        // Overwritten later with String.valueOf of the EVENTSTRING extra, so a missing extra shows
        // the text null.
        eventView.setText("Motion Detection");
        eventView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoValue));
        eventView.setLayoutParams(event_layoutParams);

        event_layout.addView(eventTitleView);
        event_layout.addView(eventView);
        main_content_view.addView(event_layout);


        LinearLayout device_layout = new LinearLayout(this);
        device_layout.setWeightSum(10);
        device_layout.setOrientation(LinearLayout.HORIZONTAL);
        device_layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams device_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        device_Params.weight=6;

        TextView deviceTitleView = new TextView(this);
        deviceTitleView.setText(getString(R.string.RS_DEVICE));
        deviceTitleView.setGravity(Gravity.RIGHT);
        deviceTitleView.setLayoutParams(device_Params);
        deviceTitleView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        deviceTitleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoTitle));


        LinearLayout.LayoutParams device_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        device_layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 16),0,0,0);
        device_layoutParams.weight=4;

        deviceView = new TextView(this);
        deviceView.setGravity(Gravity.LEFT);
        // Overwritten later with String.valueOf of the DEVICESTRING extra.
        deviceView.setText("ZIRCON");
        deviceView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoValue));
        deviceView.setLayoutParams(device_layoutParams);

        device_layout.addView(deviceTitleView);
        device_layout.addView(deviceView);
        main_content_view.addView(device_layout);



        LinearLayout priority_layout = new LinearLayout(this);
        priority_layout.setWeightSum(10);
        priority_layout.setOrientation(LinearLayout.HORIZONTAL);
        priority_layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams priority_title_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priority_title_Params.weight=6;

        TextView priorityTiltleView = new TextView(this);
        priorityTiltleView.setText(getString(R.string.RS_PRIORITY));
        priorityTiltleView.setGravity(Gravity.RIGHT);
        priorityTiltleView.setLayoutParams(priority_title_Params);
        priorityTiltleView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        priorityTiltleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoTitle));


        LinearLayout.LayoutParams priority_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priority_layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 16),0,0,0);
        priority_layoutParams.weight=4;


        priorityView = new TextView(this);
        priorityView.setGravity(Gravity.LEFT);
        // Overwritten later with getPriorityText of the PRIORITY extra.
        priorityView.setText("High");
        priorityView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoValue));
        priorityView.setLayoutParams(priority_layoutParams);



        priority_layout.addView(priorityTiltleView);
        priority_layout.addView(priorityView);
        main_content_view.addView(priority_layout);





        LinearLayout datetime_layout = new LinearLayout(this);
        datetime_layout.setWeightSum(10);
        datetime_layout.setOrientation(LinearLayout.HORIZONTAL);
        datetime_layout.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams datetime_title_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datetime_title_Params.weight=6;
        TextView datetimeTiltleView = new TextView(this);
        datetimeTiltleView.setText(getString(R.string.RS_DATE_TIME));
        datetimeTiltleView.setGravity(Gravity.RIGHT);
        datetimeTiltleView.setLayoutParams(datetime_title_Params);
        datetimeTiltleView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        datetimeTiltleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoTitle));


        LinearLayout.LayoutParams datetime_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datetime_layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 16),0,0,0);
        datetime_layoutParams.weight=4;

        dateTimeView = new TextView(this);
        dateTimeView.setGravity(Gravity.LEFT);
        // Overwritten later with the EVENTTIME date and time, joined by a space.
        dateTimeView.setText("05-07 15:28:36");
        dateTimeView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoValue));
        dateTimeView.setLayoutParams(datetime_layoutParams);


        datetime_layout.addView(datetimeTiltleView);
        datetime_layout.addView(dateTimeView);
        main_content_view.addView(datetime_layout);


        LinearLayout message_layout = new LinearLayout(this);
        message_layout.setWeightSum(10);
        message_layout.setOrientation(LinearLayout.HORIZONTAL);
        message_layout.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams message_title_Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message_title_Params.weight=6;

        TextView messageTiltleView = new TextView(this);
        messageTiltleView.setText(getString(R.string.RS_MESSAGE));
        messageTiltleView.setGravity(Gravity.RIGHT);
        messageTiltleView.setLayoutParams(message_title_Params);
        messageTiltleView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        messageTiltleView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoTitle));


        LinearLayout.LayoutParams message_layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message_layoutParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 16),0,0,0);
        message_layoutParams.weight=4;

        messageView = new TextView(this);
        messageView.setGravity(Gravity.LEFT);
        // Overwritten later with the ACTIONMESSAGE extra; when that text is empty, both views of
        // this row are hidden.
        messageView.setText("Confirm the message");
        messageView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckInfoValue));
        messageView.setLayoutParams(message_layoutParams);


        message_layout.addView(messageTiltleView);
        message_layout.addView(messageView);
        main_content_view.addView(message_layout);


        scrollcontent.addView(main_content_view);

        // A 1 dp gray rule, 20 dp below the rows, separating the event details from the comment
        // area.
        LinearLayout line = new LinearLayout(this);
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(this, 1));
        line_params.setMargins(0, DisplayUtil.dpToPixelsByDensity(this,20), 0, 0);
        line.setBackgroundColor(Color.rgb(202,202,202));
        line.setLayoutParams(line_params);
        scrollcontent.addView(line);

        LinearLayout comment_main_layout = new LinearLayout(this);
        comment_main_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        comment_main_layout.setGravity(Gravity.CENTER);
        comment_main_layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout comment_layout = new LinearLayout(this);
        comment_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        comment_layout.setOrientation(LinearLayout.VERTICAL);


// Comment label
        TextView commentLabelView = new TextView(this);
        LinearLayout.LayoutParams commentLabelParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentLabelParms.setMargins(DisplayUtil.dpToPixelsByDensity(this, 32),DisplayUtil.dpToPixelsByDensity(this, 5), DisplayUtil.dpToPixelsByDensity(this, 32), 0);
        commentLabelView.setLayoutParams(commentLabelParms);

        commentLabelView.setText(getString(R.string.RS_COMMENT));
        commentLabelView.setTextSize(theme.getTextSize(ViewStyles.SizeKey.siteListItemAddress));
        commentLabelView.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.AckListItemTime));


        // Fixed 150 dp height, so long comments scroll inside the field instead of growing the
        // page. The touch listener below relies on this inner scrolling.
        LinearLayout.LayoutParams CommentEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPixelsByDensity(this, 150));
        CommentEditParams.setMargins(DisplayUtil.dpToPixelsByDensity(this, 32),DisplayUtil.dpToPixelsByDensity(this, 5), DisplayUtil.dpToPixelsByDensity(this, 32), DisplayUtil.dpToPixelsByDensity(this, 15));
        commentEdit = new EditText(this);
        commentEdit.setLayoutParams(CommentEditParams);
        commentEdit.setGravity(Gravity.TOP);

        commentEdit.setBackgroundResource(R.drawable.push_textedit);
        commentEdit.setTextColor(theme.getTextColor(ViewStyles.TextColorKey.editableListItemEditText));




        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer-index bits, so multi-touch variants of down and
                // up still match. While a finger is down, the ancestors, including the ScrollView,
                // are asked not to intercept, so drags scroll the field's own text. Lifting the
                // finger hands scrolling back to the page.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Return false so that our main touch handler can be do scrolling with return value
                // false.
                return false;
            }

        });

        // Each tap schedules a scroll to the end 500 ms later. This brings the comment box, the
        // last child of the scrolled content, into view.
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {

                    public void run()
                    {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 500);
            }
        });


        comment_layout.addView(commentLabelView);
        comment_layout.addView(commentEdit);
        comment_main_layout.addView(comment_layout);
        scrollcontent.addView(comment_main_layout);










        //Buttonbar
        RelativeLayout.LayoutParams button_layaout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button_layaout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar = new ButtonBar(this);
        buttonBar.setLayoutParams(button_layaout_params);
        // The bar gets the single buttonClickListener, which distinguishes its buttons by id.
        buttonBar.setOnClickListener(buttonClickListener);


        // Default labels only: below, once the request state is known, the first button is
        // relabeled for forward requests or disabled.
        buttonBar.getButton0().setText(getString(R.string.RS_ACKNOWLEDGE));
        buttonBar.getButton1().setText(getString(R.string.RS_CANCEL));

        main_layout.addView(buttonBar);





        Intent intent = getIntent();

        //Push Data
        index = intent.getIntExtra("INDEX",0);
        // An absent REQTYPE reads as 0, which is UNKNOWN and falls into the read-only branch
        // below.
        requestType = RequestType.fromInteger(intent.getIntExtra("REQTYPE",0));

        // An absent PRIORITY reads as 0, which shows the lowest-priority label.
        int priority = intent.getIntExtra("PRIORITY",0);


        // Must be read before the button state is chosen, because it decides between the
        // answerable and read-only branches.
        acknowledged = FlagStore.getInstance().isAcknowledged(index);

        // Only an unacknowledged confirm or forward request can be answered. Confirm keeps the
        // Acknowledge label, and forward relabels the same button. Example: REQTYPE 2 with no
        // FlagStore flag gives an enabled Forward button.
        if (!acknowledged && requestType == RequestType.REQ_CONFIRM) {
            buttonBar.getButton0().setEnabled(true);
            buttonBar.getButton0().setText(getString(R.string.RS_ACKNOWLEDGE));
        }
        else if (!acknowledged && requestType == RequestType.REQ_FORWARD) {
            buttonBar.getButton0().setEnabled(true);
            buttonBar.getButton0().setText(getString(R.string.RS_FORWARD));

        }
        else{
            // Every other case, including an already acknowledged index, shows the stored note in
            // gray. Removing the key listener stops typing while the text stays visible, and the
            // first button is disabled so no second ack is sent.
            commentEdit.setText(FlagStore.getInstance().getNote(index));
            commentEdit.setTextColor(Color.GRAY);
            commentEdit.setKeyListener(null);
            buttonBar.getButton0().setEnabled(false);
        }

        String event            = intent.getStringExtra("EVENTSTRING");
        String deviceString     = intent.getStringExtra("DEVICESTRING");
        final  String imageURL         = intent.getStringExtra("IMAGEURL");
        String msgString        = intent.getStringExtra("ACTIONMESSAGE");
        String title            = intent.getStringExtra("COMMENTSTRING");
        // EVENTTIME is read as an RDateTime parcelable; its date and time parts fill the date/time
        // row.
        RDateTime rDateTime     = (RDateTime) intent.getParcelableExtra("EVENTTIME");


        eventView.setText(String.valueOf(event));
        deviceView.setText(String.valueOf(deviceString));
        priorityView.setText(getPriorityText(priority));
        dateTimeView.setText(rDateTime.getDate().toString() + " "+ rDateTime.getTime().toString());
        messageView.setText(msgString);

        // An empty message hides both the label and the value of the message row.
        if (msgString.length() == 0) {
            messageView.setVisibility(View.GONE);
            messageTiltleView.setVisibility(View.GONE);

        }

        // The title bar repeats the event name, rendered through String.valueOf like the event
        // row.
        BaseTitleBar titleView = (BaseTitleBar)getTitleView();
        titleView.setTitleText(String.valueOf(event));

        // An empty URL hides the image frame. A null URL passes this test and makes
        // imageURL.toString() below throw, and the catch then shows the no-image drawable.
        if (imageURL != null && imageURL.length() == 0) {
                imageView.setVisibility(View.GONE);
            }
        try
        {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // First attempt: success hides the spinner, and failure hands over to loadImage for
            // the delayed retries.
            Picasso.with(this).load(imageURL.toString())

                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            loadImage(imageURL.toString());
                        }
                    });
        }
        catch (Exception e)
        {
            // Same fallback as showNoImage, reached when starting the load throws.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(this).load("invalidURL").
                    placeholder(R.drawable.ack_no_img)
                    .resize(100,100)
                    .centerInside()
                    .into(imageView);
            progressBar.setVisibility(View.GONE);
        }

        // Posted so it runs after onCreate returns and the content has been laid out, leaving the
        // page scrolled to the top.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }






    @Override
    public void onPause() {
        super.onPause();
        // A finishing activity skips the disconnect. Otherwise, leaving this screen schedules one
        // on the shared service wrapper, and onResume cancels it, so pausing and coming back keeps
        // the connection.
        if (!isFinishing()) {
            RServiceWrapper.getInstance().scheduleDisconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first, so a disconnect scheduled
        // by this or an earlier pause is dropped.
        RServiceWrapper.getInstance().cancelDisconnect();
    }

}
