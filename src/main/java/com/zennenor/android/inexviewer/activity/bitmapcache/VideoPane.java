/*
 * A RelativeLayout overlay for one video pane. It has a centred no-video image and status text,
 * plus an info container that holds the camera title and PTZ label at the top and the detail text
 * at the bottom. The fields live, ptzEnabled, label, detail and combineLabels hold the state, and
 * each setter rebuilds the affected text or visibility from them. The constructor builds every
 * child and then calls reset, which needs all of them to exist. showLive and showNotConnected
 * switch between the normal overlay and the not-connected message, and setInfoVisible hides or
 * shows the whole info container.
 */
package com.zennenor.android.inexviewer.activity.bitmapcache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennenor.android.inexviewer.R;
import com.zennenor.android.inexviewer.activity.widget.TitleTextView;
import com.zennenor.android.inexviewer.util.DisplayUtil;

public class VideoPane extends RelativeLayout {
	/**
	 * The PTZ label is shown only when both live and ptzEnabled are true. showLive and setPTZ both
	 * apply this rule.
	 */
	private boolean live = true;
	private boolean ptzEnabled = false;
	private ImageView noVideoImage = null;
	private TitleTextView statusText = null;
	private TitleTextView cameraTitle = null;
	private TitleTextView ptzLabel = null;
	private TitleTextView detailText = null;
	
	/**
	 * label and detail are kept so that setCombineLabels can rebuild the detail text without the
	 * caller passing them again.
	 */
	private String label = "";
	private String detail = "";
	private boolean combineLabels = false;
	
	private RelativeLayout infoContainer = null;
	
	public void showLive() {
		boolean visible = false;
		this.live = true;
		this.cameraTitle.setVisibility(View.VISIBLE);
		visible = this.ptzEnabled && this.live;
		// INVISIBLE rather than GONE, so the PTZ label keeps its row in the top column.
		this.ptzLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		this.detailText.setVisibility(View.VISIBLE);
		this.noVideoImage.setVisibility(View.GONE);
		this.statusText.setVisibility(View.GONE);
	}
	
	public VideoPane(Context context) {
		super(context);

		super.setBackgroundColor(Color.TRANSPARENT);
		
		{ // Centered no video image
			// Full width with FIT_CENTER scales the image to the pane width and keeps its aspect
			// ratio. The INVISIBLE state set here is replaced with GONE by reset at the end of the
			// constructor.
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			this.noVideoImage = new ImageView(context);
			this.noVideoImage.setId(10031872);
			this.noVideoImage.setLayoutParams(params);
			this.noVideoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			this.noVideoImage.setVisibility(View.INVISIBLE);
			this.noVideoImage.setImageResource(R.drawable.no_video);
			
			super.addView(this.noVideoImage);
		}
		
		{ // Centered status text
			// These wrap-content params last only until showNotConnected replaces them. reset does
			// not restore them.
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.setMargins(0, 0, 0, 0);
			
			this.statusText = new TitleTextView(context);
			this.statusText.setId(10031873);
			this.statusText.setTextColor(Color.WHITE);
			this.statusText.setShadowLayer(2, 1, 1, Color.BLACK);
			this.statusText.setLayoutParams(params);
			this.statusText.setGravity(Gravity.CENTER);

			super.addView(this.statusText);
		}
		
        { // Info container
            // The container fills the pane. Hiding it hides the title, the PTZ label and the
            // detail text together, while the status text and the no-video image stay outside it.
            LayoutParams params = new LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            
            this.infoContainer = new RelativeLayout(context);
            this.infoContainer.setBackgroundColor(Color.TRANSPARENT);
            this.infoContainer.setLayoutParams(params);
            
            super.addView(this.infoContainer);
        }
        
        { // Top container
            LayoutParams params = new LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, 
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the top edge, so the title and the PTZ label stack downward from the top.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(params);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            
            this.infoContainer.addView(linearLayout);
            
            { // Top-left camera title
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                innerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                
                this.cameraTitle = new TitleTextView(context);
                this.cameraTitle.setId(10031874);
                this.cameraTitle.setTextColor(Color.WHITE);
                this.cameraTitle.setSingleLine();
                this.cameraTitle.setEllipsize(TextUtils.TruncateAt.END);
                this.cameraTitle.setBackgroundColor(Color.TRANSPARENT);
                this.cameraTitle.setShadowLayer(2, 1, 1, Color.BLACK);
                this.cameraTitle.setLayoutParams(innerParams);
                
                linearLayout.addView(this.cameraTitle);
            }
            
            { // Top-left PTZ label
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                innerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                
                this.ptzLabel = new TitleTextView(context);
                this.ptzLabel.setId(10031875);
                this.ptzLabel.setTextColor(Color.WHITE);
                this.ptzLabel.setSingleLine();
                this.ptzLabel.setShadowLayer(2, 1, 1, Color.BLACK);
                this.ptzLabel.setBackgroundColor(Color.TRANSPARENT);
                this.ptzLabel.setText("PTZ");
                this.ptzLabel.setLayoutParams(innerParams);
                
                linearLayout.addView(this.ptzLabel);
            }
        }
        
        { // Bottom container
            LayoutParams params = new LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pinned to the bottom edge, so setDetailMargin's bottom margin lifts the detail text
            // off that edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
            linearLayout.setLayoutParams(params);
            
            this.infoContainer.addView(linearLayout);
            
            { // Bottom text
                // The detail text is given LinearLayout params here, and setDetailMargin relies on
                // that when it casts them.
                LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, 
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                innerParams.gravity = Gravity.CENTER;
                
                this.detailText = new TitleTextView(context);
                this.detailText.setId(10031876);
                this.detailText.setTextColor(Color.WHITE);
                this.detailText.setSingleLine();
                this.detailText.setShadowLayer(2, 1, 1, Color.BLACK);
                this.detailText.setBackgroundColor(Color.TRANSPARENT);
                this.detailText.setLayoutParams(innerParams);
                
                linearLayout.addView(this.detailText);
            }
        }
        
        // Called last because it touches every child view built above.
        reset();
	}
	
