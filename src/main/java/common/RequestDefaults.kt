package common

/** Values every staff login request carries. */
object RequestDefaults {
    /** This device's Pushy registration id, set once Pushy registration succeeds; empty before. */
    @JvmStatic
    var pushyId: String = ""
}
