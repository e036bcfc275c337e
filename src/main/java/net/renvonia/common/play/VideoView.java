package net.renvonia.common.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Video tile of one channel. While attached it asks its listener for a new frame every
 * REFRESH_INTERVAL ms (refreshFrame) and redraws through it (drawOverlay); touches become the
 * listener's gesture callbacks.
 */
public class VideoView extends View {
    /**
     * Player behind the tile.
     */
    public interface VideoListener {
        /** Touch on the tile: focus it. */
        void onViewOpened(VideoView view, int index);

        /** Swipe to the left: next page/channel. */
        void onTouchDown(VideoView view, int index);

        /** Double tap: toggle full screen. */
        void onTouchMove(VideoView view, int index);

        /** Swipe to the right: previous page/channel. */
        void onTouchUp(VideoView view, int index);

        /** Swipe up. */
        void onLeftPressed(VideoView view, int index);

        /** Swipe down. */
        void onRightPressed(VideoView view, int index);

        /** GESTURE_TIMEOUT ms after the last swipe. */
        void onZoomPressed(VideoView view, int index);

        /** Draw the picture and its text on the tile. */
        void drawOverlay(Canvas canvas, int canvasWidth, int canvasHeight, Paint paint);

        /** Fetch the latest frame. */
        void refreshFrame();
    }

    public static final long REFRESH_INTERVAL = 40;
    public static final long GESTURE_TIMEOUT = 1500;
    // travel in px a fling needs to count as a swipe
    public static final int SWIPE_DISTANCE = 100;

    public int index = 0;
    public boolean drawFocus = false;
    public boolean isFocus = false;
    public VideoListener videoListener = null;
    public Paint paint = new Paint();
    public GestureDetector gestureDetector;
    public RefreshTask refreshTask = new RefreshTask();
    public TimeoutTask timeoutTask = new TimeoutTask();

    public VideoView(Context context, int index) {
        super(context);
        this.index = index;
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    public int getIndex() {
        return index;
    }

    public void setDrawFocus(boolean drawFocus) {
        this.drawFocus = drawFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Periodic refresh, on the UI thread while the view is attached.
     */
    public final class RefreshTask implements Runnable {
        @Override
        public void run() {
            VideoListener listener = videoListener;
            if (listener != null) {
                listener.refreshFrame();
            }
            invalidate();
            postDelayed(this, REFRESH_INTERVAL);
        }
    }

    public final class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (videoListener != null) {
                videoListener.onZoomPressed(VideoView.this, index);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refreshTask);
        removeCallbacks(timeoutTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.BLACK);
        if (videoListener != null) {
            videoListener.drawOverlay(canvas, w, h, paint);
        }
        if (drawFocus && isFocus) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.GREEN);
            canvas.drawRect(1, 1, w - 1, h - 1, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * A swipe is reported at once; GESTURE_TIMEOUT ms after the last one the listener hears
     * onZoomPressed.
     */
    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (videoListener != null) {
                videoListener.onViewOpened(VideoView.this, index);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoListener != null) {
                videoListener.onTouchMove(VideoView.this, index);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || videoListener == null) {
                return false;
            }
            float dx = e1.getX() - e2.getX();
            float dy = e1.getY() - e2.getY();
            boolean swiped = true;
            if (Math.abs(dx) >= Math.abs(dy) && dx > SWIPE_DISTANCE) {
                videoListener.onTouchDown(VideoView.this, index);
            } else if (Math.abs(dx) >= Math.abs(dy) && dx < -SWIPE_DISTANCE) {
                videoListener.onTouchUp(VideoView.this, index);
            } else if (dy > SWIPE_DISTANCE) {
                videoListener.onLeftPressed(VideoView.this, index);
            } else if (dy < -SWIPE_DISTANCE) {
                videoListener.onRightPressed(VideoView.this, index);
            } else {
                swiped = false;
            }
            if (swiped) {
                removeCallbacks(timeoutTask);
                postDelayed(timeoutTask, GESTURE_TIMEOUT);
            }
            return swiped;
        }
    }
}
