/*
 * Shows saved records of one type ("video", "photo" or "voice", read from the "type" argument) as
 * a list, and plays voice records in place with one ExoPlayer while an AudioByteUtil visualizer
 * feeds the playing row's ChartView. onResume reloads rows from LitePal on a worker thread and
 * posts them back through AdapterDataUpdater, and EventBus events add new rows or change remarks.
 * Row buttons lead to preview, play, save, share, rename or delete, each acting on an adapter
 * position. playingPosition ties together the playing row flag, the one-second progress Handler
 * writing tv_duration and audioByteUtil, and stopPlayback resets them when the page is hidden,
 * playback ends or fails, or the view is destroyed. initView must run before anything touches
 * mAdapter, exoplayer or audioByteUtil, since all three are lateinit.
 */
package zhao.fenbei.ceshi.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.utils.i.h_2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import java.io.File

import kotlin.concurrent.thread

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.adapter.RecordAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.entity.CommonModel
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.UpdateEvent
import zhao.fenbei.ceshi.util.AudioByteUtil
import zhao.fenbei.ceshi.util.FileUtils
import zhao.fenbei.ceshi.util.FileShareUtils
import zhao.fenbei.ceshi.util.SampleData
import zhao.fenbei.ceshi.util.VolumeController
import zhao.fenbei.ceshi.view.ChartView
import zhao.fenbei.ceshi.view.CommonBottomListDialog
import zhao.fenbei.ceshi.view.PlayVideoDialog
import zhao.fenbei.ceshi.view.RenameDialog

@SuppressLint("SetTextI18n")
class RecordItemFragment : BaseFragment() {


