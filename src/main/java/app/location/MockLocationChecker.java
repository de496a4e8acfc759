/*
 * Reports whether Android flagged this location as coming from a mock provider.
 */
package app.location;

import android.location.Location;

public abstract class MockLocationChecker {
  public static boolean isMockLocation(Location location) {
    return location.isMock();
  }
}
