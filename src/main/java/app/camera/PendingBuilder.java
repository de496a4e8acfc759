/*
 * Serves as a builder whose five Object fields change meaning with the constructor used. The roles
 * are a navigation deep-link builder (context, name helper, launch intent, graph, destination
 * list), a saved-state holder (value map plus two flow maps keyed the same way), a lazy view-model
 * holder, an HTTP request builder (int 9), or an HTTP client builder (any other int). Each method
 * casts the fields to the types of its own role, so calling a method on an instance built for
 * another role throws ClassCastException or NullPointerException. Setters fill fields that the
 * build, create and validate methods later read and check.
 */
package app.camera;

import E.F_2;
import E.b0_2;

import K0.I_2;

import R0.t_2;
import R0.y_2;

import T1.H_2;
import T1.I2_2;
import T1.M2_2;

import U1.S_2;
import U1.Z_2;
import U1.h0_2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.e0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import app.camera2.v0_2;

import x4.A_2;

import y.c0_2;

public final class PendingBuilder implements S3.c_2, r1.b_2 {
    public static int count = 0;

    /**
     * The meaning of these slots is set by the constructor; the no-argument constructor leaves
     * them all null.
     */
    public Object state;
    public Object helper;
    public Object config;
    public Object graph;
    public Object destinations;

    public PendingBuilder(y_2 navController) {
        g4.i.e(navController, "navController");
        Context context = navController.a;
        this.state = context;
        this.helper = new B2.d_2(context);
        // Searches the sequence that starts at the context for the first element passing the
        // filter, and uses it as the Activity. If there is none, it falls back to the package
        // launch intent, and then to an empty Intent when the package has no launch intent.
        m4.h contexts = m4.i.b(context, new A3.r_2(8));
        A3.r_2 activityFilter = new A3.r_2(9);
        m4.n_2 activities = new m4.n_2(contexts, activityFilter, 1);
        T3.r_2 activitySource = new T3.r_2(activities, 1);
        m4.e activityIterator = new m4.e(activitySource);
        Activity activity = (Activity) (!activityIterator.hasNext() ? null : activityIterator.next());
        Intent intent;
        if (activity != null) {
            intent = new Intent(context, activity.getClass());
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
        }
        intent.addFlags(268468224);
        this.config = intent;
        this.destinations = new ArrayList<t_2>();
        // createDeepLink and findDestination both require this graph to be non-null.
        this.graph = navController.b.g();
    }

    public PendingBuilder(Map initialState) {
        g4.i.e(initialState, "initialState");
        // Copies the initial map, so later puts never write into the caller's map. config and
        // graph start empty and map keys to flows that putSavedValue updates.
        this.state = new LinkedHashMap(initialState);
        this.helper = new LinkedHashMap();
        this.config = new LinkedHashMap();
        this.graph = new LinkedHashMap();
        this.destinations = new I_2(this, 1);
    }

    /**
     * destinations stays null until getValue creates the view model and caches it there.
     */
    public PendingBuilder(g4.d_2 viewModelClass, f4.a_2 storeProducer, f4.a_2 factoryProducer, f4.a_2 extrasProducer) {
        this.state = viewModelClass;
        this.helper = (g4.j_2) storeProducer;
        this.config = factoryProducer;
        this.graph = (g4.j_2) extrasProducer;
    }

    /**
     * Int 9 starts a request with method GET, no url, an empty tag map and an empty header
     * builder. Any other int sets O4.I_2.b as the platform, with empty converter and adapter
     * lists.
     */
    public PendingBuilder(final int param) {
        switch (param) {
            case 9:
                this.destinations = new LinkedHashMap();
                this.helper = "GET";
                this.config = new s3.e(6);
                break;
            default:
                final O4.I_2 platform = O4.I_2.b;
                this.graph = new ArrayList();
                this.destinations = new ArrayList();
                this.state = platform;
                break;
        }
    }

    public void addHeader(final String name, final String value) {
        // value must be non-null. Name and value go through the Z_2 checks before the header
        // builder is touched, and i(name) runs before c(name, value).
        g4.i.e(value, "value");
        final s3.e headers = (s3.e) this.config;
        headers.getClass();
        Z_2.a(name);
        Z_2.b(value, name);
        headers.i(name);
        headers.c(name, value);
    }

