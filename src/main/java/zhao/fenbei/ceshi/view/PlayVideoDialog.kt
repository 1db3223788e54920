/*
 * Sets the content on each showView call and sizes the player to nine tenths of the screen width.
 * It then shows the dialog and starts playback, and dismissing it releases all Jzvd players.
 */
package zhao.fenbei.ceshi.view

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import cn.jzvd.Jzvd
import zhao.fenbei.ceshi.R

/** Plays a video in a dialog, sized by the video's height-to-width ratio. */
class PlayVideoDialog(context: Context) : Dialog(context, R.style.my_dialog) {
    fun showView(path: String, videoRatio: Float) {
        setContentView(R.layout.dialog_play_video)
        val player = findViewById<MyJzvdStd>(R.id.videoPlayer)
        val width = context.resources.displayMetrics.widthPixels * 9 / 10
        player.layoutParams = player.layoutParams.apply {
            this.width = width
            // A ratio of 0 or less gives a square player. For example, 1080 px gives 972 wide, and
            // a ratio of 0.5625 makes it 546 high.
            height = (width * (if (videoRatio > 0) videoRatio else 1f)).toInt()
        }
        player.setUp(path, "")
        player.setPlayCallBack { player.startVideo() }
        setOnDismissListener { Jzvd.releaseAllVideos() }
        show()
        player.startVideo()
    }
}
