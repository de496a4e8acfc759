package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.pelvazo.android.tasks.MainActivity;
import com.pelvazo.android.tasks.model.LocationData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler: index 0 logs the user out, any other value opens the system location
 * settings.
 */
public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public final int index;

  public LocationDialogClickListener(MainActivity activity, int index) {
    this.index = index;

    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    MainActivity mainActivity = this.activity;
    int index = this.index;

    switch (index) {
      case 0:
        LocationData locationData = mainActivity.getLocationData();
        // locationData has to be set by a location update before this click; if it is still
        // null, this throws and the user is not logged out.
        if (locationData != null) {
          Log.d("IT::MainActivity", "Current location: " + locationData + ", logging out user");
          mainActivity.getViewModel().logout();
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("locationData");
          throw null;
        }
        return;

      default:
        mainActivity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
  }
}
