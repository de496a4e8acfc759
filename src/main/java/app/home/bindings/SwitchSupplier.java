/*
 * Returns, on each call to b(), an object picked by the integer kind fixed at construction. The
 * objects include task and checklist stores built from a fragment's N() value, the device's
 * default NFC adapter, a wired navigation controller for a NavHostFragment, and a value derived
 * from the application's job. The single target is cast to whatever type the chosen branch needs,
 * so each kind must be paired with a target of that type or the cast throws ClassCastException.
 * Case 3 does most of the work: it binds owners, registers navigators, restores saved state,
 * registers save providers and finally sets the graph.
 */
package app.home.bindings;

import K0.T_2;

import T1.L2_2;
import T1.y3_2;
import T1.z3_2;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import androidx.lifecycle.X_2;
import androidx.lifecycle.h0_2;
import androidx.lifecycle.i0_2;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvazo.android.tasks.R;
import com.pelvazo.android.tasks.TaskApplication;
import com.pelvazo.android.tasks.ui.fragments.TaskDetailFragment;
import com.pelvazo.checklistmodule.ui.NfcActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import o4.j0_2;

public final class SwitchSupplier implements f4.a_2 {
    /**
     * Values 0 to 6 select their own branches; any other value reaches the default branch, which
     * expects a TaskApplication target.
     */
    public final int switching_field;
    public final Object target;

    public SwitchSupplier(Object obj, int kind) {
        this.switching_field = kind;
        this.target = obj;
    }

