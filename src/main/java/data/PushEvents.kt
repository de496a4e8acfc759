package data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The push messages PushReceiver passes on (PushNotificationTask emits them) to the screens that collect them. */
object PushEvents {
    val messages = MutableSharedFlow<String>()
    val messageEvents: SharedFlow<String> = messages.asSharedFlow()
}
