/*
 * Robolectric tests for opening the front camera, for choosing a preview size from those a camera
 * offers, and for the face camera helpers for aspect ratio and corner names. Before each test, a
 * back camera is registered as id 0 and a front camera as id 1.
 */
package com.galvera.Galvera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.galvera.Galvera.CameraCorner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private Camera.CameraInfo info;

    @Before
    public void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        info = new Camera.CameraInfo();
    }

    /**
     * Takes sizes as width, height pairs. The list is reset first, so only these pairs are
     * offered, and each call opens the front camera again.
     */
    private Camera cameraWithPreviewSizes(int... sizes) {
        Camera camera = CameraUtils.openFrontCamera(info);
        shadowOf(camera.getParameters()).initSupportedPreviewSizes();
        for (int i = 0; i < sizes.length; i += 2) {
            shadowOf(camera.getParameters()).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        return camera;
    }

    @Test
    public void opensTheFrontCameraAndPicksAPreviewSize() {
        Camera camera = cameraWithPreviewSizes(352, 288, 480, 360, 1280, 720);
        assertNotNull(camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, info.facing);
        // Id 1 shows the camera was chosen by its facing, not taken as the first one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Camera.Size size = CameraUtils.pickPreviewSize(camera, true);
        assertEquals(480, size.width);
        assertEquals(360, size.height);
        // Without video sizes the preview sizes are used.
        assertEquals(480, CameraUtils.pickPreviewSize(camera, false).width);

        // Worked numbers: 1280 / 720 = 1.778 with true, and 720 / 1280 = 0.5625 with false.
        assertEquals(1.778f, FaceCamera.aspectRatio(1280, 720, true), 0.001f);
        assertEquals(0.5625f, FaceCamera.aspectRatio(1280, 720, false), 0.0001f);
        assertEquals(CameraCorner.BOTTOM_LEFT, FaceCamera.parseCorner("BottomLeft"));
        assertEquals(CameraCorner.TOP_RIGHT, FaceCamera.parseCorner("TopRight"));
        // Names are matched with their case, and an unknown name or null falls back to the top
        // left corner.
        assertEquals(CameraCorner.TOP_LEFT, FaceCamera.parseCorner("bottomright"));
        assertEquals(CameraCorner.TOP_LEFT, FaceCamera.parseCorner(null));
    }

    @Test
    public void pickPreviewSizeRules() {
        assertNull(CameraUtils.pickPreviewSize(null, true));
        assertEquals(640, CameraUtils.pickPreviewSize(cameraWithPreviewSizes(800, 600, 640, 480, 480, 360), true).width);
        Camera.Size last = CameraUtils.pickPreviewSize(cameraWithPreviewSizes(400, 300, 704, 576, 1280, 720), true);
        assertEquals(704, last.width);
        // None of 320x240, 720x480 or 176x144 is expected to qualify, so no size is picked.
        assertNull(CameraUtils.pickPreviewSize(cameraWithPreviewSizes(320, 240, 720, 480, 176, 144), true));
    }

    @Test
    public void noFrontCameraGivesNull() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        // A new CameraInfo faces back by default, so only a back camera remains.
        ShadowCamera.addCameraInfo(0, back);
        assertNull(CameraUtils.openFrontCamera(info));
    }
}
