/*
 * Keeps a rendering of a graphics tree in a bitmap that is shared statically by all instances, and
 * repaints only the parts marked dirty. Node invalidations arrive through the handler methods and
 * are merged into a pending dirty region. draw then repaints the dirty part of the cache with
 * paint and copies the bitmap to the target canvas. A reference count kept by onCreateCache and
 * onDestroyCache decides when the shared bitmap is recycled.
 */
package com.elnovex.enote.draft.content.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.elnovex.widget.inkBrowser.gvt.GraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.RootGraphicsNode;
import com.elnovex.widget.inkBrowser.gvt.enote.ParagraphsNode;
import com.elnovex.widget.inkBrowser.gvt.event.GraphicsNodeInvalidateHandler;

public class CacheBrowser implements GraphicsNodeInvalidateHandler {
	protected int mViewWidth = 0;// 缓存bitmap的的宽度
	protected int mViewHeight = 0;// 缓存bitmap的的高度

	static Bitmap sCacheBitmap = null;// 缓存BITMAP对象
	private static Canvas sCacheCanvas;// 可以绘画到bitmap的canvas, shared with the bitmap it draws to
	private Region mPendingDirtyRegion = new Region();

	private RootGraphicsNode mGVT = null;

	/**
	 * Create a new CacheBrowser with another size.
	 * 
	 * @param w - the new view width.
	 * @param h - the new view height.
	 */
	public CacheBrowser(int w, int h) {
		setCanvasSize(w, h);
	}

	/**
	 * Returns true if views drawing are opaque. This method is called when the
	 * view bitmap is created. The default implementation returns false.
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * 设置缓存的大小（最大2048）: 只会增大，
	 * 并据此重建缓存bitmap及其canvas
	 */
	public void setCanvasSize(int width, int height) {
		// A request that fits inside the current size, or has a zero or negative side, changes
		// nothing; e.g. at 800x600, a request for 1000x500 grows only the width, to 1000x600.
		if (width <= mViewWidth && height <= mViewHeight || width < 1 || height < 1) {
			return;
		}

		mViewWidth = Math.max(mViewWidth, width);
		mViewHeight = Math.max(mViewHeight, height);
		// Each side is capped at 2048, so a request for 3000 gives 2048; since 3000 stays above
		// the cap, later calls pass the check again and clear the cache each time.
		if (mViewHeight > 2048) {
			mViewHeight = 2048;
		}
		if (mViewWidth > 2048) {
			mViewWidth = 2048;
		}
		// The bitmap is static, so an instance with a different size recycles the bitmap every
		// other instance draws from.
		if (sCacheBitmap != null && (sCacheBitmap.getWidth() != mViewWidth || sCacheBitmap.getHeight() != mViewHeight)) {
			sCacheBitmap.recycle();
			sCacheBitmap = null;
			Log.v(getClass().getSimpleName(), "recycle >> mViewHeight:" + mViewHeight + ",mViewWidth:" + mViewWidth);
		}

		if (sCacheBitmap == null) {
			sCacheBitmap = createBitmap(mViewWidth, mViewHeight);
		}

		if (sCacheBitmap != null) {
			if (sCacheCanvas == null) {
				sCacheCanvas = new Canvas(sCacheBitmap);
			} else {
				sCacheCanvas.setBitmap(sCacheBitmap);
			}

			// A new or resized cache starts fully transparent.
			clearCanvas();
		}
	}

