package app.main;

import android.util.Log;

import com.pelvazo.android.tasks.MainActivity;
import com.pelvazo.android.tasks.model.LocationData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the stored location fixes into MainActivity's locationData (the location role of HeaderStore,
 * moved here: HeaderStore's other roles reach into camera and event-store internals).
 */
public final class LocationCollector implements FlowCollector {

  public final MainActivity target;

  public LocationCollector(MainActivity target) {
    this.target = target;
  }

  @Override
  public Object emit(Object value, Continuation cont) {
    LocationData data = (LocationData) value;
    MainActivity activity = target;

    activity.setLocationData(data);
    if (data == null) {
      Intrinsics.throwUninitializedPropertyAccessException("locationData");
      throw null;
    }
    Log.d("IT::MainActivity", "Location updated: " + data.getFormattedCoordinates() + ", accuracy: " + activity.getLocationData().getFormattedAccuracy() + ", latitude: "
      + activity.getLocationData().getLatitude() + ", longitude: " + activity.getLocationData().getLongitude());

    return Unit.INSTANCE;
  }
}
