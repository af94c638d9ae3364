package com.BelreFen.FreeVideoEditor.VideoMaker.catalog;

import android.media.MediaMetadataRetriever;

import com.BelreFen.FreeVideoEditor.VideoMaker.AppConstants;

import java.util.List;

/**
 * ffmpeg command lines. Paths and filter graphs are in double quotes so paths with spaces stay
 * whole; every command overwrites its output (-y) and gives even frame sizes.
 */
public class FfmpegCommands {
    private static final String evenSize = "scale=trunc(iw/2)*2:trunc(ih/2)*2";

    // A path the caller already quoted is kept as it is.
    private static String quote(String path) {
        return path.startsWith("\"") ? path : "\"" + path + "\"";
    }

    // One picture shown for durationScale seconds.
    public static String imageToVideo(String image, String output, float durationScale, String options) {
        return "-loop 1 -framerate 25 -i " + quote(image) + " -t " + durationScale + " -vf \"" + evenSize
                + "\" -r 25 " + options + " -y " + quote(output);
    }

    /**
     * The numbered pictures of pattern (e.g. "dir/.%d.jpg"), each shown durationScale seconds and
     * cross-faded into the next over transition seconds.
     */
    public static String slideshowToVideo(float durationScale, float transition, String pattern, String output, String options) {
        int fadeFrames = Math.max(1, Math.round(transition * 25));
        return "-framerate 1/" + durationScale + " -i " + quote(pattern) + " -vf \"" + evenSize
                + ",fps=25,tmix=frames=" + fadeFrames + "\" -r 25 " + options + " -y " + quote(output);
    }

    // The video with the audio as its sound, cut to the shorter of the two.
    public static String addAudioToVideo(String video, String audio, String output) {
        return "-i " + quote(video) + " -i " + quote(audio) + " -map 0:v -map 1:a -c:v copy -c:a aac -shortest -y " + quote(output);
    }

    // Joins the files of a concat list ("file '<path>'" lines) without re-encoding.
    public static String concatAudioFiles(String listFile, String output) {
        return "-f concat -safe 0 -i " + quote(listFile) + " -c copy -y " + quote(output);
    }

    // The border picture stretched over the whole video.
    public static String overlayBorder(String video, String border, String output) {
        return "-i " + quote(video) + " -i " + quote(border)
                + " -filter_complex \"[1:v][0:v]scale2ref[border][video];[video][border]overlay=0:0\" "
                + AppConstants.encodeOptions + " -c:a copy -y " + quote(output);
    }

    // The part of the video between start and end (ffmpeg times such as 00:00:05.300).
    public static String trim(String video, String start, String end, String output) {
        return "-ss " + start + " -to " + end + " -i " + quote(video) + " " + AppConstants.encodeOptions
                + " -c:a aac -y " + quote(output);
    }

    /**
     * The videos one after another at the first one's size (640x480 when unknown), each fitted in
     * with black bars. The sound is joined only when every video has some.
     */
    public static String joinVideos(List<String> videos, String output) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean withAudio = true;
        for (String video : videos) {
            retriever.setDataSource(video);
            withAudio &= "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        }
        retriever.setDataSource(videos.get(0));
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
        }
        String size = width == null || height == null ? "640:480"
                : (Integer.parseInt(width) / 2 * 2) + ":" + (Integer.parseInt(height) / 2 * 2);

        StringBuilder inputs = new StringBuilder();
        StringBuilder graph = new StringBuilder();
        StringBuilder streams = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            inputs.append("-i ").append(quote(videos.get(i))).append(' ');
            graph.append('[').append(i).append(":v]scale=").append(size)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(size)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25[v").append(i).append("];");
            streams.append("[v").append(i).append(']').append(withAudio ? "[" + i + ":a]" : "");
        }
        graph.append(streams).append("concat=n=").append(videos.size()).append(":v=1:a=")
                .append(withAudio ? "1[v][a]" : "0[v]");
        return inputs + "-filter_complex \"" + graph + "\" -map \"[v]\"" + (withAudio ? " -map \"[a]\" -c:a aac " : " ")
                + AppConstants.encodeOptions + " -y " + quote(output);
    }
}
