/*
 * A SurfaceView that, once its surface exists, applies the given camera parameters, attaches the
 * preview to the surface and starts it. Its recording flags are static, so all instances share
 * them.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's preview; the static flags tell whether a take is being recorded.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static boolean recording;
    private static boolean successRecording;

    private final Camera camera;
    private final Camera.Parameters parameters;

    public CameraPreview(Context context, Camera camera, Camera.Parameters parameters) {
        super(context);
        this.camera = camera;
        this.parameters = parameters;
        getHolder().addCallback(this);
    }

    public static void setRecording(boolean value) {
        recording = value;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setSuccessRecording(boolean value) {
        successRecording = value;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The parameters are set before startPreview, so the preview begins with them.
        camera.setParameters(parameters);
        try {
            // If the display cannot be attached, the IOException is caught and the preview still
            // starts.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // the preview starts without a display
        }
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
