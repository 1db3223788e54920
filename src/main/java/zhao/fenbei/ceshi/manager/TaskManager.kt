package zhao.fenbei.ceshi.manager

/**
 * Plain stand-in for the customer-service chat (voice, pictures and files) that the mine pages'
 * 联系客服 and 兑换 entries start: that service can't be had here. Once started, it has the menu
 * redrawn.
 */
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
