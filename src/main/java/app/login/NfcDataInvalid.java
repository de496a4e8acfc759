/*
 * A UiEvent with no fields: every instance equals every other, all share the hash of false (1237),
 * and each prints NfcData(isNfcValid=false).
 */
package app.login;

public final class NfcDataInvalid extends UiEvent {
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NfcDataInvalid)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return Boolean.hashCode(false);
	}

	public final String toString() {
		return "NfcData(isNfcValid=" + false + ")";
	}
}
