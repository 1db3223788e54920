/*
 * Measures the loudness of an audio file in 100 ms windows on a worker thread, and posts the
 * progress, the result or the error to a Callback on the main thread. analyze sends RIFF/WAVE
 * files to readWav and all other files to decode. Both readers set Levels.rate before they add any
 * sample, because the window length comes from it. Levels.info() closes the last window and builds
 * the DecibelInfo. Each call gets its own Levels.
 */
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Analyses an audio file: its level in dB for each tenth of a second, and the minimum, maximum,
 * average and peak. WAV (16-bit PCM) is read directly; other formats are decoded with
 * MediaExtractor and MediaCodec. The answers come on the main thread.
 */
class AudioUploadDecibelUtils {
    class DecibelInfo(val min: Double, val max: Double, val avg: Double, val peak: Double, val decibelList: List<Double>)

    /**
     * onProgress may fire many times, and then exactly one of onSuccess or onError follows.
     */
    interface Callback {
        fun onProgress(percent: Int)
        fun onSuccess(result: DecibelInfo)
        fun onError(message: String, e: Exception?)
    }

    private val main = Handler(Looper.getMainLooper())

    fun analyze(path: String, callback: Callback) {
        Thread {
            try {
                val levels = Levels()
                if (isWav(path)) readWav(path, levels) { p -> main.post { callback.onProgress(p) } } else decode(path, levels) { p -> main.post { callback.onProgress(p) } }
                // A file with no samples leaves the list empty, so info() gives null and this
                // error reaches onError.
                val info = levels.info() ?: throw IllegalStateException("no audio")
                main.post { callback.onSuccess(info) }
            } catch (e: Exception) {
                main.post { callback.onError("音频解析失败", e) }
            }
        }.start()
    }

    /** Gathers samples into windows of a tenth of a second. */
    private class Levels {
        val list = ArrayList<Double>()
        var rate = 16000
        private var sum = 0.0
        private var count = 0
        private var peak = 0

        fun add(sample: Int) {
            sum += sample.toDouble() * sample
            peak = max(peak, abs(sample))
            // A window is rate / 10 samples long: at 16000 Hz a flush comes every 1600 samples.
            if (++count >= rate / 10) flush()
        }

        fun flush() {
            // The RMS in dB against an amplitude of 1: samples that are all ±1000 give 20 ×
            // log10(1000) = 60. Silence gives 0 instead of log10(0), and results below 0 are
            // raised to 0.
            if (count > 0) list.add(if (sum == 0.0) 0.0 else max(0.0, 20 * log10(sqrt(sum / count))))
            sum = 0.0
            count = 0
        }

        fun info(): DecibelInfo? {
            // Flushing first counts the partial last window: 2500 samples at 16000 Hz give two
            // values.
            flush()
            if (list.isEmpty()) return null
            // A peak of 32767 gives 20 × log10(32767) ≈ 90.3.
            return DecibelInfo(list.min(), list.max(), list.average(), if (peak == 0) 0.0 else 20 * log10(peak.toDouble()), list)
        }
    }

    private fun isWav(path: String): Boolean = RandomAccessFile(path, "r").use {
        val head = ByteArray(12)
        it.length() >= 44 && it.read(head) == 12 && String(head, 0, 4) == "RIFF" && String(head, 8, 4) == "WAVE"
    }

    private fun readWav(path: String, levels: Levels, progress: (Int) -> Unit) {
        val bytes = File(path).readBytes()
        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // These are canonical header offsets: the channel count at byte 22, the rate at 24 and the
        // samples from 44. Forcing at least 1 channel keeps the loop step from being 0.
        val channels = buffer.getShort(22).toInt().coerceAtLeast(1)
        levels.rate = buffer.getInt(24)
        val samples = (bytes.size - 44) / 2
        // Stepping by the channel count reads only the first channel of each interleaved frame:
        // for stereo, i = 0, 2, 4 …
        for (i in 0 until samples step channels) {
            levels.add(buffer.getShort(44 + i * 2).toInt())
            if (i % (levels.rate * channels) == 0) progress(i * 100 / samples)
        }
        progress(100)
    }

    private fun decode(path: String, levels: Levels, progress: (Int) -> Unit) {
        val extractor = MediaExtractor()
        extractor.setDataSource(path)
        // With no audio track, first throws and analyze reports the error.
        val track = (0 until extractor.trackCount).first { extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("audio/") }
        val format = extractor.getTrackFormat(track)
        extractor.selectTrack(track)
        levels.rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L
        val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        codec.configure(format, null, null, 0)
        codec.start()
        val info = MediaCodec.BufferInfo()
        var inputDone = false
        // One loop feeds input and drains output with 10 ms timeouts. It ends only on an output
        // buffer flagged END_OF_STREAM, which comes after the extractor runs dry.
        while (true) {
            if (!inputDone) {
                val inIndex = codec.dequeueInputBuffer(10000)
                if (inIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                        if (durationUs > 0) progress((extractor.sampleTime * 100 / durationUs).toInt())
                        extractor.advance()
                    }
                }
            }
            val outIndex = codec.dequeueOutputBuffer(info, 10000)
            if (outIndex >= 0) {
                // Output is read as 16-bit PCM in native byte order.
                val pcm = codec.getOutputBuffer(outIndex)!!.order(ByteOrder.nativeOrder()).asShortBuffer()
                while (pcm.hasRemaining()) levels.add(pcm.get().toInt())
                codec.releaseOutputBuffer(outIndex, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
            }
        }
        codec.stop()
        codec.release()
        extractor.release()
        progress(100)
    }
}
