/*
 * Looks up a weighting value for a sound frequency from a fixed table of points between 20 Hz and
 * 20 kHz, with 1 kHz at zero. Frequencies between two table points are linearly interpolated, and
 * frequencies outside the table are clamped to the nearest end point.
 */
package com.zlw.main.recorderlib.recorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A - Weighting Class
 */
public class AWeighting {

    /**
     * Keys are frequencies in Hz. A HashMap keeps no key order, which is why weightAt sorts the
     * keys before searching.
     */
    private static final Map<Double, Double> weightTable = new HashMap<Double, Double>() {{
        put(20.0, -50.5);   // 20 Hz
        put(31.5, -39.4);   // 31.5 Hz
        put(40.0, -34.6);
        put(50.0, -30.2);   // 50 Hz
        put(63.0, -26.2);
        put(80.0, -22.5);
        put(100.0, -19.1);  // 100 Hz
        put(125.0, -16.1);
        put(160.0, -13.4);
        put(200.0, -10.9);  // 200 Hz
        put(250.0, -8.6);
        put(315.0, -6.6);
        put(400.0, -4.8);   // 400 Hz
        put(500.0, -3.2);
        put(630.0, -1.9);
        put(800.0, -0.8);
        put(1000.0, 0.0);   // 1 kHz
        put(1250.0, 0.6);
        put(1600.0, 1.0);
        put(2000.0, 1.2);
        put(2500.0, 1.3);
        put(3150.0, 1.2);
        put(4000.0, 1.0);   // 4 kHz
        put(5000.0, 0.5);
        put(6300.0, -0.1);
        put(8000.0, -1.1);
        put(10000.0, -2.5); // 10 kHz
        put(12500.0, -4.3);
        put(16000.0, -6.6);
        put(20000.0, -9.3);// 20 kHz
    }};

    /**
     * Example: 1100 Hz lies between 1000 (0.0) and 1250 (0.6), giving 0.0 + 0.6 * 100 / 250 =
     * 0.24. Exactly 20 Hz or below returns -50.5, and 20 kHz or above returns -9.3.
     */
    public static double weightAt(double freq) {
        if (freq <= 20.0) {
            return weightTable.get(20.0);
        } else if (freq >= 20000.0) {
            return weightTable.get(20000.0);
        } else {
            // The key list is copied and sorted again on every call, so the neighbouring pairs
            // come out in ascending order.
            List<Double> sortedFrequencies = new ArrayList<>(weightTable.keySet());
            Collections.sort(sortedFrequencies);
            for (int i = 0; i < sortedFrequencies.size() - 1; i++) {
                double currentFreq = sortedFrequencies.get(i);
                double nextFreq = sortedFrequencies.get(i + 1);
                if (freq >= currentFreq && freq <= nextFreq) {
                    double currentWeight = weightTable.get(currentFreq);
                    double nextWeight = weightTable.get(nextFreq);
                    return currentWeight + (nextWeight - currentWeight) * (freq - currentFreq) / (nextFreq - currentFreq);
                }
            }
        }
        // Reached only when freq is NaN, because every comparison above is then false.
        return 0.0;
    }
}
