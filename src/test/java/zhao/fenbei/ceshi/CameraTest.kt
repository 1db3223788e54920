/*
 * Robolectric tests of the camera screens, driven from MainActivity as a user would drive them.
 * They cover the non-member gate, photo and video saving into LitePal and the record lists,
 * per-video extremes, filter choice and the video chart. A fake AudioRecord source plays a steady
 * tone whose amplitude a test can change, so the measured decibels are known in advance.
 */
package zhao.fenbei.ceshi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zlw.main.recorderlib.RecordManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import zhao.fenbei.ceshi.activity.CameraActivity
import zhao.fenbei.ceshi.activity.CameraPreviewActivity
import zhao.fenbei.ceshi.activity.CaptureDescActivity
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.activity.PsSaveActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Stops the shared RecordManager and removes the fake source, so one test's recording and tone
     * do not carry into the next.
     */
    @After
    fun tearDown() {
        RecordManager.getInstance().stop()
        ShadowAudioRecord.clearSource()
    }

    /**
     * Grants the camera, recording and storage permissions up front, so no permission request
     * interrupts the flow.
     */
    private fun grantAll() = shadowOf(App.getInstance()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    /**
     * Consumes the next started intent; because the return type is non-null Intent, a missing
     * start fails here.
     */
    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity

    @Test
    fun nonVipGetsTheEvidencePageWhoseButtonLeadsToLogin() {
        grantAll()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_tab1).performClick()
        waitFor { true }
        val desc = started(main)
        assertEquals(CaptureDescActivity::class.java.name, desc.component!!.className)
        val page = Robolectric.buildActivity(CaptureDescActivity::class.java, desc).setup().get()
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rvEvaluate).adapter!!.itemCount)
        page.findViewById<View>(R.id.tvOpenVip).performClick()
        waitFor { true }
        assertEquals(LoginIndexActivity::class.java.name, started(page).component!!.className)
    }

    /** The microphone's tone amplitude. */
    @Volatile
    private var amplitude = 8000.0

    /**
     * Opens the camera for the given type as a VIP user: type 1 through the first tab, any other
     * type through selectPageLater. The started intent must carry params_type equal to type, and
     * the -1 default catches a missing extra. Returns once tv_max1 shows a reading.
     */
    private fun camera(type: Int): CameraActivity {
        grantAll()
        UserManager.getInstance().updateUser(user("1", vip = true)) // paid, set by the test alone
        var t = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                // A 1 kHz sine sampled at 16000 Hz, so 16 samples per cycle; t keeps counting
                // across reads so the wave stays continuous. Amplitude 8000 gives 20·log10 ≈ 78.06
                // dB, and 500 gives ≈ 53.98.
                for (i in 0 until size) data[offset + i] = (amplitude * sin(2 * Math.PI * 1000 * t++ / 16000)).toInt().toShort()
                return size
            }
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (type == 1) main.findViewById<View>(R.id.rb_tab1).performClick() else main.selectPageLater(type)
        waitFor { true }
        val intent = started(main)
        assertEquals(CameraActivity::class.java.name, intent.component!!.className)
        assertEquals(type, intent.getIntExtra("params_type", -1))
        val camera = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        waitFor { camera.findViewById<TextView>(R.id.tv_max1).text.isNotEmpty() }
        return camera
    }

    @Test
    fun aPhotoIsSavedWithItsOverlayValuesAndListed() {
        val camera = camera(1)
        val max = camera.findViewById<TextView>(R.id.tv_max1).text.toString().toInt()
        camera.findViewById<View>(R.id.qib_take_photo).performClick()
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val save = Robolectric.buildActivity(PsSaveActivity::class.java, started(camera)).setup().get()
        save.findViewById<View>(R.id.qtv_save).performClick()
        waitFor { LitePal.count(DecibelsRecordModel::class.java) == 1 }
        val photo = LitePal.findFirst(DecibelsRecordModel::class.java)
        assertEquals("photo", photo.type)
        // The stored max only has to be at least the value read before the shot, since readings go
        // on meanwhile.
        assertTrue(photo.max >= max)
        assertTrue(java.io.File(photo.path).exists())
        // The photo is the preview with its overlay, in the preview's proportions.
        val preview = camera.findViewById<View>(R.id.clt_camera_view)
        val size = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(photo.path, size)
        // Height-to-width ratios must agree within 0.02. For example, a 360×640 preview and a
        // 1080×1920 photo are both 1.778.
        assertEquals(preview.height.toFloat() / preview.width, size.outHeight.toFloat() / size.outWidth, 0.02f)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_tab3).performClick()
        val records = main.supportFragmentManager.fragments.filterIsInstance<zhao.fenbei.ceshi.fragment.RecordFragment>().single()
        val photos = records.childFragmentManager.fragments.filterIsInstance<zhao.fenbei.ceshi.fragment.RecordItemFragment>().single { it.mType == "photo" }
        waitFor { photos.mAdapter.data.size == 1 }
    }

    @Test
    fun aVideoIsSavedAndListed() {
        val camera = camera(2)
        camera.findViewById<View>(R.id.qib_take_photo).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // generateSequence ends at the first null, so first throws if no request used code 10086;
        // earlier requests are skipped.
        val grant = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
        shadowOf(camera).receiveResult(grant.intent, Activity.RESULT_OK, Intent())
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        waitFor { camera.findViewById<View>(R.id.recycler_type).visibility == View.INVISIBLE }
        camera.findViewById<View>(R.id.qib_take_photo).performClick()
        waitFor { shadowOf(camera).peekNextStartedActivity() != null }
        val preview = Robolectric.buildActivity(CameraPreviewActivity::class.java, started(camera)).setup().get()
        waitFor { preview.findViewById<View>(R.id.top_bar_right_text) != null }
        waitFor { ShadowDialogGone() }
        preview.findViewById<View>(R.id.top_bar_right_text).performClick()
        waitFor { LitePal.count(DecibelsRecordModel::class.java) == 1 }
        val video = LitePal.findFirst(DecibelsRecordModel::class.java)
        assertEquals("video", video.type)
        assertTrue(video.path.startsWith(App.getInstance().videoPath))
    }

    @Test
    fun eachVideoHasItsOwnExtremes() {
        val camera = camera(2)
        fun video(level: Double): Int {
            amplitude = level
            camera.findViewById<View>(R.id.qib_take_photo).performClick()
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
            val grant = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
            shadowOf(camera).receiveResult(grant.intent, Activity.RESULT_OK, Intent())
            val db = (20 * kotlin.math.log10(level)).toInt()
            waitFor {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
                // toIntOrNull turns blank text into null, which is never in the range.
                camera.findViewById<TextView>(R.id.tv_decibelCurrent1).text.toString().toIntOrNull() in db - 1..db
            }
            val max = camera.findViewById<TextView>(R.id.tv_max1).text.toString().toInt()
            camera.findViewById<View>(R.id.qib_take_photo).performClick()
            waitFor { shadowOf(camera).peekNextStartedActivity() != null }
            shadowOf(camera).receiveResult(started(camera), Activity.RESULT_CANCELED, null)
            return max
        }
        assertTrue(video(8000.0) in 77..78)
        assertTrue(video(500.0) in 52..53)
    }

    @Test
    fun aConfirmedFilterIsKeptWhenThePanelIsClosedLater() {
        val camera = camera(1)
        val filters = camera.findViewById<RecyclerView>(R.id.rv_filter)
        camera.findViewById<View>(R.id.ib_filter).performClick()
        // Lays the list out by hand in a 3000×300 box so position 2 has a view holder; without
        // layout, findViewHolderForAdapterPosition gives null.
        filters.measure(0, 0); filters.layout(0, 0, 3000, 300)
        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        camera.findViewById<View>(R.id.ib_right).performClick()
        camera.findViewById<View>(R.id.ib_filter).performClick()
        camera.findViewById<View>(R.id.ib_close).performClick()
        // The choice confirmed with ib_right must survive reopening the panel and closing it with
        // ib_close.
        assertEquals(2, (filters.adapter as zhao.fenbei.ceshi.adapter.FilterAdapter).selectedPosition)
    }

    @Test
    fun aOneDecibelReadingFeedsTheVideoChart() {
        // There is no assertion: the test passes if generateData(1) does not throw.
        zhao.fenbei.ceshi.view.ChartView(App.getInstance()).generateData(1)
    }

    private fun ShadowDialogGone() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true
}
