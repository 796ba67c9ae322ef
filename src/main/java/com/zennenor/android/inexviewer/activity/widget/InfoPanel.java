package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zennenor.android.inexviewer.BuildConfig;
import com.zennenor.android.inexviewer.AppEnv.PackageInfoHolder;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class InfoPanel
        extends RelativeLayout {
    private static final String TAG = InfoPanel.class.getSimpleName();

    public InfoPanel(Context context) {
        super(context);

        /* set layout */
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        // 15 dp padding on every side, converted to pixels for the screen density.
        setPadding(
                DisplayUtil.dpToPixelsByDensity(context, 15.0f),
                DisplayUtil.dpToPixelsByDensity(context, 15.0f),
                DisplayUtil.dpToPixelsByDensity(context, 15.0f),
                DisplayUtil.dpToPixelsByDensity(context, 15.0f));

        /* scroll view */
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(1234);
        // WRAP_CONTENT height lets the scroll view grow only as tall as its content, up to the
        // panel's height.
        scrollView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
        addView(scrollView);

        /* main container for panel view ... scroll view's only direct child */
        RelativeLayout panel = new RelativeLayout(context);
        panel.setId(2200);
        // ScrollView is a FrameLayout, so its child takes FrameLayout params; its WRAP_CONTENT
        // height lets content taller than the screen scroll.
        panel.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(panel);

        /* logo */
        LayoutParams logoLP =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The logo is pinned to the top center; its 15 dp bottom margin separates it from the name
        // row.
        logoLP
                .addRule(ALIGN_PARENT_TOP);
        logoLP
                .addRule(CENTER_HORIZONTAL);
        logoLP
                .setMargins(
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 15.0f));

        ImageView logo = new ImageView(context);
        logo.setId(3000);
        logo.setBackgroundColor(Color.WHITE);
        logo.setImageResource(0);
        logo.setFocusable(false);
        logo.setFocusableInTouchMode(false);
        logo.setClickable(false);
        // Keeps the image's aspect ratio when the view's bounds are scaled.
        logo.setAdjustViewBounds(true);
        logo.setLayoutParams(logoLP);
        panel.addView(logo);

        /* application name text view */
        RelativeLayout.LayoutParams nameLP =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name row depends on the logo's id through this rule.
        nameLP
                .addRule(RelativeLayout.BELOW, logo.getId());
        nameLP
                .setMargins(
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 15.0f));

        String appName =
                PackageInfoHolder.getAppFullName(context);

        /* debug builds get a "(D)" suffix */
        if (BuildConfig.BUILD_TYPE.equalsIgnoreCase("debug")) {
            appName += " (D)";
        }

        // Medium text appearance, then made bold, black and centered so the name stands out from
        // the rows below.
        TitleTextView appNameView =
                new TitleTextView(
                        context,
                        null,
                        android.R.attr.textAppearanceMedium);
        appNameView.setId(3010);
        appNameView.setText(appName);
        appNameView.setTextColor(Color.BLACK);
        appNameView.setTypeface(null, Typeface.BOLD);
        appNameView.setGravity(Gravity.CENTER_HORIZONTAL);
        appNameView.setLayoutParams(nameLP);
        panel.addView(appNameView);

        /* version text view */
        RelativeLayout.LayoutParams versionLP =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The version row sits below the name with a 15 dp gap under it.
        versionLP
                .addRule(RelativeLayout.BELOW, appNameView.getId());
        versionLP
                .setMargins(
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 0.0f),
                        DisplayUtil.dpToPixelsByDensity(context, 15.0f));

        TitleTextView versionView = new TitleTextView(context);
        versionView.setId(3020);
        versionView.setText(
                PackageInfoHolder.getFullVersionString(
                        context));
        versionView.setTextColor(Color.BLACK);
        versionView.setGravity(Gravity.CENTER_HORIZONTAL);
        versionView.setLayoutParams(versionLP);
        panel.addView(versionView);

        /* copyright text view */
        RelativeLayout.LayoutParams copyrightLP =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        copyrightLP
                .addRule(RelativeLayout.BELOW, versionView.getId());

        TitleTextView copyrightView = new TitleTextView(context);
        copyrightView.setId(3030);
        copyrightView.setText(
                PackageInfoHolder.getCopyrightInfo(
                        context));
        copyrightView.setTextColor(Color.BLACK);
        copyrightView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyrightView.setLayoutParams(copyrightLP);
        panel.addView(copyrightView);
    }
}
