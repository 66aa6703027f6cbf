/*
 * Draws an image file stretched over the whole canvas, or a white canvas-sized bitmap when the
 * path is empty or the file does not exist. Each draw decodes a fresh bitmap through getBitmap,
 * scales it to the canvas when the sizes differ, and recycles it right after drawing, so no
 * decoded pixels are kept between draws. The paint is created on the first draw and reused after
 * that. Nothing is drawn while the region is null.
 */
package com.elnovex.enote.template.layout.node;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elnovex.enote.template.PageAttributes;

import java.io.File;

public class ImageNode extends LayoutNode {
    private static final int WINDOW_WIDTH = 768;
    private static final int WINDOW_HEIGHT = 976;

    private Rect region;
    private String imagePath;

    private Paint paint;

    @Override
    public void draw(Canvas canvas, PageAttributes attrs) {
        if (region == null) {
            return;
        }

        Bitmap bitmap = getBitmap(canvas.getWidth(), canvas.getHeight());

        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and then nothing
        // is drawn.
        if(null == bitmap){
            return;
        }

        if (paint == null) {
            paint = new Paint();
            // Bitmap filtering smooths the image when the scaled branch below resizes it.
            paint.setFilterBitmap(true);
        }
        // 原图与当前画布大小不同时缩放到画布大小
        if (bitmap.getWidth() != canvas.getWidth() || bitmap.getHeight() != canvas.getHeight()) {
            // The image is stretched to the full canvas without keeping its aspect ratio: a
            // 1536x1952 image on a 768x976 canvas is drawn at half size on both axes.
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        // The bitmap is decoded anew on every call, so recycling it here frees its pixels at once,
        // and the next draw decodes the file again.
        bitmap.recycle();
    }

    public Rect getRegion() {
        return region;
    }

    public void setRegion(Rect region) {
        this.region = region;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private Bitmap getBitmap(int destWidth, int destHeight) {
        Bitmap bitmap = null;
        Resources.getSystem();
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            // RGB_565 takes 2 bytes per pixel and has no alpha channel, so any transparency in the
            // source file is lost.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);

            opts.inJustDecodeBounds = false;
            // The bounds-only pass above returns no pixels, so this second decode, with the same
            // options, produces the real bitmap.
            bitmap = BitmapFactory.decodeFile(imagePath, opts);

        } else {
            // The blank bitmap already has the canvas size, so draw takes the unscaled branch for
            // it.
            bitmap = createBlankBitmap(destWidth, destHeight, Bitmap.Config.RGB_565);
        }
        return bitmap;
    }

    private Bitmap createBlankBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // 填充白色背景
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        return bitmap;
    }

}
