package network

/** Result of a task action update or checklist link, as the task detail screen observes it. */
sealed class TaskResult

/** Nothing has come back yet. */
object NfcReaderState : TaskResult()

class TaskSuccess(@JvmField val data: Any?) : TaskResult()

class TaskError(@JvmField val error: String) : TaskResult()
