package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's FFmpegExecution: one running command, listed by FFmpeg.listExecutions().
 */
public class FFmpegExecution {
    final long executionId;
    final String command;

    FFmpegExecution(long executionId, String command) {
        this.executionId = executionId;
        this.command = command;
    }
}
