/*
 * Starts Pushy's listener for the application each time the job runs. An Exception from
 * Pushy.listen is logged and swallowed, so the job still completes with Unit. A failure carried in
 * the resumed result is thrown by throwOnFailure before the try block and reaches the caller.
 */
package app.main;

import android.util.Log;

import com.pelvazo.android.tasks.TaskApplication;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import me.pushy.sdk.Pushy;

public final class PushyStartJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final TaskApplication application;

  public PushyStartJob(TaskApplication application, Continuation continuation) {
    super(2, continuation);
    this.application = application;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // Each invoke makes a new job through create, runs it directly and ignores what invokeSuspend
    // returns.
    PushyStartJob startJob = (PushyStartJob) create(coroutineScope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    startJob.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Object data, Continuation continuation) {
    return new PushyStartJob(this.application, continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);

    try {
      Pushy.listen(this.application);
      Log.d("Pushy", "Pushy service started successfully");
    } catch (Exception e) {
      String errorMessage = e.getMessage();

      Log.e("Pushy", "Failed to start Pushy service: " + errorMessage);
    }

    return Unit.INSTANCE;
  }
}
