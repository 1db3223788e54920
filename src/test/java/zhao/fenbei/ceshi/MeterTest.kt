/*
 * Drives the sound meter on MainActivity end to end under Robolectric, with ShadowAudioRecord fed
 * a synthetic sine tone whose level the tests change mid-run through the shared amplitude field.
 * startMeter installs the tone source, builds the activity and taps the start button. The tests
 * then poll the on-screen readings with waitFor and check what the RecordManager singleton and the
 * LitePal database hold afterwards. tearDown stops the recorder and clears the source after every
 * test, so no recording or tone carries over into the next one.
 */
package zhao.fenbei.ceshi

import android.Manifest
import android.widget.TextView
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordHelper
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
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.activity.TypeActivity
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class MeterTest {
    /** The microphone: a 1 kHz tone of this amplitude (0 is silence). */
    @Volatile
    private var amplitude = 0.0

    /**
     * Installs a source that fills each requested span with a 1 kHz sine sampled at 16000 Hz, so
     * one cycle is 16 samples. t keeps counting across reads, so the wave stays continuous between
     * buffers. amplitude is read on every sample, so a change by the test takes effect on the next
     * read. The 20000 used here stays below the Short limit of 32767.
     */
    private fun feedMicrophone() {
        var t = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) data[offset + i] = (amplitude * sin(2 * Math.PI * 1000 * t++ / 16000)).toInt().toShort()
                return size
            }
        })
    }

    @After
    fun tearDown() {
        RecordManager.getInstance().stop()
        ShadowAudioRecord.clearSource()
    }

    /**
     * The tv_content reading is parsed as an integer by its callers, so that view must hold a bare
     * number whenever it is polled.
     */
    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * The tone source is set before the activity is built, so the first buffers the recorder reads
     * already carry the tone. The start tap at the end begins metering.
     */
    private fun startMeter(): MainActivity {
        feedMicrophone()
        wavDurationsForMediaPlayer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.btn_start).performClick()
        return main
    }

    @Test
    fun measuresAToneThenSilenceAndSavesWhatItShowed() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        amplitude = 20000.0
        val main = startMeter()
        // Waits for the live reading to pass 70 dB before capturing it as the loud peak. Silence
        // must then drive the reading down to 0.
        waitFor { text(main, R.id.tv_content).toInt() > 70 }
        val loud = text(main, R.id.tv_content).toInt()
        amplitude = 0.0
        waitFor { text(main, R.id.tv_content).toInt() == 0 }
        assertTrue(RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING)
        // The shown maximum must equal the loud value captured earlier, and the minimum must be 0
        // from the silent stretch, so both extremes come from this one session.
        assertEquals("$loud dB", text(main, R.id.tv_value2))
        assertEquals("0 dB", text(main, R.id.tv_value1))
        val avg = text(main, R.id.tv_value3)
        // Keeps the session well past the two seconds under which
        // recordingUnderTwoSecondsIsNotSaved shows nothing is kept, so the second tap must save
        // exactly one row.
        Thread.sleep(2200)
        main.findViewById<TextView>(R.id.btn_start).performClick()
        waitFor { LitePal.count(DecibelsRecordModel::class.java) == 1 }
        val saved = LitePal.findFirst(DecibelsRecordModel::class.java)
        assertEquals(0, saved.min)
        assertEquals(loud, saved.max)
        // The saved average must match the text shown before stopping, with the same " dB" suffix.
        assertEquals(avg, "${saved.avg} dB")
        assertTrue(saved.path.startsWith(App.getInstance().audioPath + "/测分贝"))
        // More than 44 bytes means the file holds more than a bare header's worth of data.
        assertTrue(java.io.File(saved.path).length() > 44)
    }

    @Test
    fun recordingUnderTwoSecondsIsNotSaved() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        amplitude = 20000.0
        val main = startMeter()
        // Stops as soon as recording starts, well under two seconds, so once the recorder is back
        // to IDLE no row may exist.
        waitFor { RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING }
        main.findViewById<TextView>(R.id.btn_start).performClick()
        waitFor { RecordManager.getInstance().state == RecordHelper.RecordState.IDLE }
        waitFor { true }
        assertEquals(0, LitePal.count(DecibelsRecordModel::class.java))
    }

    @Test
    fun leavingThePageStopsTheRecorderAndTheReferenceTableOpens() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        feedMicrophone()
        controller.get().findViewById<TextView>(R.id.btn_start).performClick()
        waitFor { RecordManager.getInstance().state == RecordHelper.RecordState.RECORDING }
        // Tearing the activity down through pause, stop and destroy must on its own bring the
        // recorder back to IDLE.
        controller.pause().stop().destroy()
        waitFor { RecordManager.getInstance().state == RecordHelper.RecordState.IDLE }

        // A fresh MainActivity then checks that tapping top_clt starts TypeActivity, whose list
        // must have 13 rows.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.top_clt).performClick()
        val next = shadowOf(main).nextStartedActivity
        val table = Robolectric.buildActivity(TypeActivity::class.java, next).setup().get()
        assertEquals(13, table.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.type_rv).adapter!!.itemCount)
    }

    @Test
    fun refusedPermissionRecordsNothing() {
        // No permission is granted in this test, so the start tap must leave the recorder IDLE.
        startMeter()
        waitFor { true }
        assertEquals(RecordHelper.RecordState.IDLE, RecordManager.getInstance().state)
    }
}
