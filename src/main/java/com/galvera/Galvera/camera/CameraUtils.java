/*
 * Static helpers for the legacy android.hardware.Camera API: choosing a preview or video size from
 * the sizes a camera reports, and opening the first front-facing camera that can be opened.
 */
package com.galvera.Galvera.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;

import java.util.List;

public final class CameraUtils {
    // Prefers 640x480; otherwise takes the last size wider than 320 and narrower than 720.
    public static Camera.Size pickPreviewSize(Camera camera, boolean previewOrVideo) {
        Camera.Size result = null;
        if (camera != null) {
            List<Camera.Size> sizes;
            if (previewOrVideo) {
                sizes = camera.getParameters().getSupportedPreviewSizes();
            } else {
                sizes = camera.getParameters().getSupportedVideoSizes();
                // The platform returns null here when video shares the preview output, so the
                // preview sizes are used instead.
                if (sizes == null) {
                    sizes = camera.getParameters().getSupportedPreviewSizes();
                }
            }
            for (Camera.Size s : sizes) {
                if (s.width == 640 && s.height == 480) {
                    return s;
                }
                if (s.width > 320 && s.width < 720) {
                    result = s;
                }
            }
        }
        // Null when camera is null or no size is in range; e.g. sizes 800x600, 480x320, 352x288
        // give 352x288, the last one in range.
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Camera openFrontCamera(Camera.CameraInfo info) {
        Camera camera = null;
        try {
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                // info is filled in place for each index, so after a successful open it describes
                // the camera that is returned.
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        // A front camera that throws on open is skipped and the search goes on;
                        // the result is null if none opened.
                        camera = Camera.open(i);
                        break;
                    } catch (RuntimeException e) {
                    }
                }
            }
        } catch (Exception e) {
        }
        return camera;
    }
}
