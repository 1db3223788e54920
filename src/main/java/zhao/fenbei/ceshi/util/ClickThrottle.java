/*
 * Debounces clicks using one static record, shared by all callers, of the last accepted click's
 * time and key. A call counts as a repeat only when its key matches the stored key and it falls
 * within the interval. Any other call becomes the new record.
 */
package zhao.fenbei.ceshi.util;

/**
 * 阻止按钮重复点击方法
 */

public class ClickThrottle {
    private static long lastTime = 0;
    private static long intervalMillis = 600L;
    private static int lastKey = -1;

    public static boolean isFastClick() {
        return ClickThrottle.isRepeatClick(-1, ClickThrottle.intervalMillis);
    }

    public static boolean isRepeatClick(int key, long interval) {
        long ct = System.currentTimeMillis();
        long timeDiff = ct - ClickThrottle.lastTime;
        // 防止出现时间回溯现象
        if (timeDiff < 0) return false;
        boolean isKeyMatch = ClickThrottle.lastKey == key;
        // Repeats return before the record is updated, so they never extend the window. Calls at
        // 1000, 1400 and 1700 ms give false, true, false. The third call is still measured from
        // 1000. The lastTime > 0 check lets the very first call pass.
        if (isKeyMatch && ClickThrottle.lastTime > 0 && timeDiff < interval) {
            return true;
        }
        ClickThrottle.lastTime = ct;
        ClickThrottle.lastKey = key;
        return false;
    }
}
