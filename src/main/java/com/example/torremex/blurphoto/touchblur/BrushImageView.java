/*
 * Draws a touch cursor over the image: after the ImageView paints, onDraw adds circles at
 * (centerx, centery - offset), styled by mode as a brush ring sized by width, a red focus ring
 * with a faint dot, or a red target. When offset is positive, a small marker also shows the touch
 * point itself. Callers move the cursor through the public fields.
 */
package com.example.torremex.blurphoto.touchblur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

public class BrushImageView extends ImageView 
{

	public int MODE_BRUSH = 1;
	public int MODE_FOCUS = 4;
	public int MODE_CURSOR = 5;

	public DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

	/**
	 * Casting truncates, so a density of 2.625 becomes 2; every size below scales by this whole
	 * number.
	 */
	public int density = (int)displayMetrics.density;


	/**
	 * At density 3 this gives an offset of 300 pixels, a center at (498, 600) and a ring radius of
	 * 99.
	 */
	public float offset = 100*density;
	public float centerx = 166*density;
	public float centery =200*density;
	public float width = 33*density;
	public float smallRadious = 7*density; // if offset == 0 then dont draw this circle
 	public int mode = MODE_BRUSH;

 	public BrushImageView(Context context) 
 	{
 		super(context);
		
 	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Mode 0 draws the image alone; any other value outside the three modes still draws the
		// small marker but no cursor.
		if(mode == 0)
			return;
		// The save made here is restored at the end of this call, so the parent's canvas state is
		// left as it was.
		int size = canvas.getSaveCount();
		Log.e("SAVE_COUNT", String.valueOf(canvas.getSaveCount()));
		canvas.save();
		
		if(offset > 0 )
		{
		    Paint brushPaint = new Paint();
			brushPaint.setColor(Color.WHITE);
			brushPaint.setAntiAlias(true);
			brushPaint.setStyle(Style.STROKE);
			brushPaint.setStrokeWidth(1);
			canvas.drawCircle(centerx, centery, smallRadious, brushPaint);
			
			brushPaint.setStyle(Style.FILL);
			brushPaint.setColor(Color.parseColor("#CA8CEA"));
			canvas.drawCircle(centerx, centery, smallRadious-1, brushPaint);
		}
		Paint brushPaint = new Paint();
		brushPaint.setColor(Color.parseColor("#CA8CEA"));
		brushPaint.setStyle(Style.STROKE);
		
		brushPaint.setStrokeWidth(5);
		brushPaint.setAntiAlias(true);
		if(mode == MODE_BRUSH)
		{
			// Draws a 5-pixel ring at radius width, then a 2-pixel ring two pixels further out.
			canvas.drawCircle(centerx, centery - offset, width, brushPaint);
			brushPaint.setColor(Color.parseColor("#CA8CEA"));
			brushPaint.setStrokeWidth(2);
			canvas.drawCircle(centerx, centery - offset, width + 2, brushPaint);
		}
		else if(mode == MODE_FOCUS)
		{
			brushPaint.setColor(Color.RED);
			brushPaint.setStyle(Style.STROKE);
			brushPaint.setStrokeWidth(5);
			// The radii 70 and 10 are fixed pixels, not scaled by density, unlike the thin ring
			// drawn at width + 2.
			canvas.drawCircle(centerx, centery - offset, 70, brushPaint);
			brushPaint.setColor(Color.RED);
			// Alpha 50 of 255 makes the dot and the following thin ring translucent while keeping
			// the red.
			brushPaint.setAlpha(50);
		     
			brushPaint.setStyle(Style.FILL);
			canvas.drawCircle(centerx, centery - offset, 10, brushPaint);
			
			brushPaint.setStrokeWidth(2);
			brushPaint.setStyle(Style.STROKE);
			canvas.drawCircle(centerx, centery - offset, width + 2, brushPaint);
		}
		else if(mode == MODE_CURSOR)
		{
			brushPaint.setColor(Color.RED);
			brushPaint.setStyle(Style.STROKE);
			brushPaint.setStrokeWidth(8);
			canvas.drawCircle(centerx, centery - offset, 70, brushPaint);
			brushPaint.setStrokeWidth(1);
			canvas.drawCircle(centerx, centery - offset, 20, brushPaint);
			
			brushPaint.setColor(Color.RED);
			brushPaint.setStyle(Style.FILL);
			canvas.drawCircle(centerx, centery - offset, 1, brushPaint);
		}
		canvas.restoreToCount(size);
	}
	/**
	 * Only stores the radius; with no invalidate here, the new size appears on the next redraw.
	 */
	public void setBrushSize(float radious)
	{
		this.width = radious;
	}
	
	public void setMODE(int mode)
	{
		this.mode = mode;
		invalidate();
	}
	public BrushImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
}
