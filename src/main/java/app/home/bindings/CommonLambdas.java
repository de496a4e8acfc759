/*
 * Maps one argument to one result, with the branch fixed at construction by kind. Branches cast
 * the argument to the type they expect, so an argument of another type throws ClassCastException.
 * Several branches return null rather than throw when an optional link or a type test fails.
 */
package app.home.bindings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.X_2;

import app.checklist.TaskChecklistAnswer;

import java.lang.ref.WeakReference;

/** Small functions that need no captured state; {@code kind} selects which one runs. */
public final class CommonLambdas implements f4.l_2 {
    /**
     * Kinds 0 to 18 have their own branches; any other value takes the default branch.
     */
    public final int kind;

    public CommonLambdas(int n) {
        this.kind = n;
    }

    @Override
    public final Object i(Object object) {
        switch (this.kind) {
            default: {
                // Used for kinds above 18 and for negative kinds: returns the b value of the
                // argument's S field.
                R0.v_2 destination = (R0.v_2) object;
                return destination.S.b;
            }
            case 18: {
                R0.v_2 destination = (R0.v_2) object;
                R0.w_2 parent = destination.T;
                // Returns T only when it exists and its X.b equals the argument's S.b, otherwise
                // null; kind 17 does the same.
                return parent == null || parent.X.b != destination.S.b ? null : parent;
            }
            case 17: {
                R0.v_2 destination = (R0.v_2) object;
                R0.w_2 parent = destination.T;
                return parent == null || parent.X.b != destination.S.b ? null : parent;
            }
            case 16: {
                return new U0.b_2(X_2.c((O0.c_2) object));
            }
            case 15: {
                return new T0.j_2.a_2();
            }
            case 14: {
                return T.g_2.b;
            }
            case 13: {
                Object tag = ((View) object).getTag(2131296663);
                // A tag held in a WeakReference yields null once its referent is cleared, and a
                // tag of any other type also yields null.
                return tag instanceof WeakReference ? (R0.y_2) ((WeakReference) tag).get()
                        : tag instanceof R0.y_2 ? (R0.y_2) tag : null;
            }
            case 12: {
                ViewParent parent = ((View) object).getParent();
                return parent instanceof View ? (View) parent : null;
            }
            case 11: {
                R0.v_2 destination = (R0.v_2) object;
                if (destination instanceof R0.w_2) {
                    R0.w_2 graph = (R0.w_2) destination;
                    // Only R0.w_2 arguments are looked up, passing their own X.b to i; other
                    // arguments give null.
                    return graph.i(graph.X.b);
                }
                return null;
            }
            case 10: {
                return ((R0.v_2) object).T;
            }
            case 9: {
                Context context = (Context) object;
                return context instanceof Activity ? (Activity) context : null;
            }
            case 8: {
                Context context = (Context) object;
                ContextWrapper wrapper = context instanceof ContextWrapper ? (ContextWrapper) context : null;
                // Gives the same result as kinds 5 and 6: the base context of a ContextWrapper,
                // else null.
                return wrapper != null ? wrapper.getBaseContext() : null;
            }
            case 7: {
                return new R0.n_2();
            }
            case 6: {
                Context context = (Context) object;
                return context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
            }
            case 5: {
                Context context = (Context) object;
                return context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
            }
            case 4: {
                return ((TaskChecklistAnswer) object).description;
            }
            case 3: {
                return String.valueOf(((TaskChecklistAnswer) object).label);
            }
            case 2: {
                return ((TaskChecklistAnswer) object).code;
            }
            case 1: {
                // Kinds 1 and 3 turn their field into text with String.valueOf, while kinds 2 and
                // 4 return their field unchanged.
                return String.valueOf(((TaskChecklistAnswer) object).id);
            }
            // Kind 0 has no body and falls out of the switch to the shared return below.
            case 0: 
        }
        return S3.k_2.b;
    }
}
