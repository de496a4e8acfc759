package com.pelvazo.android.tasks.ui.fragments.create;

import activity.HostActivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.g0_2;

import appentrypoints.ApplicationEntryPoints;

import componentmanagers.ComponentContextWrapper;
import componentmanagers.FragmentComponentManager;

import components.GeneratedComponentManager;

import composition.ComposableBlock;

import contextfix.GetContextFixEntryPoint;

import createtask.CreateTaskContent;
import createtask.CreateTaskFragmentInjector;

import di.ActivityComponentImpl;
import di.FragmentComponentImpl;
import di.SingletonComponentImpl;

import entrypoints.EntryPointAccessor;

import fragment.Fragment;

import internal.Intrinsics;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lifecyclecallbacks.LifecycleCallback;

import platform.ComposeView;
import platform.CompositionStrategies;

import viewmodelcomponents.ViewModelComponentBuilder;

import viewmodelfactory.FragmentFactoryEntryPoint;
import viewmodelfactory.KeyedViewModelFactory;

import viewmodelkeys.ViewModelKeyMap;

public final class CreateTaskFragment extends Fragment implements GeneratedComponentManager {
    public ComponentContextWrapper componentManager;
    public boolean disableGetContextFix = false;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void A(HostActivity context) {
        super.A(context);
        initComponentManager();
        // A and onAttach both reach this point. The flag makes the injection step run only once.
        if (!injected) {
            injected = true;
            ((CreateTaskFragmentInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ComposeView composeView = new ComposeView(R());
        composeView.setViewCompositionStrategy(CompositionStrategies.COMPOSE_VIEW_STRATEGY);
        composeView.setContent(new ComposableBlock(1107369039, new CreateTaskContent(composeView, 0), true));
        return composeView;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context so that views inflated by this fragment see the component
        // wrapper. The wrapper keeps the original inflater.
        ComponentContextWrapper contextWrapper = new ComponentContextWrapper(Objects.requireNonNull(onGetLayoutInflater.getContext()));
        LifecycleCallback lifecycleCallback = new LifecycleCallback(contextWrapper, 3);
        contextWrapper.layoutInflater = onGetLayoutInflater;
        mLifecycleRegistry.a(lifecycleCallback);
        // A clone is returned and the inflater passed in is left unchanged.
        return onGetLayoutInflater.cloneInContext(contextWrapper);
    }

    public final void initComponentManager() {
        if (this.componentManager == null) {
            // Requires an attached context. Calling this before attach throws from requireNonNull.
            ComponentContextWrapper contextWrapper = new ComponentContextWrapper(Objects.requireNonNull(super.getContext()));
            LifecycleCallback lifecycleCallback = new LifecycleCallback(contextWrapper, 3);
            contextWrapper.layoutInflater = null;
            mLifecycleRegistry.a(lifecycleCallback);
            this.componentManager = contextWrapper;
            ((SingletonComponentImpl) (GetContextFixEntryPoint) ApplicationEntryPoints.fromContext(super.getContext(), GetContextFixEntryPoint.class)).getClass();
            Set<Boolean> emptySet = Collections.emptySet();
            // At most one binding of the flag is allowed; without one the fix stays off.
            if (emptySet.size() <= 1) {
                // The set is always empty here, so the flag always ends up true.
                this.disableGetContextFix = emptySet.isEmpty() ? true : emptySet.iterator().next().booleanValue();
                return;
            }
            throw new IllegalStateException("Cannot bind the flag @DisableFragmentGetContextFix more than once.");
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking. The field is volatile so that other threads see a fully built
        // manager.
        if (this.generatedComponentManager == null) {
            synchronized (this.componentLock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.generatedComponentManager.generatedComponent();
    }

    @Override
    public final g0_2 getDefaultViewModelProviderFactory() {
        // The default factory is still required and becomes the fallback inside the keyed factory.
        g0_2 defaultFactory = super.getDefaultViewModelProviderFactory();
        ActivityComponentImpl activityComponent = ((FragmentComponentImpl) (FragmentFactoryEntryPoint) EntryPointAccessor.get(FragmentFactoryEntryPoint.class, this)).activityComponent;
        activityComponent.getClass();
        Map viewModelKeys = Collections.singletonMap("D5.t", Boolean.TRUE);
        ViewModelKeyMap keyMap = new ViewModelKeyMap(viewModelKeys);
        ViewModelComponentBuilder componentBuilder = new ViewModelComponentBuilder(activityComponent.singletonComponent, activityComponent.activityRetainedComponent);
        return new KeyedViewModelFactory(keyMap, Objects.requireNonNull(defaultFactory), componentBuilder);
    }

    @Override
    public final Context getContext() {
        // With the fix enabled, a detached fragment reports no context. With it disabled, the
        // wrapper is returned once it exists.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        // If no wrapper exists yet and there is no base context, this throws.
        initComponentManager();
        return this.componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        boolean sameContext = true;
        this.mCalled = true;
        ComponentContextWrapper contextWrapper = this.componentManager;
        if (contextWrapper != null) {
            // Unwrap to the underlying activity to compare with the new one.
            Context baseContext = contextWrapper;
            while (true) {
                // Stops at the first Activity, or at a context that is not a wrapper.
                if (!(baseContext instanceof ContextWrapper) || (baseContext instanceof Activity)) {
                    break;
                }
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
            if (baseContext != activity) {
                sameContext = false;
            }
        }
        // Attaching again to a different activity is rejected, so one wrapper never spans two
        // activities.
        if (!sameContext) {
            throw new IllegalStateException("onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        }
        initComponentManager();
        if (!injected) {
            injected = true;
            ((CreateTaskFragmentInjector) generatedComponent()).getClass();
        }
    }
}
