/*
 * Bottom sheet where the user picks which noise standard a decibel report is judged against, then
 * an area and, under the first standard, indoor/outdoor and room type, before passing the choice
 * to the caller. The shared state is two flags, isSocialLife and isIndoor, plus the chosen
 * areaType. updateCriteriaViews redraws selection and visibility from the flags and clears the
 * area, so every switch of standard forces a fresh area pick. The area arrives later from
 * DecibelAreaDialog, and the generate button will not call back until one is set. Every clickable
 * view uses the same 400 ms ViewClickUtils debounce.
 */
package zhao.fenbei.ceshi.dialog

import android.annotation.SuppressLint
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.PdfViewerActivity
import zhao.fenbei.ceshi.base.BaseBottomSheetDialog

/**
 * mRemainCount is shown as the remaining report count and mRecordTime is shown verbatim. The
 * callback receives the standard type, areaType, the room code and the indoor flag, in that order.
 */
class DecibelCriteriaDialog(
    private val mContext: Context,
    private val mRemainCount: String,
    private val mRecordTime: String,
    val callback: (String, String, String, Boolean) -> Unit
) : BaseBottomSheetDialog(mContext) {

    /**
     * true selects the first standard (SOCIAL_LIFE_NOISE) and false the second
     * (ENVIRONMENT_QUALITY_NOISE); it drives both the view state and the report type.
     */
    private var isSocialLife = true
    /**
     * Empty means no area has been chosen; the generate button checks exactly this, and
     * updateCriteriaViews sets it back to empty.
     */
    private var areaType = "" // 默认无
    /**
     * Mirrors rgAddress and changes only when that group's checked button changes, so it keeps its
     * last value across switches of standard.
     */
    private var isIndoor = true
    override fun getLayoutId(): Int {
        return R.layout.dialog_decibel_criteria
    }
    // ========== 三级联动：更新所有选中态 ==========
    private fun updateCriteriaViews() {
        // 标准1 / 标准2 选中态
        findViewById<TextView>(R.id.tvCriteria1).isSelected = isSocialLife
        findViewById<ImageView>(R.id.tvCriteria1Q).isSelected = isSocialLife
        findViewById<LinearLayout>(R.id.viewCriteria1).isSelected = isSocialLife
        findViewById<TextView>(R.id.tvCriteria2).isSelected = !isSocialLife
        findViewById<ImageView>(R.id.tvCriteria2Q).isSelected = !isSocialLife
        findViewById<LinearLayout>(R.id.viewCriteria2).isSelected = !isSocialLife
        // 可见性联动（仅标准1显示地址选项，声环境无此选项）
        findViewById<TextView>(R.id.tvAddressTitle).visibility = if (isSocialLife) View.VISIBLE else View.GONE
        findViewById<RadioGroup>(R.id.rgAddress).visibility = if (isSocialLife) View.VISIBLE else View.GONE
        // Room type needs both the first standard and indoor; with isSocialLife true and isIndoor
        // false, the room rows hide while the address rows stay.
        findViewById<TextView>(R.id.tvRoomTitle).visibility = if (isSocialLife && isIndoor) View.VISIBLE else View.GONE
        findViewById<RadioGroup>(R.id.rgRoom).visibility = if (isSocialLife && isIndoor) View.VISIBLE else View.GONE

        // 切换标准时，重置已选区域
        findViewById<TextView>(R.id.tvAreaSelect).text = ""
        // Because this runs on every standard click, tapping the already active standard also
        // drops the area: choose an area, tap viewCriteria1 again, and areaType is empty and
        // generation is blocked.
        areaType = ""
    }
    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        // Runs first so the initial views match the default flags (first standard, indoor) before
        // any listener fires.
        updateCriteriaViews()
        findViewById<TextView>(R.id.tvReportCount).text = "剩余${mRemainCount}次"
        findViewById<TextView>(R.id.tvRecordTime).text = mRecordTime
        // 各点击事件均做400ms防重复点击
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 400 ms have passed since the last accepted one:
            // last at 1000 and now 1300 gives 300, which is ignored; 1401 gives 401, which is
            // accepted and stored. A Checkable view skips the interval check.
            if (currentTimeMillis - ivClose.getLastClickTime() > 400L || ivClose is Checkable) {
                ivClose.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }
        // 选择检测区域
        val tvAreaSelect = findViewById<TextView>(R.id.tvAreaSelect)
        tvAreaSelect.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvAreaSelect.getLastClickTime() > 400L || tvAreaSelect is Checkable) {
                tvAreaSelect.setLastClickTime(currentTimeMillis)
                // The area dialog is told the active standard as 1 or 2. Its confirm writes both
                // the code kept for the callback and the text shown on tvAreaSelect.
                DecibelAreaDialog(
                    mContext,
                    if (isSocialLife) 1 else 2,
                    object : DecibelAreaDialog.OnAreaSelectListener {
                        override fun onConfirm(areaType: String, areaDesc: String) {
                            // The qualified this is needed because the parameter areaType shadows
                            // the field of the same name.
                            this@DecibelCriteriaDialog.areaType = areaType
                            findViewById<TextView>(R.id.tvAreaSelect).text = areaDesc
                        }
                    }
                ).show()
            }
        }
        // 切换标准
        val viewCriteria1 = findViewById<LinearLayout>(R.id.viewCriteria1)
        viewCriteria1.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - viewCriteria1.getLastClickTime() > 400L || viewCriteria1 is Checkable) {
                viewCriteria1.setLastClickTime(currentTimeMillis)
                isSocialLife = true
                updateCriteriaViews()
            }
        }
        val viewCriteria2 = findViewById<LinearLayout>(R.id.viewCriteria2)
        viewCriteria2.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - viewCriteria2.getLastClickTime() > 400L || viewCriteria2 is Checkable) {
                viewCriteria2.setLastClickTime(currentTimeMillis)
                isSocialLife = false
                updateCriteriaViews()
            }
        }
        // 室内时显示房间类型
        findViewById<RadioGroup>(R.id.rgAddress).setOnCheckedChangeListener { _, checkedId ->
            isIndoor = checkedId == R.id.rbAddressIndoor
            // Only toggles the room rows and does not check isSocialLife; the address group itself
            // is visible only under the first standard.
            findViewById<TextView>(R.id.tvRoomTitle).visibility = if (isIndoor) View.VISIBLE else View.GONE
            findViewById<RadioGroup>(R.id.rgRoom).visibility = if (isIndoor) View.VISIBLE else View.GONE
        }
        // 生成报告
        val tvGenerate = findViewById<TextView>(R.id.tvGenerate)
        tvGenerate.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvGenerate.getLastClickTime() > 400L || tvGenerate is Checkable) {
                tvGenerate.setLastClickTime(currentTimeMillis)
                val type = if (isSocialLife) "SOCIAL_LIFE_NOISE" else "ENVIRONMENT_QUALITY_NOISE"
                // Read from the radio button regardless of visibility: whenever rbRoomSleep is
                // unchecked, including under the second standard, the value is SL_ROOM_B.
                val roomType = if (findViewById<RadioButton>(R.id.rbRoomSleep).isChecked) "SL_ROOM_A" else "SL_ROOM_B"
                // Type and room are computed before this check, but nothing is sent while areaType
                // is empty; the user gets a toast instead.
                if (areaType.isEmpty()) {
                    Toast.makeText(context, "请选择分贝测试类型/区域", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The dialog stays open after the callback. The indoor flag is read from
                // rbAddressIndoor directly rather than from isIndoor.
                callback.invoke(type, areaType, roomType, findViewById<RadioButton>(R.id.rbAddressIndoor).isChecked)
            }
        }
        // 标准解释框点击事件
        val tvCriteria1Q = findViewById<ImageView>(R.id.tvCriteria1Q)
        tvCriteria1Q.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvCriteria1Q.getLastClickTime() > 400L || tvCriteria1Q is Checkable) {
                tvCriteria1Q.setLastClickTime(currentTimeMillis)
                NounParaphraseDialog(mContext, "《环境噪声排放标准》", context.getString(R.string.paraphrase_text_criteria_living_env)).show()
            }
        }
        val tvCriteria2Q = findViewById<ImageView>(R.id.tvCriteria2Q)
        tvCriteria2Q.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvCriteria2Q.getLastClickTime() > 400L || tvCriteria2Q is Checkable) {
                tvCriteria2Q.setLastClickTime(currentTimeMillis)
                NounParaphraseDialog(mContext, "《质量标准》", context.getString(R.string.paraphrase_text_criteria_env_quality)).show()
            }
        }
        // 打开对应标准的PDF原文
        val tvGBFile = findViewById<TextView>(R.id.tvGBFile)
        tvGBFile.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvGBFile.getLastClickTime() > 400L || tvGBFile is Checkable) {
                tvGBFile.setLastClickTime(currentTimeMillis)
                // The PDF that opens follows the currently selected standard and is passed to
                // PdfViewerActivity by file name.
                if (isSocialLife) {
                    PdfViewerActivity.start(mContext, "社会生活环境噪声排放标准GB22337-2008.pdf")
                }else{
                    PdfViewerActivity.start(mContext, "声环境质量标准GB3096-2008.pdf")
                }
            }
        }
    }
}
