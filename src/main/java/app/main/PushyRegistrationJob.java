package app.main;

import android.util.Log;

import com.pelvazo.android.tasks.MainActivity;

import continuation.Continuation;

import coroutineimpl.SuspendBlock;

import coroutines.CoroutineScope;

import functions.SuspendFunction2;

import jvm.BooleanHolder;
import jvm.IntHolder;

import lang.Unit;

import me.pushy.sdk.Pushy;

import runtime.PushyTokenHolder;
import runtime.ResultUtils;

/**
 * One Pushy registration attempt. owner only feeds the attempt number in the log, and state
 * becomes true on success.
 */
public final class PushyRegistrationJob extends SuspendBlock implements SuspendFunction2 {
  public final IntHolder owner;

  public final MainActivity activity;

  public final BooleanHolder state;

  public PushyRegistrationJob(IntHolder owner, MainActivity activity, BooleanHolder state, Continuation continuation) {
    super(continuation);
    this.owner = owner;
    this.activity = activity;
    this.state = state;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // Each call builds a fresh copy bound to the given continuation and runs it straight away.
    PushyRegistrationJob registrationJob = (PushyRegistrationJob) create((Continuation) continuation, coroutineScope);
    Unit unit = Unit.INSTANCE;
    registrationJob.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Continuation continuation, Object data) {
    return new PushyRegistrationJob(owner, activity, state, continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      // A failure delivered on resume is rethrown before any registration is tried.
      ResultUtils.throwOnFailure(result);

      Log.d("PushyRegistration", "Attempt " + (owner.value + 1) + " of 3");
      // The token is stored and state set only after register returns. Any throw skips both and is
      // rethrown unchanged.
      String registrationId = Pushy.register(activity);
      Log.d("PushyRegistration", "Successfully registered with ID: " + registrationId);
      PushyTokenHolder.token = registrationId;
      state.value = true;
      return Unit.INSTANCE;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows checked exceptions unchanged without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
