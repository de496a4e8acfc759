/*
 * Home screen of the task app. onCreateView binds the count texts and sends each card's clicks to
 * HomeNavClickListener kinds 0 to 2. onViewCreated observes counts and user state from three view
 * models and starts HomePushCollector. It reloads the lists when a different user opens home on
 * the same list view model. It also launches caching of locations and staff when their keys differ
 * from the static cache fields. The static fields outlive each fragment instance, so these checks
 * compare against the last opening of home in the process.
 */
package com.pelvazo.android.tasks.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.home.bindings.CacheHomeValueOneKt;
import app.home.bindings.CacheHomeValueTwoKt;
import app.home.bindings.HomeCountObserver;
import app.home.bindings.HomeDelegate;
import app.home.bindings.HomeFactory;
import app.home.bindings.HomeNavClickListener;
import app.home.bindings.ObserverFunctionAdapter;
import app.camera3.HomePushCollector;
import app.login.DeviceStatusViewModel;
import app.login.LoginStateViewModel;
import app.login.NfcStateViewModel;
import app.remote.jobs.LocationRepository;
import app.remote.jobs.StaffRepository;
import app.storage.DeviceStorage;

import com.pelvazo.android.tasks.databinding.FragmentHomeBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Home: the user's name, the counts of active, scheduled and completed tasks with a card opening
 * each list. The client's locations and the site's staff are cached once per client and site.
 */
public final class HomeFragment extends Fragment {
    /** The client whose locations and the site whose staff were last cached. */
    public static String cachedLocationsClientId;
    /**
     * These are static, so they persist across fragment instances. A null value never equals a
     * stored key, so the first opening that has a key launches caching.
     */
    public static String cachedStaffSiteSlug;
    /** The activity's task-list view model and the user its lists were last loaded for. */
    public static NfcStateViewModel listsViewModel;
    /**
     * listsViewModel starts null, so the first opening never triggers the reload below.
     */
    public static String listsUserId;

    /**
     * Each repository is built on first access through HomeFactory kinds 0 and 1.
     */
    public final Lazy<LocationRepository> locationRepository = LazyKt.lazy(new HomeFactory(this, 0));
    public final Lazy<StaffRepository> staffRepository = LazyKt.lazy(new HomeFactory(this, 1));
    /**
     * Each ViewModelLazy gets store, factory and extras producers in that order: HomeDelegate
     * kinds 0/2/1, 3/5/4 and 6/8/7.
     */
    public final Lazy activeTasksViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(NfcStateViewModel.class), new HomeDelegate(this, 0), new HomeDelegate(this, 2), new HomeDelegate(this, 1));
    public final Lazy completedTasksViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(DeviceStatusViewModel.class), new HomeDelegate(this, 3), new HomeDelegate(this, 5), new HomeDelegate(this, 4));
    public final Lazy loginViewModelLazy = new ViewModelLazy(Reflection.getOrCreateKotlinClass(LoginStateViewModel.class), new HomeDelegate(this, 6), new HomeDelegate(this, 8), new HomeDelegate(this, 7));
    public NavController navController;
    public TextView tvUserName;
    public TextView tvActiveTasksCount;
    public TextView tvScheduledTasksCount;
    public TextView tvCompletedTasksCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHomeBinding binding = FragmentHomeBinding.inflate(inflater, container, false);
        tvUserName = binding.tvUserName;
        tvActiveTasksCount = binding.tvActiveTasksCount;
        tvScheduledTasksCount = binding.tvScheduledTasksCount;
        tvCompletedTasksCount = binding.tvCompletedTasksCount;
        binding.cardActiveTasks.setOnClickListener(new HomeNavClickListener(this, 0));
        binding.cardScheduledTasks.setOnClickListener(new HomeNavClickListener(this, 1));
        binding.cardCompletedTasks.setOnClickListener(new HomeNavClickListener(this, 2));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        navController = NavHostFragment.findNavController(this);
        NfcStateViewModel tasks = (NfcStateViewModel) activeTasksViewModelLazy.getValue();
        // HomeCountObserver kinds 0 to 3 receive, in turn, the active count, the scheduled count,
        // the completed count and the user state.
        tasks.activeCount.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new HomeCountObserver(this, 0), 1));
        tasks.scheduledCount.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new HomeCountObserver(this, 1), 1));
        DeviceStatusViewModel completed = (DeviceStatusViewModel) completedTasksViewModelLazy.getValue();
        completed.count.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new HomeCountObserver(this, 2), 1));
        ((LoginStateViewModel) loginViewModelLazy.getValue()).userState.observe(getViewLifecycleOwner(), new ObserverFunctionAdapter(new HomeCountObserver(this, 3), 1));
        HomePushCollector.start(tasks, getViewLifecycleOwner());
        DeviceStorage storage = new DeviceStorage(requireContext());
        // The lists outlive a logout: they load again when home opens for another user.
        String userId = storage.getUserId();
        // Example: user 11 opens home, logs out, and user 12 logs in. The view model is the same
        // object but the ids differ, so both lists reload. Objects.equals treats two null ids as
        // equal, so no reload happens then.
        if (tasks == listsViewModel && !java.util.Objects.equals(userId, listsUserId)) {
            tasks.refresh();
            completed.load();
        }
        // These are recorded after the check, so the next opening compares with this one.
        listsViewModel = tasks;
        listsUserId = userId;
        String clientId = storage.getClientId();
        if (clientId != null && !clientId.equals(cachedLocationsClientId)) {
            // The caching runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed; a null client id skips it.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> CacheHomeValueOneKt.cacheClientLocations(this, clientId, c));
        }
        String siteSlug = storage.getSiteSlug();
        // The staff cache follows the same rule, keyed by site slug.
        if (siteSlug != null && !siteSlug.equals(cachedStaffSiteSlug)) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> CacheHomeValueTwoKt.cacheSiteStaff(this, siteSlug, c));
        }
    }
}
