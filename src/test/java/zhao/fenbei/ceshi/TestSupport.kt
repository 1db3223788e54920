package zhao.fenbei.ceshi

import localserver.LocalServer
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import zhao.fenbei.ceshi.loginAndVip.model.User

/** Runs the main looper until the condition holds (requests answer on other threads). */
fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Lets ten seconds pass on the main looper, then checks that nothing is left to run there. */
fun assertMainLooperFallsIdle() {
    ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
    org.junit.Assert.assertEquals(java.time.Duration.ZERO,
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).nextScheduledTaskTime)
}

/** The server replacement on the address the app's setting names. */
class ServerRule : ExternalResource() {
    lateinit var server: LocalServer

    override fun before() {
        server = LocalServer(LocalServer.DEFAULT_PORT).apply { start() }
    }

    override fun after() = server.stop()
}

fun user(id: String, vip: Boolean) = User().apply {
    this.id = id
    username = "13800000000"
    nickName = "测试"
    loginType = "6"
    isVip = if (vip) 1 else 0
    vipType = if (vip) "0" else ""
}

/** Lets Robolectric's MediaPlayer report the real duration of the WAV files the recorder writes. */
fun wavDurationsForMediaPlayer() {
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { source ->
        val field = org.robolectric.shadows.util.DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        val bytes = java.io.File((field.get(source) as String).removePrefix("file://")).readBytes()
        val rate = java.nio.ByteBuffer.wrap(bytes, 24, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int
        org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(((bytes.size - 44) * 1000L / (2L * rate)).toInt(), 0)
    }
}

/** Clicks the view under root that shows this text. */
fun clickText(root: android.view.View, text: String) {
    fun find(v: android.view.View): android.view.View? = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    val view = checkNotNull(find(root)) { "no view shows $text" }
    if (!view.performClick()) (view.parent as android.view.View).performClick()
}
