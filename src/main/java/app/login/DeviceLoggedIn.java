/*
 * A DeviceLoginState for a logged-in device, holding five strings that come either from storage or
 * from token claims. Two instances are equal only when all five fields match, with null matching
 * null. hashCode mixes the five fields in declaration order.
 */
package app.login;

public final class DeviceLoggedIn extends DeviceLoginState {
	public final String deviceId;
	public final String clientId;
	public final String siteId;
	public final String siteSlug;
	public final String deviceName;

	public DeviceLoggedIn(String deviceId, String clientId, String siteId, String siteSlug, String deviceName) {
		this.deviceId = deviceId;
		this.clientId = clientId;
		this.siteId = siteId;
		this.siteSlug = siteSlug;
		this.deviceName = deviceName;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviceLoggedIn)) {
			return false;
		}
		DeviceLoggedIn deviceLoggedIn = (DeviceLoggedIn) obj;
		String str = deviceLoggedIn.deviceId;
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.deviceId, str)) {
			return false;
		}
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.clientId, deviceLoggedIn.clientId)) {
			return false;
		}
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.siteId, deviceLoggedIn.siteId)) {
			return false;
		}
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.siteSlug, deviceLoggedIn.siteSlug)) {
			return false;
		}
		if (!kotlin.jvm.internal.Intrinsics.areEqual(this.deviceName, deviceLoggedIn.deviceName)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// Worked through with field hashes 1, 2, 3, 4 and 5 in order: 31, then (31+2)*31 = 1023,
		// (1023+3)*31 = 31806, (31806+4)*31 = 986110, and the return adds 5 for 986115. Larger
		// hashes wrap around silently on int overflow.
		int deviceIdHash = this.deviceId.hashCode() * 31;
		// clientId, siteId and siteSlug are folded in the same way, each added and the sum times 31,
		// starting from deviceId's hash times 31.
		int combined = (((deviceIdHash + this.clientId.hashCode()) * 31 + this.siteId.hashCode()) * 31 + this.siteSlug.hashCode()) * 31;
		return this.deviceName.hashCode() + combined;
	}

	public final String toString() {
		// The text starts with Success( even though the class is DeviceLoggedIn, so logs show that
		// label for a logged-in device.
		StringBuilder builder = new StringBuilder("Success(deviceId=");
		builder.append(this.deviceId);
		builder.append(", clientId=");
		builder.append(this.clientId);
		builder.append(", siteId=");
		builder.append(this.siteId);
		builder.append(", siteSlug=");
		builder.append(this.siteSlug);
		builder.append(", deviceName=");
		return builder.append(this.deviceName).append(")").toString();
	}
}
