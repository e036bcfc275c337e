/*
 * Displays planar YUV video frames in a GLSurfaceView. Each frame's Y, U and V planes are uploaded
 * into three luminance textures, and a fragment shader converts them to RGB on a quad letterboxed
 * to the frame's aspect ratio. Callers fill pendingFrames, and the render-thread callbacks create
 * the program and textures, size the viewport, then draw the first queued frame and record it in
 * usedFrames. Touches go through a GestureDetector whose handler forwards taps and flings, with
 * the view's index, to a GestureCallback, and each forwarded fling restarts a 1.5 second timeout.
 * onSurfaceCreated must run before onDrawFrame, since it sets the locations, buffers and textures
 * that drawing uses.
 */
package net.renvonia.common.play.viewGl;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.renvonia.common.play.LivePlayer;

public class VideoViewGL11 extends GLSurfaceView implements GLSurfaceView.Renderer {

    /**
     * Linked program handle, or 0 when compiling or linking failed in onSurfaceCreated; the
     * location fields below are only set when it is nonzero.
     */
    public int program;
    public int positionLocation;
    public int textureCoordLocation;
    public int samplerYLocation;
    public int samplerULocation;
    public int samplerVLocation;
    /**
     * Pending timeout timer; scheduleTimeout cancels and replaces it, so only the most recently
     * scheduled timeout can still fire.
     */
    public Timer timer = null;
    /**
     * Passed as the index argument of every callback this view makes.
     */
    public Integer index = 0;
    public Boolean drawFocus = false;

    public boolean isFocus;

    /**
     * Two triangles, corners 0-1-2 and 2-3-0, that together cover the quad in vertices.
     */
    public final short [] indices = {0, 1, 2, 2, 3, 0};
    /**
     * Corners 0 to 3 of the quad (top left, bottom left, bottom right, top right) and the points
     * of the frame they show.
     */
    public final float[] vertices = {-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f};
    /**
     * Texture point (0,0) is the first byte of each uploaded plane, so pairing it with the top
     * left corner shows the frame's first row at the top.
     */
    public final float[] textureCoords = {0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f};
    /**
     * Direct native-order copies of the arrays above, built in onSurfaceCreated because GL reads
     * vertex data from native memory.
     */
    public java.nio.FloatBuffer vertexBuffer;
    public java.nio.FloatBuffer textureBuffer;
    public java.nio.ShortBuffer indexBuffer;

    public int[] yTexture = new int[1];
    public int[] uTexture = new int[1];
    public int[] vTexture = new int[1];
    /**
     * Letterboxed viewport from computeViewport; -1 until the surface has been sized.
     */
    public int viewWidth = -1;
    public int viewHeight = -1;
    public int viewX = -1;
    public int viewY = -1;

    /**
     * onDrawFrame reads only element 0, and only once at least two frames are queued; it does not
     * remove anything from this list.
     */
    public List<byte[]> pendingFrames = java.util.Collections.synchronizedList(new LinkedList<byte[]>());

    /**
     * The frame drawn by each onDrawFrame pass is appended here, once per pass.
     */
    public List<byte[]> usedFrames = java.util.Collections.synchronizedList(new LinkedList<byte[]>());

    /**
     * Direct staging buffer the planes are uploaded from; reallocated only when a frame is larger
     * than its capacity, otherwise reused.
     */
    public java.nio.ByteBuffer frameBuffer;

    /**
     * Size of the queued I420 frames: the Y plane, then the U and V planes at half width and
     * height.
     */
    public int frameWidth = 352;
    public int frameHeight = 288;

    public GestureCallback videoListener;
    public GestureDetector gestureDetector;