    /**
     * Nothing is cached here, so each call that reaches a construction branch builds a fresh
     * object.
     */
    @Override
    public final Object b() {
        Object target = this.target;
        switch (this.switching_field) {
            case 0:
                return new taskdata.TaskStore(((TaskDetailFragment) target).N());
            case 1:
                // The standard Android call returns null on devices without NFC hardware, so
                // callers receive null in that case.
                return NfcAdapter.getDefaultAdapter((NfcActivity) target);
            case 2:
                return new checklistdata.ChecklistStore(((app.checklist3.ChecklistFragment) target).N());
            case 3:
                NavHostFragment navHostFragment = (NavHostFragment) target;
                Context context = navHostFragment.i();
                // The check runs before any state is touched, so an unattached fragment leaves
                // nothing half-configured.
                if (context == null) {
                    throw new IllegalStateException("NavController cannot be created before the fragment is attached");
                }
                R0.y_2 navController = new R0.y_2(context);
                U0.h impl = navController.b;
                // The observer is moved only when the owner changes. Removing it from the previous
                // owner's lifecycle first keeps it from being registered on two lifecycles at
                // once.
                if (!navHostFragment.equals(impl.m)) {
                    androidx.lifecycle.v_2 previousOwner = impl.m;
                    T0.e lifecycleObserver = impl.q;
                    if (previousOwner != null) {
                        androidx.lifecycle.x_2 lifecycle = previousOwner.e();
                        if (lifecycle != null) {
                            lifecycle.f(lifecycleObserver);
                        }
                    }
                    impl.m = navHostFragment;
                    navHostFragment.G0.a(lifecycleObserver);
                }
                h0_2 viewModelStore = navHostFragment.d();
                // The store may only be replaced while impl.f is empty. This is why this step
                // comes before the graph is set further down; reordering it would hit the
                // exception.
                if (!g4.i.a(impl.n, L2_2.a(viewModelStore))) {
                    if (!impl.f.isEmpty()) {
                        throw new IllegalStateException("ViewModelStore should be set before setGraph call");
                    }
                    impl.n = L2_2.a(viewModelStore);
                }
                Context navigatorContext = navHostFragment.N();
                T_2 childManager = navHostFragment.h();
                T0.d_2 navigator = new T0.d_2(navigatorContext, childManager);
                R0.M_2 navigatorProvider = impl.r;
                navigatorProvider.a(navigator);
                Context containerContext = navHostFragment.N();
                T_2 containerManager = navHostFragment.h();
                int containerId = navHostFragment.p0;
                // A container id of 0 or -1 is treated as unset and replaced with
                // R.id.fragment_task_detail.
                if (containerId == 0 || containerId == -1) {
                    containerId = R.id.fragment_task_detail;
                }
                navigatorProvider.a(new T0.j_2(containerContext, containerManager, containerId));
                // Restore the controller state saved by a previous instance.
                Bundle savedState = ((P4.c_2) navHostFragment.J0.T).l("android-support-nav:fragment:navControllerState");
                // On a first creation there is no saved bundle, so the whole restore block is
                // skipped and the impl fields keep their defaults.
                if (savedState != null) {
                    savedState.setClassLoader(context.getClassLoader());
                    Bundle navigatorState;
                    if (savedState.containsKey("android-support-nav:controller:navigatorState")) {
                        navigatorState = savedState.getBundle("android-support-nav:controller:navigatorState");
                        // A key that is present but holds null ends in a thrown
                        // NullPointerException from throw null, even if the z3_2.a call returns
                        // normally.
                        if (navigatorState == null) {
                            z3_2.a("android-support-nav:controller:navigatorState");
                            throw null;
                        }
                    } else {
                        navigatorState = null;
                    }
                    impl.d = navigatorState;
                    Bundle[] backStack = savedState.containsKey("android-support-nav:controller:backStack") ? (Bundle[]) y3_2.b(savedState, "android-support-nav:controller:backStack").toArray(new Bundle[0]) : null;
                    impl.e = backStack;
                    LinkedHashMap backStackStates = impl.l;
                    // The map is cleared before it is refilled, so entries whose ids are absent
                    // from the saved list do not survive.
                    backStackStates.clear();
                    if (savedState.containsKey("android-support-nav:controller:backStackDestIds")
                            && savedState.containsKey("android-support-nav:controller:backStackIds")) {
                        int[] intArray = savedState.getIntArray("android-support-nav:controller:backStackDestIds");
                        if (intArray == null) {
                            z3_2.a("android-support-nav:controller:backStackDestIds");
                            throw null;
                        }
                        List stringArrayList = savedState.getStringArrayList("android-support-nav:controller:backStackIds");
                        if (stringArrayList == null) {
                            z3_2.a("android-support-nav:controller:backStackIds");
                            throw null;
                        }
                        // Destination ids and ids are paired by position, and an empty-string id
                        // is stored as null. For example, [7, 9] with ["a", ""] gives 7→"a" and
                        // 9→null. A string list shorter than the int array throws
                        // IndexOutOfBoundsException.
                        int index = 0;
                        for (int destId : intArray) {
                            int nextIndex = index + 1;
                            Integer destIdKey = Integer.valueOf(destId);
                            LinkedHashMap backStackMap = impl.k;
                            Object backStackId = stringArrayList.get(index);
                            index = nextIndex;
                            backStackMap.put(destIdKey, !g4.i.a(backStackId, "") ? (String) stringArrayList.get(index - 1) : null);
                        }
                    }
                    if (savedState.containsKey("android-support-nav:controller:backStackStates")) {
                        Iterable<String> stateIds = savedState.getStringArrayList("android-support-nav:controller:backStackStates");
                        if (stateIds == null) {
                            z3_2.a("android-support-nav:controller:backStackStates");
                            throw null;
                        }
                        for (String stateId : stateIds) {
                            String stateKey = "android-support-nav:controller:backStackStates:" + stateId;
                            // Ids listed without their own per-id key are skipped, and their state
                            // entries stay absent.
                            if (savedState.containsKey(stateKey)) {
                                List states = y3_2.b(savedState, "android-support-nav:controller:backStackStates:" + stateId);
                                int size = states.size();
                                // The queue is sized to the list and filled with addLast, which
                                // keeps the saved order of the entries.
                                T3.i stateQueue = new T3.i(size);
                                Iterator iterator = states.iterator();
                                while (iterator.hasNext()) {
                                    stateQueue.addLast(new R0.i((Bundle) iterator.next()));
                                }
                                backStackStates.put(stateId, stateQueue);
                            }
                        }
                    }
                    // Reading the flag twice with opposite defaults tells a stored false from a
                    // missing key. Stored true gives true. Stored false gives false on both reads
                    // and therefore false. A missing key gives false then true, so the value is
                    // null, which the next line also turns into false.
                    boolean handled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled", false);
                    Boolean deepLinkHandled = (!handled && savedState.getBoolean("android-support-nav:controller:deepLinkHandled", true)) ? null : Boolean.valueOf(handled);
                    navController.e = deepLinkHandled != null ? deepLinkHandled.booleanValue() : false;
                }
                ((P4.c_2) navHostFragment.J0.T).R("android-support-nav:fragment:navControllerState", new K0.I_2(navController, 2));
                Bundle graphState = ((P4.c_2) navHostFragment.J0.T).l("android-support-nav:fragment:graphId");
                // A saved graph id overrides whatever Q0 held when the fragment was created.
                if (graphState != null) {
                    navHostFragment.Q0 = graphState.getInt("android-support-nav:fragment:graphId");
                }
                ((P4.c_2) navHostFragment.J0.T).R("android-support-nav:fragment:graphId", new K0.I_2(navHostFragment, 3));
                int graphId = navHostFragment.Q0;
                S3.i inflaterLazy = navController.h_2;
                // The field value wins over the arguments. When both are 0, no graph is set and
                // the controller is returned without one.
                if (graphId != 0) {
                    impl.q(((R0.z_2) inflaterLazy.getValue()).b(graphId), null);
                } else {
                    Bundle arguments = navHostFragment.W;
                    int argsGraphId = 0;
                    if (arguments != null) {
                        argsGraphId = arguments.getInt("android-support-nav:fragment:graphId");
                    }
                    Bundle startDestinationArgs = arguments != null ? arguments.getBundle("android-support-nav:fragment:startDestinationArgs") : null;
                    if (argsGraphId != 0) {
                        impl.q(((R0.z_2) inflaterLazy.getValue()).b(argsGraphId), startDestinationArgs);
                    }
                }
                return navController;
            case 4:
                // Case 4 expects a String target and passes null for the other two constructor
                // parameters.
                return new R0.s_2((String) target, null, null);
            case 5:
                Y0.e owner = (Y0.e) target;
                // Case 5 registers an observer on the owner's e() result and returns the shared
                // S3.k_2.b value rather than a newly built object.
                owner.e().a(new Y0.b_2(owner));
                return S3.k_2.b;
            case 6:
                return X_2.f((i0_2) target);
            default:
                // The default branch reads the application's lazily held job value, then casts it
                // to j0_2 before combining it.
                o4.o_2 jobValue = (o4.o_2) ((TaskApplication) target).applicationJob.getValue();
                W3.a_2 dispatcher = o4.I_2.b;
                W3.i job = (j0_2) jobValue;
                // Combines the job with the dispatcher unless the dispatcher context is empty.
                return o4.A_2.a(dispatcher != W3.j_2.R ? (W3.i) dispatcher.i(job, W3.b_2.U) : job);
        }
    }
}
