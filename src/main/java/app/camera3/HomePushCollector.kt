package app.camera3

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.login.NfcStateViewModel
import data.PushEvents
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** The home screen's push collector (TaggedDelegate.l's role): each push message refreshes the task lists. */
class HomePushCollector private constructor(private val viewModel: NfcStateViewModel) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        Log.d("Pushy", "Listened for messages: $value")
        viewModel.refresh()
    }

    companion object {
        /** Collects PushEvents for as long as [owner] lives (HomeFragment: its view lifecycle owner). */
        @JvmStatic
        fun start(viewModel: NfcStateViewModel, owner: LifecycleOwner) {
            owner.lifecycleScope.launch { PushEvents.messageEvents.collect(HomePushCollector(viewModel)) }
        }
    }
}
