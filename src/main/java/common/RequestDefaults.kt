package common

import runtime.PushyTokenHolder

/** Values every staff login request carries. */
object RequestDefaults {
    /** This device's Pushy registration id (PushyTokenHolder), empty before registration succeeds. */
    @JvmStatic
    val pushyId: String get() = PushyTokenHolder.token ?: ""
}