    /**
     * Passes each corner through unchanged and hands its texture point to the fragment shader.
     */
    private static final String vertexShaderCode =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = aPosition;\n" +
                    "  vTextureCoord = aTextureCoord;\n" +
                    "}\n";
    /**
     * Samples all three planes at the same point, offsets and scales luma, centers both chroma
     * values on zero by subtracting 0.5, then multiplies by the fixed matrix to get RGB. The
     * half-size U and V textures share the same 0..1 coordinates, so each chroma sample covers a
     * 2x2 block of luma.
     */
    private static final String fragmentShaderCode =
            "precision mediump float;" +
                    "varying vec2 vTextureCoord;" +
                    "uniform sampler2D SamplerY; " +
                    "uniform sampler2D SamplerU;" +
                    "uniform sampler2D SamplerV;" +
                    "const mat3 yuv2rgb = mat3(" +
                    "1, 0, 1.2802," +
                    "1, -0.214821, -0.380589," +
                    "1, 2.127982, 0" +
                    ");" +
                    "void main() {" +
                    "        vec3 yuv = vec3(1.1643 * (texture2D(SamplerY, vTextureCoord).r - 0.0625), " +
                    "                   texture2D(SamplerU, vTextureCoord).r - 0.5, " +
                    "                   texture2D(SamplerV, vTextureCoord).r - 0.5);" +
                    "    vec3 rgb = yuv * yuv2rgb;" +
                    "        gl_FragColor = vec4(rgb, 1.0);" +
                    "} ";
    /**
     * Touch handling works from construction, while all GL state waits for onSurfaceCreated.
     */
    public VideoViewGL11(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    /**
     * Runs on the Timer's own background thread, not the UI thread, so onTimeout is called there
     * too.
     */
    public class TimeoutTask extends TimerTask {
        public void run() {
            if (videoListener != null) {
                VideoViewGL11.this.videoListener.onTimeout(VideoViewGL11.this, getIndex());
            }
        }
    }

    /** A GestureListener - handles events from the GestureDetector */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (videoListener != null) {
                VideoViewGL11.this.videoListener.onDown(VideoViewGL11.this, getIndex());
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Horizontal and vertical movement are tested separately against 100 pixels, so one
            // diagonal fling can fire two callbacks and restart the timer twice. Example: start x
            // 400, end x 250 gives 150 > 100, calling onSwipeRight.
            if ((e1.getX() - e2.getX()) > 100) {
                if (videoListener != null) {
                    VideoViewGL11.this.videoListener.onSwipeRight(VideoViewGL11.this, getIndex());
                    // The timeout is only restarted when a listener exists, and it fires 1500 ms
                    // after the last such fling.
                    scheduleTimeout(VideoViewGL11.this);
                }
            } else if ((e1.getX() - e2.getX()) < -100) {
                if (videoListener != null) {
                    VideoViewGL11.this.videoListener.onSwipeLeft(VideoViewGL11.this, getIndex());
                    scheduleTimeout(VideoViewGL11.this);
                }
            }
            // Screen y grows downward. Example: start y 600, end y 450 gives 150 > 100, calling
            // onSwipeDown.
            if ((e1.getY() - e2.getY()) > 100) {
                if (videoListener != null) {
                    VideoViewGL11.this.videoListener.onSwipeDown(VideoViewGL11.this, getIndex());
                    scheduleTimeout(VideoViewGL11.this);
                }
            } else if ((e1.getY() - e2.getY()) < -100) {
                if (videoListener != null) {
                    VideoViewGL11.this.videoListener.onSwipeUp(VideoViewGL11.this, getIndex());
                    scheduleTimeout(VideoViewGL11.this);
                }
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            if (videoListener != null) {
                VideoViewGL11.this.videoListener.onSwipeUp(VideoViewGL11.this, getIndex());
            }
            return false;
        }

        @Override
        public boolean onDoubleTap (MotionEvent ev) {
            if (videoListener != null) {
                VideoViewGL11.this.videoListener.onDoubleTap(VideoViewGL11.this, getIndex());
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent ev) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's return value is ignored. Returning true for every event keeps the rest of
        // each gesture coming to this view.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * Every method receives the view and its index.
     */
    public interface GestureCallback {
        void onSwipeRight(VideoViewGL11 videoView, int index);
        void onSwipeLeft(VideoViewGL11 videoView, int index);
        void onSwipeUp(VideoViewGL11 videoView, int index);
        void onSwipeDown(VideoViewGL11 videoView, int index);
        void onDoubleTap(VideoViewGL11 videoView, int index);
        void onTimeout(VideoViewGL11 videoView, int index);
        void onDown(VideoViewGL11 videoView, int index);
    }

    /**
     * The listener must also implement GestureCallback, or the cast throws ClassCastException;
     * null passes through and turns off all callbacks.
     */
    public void setVideoListener(LivePlayer listener) {
        videoListener = (GestureCallback) listener;
    }

    /**
     * Cancelling the old Timer ends its thread and drops its pending task, so a fling within 1500
     * ms pushes the timeout back instead of adding a second one. Each call starts a new Timer
     * thread.
     */
    public static void scheduleTimeout(VideoViewGL11 videoView) {
        if (videoView.timer != null) {
            videoView.timer.cancel();
            videoView.timer.purge();
            videoView.timer = null;
        }
        videoView.timer = new Timer();
        videoView.timer.schedule(videoView.new TimeoutTask(), 1500);
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // 开启混合
        GLES20.glEnable(GL10.GL_BLEND);
        // 禁用深度测试
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GL10.GL_STENCIL_TEST);
        GLES20.glDisable(GL10.GL_DITHER);


        // Only logged; nothing below depends on which extensions exist.
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        Log.d("VideoViewGL", "OpenGL extensions=" + extensions);

        // Create the shaders; the fragment shader is only built once the vertex shader compiled
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = GLES20.GL_FALSE;
        if (vertexShader != GLES20.GL_FALSE) {
            fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        }

        program = GLES20.GL_FALSE;

        if (vertexShader != GLES20.GL_FALSE && fragmentShader != GLES20.GL_FALSE) {
            program = GLES20.glCreateProgram();

            if (program != GLES20.GL_FALSE) {
                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader");
                GLES20.glAttachShader(program, fragmentShader);
                checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS,
                        linkStatus, 0);
                // A failed link deletes the program and resets it to 0, so the check below returns
                // before any location, buffer or texture is set up.
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("VideoViewGL", "Could not link program: ");
                    Log.e("VideoViewGL", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = GLES20.GL_FALSE;
                }
            }
        }
        if (program == GLES20.GL_FALSE) {
            return;
        }
        // A location of -1 means the linked program has no such active variable, and that case
        // throws rather than continuing.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        checkGlError("glGetAttribLocation aPosition");
        if (positionLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        textureCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (textureCoordLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }

        samplerYLocation = GLES20.glGetUniformLocation(program, "SamplerY");
        if (samplerYLocation == -1) {
            throw new RuntimeException("Could not get uniform location for SamplerY");
        }
        samplerULocation = GLES20.glGetUniformLocation(program, "SamplerU");
        if (samplerULocation == -1) {
            throw new RuntimeException("Could not get uniform location for SamplerU");
        }
        samplerVLocation = GLES20.glGetUniformLocation(program, "SamplerV");
        if (samplerVLocation == -1) {
            throw new RuntimeException("Could not get uniform location for SamplerV");
        }

        // put leaves each buffer's position at its end, which is why onDrawFrame resets them with
        // position(0). Sizes use 4 bytes per float and 2 per short.
        vertexBuffer = java.nio.ByteBuffer.allocateDirect(vertices.length * 4).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        textureBuffer = java.nio.ByteBuffer.allocateDirect(textureCoords.length * 4).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer().put(textureCoords);
        indexBuffer = java.nio.ByteBuffer.allocateDirect(indices.length * 2).order(java.nio.ByteOrder.nativeOrder()).asShortBuffer().put(indices);
        // Only names are created here; texture storage is allocated by glTexImage2D on each drawn
        // frame.
        GLES20.glGenTextures(1, yTexture, 0);
        GLES20.glGenTextures(1, uTexture, 0);
        GLES20.glGenTextures(1, vTexture, 0);
        for (int texture : new int[] {yTexture[0], uTexture[0], vTexture[0]}) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps and edge clamping keep the textures complete in
            // OpenGL ES 2.0 even at non-power-of-two sizes such as 352x288.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Adjust the viewport based on geometry changes,
        // such as screen rotation
        GLES20.glViewport(0, 0, width, height);
        // The full-surface viewport set above is replaced at each draw by the letterboxed one
        // computed here.
        computeViewport(width, height);
    }

    /**
     * Fits the frame's aspect ratio inside the surface and centers it. Example: a 352x288 frame
     * (ratio about 1.2222) on a 1080x1920 surface gives 1080/1.2222 = 883, not above 1920. Width
     * stays 1080 and height becomes 883, so viewX is 0 and viewY is (1920-883)>>1 = 518.
     */
    public final void computeViewport(int surfaceWidth, int surfaceHeight)
    {
        float ratio = (float) frameWidth / frameHeight;

        if ((int) (surfaceWidth / ratio) > surfaceHeight)
            viewWidth = (int) (surfaceHeight * ratio);
        else
            viewWidth = surfaceWidth;
        if ((int) (viewWidth / ratio) > surfaceHeight)
            viewHeight = surfaceHeight;
        else
            viewHeight = (int) (viewWidth / ratio);

        // Shifting right by one halves the spare space, so an odd leftover pixel goes to the right
        // or top margin.
        viewX = (surfaceWidth - viewWidth) >> 1;
        viewY = (surfaceHeight - viewHeight) >> 1;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(this.videoListener != null) {
            getWidth();
            getHeight();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // GL viewport y counts from the bottom, so viewY is the bottom margin. The clear runs
        // before the frame check, so the view stays cleared until two frames are queued.
        GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(program);
        checkGlError("glUseProgram");
        if(pendingFrames.size() < 2){
            return;
        }

        // Example: a 352x288 I420 frame is 152064 bytes; the buffer is reallocated only if the
        // first frame is longer than the current capacity.
        if(frameBuffer == null || frameBuffer.capacity() < pendingFrames.get(0).length) {
            frameBuffer = java.nio.ByteBuffer.allocateDirect(pendingFrames.get(0).length);
        }

        byte[] frame = pendingFrames.get(0);
        // rewind then put copies the frame from offset 0; the later position calls select where
        // each plane starts.
        frameBuffer.rewind();
        frameBuffer.put(frame);

        if(frameBuffer != null) {
            // Holds this view's monitor while uploading, so code synchronizing on the view waits
            // until all three planes are in their textures.
            synchronized (this) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture[0]);
                // Y plane from offset 0 at full size, on texture unit 0 to match SamplerY.
                GLES20.glTexImage2D (
                        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                        frameWidth, frameHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                        frameBuffer.position( 0 ));
                GLES20.glUniform1i(samplerYLocation, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexture[0]);
                // U plane starts after Y: 352*288 = 101376, read at half size 176x144.
                GLES20.glTexImage2D (
                        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                        frameWidth / 2, frameHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                        frameBuffer.position( frameWidth * frameHeight ));
                GLES20.glUniform1i(samplerULocation, 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexture[0]);
                // V plane starts a quarter of the Y size after U: 101376*5/4 = 126720, also
                // 176x144.
                GLES20.glTexImage2D (
                        GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                        frameWidth / 2, frameHeight / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                        frameBuffer.position( frameWidth * frameHeight * 5 / 4 ));
                GLES20.glUniform1i(samplerVLocation, 2);
            }
        }
        // Two tightly packed floats per corner (stride 0); positions are rewound because put left
        // each buffer at its end.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer.position(0));
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer.position(0));
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer.position(0));

        usedFrames.add(frame);
    }

    /**
     * Returns the shader name, or 0 when creation or compilation failed; on a compile failure the
     * info log is written and the shader deleted first.
     */
    public final int loadShader(int type, String shaderCode){
        int shader = GLES20.glCreateShader(type);
        if (shader != GLES20.GL_FALSE) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == GLES20.GL_FALSE) {
                Log.e("VideoViewGL", "Could not compile shader " + type + ":");
                Log.e("VideoViewGL", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = GLES20.GL_FALSE;
            }
        }
        return shader;
    }

    /**
     * glGetError returns 0 when no error is pending; the first pending error is logged and thrown,
     * so the loop body runs at most once.
     */
    public final void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_FALSE) {
            Log.e("VideoViewGL", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Boxed value, unboxed when passed as a callback's int index.
     */
    public Integer getIndex() {
        return index;
    }

    public Boolean getDrawFocus() {
        return drawFocus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    /**
     * drawFocus and isFocus are only stored and read in this class; nothing here draws from them.
     */
    public void setDrawFocus(Boolean drawFocus) {
        this.drawFocus = drawFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
