/*
 * Small static helpers kept in one class.
 */
package fennolix.administrator.com.library.utils;

/**
 * 通用工具
 */
public class Util {
    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller in the process, so a tap in one place counts against a tap anywhere
     * else.
     */
    private static long lastClickTime;

    /**
     * 是否快速连续点击：距上一次调用不足 500 毫秒时返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        // The first call measures from 0 and gets false; a negative interval, as after the clock
        // is set back, also gives false.
        return interval >= 0 && interval < FAST_CLICK_INTERVAL;
    }
}
