/*
 * Returns one of MainActivity's view-model inputs on each invoke, chosen by index. Indexes 0 and 3
 * give the view model store, 1 and 4 give the default provider factory, and 2 and any other index
 * give the default creation extras. Nothing is cached, so each call asks the activity again.
 */
package app.main;

import com.pelvazo.android.tasks.MainActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MainActivityProvider extends Lambda implements Function0 {
  public final int index;

  public final MainActivity activity;

  public MainActivityProvider(MainActivity activity, int index) {
    super(0);
    this.index = index;

    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    MainActivity mainActivity = this.activity;

    switch (this.index) {
      case 0:
        return mainActivity.getViewModelStore();
      case 1:
        return mainActivity.getDefaultViewModelProviderFactory();
      case 2:
        return mainActivity.getDefaultViewModelCreationExtras();
      case 3:
        return mainActivity.getViewModelStore();
      case 4:
        return mainActivity.getDefaultViewModelProviderFactory();
      default:
        return mainActivity.getDefaultViewModelCreationExtras();
    }
  }
}
