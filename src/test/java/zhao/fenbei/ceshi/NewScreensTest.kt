/*
 * Exercises the newer screens against the test server held by ServerRule: the MainOldActivity
 * meter, the camera meter in CameraNewActivity and the audio upload page. ShadowAudioRecord is fed
 * a 1 kHz tone at 44100 Hz throughout. Camera tests follow a fixed sequence: a record tap launches
 * a request with code 10086, an OK result to it starts a clip, and the next tap opens
 * CameraPreviewNewActivity carrying the clip's DecibelHistoryModel. Upload tests build real 16 kHz
 * PCM WAV files in the cache directory and hand them back through a faked content picker. Every
 * test ends with the recorder stopped and the audio source cleared.
 */
package zhao.fenbei.ceshi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zhao.fenbei.ceshi.activity.CameraNewActivity
import zhao.fenbei.ceshi.activity.DecibelDetailActivity
import zhao.fenbei.ceshi.activity.MainOldActivity
import zhao.fenbei.ceshi.activity.UploadAudioActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class NewScreensTest {
    @get:Rule
    val rule = ServerRule()

    @After
    fun tearDown() {
        // Stops the shared recorder singleton and removes the tone, so a later test starts from an
        // idle recorder and no source.
        RecordManager.getInstance().stop()
        ShadowAudioRecord.clearSource()
    }

    /** The microphone's tone amplitude. */
    @Volatile
    private var amplitude = 12000.0

    /**
     * Each read fills the span with a 1 kHz sine at 44100 samples per second, about 44 samples per
     * cycle, continuing the phase from the previous read. amplitude is read per sample, so
     * eachClipHasItsOwnExtremes can change it between clips.
     */
    private fun tone() {
        var t = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) data[offset + i] = (amplitude * sin(2 * Math.PI * 1000 * t++ / 44100)).toInt().toShort()
                return size
            }
        })
    }

    @Test
    fun measuringOnTheNewMeterSavesAHistoryRowWithItsListAndAddress() {
        val app = App.getInstance()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The last GPS fix must come back in the saved row as latitude and longitude with four
        // decimals each, so 31.2 becomes 31.2000.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2; longitude = 121.5; time = 1
        })
        wavDurationsForMediaPlayer()
        tone()
        val main = Robolectric.buildActivity(MainOldActivity::class.java).setup().get()
        assertEquals(3, main.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        main.findViewById<View>(R.id.viewDecibel).performClick()
        waitFor { RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING }
        // The rb_tab4 tab must be disabled while a measurement runs.
        assertTrue(!main.findViewById<View>(R.id.rb_tab4).isEnabled)
        // Keeps recording past two seconds, so the second tap on viewDecibel saves a history row.
        Thread.sleep(2200)
        main.findViewById<View>(R.id.viewDecibel).performClick()
        waitFor { LitePal.count(DecibelHistoryModel::class.java) == 1 }
        val row = LitePal.findFirst(DecibelHistoryModel::class.java)
        assertEquals("voice", row.type)
        assertEquals("31.2000,121.5000", row.address)
        // The readings list is stored in a file of its own, and its text must open as an array.
        assertTrue(File(row.dbArrTxtPath).readText().startsWith("["))
        // The default amplitude of 12000 shows about 81 dB on the 20·log10 scale that
        // eachClipHasItsOwnExtremes expects, so 60 is a loose floor.
        assertTrue(row.maxDB > 60)
        assertTrue(row.laeq > 0)
    }

    private fun grantCamera() = shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

    /**
     * Sleeps 450 ms first so successive taps are at least that far apart, then taps the record
     * button. It then runs the main looper for 300 ms, so that posted work and any activity
     * request are processed before the caller inspects them.
     */
    private fun clickRecord(camera: Activity) {
        Thread.sleep(450)
        camera.findViewById<View>(R.id.ivBgRecordAudio).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /**
     * Drains started-for-result intents until one carries request code 10086 or the queue is
     * empty. any stops at the first match, so intents queued after it stay queued.
     */
    private fun captureRequested(camera: Activity): Boolean =
        generateSequence { shadowOf(camera).nextStartedActivityForResult }.any { it.requestCode == 10086 }

    @Test
    fun theCameraGivesOneFreeUseThenAsksForVip() {
        grantCamera()
        tone()
        val camera = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        clickRecord(camera)
        // First use: the 10086 request is answered OK, which starts a clip, and the next tap must
        // open the preview.
        val grant = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
        shadowOf(camera).receiveResult(grant.intent, Activity.RESULT_OK, Intent())
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        clickRecord(camera)
        val preview = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.intent.component?.className?.endsWith("CameraPreviewNewActivity") == true }
        shadowOf(camera).receiveResult(preview.intent, Activity.RESULT_OK, Intent())

        // Once the free use is spent and there is no VIP, a third tap must show a dialog and
        // launch no 10086 request.
        clickRecord(camera)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertTrue(!captureRequested(camera))

        UserManager.getInstance().updateUser(user("1", vip = true)) // paid, set by the test alone
        clickRecord(camera)
        assertTrue(captureRequested(camera))
    }

    @Test
    fun theCameraMeterRunsAgainAfterARefusedGrantAndTheBackgroundAndStopsWithTheScreen() {
        grantCamera()
        tone()
        val controller = Robolectric.buildActivity(CameraNewActivity::class.java).setup()
        val camera = controller.get()
        fun recording() = RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING
        // The meter is expected to be recording as soon as the activity is set up, before any tap.
        waitFor { recording() }
        clickRecord(camera)
        val grant = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
        // A cancelled grant must leave the live meter recording.
        shadowOf(camera).receiveResult(grant.intent, Activity.RESULT_CANCELED, null)
        waitFor { recording() }

        // Going to the background must stop the recorder, and coming back must start it again.
        controller.pause().stop()
        waitFor { !recording() }
        controller.restart().start().resume()
        waitFor { recording() }

        clickRecord(camera)
        val again = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
        shadowOf(camera).receiveResult(again.intent, Activity.RESULT_OK, Intent())
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Destroying the screen just after a clip has started must leave no work queued on the
        // main looper.
        controller.pause().stop().destroy()
        assertMainLooperFallsIdle()
    }

    @Test
    fun eachClipHasItsOwnExtremes() {
        grantCamera()
        tone()
        UserManager.getInstance().updateUser(user("1", vip = true)) // paid, set by the test alone
        val camera = Robolectric.buildActivity(CameraNewActivity::class.java).setup().get()
        // Records one clip at the given level and returns its maxDB from the model handed to the
        // preview. The expected display is 20·log10(level) truncated: 12000 gives 81.58, shown as
        // 81, and 500 gives 53.98, shown as 53. Each check idles the looper for 200 ms until the
        // current reading shows that value. Cancelling the preview leaves the camera able to take
        // the next clip.
        fun clip(level: Double): Double {
            amplitude = level
            clickRecord(camera)
            val grant = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.requestCode == 10086 }
            shadowOf(camera).receiveResult(grant.intent, Activity.RESULT_OK, Intent())
            val db = (20 * kotlin.math.log10(level)).toInt()
            waitFor {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS)
                camera.findViewById<android.widget.TextView>(R.id.tv_decibelCurrent1).text.toString().toIntOrNull() == db
            }
            clickRecord(camera)
            val preview = generateSequence { shadowOf(camera).nextStartedActivityForResult }.first { it.intent.component?.className?.endsWith("CameraPreviewNewActivity") == true }
            shadowOf(camera).receiveResult(preview.intent, Activity.RESULT_CANCELED, null)
            return (preview.intent.getSerializableExtra("data") as DecibelHistoryModel).maxDB
        }
        // The second, quieter clip must report 53 rather than the first clip's 81, so the extremes
        // reset between clips.
        assertEquals(81, clip(12000.0).toInt())
        assertEquals(53, clip(500.0).toInt())
    }

    /**
     * Builds a 44-byte PCM WAV header for mono 16-bit audio at 16000 Hz, with byte rate 32000 and
     * block align 2. It follows the header with n samples of a 500 Hz sine at amplitude 6000. For
     * 1.0 second, n is 16000, the data chunk is 32000 bytes and the RIFF size field is 36 + 32000.
     */
    private fun wav(seconds: Double): File {
        val rate = 16000
        val n = (rate * seconds).toInt()
        val buf = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVE".toByteArray()).put("fmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        for (i in 0 until n) buf.putShort((6000 * sin(2 * Math.PI * 500 * i / rate)).toInt().toShort())
        return File(App.getInstance().cacheDir, "upload_$seconds.wav").apply { writeBytes(buf.array()) }
    }

    /**
     * Opens the upload page, taps viewAudio, checks that an ACTION_GET_CONTENT picker was
     * requested and answers it with a file Uri. After 450 ms it taps tvCommit, and returns the
     * page so callers can inspect what it starts next.
     */
    private fun upload(file: File): UploadAudioActivity {
        wavDurationsForMediaPlayer()
        val page = Robolectric.buildActivity(UploadAudioActivity::class.java).setup().get()
        page.findViewById<View>(R.id.viewAudio).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Thread.sleep(450)
        page.findViewById<View>(R.id.tvCommit).performClick()
        return page
    }

    @Test
    fun anUploadedShortFileIsRefusedAndALongOneSavedAndOpened() {
        upload(wav(1.0))
        // A one-second file must be rejected with a toast and nothing stored.
        waitFor { ShadowToast.getTextOfLatestToast() == "音频过短,至少2秒" }
        assertEquals(0, LitePal.count(DecibelHistoryModel::class.java))

        // A non-VIP user is signed in before the three-second upload. That upload must be saved as
        // voice_upload and then open DecibelDetailActivity.
        UserManager.getInstance().updateUser(user("1", vip = false))
        val page = upload(wav(3.0))
        waitFor { LitePal.count(DecibelHistoryModel::class.java) == 1 }
        val row = LitePal.findFirst(DecibelHistoryModel::class.java)
        assertEquals("voice_upload", row.type)
        assertTrue(row.maxDB > 60)
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(DecibelDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
