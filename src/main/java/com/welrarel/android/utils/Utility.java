/*
 * Helpers for downloaded model files: making folders, taking names and paths apart, searching and
 * deleting trees, and extracting zips. It also has an AsyncTask that downloads a URL to a file and
 * unzips it next to itself, and an image-and-text dialog. Download uses copy for the network
 * stream and unzip for the archive, and unzip also uses copy for each entry. DownCallback's
 * isDownloaded and isExtracted run on the background thread, while isFinished runs on the UI
 * thread.
 */
package com.welrarel.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers for downloaded models: folders, downloads and zip extraction; and the picture popup. */
public class Utility {
    public static String folderName = "models";

    /**
     * The result of mkdirs is ignored, so the File is returned whether the folder was created,
     * already existed or could not be made.
     */
    public static File makeFolder(File parent, String name) {
        File folder = new File(parent, name);
        folder.mkdirs();
        return folder;
    }

    public static File makeFolder(String path) {
        File folder = new File(path);
        folder.mkdirs();
        return folder;
    }

    /**
     * Takes the text after the last '/': "a/b/c.zip" gives "c.zip", and a string with no slash
     * comes back whole because lastIndexOf returns -1.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Returns null when the path has no parent part.
     */
    public static String getBaseFolder(String path) {
        return new File(path).getParent();
    }

    /** Path of the first file in folder (or below) whose name ends with extension, or null. */
    public static String getPathOf(String folder, String extension) {
        // listFiles returns null for a missing folder or a plain file, which ends the search with
        // null.
        File[] files = new File(folder).listFiles();
        if (files == null) return null;
        for (File f : files) {
            // The search is depth-first, and "first" follows listFiles order, so it is not
            // guaranteed to be alphabetical.
            String path = f.isDirectory() ? getPathOf(f.getPath(), extension)
                    : f.getName().endsWith(extension) ? f.getPath() : null;
            if (path != null) return path;
        }
        return null;
    }

    /** Unzips base+folder/fileName into base+folder. */
    public static void extractZip(Context c, String base, String folder, String fileName) throws IOException {
        // base and folder are joined as strings with no separator, so base must end with one.
        File dir = new File(base + folder);
        unzip(new File(dir, fileName), dir);
    }

    static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            // Directory entries only create folders. For file entries the parent folders are made
            // first, because entries can arrive before their folder entry or without one.
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                // Each output file is closed per entry while the zip stream stays open. copy stops
                // at the end of the current entry because ZipInputStream returns -1 there.
                // Existing files are overwritten.
                try (OutputStream o = new FileOutputStream(out)) {
                    copy(in, o);
                }
            }
        }
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] data = new byte[8192];
        int count;
        while ((count = in.read(data)) != -1) out.write(data, 0, count);
    }

    public static void deleteRecursive(File f) {
        // Children go first because File.delete fails on a non-empty folder. For a plain file
        // listFiles is null and only the file itself is deleted.
        File[] children = f.listFiles();
        if (children != null)
            for (File child : children) deleteRecursive(child);
        f.delete();
    }

    public static void showPopup(Activity a, String imageUrl, String text) {
        ImageView image = new ImageView(a);
        image.setAdjustViewBounds(true);
        // Glide fills the image asynchronously, so the dialog may appear before the picture does.
        Glide.with(a).load(imageUrl).into(image);
        new AlertDialog.Builder(a).setView(image).setMessage(text).show();
    }

    public interface DownCallback {
        void isFinished(String path);

        void isExtracted();

        void isDownloaded();
    }

    /** execute(url, destPath): downloads url to destPath unless downloaded, unzips a .zip into its
     *  folder unless extracted, then calls isFinished(destPath) on the UI thread. */
    public static class Download extends AsyncTask<String, Void, String> {
        /**
         * These flags skip the matching step when it was already done, such as on a repeated run.
         */
        boolean downloaded, extracted;
        DownCallback call;

        public Download(boolean downloaded, boolean extracted) {
            this.downloaded = downloaded;
            this.extracted = extracted;
        }

        public void setCall(DownCallback call) {
            this.call = call;
        }

        @Override
        protected String doInBackground(String... args) {
            // args[0] is the URL and args[1] the destination path. setCall must have been called
            // first, because call is used without a null check.
            File dest = new File(args[1]);
            try {
                if (!downloaded) {
                    try (InputStream in = new URL(args[0]).openStream(); OutputStream out = new FileOutputStream(dest)) {
                        copy(in, out);
                    }
                    call.isDownloaded();
                }
                // The archive unpacks into the folder that holds it: files/models/x.zip extracts
                // into files/models.
                if (!extracted && dest.getName().endsWith(".zip")) {
                    unzip(dest, dest.getParentFile());
                    call.isExtracted();
                }
            } catch (IOException e) {
                Log.e("Utility", "download " + args[0] + ": " + e);
                // On an IOException, isFinished is never called. isDownloaded may already have
                // fired if only the unzip step failed.
                return null;
            }
            return args[1];
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null) call.isFinished(path);
        }
    }
}
