/*
 * Stand-in for UpdateAppUtils (not served): shows the update dialog (title, notes, "update now"
 * and, unless forced, "later") over the activity in front. "Update now" hands the APK address to
 * the system, which downloads it; no installer runs inside the app.
 */
package update

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import model.UpdateConfig

object UpdateAppUtils {
    private var front: Activity? = null
    private var apkUrl = ""
    private var title: CharSequence = ""
    private var content: CharSequence = ""
    private var config = UpdateConfig()

    @JvmStatic
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { front = activity }
            override fun onActivityPaused(activity: Activity) { if (front === activity) front = null }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getInstance(): UpdateAppUtils = this

    fun apkUrl(url: String) = apply { apkUrl = url }

    fun updateTitle(text: CharSequence) = apply { title = text }

    fun updateContent(text: CharSequence) = apply { content = text }

    fun updateConfig(updateConfig: UpdateConfig) = apply { config = updateConfig }

    fun update() {
        // With no resumed activity this returns and no dialog ever appears, while UpdateAppUtils
        // opens its own dialog activity from the context it was given.
        val activity = front ?: return
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(!config.force)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)))
            }
        if (!config.force) {
            builder.setNegativeButton("暂不更新", null)
        }
        builder.show()
    }
}