    public void setLabel(String label, String detail) {
        this.label = label;
        this.detail = detail;
        
        String detailText;
        // In combined form the two parts are joined with one space: label "Cam1" and detail "HD"
        // give "Cam1 HD". A null part is formatted as "null".
        if (this.combineLabels) {
            detailText = String.format("%s %s", this.label, this.detail);
        }
        else {
            detailText = this.detail;
        }

        this.detailText.setText(detailText);
    }
    
	public void setInfoVisible(boolean visible) {
		this.infoContainer.setVisibility((visible ? View.VISIBLE : View.GONE));
	}
	
	/**
	 * Not-connected state: hides the detail text, centres the status text with 2dp side margins
	 * and shows the no-video image.
	 */
	public void showNotConnected() {
        // Hides only the detail text. The title and PTZ label keep their state.
        this.detailText.setVisibility(View.GONE);
        
        Context context = getContext();
        {
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, 
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(
                    DisplayUtil.dpToPixelsByDensity(context, 2.0f), 
                            0,
                    DisplayUtil.dpToPixelsByDensity(context, 2.0f), 
                            0);
            
            this.statusText.setLayoutParams(params);
        }
        
        this.statusText.setText(R.string.RS_NOT_CONNECTED);
        this.statusText.setVisibility(View.VISIBLE);
        
        this.noVideoImage.setVisibility(View.VISIBLE);
	}
	
	public void setCombineLabels(boolean combine) {
	    this.combineLabels = combine;
	    String detailText;
	    // Rebuilds the text from the stored label and detail with the same rule as setLabel, so
	    // the order of the two calls does not matter.
	    if (this.combineLabels) {
	        detailText = String.format("%s %s", this.label, this.detail);
	    }
	    else {
	        detailText = detail;
	    }
	    
	    this.detailText.setText(detailText);
	}
	
	/**
	 * Clears the text and flags, shows the info container and hides the status and no-video views.
	 * The status text's layout params are not restored.
	 */
	public void reset() {
	    this.combineLabels = false;
	    this.label = "";
	    this.detail = "";
	    this.live = true;
	    this.ptzEnabled = false;
        this.cameraTitle.setText("");
        this.ptzLabel.setVisibility(View.INVISIBLE);
        this.detailText.setText("");
        this.infoContainer.setVisibility(View.VISIBLE);
        this.noVideoImage.setVisibility(View.GONE);
        this.statusText.setVisibility(View.GONE);
        
        setDetailMargin(false);
	}
	
	/**
	 * Edits the existing params in place and sets them back so the change is applied. The bottom
	 * margin is 43dp when space is needed and 2dp otherwise.
	 */
	public void setDetailMargin(boolean needSpace) {
	    if (needSpace) {
            LinearLayout.LayoutParams bottomParams = 
                    (LinearLayout.LayoutParams)this.detailText.getLayoutParams();
            bottomParams.setMargins(0, 
                    0, // top
                    0, 
                    DisplayUtil.dpToPixelsByDensity(getContext(), 43.0f));
            this.detailText.setLayoutParams(bottomParams);
	    }
	    else {
	        LinearLayout.LayoutParams bottomParams = 
	                (LinearLayout.LayoutParams)this.detailText.getLayoutParams();
	        bottomParams.setMargins(0, 
	                0, // top
	                0, 
	                DisplayUtil.dpToPixelsByDensity(getContext(), 2.0f));
	        this.detailText.setLayoutParams(bottomParams);
	    }
	}
	
	public boolean isInfoVisible() {
	    // Reflects setInfoVisible and reset, because both set this container's visibility.
	    return this.infoContainer.getVisibility() == View.VISIBLE;
	}
	
	public void setCameraTitle(String title) {
		this.cameraTitle.setText(title);
	}
	
	public void setPTZ(boolean enabled) {
		this.ptzEnabled = enabled;
		// Applies the same rule as showLive, so turning PTZ on while live is false keeps the label
		// hidden.
		boolean visible = this.ptzEnabled && this.live;
		this.ptzLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		
	}
}
