package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's LogCallback: gets each output line of ffmpeg, on the worker thread.
 */
public interface LogCallback {
    void apply(LogMessage message);
}
