package com.arthenica.mobileffmpeg;

import android.util.Log;

/**
 * Stand-in for mobile-ffmpeg's Config: the log and statistics callbacks, the last finished command's
 * output and the last statistics.
 */
public class Config {
    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastStatistics;
    private static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }

    public static void resetStatistics() {
        lastStatistics = null;
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(line));
        }
    }

    static void statistics(int timeMs) {
        lastStatistics = new Statistics(timeMs);
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(lastStatistics);
        }
    }

    static void commandFinished(String output) {
        lastCommandOutput = output;
    }
}
