/*
 * Makes one Pushy registration attempt for MainActivity. On success it stores the token in
 * PushyTokenHolder and sets state to true. owner and state are reference holders passed in by
 * whoever creates the job, so they share values with it. This job only reads owner for the log
 * line and never changes it. Any failure, including one carried in the resumed result, is rethrown
 * unchanged.
 */
package app.main;

import android.util.Log;

import com.pelvazo.android.tasks.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CoroutineScope;

import me.pushy.sdk.Pushy;

import runtime.PushyTokenHolder;

public final class PushyRegistrationJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Ref.IntRef owner;

  public final MainActivity activity;

  public final Ref.BooleanRef state;

  public PushyRegistrationJob(Ref.IntRef owner, MainActivity activity, Ref.BooleanRef state, Continuation continuation) {
    super(2, continuation);
    this.owner = owner;
    this.activity = activity;
    this.state = state;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    CoroutineScope coroutineScope = (CoroutineScope) scope;
    // Builds a fresh copy through create and runs it at once. Whatever invokeSuspend returns is
    // discarded, and Unit is returned when it completes.
    PushyRegistrationJob registrationJob = (PushyRegistrationJob) create(coroutineScope, (Continuation) continuation);
    Unit unit = Unit.INSTANCE;
    registrationJob.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Continuation create(Object data, Continuation continuation) {
    return new PushyRegistrationJob(owner, activity, state, continuation);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      ResultKt.throwOnFailure(result);

      // Numbers attempts from 1 out of a fixed 3.
      Log.d("PushyRegistration", "Attempt " + (owner.element + 1) + " of 3");
      String registrationId = Pushy.register(activity);
      Log.d("PushyRegistration", "Successfully registered with ID: " + registrationId);
      PushyTokenHolder.token = registrationId;
      state.element = true;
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
