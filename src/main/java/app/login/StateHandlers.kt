package app.login

/**
 * The three ways MainActivity reads a login LiveData value. Each runs one of the given functions and
 * returns what it returns.
 */

/**
 * Login (device) state: only null (no state) is empty and runs onEmpty. The device states run none:
 * MainActivityStateObserver picks their screens, and no user is held in this state.
 */
fun DeviceLoginState?.handle(onEmpty: () -> Any?, onStaffUser: () -> Any?, onOtherUser: () -> Any?): Any? =
    if (this == null) onEmpty() else null

/** Events: a value is an event, null is empty. */
fun <T> T?.handle(onEvent: (T) -> Any?, onEmpty: () -> Any?): Any? = if (this == null) onEmpty() else onEvent(this)

/** User state: an invalid NFC read is NFC data, null is empty, any other state is login data. */
fun UiEvent?.handle(onNfcData: () -> Any?, onLoginData: () -> Any?, onEmpty: () -> Any?): Any? = when (this) {
    null -> onEmpty()
    is NfcDataInvalid -> onNfcData()
    else -> onLoginData()
}
