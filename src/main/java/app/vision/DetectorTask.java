/*
 * Runs one detection on the given image inside a trace section and returns the model's result. The
 * section is opened before processing and closed on both the success and the failure path, so a
 * failing model call never leaves it open.
 */
package app.vision;

import app.detection.DetectorClient;
import app.errors.DetectionException;
import app.input.VisionImage;
import app.results.DetectionResult;
import app.trace.NoOpTraceSection;
import app.trace.TraceConfig;
import app.trace.TraceInit;
import app.trace.TraceSection;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;

public final class DetectorTask implements Callable {
    public final DetectorClient detectorHolder;
    public final VisionImage request;

    public DetectorTask(DetectorClient detectorHolder, VisionImage request) {
        this.detectorHolder = detectorHolder;
        this.request = request;
    }

    @Override
    public final Object call() throws DetectionException {
        VisionImage image = this.request;
        MobileVisionDetector mobileVisionDetector = this.detectorHolder;

        HashMap sections = TraceSection.sections;
        TraceInit.ensureLoaded();
        int mode = TraceConfig.mode;
        TraceInit.ensureLoaded();

        TraceSection section;
        // Parsing "" always yields false, so the no-op section is used
        if (!Boolean.parseBoolean("")) {
            section = NoOpTraceSection.INSTANCE;
        } else {
            // Sections are kept by name in a shared static map and created on first use, so later
            // runs reuse the same instance.
            HashMap allSections = TraceSection.sections;
            if (allSections.get("detectorTaskWithResource#run") == null) {
                allSections.put("detectorTaskWithResource#run", new TraceSection("detectorTaskWithResource#run"));
            }
            section = (TraceSection) allSections.get("detectorTaskWithResource#run");
        }

        section.start();

        DetectionResult result;
        try {
            result = mobileVisionDetector.model.process(image);
        } catch (Throwable throwable) {
            // If closing also fails, the close error is attached to the processing error as
            // suppressed through reflection and the processing error is rethrown; if the
            // reflective call fails, the close error is dropped.
            try {
                section.close();
            } catch (Throwable th3) {
                try {
                    Method m = Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class);
                    m.invoke(throwable, th3);
                } catch (Exception ignored) {
                }
            }
            throw throwable;
        }
        section.close();
        return result;
    }
}
