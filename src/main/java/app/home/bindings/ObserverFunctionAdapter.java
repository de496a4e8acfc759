/*
 * Lets a Kotlin one-argument function serve as a lifecycle Observer: each changed value is handed
 * to the function and its result is dropped. Identity follows the wrapped function, so equals,
 * hashCode and getFunctionDelegate all go through the same field. As a result, two separately
 * built adapters around one function compare equal. Every kind runs the same code in all four
 * methods.
 */
package app.home.bindings;

/** Wraps a function as an observer; adapters are equal when they wrap equal functions. */
public final class ObserverFunctionAdapter implements androidx.lifecycle.Observer, kotlin.jvm.internal.FunctionAdapter {
    /**
     * Stored but changes no result: each branch of each switch below does the same thing.
     */
    public final int kind;
    public final kotlin.jvm.functions.Function1 function;

    /**
     * The function must be non-null, because equals, hashCode and getFunctionDelegate all
     * dereference it.
     */
    public ObserverFunctionAdapter(kotlin.jvm.functions.Function1 function1, int n) {
        this.kind = n;
        this.function = function1;
    }

    @Override
    public final boolean equals(Object object) {
        switch (this.kind) {
            default: {
                // The other object must implement both interfaces, and its wrapped function is
                // compared through getFunctionDelegate(). Adapters with different kinds but equal
                // functions are therefore equal.
                return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? this.function.equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
            }
            case 2: {
                return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? this.function.equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
            }
            case 1: {
                return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? this.function.equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
            }
            case 0: 
        }
        // Kind 0 and every other kind reach the same check; a non-adapter, or null, gives false.
        return object instanceof androidx.lifecycle.Observer && object instanceof kotlin.jvm.internal.FunctionAdapter ? this.function.equals(((kotlin.jvm.internal.FunctionAdapter) object).getFunctionDelegate()) : false;
    }

    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        switch (this.kind) {
            default: {
                return this.function;
            }
            case 2: {
                return this.function;
            }
            case 1: {
                return this.function;
            }
            case 0: 
        }
        // Returns the wrapped function itself, which is what other adapters compare against in
        // equals.
        return this.function;
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            default: {
                return this.function.hashCode();
            }
            case 2: {
                return this.function.hashCode();
            }
            case 1: {
                return this.function.hashCode();
            }
            case 0: 
        }
        // Uses the function's hash, so two adapters of this class that are equal under equals also
        // share a hash code.
        return this.function.hashCode();
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            default: {
                this.function.invoke(object);
                return;
            }
            case 2: {
                this.function.invoke(object);
                return;
            }
            case 1: {
                this.function.invoke(object);
                return;
            }
            case 0: 
        }
        // Any exception thrown by the function passes straight out of onChanged to the caller.
        this.function.invoke(object);
    }
}