    public void bindSurfaces() {
        T1.A_2.a();
        // Needs config to hold a v0_2 whose W and T are set, and whose W has a non-null c surface.
        // U may be null, and is then passed as a null callback.
        final v0_2 pending = (v0_2) this.config;
        pending.getClass();
        T1.A_2.a();
        final a_2 surfaces = (a_2) pending.W;
        Objects.requireNonNull(surfaces);
        c0_2 mainCallback = (c0_2) pending.T;
        Objects.requireNonNull(mainCallback);
        c0_2 extraCallback = (c0_2) pending.U;
        final b0_2 mainSurface = surfaces.c;
        Objects.requireNonNull(mainSurface);
        mainSurface.a();
        final b0_2 currentMainSurface = surfaces.c;
        Objects.requireNonNull(currentMainSurface);
        // Each surface's e future gets an i listener on H_2.d(), tagged 0 for c, 1 for e and 2 for
        // d.
        H.k_2.d(currentMainSurface.e).a(new i(mainCallback, 0), H_2.d());
        if (surfaces.e != null) {
            surfaces.e.a();
            H.k_2.d(surfaces.e.e).a(new i(null, 1), H_2.d());
        }
        // The d surface is used only when h has at least two entries. With a single entry, d is
        // left untouched even when it is set.
        if (surfaces.h.size() > 1) {
            final b0_2 extraSurface = surfaces.d;
            if (extraSurface != null) {
                extraSurface.a();
                H.k_2.d(surfaces.d.e).a(new i(extraCallback, 2), H_2.d());
            }
        }
        ((r_2) this.graph).getClass();
    }

