package com.arthenica.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg: lists the running executions.
 */
public class FFmpeg {
    static final List<FFmpegExecution> executions = new CopyOnWriteArrayList<>();

    // A copy, so the caller's count does not change under it.
    public static List<FFmpegExecution> listExecutions() {
        return new ArrayList<>(executions);
    }
}
