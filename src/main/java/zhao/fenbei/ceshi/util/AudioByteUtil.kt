/*
 * Attaches one Visualizer to an audio session and passes each FFT capture, at half the maximum
 * rate and the largest capture size, to the registered listener. start releases any earlier
 * visualizer first. The listener is read at each capture, so it can be set before or after start.
 */
package zhao.fenbei.ceshi.util

import android.media.audiofx.Visualizer

/** The live spectrum of a playing audio session, through Android's Visualizer. */
class AudioByteUtil {
    private var visualizer: Visualizer? = null
    private var listener: ((ByteArray) -> Unit)? = null

    fun setVisualizerListener(listener: (ByteArray) -> Unit) {
        this.listener = listener
    }

    fun start(audioSessionId: Int) {
        stop()
        // If attaching or configuring throws a RuntimeException, no visualizer is kept and no data
        // arrives.
        visualizer = try {
            Visualizer(audioSessionId).apply {
                captureSize = Visualizer.getCaptureSizeRange()[1]
                setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                    override fun onWaveFormDataCapture(v: Visualizer?, waveform: ByteArray?, rate: Int) {}

                    override fun onFftDataCapture(v: Visualizer?, fft: ByteArray?, rate: Int) {
                        if (fft != null) listener?.invoke(fft)
                    }
                }, Visualizer.getMaxCaptureRate() / 2, false, true)
                enabled = true
            }
        } catch (e: RuntimeException) {
            null
        }
    }

    fun stop() {
        visualizer?.release()
        visualizer = null
    }
}
