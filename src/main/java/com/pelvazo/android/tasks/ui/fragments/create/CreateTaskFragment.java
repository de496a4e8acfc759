package com.pelvazo.android.tasks.ui.fragments.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelvazo.android.tasks.viewmodel.CreateTaskViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows CreateTaskContent in a ComposeView. The view model comes from the real ViewModelProvider
 * with the fragment's default factory: nothing in the app sets up Hilt (no application or activity
 * is an entry point), so its generated component glue is not built.
 */
public final class CreateTaskFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        ComposeView composeView = new ComposeView(requireContext(), null, 0);
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE);
        CreateTaskViewModel viewModel = new ViewModelProvider(this).get(CreateTaskViewModel.class);
        composeView.setContent(CreateTaskContentKt.createTaskContent(viewModel));
        return composeView;
    }
}
