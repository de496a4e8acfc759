/*
 * Checks that MockLocationChecker.isMockLocation follows the isMock flag of fixes taken from
 * Robolectric's LocationManager.
 */
package app.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MockLocationCheckerTest {
    @Test
    fun flagsOnlyTheFixesTheLocationManagerMarksAsMock() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        fun lastFix(mock: Boolean): Location {
            // Each fix goes through the shadow manager and is read back as the last GPS fix, so
            // the checker sees what the manager hands out.
            shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { isMock = mock })
            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!!
        }
        assertFalse(MockLocationChecker.isMockLocation(lastFix(false)))
        assertTrue(MockLocationChecker.isMockLocation(lastFix(true)))
    }
}
