/*
 * Produces one object per kind code whenever asked, building a new object on every call with
 * nothing cached here. Kind 0 builds a TextRecognizerClient from the shared RecognizerRegistry.
 * Kind 1 gives a fresh a0_2. Kind 2 gives a view-model factory with an initializer registered for
 * SavedStateModel, and any other kind gives a new RootJob.
 */
package app.checklist2;

import app.home.bindings.CommonLambdas;

import metrics.MetricsLoggers;

import androidx.lifecycle.a0_2;

import com.pelvazo.android.tasks.TaskApplication;
import com.pelvazo.checklistmodule.ui.TakeOcrActivity;

import common.ComponentContext;

import functions.Producer;

import ocr.RecognizerOptions;

import recognition.RecognizerEngine;
import recognition.RecognizerRegistry;
import recognition.TextRecognizerClient;

import runtime.ClassRefs;

import state.SavedStateModel;

import viewmodel.FactoryBuilder;

import java.util.concurrent.Executor;

import async.RootJob;

public final class OcrComponentProvider implements Producer {
    public final int kind;

    public OcrComponentProvider(int i) {
        this.kind = i;
    }

    @Override // functions.Producer
    public final Object produce() {
        switch (this.kind) {
            case 0:
                int i = TakeOcrActivity.DEFAULT_CODE;
                RecognizerOptions options = RecognizerOptions.DEFAULT;
                // The registry is fetched from the global ComponentContext. Its engine map is
                // keyed by the options, so the engine and the logger name both come from
                // RecognizerOptions.DEFAULT.
                RecognizerRegistry registry = (RecognizerRegistry) ComponentContext.getInstance().get(RecognizerRegistry.class);
                registry.getClass();
                RecognizerEngine bridge = (RecognizerEngine) registry.engines.get(options);
                options.getClass();
                // The executor is pulled from the registry's executor provider at call time, not
                // stored in this provider.
                return new TextRecognizerClient(bridge, (Executor) registry.executors.provider.get(), MetricsLoggers.forName(options.loggingName()), options);
            case 1:
                return new a0_2();
            case 2:
                FactoryBuilder builder = new FactoryBuilder(0);
                CommonLambdas initializer = new CommonLambdas(16);
                builder.addInitializer(ClassRefs.of(SavedStateModel.class), initializer);
                return builder.build();
            default:
                int i2 = TaskApplication.DEFAULT_CODE;
                return new RootJob();
        }
    }
}
