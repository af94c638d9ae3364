package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's StatisticsCallback: gets each progress report, on the worker thread.
 */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
