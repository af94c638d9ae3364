/*
 * Receives the end of an FFmpeg run started by VideoMakerActivity.encodeVideo, prints that run's
 * output at error level, resets the activity and queues an EncodeResultTask with the request and
 * return codes.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.util.Log;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.VideoEncoder;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;

class EncodeCallback implements ExecuteCallback
{
    final VideoMakerActivity activity;
    final int requestCode;

    EncodeCallback(VideoMakerActivity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void apply(long executionId, int returnCode) {

        Config.printLastCommandOutput(Log.ERROR);
        activity.reset();
        VideoEncoder.enqueueUiAction(new EncodeResultTask(this, returnCode));
    }

}
