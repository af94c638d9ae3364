/*
 * Formats millisecond counts as clock text; minutes and seconds come from integer division and
 * modulo 60, so hours are dropped.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.catalog;

public class TimeFormat {
    /**
     * Fixed 00 hour and a trailing 00: 75430 gives 00:01:15.400.
     */
    public static String formatElapsedTenths(int timeMs) {
		long second = (timeMs / 1000) % 60;
		long minute = (timeMs / (1000 * 60)) % 60;

        String tenths = String.valueOf(timeMs % 1000 / 100);

        return "00:"
                + (minute == 0 ? "00" : minute < 10 ? "0" + minute : String.valueOf(minute))
                + ":"
                + (second == 0 ? "00" : second < 10 ? "0" + second : String.valueOf(second))
                + "." + tenths + "00";
    }

    /**
     * Minutes are unpadded: 125000 gives 2:05.
     */
    public static String formatMinutesSeconds(long timeMs) {
        long second = (timeMs / 1000) % 60;
        long minute = (timeMs / (1000 * 60)) % 60;
        return String.valueOf(minute)
                + ":"
                + (second == 0 ? "00" : second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * The tenth digit is truncated: 125678 gives 2:05.6.
     */
    public static String formatMinutesSecondsTenths(long timeMs) {
        long second = (timeMs / 1000) % 60;
        long minute = (timeMs / (1000 * 60)) % 60;
        String tenths = String.valueOf(timeMs % 1000 / 100);
        return String.valueOf(minute)
                + ":"
                + (second == 0 ? "00" : second < 10 ? "0" + second : String.valueOf(second))
                + "." + tenths;
    }
}
