/*
 * Draws a two-line branding caption near the bottom of the view and turns taps on it into opening
 * a web page. onLayout records the view size; onDraw derives margins from it, lays out the caption
 * and stores the vertical band from overlayStart to overlayEnd that the text covers. The touch
 * listener reads that band, so taps are ignored until the first draw sets overlayStart above zero.
 */
package com.microblink.secured;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.microblink.util.Log;

public final class Pdf417MobiTextOverlay extends View {

	/**
	 * Caption band in view pixels, written by onDraw; -1 means nothing has been drawn yet.
	 */
	private float overlayStart = -1;
	private float overlayEnd = -1;
	/**
	 * Fraction of width or height given up as margin, split equally between the two sides.
	 */
	private double horizontalMarginRatio = 0.11;
	private double verticalMarginRatio = 0.11;
	private float density;
	
	private int viewWidth = -1;
	private int viewHeight = -1;

	// margins
	private int topOffset = -1;
	private int leftOffset = -1;
	private int rightEdge = -1;
	private int bottomEdge = -1;
	

	/**
	 * Cleared on the first handled tap, so the page opens at most once per view.
	 */
	private boolean touchEnabled = true;
	private Paint paint ;

	
	/**
	 * Default initializer for the custom view.
	 */
	public Pdf417MobiTextOverlay(final Context context) {
		super(context, null);
		
		Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    this.density = metrics.density;
		
	    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(Color.argb(119, 255, 255, 255));
	    
		setOnTouchListener(new OnTouchListener() {
			
			@Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
				
				if (overlayStart > 0) {
					float y = event.getY();
					Log.i(Pdf417MobiTextOverlay.this, "Intercepted touch event at y: {}, overlay start is: {}, overlay end is: {}", y, overlayStart, overlayEnd);
					if (y >= overlayStart && y <= overlayEnd) {
						if (touchEnabled) {
							// Cleared before launching, so further events in the band cannot start
							// a second chooser.
							touchEnabled = false;
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("http://pdf417.mobi"));
							Context context = getContext();
							// Only an Activity context starts the chooser and is finished;
							// otherwise the tap is still consumed and touch stays disabled.
							if (context instanceof Activity) {
								Activity activity = (Activity) context;
								activity.startActivity(Intent.createChooser(intent, null));
								activity.finish();
							}
							return true;
						}
					}
				}
				
				return false;
			}
		});
	}
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		// Falls back to the canvas size if drawing happens before onLayout has stored a size.
		if (viewWidth == -1) {
			viewWidth = canvas.getWidth();
		}
		if (viewHeight == -1) {
			viewHeight = canvas.getHeight();
		}
		
		// adjust margins
		int availableWidth = (int) (viewWidth*(1.0 - horizontalMarginRatio));
		int availableHeight = (int) (viewHeight*(1.0 - verticalMarginRatio));
		// Example: viewHeight 1000 gives availableHeight 890, topOffset 55 and bottomEdge 945, so
		// the text size is 890*0.06 = 53.4.
		topOffset = (viewHeight - availableHeight)/2;
		leftOffset = (viewWidth - availableWidth)/2;
		rightEdge = viewWidth - leftOffset;
		bottomEdge = viewHeight - topOffset;
		
		
		
		
		paint.setShadowLayer(1*density, 0.5f*density, 0.5f*density, Color.argb(110, 0, 0, 0));
		paint.setTextSize((bottomEdge - topOffset)*0.06f);
		paint.setColor(Color.argb(220, 43, 43, 43));
		
		
		float mainTextWidth = paint.measureText("pdf417.mobi");
		float pdf417Width = paint.measureText("pdf417");
		
		// Continuing the example: baseline 945 - 160.2 = 784.8, and overlayStart is 731.4, one
		// text size above it.
		float textBaseline = bottomEdge - paint.getTextSize()*3.0f;

		overlayStart = textBaseline - paint.getTextSize();
		// Both words of a line are centred as one string: start at the centre minus half the
		// combined width, then shift the second word by the first word's width.
		canvas.drawText("pdf417", (leftOffset + rightEdge)/2.0f - mainTextWidth/2.0f, textBaseline, paint);
		paint.setColor(Color.argb(220, 144, 144, 144));
		canvas.drawText(".mobi", (leftOffset + rightEdge)/2.0f - mainTextWidth/2.0f + pdf417Width, textBaseline, paint);
		paint.setColor(Color.argb(220, 0, 0, 0));
		// Second line sits 1.2 text sizes lower, drawn at 90% of the first line's size.
		textBaseline += paint.getTextSize()*1.2;
		paint.setTextSize(paint.getTextSize()*0.9f);
		float microblinkTextWidth = paint.measureText("by microblink");
		float byTextWidth = paint.measureText("by ");
		float microTextWidth = paint.measureText("micro");
		canvas.drawText("by ", (leftOffset + rightEdge)/2.0f - microblinkTextWidth/2.0f, textBaseline, paint);
		
		paint.setColor(Color.argb(255, 205, 45, 61));
		canvas.drawText("micro", (leftOffset + rightEdge)/2.0f - microblinkTextWidth/2.0f + byTextWidth, textBaseline, paint);
		paint.setColor(Color.argb(255, 52, 47, 49));
		canvas.drawText("blink", (leftOffset + rightEdge)/2.0f - microblinkTextWidth/2.0f + byTextWidth + microTextWidth, textBaseline, paint);

		// The band ends at the second baseline, so descenders below it do not count as taps.
		overlayEnd = textBaseline;
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Overwrites any canvas-based size, so margins follow the current layout size.
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		
		Log.v(this, "Pdf417MobiTextOverlay layouting to size: {}x{}", viewWidth, viewHeight);
	}

}