    companion object {
        /**
         * Stores the type under "type" so that onAttach can copy it into mType before initView
         * builds the list.
         */
        fun newInstance(type: String): RecordItemFragment {
            val fragment = RecordItemFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }




    /**
     * Created in initView; AdapterDataUpdater and both EventBus handlers read it, so they throw if
     * they run before initView.
     */
    internal lateinit var mAdapter: RecordAdapter
    /**
     * Built in initPlayer and released in onDestroyView, so each view gets its own player.
     */
    private lateinit var exoplayer: ExoPlayer
    /**
     * Chart of the playing row; startPlayback clears it and fetches it again from the row's view,
     * which stays null when that row is not laid out.
     */
    private var chartView: ChartView? = null
    /**
     * Defaults to "video" when no "type" argument is given; it picks the query filter, the
     * empty-page texts, which events apply and which page the empty-page button opens.
     */
    internal var mType = "video"

    // 供空页面按钮访问宿主Activity
    internal val hostActivity: Activity?
        get() = mActivity


    override fun getLayoutId(): Int {
        return R.layout.fragment_record_item
    }

    /**
     * Stops playback when the page is reported as not visible; becoming visible again does nothing
     * here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            stopPlayback()
        }
    }

    /**
     * Stops playback when the fragment is hidden; showing it again does not resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            stopPlayback()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing argument leaves the "video" default in place.
        mType = arguments?.getString("type") ?: mType
    }

    override fun initView() {

        // Needed so the two @Subscribe updateData methods receive new records and rename events.
        registerEventBus()

        audioByteUtil = AudioByteUtil()
        // Each byte array the visualizer reports is handed to updateWaveform, which draws it into
        // the current chartView.
        audioByteUtil.setVisualizerListener {
            updateWaveform(it)
        }

        mAdapter = RecordAdapter()
        // Only these three child views send clicks to the listener below.
        mAdapter.addChildClickViewIds(R.id.playImg, R.id.albumImg, R.id.iv_edit)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.albumImg -> {
                    val obj = mAdapter.getItem(position)
                    val options: MediaPickerPreviewParameter =
                        MediaPickerPreviewParameter().statusTheme(MediaPickerParameter().statusTheme)
                            .path(obj.path)
                    // Only photo rows open the preview screen; for other types the options are
                    // built and then dropped.
                    if (obj.type == "photo") {
                        val intent = Intent(mContext, PreviewImageActivity::class.java)
                        intent.putExtra("MediaPickerPreviewOptions", options)
                        startActivity(intent)
                    }
                }
                R.id.iv_edit -> {
                    // The chosen item's id picks the action: 1 saves a copy, 2 shares, 3 renames,
                    // 4 asks before deleting; any other id only closes the dialog.
                    CommonBottomListDialog(mContext, 505, object : CommonBottomListDialog.OnClickBottomListener {
                        override fun selectItem(
                            dialog: CommonBottomListDialog,
                            index: Int,
                            itemBean: CommonModel
                        ) {
                            dialog.dismiss()
                            when (itemBean.id) {
                                2 -> {

                                    exportRecord(position, true)


                                }
                                3 -> {
                                    showRenameDialog(position)

                                }
                                4 -> {
                                    showDeleteCancelDialog(position)


                                }
                                1 -> {
                                    exportRecord(position)


                                }
                            }


                        }
                    }).show()
                }
                R.id.playImg -> {
                    // The b() callback of the object given to h_2.d together with RECORD_AUDIO is
                    // what leads to onRecordPermissionGranted for this row's position.
                    h_2.d(this, "需要获取该权限用于处理您的录音文件，向您展示音频频谱等数据。", object : h_2.a {
                        override fun b() {
                            onRecordPermissionGranted(position)
                        }
                    }, Manifest.permission.RECORD_AUDIO)
                }

            }


        }

        // The player has to exist before any row can be played, so it is built before the list is
        // wired up.
        initPlayer()
        val rvMain = requireView().findViewById<RecyclerView>(R.id.recycler_record)
        rvMain.layoutManager = LinearLayoutManager(mContext)
        (rvMain.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvMain.adapter = mAdapter
        // Built once here, so its texts follow mType as it was read in onAttach.
        mAdapter.setEmptyView(createEmptyView())

    }

    /**
     * share=true hands the file to a share intent. Otherwise the file is copied into the type's
     * export folder under a fresh name that keeps the extension. For example, ".../a.mp3" as voice
     * becomes audioPath + "/voice_" + newFileName() + ".mp3". The path must contain a '.',
     * because substring(-1) throws.
     */
    private fun exportRecord(position: Int, share: Boolean = false) {
        // The row's current path is used, so a file that was renamed is copied or shared under its
        // new name.
        val obj = mAdapter.getItem(position)
        val oldName = obj.path
        when (obj.type) {
            "video" -> {
                if (share) {
                    FileShareUtils.shareVideo(mContext, oldName)
                } else {
                    // Copy name is videoPath + "/v_" + FileUtils.getTimeStamp() + the part from
                    // the last '.', e.g. ".../x.mp4" becomes videoPath + "/v_" + stamp + ".mp4".
                    val newName =
                        App.instance.videoPath + "/v_" + FileUtils.getTimeStamp()
                            .toString() + oldName.substring(
                            oldName.lastIndexOf(".")
                        )
                    FileUtils.copyFile(
                        oldName,
                        newName
                    )
                }
            }
            "photo" -> {
                if (share) {
                    FileShareUtils.shareImage(mContext, oldName)
                } else {
                    // Same scheme with imgPath and the "img_" prefix, e.g. ".../p.jpg" becomes
                    // imgPath + "/img_" + stamp + ".jpg".
                    val newName =
                        App.instance.imgPath + "/img_" + FileUtils.getTimeStamp()
                            .toString() + oldName.substring(
                            oldName.lastIndexOf(".")
                        )
                    FileUtils.copyFile(
                        oldName,
                        newName
                    )
                }
            }
            "voice" -> {
                if (share) {
                    FileShareUtils.shareAudio(mContext, oldName)
                } else {
                    // Same scheme with audioPath and the "voice_" prefix.
                    val newName =
                        App.instance.audioPath + "/voice_" + FileUtils.getTimeStamp()
                            .toString() + oldName.substring(
                            oldName.lastIndexOf(".")
                        )
                    FileUtils.copyFile(
                        oldName,
                        newName
                    )
                }
            }
        }


        // Only the save path shows the confirmation toast.
        if (!share)
            Toast.makeText(requireActivity(), "保存成功", Toast.LENGTH_SHORT).show()


    }

    /**
     * Checks that the file still exists before acting: video rows open PlayVideoDialog with the
     * stored videoRatio, voice rows play inline through startPlayback, and photo rows do nothing
     * here.
     */
    private fun onRecordPermissionGranted(position: Int) {
        val model = mAdapter.getItem(position)
        when (model.type) {
            "video" -> {
                if (!File(model.path).exists()) {
                    // When the file is gone, showTip is given the list and a message, and the row
                    // stays in the list.
                    showTip(view?.findViewById<RecyclerView>(R.id.recycler_record), "视频已被删除")
                } else {
                    PlayVideoDialog(mContext).showView(model.path, model.videoRatio)
                    println("model.path=${model.path}")
                }
            }
            "voice" -> {
                if (!File(model.path).exists()) {
                    showTip(view?.findViewById<RecyclerView>(R.id.recycler_record), "录音已被删除")
                } else {
                    startPlayback(position)
                }
            }
        }
    }




    /**
     * Renames both the file and its row: remarks takes the typed name, the LitePal row is updated
     * by id and only this position is rebound.
     */
    private fun showRenameDialog(position: Int) {
        val obj = mAdapter.getItem(position)
        val builder = RenameDialog(mContext)
        builder.setResetBtnClick {
            val oldPath = obj.path
            // The file keeps its folder and its extension. For example, the name "abc" for
            // audioPath + "/a.mp3" becomes audioPath + "/abc.mp3".
            val newPath =
                File(oldPath).parent + "/" + it + oldPath.substring(oldPath.lastIndexOf("."))
            val newFile = File(newPath)
            // A name clash leaves the file, the row and the database untouched.
            if (newFile.exists()) {
                Toast.makeText(requireActivity(), "已存在相同名称文件", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // The path, the remarks and the stored row change together, so the list and the
                // database agree after a rename.
                FileUtils.moveFile(oldPath, newPath)
                obj.path = newPath
                obj.remarks = it
                obj.update(obj.id.toLong())
                mAdapter.data[position] = obj
                mAdapter.notifyItemChanged(position)
                Toast.makeText(requireActivity(), "重命名成功", Toast.LENGTH_SHORT)
                    .show()


            }
        }
        builder.show()

        // setName runs after show(), filling the field with the row's current remarks.
        builder.setName(obj.remarks)

    }

    /**
     * Inflated against the list without attaching it; any type other than voice and photo gets the
     * video texts.
     */
    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(mContext).inflate(
            R.layout.layout_empty,
            view?.findViewById<RecyclerView>(R.id.recycler_record),
            false
        )

        val hintView = emptyView.findViewById<TextView>(R.id.tv_hint)

        val actionView = emptyView.findViewById<TextView>(R.id.tv_action)

        if (mType == "voice") {
            hintView.text = "您目前暂无录音分贝测试"
            actionView.text = "去分贝测试"
        } else if (mType == "photo") {
            hintView.text = "您目前暂无图片取证"
            actionView.text = "去图片取证"
        } else {
            hintView.text = "您目前暂无视频取证"
            actionView.text = "去视频取证"
        }
        // With a 200 ms interval, the listener sends the user to the page that makes records of
        // this type.
        actionView.setOnClickListener(ThrottleClickListener(actionView, 200, this))
        return emptyView
    }

    /**
     * Adapter index of the playing voice row, or -1 when none plays; stopPlayback and
     * onDeleteConfirm keep it in step with the list.
     */
    private var playingPosition = -1
    /**
     * The only message the progress handler acts on.
     */
    private val MSG_UPDATE_PROGRESS = 1001

    /**
     * Each MSG_UPDATE_PROGRESS writes the player position into tv_duration and schedules the next
     * one 1000 ms later, so the ticks run until removeMessages is called.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_UPDATE_PROGRESS) {
                tv_duration?.text =
                    SampleData.formatDuration(exoplayer.currentPosition)

                this.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000)
            }
        }
    }
    /**
     * Duration text of the playing row, taken from its view in startPlayback; when the row was not
     * on screen it is null and ticks write nothing.
     */
    private var tv_duration: TextView? = null

    /**
     * Started with the player's audio session in startPlayback; stopped by stopPlayback and when
     * the playing row is deleted.
     */
    private lateinit var audioByteUtil: AudioByteUtil


    /**
     * One player serves every voice row; its state callbacks start and end the progress ticks.
     */
    private fun initPlayer() {


        exoplayer = ExoPlayer.Builder(mContext)
            .build()
        exoplayer.setPlaybackSpeed(1f)
        exoplayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                super.onPlaybackStateChanged(state)
                when (state) {
                    Player.STATE_IDLE -> {
                        // Idle, reached after stop() or a failure, ends the ticks.
                        progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
                    }
                    Player.STATE_READY -> {
                        // Ready resets the text to zero and starts the one-second tick chain.
                        tv_duration?.text = "00:00:00"
                        progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS)
                    }
                    Player.STATE_ENDED -> {
                        // Completion calls stopPlayback(true), so the tick removal is delayed by
                        // 200 ms.
                        stopPlayback(true)
                    }
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // On an error, a toast is shown and the playing row is reset.
                Toast.makeText(requireActivity(), "播放出错", Toast.LENGTH_SHORT)
                    .show()
                stopPlayback()
            }
        })
    }


    /**
     * BaseFragment's hidden hook also ends playback.
     */
    override fun onHidden() = stopPlayback()

    /** Playback, its ticker and the visualizer end with the view; initView makes a new player. */
    override fun onDestroyView() {
        // Runs before release so that stop() and the row reset still reach a live player.
        stopPlayback()
        exoplayer.release()
        super.onDestroyView()
    }

    /**
     * Does nothing unless the view exists and playingPosition is a valid index, so a second call
     * returns at once.
     */
    fun stopPlayback(isCompletion:Boolean = false) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_record)
        if ((recyclerView != null) && playingPosition >= 0 && playingPosition < mAdapter.itemCount) {
            if (isCompletion) {
                // On completion, pending ticks are removed only after 200 ms, so one may still
                // update the text within that window.
                recyclerView.postDelayed({
                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
                }, 200)
            } else
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
            // The row's flag is cleared and the row rebound before the index is reset to -1.
            mAdapter.data[playingPosition].isPlaying = false

            mAdapter.notifyItemChanged(playingPosition)
            playingPosition = -1
            // stop() puts the player into idle, which also removes ticks through the listener.
            exoplayer.stop()
            audioByteUtil.stop()

        }
    }

    /**
     * Tapping the playing row stops it; tapping another row switches to it. E.g. with
     * playingPosition 2, tapping 2 stops playback, while tapping 5 clears row 2's flag, flags row
     * 5 and plays row 5's file.
     */
    private fun startPlayback(position: Int) {
        val obj = mAdapter.data


        // Cleared first so that waveform data stops reaching the previous row's chart while
        // playback switches.
        chartView = null
        if (playingPosition == position) {
            exoplayer.playWhenReady = false

            stopPlayback()
            return
        }
        if (playingPosition != -1) {

            // The old row is unflagged here and rebound by notifyItemChanged below, before
            // playingPosition moves to the new row.
            obj[playingPosition].isPlaying = false
        }


        val filePath = obj[position].path
        val file = File(filePath)
        if (!file.exists()) {
            // A missing file ends playback here with a toast, and nothing is played.
            Toast.makeText(requireActivity(), "文件已被删除~", Toast.LENGTH_SHORT).show()
            return
        }
        val volumeController = VolumeController(mContext)
        if (volumeController.getCurrentVolume() == 0) {
            // At zero volume, the volume is raised to a tenth of the maximum by integer division,
            // e.g. a maximum of 15 gives 1.
            volumeController.setVolume(volumeController.getMaxVolume() / 10)
        }
        obj[position].isPlaying = true
        mAdapter.notifyItemChanged(playingPosition)
        playingPosition = position
        mAdapter.notifyItemChanged(position)


        val listView = requireView().findViewById<RecyclerView>(R.id.recycler_record)
            .layoutManager as LinearLayoutManager
        // Only a row that is laid out is found; a row off screen gets no duration text and no
        // chart.
        val itemView: View? = listView.findViewByPosition(position)


        tv_duration = itemView?.findViewById<TextView>(R.id.tv_duration)

        chartView = itemView?.findViewById<ChartView>(R.id.charView)


        // The row's chartType picks the chart style, and type 0 also sets the max colour to white.
        val viewType = obj[position].chartType
        chartView?.setViewType(viewType)

        if (viewType == 0) {
            chartView?.setMaxShowColor(Color.WHITE)
        }


        exoplayer.playWhenReady = false
        // The stored absolute path is turned into a file URI.
        val mediaItem = MediaItem.fromUri("file:///$filePath")

        // 播放器已有音频会话时，把频谱采集绑定到该会话
        if (exoplayer.audioSessionId != -1)
            audioByteUtil.start(exoplayer.audioSessionId)
        exoplayer.setMediaItem(mediaItem)
        exoplayer.repeatMode = Player.REPEAT_MODE_OFF
        exoplayer.prepare()
        // The player's own gain is fixed at 0.3, applied on top of the stream volume.
        exoplayer.volume = 0.3f
        exoplayer.play()
    }

    /**
     * Called from the visualizer callback; the bytes are dropped while chartView is null.
     */
    private fun updateWaveform(byte: ByteArray) {


        chartView?.setVisualizerWaveData(byte)
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so records added or changed elsewhere show up when the user
        // comes back.
        loadData()
    }


    /**
     * Queries rows whose type equals mType, newest id first, on a worker thread. Each row is
     * copied into data whatever mType is, and the result replaces the adapter contents.
     */
    private fun loadData() {
        val data = ArrayList<DecibelsRecordModel>()
        thread {

            val list = LitePal.where("type=?", mType).order("id desc").find(
                DecibelsRecordModel::class.java

            )

            for (decibelsRecordModel in list) {
                if (mType == "voice") {
                    data.add(decibelsRecordModel)
                }else if (mType == "photo") {
                    data.add(decibelsRecordModel)
                }else {
                    data.add(decibelsRecordModel)
                }
            }

            // A page left before the query ends has no activity to show it in.
            activity?.runOnUiThread(AdapterDataUpdater(this@RecordItemFragment, data))
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(recordBean: DecibelsRecordModel) {
        if (recordBean.type == mType) {
            mAdapter.addData(0, recordBean)
            requireView().findViewById<RecyclerView>(R.id.recycler_record)
                .scrollToPosition(0)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(recordBean: UpdateEvent) {
        if (recordBean.typeName == mType) {

            val pos = mAdapter.findPositionById(recordBean.id)
            val model = mAdapter.getItem(pos)
            model.remarks = recordBean.name
            mAdapter.notifyItemChanged(pos)
        }
    }

    private fun showDeleteCancelDialog(position: Int) {
        // The first action only closes the dialog; the second one deletes the row at position.
        val builder = QMUIDialog.MessageDialogBuilder(activity)
        builder.setMessage("确认删除?")
        builder.addAction("否") {
                dialog, i ->
            onDeleteCancel(dialog, i)
        }
        builder.addAction("是") {
                dialog, i ->
            onDeleteConfirm(position, dialog, i)
        }
        builder.show()
    }
    /**
     * Removes the database row, then the adapter row, then the file; obj keeps its path after
     * removal, so the file can still be deleted.
     */
    private fun onDeleteConfirm(position: Int, dialog: QMUIDialog, i: Int) {

        val obj = mAdapter.getItem(position)
        obj.delete()
        mAdapter.removeAt(position)
        FileUtils.deleteFile(obj.path)
        // Clearing playingPosition keeps later stopPlayback calls from indexing the removed row;
        // a row above the playing one moves it up by one.
        if (position == playingPosition) {
            // The player is paused here, not stopped.
            exoplayer.playWhenReady = false
            playingPosition = -1
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS)
            audioByteUtil.stop()
        } else if (position < playingPosition) {
            // E.g. deleting row 1 while row 3 plays makes playingPosition 2.
            playingPosition--
        }

        dialog.dismiss()
    }

    private fun onDeleteCancel(dialog: QMUIDialog, i: Int) {
        dialog.dismiss()
    }



}
