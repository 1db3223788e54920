package zhao.fenbei.ceshi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import localserver.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import zhao.fenbei.ceshi.activity.StartActivity
import java.io.File

/**
 * The app's host, for the README's start command (not a test of the suite): starts the server
 * replacement, launches StartActivity as Android would, accepts the privacy dialog, follows the
 * screens it opens to the main screen, prints the texts on it and writes its picture to
 * target/screen.png. With -Dscreen=<activity class> it starts that screen by an explicit intent instead.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppHost {
    @Test
    fun run() {
        val server = LocalServer(LocalServer.DEFAULT_PORT).apply { start() }
        try {
            val screen = System.getProperty("screen")
            @Suppress("UNCHECKED_CAST")
            var activity: Activity = if (screen.isNullOrEmpty()) {
                Robolectric.buildActivity(StartActivity::class.java).setup().get().also {
                    ShadowLooper.idleMainLooper()
                    ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_agree)?.performClick()
                }
            } else {
                Robolectric.buildActivity(Class.forName(screen) as Class<Activity>).setup().get()
            }
            while (true) {
                val next = shadowOf(activity).nextStartedActivity ?: break
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(cls, next).setup().get()
                Thread.sleep(500)
                ShadowLooper.idleMainLooper()
            }
            println("Screen: " + activity.javaClass.simpleName)
            val root = activity.window.decorView
            texts(root).forEach { println("  " + it) }
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screen.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: " + file.absolutePath)
        } finally {
            server.stop()
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
