/*
 * Holds a back-navigation callback's enabled flag, a kind code and an owner. For kind 2 it treats
 * the owner as a FragmentManagerRef whose in-progress back-stack transition can be cancelled.
 * Cancelling reverts the pending BackStackEntry, queues a PendingRunnable on its completion list
 * and commits it. It then runs the manager's pending actions and flushes postponed work while
 * handlingBackCancel is set.
 */
package app.checklist2;

import fragments.BackStackEntry;
import fragments.FragmentManagerRef;

import ops.PendingRunnable;

import runtime.FunctionRef;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackCallback {
    public FunctionRef handler;
    public int kind;
    public boolean enabled;
    /**
     * Created in the boolean constructor, which both other constructors chain to, so it is never
     * null.
     */
    public final CopyOnWriteArrayList listener;
    public Object owner;

    /**
     * The boolean argument is ignored, so this form always starts disabled, while the (Object,
     * int) form always starts enabled.
     */
    public BackCallback(int i, Object obj, boolean z) {
        this(false);
        this.kind = i;
        this.owner = obj;
    }

    public BackCallback(Object obj, int i) {
        this(true);
        this.kind = i;
        this.owner = obj;
    }

    public BackCallback(boolean z) {
        this.enabled = z;
        this.listener = new CopyOnWriteArrayList();
    }

    public void cancelBackTransition() {
        // Only kind 2 does anything; any other kind returns at once.
        switch (this.kind) {
            case 2:
                boolean loggable = Log.isLoggable("FragmentManager", 3);
                FragmentManagerRef manager = (FragmentManagerRef) this.owner;
                if (loggable) {
                    Log.d("FragmentManager", "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager " + manager);
                }
                manager.getClass();
                if (Log.isLoggable("FragmentManager", 3)) {
                    Log.d("FragmentManager", "cancelBackStackTransition for transition " + manager.transitionRecord);
                }
                BackStackEntry record = manager.transitionRecord;
                // With no transition in progress the cancel does nothing.
                if (record != null) {
                    record.active = false;
                    record.revert();
                    BackStackEntry record2 = manager.transitionRecord;
                    PendingRunnable runnable = new PendingRunnable(manager, 8);
                    // The completion list is created on first use, so the runnable is never added
                    // to a null list.
                    if (record2.completionRunnables == null) {
                        record2.completionRunnables = new ArrayList();
                    }
                    record2.completionRunnables.add(runnable);
                    manager.transitionRecord.commit();
                    // The flag is true only while pending actions run and postponed work is
                    // flushed. transitionRecord is cleared last, so the next back gesture finds no
                    // stale record.
                    manager.handlingBackCancel = true;
                    manager.runPendingActions(true);
                    manager.flushPostponed();
                    manager.handlingBackCancel = false;
                    manager.transitionRecord = null;
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final void onBackStarted() {
    }
}
