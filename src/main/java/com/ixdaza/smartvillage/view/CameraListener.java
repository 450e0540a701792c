/*
 * Callback contract for camera events: opening with orientation and mirroring, per-frame preview
 * bytes, closing, errors and configuration changes.
 */
package com.ixdaza.smartvillage.view;

import android.hardware.Camera;

public interface CameraListener {

    void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror);

    void onPreview(byte[] data, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);
}
