/*
 * Reads and writes the face camera's screen corner, and forwards SurfaceTexture frame callbacks to
 * the native bridge. The corner is kept in a session's client metadata under "camera_corner":
 * saveCorner writes one of four names, and loadCorner reads it back from the primary session and
 * maps it through parseCorner. aspectRatio is a standalone helper for width and height pairs. An
 * instance holds camera, texture and recorder state, and reports each new frame as a
 * "faceCamTextureReady" event while a texture is attached.
 */
package com.galvera.Galvera.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;

import com.galvera.Galvera.CaptureMode;
import com.galvera.Galvera.CameraCorner;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.trim.Session;
import com.galvera.Galvera.trim.SessionRegistry;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class FaceCamera implements SurfaceTexture.OnFrameAvailableListener {
    private static boolean sInitialized = false;

    public static CameraCorner loadCorner() {
        Session primary = SessionRegistry.getPrimarySession();
        if (primary != null) {
            JSONObject metadata = primary.getClientMetadata();
            if (metadata != null && metadata.has("camera_corner")) {
                String cornerString;
                try {
                    // The value is cast to a String, matching the names saveCorner stores.
                    cornerString = (String) metadata.get("camera_corner");
                } catch (JSONException e) {
                    e.printStackTrace();
                    cornerString = null;
                }
                if (cornerString != null) {
                    return parseCorner(cornerString);
                }
            }
        }
        // TOP_LEFT is the default when there is no primary session, no metadata or no corner
        // entry.
        return CameraCorner.TOP_LEFT;
    }

    /**
     * The match is case-sensitive on the four names saveCorner writes; null or any other string
     * gives TOP_LEFT, e.g. "bottomleft" yields TOP_LEFT.
     */
    public static CameraCorner parseCorner(String cornerString) {
        if (cornerString != null) {
            if (cornerString.equals("BottomLeft")) {
                return CameraCorner.BOTTOM_LEFT;
            } else if (cornerString.equals("BottomRight")) {
                return CameraCorner.BOTTOM_RIGHT;
            } else if (cornerString.equals("TopLeft")) {
                return CameraCorner.TOP_LEFT;
            } else if (cornerString.equals("TopRight")) {
                return CameraCorner.TOP_RIGHT;
            }
        }
        return CameraCorner.TOP_LEFT;
    }

    /**
     * Sends a one-key JSON object through updateClientMetadata; a null session does nothing, and
     * any exception from building or sending it is dropped.
     */
    public static void saveCorner(CameraCorner corner, Session session) {
        if (session != null) {
            String cornerString = null;
            switch (corner) {
            case BOTTOM_LEFT:
                cornerString = "BottomLeft";
                break;
            case BOTTOM_RIGHT:
                cornerString = "BottomRight";
                break;
            case TOP_LEFT:
                cornerString = "TopLeft";
                break;
            case TOP_RIGHT:
                cornerString = "TopRight";
                break;
            }
            if (cornerString != null) {
                try {
                    JSONObject metadata = new JSONObject();
                    metadata.put("camera_corner", cornerString);
                    session.updateClientMetadata(metadata);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The result does not depend on argument order: 1280x720 gives about 1.778 in landscape and
     * 0.5625 in portrait. A zero side gives Infinity in landscape through float division, not an
     * exception.
     */
    public static float aspectRatio(int width, int height, boolean landscape) {
        float ratio;
        if (landscape) {
            ratio = (float) Math.max(width, height) / Math.min(width, height);
        } else {
            ratio = (float) Math.min(width, height) / Math.max(width, height);
        }
        return ratio;
    }

    private boolean started = false;
    private CaptureMode mode = CaptureMode.RECORD_VIDEO;
    /**
     * Sixteen floats, the size of a 4x4 matrix.
     */
    private float[] transformMatrix = new float[16];
    private Activity activity = null;
    private Session session = null;
    private boolean paused = false;
    private boolean flipped = false;
    private Camera camera = null;
    private Camera.CameraInfo cameraInfo = null;
    private SurfaceTexture surfaceTexture = null;
    private boolean previewing = false;
    private MediaRecorder recorder = null;
    private boolean released = false;

    public FaceCamera() {
        this.started = false;
        this.mode = CaptureMode.RECORD_VIDEO;
        this.flipped = false;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        // Frames are reported only while a surfaceTexture is attached; this callback may arrive on
        // any thread.
        if (this.surfaceTexture != null) {
            GalveraNativeBridge.sendEvent(false, true, "faceCamTextureReady");
        }
    }
}
