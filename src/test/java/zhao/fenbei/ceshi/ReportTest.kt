/*
 * Tests the decibel detail, report and standards screens against the test server held by
 * ServerRule. signIn registers the user with both the server and UserManager, and record() writes
 * an audio file and a readings file and saves a DecibelHistoryModel with fixed figures. detail()
 * opens DecibelDetailActivity on that model. The report test follows one model through the
 * criteria dialog, the report list, the ReportWebActivity page and its JavaScript bridge to a
 * saved PDF. The other tests cover a failed page load, the pay page when no free reports remain,
 * the SEL settings and the standards list.
 */
package zhao.fenbei.ceshi

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import zhao.fenbei.ceshi.activity.DecibelDetailActivity
import zhao.fenbei.ceshi.adapter.DecibelReportAdapter
import zhao.fenbei.ceshi.activity.DecibelReportListActivity
import zhao.fenbei.ceshi.activity.GBFileListActivity
import zhao.fenbei.ceshi.activity.PdfViewerActivity
import zhao.fenbei.ceshi.activity.ReportWebActivity
import zhao.fenbei.ceshi.activity.SELSetActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.WebAppInterface
import zhao.fenbei.ceshi.loginAndVip.ui.DecibelReportPayActivity
import zhao.fenbei.ceshi.loginAndVip.ui.H5PayActivity
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule
    val rule = ServerRule()

    /**
     * Keeps the server's entry for this user and the local UserManager user in step, both carrying
     * the same VIP flag.
     */
    private fun signIn(vip: Boolean) {
        rule.server.users["13800000000"] = hashMapOf("id" to "1", "username" to "13800000000", "isVip" to if (vip) 1 else 0, "password" to "")
        UserManager.getInstance().updateUser(user("1", vip)) // VIP here is set by the test alone
    }

    /**
     * The audio file is 44 zero bytes, and readings defaults to an array of four values. The fixed
     * figures are what the detail rows and the report are checked against; for example, duration
     * 4000 ms must show as 00:00:04.
     */
    private fun record(readings: String = "[70.0,80.0,90.0,60.0]"): DecibelHistoryModel {
        val audio = File(App.getInstance().audioPath, "测分贝1.mp3").apply { writeBytes(ByteArray(44)) }
        val list = File(App.getInstance().dbListPath, "dbList_1.txt").apply { writeText(readings) }
        return DecibelHistoryModel().apply {
            filePath = audio.path; dbArrTxtPath = list.path; duration = 4000
            maxDB = 90.0; minDB = 60.0; avgDB = 75.0; laeq = 84.5; peakDb = 92.0; address = "上海"
            save()
        }
    }

    private fun detail(model: DecibelHistoryModel) =
        Robolectric.buildActivity(DecibelDetailActivity::class.java, Intent().putExtra("model", model)).setup().get()

    /**
     * Lays the list out so holders exist, then joins each row's tvName and tvValue text into one
     * string per row.
     */
    private fun rows(activity: Activity, id: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter!!.itemCount).map {
            val v = list.findViewHolderForAdapterPosition(it)!!.itemView
            v.findViewById<TextView>(R.id.tvName).text.toString() + v.findViewById<TextView>(R.id.tvValue).text
        }
    }

    @Test
    fun theDetailShowsTheRecordsFigures() {
        signIn(vip = false)
        val page = detail(record())
        waitFor { rows(page, R.id.rvSoundLevel).isNotEmpty() }
        // maxDB 90.0 must show without decimals, as 90dB, in the second sound-level row. The
        // viewVipUnlock1 overlay stays visible for a non-VIP.
        assertEquals("最大（LASmax）：90dB", rows(page, R.id.rvSoundLevel)[1])
        assertTrue(rows(page, R.id.rvSEL)[0].endsWith("00:00:04"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.viewVipUnlock1).visibility)
    }

    @Test
    fun aRecordWithNoSavedReadingsStillShowsItsFigures() {
        signIn(vip = false)
        // An empty readings file must not stop the figures from showing, and no dialog may be left
        // showing.
        val page = detail(record(readings = ""))
        waitFor { rows(page, R.id.rvSoundLevel).isNotEmpty() }
        assertEquals("最大（LASmax）：90dB", rows(page, R.id.rvSoundLevel)[1])
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aReportIsMadeListedFilledAndSavedAsPdf() {
        signIn(vip = false)
        val model = record()
        val page = detail(model)
        // The count arrives from the server; until then a tap only says it is missing.
        waitFor { page.findViewById<View>(R.id.tvDecibelReport).performClick(); ShadowDialog.getLatestDialog() != null }
        val criteria = ShadowDialog.getLatestDialog()
        // Picks an area through the picker dialog that tvAreaSelect opens, then generates the
        // report. This must open ReportWebActivity and give the stored model a positive reportId.
        criteria.findViewById<View>(R.id.tvAreaSelect).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCommit).performClick()
        criteria.findViewById<View>(R.id.tvGenerate).performClick()
        waitFor { shadowOf(page).peekNextStartedActivity()?.component?.className == ReportWebActivity::class.java.name }
        assertTrue(LitePal.findFirst(DecibelHistoryModel::class.java).reportId > 0)

        val list = Robolectric.buildActivity(DecibelReportListActivity::class.java).setup().get()
        // The report list fetched from the server must show exactly the one new report.
        waitFor { (list.findViewById<RecyclerView>(R.id.rvReport).adapter as DecibelReportAdapter).data.size == 1 }

        val report = Robolectric.buildActivity(ReportWebActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val web = report.findViewById<WebView>(R.id.webView)
        // The page-finished callback is fired by hand, because Robolectric's WebView loads no
        // page. The app must then call loadReport1 with the model's data, including laeq 84.5 and
        // the 4000 ms duration as "4" seconds. The quotes appear escaped because the data sits
        // inside a JavaScript string.
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/decibel_report.html")
        waitFor { shadowOf(web).lastEvaluatedJavascript?.startsWith("loadReport1(") == true }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("84.5"))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\\\"durationSeconds\\\":\\\"4\\\""))

        // Saving asks the page for an image, and the page answers through the AndroidJs interface
        // with a base64 data URL.
        report.findViewById<View>(R.id.tvSaveFile).performClick()
        assertEquals("downloadReportAsImage()", shadowOf(web).lastEvaluatedJavascript)
        // A page image that can't be read ends the wait with a tip.
        (shadowOf(web).getJavascriptInterface("AndroidJs") as WebAppInterface).getReportBase64Img("data:image/png;base64,AAAA")
        waitFor { true }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        report.findViewById<View>(R.id.tvSaveFile).performClick()
        // A real 20×30 PNG is sent next. The test passes once a file in pdfDir both ends in .pdf
        // and starts with the %PDF header.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        (shadowOf(web).getJavascriptInterface("AndroidJs") as WebAppInterface)
            .getReportBase64Img("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
        waitFor { File(App.getInstance().pdfDir).listFiles()!!.any { it.name.endsWith(".pdf") && it.readBytes().decodeToString().startsWith("%PDF") } }
    }

    @Test
    fun aFailedPageKeepsTheListAndIsAskedForAgain() {
        signIn(vip = false)
        val failures = java.util.concurrent.atomic.AtomicInteger()
        // Replaces the report-list handler. It reads pageNumber from the request body and answers
        // page 2 with code 500 the first time only. Otherwise it reports two pages, with 20 rows
        // on page 1 and 1 row on page 2. The HTTP status is 200 even for the failure, so the error
        // is carried only in the JSON code.
        rule.server.http().createContext("/api/noise/getReportList") { ex ->
            val page = Regex("pageNumber=(\\d+)").find(ex.requestBody.readBytes().decodeToString())!!.groupValues[1].toInt()
            val answer = if (page == 2 && failures.getAndIncrement() == 0) "{\"code\":500,\"msg\":\"busy\"}"
                else "{\"code\":200,\"pageCount\":2,\"data\":[" + List(if (page == 1) 20 else 1) { "{\"reportName\":\"r$page\"}" }.joinToString(",") + "]}"
            ex.sendResponseHeaders(200, answer.toByteArray().size.toLong())
            ex.responseBody.use { it.write(answer.toByteArray()) }
        }
        val list = Robolectric.buildActivity(DecibelReportListActivity::class.java).setup().get()
        val more = (list.findViewById<RecyclerView>(R.id.rvReport).adapter as DecibelReportAdapter)
        waitFor { more.data.size == 20 }
        // The first load-more meets the failure, and loading must end with the 20 rows kept. The
        // retry must then add the 21st.
        more.loadMoreModule.loadMoreToLoading()
        waitFor { !more.loadMoreModule.isLoading }
        assertEquals(20, more.data.size)
        more.loadMoreModule.loadMoreToLoading()
        waitFor { more.data.size == 21 }
    }

    @Test
    fun noReportsLeftLeadsToThePayPageWhichEndsUnpaid() {
        // With no free reports left, the report tap must open DecibelReportPayActivity instead of
        // the criteria dialog.
        rule.server.freeReports = 0
        signIn(vip = false)
        val page = detail(record())
        waitFor { page.findViewById<View>(R.id.tvDecibelReport).performClick(); shadowOf(page).peekNextStartedActivity() != null }
        val payIntent = shadowOf(page).nextStartedActivity
        assertEquals(DecibelReportPayActivity::class.java.name, payIntent.component!!.className)
        val pay = Robolectric.buildActivity(DecibelReportPayActivity::class.java, payIntent).setup().get()
        assertEquals("¥9.90".removePrefix("¥"), pay.findViewById<TextView>(R.id.tvPayPrice).text.toString())
        pay.findViewById<View>(R.id.buyNow).isSelected = true
        pay.findViewById<View>(R.id.viewAlipay).performClick()
        pay.findViewById<View>(R.id.ivBuyCountNoVip).performClick()
        // The H5 page is built and finished without paying, then answered with RESULT_OK. The pay
        // page must end on the text_vip_result_tips1 dialog within the longer limit of 20000,
        // leaving the user non-VIP and the model with no report.
        val h5 = generateSequence { shadowOf(pay).nextStartedActivityForResult }.first { it.intent.component?.className?.endsWith("H5PayActivity") == true }
        Robolectric.buildActivity(H5PayActivity::class.java, h5.intent).setup().get().finish()
        shadowOf(pay).receiveResult(h5.intent, Activity.RESULT_OK, Intent())
        waitFor(20000) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvContent)?.text == App.getInstance().getString(R.string.text_vip_result_tips1) }
        assertFalse(UserManager.getInstance().isVip)
        assertEquals(0L, LitePal.findFirst(DecibelHistoryModel::class.java).reportId)
    }

    @Test
    fun savingTheSelSettingsReloadsTheDetail() {
        signIn(vip = true)
        val page = detail(record())
        // Signs in as VIP and waits for the SEL settings rows before opening SELSetActivity from
        // the detail.
        waitFor { rows(page, R.id.rvSELSet).isNotEmpty() }
        page.findViewById<View>(R.id.tvGoSELSet).performClick()
        val set = Robolectric.buildActivity(SELSetActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // After a standard level of 90 is saved, the detail's SEL rows must reload and show 90.
        set.findViewById<EditText>(R.id.etStandardLevel).setText("90")
        Thread.sleep(450)
        set.findViewById<View>(R.id.tvSave).performClick()
        waitFor { rows(page, R.id.rvSELSet).any { it.contains("90") } }
    }

    @Test
    fun theStandardsListOpensAFile() {
        signIn(vip = false)
        // The standards list must hold two files. Tapping the first opens PdfViewerActivity, whose
        // PDFView text must end in .pdf.
        val list = Robolectric.buildActivity(GBFileListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rvFile)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals(2, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val viewer = Robolectric.buildActivity(PdfViewerActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        waitFor { viewer.findViewById<PDFView>(R.id.pdfView).text.endsWith(".pdf") }
    }
}
