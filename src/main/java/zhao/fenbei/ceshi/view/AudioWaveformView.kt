/*
 * Shows an audio file as a row of mirrored vertical bars above a time strip with a play/pause
 * icon, and plays the file with a MediaPlayer. setAudioPath prepares the player on an IO coroutine
 * and, when no levels are supplied, decodes the file to PCM, turning each run of samples into an
 * RMS loudness in decibels scaled to half the usable height. Back on the main thread,
 * processWaveformData reshapes those levels to exactly sampleCount bars. onSizeChanged sets
 * sampleCount, usableWaveformHeight and the drawing rectangles that extraction, reshaping and
 * drawing all read. While playing, a main-thread coroutine copies the player position into
 * progress every 30 ms; taps on the icon toggle playback and taps on the waveform seek.
 */
package zhao.fenbei.ceshi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.DrawableRes
import androidx.core.view.doOnLayout

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import zhao.fenbei.ceshi.R

/**
 * 音频波形展示控件
 * 功能：支持音频解析、波形渲染、播放/暂停、点击跳转进度、更新显示
 */
class AudioWaveformView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    //region 配置参数
    private val waveformTopBottomMargin: Float = dpToPx(15f)
    /**
     * Height of the bottom strip that holds the times and the icon; onSizeChanged subtracts it
     * from the view height, and the rest becomes the waveform area.
     */
    private val timeTextHeight: Float = dpToPx(34f)
    private val timeTextPadding: Float = dpToPx(15f)
    private val playButtonSize: Float = dpToPx(24f)
    /**
     * Each bar occupies a slot of bar width plus gap; this slot width decides how many bars fit
     * and where the progress line lands.
     */
    private val waveformBarWidth: Float = dpToPx(2f)
    private val waveformBarGap: Float = dpToPx(2f)
    private val progressBarWidth: Float = dpToPx(2f)
    /**
     * Bars never draw shorter than this half-height, so silent or zero entries still show as a
     * small mark.
     */
    private val minWaveformBarHeight: Float = dpToPx(3f)

    // 颜色配置
    private val waveformColorStart: Int = Color.parseColor("#4FD3F7") // 渐变起始色
    private val waveformColorEnd: Int = Color.parseColor("#A632B0") // 渐变结束色
    private val progressBarColor: Int = Color.parseColor("#AEF0FF")
    private val waveformAreaBgColor: Int = Color.parseColor("#0C0729") // 波形区域背景色
    private val timeAreaBgColor: Int = Color.parseColor("#161232") // 时间区域背景色
    private val textColor: Int = Color.parseColor("#FFFFFF") // 文本颜色

    /**
     * Setting either resource to 0 makes drawPlayButton draw nothing for that state, though the
     * icon rectangle still reacts to taps.
     */
    @DrawableRes
    var playButtonRes: Int = R.drawable.icon_play_button // 自定义播放图标
    @DrawableRes
    var pauseButtonRes: Int = R.drawable.icon_pause_button // 自定义暂停图标

    //endregion

    //region 核心变量
    private var originalWaveformData: IntArray = intArrayOf() // 原始解析数据（不随控件大小变）
    /**
     * After processWaveformData this holds exactly sampleCount entries, one per bar, each a
     * half-height in pixels.
     */
    private var waveformData: IntArray = intArrayOf() // 适配控件大小的最终数据
    private var duration: Long = 0L // 音频总时长（毫秒）
    private var progress: Float = 0f // 播放进度（0~1）
    /**
     * Number of bar slots that fit across the view; it stays 0 until onSizeChanged has run.
     */
    private var sampleCount: Int = 0 // 波形采样点数

    // 计算过程中的中间变量
    private var usableWaveformHeight: Float = 0f // 波形可绘制高度（减去边距）
    private var fullWaveformHeight: Float = 0f
    /**
     * On completion the player is rewound to 0, progress returns to the start and the update loop
     * is cancelled, so the view is left ready to replay. Inside apply, seekTo belongs to the
     * player, while isPlaying, progress and invalidate belong to the view.
     */
    private val mediaPlayer: MediaPlayer = MediaPlayer().apply {
        setOnCompletionListener {
            this@AudioWaveformView.isPlaying = false
            stopProgressUpdates()
            progress = 0f
            seekTo(0)
            invalidate()
        }
    }

    /**
     * Mirrors the player state for drawing and for the update loop; only play, pause and the
     * completion listener change it.
     */
    var isPlaying: Boolean = false
        private set


    private var progressJob: Job? = null // 协程任务

    // 绘制画笔
    private val waveformPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The gradient shader is attached in onSizeChanged, because the gradient spans the view
        // width.
        style = Paint.Style.FILL
    }

    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = progressBarColor
    }

    private val timeTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = dpToPx(12f) // 时间文本大小
    }

    // 绘制区域（随控件尺寸更新）
    private var waveformAreaRect: RectF = RectF() // 波形区域
    private var timeAreaRect: RectF = RectF()     // 时间区域
    private var playButtonRect: RectF = RectF()   // 播放按钮区域
    //endregion

    //region 公开API（外部调用的方法）

    /**
     * 设置音频路径，解析并展示波形
     * @param audioPath 音频文件路径
     * @param listDb 已有的波形数据，为空时从音频解析
     */
    fun setAudioPath(audioPath: String, listDb: IntArray) {
        // Decoding sizes its levels to the laid-out view, so without levels it waits for layout.
        if (listDb.isEmpty() && !isLaidOut) return doOnLayout { setAudioPath(audioPath, listDb) }
        // A file still playing stops before the player is reset.
        pause()
        // Preparing the player and decoding both block, so they run on an IO coroutine; on any
        // exception the error is printed and the old waveform and duration are cleared.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 重置播放器
                mediaPlayer.reset()
                mediaPlayer.setDataSource(audioPath)
                mediaPlayer.prepare()
                // Duration is in milliseconds; drawTimeInfo and tap seeking both scale by it.
                duration = mediaPlayer.duration.toLong()

                // 解析原始波形数据
                originalWaveformData = if (listDb.isEmpty()) {
                    // Decoding reads the current sampleCount and usableWaveformHeight, so it
                    // yields roughly one level per bar for the current layout; supplied levels are
                    // used as given, as pixel half-heights.
                    extractWaveformData(audioPath)
                } else {
                    listDb
                }

                // 切回主线程更新UI
                withContext(Dispatchers.Main) {
                    // Reshaping writes waveformData, the array onDraw reads, so it runs on the
                    // main thread.
                    processWaveformData() // 处理适配控件大小的数据
                    invalidate() // 重绘
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    duration = 0L
                    originalWaveformData = intArrayOf()
                    processWaveformData()
                    invalidate()
                }
            }
        }
    }

    /**
     * 播放/暂停切换
     */
    fun togglePlayback() {
        if (mediaPlayer.isPlaying) {
            pause()
        } else {
            play()
        }
    }

    /**
     * 释放资源（页面销毁时调用）
     */
    fun release() {
        // Also called from onDetachedFromWindow; a released MediaPlayer can no longer be used.
        mediaPlayer.release()
        stopProgressUpdates()
    }
    //endregion

    //region 生命周期回调

    /**
     * 控件大小变化时，重新计算布局和数据
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 1. 重新计算绘制区域
        timeAreaRect.set(0f, h - timeTextHeight, w.toFloat(), h.toFloat())
        // The waveform area fills everything above the time strip, and the icon is centred inside
        // the time strip.
        waveformAreaRect.set(0f, 0f, w.toFloat(), timeAreaRect.top)

        val centerY = timeAreaRect.centerY()
        val centerX = w / 2f
        playButtonRect.set(
            centerX - playButtonSize / 2,
            centerY - playButtonSize / 2,
            centerX + playButtonSize / 2,
            centerY + playButtonSize / 2
        )

        // 2. 重新计算波形可绘制高度
        usableWaveformHeight = waveformAreaRect.height() - 2 * waveformTopBottomMargin
        // sampleCount divides the width by one bar slot: at density 3 a slot is 6 + 6 = 12 px, so
        // a 1080 px wide view gets 90 bars.
        fullWaveformHeight = waveformAreaRect.height()
        // 3. 重新计算采样点数
        sampleCount = (waveformAreaRect.width() / (waveformBarWidth + waveformBarGap)).toInt()

        // 4. 更新波形画笔渐变
        waveformPaint.shader = LinearGradient(
            0f, waveformAreaRect.centerY(), w.toFloat(), waveformAreaRect.centerY(),
            waveformColorStart, waveformColorEnd, Shader.TileMode.CLAMP
        )

        // 5. 调整解析数据以适配控件大小
        processWaveformData()
    }

    /**
     * 绘制波形和控件
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景
        canvas.drawRect(waveformAreaRect, Paint().apply { color = waveformAreaBgColor })
        canvas.drawRect(timeAreaRect, Paint().apply { color = timeAreaBgColor })

        // 无数据状态
        if (waveformData.isEmpty()) {
            // With no bars, only the loading text is drawn; the times and the icon appear once
            // data arrives.
            drawNoDataState(canvas)
            return
        }

        // 绘制波形
        drawWaveform(canvas)
        // 绘制进度
        drawProgressBar(canvas)
        // 绘制时间
        drawTimeInfo(canvas)
        // 绘制播放按钮
        drawPlayButton(canvas)
    }

    /**
     * 控件销毁时释放资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
    //endregion

    //region 私有绘制方法

    /**
     * 绘制无数据状态
     */
    private fun drawNoDataState(canvas: Canvas) {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = dpToPx(14f)
            textAlign = Paint.Align.CENTER
        }
        val text = "加载音频中..."
        canvas.drawText(text, waveformAreaRect.centerX(), waveformAreaRect.centerY(), textPaint)
    }

    /**
     * 绘制波形
     */
    private fun drawWaveform(canvas: Canvas) {
        // 波形居中
        val centerY = waveformAreaRect.top + waveformTopBottomMargin + usableWaveformHeight / 2

        // Bars run left to right in slots of bar width plus gap, centred on the middle of the area
        // inside the top and bottom margins.
        for (i in waveformData.indices) {
            val barX = waveformAreaRect.left + i * (waveformBarWidth + waveformBarGap)

            // 计算条高度（上下对称）
            val height = waveformData[i].toFloat()
            // Each value is a half-height, so the bar extends that far both above and below the
            // centre line, with minWaveformBarHeight as the floor; a value of 40 draws an 80 px
            // tall bar.
            val barHalfHeight = if (height <= 0) {
                minWaveformBarHeight
            } else {
                max(height, minWaveformBarHeight)
            }

            // 绘制上下对称的条
            canvas.drawRect(
                barX,
                centerY - barHalfHeight,
                barX + waveformBarWidth,
                centerY + barHalfHeight,
                waveformPaint
            )
        }
    }

    /**
     * 绘制进度条
     */
    private fun drawProgressBar(canvas: Canvas) {
        // progress picks a bar slot, and the line snaps to that slot's left edge: with 90 slots,
        // progress 0.5 gives slot 45 and x = 45 × 12 = 540 px at density 3.
        val progressPos = (progress * sampleCount).toInt().coerceIn(0, sampleCount - 1)
        val progressX = waveformAreaRect.left + progressPos * (waveformBarWidth + waveformBarGap)
        canvas.drawRect(
            progressX,
            waveformAreaRect.top,
            progressX + progressBarWidth,
            waveformAreaRect.bottom,
            progressPaint
        )
    }

    /**
     * 绘制时间信息
     */
    private fun drawTimeInfo(canvas: Canvas) {
        // Elapsed time is progress times duration, so it follows a tap at once, without waiting
        // for the next player poll.
        val currentPos = (progress * duration).toLong()
        val currentTimeText = formatTime(currentPos)
        val totalTimeText = formatTime(duration)

        // Shifting the centre by half of descent plus ascent places the baseline so the glyphs
        // look vertically centred in the strip.
        val timeTextY =
            timeAreaRect.centerY() - (timeTextPaint.descent() + timeTextPaint.ascent()) / 2

        // 左侧时间（当前播放）
        timeTextPaint.textAlign = Paint.Align.LEFT
        // The shared paint's alignment is switched before each call: left-aligned from the left
        // padding for elapsed time, then right-aligned against the right padding for the total.
        canvas.drawText(currentTimeText, timeAreaRect.left + timeTextPadding, timeTextY, timeTextPaint)

        // 右侧时间（总时长）
        timeTextPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText(totalTimeText, timeAreaRect.right - timeTextPadding, timeTextY, timeTextPaint)
    }

    /**
     * 绘制播放/暂停按钮
     */
    private fun drawPlayButton(canvas: Canvas) {
        // The icon shows the next available action: pause while playing, play otherwise.
        val drawableRes = if (isPlaying) pauseButtonRes else playButtonRes
        if (drawableRes == 0) return

        try {
            // The drawable is looked up on every frame and stretched to the icon rectangle; a
            // lookup failure is printed and the icon is skipped.
            val drawable = context.resources.getDrawable(drawableRes, null)
            drawable.setBounds(
                playButtonRect.left.toInt(),
                playButtonRect.top.toInt(),
                playButtonRect.right.toInt(),
                playButtonRect.bottom.toInt()
            )
            drawable.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 触摸事件处理
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_UP acts, but every event is consumed so that the view keeps receiving the
        // gesture through to the up event.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // The icon is checked first, so a tap on it never also seeks.
                if (playButtonRect.contains(event.x, event.y)) {
                    togglePlayback()
                    return true
                }

                // 点击波形跳转进度
                if (waveformData.isNotEmpty() && event.x >= waveformAreaRect.left && event.x <= waveformAreaRect.right) {
                    // The tap's fraction of the width scales the duration: tapping x = 270 in a
                    // 1080 px view of a 200000 ms file seeks to 50000 ms and sets progress to
                    // 0.25.
                    val pos =
                        (event.x - waveformAreaRect.left) / waveformAreaRect.width() * duration
                    mediaPlayer.seekTo(pos.toInt())
                    progress = (event.x - waveformAreaRect.left) / waveformAreaRect.width()
                    invalidate()
                }
            }
        }
        return true
    }
    //endregion

    //region 私有工具方法

    /**
     * 解析音频并提取波形数据
     */
    private fun extractWaveformData(audioPath: String): IntArray {
        // Decodes the first audio track to 16-bit samples and reduces them to one dB-scaled
        // half-height per bar; any exception yields an empty array, and the decoder and extractor
        // are released in finally.
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var waveformData = intArrayOf()

        try {
            extractor.setDataSource(audioPath)

            // 查找音频轨道
            var trackIndex = -1
            var format: MediaFormat? = null
            // The first track whose MIME type starts with audio/ is used, and the others are
            // ignored.
            for (i in 0 until extractor.trackCount) {
                val trackFormat = extractor.getTrackFormat(i)
                if (trackFormat.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    trackIndex = i
                    format = trackFormat
                    break
                }
            }
            if (trackIndex == -1 || format == null) {
                throw RuntimeException("未找到音频轨道")
            }

            extractor.selectTrack(trackIndex)

            // 初始化解码器
            val mime: String = format.getString(MediaFormat.KEY_MIME)!!
            decoder = MediaCodec.createDecoderByType(mime)
            decoder.configure(format, null, null, 0)
            decoder.start()

            // 解码音频数据
            val samples = mutableListOf<Short>()
            val inputBuffers = decoder.inputBuffers
            var outputBuffers = decoder.outputBuffers
            val bufferInfo = MediaCodec.BufferInfo()
            var isEnd = false
            var inputEnded = false

            // Each pass feeds at most one input buffer and drains at most one output buffer, each
            // waiting up to 5000 µs; input stops once end of stream has been queued, and the loop
            // once it is flagged on output.
            while (!isEnd) {
                // 输入数据
                val inputIndex = if (inputEnded) -1 else decoder.dequeueInputBuffer(5000)
                if (inputIndex >= 0) {
                    val size = extractor.readSampleData(inputBuffers[inputIndex], 0)
                    if (size < 0) {
                        decoder.queueInputBuffer(
                            inputIndex,
                            0,
                            0,
                            0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                        inputEnded = true
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }

                // 输出数据
                val outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 5000)
                when (outputIndex) {
                    MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                        // 缓冲区被重新创建，必须更新引用
                        outputBuffers = decoder.outputBuffers
                    }

                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        // 输出格式变化，无需处理
                    }

                    MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // 没有可用的输出缓冲区
                    }

                    else -> {
                        // The output chunk is copied out, read two bytes per value as 16-bit
                        // little-endian samples and appended to samples before the buffer goes
                        // back to the decoder.
                        val buffer = outputBuffers[outputIndex]
                        val chunk = ByteArray(bufferInfo.size)
                        buffer.get(chunk)
                        buffer.clear()

                        val shortArray = ShortArray(chunk.size / 2)
                        ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortArray)
                        samples.addAll(shortArray.toList())

                        // 释放输出缓冲区
                        decoder.releaseOutputBuffer(outputIndex, false)

                        // 检查是否到达流的末尾
                        if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            isEnd = true
                        }
                    }
                }
            }
            decoder.stop()

            // 处理采样数据
            if (samples.isEmpty()) return intArrayOf()

            // 计算每个柱状条的采样数（均分）
            val totalSamples = samples.size
            // samplesPerBar aims for about sampleCount bars, and barCount rounds up so no sample
            // is dropped: 441000 samples and 90 bars give 4900 per bar and 90 bars, while 441001
            // samples give 91 bars, the last holding one sample.
            val samplesPerBar = max(1, totalSamples / sampleCount)
            val barCount = (totalSamples + samplesPerBar - 1) / samplesPerBar

            // ==================== 分贝转换 ====================
            waveformData = IntArray(barCount)
            // Dividing by the 16-bit maximum puts full scale at 1.0 before the RMS is taken.
            val maxAudioLevel = 32767f // Short类型最大值（16位音频）
            val minDB = -96f  // 最小分贝阈值（噪声底线）
            val maxDB = 0f    // 最大分贝

            for (i in 0 until barCount) {
                val start = i * samplesPerBar
                val end = min(start + samplesPerBar, totalSamples)
                var sumSquares = 0f

                // 计算RMS值（均方根振幅）
                for (j in start until end) {
                    val normalized = samples[j].toFloat() / maxAudioLevel
                    sumSquares += normalized * normalized
                }
                val rms = if (end > start) sqrt(sumSquares / (end - start)) else 0f

                // 转换为分贝：20 * log10(RMS)，RMS最小值避免log(0)
                val db = 20 * log10(max(rms, 0.0001f)) // 最小RMS=0.0001 → 最小分贝=-80dB

                // 映射到分贝范围[minDB, maxDB] → 归一化到[0, 1]
                val normalizedDB = (db - minDB) / (maxDB - minDB) // -96dB→0, 0dB→1
                // Levels map linearly from -96..0 dB onto 0..1. Because RMS is floored at 0.0001,
                // the lowest level is -80 dB, which maps to 16/96 ≈ 0.17, so silence still gives a
                // visible height; an RMS of 0.1 gives -20 dB and 76/96 ≈ 0.79.
                val clampedDB = max(0f, min(1f, normalizedDB))

                // 转换为控件像素高度
                waveformData[i] = (clampedDB * (usableWaveformHeight / 2)).toInt()
            }
        } catch (e: Exception) {
            // Any failure, including a missing audio track, yields an empty array, which shows the
            // loading state.
            e.printStackTrace()
            waveformData = intArrayOf()
        } finally {
            decoder?.release()
            extractor.release()
        }

        return waveformData
    }

    /**
     * 调整原始数据以适应控件大小（不重新解析，仅处理）
     */
    private fun processWaveformData() {
        // Rebuilds waveformData from the stored levels without decoding again, so a resize only
        // reshapes them.
        val origin = originalWaveformData
        // With no levels or no laid-out width the bars are cleared, which shows the loading text.
        if (origin.isEmpty() || sampleCount <= 0) {
            waveformData = intArrayOf()
            return
        }

        // 数据压缩/拉伸
        waveformData = if (origin.size > sampleCount) {
            // Longer input is compressed by peaks and anything equal or shorter is sampled by
            // index, so the result always has exactly sampleCount entries.
            downSampleWaveformData(origin, sampleCount)
        } else {
            stretchWaveformData(origin, sampleCount)
        }
    }

    /**
     * 压缩数据（取最大值，保留波形轮廓）
     */
    private fun downSampleWaveformData(data: IntArray, targetCount: Int): IntArray {
        if (data.isEmpty() || targetCount <= 0) return intArrayOf()

        val output = IntArray(targetCount)
        // Each output takes the peak over a fractional window: 200 values into 90 give step ≈
        // 2.22, so output 0 covers indices 0..1 and output 1 covers 2..3.
        val step = data.size.toFloat() / targetCount

        for (i in 0 until targetCount) {
            val start = (i * step).toInt()
            val end = ((i + 1) * step).toInt().coerceAtMost(data.size)
            // The running maximum starts at 0, so windows holding only negative entries come out
            // as 0.
            var maxValue = 0
            for (j in start until end) {
                maxValue = max(maxValue, data[j])
            }
            output[i] = maxValue
        }

        return output
    }

    /**
     * 拉伸数据（按比例取对应点，适配更大区域）
     */
    private fun stretchWaveformData(data: IntArray, targetCount: Int): IntArray {
        if (data.isEmpty() || targetCount <= 0) return intArrayOf()

        val output = IntArray(targetCount)
        // Each output copies the source entry at or below its scaled position: 45 values stretched
        // to 90 give scale 0.5, so outputs 2 and 3 both take index 1.
        val scale = data.size.toFloat() / targetCount

        for (i in 0 until targetCount) {
            val index = (i * scale).toInt().coerceIn(0, data.size - 1)
            output[i] = data[index]
        }

        return output
    }

    /**
     * 播放音频
     */
    private fun play() {
        // isPlaying is set before the loop starts, because the loop only runs while it is true.
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
            isPlaying = true
            startProgressUpdates()
            invalidate()
        }
    }

    /**
     * 暂停播放
     */
    private fun pause() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            isPlaying = false
            stopProgressUpdates()
            invalidate()

        }
    }

    /**
     * 开始更新进度
     */
    private fun startProgressUpdates() {
        progressJob?.cancel()
        // The loop runs on the main thread, polling the player position as a fraction of duration
        // every 30 ms and redrawing; it ends when isPlaying turns false or the job is cancelled.
        progressJob = CoroutineScope(Dispatchers.Main).launch {
            while (isPlaying) {
                progress = mediaPlayer.currentPosition.toFloat() / duration
                invalidate()
                delay(30) // 每30ms更新一次
            }
        }
    }

    /**
     * 停止更新进度
     */
    private fun stopProgressUpdates() {
        // Cancelling leaves progress unchanged, so a paused view keeps its position line.
        progressJob?.cancel()
    }

    /**
     * 格式化时间（毫秒→00:00）
     */
    private fun formatTime(timeMs: Long): String {
        // Whole minutes and leftover seconds are truncated: 125000 ms gives 125 s and 02:05, and
        // minutes are never folded into hours.
        val totalSeconds = timeMs / 1000
        val minutes = (totalSeconds / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * dp转px
     */
    private fun dpToPx(dp: Float): Float {
        // Scales by the display density, so at density 3 a 2 dp bar is 6 px wide.
        return dp * resources.displayMetrics.density
    }

    //endregion
}
