package app.main;

import android.util.Log;

import com.pelvazo.android.tasks.TaskApplication;

import continuation.Continuation;

import coroutineimpl.SuspendBlock;

import coroutines.CoroutineScope;

import functions.SuspendFunction2;

import lang.Unit;

import me.pushy.sdk.Pushy;

import runtime.ResultUtils;

/**
 * Coroutine body that starts the Pushy listener for the application.
 */
public final class PushyStartJob extends SuspendBlock implements SuspendFunction2 {
  public final TaskApplication application;

  public PushyStartJob(TaskApplication application, Continuation continuation) {
    super(continuation);
    this.application = application;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    PushyStartJob startJob = (PushyStartJob) create((Continuation) continuation, coroutineScope);
    Unit unit = Unit.INSTANCE;
    startJob.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Continuation continuation, Object data) {
    return new PushyStartJob(this.application, continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // Failures delivered on resume are rethrown. Only Exceptions from Pushy.listen are caught and
    // logged, so a failed start still completes normally, while Errors propagate.
    ResultUtils.throwOnFailure(result);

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
