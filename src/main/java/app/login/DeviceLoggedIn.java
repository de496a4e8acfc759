package app.login;

import app.retry.HashCombiner;
import app.text.StringFormatter;

/**
 * Device login success holding five identity strings. Equality compares all five.
 */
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
		if (!g4.i.a(this.deviceId, str)) {
			return false;
		}
		if (!g4.i.a(this.clientId, deviceLoggedIn.clientId)) {
			return false;
		}
		if (!g4.i.a(this.siteId, deviceLoggedIn.siteId)) {
			return false;
		}
		if (!g4.i.a(this.siteSlug, deviceLoggedIn.siteSlug)) {
			return false;
		}
		if (!g4.i.a(this.deviceName, deviceLoggedIn.deviceName)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// deviceId and deviceName are dereferenced directly, so a null in either makes hashing
		// throw.
		int deviceIdHash = this.deviceId.hashCode() * 31;
		// clientId, siteId and siteSlug are folded in through HashCombiner.combine with 31,
		// starting from deviceId's hash times 31.
		int combined = HashCombiner.combine(HashCombiner.combine(HashCombiner.combine(deviceIdHash, 31, this.clientId), 31, this.siteId), 31, this.siteSlug);
		return this.deviceName.hashCode() + combined;
	}

	public final String toString() {
		StringBuilder builder = new StringBuilder("Success(deviceId=");
		builder.append(this.deviceId);
		builder.append(", clientId=");
		builder.append(this.clientId);
		builder.append(", siteId=");
		builder.append(this.siteId);
		builder.append(", siteSlug=");
		builder.append(this.siteSlug);
		builder.append(", deviceName=");
		return StringFormatter.appendWrapped(builder, this.deviceName, ")");
	}
}
