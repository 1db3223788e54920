/*
 * Covers the saved-records pages of MainActivity, reached through the rb_tab3 tab. RecordFragment
 * holds one RecordItemFragment per record type. record() writes a small file and saves a
 * DecibelsRecordModel before the page is built, page() then waits for that type's adapter to load,
 * and menu() drives a row's edit sheet by the entry's text. Lists are measured and laid out by
 * hand, because RecyclerView creates no view holders until layout has run.
 */
package zhao.fenbei.ceshi

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.fragment.RecordFragment
import zhao.fenbei.ceshi.fragment.RecordItemFragment
import zhao.fenbei.ceshi.view.ChartView
import zhao.fenbei.ceshi.view.RenameDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    /**
     * Writes a file named after the record in the given folder and saves a row pointing to it.
     * remarks is the displayed name the tests compare.
     */
    private fun record(type: String, name: String, dir: String, ext: String, chart: Int = 0) = DecibelsRecordModel().apply {
        this.type = type
        chartType = chart
        remarks = name
        path = File(dir, "$name$ext").apply { writeText("data") }.path
        save()
    }

    private lateinit var main: MainActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    /**
     * Needs at least one saved record of the given type, since it waits until the adapter holds
     * data. The controller is kept so a test can later tear the activity down.
     */
    private fun page(type: String): RecordItemFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        main.findViewById<View>(R.id.rb_tab3).performClick()
        val records = main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        val page = records.childFragmentManager.fragments.filterIsInstance<RecordItemFragment>().single { it.mType == type }
        waitFor { page.mAdapter.data.isNotEmpty() }
        return page
    }

    /**
     * Taps the row's iv_edit icon and takes the newest dialog as the menu sheet. It then lays out
     * the sheet's list and clicks the entry whose tvContent text equals item. first throws if no
     * entry matches.
     */
    private fun menu(page: RecordItemFragment, row: Int, item: String) {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_record)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_edit).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val menu = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        menu.measure(0, 0); menu.layout(0, 0, 1000, 1000)
        val index = (0 until menu.adapter!!.itemCount).first {
            menu.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvContent).text == item
        }
        menu.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    @Test
    fun listsEachTypeNewestFirst() {
        val audio = App.getInstance().audioPath
        record("voice", "first", audio, ".mp3")
        record("voice", "second", audio, ".mp3")
        record("photo", "pic", App.getInstance().imgPath, ".jpg")
        // second was saved after first, so newest-first puts it on top. The photo record appears
        // only on the photo page.
        val voice = page("voice")
        assertEquals(listOf("second", "first"), voice.mAdapter.data.map { (it as DecibelsRecordModel).remarks })
        val records = main.supportFragmentManager.fragments.filterIsInstance<RecordFragment>().single()
        val photo = records.childFragmentManager.fragments.filterIsInstance<RecordItemFragment>().single { it.mType == "photo" }
        assertEquals(listOf("pic"), photo.mAdapter.data.map { (it as DecibelsRecordModel).remarks })
    }

    @Test
    fun renameKeepsThePhotoInItsFolderAndDeleteRemovesFileAndRow() {
        val photo = record("photo", "pic", App.getInstance().imgPath, ".jpg")
        val page = page("photo")
        // The rename entry opens a RenameDialog. Saving must move the file to the new name in the
        // same image folder and update the stored path.
        menu(page, 0, "重命名")
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.findViewById<EditText>(R.id.input_body).setText("evidence")
        dialog.findViewById<View>(R.id.to_save_btn).performClick()
        val renamed = File(App.getInstance().imgPath, "evidence.jpg")
        assertTrue(renamed.exists())
        assertFalse(File(photo.path).exists())
        assertEquals(renamed.path, LitePal.findFirst(DecibelsRecordModel::class.java).path)

        // Deleting asks for confirmation. After confirming, the file, the database row and the
        // adapter row must all be gone.
        menu(page, 0, "删除")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "是")
        assertFalse(renamed.exists())
        assertEquals(0, LitePal.count(DecibelsRecordModel::class.java))
        assertEquals(0, page.mAdapter.data.size)
    }

    @Test
    fun shareHandsTheFileToTheChooser() {
        record("voice", "noise", App.getInstance().audioPath, ".mp3")
        val page = page("voice")
        menu(page, 0, "分享")
        // The chooser is started from the application context, so it is read from the
        // application's shadow. Its inner send intent must carry the file as a FileProvider
        // content Uri under the audio folder.
        val chooser = shadowOf(App.getInstance()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content://zhao.fenbei.ceshi.fileprovider/external_files/audio/noise.mp3",
            send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun playingOneRowStopsTheOther() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val audio = App.getInstance().audioPath
        record("voice", "a", audio, ".mp3")
        record("voice", "b", audio, ".mp3")
        val page = page("voice")
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_record)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        fun play(row: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.playImg).performClick()
        val rows = page.mAdapter.data.map { it as DecibelsRecordModel }
        // Starting row 1 while row 0 plays must clear row 0's isPlaying flag, so only one row
        // plays at a time.
        play(0)
        assertTrue(rows[0].isPlaying)
        play(1)
        assertFalse(rows[0].isPlaying)
        assertTrue(rows[1].isPlaying)
        // Leaving the main screen ends playback and the pages' loops.
        controller.pause().stop().destroy()
        assertMainLooperFallsIdle()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aRecycledRowDrawsItsOwnChartType() {
        // Native graphics mode makes the charts really draw into bitmaps. Newest-first puts bars
        // (chart 0) at position 0 and line (chart 2) at position 1. The holder of position 0 is
        // rebound to position 1's data, and its drawing must match position 1's own row pixel for
        // pixel, so no chart type survives from the earlier binding.
        val audio = App.getInstance().audioPath
        record("voice", "line", audio, ".mp3", chart = 2)
        record("voice", "bars", audio, ".mp3", chart = 0)
        val page = page("voice")
        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_record)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val recycled = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        page.mAdapter.onBindViewHolder(recycled, 1)
        fun picture(row: View) = row.findViewById<ChartView>(R.id.charView).let { chart ->
            Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        }
        assertTrue(picture(recycled.itemView).sameAs(picture(list.findViewHolderForAdapterPosition(1)!!.itemView)))
    }
}