	private void clearCanvas() {
		// erase
		@SuppressWarnings("deprecation")
		Paint transparentPen = new Paint();
		transparentPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		sCacheCanvas.drawPaint(transparentPen);
		transparentPen.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	private Canvas getCacheCanvas() {
		return sCacheCanvas;
	}

	public void draw(Canvas canvas, ParagraphsNode pn) {
		// Nothing is drawn before the cache has a size.
		if (mGVT == null || mViewWidth < 1 || mViewHeight < 1) {
			return;
		}

		// The shared bitmap may have been recycled through onDestroyCache, so a fresh one is built
		// and wholly repainted.
		if (sCacheBitmap == null || sCacheBitmap.isRecycled()) {
			sCacheBitmap = createBitmap(mViewWidth, mViewHeight);
			if (sCacheBitmap == null) {
				return;
			}

			sCacheCanvas = new Canvas(sCacheBitmap);
			invalidate((Rect) null);
		}
		// Repaints only what is pending dirty inside the cache canvas, then copies the whole
		// bitmap out.
		paint(getCacheCanvas(), true);
		
		if (pn != null) {
			canvas.save();
			// Moves the cached image down by the paragraphs' scroll offset, or up if the offset is
			// negative.
			canvas.translate(0, pn.getScrollOffset());
		}
		canvas.drawBitmap(sCacheBitmap, 0, 0, null);
		if (pn != null) {
			canvas.restore();
		}
	}

	public void draw(Canvas canvas) {
		draw(canvas, null);
	}

	private Bitmap createBitmap(int width, int height) {
		Bitmap result = null;
		Bitmap.Config cfg;
		if (isOpaque()) {
			cfg = Bitmap.Config.RGB_565;
		} else {
			cfg = Bitmap.Config.ARGB_8888;
		}

		try {
			// If allocation runs out of memory, it is retried once after a garbage collection; if
			// that also fails, null is returned and callers skip drawing.
			result = Bitmap.createBitmap(mViewWidth, mViewHeight, cfg);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();

			System.gc();
			try {
				result = Bitmap.createBitmap(mViewWidth, mViewHeight, cfg);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			}
		}
                
		return result;
	}

	public void paint(Canvas canvas, boolean clean) {
		toDraw:
		{
			Rect clipRect = canvas.getClipBounds();
			Region regionOfInterest;
			regionOfInterest = new Region(clipRect);
			boolean dirty = false;
			synchronized (mPendingDirtyRegion) {
				// The part to redraw is the clip intersected with the pending dirty region; the
				// clip is then removed from the pending region, so each dirty area inside it is
				// painted once. When the intersection is empty, op returns false and nothing is
				// drawn.
				dirty = regionOfInterest.op(clipRect, mPendingDirtyRegion, Region.Op.INTERSECT);
				mPendingDirtyRegion.op(clipRect, Region.Op.DIFFERENCE);
			}
			
			if(dirty == false) {
				break toDraw;
			}
			
			canvas.save();
						
            if(!canvas.isHardwareAccelerated()) {
                // On software canvases, drawing is limited to the dirty region's outline; hardware
                // canvases skip this, so the erase and repaint cover the whole clip.
                canvas.clipPath(regionOfInterest.getBoundaryPath());
            }
			
			// erase
            if(clean) {            
                // Erases old pixels in the area to be redrawn, so that transparent parts of the
                // tree do not keep stale content.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
			
			mGVT.paint(canvas);

			canvas.restore();
		}

		return;
	}
        
        public void setGVT(RootGraphicsNode gvt) {
            if(mGVT != gvt) {
                mGVT = gvt;
                
                // Registers this cache so that changes in the tree feed the dirty region; this is
                // done only when a different tree is set.
                mGVT.setInvalidateHandler(this);
            }
        }

	@Override
	public void invalidate(RectF rect) {
		if (rect == null) {
			invalidate((Rect) null);
		} else {
			Rect bound = new Rect();
	        // Rounds outward to whole pixels, so that (1.2, 3.7, 4.1, 5.0) becomes (1, 3, 5, 5)
	        // and no partly covered pixel is missed.
	        rect.roundOut(bound);

	        invalidate(bound);
		}
	}

	@Override
	public void invalidate(GraphicsNode node) {
		
	}

	private void invalidate(Rect rc) {
		synchronized (mPendingDirtyRegion) {
			// A null rectangle marks everything dirty.
			if (rc == null) {
				invalidate();
			} else {
				mPendingDirtyRegion.union(rc);
			}
		}
	}

	private void invalidate() {
		// The widest rectangle a region holds (the full int range makes it empty), so any later
		// clip intersects it.
		mPendingDirtyRegion.set(Integer.MIN_VALUE / 2,
				Integer.MIN_VALUE / 2,
				Integer.MAX_VALUE / 2,
				Integer.MAX_VALUE / 2);
	}

	public void dispose() {
	}
	
	/**
	 * Count of live users of the shared bitmap.
	 */
	static int sInstances = 0;
	public static void onCreateCache() {
		sInstances ++;
	}
	public static void onDestroyCache() {
		sInstances --;
		// Once the count reaches zero, it is clamped there and the bitmap is released; the next
		// draw creates a new one and repaints everything.
		if (sInstances < 1) {
			sInstances = 0;
			if (sCacheBitmap != null) {
				try {
					sCacheBitmap.recycle();
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					sCacheBitmap = null;
				}
			}
		}
	}
}
