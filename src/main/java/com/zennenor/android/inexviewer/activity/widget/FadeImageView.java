/*
 * An image view that starts invisible. showImage posts work to a handler that sets the image and
 * shows it, and optionally starts a 300 ms fade from full to zero opacity.
 */
package com.zennenor.android.inexviewer.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

public class FadeImageView extends ImageView
{
	private static final String TAG = FadeImageView.class.getSimpleName();
	
	private final Handler handler = new Handler();
	
	public FadeImageView(Context context)
	{
		super(context);
		setVisibility(View.INVISIBLE);
	}
	
	public void fadeOut()
	{
		AnimationSet animSet = new AnimationSet(true);

		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(300);
		animSet.addAnimation(anim);
		startAnimation(anim);

		// The view is marked invisible at once; the fade still plays because a parent keeps
		// drawing a child that has an attached animation.
		setVisibility(View.INVISIBLE);
	}

	public void showImage(final int resId, final boolean fade)
	{
		// The handler belongs to the looper of the thread that built this view, so the update
		// always runs there, whichever thread calls.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				setImageResource(resId);
				setVisibility(View.VISIBLE);

				if(fade)
					fadeOut();
			}
		});
	}
}
