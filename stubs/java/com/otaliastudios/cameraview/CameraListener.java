/*
 * Stand-in for CameraView 1.x's CameraListener (com.otaliastudios.cameraview; not served on Maven
 * Central): callbacks of CameraView, empty by default.
 */
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onVideoTaken(File video) {
    }
}
