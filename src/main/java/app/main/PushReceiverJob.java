/*
 * Resumes PushReceiver.handlePush after a suspension. invokeSuspend stores the incoming result,
 * flags label, and calls handlePush again with this object as the continuation and null as the
 * second argument. It returns whatever handlePush returns.
 */
package app.main;

import com.pelvazo.android.tasks.PushReceiver;

import coroutineimpl.ContinuationBase;

import storage.DeviceStorage;

public final class PushReceiverJob extends ContinuationBase {
  public final PushReceiver receiver;

  public Object result;
  public int label;
  public DeviceStorage continuation;

  public PushReceiverJob(PushReceiver receiver, ContinuationBase completion) {
    super(completion);
    this.receiver = receiver;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sign bit marks that the suspended call is being resumed
    label |= -0x80000000;
    return PushReceiver.handlePush(receiver, null, this);
  }
}
