package zhao.fenbei.ceshi.util

import kotlin.math.log10
import kotlin.math.pow

/** Noise statistics of a measurement: LAeq, and the noise dose against an exposure standard. */
object DecibelCalculator {
    class Result(val duration: Double, val dose: Double, val predictedDose: Double, val averageDb: Double)

    /**
     * The dose of the measured levels (samples evenly spread over durationSeconds): each sample at
     * or above the threshold uses up its time over the time allowed at its level, which halves
     * with every exchange-rate step (peakFrequency, in dB) above the standard level. The predicted
     * dose extends the measurement to the target duration; the average is the level of equal
     * energy under the same exchange rate.
     */
    fun calculate(
        decibelData: List<Double>,
        durationSeconds: Double,
        targetDurationSeconds: Long,
        standardLevel: Int,
        thresholdLevel: Int,
        peakFrequency: Int
    ): Result {
        if (decibelData.isEmpty() || durationSeconds <= 0) return Result(durationSeconds, 0.0, 0.0, 0.0)
        val step = durationSeconds / decibelData.size
        val rate = peakFrequency.coerceAtLeast(1).toDouble()
        var dose = 0.0
        var energy = 0.0
        for (level in decibelData) {
            if (level >= thresholdLevel) {
                dose += step / (targetDurationSeconds / 2.0.pow((level - standardLevel) / rate))
            }
            energy += 2.0.pow(level / rate)
        }
        val average = rate * log10(energy / decibelData.size) / log10(2.0)
        return Result(durationSeconds, dose * 100, dose * 100 * targetDurationSeconds / durationSeconds, average)
    }

    object DecibelStats {
        /** LAeq: the level of the mean energy of the samples, each lasting an equal share. */
        @JvmStatic
        fun calculateLaeq(values: List<Double>, totalDurationMs: Long): Double {
            if (values.isEmpty() || totalDurationMs <= 0) return 0.0
            return 10 * log10(values.sumOf { 10.0.pow(it / 10) } / values.size)
        }
    }
}
