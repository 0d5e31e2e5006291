/*
 * Turns a millisecond count into zero-padded minutes and seconds, and cuts a title to a maximum
 * length, adding an ellipsis when cut.
 */
package net.pribero.util;

/**
 * 格式化一些常用数据类
 */
public class FormatHelper {
    /**
     * 格式化时长
     */
    public static String formatDuration(int duration) {
        int second = duration / 1000 % 60;
        // Minutes are not wrapped at 60, so 3,725,000 ms gives 62:05.
        int minute = duration / 1000 / 60;

        return (minute >= 10 ? minute : "0" + minute) + ":"
                + (second >= 10 ? second : "0" + second);
    }


    /**
     * 标题格式化，超出长度时截断并加省略号
     */
    public static String formatTitle(String title, int length) {
        int max = title.length() < length ? title.length() : length;
        String display_title = title.substring(0, max);
        display_title += max < title.length() ? "..." : "";
        return display_title;
    }


}
