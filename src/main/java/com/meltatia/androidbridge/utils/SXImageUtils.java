package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SXImageUtils {

    /**
     * @param c            Context object
     * @param inputPath    Path to the image to resize
     * @param outputPath   Path to write resized image to
     * @param maxDimension The target width &amp; height (keeps aspect ratio)
     * @param force        Recompute if the output file already exists
     */
    public static void resizeImage(Context c, String inputPath, String outputPath,
                                   int maxDimension, boolean force) {
        // Stays null unless a decode below succeeds, which selects the error branch.
        Bitmap src = null;

        if (inputPath == null) return;

        File output = new File(outputPath);
        File outDir = output.getParentFile();
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        if (!force) {
            // Check for non-writable target; with force set these checks are skipped.
            if (!outDir.canWrite()) return;

            // Skip when not required
            if (output != null && output.exists() && output.length() > 0 && output
                    .canRead()) return;
        }

        try {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(inputPath, options);

            // Compute resize-sample factor
            int factor = 1;
            // Doubles until one side drops below maxDimension times factor; e.g. 4000x3000 at 1000
            // ends at factor 4.
            while (maxDimension * factor <= options.outWidth && maxDimension * factor <= options.outHeight) {
                factor *= 2;
            }

            if (factor > 1) {
                options = new Options();
                // Halving keeps the decoded size at or above maxDimension; the 4000x3000 case
                // decodes at 2000x1500.
                options.inSampleSize = factor / 2;
                src = BitmapFactory.decodeFile(inputPath, options);
            }

            // Reached when no subsampling was needed or the sampled decode failed.
            if (src == null) {
                try {
                    src = BitmapFactory.decodeFile(inputPath);
                } catch (OutOfMemoryError e) { // Retry on OOM
                    options = new Options();
                    // The retry decodes at half size; a second OOM falls to the outer catch and is
                    // only logged.
                    options.inSampleSize = 2;
                    src = BitmapFactory.decodeFile(inputPath, options);
                }
            }

            if (src != null) {
                // Max to aspect-fill
                float scale = Math.max(maxDimension / (float) src.getWidth(),
                                       maxDimension / (float) src.getHeight()
                                      );
                int targetWidth = Math.round(scale * src.getWidth());
                int targetHeight = Math.round(scale * src.getHeight());

                Bitmap resized = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);

                int compression = 100;
                // Each pass rewrites the whole file; quality drops 100, 90, down to 10, stopping
                // once under 350 KB.
                do {
                    try (FileOutputStream out = new FileOutputStream(output)) {
                        resized.compress(Bitmap.CompressFormat.JPEG, compression, out);
                    }
                    compression -= 10;
                } while (output.length() > 350 * 1024 && compression > 0); // Try progressive quality reduction while still larger than 350k

                src.recycle();
            } else {
                String msg = "Missing output file: " + outputPath + " from input: " + inputPath;
                // Thrown inside the try so the matching catch turns it into a RuntimeException,
                // unlike other failures.
                throw new FileNotFoundException(msg);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e); // Rethrow unchecked
        } catch (Throwable t) {
            t.printStackTrace(); // Log instead of rethrow
        }
    }

    /**
     * @param context   Context object
     * @param inputPath Path to the video
     * @param target    Path to write the thumbnail to
     * @param width     The target width of the output
     * @param height    The target height of the output
     * @param duration  The time to seek to in microseconds
     */
    public static void createVideoThumbnail(Context context, String inputPath, String target,
                                            int width, int height, long duration) {
        if (inputPath == null) return;

        File output = new File(target);
        // Any existing readable non-empty thumbnail is reused, whatever size it was made for.
        if (output.exists() && output.length() > 0 && output.canRead()) return;

        // Check for non-writable target
        File outDir = output.getParentFile();
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        if (!outDir.canWrite()) return;

        try {
            Bitmap src = null;
            MediaMetadataRetriever retriever = null;
            // MediaMetadataRetriever is used only from API 10; older releases fall back to the
            // mini thumbnail and ignore duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(inputPath);
                    // Closest sync frame means the result may come from before or after the
                    // requested time.
                    src = retriever.getFrameAtTime(duration, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    retriever.release();
                }
            } else {
                src = ThumbnailUtils.createVideoThumbnail(inputPath, MediaStore.Video.Thumbnails
                        .MINI_KIND);
            }

            if (src != null) {
                // Max to aspect-fill
                float scale = Math.max(width / (float) src.getWidth(),
                                       height / (float) src.getHeight()
                                      );
                int targetWidth = Math.round(scale * src.getWidth());
                int targetHeight = Math.round(scale * src.getHeight());

                // Filtering is enabled only when shrinking.
                Bitmap resized = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, scale < 1);
                try (FileOutputStream out = new FileOutputStream(output)) {
                    resized.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
                src.recycle();
            } else {
                String msg = "Missing output file: " + target + " from input: " + inputPath;
                throw new FileNotFoundException(msg);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e); // Rethrow unchecked
        } catch (Throwable t) {
            t.printStackTrace(); // Log instead of rethrow
        }
    }

}
