/*
 * Shared singletons serving as the preload failure listener, which logs through the detector's
 * logger, and as a component creator.
 */
package app.vision;

import app.components.ComponentCreator;
import app.components.ScopedContainer;
import app.tasks.FailureListener;
import app.util.IteratorErrors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ModelPreloader implements FailureListener, ComponentCreator {

    public static final ModelPreloader FAILURE_LISTENER = new ModelPreloader();
    public static final ModelPreloader INSTANCE = new ModelPreloader();

    @Override
    public Object create(ScopedContainer container) {
        // Returns a new instance only when the container holds no JwtUtil entries; any entry makes
        // the creator throw through IteratorErrors.unexpectedElement.
        Set set = container.getAll(JwtUtil.class);
        ModelPreloader s = new ModelPreloader();
        HashMap tempMap1 = new HashMap(), tempMap2 = new HashMap();
        Iterator i = set.iterator();
        if (!i.hasNext()) {
            return s;
        }
        throw IteratorErrors.unexpectedElement(i);
    }

    @Override
    public void onFailure(Exception exc) {
        MobileVisionDetector.logger.logError("MobileVisionBase", "Error preloading model resource", exc);
    }
}
