package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Callable that passes the result of an FFmpeg execution on to the activity.
 */
class EncodeResultTask implements Callable<Object>
{
    final EncodeCallback callback;
    final int returnCode;

    EncodeResultTask(EncodeCallback callback, int returnCode)
    {
        this.callback = callback;
        this.returnCode = returnCode;
    }

    @Override
    public Object call()
    {
        // Only a zero return code reaches the activity. Failures are just logged and no message is
        // sent.
        if (returnCode == 0) {
            // Encode completed
            Log.e(VideoMakerActivity.TAG, "Encode completed successfully; playing video.");

            // Send message when encoding is completed and after that we can play this video

            // Unknown request codes send nothing.
            switch (callback.requestCode){
                case 112:
                case 113:
                case 110:
                case 111:
                    break;
                default:
                    return null;
            }

            // Goes through the main-looper handler, so the activity's views are updated on the UI
            // thread.
            callback.activity.handler.sendEmptyMessage(callback.requestCode);

        } else {
            // Encode failed
            Log.e(VideoMakerActivity.TAG, String.format("Encode failed with rc=%d", returnCode));
        }

        return null;
    }
}
