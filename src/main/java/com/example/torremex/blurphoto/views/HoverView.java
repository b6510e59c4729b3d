/*
 * A custom Android view that shows a photo through an editable alpha mask and lets touches hide or
 * bring back parts of it. Touch handling converts screen points to bitmap coordinates and then
 * records brush paths or picks a reference colour. onDraw calls drawBitmap, which applies pending
 * brush paths and magic erases to maskBitmap through the shared maskCanvas, then composites the
 * photo with the mask using DST_IN. The auto and magic operations compare sourcePixels against a
 * colour threshold, and they use lastMaskPixels, captured by saveLastMaskData, as the reference
 * for what was hidden before. Each finished edit pushes a full mask snapshot into a capped history
 * for undo and redo, and save writes the composite as a PNG.
 */
package com.example.torremex.blurphoto.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class HoverView extends View{
	/**
	 * Static, so every HoverView instance shares this canvas, and each constructor or mirrorImage
	 * call repoints it at that view's current maskBitmap.
	 */
	public static Canvas maskCanvas;

	/**
	 * The current tool, also static and shared. The mode values are compared with ==, and value 1
	 * is reused as the two-finger pan state in onTouchEvent and onScaleBegin.
	 */
	public static int mode = 0;
	public static int UNERASE_MODE = 1;
	public static int AUTO_MODE = 2;
	public static int AUTO_MODE_RESTORE = 3;
	public static int MOVING_MODE = 4;
	public static int MIRROR_MODE = 5;
	public static int ERASE_MODE = 0;
	public static int MAGIC_MODE = 7;
	private static final int MAGIC_MODE_RESTORE = 8;
	/**
	 * Replaced in the constructor by half the shorter bitmap side, so an 800x600 bitmap gives 300.
	 */
	public int magicTouchRange = 200;
	/**
	 * Per-channel colour distance limit used by every colour match, compared with a strict
	 * less-than. With a touch red of 100 and the default 40, reds from 61 to 139 match. switchMode
	 * lowers it to 10 for MAGIC_MODE.
	 */
	public int magicThreshold = 40;
	/**
	 * Brush width in mask-bitmap pixels. It is pushed to both paints on every drawBitmap call and
	 * multiplied by each pinch factor in onScale.
	 */
	private float strokeWidth = 40;
	public int touchMode = 0;
	public String logTag = "HoverView";
	/**
	 * Stays -1 only until the constructor's saveHistory call stores the first snapshot at index 0.
	 */
	public int historyIndex = -1;
	/**
	 * Set by every single-pointer move and cleared by drawBitmap, so a magic erase runs at most
	 * once per move event.
	 */
	private boolean touched = false;
	/**
	 * Accumulated pinch zoom, kept between minScale and maxScale (0.25 to 10) by onScale.
	 */
	private float saveScale = 1f;
	private float maxScale = 10f;
    private float minScale = 1f / 4f;
	public PointF panPoint = new PointF();
	public PointF touchDownPoint = new PointF();
	public PointF zoomMidPoint = new PointF();

	public float pinchSpacing = 1f;
	/**
	 * Maps bitmap coordinates to view coordinates. It holds only translation and uniform scale,
	 * which the coordinate conversion in onTouchEvent relies on.
	 */
	public Matrix imageMatrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	public float scale = 1;
	public PointF secondTouchPoint = new PointF();
	public Context mContext;
	public int viewWidth;
	public int viewHeight;
	public int bitmapWidth;
	public int bitmapHeight;
	public ScaleGestureDetector scalGestureDetector;
	private Paint mBitmapPaint, mMaskPaint;
	public Bitmap sourceBitmap, maskBitmap;
	/**
	 * Row-major ARGB copy of sourceBitmap, indexed y * width + x. It must be refilled whenever
	 * sourceBitmap is flipped, as undo, redo and mirrorImage do.
	 */
	public int[] sourcePixels;
	/**
	 * Mask snapshot taken by saveLastMaskData. The auto and restore passes read it to tell pixels
	 * hidden before the snapshot from pixels hidden since.
	 */
	public int[] lastMaskPixels;
	/**
	 * Reference point for the auto and magic colour pickers, in bitmap coordinates.
	 */
	public PointF touchPoint;
	public PointF drawingPoint;
    public static Paint erasePaint;
    public static Paint restorePaint;
    /**
     * Parallel to historyFlips. Entry i is a full mask copy, and flag i records whether reaching
     * that entry also mirrored the source image.
     */
    public ArrayList<int[]> history;
    private String filename;
    public ArrayList<Boolean> historyFlips;
    private static Path mPath;
	private static Path mPathErase;
	/**
	 * Overwritten in the constructor as density times 50, so a density of 2 gives 100.
	 */
	public static int POINTER_DISTANCE = 200;
	private float mX, mY;
	/**
	 * A move shorter than 4 px on both axes adds no curve segment, which keeps tiny jitters out of
	 * the stroke path.
	 */
	private static final float TOUCH_TOLERANCE = 4f;

    public HoverView(Context context,  Bitmap b, int bitmapWidth, int bitmapHeight, int vWidth, int vHeight) {
        super(context);
        mContext = context;
		viewWidth = vWidth;
		viewHeight = vHeight;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;
		// A software layer gives the view its own offscreen buffer, so the DST_IN pass in onDraw
		// combines only with the photo drawn just before it and not with whatever lies behind the
		// view.
		setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		scalGestureDetector = new ScaleGestureDetector(getContext(), new ScalDetector());
        mPath = new Path();
        mPathErase = new Path();
        erasePaint = new Paint();
		// CLEAR sets the mask to fully transparent under the stroke, which hides the photo there.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setAntiAlias(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(strokeWidth);
        erasePaint.setAlpha(60);
        restorePaint = new Paint();
		// drawBitmap later switches this mode between SRC_ATOP and SRC depending on the tool. The
		// paint keeps the default opaque black colour, so SRC strokes make the mask opaque again.
		restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		restorePaint.setAntiAlias(true);
		restorePaint.setStyle(Paint.Style.STROKE);
        restorePaint.setStrokeJoin(Paint.Join.ROUND);
        restorePaint.setStrokeCap(Paint.Cap.ROUND);
        restorePaint.setStrokeWidth(strokeWidth);
        // Centres the bitmap with integer division. A 1080x1920 view and an 800x600 bitmap give a
        // translation of 140, 660.
        imageMatrix.postTranslate((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight ) / 2);
        mBitmapPaint = new Paint();
		// DST_IN keeps the already drawn photo only where the mask has alpha, scaled by that
		// alpha.
		mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mBitmapPaint.setAntiAlias(true);
		mMaskPaint = new Paint();
		mMaskPaint.setAntiAlias(true);
		sourceBitmap = b;
        // Works on a mutable ARGB_8888 copy, so later flips and pixel reads never touch the
        // caller's bitmap, and the plain assignment above is replaced right away.
        sourceBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
		// The bitmapWidth and bitmapHeight arguments must equal b's size. The mask and both pixel
		// arrays are sized from them, while getPixels below reads the copy's own dimensions.
		maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.save();

		// The mask starts fully opaque, so the whole photo is visible before any edit.
		maskCanvas.drawARGB(255, 255, 255, 255);

        if(bitmapWidth > bitmapHeight)
           magicTouchRange = bitmapHeight / 2;
        else
           magicTouchRange = bitmapWidth / 2;
        sourcePixels = new int[bitmapWidth * bitmapHeight];
		sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
		lastMaskPixels = new int[bitmapWidth * bitmapHeight];
		touchPoint = new PointF (bitmapWidth / 2, bitmapHeight / 2);
		drawingPoint = new PointF (bitmapWidth / 2, bitmapHeight / 2);
		// Takes the reference snapshot first, then stores the untouched mask as history entry 0,
		// which undo never goes below.
		saveLastMaskData();
		history = new ArrayList<int[]>();
		historyFlips = new ArrayList<Boolean>();
		saveHistory(false);

		// Set once per view, so every later save call overwrites the same file name.
		filename = "img_" + String.format("%d.png" , System.currentTimeMillis());

	    //Scale the pointer distance by the screen density
        POINTER_DISTANCE = (int) (mContext.getResources().getDisplayMetrics().density * 50f);
    }

    /**
     * Admission test for the breadth-first fill. The point must lie inside [minX, maxX) by [minY,
     * maxY), must not be marked yet, must still be visible in the working mask, and must match the
     * touch colour on all three channels.
     */
    private boolean check_validity(int x, int y){
		if(x < minX || x >= maxX || y < minY || y >= maxY)
			return false;
		else if(traversed[x][y] == 1)
			return false;
		else{
			int a = (pixels[(y * mWidth + x)] >> 24) & 0xFF;
			int r = (sourcePixels[(y * mWidth + x)] >> 16) & 0xFF;
			int g = (sourcePixels[(y * mWidth + x)] >> 8) & 0xFF;
			int b = sourcePixels[(y * mWidth + x)]  & 0xFF;

			if( a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold ){
				return true;
			}
		}

		return false;
	}
	public int minX, maxX, minY, maxY;
	private int mWidth, mHeight, xTouch, yTouch;



	/**
	 * Writing 0 sets mask alpha to zero, which hides that photo pixel once the working array is
	 * written back.
	 */
	private void colorBitmap(int x, int y)
	{
		pixels[y*mWidth+x] = 0;
	}
	/**
	 * Working copy of the mask, filled by the auto and magic methods from maskBitmap and written
	 * back with setPixels. It is also read by the fill helpers.
	 */
	private int[] pixels;//mask pixels being edited

	private int touchAlpha, touchRed, touchGreen, touchBlue;
    /**
     * Applies the same two-way rule as the autoEraseBitmap loop to one pixel. A visible pixel that
     * matches is hidden. A pixel that was visible in the snapshot, is hidden now and does not
     * match gets its source colour written back as mask, so its mask alpha becomes the source
     * alpha.
     */
    private void fill(int x,int y)
	{
		int a = (pixels[(y * mWidth + x)] >> 24) & 0xFF;
		int t = sourcePixels[(y * mWidth + x)];
		int r = (sourcePixels[(y * mWidth + x)] >> 16) & 0xFF;
		int g = (sourcePixels[(y * mWidth + x)] >> 8) & 0xFF;
		int b = sourcePixels[(y * mWidth + x)]  & 0xFF;
		int maskA = (lastMaskPixels[(y * mWidth + x)] >> 24) & 0xFF;
		if( a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold )
			colorBitmap(x, y);
		else if( maskA > 0 && a == 0 && (Math.abs(r - touchRed) >= magicThreshold || Math.abs(g - touchGreen) >= magicThreshold || Math.abs(b - touchBlue) >= magicThreshold)){
			pixels[(y * mWidth + x)] = t;
		}
	}
    /**
     * Static setter that returns the width it stored. The paints pick the new width up on the next
     * drawBitmap.
     */
    public static float setStrokeWidth(HoverView view, float strokeWidth) {
		view.strokeWidth = strokeWidth;
		return strokeWidth;
	}
    public static float getStrokeWidth(HoverView view) {
		return view.strokeWidth;
	}


	/**
	 * Indexed [x][y]. The auto methods allocate it with one spare row and column, sized (width +
	 * 1) by (height + 1).
	 */
	private int[][] traversed;
	/**
	 * Breadth-first fill from (x, y). Each neighbour is marked when queued, so no pixel is queued
	 * twice. Every dequeued pixel is hidden, and the seed is hidden without a colour test. It
	 * relies on pixels, traversed, the bounds and the touch colour already being set, as the auto
	 * methods do.
	 */
	public void flood_fill(int x, int y)
	{
		LinkedList<Point> queue = new LinkedList<Point>();
		queue.add(new Point(x, y));
		traversed[x][y] = 1;
		int i = 0;
		while(!queue.isEmpty())
		{
			Point v = queue.remove();
			i++;
			x = v.x;

			y = v.y;
			Log.d("point: ", "x: " + x + "y: " + y +   "count: " + i);

			colorBitmap(x, y);

			if(check_validity(x + 1, y))
			{
			    traversed[x + 1][y] = 1;
			    queue.add(new Point(x + 1, y));
            }
			if(check_validity(x - 1, y))
			{
			    traversed[x - 1][y] = 1;
			    queue.add(new Point(x - 1, y));
            }
			if(check_validity(x, y + 1))
			{
			    traversed[x][y + 1] = 1;
			    queue.add(new Point(x, y + 1));
            }
			if(check_validity(x, y - 1))
			{
			    traversed[x][y - 1] = 1;
			    queue.add(new Point(x, y - 1));
            }
        }
	}
	/**
	 * Recursive variant. It rereads the colour at touchPoint on every call and only spreads to the
	 * four neighbours from pixels that are visible and match that colour.
	 */
	public void floodFill(int x, int y)
	{

		if (x < minX || x >= maxX || y < minY || y >= maxY || traversed[x][y] == 1)
		    return;

		traversed[x][y] = 1;
		int a, t, r, g, b, maskA;
		Log.d("point", "x: " + x + "y: " + y);
		a = (pixels[((int) touchPoint.y * mWidth + (int) touchPoint.x)]);
		int touchR = (sourcePixels[((int) touchPoint.y * mWidth + (int) touchPoint.x)] >> 16) & 0xFF;
		int touchG = (sourcePixels[((int) touchPoint.y * mWidth + (int) touchPoint.x)] >> 8) & 0xFF;
		int touchB = sourcePixels[((int) touchPoint.y * mWidth + (int) touchPoint.x)]  & 0xFF;
        //check point x, y
		a = (pixels[(y * mWidth + x)] >> 24) & 0xFF;
		t = sourcePixels[(y * mWidth + x)];
		r = (sourcePixels[(y * mWidth + x)] >> 16) & 0xFF;
		g =(sourcePixels[(y * mWidth + x)] >> 8) & 0xFF;
		b = sourcePixels[(y * mWidth + x)]  & 0xFF;

		maskA = lastMaskPixels[(y * mWidth + x)];

		if (a > 0 && Math.abs(r - touchR) < magicThreshold && Math.abs(g - touchG) < magicThreshold && Math.abs(b - touchB) < magicThreshold) {
			colorBitmap(x, y);
			//check the four neighbours
			floodFill(x+1, y);
			floodFill(x-1, y);
			floodFill(x, y+1);
			floodFill(x, y-1);
		}
	}

	private void gapBetweenFingers(MotionEvent event){
		Log.d("gapx: ", "" + event.getX(0) + " " + event.getX(1));

		Log.d("gapy: ", "" + event.getY(0) + " " + event.getY(1));

	}
    /**
     * Averages the first two pointers, so (100, 200) and (300, 400) give (200, 300).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

	/**
	 * Asks the media scanner to index the new file so it shows up in gallery apps.
	 */
	private void refreshGallery( File file ) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(file));
        mContext.sendBroadcast(i);
    }
	
	/**
	 * Euclidean distance between the first two pointers. An offset of 30 by 40 gives 50.
	 */
	private float spacing(MotionEvent event){
   	 
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        Log.d("space: ", "x: " + x + "y: " + y);
        return (float)Math.sqrt((x*x) + (y*y));
    }
	
	/**
	 * Adds a quadratic segment whose control point is the previous point and whose end is the
	 * midpoint, which smooths the stroke. From (10, 10) a move to (20, 14) passes the tolerance
	 * and adds quadTo(10, 10, 15, 12).
	 */
	private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            if(mode == ERASE_MODE)
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            else
                mPathErase.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Both paths are cleared so only the stroke now starting is pending. ERASE_MODE draws into
     * mPath and every other mode into mPathErase.
     */
    private void touch_start(float x, float y) {
		mPath.reset();
		mPathErase.reset();

		if(mode == ERASE_MODE)
			mPath.moveTo(x, y);
		else
			mPathErase.moveTo(x, y);
		mX = x;
        mY = y;
    }
    /**
     * Ends the path at the last accepted point, so a tap with no movement still leaves a
     * zero-length segment.
     */
    private void touch_up() {
		if(mode == ERASE_MODE)
        	mPath.lineTo(mX, mY);
    	else
    		mPathErase.lineTo(mX, mY);
	}
	/**
	 * Scans the whole bitmap against the colour under touchPoint, hiding visible matches and
	 * bringing back non-matching pixels hidden since the last snapshot. A touch outside the bitmap
	 * returns the mask unchanged.
	 */
	public Bitmap autoEraseBitmap(){
		mWidth = maskBitmap.getWidth();
		mHeight = maskBitmap.getHeight();
		int bitmapWidth = mWidth, bitmapHeight = mHeight;
		if(touchPoint != null){
			pixels = new int[maskBitmap.getHeight() * maskBitmap.getWidth()];
			maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

			xTouch = (int)touchPoint.x;
			yTouch = (int)touchPoint.y;

			if(xTouch >= bitmapWidth || xTouch < 0 || yTouch >= bitmapHeight || yTouch < 0)
				return maskBitmap;

			touchAlpha = (pixels[(yTouch * bitmapWidth + xTouch)] >> 24) & 0xFF;
			touchRed = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 16) & 0xFF;
			touchGreen = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 8) & 0xFF;
			touchBlue = sourcePixels[(yTouch * bitmapWidth + xTouch)]  & 0xFF;

			// The bounds cover the full bitmap here, so the fill helpers would search everywhere.
			minX = 0; maxX = mWidth; minY = 0; maxY = mHeight;
			traversed = new int[bitmapWidth + 1][bitmapHeight + 1];

		    for (int y = minY; y < maxY; ++y)
			for (int x = minX; x < maxX; ++x){

				int  a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
				int t = sourcePixels[(y * bitmapWidth + x)];
				int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
				int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
				int b = sourcePixels[(y * bitmapWidth + x)]  & 0xFF;
				int maskA = (lastMaskPixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
				// Hide rule: the pixel is still visible and every channel is within the threshold
				// of the touch colour.
				if( a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold )
					pixels [(y * bitmapWidth + x)] = 0;
				else if( maskA > 0 && a == 0 && (Math.abs(r - touchRed) >= magicThreshold || Math.abs(g - touchGreen) >= magicThreshold || Math.abs(b - touchBlue) >= magicThreshold)){
					pixels [(y * bitmapWidth + x)] = t;
				}
			}

			maskBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
		}

		return maskBitmap;
	}

	/**
	 * Scanline spread from the touch point, used by AUTO_MODE. In each row it walks left from the
	 * touch column and right from the next column, hiding matches until the first pixel that is
	 * hidden or does not match. Every row is visited even when an earlier row hid nothing, and
	 * nothing is ever restored.
	 */
	public Bitmap autoEraseBitmap2(){
		mWidth = maskBitmap.getWidth();
		mHeight = maskBitmap.getHeight();
		int bitmapWidth = mWidth, bitmapHeight = mHeight;
		if(touchPoint != null){

			pixels = new int[maskBitmap.getHeight() * maskBitmap.getWidth()];
			maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

			xTouch = (int)touchPoint.x;
			yTouch = (int)touchPoint.y;

			if(xTouch >= bitmapWidth || xTouch < 0 || yTouch >= bitmapHeight || yTouch < 0)
				return maskBitmap;

			touchAlpha = (pixels[(yTouch * bitmapWidth + xTouch)] >> 24) & 0xFF;
			touchRed = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 16) & 0xFF;
			touchGreen = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 8) & 0xFF;
			touchBlue = sourcePixels[(yTouch * bitmapWidth + xTouch)]  & 0xFF;

			minX = 0; maxX = mWidth; minY = 0; maxY = mHeight;
			traversed = new int[bitmapWidth + 1][bitmapHeight + 1];

            // Runs from the touch row upward to row 0, so the touch row itself is handled here.
            for (int y = yTouch; y >= minY; --y) {
                for (int x = xTouch; x >= minX; --x) {

                    int a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
                    int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
                    int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
                    int b = sourcePixels[(y * bitmapWidth + x)] & 0xFF;

                    // The break stops the walk in this row only. With a touch at x = 50 and a
                    // mismatch at x = 47, columns 50 to 48 are hidden and the rest of the left
                    // side is kept.
                    if (a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold)
                        pixels [(y * bitmapWidth + x)] = 0;
                    else
                       break ;
                }
                for (int x = xTouch + 1; x < maxX; ++x) {

                    int a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
                    int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
                    int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
                    int b = sourcePixels[(y * bitmapWidth + x)] & 0xFF;

                    if (a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold)
                        pixels [(y * bitmapWidth + x)] = 0;
                    else
                        break ;
                }
            }
            // Runs from the row below the touch down to the last row, with the same left and right
            // walks.
            for (int y = yTouch + 1; y < maxY; ++y) {
                for (int x = xTouch; x >= minX; --x) {
                    int a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
                    int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
                    int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
                    int b = sourcePixels[(y * bitmapWidth + x)] & 0xFF;
                    if (a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold)
                        pixels [(y * bitmapWidth + x)] = 0;
                    else
                        break ;
                }
                for (int x = xTouch + 1; x < maxX; ++x) {

                    int a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
                    int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
                    int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
                    int b = sourcePixels[(y * bitmapWidth + x)] & 0xFF;
                    if (a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold)
                        pixels [(y * bitmapWidth + x)] = 0;
                    else
                        break ;
                }
            }

            // Nothing reaches maskBitmap until this setPixels call, so a partial scan never shows
            // on screen.
            maskBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        }

		return maskBitmap;
	}

	/**
	 * Hides matching visible pixels in a square window of 90 pixels around the touch, clamped to
	 * the bitmap. For example, x = 20 gives a range of 0 to 65. Touches outside the bitmap leave
	 * the mask unchanged.
	 */
	public Bitmap magicEraseBitmap(){
		mWidth = maskBitmap.getWidth();
		mHeight = maskBitmap.getHeight();
		int bitmapWidth = mWidth, bitmapHeight = mHeight;
		if(touchPoint != null){
			pixels = new int[maskBitmap.getHeight() * maskBitmap.getWidth()];
			maskBitmap.getPixels(pixels, 0,maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			xTouch = (int)touchPoint.x;
			yTouch = (int)touchPoint.y;
			if( xTouch < bitmapWidth && xTouch >= 0 && yTouch < bitmapHeight && yTouch >= 0){
				touchAlpha = (pixels[(yTouch * bitmapWidth + xTouch)] >> 24) & 0xFF;
				touchRed = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 16) & 0xFF;
				touchGreen = (sourcePixels[( yTouch * bitmapWidth + xTouch)] >> 8) & 0xFF;
				touchBlue = sourcePixels[(yTouch * bitmapWidth + xTouch)]  & 0xFF;

				minX = (xTouch - 45 < 0) ? 0 : xTouch - 45;
				maxX = (xTouch + 45 >= bitmapWidth) ? bitmapWidth : xTouch + 45;
				minY = (yTouch - 45 < 0) ? 0 : yTouch - 45;
				maxY = (yTouch + 45 >= bitmapHeight) ? bitmapHeight : yTouch + 45;

				for (int y = minY; y < maxY; ++y)
					for (int x = minX; x < maxX; ++x){

						int  a = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
						int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
						int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
						int b = sourcePixels[(y * bitmapWidth + x)]  & 0xFF;

						// Only hides pixels. Unlike autoEraseBitmap, earlier hidden pixels are
						// never brought back.
						if( a > 0 && Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold)
							pixels [(y * bitmapWidth + x)] = 0;
					}
				// Writes the whole bitmap back even though only the window changed.
				maskBitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
			}
		}

		return maskBitmap;
	}

	/**
	 * Colour-based restore for AUTO_MODE_RESTORE. Hidden pixels that match the touch colour get
	 * their source colour back, and pixels that are visible now but were hidden in lastMaskPixels
	 * and do not match are hidden again. With a touch red of 200 and a threshold of 40, a hidden
	 * red-170 pixel comes back and a newly visible red-120 pixel is hidden.
	 */
	public Bitmap magicRestoreBitmap(){
		int bitmapWidth = maskBitmap.getWidth(), bitmapHeight = maskBitmap.getHeight();
		if(touchPoint != null){
			int[] pixels = new int[bitmapWidth * bitmapHeight];
			maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			int xTouch = (int)touchPoint.x;
			int yTouch = (int)touchPoint.y;
			//Ignore touches outside the bitmap
			if(xTouch >= bitmapWidth || xTouch < 0 || yTouch >= bitmapHeight || yTouch < 0)
				return maskBitmap;
			int touchRed = (sourcePixels[(yTouch * bitmapWidth + xTouch)] >> 16) & 0xFF;
			int touchGreen = (sourcePixels[(yTouch * bitmapWidth + xTouch)] >> 8) & 0xFF;
			int touchBlue = sourcePixels[(yTouch * bitmapWidth + xTouch)]  & 0xFF;
			for (int y = 0; y < bitmapHeight; ++y)
				for (int x = 0; x < bitmapWidth; ++x){

					int maskA = (pixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
					int lastMaskA = (lastMaskPixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
					if( maskA == 0){
						int a = (sourcePixels[(y * bitmapWidth + x)] >> 24) & 0xFF;
						int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
						int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
						int b = sourcePixels[(y * bitmapWidth + x)]  & 0xFF;
						if(Math.abs(r - touchRed) < magicThreshold && Math.abs(g - touchGreen) < magicThreshold && Math.abs(b - touchBlue) < magicThreshold){
							// Rebuilds the source pixel from its four channels, so the mask alpha
							// equals the source alpha.
							pixels [(y * bitmapWidth + x)] = (r << 16) + (g << 8) + b + (a << 24);
						}
					}
					else if( maskA > 0 && lastMaskA == 0){
						int r = (sourcePixels[(y * bitmapWidth + x)] >> 16) & 0xFF;
						int g = (sourcePixels[(y * bitmapWidth + x)] >> 8) & 0xFF;
						int b = sourcePixels[(y * bitmapWidth + x)]  & 0xFF;
						if( Math.abs(r - touchRed) >= magicThreshold || Math.abs(g - touchGreen) >= magicThreshold || Math.abs(b - touchBlue) >= magicThreshold)
							pixels [(y * bitmapWidth + x)] = 0;
					}

				}
			maskBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
		}

		return maskBitmap;
	}

	/**
	 * lastMaskPixels must have the mask's width times height, which holds while the mask keeps the
	 * constructor's size.
	 */
	public void saveLastMaskData(){
		maskBitmap.getPixels(lastMaskPixels, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
	}

	/**
	 * Holds at most 30 mask snapshots. The undone entries after historyIndex are trimmed first;
	 * only when there are none is the oldest dropped, together with its flip flag. After each
	 * call, historyIndex points at the newest entry.
	 */
	public void saveHistory(boolean changeImage){
		if( history.size() >= 30 && historyIndex == history.size() - 1 ){
			history.remove(0);
			historyFlips.remove(0);
			if(historyIndex > 0)
				historyIndex--;
		}
		if(history != null){
			if (historyIndex < history.size() - 1){
				for(int i = history.size()-1; i > historyIndex; i--){
					history.remove(i);
					historyFlips.remove(i);
				}
			}

			// Each entry is a separate full copy. A 1000x1000 mask takes 4 MB per entry, and 30
			// entries take about 120 MB.
			int[] pixel = new int[maskBitmap.getHeight() * maskBitmap.getWidth()];

			maskBitmap.getPixels(pixel, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
			history.add(pixel);

			historyFlips.add(changeImage);
			historyIndex = history.size() - 1;

		}
	}

	public void invalidateView(){
		this.invalidate();
	}

	/**
	 * Undo needs an earlier entry, and entry 0 is the unedited start, so the index must be above
	 * 0.
	 */
	public boolean checkUndoEnable()
	{
		if(history == null || history.size() <= 0 || historyIndex <= 0)
			return false;

		return true;
	}

	/**
	 * Steps back one entry. When the entry being left was created by a mirror, the source is
	 * flipped again, because a horizontal flip undoes itself. The stored mask snapshot already has
	 * the right orientation.
	 */
	public void undo(){
		Log.d(logTag, "Undo");
		resetPath();
		if(history != null && history.size() > 0 ){
            if (historyIndex > 0){
                historyIndex--;
                if(historyFlips.get(historyIndex + 1)){
					Matrix matrix = new Matrix();
					matrix.preScale(-1.0f, 1.0f);
					// Creates a new flipped bitmap and copies its pixels into the existing
					// sourcePixels array, so the colour matches read the flipped photo.
					sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
					sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
				}
                maskBitmap.setPixels(history.get(historyIndex), 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                invalidate();
            }
		}
	}



	/**
	 * Redo is possible only while undone entries remain after historyIndex.
	 */
	public boolean checkRedoEnable()
	{
		if(history == null || history.size() <= 0 || historyIndex >= history.size() - 1)
			return false;

		return true;
	}

	/**
	 * Reads the flip flag of the entry being entered, the reverse of undo, and again flips the
	 * source before restoring the mask.
	 */
	public void redo(){
		Log.d(logTag, "Redo");
		resetPath();
		if(history != null && history.size() > 0 ){
            if (historyIndex < history.size() - 1){
                historyIndex++;
                if(historyFlips.get(historyIndex)){
					Matrix matrix = new Matrix();
					matrix.preScale(-1.0f, 1.0f);
					sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
					sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
				}
				maskBitmap.setPixels(history.get(historyIndex), 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
				invalidate();
            }
		}
	}

	/**
	 * Clearing both paths stops the next drawBitmap from stamping an old stroke onto a restored
	 * mask.
	 */
	public void resetPath()
	{
		mPath.reset();
		mPathErase.reset();
	}

	/**
	 * Runs on every onDraw. The current stroke path holds the whole stroke, so drawing it again
	 * each frame repeats the same CLEAR or restore on the same area. It always returns maskBitmap.
	 */
	public Bitmap drawBitmap(Bitmap b) {
		if (mode == ERASE_MODE || mode == UNERASE_MODE) {
			// In ERASE_MODE the restore path stays empty. In UNERASE_MODE SRC writes the opaque
			// paint over the mask, making stroked pixels visible again.
			if (mode == ERASE_MODE)
				restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			else
				restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			erasePaint.setStrokeWidth(strokeWidth);
			restorePaint.setStrokeWidth(strokeWidth);


			maskCanvas.drawPath(mPath, erasePaint);
			maskCanvas.drawPath(mPathErase, restorePaint);
		} else if (mode == MAGIC_MODE) {
			if (touched) {
				magicEraseBitmap();
			}

		}
		// A move is applied once; later redraws, such as the one after undo, must not erase again.
		touched = false;

		return maskBitmap;
	}

	/**
	 * Flips the photo and the mask horizontally, recycling the old bitmaps. It then refreshes
	 * sourcePixels and the snapshot and records a history entry flagged true, so undo and redo
	 * flip the photo back and forth.
	 */
	public void mirrorImage()
	{
		Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
		Bitmap bitmapForSource = sourceBitmap;
        sourceBitmap = Bitmap.createBitmap(bitmapForSource, 0, 0, bitmapForSource.getWidth(), bitmapForSource.getHeight(), matrix, true);
        bitmapForSource.recycle();
        Bitmap bitmapForMask = maskBitmap;
        maskBitmap = Bitmap.createBitmap(bitmapForMask, 0, 0, bitmapForMask.getWidth(), bitmapForMask.getHeight(), matrix, true);
        bitmapForMask.recycle();
        sourceBitmap.getPixels(sourcePixels, 0, sourceBitmap.getWidth(), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        saveLastMaskData();
        // The previous canvas drew into the recycled mask, so a new one is needed before the next
        // stroke.
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.save();
        invalidate();
        saveHistory(true);
	}

	public void setMagicThreshold(int t)
	{
		this.magicThreshold = t;
	}

	/**
	 * Clears pending strokes and takes a fresh snapshot, which becomes the reference for the next
	 * auto or restore pass. Only MAGIC_MODE changes the threshold, to 10.
	 */
	public void switchMode(int mode)
	{
		this.mode = mode;
		resetPath();
		saveLastMaskData();
		if(this.mode == AUTO_MODE || this.mode == AUTO_MODE_RESTORE || this.mode == ERASE_MODE || this.mode == UNERASE_MODE) {
			//these modes keep the current threshold
		}
		else if ( this.mode == MAGIC_MODE)
			magicThreshold = 10;
		invalidate();
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Tool saved when extra fingers land, and restored when a pointer lifts.
	 */
	private int actualMode;
	/**
	 * The scale detector sees every event first. Two-pointer events pan and return early, and
	 * single-pointer events drive the current tool in bitmap coordinates.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float eventX = event.getX();
		float eventY = event.getY();
		this.scalGestureDetector.onTouchEvent(event);
		// With exactly two pointers, POINTER_DOWN stores the tool and sets mode to 1. While mode
		// is 1, moves translate the image by the primary pointer's change since the last event.
		if (event.getPointerCount() == 2) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					this.touchMode = 1;
					secondTouchPoint.set(event.getX(), event.getY());
					Log.d("ontouch: ", "ation_down_pointer2  " + event.getX() + (event.getY()));
					break;
				case MotionEvent.ACTION_MOVE:
					//two-finger pan
					if (mode == 1) {
						Log.d("ontouch: ", "ation_move_pointer2  " + event.getX() + "" + event.getY());
						PointF secondPoint = new PointF(event.getX() - secondTouchPoint.x,
								event.getY() - secondTouchPoint.y);

						imageMatrix.postTranslate(secondPoint.x, secondPoint.y);
						secondTouchPoint.set(event.getX(), event.getY());
					}
					break;
				case MotionEvent.ACTION_UP:
					mode = actualMode;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					Log.d("ontouch: ", "ation_pointer_down_pointer2  " + event.getX() + "" + event.getY());
					this.touchMode = 1;
					secondTouchPoint.set(event.getX(), event.getY());
					actualMode = mode;
					mode = 1;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mode = actualMode;
					break;
			}
			this.invalidate();
			return true;
		}

		if (mode == ERASE_MODE || mode == UNERASE_MODE || mode == AUTO_MODE || mode == AUTO_MODE_RESTORE || mode == MAGIC_MODE) {
			drawingPoint.x = eventX;
			drawingPoint.y = eventY;
		}

		// Converts view coordinates to bitmap coordinates. Mapping an empty rect at the origin
		// gives where the bitmap corner lands. With a translation of (140, 660) and a scale of 2,
		// a touch at (340, 860) becomes (100, 100).
		if ( mode != MOVING_MODE) {
			float[] values = new float[9];
			imageMatrix.getValues(values);
			float scale = values[Matrix.MSCALE_X];

			// Calculate converted touch position
			RectF rect = new RectF();
			imageMatrix.mapRect(rect);

			eventX = (eventX - rect.left)/scale;
			eventY = (eventY - rect.top)/scale;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("ontouch: ", "ation_down_pointer1   " + event.getX() + "" + event.getY());
				// Copies the matrix at touch-down. Brush tools start their path at the converted
				// point and MOVING_MODE starts its pan reference at the raw point.
				savedMatrix.set(imageMatrix);
				touchDownPoint.set(event.getX(), event.getY());

				if (mode == ERASE_MODE || mode == UNERASE_MODE) {
					touch_start(eventX, eventY);
				}else if(mode==MOVING_MODE){
					panPoint.x = event.getX();
					panPoint.y = event.getY();

				}
				invalidate();
				break;

			// Reached only with more than two pointers, because two-pointer events return earlier.
			case MotionEvent.ACTION_POINTER_DOWN:
			    Log.d("ontouch: ", "ation_pointer_down_and_movingMOde_pointer1 " + event.getX() +"" + event.getY());
				actualMode=mode;
				mode =MOVING_MODE;
				gapBetweenFingers(event);
				pinchSpacing = spacing(event);
				// Zoom setup is skipped when the fingers are 10 px or closer, since such a small
				// spacing gives unreliable ratios.
				if (pinchSpacing > 10f) {
					savedMatrix.set(imageMatrix);
					midPoint(zoomMidPoint, event);
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d("ontouch: ", "ation_up_pointer1" + " " + event.getX() + "" + event.getY());
				// A finished stroke becomes exactly one history entry.
				if(mode == ERASE_MODE || mode == UNERASE_MODE){
					touch_up();
					Log.d(logTag, "add to stack");
                    saveHistory(false);
				}else if (mode == AUTO_MODE || mode == AUTO_MODE_RESTORE) {
					touchPoint.x = eventX;
					touchPoint.y = eventY;
					if(mode == AUTO_MODE){
						autoEraseBitmap2();
					} else {
						magicRestoreBitmap();
					}
				    // Refreshing the snapshot after the pass makes this result the reference for
				    // the next restore.
				    saveLastMaskData();
				    // An auto action becomes one undo step.
				    saveHistory(false);

				}
				invalidate();
				resetPath();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d("ontouch: ", "ation_move_pointer1  " + event.getX() + "" + event.getY());
				// Setting touched lets the next drawBitmap run one magic erase around the updated
				// touchPoint.
				touched = true;
				if (mode == ERASE_MODE || mode == UNERASE_MODE) {
					touch_move(eventX, eventY);
				} else if(mode == MOVING_MODE){
					Log.d("ontouch: ", "ation_move_in_movingmode_pointer1   " + event.getX() + "" + event.getY());
					PointF mPanPoint = new PointF(event.getX() - panPoint.x, event.getY() - panPoint.y);
					imageMatrix.postTranslate(mPanPoint.x, mPanPoint.y);
					panPoint.x = event.getX();
					panPoint.y = event.getY();
				} else if (mode == AUTO_MODE || mode == AUTO_MODE_RESTORE) {
					touchPoint.x = eventX;
					touchPoint.y = eventY;
				} else if (mode == MAGIC_MODE){
					touchPoint.x = eventX;
					touchPoint.y = eventY;
				}
				invalidate();
				break;
			// Reached only with more than two pointers, and it puts back the tool saved at
			// POINTER_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				Log.d("ontouch: ", "action_pointer_up_zoom_and_movingMOde_pointer1 " + event.getX() + "" + event.getY());
				mode = actualMode;
				Log.d(logTag, "mode=NONE");
				break;

		}

		return true;
	}


	/**
	 * Draws the photo, then the edited mask through DST_IN, so only photo pixels under mask alpha
	 * remain visible. drawBitmap applies pending edits before the mask is drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(sourceBitmap, this.imageMatrix, mMaskPaint);
		canvas.drawBitmap(drawBitmap(sourceBitmap), this.imageMatrix, mBitmapPaint);
		if(mode == AUTO_MODE || mode == AUTO_MODE_RESTORE || mode == ERASE_MODE || mode == UNERASE_MODE) {

		}
		super.onDraw(canvas);
	}
	
	/**
	 * Writes the masked image under external storage and returns that path. When writing fails,
	 * the exception is printed and null is returned.
	 */
	public String save(){

		Bitmap bitmap = this.saveDrawnBitmap();
		// Creates the folder on external storage when it is missing.
		File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/BackgroundRemover");

		storageDir.mkdirs();

		File file = new File (storageDir, filename);

		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Runs only after a successful write, followed by a confirmation toast.
		refreshGallery(file);
		Toast.makeText(mContext, "Saved successfully", Toast.LENGTH_LONG ).show();

		return Environment.getExternalStorageDirectory() + "/BackgroundRemover/" + filename;
	}
	
	/**
	 * Builds the same composite as onDraw at bitmap size, without the view matrix, so the output
	 * keeps the photo's full resolution and has transparent pixels where the mask is clear.
	 */
	public Bitmap saveDrawnBitmap(){
		Bitmap b = Bitmap.createBitmap(this.sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Paint tempPaint = new Paint();
	        Canvas tempCanvas = new Canvas(b);
	        tempCanvas.save();
	        tempCanvas.drawBitmap(sourceBitmap, 0, 0, tempPaint);
			tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			tempCanvas.drawBitmap(maskBitmap, 0, 0, tempPaint);
			return b;
	}

    /**
     * Applies pinch zoom around the gesture focus and keeps the total zoom between minScale and
     * maxScale.
     */
    public class ScalDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener{
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float origScale = saveScale;
			saveScale *= mScaleFactor;
			// When a step would pass a limit, the factor is cut to reach the limit exactly. With
			// saveScale at 9 and a factor of 1.5, saveScale becomes 10 and the applied factor 10 /
			// 9, about 1.11.
			if(saveScale > maxScale) {
				saveScale = maxScale;
				mScaleFactor = maxScale / origScale;
			} else if(saveScale < minScale) {
				saveScale = minScale;
				mScaleFactor = minScale / origScale;
			}
			imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            // The brush is scaled by the same factor. It is kept as a float, so zooming out and
            // back in by the same steps gives the same width again.
            strokeWidth *= mScaleFactor;
			Log.d("ontouch: ", "action_scale: " + " scalefactor: " + mScaleFactor + "  " + detector.getFocusX() + " " + detector.getFocusY());
			// True tells the detector that this step is applied, so the next factor is measured
			// from here and not from the start of the pinch.
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			Log.d("ontouch: ", "action_scale_begin:  " + detector.getFocusX() + " " + detector.getFocusY());
			// Switches to value 1 so the following two-pointer moves pan instead of drawing.
			mode = 1;
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			Log.d("ontouch: ", "action_scale_end:  " + detector.getFocusX() + " " + detector.getFocusY());
			super.onScaleEnd(detector);
		}
	}


}
