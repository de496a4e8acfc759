/*
 * Creates dependency components, one shared ComponentFactory instance per kind from 0 to 7. Each
 * create call receives a DateSetListener used to look up other components. Several kinds refer to
 * each other's types. Kind 3 wraps the provider for the SharedResource that kind 1 builds, and
 * kind 5 looks up the ReferenceCleaner that kind 4 builds. Kind 7 wraps the provider for the
 * CaptureProcessor type that kind 6 returns, and kind 2 gathers every ProviderEntry, the type kind
 * 7 builds, into a DelegatingHandler.
 */
package app.factory;

import components.ComponentCreator;
import components.DateSetListener;

import tasks.IndexedRunnable;

import app.bridge.ProviderEntry;
import app.bridge.DelegatingHandler;

import common.CleanerClient;
import common.CleanerReference;
import common.ComponentContext;
import common.LazyResourceHolder;
import common.ReferenceCleaner;
import common.SharedResource;

import models.ModelManager;

import telemetry.TelemetryLoader;
import telemetry.TelemetryLogger;
import telemetry.TelemetryRegistry;
import telemetry.TelemetryRequest;

import inject.InstanceSupplier;

import app.camera.processing.CaptureProcessor;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class ComponentFactory implements ComponentCreator {
    /**
     * Kinds 0 to 6 each have their own case; 7, like any other value, falls to the default branch.
     */
    public static final ComponentFactory FACTORY_0 = new ComponentFactory(0);
    public static final ComponentFactory FACTORY_1 = new ComponentFactory(1);
    public static final ComponentFactory FACTORY_2 = new ComponentFactory(2);
    public static final ComponentFactory FACTORY_3 = new ComponentFactory(3);
    public static final ComponentFactory FACTORY_4 = new ComponentFactory(4);
    public static final ComponentFactory FACTORY_5 = new ComponentFactory(5);
    public static final ComponentFactory FACTORY_6 = new ComponentFactory(6);
    public static final ComponentFactory FACTORY_7 = new ComponentFactory(7);
    public final int kind;

    public ComponentFactory(int i) {
        this.kind = i;
    }

    // Builds the component selected by kind.
    @Override // components.ComponentCreator
    public final Object create(DateSetListener dateSetListener) {
        switch (this.kind) {
            case 0: {
                ComponentContext context = (ComponentContext) dateSetListener.get(ComponentContext.class);
                return new ModelManager();
            }
            case 1:
                return new SharedResource();
            case 2:
                return new DelegatingHandler(dateSetListener.getAll(ProviderEntry.class));
            case 3: {
                InstanceSupplier supplier = dateSetListener.getProvider(SharedResource.class);
                // A provider, not an instance, is passed, so the holder decides when to fetch the
                // SharedResource.
                return new LazyResourceHolder(supplier);
            }
            case 4: {
                ReferenceCleaner cleaner = new ReferenceCleaner();
                ReferenceQueue queue = cleaner.queue;
                Set references = cleaner.references;
                // The cleaner puts a reference to itself in its own references set, built over the
                // same queue and set that the background runnable below is given.
                references.add(new CleanerReference(cleaner, queue, references));
                // Daemon thread that drains the cleaner's reference queue
                IndexedRunnable runnable = new IndexedRunnable(7, queue, references);
                Thread thread = new Thread(runnable, "MlKitCleaner");
                // A daemon thread does not keep the process alive once the other threads end.
                thread.setDaemon(true);
                thread.start();
                return cleaner;
            }
            case 5: {
                ReferenceCleaner cleaner = (ReferenceCleaner) dateSetListener.get(ReferenceCleaner.class);
                return new CleanerClient();
            }
            case 6: {
                ComponentContext context = (ComponentContext) dateSetListener.get(ComponentContext.class);
                Class<TelemetryRegistry> registryClass = TelemetryRegistry.class;
                // Locking on the TelemetryRegistry class guards its static loader field. The inner
                // block locks the same monitor, which Java allows the holding thread to re-enter
                // without waiting.
                synchronized (registryClass) {
                    // Both required properties are always set here
                    byte flags = (byte) ((byte) 1 | 2);
                    // Each cleared bit would append its property name to the message; for example,
                    // flags of 1 lacks bit 2, so only the second name would be listed.
                    if (flags != 3) {
                        StringBuilder builder = new StringBuilder();
                        if ((flags & 1) == 0) {
                            builder.append(" enableFirelog");
                        }
                        if ((flags & 2) == 0) {
                            builder.append(" firelogEventType");
                        }
                        String message = "Missing required properties:".concat(builder.toString());
                        throw new IllegalStateException(message);
                    }
                    TelemetryRequest request = new TelemetryRequest();
                    synchronized (registryClass) {
                        // The loader is created once under the class lock and kept in the static
                        // field for every later call.
                        if (TelemetryRegistry.loader == null) {
                            TelemetryRegistry.loader = new TelemetryLoader(0);
                        }
                        TelemetryLogger logger = (TelemetryLogger) TelemetryRegistry.loader.load(request);
                    }
                }
                return new CaptureProcessor(0);
            }
            default: {
                InstanceSupplier supplier = dateSetListener.getProvider(CaptureProcessor.class);
                return new ProviderEntry(supplier);
            }
        }
    }
}
