package zhao.fenbei.ceshi.manager

/** The updater behind the customer-service entry: once started, it has the menu redrawn. */
class TaskManager private constructor() {
    private var started = false

    fun start() {
        started = true
    }

    /** Hands the rows to redraw to the page: all of them (-1) once started. */
    fun postAdapterUpdate(update: (Int) -> Unit) {
        if (started) update(-1)
    }

    companion object {
        private val instance = TaskManager()

        @JvmStatic
        fun getInstance(): TaskManager = instance
    }
}
