package app.vision;

import app.connect.ProgressDialogHolder;

import java.util.concurrent.Callable;

/**
 * Preload callable that always returns null; reading the logger field forces
 * MobileVisionDetector's static setup to run.
 */
public final class PreloadTask implements Callable {

    public static final PreloadTask INSTANCE = new PreloadTask();

    @Override
    public final Object call() {
        ProgressDialogHolder progressDialogHolder = MobileVisionDetector.logger;
        return null;
    }
}
