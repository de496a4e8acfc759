/*
 * Adapts a function to a lifecycle Observer. onChanged passes each value to delegate, and equals
 * and hashCode defer to delegate, so wrappers around the same function compare equal. kind tells
 * each method which type to cast delegate to: 0 is ActiveTasksObserver, 1 is
 * CompletedTasksConsumer, 7 is T0.h, and 2 to 6 and every other value are ContinuationCallback.
 * The constructor does no cast, so a delegate of the wrong type for its kind fails with
 * ClassCastException only when a method is first called.
 */
package app.home.bindings;

import androidx.lifecycle.Observer;

import f4.Function1;

import g4.FunctionAdapter;

/** Observer that forwards each change to a wrapped function; kind selects the function's type. */
public final class FunctionObserver implements Observer, FunctionAdapter {
    /**
     * Held as Function1 and cast to the kind's type inside each method.
     */
    public final Function1 delegate;
    public final int kind;


    /**
     * The function comes first and the kind second.
     */
    public FunctionObserver(Function1 function1, int kind) {
        this.kind = kind;
        this.delegate = function1;
    }

    /**
     * The cast is on the return value, so a delegate of the wrong type throws here as well.
     */
    @Override
    public final Function1 getFunctionDelegate() {
        // Returns delegate itself after the cast. equals on another FunctionObserver reads this
        // value from the other side.
        switch (kind) {
            case 0:
                return (ActiveTasksObserver)delegate;
            case 1:
                return (CompletedTasksConsumer)delegate;
            case 2:
                return (ContinuationCallback)delegate;
            case 3:
                return (ContinuationCallback)delegate;
            case 4:
                return (ContinuationCallback)delegate;
            case 5:
                return (ContinuationCallback)delegate;
            case 6:
                return (ContinuationCallback)delegate;
            case 7:
                return (T0.h)delegate;
            default:
                return (ContinuationCallback)delegate;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        // Each branch calls invoke on delegate with the value unchanged and drops the result.
        switch (kind) {
            case 0:
                ((ActiveTasksObserver)delegate).invoke(obj);
                break;
            case 1:
                ((CompletedTasksConsumer)delegate).invoke(obj);
                break;
            case 2:
                ((ContinuationCallback)delegate).invoke(obj);
                break;
            case 3:
                ((ContinuationCallback)delegate).invoke(obj);
                break;
            case 4:
                ((ContinuationCallback)delegate).invoke(obj);
                break;
            case 5:
                ((ContinuationCallback)delegate).invoke(obj);
                break;
            case 6:
                ((ContinuationCallback)delegate).invoke(obj);
                break;
            case 7:
                ((T0.h)delegate).invoke(obj);
                break;
            default:
                ((ContinuationCallback)delegate).invoke(obj);
        }
    }

    /**
     * Equal when o is both an Observer and a FunctionAdapter and its function delegate equals this
     * one's delegate.
     */
    @Override
    public final boolean equals(Object o) {
        switch (kind) {
            case 0:
                // The same type check opens every branch. An o that is not both types is never
                // equal, even if it wraps the same function.
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ActiveTasksObserver)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 1:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((CompletedTasksConsumer)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 2:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 3:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 4:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 5:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 6:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            case 7:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((T0.h)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
            default:
                if (!(o instanceof Observer) || !(o instanceof FunctionAdapter)) {
                    return false;
                }
                return ((ContinuationCallback)delegate).equals(((FunctionAdapter) o).getFunctionDelegate());
        }
    }

    /**
     * Uses delegate's hash, which keeps hashCode consistent with equals, since equals also
     * compares by delegate.
     */
    @Override
    public final int hashCode() {
        switch (kind) {
            case 0:
                return ((ActiveTasksObserver)delegate).hashCode();
            case 1:
                return ((CompletedTasksConsumer)delegate).hashCode();
            case 2:
                return ((ContinuationCallback)delegate).hashCode();
            case 3:
                return ((ContinuationCallback)delegate).hashCode();
            case 4:
                return ((ContinuationCallback)delegate).hashCode();
            case 5:
                return ((ContinuationCallback)delegate).hashCode();
            case 6:
                return ((ContinuationCallback)delegate).hashCode();
            case 7:
                return ((T0.h)delegate).hashCode();
            default:
                return ((ContinuationCallback)delegate).hashCode();
        }
    }
}
