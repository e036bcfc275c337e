package x1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.nio.ByteBuffer;

import net.renvonia.common.play.VideoView;

/**
 * Frame buffer of a player and its drawer. The native call fills the buffer with an RGB565
 * picture (format 3, two bytes per pixel); draw turns it into a bitmap and scales it onto the
 * view's canvas.
 */
public class FrameRenderer {
    // view to redraw, may be null
    public VideoView view = null;
    // picture size
    public int width = 0;
    public int height = 0;
    // RGB565 pixels, width * height * 2 bytes
    public byte[] frameBuffer = new byte[0];
    public Bitmap bitmap = null;
    // the buffer holds a picture
    public boolean ready = false;
    // the bitmap must be copied again from the buffer
    public boolean dirty = false;

    /**
     * Attach the view that shows the picture (null detaches).
     */
    public synchronized void bind(VideoView videoView) {
        view = videoView;
    }

    /**
     * @return capacity of the frame buffer in bytes.
     */
    public synchronized int getFrameSize() {
        return frameBuffer.length;
    }

    public synchronized byte[] getFrameBuffer() {
        return frameBuffer;
    }

    /**
     * Re-allocate the buffer for a picture of w x h; the old picture is gone.
     */
    public synchronized void setFrameSize(int w, int h) {
        width = w;
        height = h;
        frameBuffer = new byte[w * h * 2];
        bitmap = null;
        ready = false;
    }

    public synchronized void setReady(boolean isReady) {
        ready = isReady;
    }

    /**
     * The buffer changed (or the state around it): the picture is taken from the buffer again on
     * the next draw. The picture itself is kept.
     */
    public void reset() {
        VideoView v;
        synchronized (this) {
            dirty = true;
            v = view;
        }
        if (v != null) {
            v.postInvalidate();
        }
    }

    /**
     * Drop the picture and the view; bind attaches a view again.
     */
    public synchronized void release() {
        ready = false;
        bitmap = null;
        view = null;
    }

    /**
     * Draw the picture scaled to canvasWidth x canvasHeight; nothing while no picture is ready.
     */
    public synchronized void draw(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint) {
        if (!ready || width <= 0 || height <= 0) {
            return;
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            dirty = true;
        }
        if (dirty) {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frameBuffer, 0, width * height * 2));
            dirty = false;
        }
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvasWidth, canvasHeight), paint);
    }
}
