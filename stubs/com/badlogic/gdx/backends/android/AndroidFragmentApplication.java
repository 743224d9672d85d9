// Stand-in for libGDX's com.badlogic.gdx.backends.android.AndroidFragmentApplication (gdx-backend-android 1.9.x),
// as an AndroidX Fragment (the real 1.9.x one extends the support-v4
// Fragment). There is no OpenGL: initializeForView returns a plain View that drives the ApplicationListener's life
// cycle on the main thread (create and resize when the view gets its size, pause/resume/dispose with the
// fragment) and renders one frame on demand: after create/resize/resume and after each postRunnable. Nothing is
// drawn. Gdx.app/graphics/gl/input/files point at this fragment while its view exists.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;

import java.util.ArrayList;
import java.util.List;

public class AndroidFragmentApplication extends Fragment implements Application {

    /**
     * AndroidFragmentApplication.Callbacks: the activity hosting the fragment implements it; the fragment calls it
     * when the application asks to exit. The code's only implementer (MainActivity) names the method exitApp.
     */
    public interface b {
        void exitApp();
    }

    public static final int LOG_NONE = 0;
    public static final int LOG_DEBUG = 3;
    public static final int LOG_INFO = 2;
    public static final int LOG_ERROR = 1;

    private static final String TAG = "AndroidFragmentApp";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> runnables = new ArrayList<>();
    private ApplicationListener listener;
    private GdxView view;
    private int logLevel = LOG_INFO;
    private boolean created;
    private boolean paused = true;
    private boolean frameScheduled;
    private long lastFrameTime = -1;
    private float deltaTime;
    private InputProcessor inputProcessor;
    /** The colour of the last glClearColor call (r, g, b, a). */
    private final float[] clearColor = new float[4];

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            frameScheduled = false;
            renderFrame();
        }
    };

    /** Makes the view for the listener; the listener is created once the view has a size. */
    public View initializeForView(ApplicationListener listener, com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        Context context = getActivity() != null ? getActivity() : getContext();
        if (context == null) {
            throw new IllegalStateException("initializeForView needs the fragment to be attached");
        }
        this.listener = listener;
        this.created = false;
        this.view = new GdxView(context);
        makeCurrent();
        return view;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
        requestRendering();
    }

    /** Asks for one frame on the main thread (the stand-in renders on demand, not continuously). */
    public void requestRendering() {
        if (!frameScheduled && view != null) {
            frameScheduled = true;
            handler.post(frame);
        }
    }

    /** Application.exit(): tells the hosting activity (Callbacks) to exit. */
    public void exit() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof b) {
                    ((b) getActivity()).exitApp();
                }
            }
        });
    }

    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) {
            Log.i(tag, message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        makeCurrent();
        if (created && paused && listener != null) {
            listener.resume();
        }
        paused = false;
        lastFrameTime = -1;
        requestRendering();
    }

    @Override
    public void onPause() {
        if (created && !paused && listener != null) {
            listener.pause();
        }
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(frame);
        if (created && listener != null) {
            makeCurrent();
            listener.dispose();
            // run what dispose() posted, as the render thread would before it stops
            runQueued();
        }
        created = false;
        if (Gdx.app == this) {
            Gdx.app = null;
            Gdx.graphics = null;
            Gdx.gl = null;
            Gdx.input = null;
            Gdx.files = null;
        }
        super.onDestroy();
    }

    private void makeCurrent() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.gl = gl;
        Gdx.input = input;
        Gdx.files = files;
    }

    private void runQueued() {
        Runnable[] queued;
        synchronized (runnables) {
            queued = runnables.toArray(new Runnable[0]);
            runnables.clear();
        }
        for (Runnable r : queued) {
            r.run();
        }
    }

    private void renderFrame() {
        if (!created || listener == null) {
            return;
        }
        makeCurrent();
        long now = SystemClock.uptimeMillis();
        deltaTime = lastFrameTime < 0 ? 0f : Math.min(0.1f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        runQueued();
        listener.render();
    }

    private final Graphics graphics = new Graphics() {
        @Override
        public int getWidth() {
            return view != null ? view.getWidth() : 0;
        }

        @Override
        public int getHeight() {
            return view != null ? view.getHeight() : 0;
        }

        @Override
        public float getDeltaTime() {
            return deltaTime;
        }
    };

    private final GL20 gl = new GL20() {
        @Override
        public void glClearColor(float red, float green, float blue, float alpha) {
            clearColor[0] = red;
            clearColor[1] = green;
            clearColor[2] = blue;
            clearColor[3] = alpha;
        }

        @Override
        public void glClear(int mask) {
            // no frame buffer to clear
        }
    };

    private final Input input = new Input() {
        @Override
        public void setInputProcessor(InputProcessor processor) {
            inputProcessor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return inputProcessor;
        }
    };

    private final Files files = new Files() {
        @Override
        public FileHandle internal(String path) {
            Context context = view != null ? view.getContext() : getContext();
            return new FileHandle(path, context != null ? context.getAssets() : null, true);
        }

        @Override
        public FileHandle absolute(String path) {
            return new FileHandle(path, null, false);
        }
    };

    /** The plain view standing for the GL surface: a solid sky colour where the engine would draw its scene. */
    private class GdxView extends View {
        GdxView(Context context) {
            super(context);
            setBackgroundColor(0xFF3A7BC8);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (w <= 0 || h <= 0 || listener == null) {
                return;
            }
            makeCurrent();
            if (!created) {
                created = true;
                listener.create();
            }
            listener.resize(w, h);
            requestRendering();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            InputProcessor processor = inputProcessor;
            if (processor == null) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            int pointer = event.getPointerId(event.getActionIndex());
            boolean handled;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    handled = processor.touchDown(x, y, pointer, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handled = processor.touchDragged(x, y, pointer);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    handled = processor.touchUp(x, y, pointer, 0);
                    break;
                default:
                    handled = false;
            }
            requestRendering();
            // like the GL surface, the view takes the gesture so later events arrive
            return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
    }
}