    public E.j_2 buildConfig() {
        // Gathers the name of every null property before failing, so one exception lists them all.
        // For example, a null surface and a null dynamicRange give "Missing required properties:
        // surface dynamicRange".
        String missing = "";
        if (((b0_2) this.state) == null) {
            missing = missing.concat(" surface");
        }
        if (((List) this.helper) == null) {
            missing = missing.concat(" sharedSurfaces");
        }
        if (((Integer) this.config) == null) {
            missing = missing.concat(" mirrorMode");
        }
        if ((Integer) this.graph == null) {
            missing = missing.concat(" surfaceGroupId");
        }
        if (((y.y_2) this.destinations) == null) {
            missing = missing.concat(" dynamicRange");
        }
        if (missing.isEmpty()) {
            return new E.j_2((b0_2) this.state, (List) this.helper, (Integer) this.config, (Integer) this.graph, (y.y_2) this.destinations);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public v0_2 buildClient() {
        List unmodifiableList;
        // The base URL in config is required. A null helper falls back to a new x4.x_2 built from
        // a default x4.w_2.
        if ((x4.r_2) this.config != null) {
            final x4.x_2 configuredFactory = (x4.x_2) this.helper;
            x4.x_2 callFactory = configuredFactory;
            if (callFactory == null) {
                callFactory = new x4.x_2(new x4.w_2());
            }
            final Executor executor = ((O4.I_2) this.state).a();
            final ArrayList adapterFactories = new ArrayList((ArrayList) this.destinations);
            O4.l_2 defaultAdapterFactory = new O4.l_2(executor);
            // The adapter list keeps the user factories first, then O4.h.a, then an O4.l_2 bound
            // to the platform executor.
            adapterFactories.addAll(Arrays.asList(new O4.d_2[]{O4.h.a, defaultAdapterFactory}));
            // Capacity is the user count plus 2 for the two added converters. The order is
            // built-in O4.b_2, then the user converters, then O4.u_2.a.
            final ArrayList converterFactories = new ArrayList(((ArrayList) this.graph).size() + 2);
            final O4.b_2 builtInConverters = new O4.b_2();
            builtInConverters.a = true;
            converterFactories.add(builtInConverters);
            converterFactories.addAll((ArrayList) this.graph);
            converterFactories.addAll(Collections.singletonList(O4.u_2.a));
            unmodifiableList = Collections.unmodifiableList((List<?>) converterFactories);
            return new v0_2(callFactory, (x4.r_2) this.config, unmodifiableList, Collections.unmodifiableList((List<?>) adapterFactories), executor);
        }
        throw new IllegalStateException("Base URL required.");
    }

    public v0_2 buildRequest() {
        final x4.r_2 url = (x4.r_2) this.state;
        // A request cannot be built without a url, so this fails fast before any other field is
        // read.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        final String method = (String) this.helper;
        final x4.q_2 headers = ((s3.e) this.config).d();
        final A_2 body = (A_2) this.graph;
        final Map tags = (LinkedHashMap) this.destinations;
        Map immutableTags;
        // An empty tag map is replaced by T3.u_2.R. Otherwise a copy is wrapped as unmodifiable,
        // so later putInstance calls do not alter a request already built.
        if (tags.isEmpty()) {
            immutableTags = T3.u_2.R;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap(tags));
        }
        return new v0_2(url, method, headers, body, immutableTags);
    }

    public void linkOutputEdge(F_2 compositionNodeOut, F_2 previewNodeOut, N.o_2 consumerNode, N.o_2 consumerNode2, Map.Entry outputEdge) {
        final N.o_2 outputEdge2 = (N.o_2) outputEdge.getValue();
        final StringBuilder sb = new StringBuilder("     -> outputEdge = ");
        sb.append((Object) outputEdge2);
        h0_2.a("DualSurfaceProcessorNode", sb.toString());
        // Builds one y.g_2 per consumer from the a and b configs of the entry key. Each out value
        // is passed only when that consumer's c flag is true, and null otherwise.
        final y.g_2 surfaceSize = new y.g_2(consumerNode.g.a, ((O.a_2) outputEdge.getKey()).a.d, (consumerNode.c ? compositionNodeOut : null), ((O.a_2) outputEdge.getKey()).a.f, ((O.a_2) outputEdge.getKey()).a.g);
        final y.g_2 surfaceSize2 = new y.g_2(consumerNode2.g.a, ((O.a_2) outputEdge.getKey()).b.d, (consumerNode2.c ? previewNodeOut : null), ((O.a_2) outputEdge.getKey()).b.f, ((O.a_2) outputEdge.getKey()).b.g);
        final P.b_2 primaryOutConfig = ((O.a_2) outputEdge.getKey()).a;
        T1.A_2.a();
        outputEdge2.a();
        // Throws if this edge was linked before. j is set at once, so a second call fails even
        // while the first link future is still pending.
        S_2.f("Consumer can only be linked once.", !outputEdge2.j);
        outputEdge2.j = true;
        final N.n_2 settableSurface = outputEdge2.l;
        // Chains N.l_2 onto the settable surface's c future on the main executor, then attaches a
        // C1.d_2 built from this builder and the edge.
        final H.d_2 linkFuture = H.k_2.g(settableSurface.c(), new N.l_2(outputEdge2, settableSurface, primaryOutConfig.c, surfaceSize, surfaceSize2), H_2.d());
        final C1.d_2 linkCallback = new C1.d_2(this, outputEdge2, 24, false);
        final G.d_2 mainExecutor = H_2.d();
        linkFuture.a(new H.j_2(0, linkFuture, linkCallback), mainExecutor);
    }

    public m0.n_2 createDeepLink() {
        // Requires the graph and at least one destination. Each destination's c(previous) ids are
        // added alongside that destination's args, so the two lists stay the same length. If c
        // returns two ids for the first destination and one for the second, ids has three entries
        // and args repeats the first args twice.
        if (((R0.w_2) this.graph) != null) {
            if (((ArrayList) this.destinations).isEmpty()) {
                throw new IllegalStateException("You must call setDestination() or addDestination() before constructing the deep link");
            }
            final ArrayList destinationIds = new ArrayList();
            final ArrayList destinationArgs = new ArrayList();
            R0.v_2 previousDestination = null;
            for (final t_2 deepLinkDestination : (ArrayList<t_2>) this.destinations) {
                final int destinationId = deepLinkDestination.a;
                final R0.v_2 destination = this.findDestination(destinationId);
                if (destination == null) {
                    final int unused = R0.v_2.W;
                    final String displayName = M2_2.a(((B2.d_2) this.helper), destinationId);
                    throw new IllegalArgumentException("Navigation destination " + displayName + " cannot be found in the navigation graph " + (R0.w_2) this.graph);
                }
                final int[] hierarchyIds = destination.c(previousDestination);
                final int length = hierarchyIds.length;
                int n = 0;
                while (n < length) {
                    destinationIds.add(hierarchyIds[n]);
                    destinationArgs.add(deepLinkDestination.b);
                    ++n;
                }
                previousDestination = destination;
            }
            final int[] deepLinkIds = T3.k_2.C(destinationIds);
            final Intent intent = (Intent) this.config;
            intent.putExtra("android-support-nav:controller:deepLinkIds", deepLinkIds);
            intent.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", destinationArgs);
            final m0.n_2 taskStackBuilder = new m0.n_2((Context) this.state);
            // The stack gets a copy of the intent. An unset component is resolved through the
            // stack's package manager, and b receives it before the copy is added.
            final Intent launchIntent = new Intent(intent);
            ComponentName componentName = launchIntent.getComponent();
            if (componentName == null) {
                componentName = launchIntent.resolveActivity(taskStackBuilder.S.getPackageManager());
            }
            if (componentName != null) {
                taskStackBuilder.b(componentName);
            }
            taskStackBuilder.R.add(launchIntent);
            // Every intent in the stack, including any that b added, carries the original
            // deep-link intent as an extra.
            for (int size = taskStackBuilder.R.size(), i = 0; i < size; ++i) {
                final Intent stackIntent = (Intent) taskStackBuilder.R.get(i);
                if (stackIntent != null) {
                    stackIntent.putExtra("android-support-nav:controller:deepLinkIntent", intent);
                }
            }
            return taskStackBuilder;
        }
        throw new IllegalStateException("You must call setGraph() before constructing the deep link");
    }

    @Override
    public Object get() {
        // Asks each of the five providers on every call and builds a new t1.b_2 from the results.
        final Executor executor = (Executor) ((R3.a_2) this.state).get();
        final q1.f_2 eventStore = (q1.f_2) ((R3.a_2) this.helper).get();
        final u1.d_2 webInterceptor = (u1.d_2) ((t1.a_2) this.config).get();
        final v1.c_2 appMetadata = (v1.c_2) ((R3.a_2) this.graph).get();
        final w1.c_2 systemInfo = (w1.c_2) ((R3.a_2) this.destinations).get();
        return new t1.b_2(executor, eventStore, webInterceptor, appMetadata, systemInfo);
    }

    @Override
    public Object getValue() {
        androidx.lifecycle.c0_2 viewModel;
        // The view model is created on the first call and cached in destinations, so later calls
        // skip the producers. Its key is the default-key prefix followed by the name from I2_2.a,
        // and a null name is rejected.
        if ((viewModel = (androidx.lifecycle.c0_2) this.destinations) == null) {
            final androidx.lifecycle.h0_2 viewModelStore = (androidx.lifecycle.h0_2) ((f4.a_2) this.helper).b();
            final e0_2 viewModelFactory = (e0_2) ((f4.a_2) this.config).b();
            final O0.c_2 defaultCreationExtras = (O0.c_2) ((f4.a_2) this.graph).b();
            g4.i.e(viewModelStore, "store");
            g4.i.e(viewModelFactory, "factory");
            g4.i.e(defaultCreationExtras, "extras");
            final F0.v_2 viewModelProvider = new F0.v_2(viewModelStore, viewModelFactory, defaultCreationExtras);
            final g4.d_2 viewModelClass = (g4.d_2) this.state;
            final String canonicalName = I2_2.a(viewModelClass);
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            viewModel = viewModelProvider.k(viewModelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
            this.destinations = viewModel;
        }
        return viewModel;
    }

    // Breadth-first search through the graph and its nested graphs.
    public R0.v_2 findDestination(final int destinationId) {
        final T3.i queue = new T3.i();
        final R0.w_2 navGraph = (R0.w_2) this.graph;
        g4.i.b(navGraph);
        queue.addLast(navGraph);
        while (!queue.isEmpty()) {
            final R0.v_2 navDestination = (R0.v_2) queue.removeFirst();
            // The root graph's own id is checked as well. Children are enqueued only for nodes
            // that are R0.w_2 graphs, and null is returned when no node matches.
            if (navDestination.S.b == destinationId) {
                return navDestination;
            }
            if (!(navDestination instanceof R0.w_2)) {
                continue;
            }
            final U0.k_2 children = (U0.k_2) ((R0.w_2) navDestination).iterator();
            while (children.hasNext()) {
                queue.addLast((R0.v_2) children.next());
            }
        }
        return null;
    }

    public void putInstance(Class clazz, Object object) {
        g4.i.e(clazz, "type");
        // A null object removes the class's entry instead of storing null.
        if (object == null) {
            ((LinkedHashMap) this.destinations).remove(clazz);
            return;
        }
        // An empty map is swapped for a fresh LinkedHashMap before writing, so the previous empty
        // map object is never written into.
        if (((LinkedHashMap) this.destinations).isEmpty()) {
            this.destinations = new LinkedHashMap();
        }
        final LinkedHashMap linkedHashMap = (LinkedHashMap) this.destinations;
        // clazz.cast throws ClassCastException when the object is not an instance of clazz.
        final Object typedValue = clazz.cast(object);
        g4.i.b(typedValue);
        linkedHashMap.put(clazz, typedValue);
    }

    public void putSavedValue(final Object value, final String key) {
        g4.i.e(key, "key");
        ((LinkedHashMap) this.state).put(key, value);
        final r4.b_2 mutableFlow = (r4.b_2) ((LinkedHashMap) this.config).get(key);
        if (mutableFlow != null) {
            ((r4.h) mutableFlow).d(value);
        }
        final r4.b_2 mutableStateFlow = (r4.b_2) ((LinkedHashMap) this.graph).get(key);
        if (mutableStateFlow != null) {
            ((r4.h) mutableStateFlow).d(value);
        }
    }

    public void setBaseUrl(final String baseUrl) {
        final u2.y_2 urlBuilder = new u2.y_2(1);
        // Accepts the URL only when its last path segment is empty: a path ending in "/api/"
        // passes, while one ending in "/api" throws.
        urlBuilder.f(null, baseUrl);
        final x4.r_2 httpUrl = urlBuilder.c();
        final List pathSegments = httpUrl.f;
        if ("".equals(pathSegments.get(pathSegments.size() - 1))) {
            this.config = httpUrl;
            return;
        }
        throw new IllegalArgumentException("baseUrl must end in /: " + (Object) httpUrl);
    }

    public void setMethod(final String method, final A_2 body) {
        g4.i.e(method, "method");
        // Empty methods are refused. Without a body, POST, PUT, PATCH, PROPPATCH and REPORT throw.
        // With a body, methods for which T1.j_2.a is false throw. Fields change only for accepted
        // pairs.
        if (method.length() > 0) {
            if (body == null) {
                if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT")) {
                    throw new IllegalArgumentException(("method " + method + " must have a request body.").toString());
                }
            }
            else if (!T1.j_2.a(method)) {
                throw new IllegalArgumentException(("method " + method + " must not have a request body.").toString());
            }
            this.helper = method;
            this.graph = body;
            return;
        }
        throw new IllegalArgumentException("method.isEmpty() == true");
    }

    public void validateDestinations() {
        // Checks each destination with findDestination and throws on the first one missing, naming
        // it with M2_2.a; no state is changed.
        for (final t_2 deepLinkDestination : (ArrayList<t_2>) this.destinations) {
            final int destinationId = deepLinkDestination.a;
            if (this.findDestination(destinationId) == null) {
                final int unused = R0.v_2.W;
                final String displayName = M2_2.a(((B2.d_2) this.helper), destinationId);
                throw new IllegalArgumentException("Navigation destination " + displayName + " cannot be found in the navigation graph " + (R0.w_2) this.graph);
            }
        }
    }

    /**
     * Leaves all five fields null, so they must be assigned directly before buildConfig, get or
     * bindSurfaces read them.
     */
    public PendingBuilder() {}
}
