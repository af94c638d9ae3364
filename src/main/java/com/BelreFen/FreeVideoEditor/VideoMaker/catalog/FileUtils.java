package com.BelreFen.FreeVideoEditor.VideoMaker.catalog;

import android.content.Context;

import com.BelreFen.FreeVideoEditor.VideoMaker.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders and file helpers. Saved videos go to getVideoDir(); the work files live in
 * hidden folders beside it: picked copies (cache), numbered frames (images), encoder outputs
 * (temp) and the two border copies (default, secondary).
 */
public class FileUtils {
    private static final String workDir = AppConstants.storageRoot + "." + AppConstants.outputFolder;

    // Creates every folder; run once storage may be written.
    public static void loadFiles() {
        for (String dir : new String[]{getVideoDir(), getCacheDir(), getImagesDir(), getTempDir(),
                getDefaultFolder(), getSecondaryFolder()}) {
            new File(dir).mkdirs();
        }
    }

    public static String getVideoDir() {
        return AppConstants.storageRoot + AppConstants.outputFolder;
    }

    public static String getCacheDir() {
        return workDir + "/cache";
    }

    // The ".N.jpg" frames of the slideshow, in video order.
    public static String getImagesDir() {
        return workDir + "/images";
    }

    public static String getTempDir() {
        return workDir + "/temp";
    }

    public static String getDefaultFolder() {
        return workDir + "/default";
    }

    public static String getSecondaryFolder() {
        return workDir + "/secondary";
    }

    // Leaves path as an empty folder.
    public static void clearDirectory(String path) {
        File dir = new File(path);
        dir.mkdirs();
        for (File file : dir.listFiles()) {
            file.delete();
        }
    }

    // A null path (nothing made yet) is skipped.
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    // Makes the folder and removes the old file before it is written again.
    public static void prepareFile(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.delete();
    }

    public static String getExtension(String name) {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyAsset(Context context, String assetPath, String outPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, outPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, String to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
