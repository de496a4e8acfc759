package app.camera;

import android.util.Log;

import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

/**
 * Runs when TakeOcrActivity's camera provider is ready and binds the camera to it. If getting the
 * provider fails, nothing is bound and the capture button gets no listener.
 */
public final class CameraProviderListener implements Runnable {
    private final TakeOcrActivity activity;

    public CameraProviderListener(TakeOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.bindCamera(activity.cameraProviderFuture.get());
        } catch (Exception e) {
            Log.e("Config", "Camera not available: " + e.getMessage());
        }
    }
}
