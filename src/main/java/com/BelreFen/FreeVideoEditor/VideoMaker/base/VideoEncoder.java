/*
 * Runs mobile-ffmpeg commands asynchronously and turns their statistics into "Encoding video: N%"
 * progress messages. Statistics callbacks are not applied directly. Each one is wrapped as a
 * Callable in a static queue, and uiActionRunner drains that queue on uiHandler every 250 ms once
 * startUiPolling has been called. onDestroy stops the polling. There are two progress modes:
 * elapsed time against expectedDurationMs, or the count of finished executions against a baseline
 * count. finishEncoding clears the statistics and rearms the baseline for the next encoding.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker.base;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.math.BigDecimal;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoEncoder extends BaseActivity {
    private static String TAG = VideoEncoder.class.getSimpleName();

    /**
     * The command runs on AsyncTask's shared thread pool, and the listener receives the result
     * when it ends.
     */
    public static void execute(ExecuteCallback listener, String command) {
        AsyncFFmpegExecuteTask asyncTask = new AsyncFFmpegExecuteTask(command, listener);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static and concurrent, so callbacks on any thread can add actions that all instances share.
     */
    protected static final Queue<Callable<Object>> uiActions = new ConcurrentLinkedQueue<>();
    /**
     * Created in a static initializer, so it uses the looper of the thread that first loads this
     * class.
     */
    protected static final Handler uiHandler = new Handler();
    // Runs all queued UI actions, then schedules itself again.
    protected static final Runnable uiActionRunner = new Runnable() {
        @Override
        public void run() {
            Callable<Object> uiAction;
            do {
                uiAction = uiActions.poll();
                if (uiAction != null) {
                    try {
                        uiAction.call();
                    } catch (Exception e) {
                        // A failing action is logged and skipped so the remaining queued actions
                        // still run.
                        Log.e(TAG, String.format("Running UI action received error.%s.", e.getMessage()));
                    }
                }
            } while (uiAction != null);
            // The runner keeps rescheduling itself until onDestroy removes it.
            uiHandler.postDelayed(this, 250L);
        }
    };
    public static void enqueueUiAction(Callable<Object> uiAction) {
        uiActions.add(uiAction);
    }
    public void reset() {
        resetState();
        enqueueUiAction(new Callable<Object>() {
            @Override
            public Object call() {
                return null;
            }
        });
    }


    /**
     * The two activate methods differ only in which statistics callback they register with Config.
     */
    public void activateTimeProgress() {
        Log.e(TAG, "Video Tab Activated");
        enableLogging();
        enableTimeStatistics();
    }

    public void activateFfmpegProgress() {
        Log.e(TAG, "Video Tab Activated");
        enableLogging();
        enableFfmpegStatistics();
    }

    /**
     * Divisor for time progress; it must be non-zero before time statistics arrive, since
     * BigDecimal.divide throws on zero.
     */
    public int expectedDurationMs = 0;
    /**
     * True until a non-zero baseline count of listed executions has been captured.
     */
    public boolean firstUpdate = true;
    /**
     * Baseline number of executions listed when the first usable update came in.
     */
    private int totalExecutions = 0;
    protected void updateFfmpegProgress() {
        if (statistics == null) {
            return;
        }
        List<FFmpegExecution> runningExecutions = FFmpeg.listExecutions();
        // Reset only by finishEncoding, so the baseline is taken once per encoding; an update with
        // nothing listed (one left over from the last encoding) leaves it to the next update.
        if (firstUpdate) {
            totalExecutions = runningExecutions.size();
            firstUpdate = totalExecutions == 0;
        }
        if (totalExecutions == 0) {
            return;
        }
        // Executions no longer listed are counted as finished.
        int finishedCount = totalExecutions - runningExecutions.size();
        Log.e(TAG, String.format("update: ffmpegExecutions: current = " + finishedCount + ", sum = " + totalExecutions + ", percent = %d", finishedCount * 100 / totalExecutions));
        // Rounds half up; for example, baseline 3 with 1 still listed gives 2*100/3 = 66.67, shown
        // as 67%, while the log line above uses integer division and shows 66.
        String progressMsg = String.format("Encoding video: %s%%", new BigDecimal(finishedCount).multiply(new BigDecimal(100)).divide(new BigDecimal(totalExecutions), 0, BigDecimal.ROUND_HALF_UP).toString());
        updateProgressMessage(progressMsg);
    }


    protected void updateTimeProgress() {
        if (statistics == null) {
            return;
        }
        int timeInMilliseconds = statistics.getTime();
        // Reports with no elapsed time are skipped, so no message appears until ffmpeg reports
        // progress.
        if (timeInMilliseconds > 0) {
            Log.e(TAG, "update: timeInMilliseconds = " + timeInMilliseconds + ", expectedDurationMs = " + expectedDurationMs);

            // expectedDurationMs is the divisor, i.e. the expected total in the same unit as the
            // reported time. Example: 4500 against 9000 gives 50.
            String progress = new BigDecimal(timeInMilliseconds).multiply(new BigDecimal(100)).divide(new BigDecimal(expectedDurationMs), 0, BigDecimal.ROUND_HALF_UP).toString();
            Log.e(TAG, String.format("update: %% %s", progress));
            // Clamps overruns; for example, 9500 against 9000 rounds to 106 and is shown as 100.
            if (Integer.parseInt(progress) > 100) {
                progress = "100";
            }

            String progressMsg = String.format("Encoding video: %s%%", progress);
            updateProgressMessage(progressMsg);
        }
    }
    /**
     * Without this call, queued statistics are never applied and no progress is shown.
     */
    public void startUiPolling() {
        uiHandler.postDelayed(uiActionRunner, 250);
    }

    /**
     * Clears local and library statistics, then notifies through onEncodingFinished, then rearms
     * firstUpdate so the next encoding takes a new baseline.
     */
    protected void finishEncoding(String outputPath) {
        statistics = null;
        Config.resetStatistics();
        onEncodingFinished(outputPath);
        firstUpdate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler and runner are static, so this removes the pending run however it was
        // posted.
        uiHandler.removeCallbacks(uiActionRunner);
    }

    /**
     * Latest statistics, written only inside queued actions; null means there is nothing to show.
     */
    private Statistics statistics;

    public void enableLogging() {
        Config.enableLogCallback(new LogCallback() {

            @Override
            public void apply(LogMessage logMessage) {
                Log.e(TAG, logMessage.getText());
            }
        });
    }

    public void enableTimeStatistics() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            // CALLED WHEN SESSION GENERATES STATISTICS
            @Override
            public void apply(final Statistics newStatistics) {
                // Queued rather than applied here, so statistics and progress are updated when
                // uiHandler drains the queue.
                VideoEncoder.enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateTimeProgress();
                        return null;
                    }
                });
            }

        });
    }

    public void enableFfmpegStatistics() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            // CALLED WHEN SESSION GENERATES STATISTICS
            @Override
            public void apply(final Statistics newStatistics) {
                VideoEncoder.enqueueUiAction(new Callable<Object>() {
                    @Override
                    public Object call() {
                        statistics = newStatistics;
                        updateFfmpegProgress();
                        return null;
                    }
                });
            }

        });
    }

}
