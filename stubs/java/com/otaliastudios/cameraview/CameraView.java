/*
 * Stand-in for CameraView 1.x (com.otaliastudios.cameraview; not served on Maven Central): the camera
 * is a device, so this is a plain black view. A capture writes a placeholder recording (an MP4
 * "ftyp" header and 4 KB of empty frames) at the given path when it stops (stopCapturingVideo, stop, or the duration elapsing)
 * and reports that file through onVideoTaken on the main thread.
 * XML attributes (res/values/attrs.xml): app:cameraSessionType="picture|video" (video capture needs
 * "video", as in 1.x), app:cameraFacing="back|front".
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private static final int SESSION_TYPE_VIDEO = 1;
    private static final byte[] PLACEHOLDER = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int sessionType;
    private boolean front;
    private boolean started;
    private File videoFile;
    private final Runnable durationElapsed = new Runnable() {
        @Override
        public void run() {
            stopCapturingVideo();
        }
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionType = intAttr(context, attrs, "cameraSessionType", 0);
        front = intAttr(context, attrs, "cameraFacing", 0) == 1;
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Only a flag is set; the real CameraView opens the camera and starts its preview here.
     */
    public void start() {
        started = true;
        Log.d("CameraView", "start, facing " + (front ? "front" : "back"));
    }

    public void stop() {
        stopCapturingVideo();
        started = false;
        Log.d("CameraView", "stop");
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Only the flag and the log change; the real CameraView also reopens the camera on the other
     * side.
     */
    public void toggleFacing() {
        front = !front;
        Log.d("CameraView", "facing " + (front ? "front" : "back"));
    }

    public void startCapturingVideo(File file, long durationMillis) {
        if (sessionType != SESSION_TYPE_VIDEO) {
            throw new IllegalStateException("Can't record video while session type is picture");
        }
        if (videoFile != null) {
            return;
        }
        videoFile = file;
        Log.d("CameraView", "capturing video to " + file + (started ? "" : " (camera not started)"));
        if (durationMillis > 0) {
            mainHandler.postDelayed(durationElapsed, durationMillis);
        }
    }

    public void stopCapturingVideo() {
        final File file = videoFile;
        if (file == null) {
            return;
        }
        videoFile = null;
        mainHandler.removeCallbacks(durationElapsed);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(PLACEHOLDER);
            out.write(new byte[4096]);
        } catch (IOException e) {
            Log.e("CameraView", "could not write " + file + ": " + e);
            return;
        }
        final List<CameraListener> targets = new ArrayList<>(listeners);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : targets) {
                    listener.onVideoTaken(file);
                }
            }
        });
    }

    private static int intAttr(Context context, AttributeSet attrs, String name, int defValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return defValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getInt(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
