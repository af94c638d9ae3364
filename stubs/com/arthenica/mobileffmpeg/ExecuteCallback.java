package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's ExecuteCallback: told the exit code of one execution, on the UI thread.
 */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
