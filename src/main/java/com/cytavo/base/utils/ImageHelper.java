/*
 * Shrinks image files to roughly a requested size, re-encodes them as JPEG, and creates temporary
 * file URIs for camera photos. scaleDown is the entry point. It skips images that are not at least
 * the requested size in both dimensions, decodes with a power-of-two sample size, scales the
 * bitmap to fit the request while keeping its aspect ratio, writes a "-resized.jpg" file next to
 * the source and copies the EXIF orientation across. Out-of-memory errors while decoding and
 * scaling get one retry after asking for garbage collection. Any failure along the way falls back
 * to returning the original file.
 */
package com.cytavo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cytavo.base.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageHelper {

    private static final String TAG = "ImageHelper";

    /**
     * Name of the directory for temporary upload files
     */
    public static final String UPLOAD_TEMP_DIR = "upload";

    private ImageHelper() {
    }


    /**
     * Returns the default display size in pixels, or null when either side is not positive or the
     * window service lookup fails.
     */
    private static int[] getCurrentWidthHeight(Context appContext) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager systemService = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            systemService.getDefaultDisplay().getMetrics(metrics);

            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            if (widthPixels > 0 && heightPixels > 0) {
                return new int[]{widthPixels, heightPixels};
            }
        } catch (Exception e) {
            Log.w(TAG, "Error setting device width/height");
        }
        return null;
    }


    /**
     * Reads only the image bounds, not the pixels. Resizing is needed only when both sides are at
     * least the requested size: a 4000x3000 file with a 1024x1024 request qualifies, while an
     * 800x3000 one does not.
     */
    private static boolean requiresDownsizing(
            File srcFile,
            int requestedWidth,
            int requestedHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opts);

        return opts.outWidth >= requestedWidth && opts.outHeight >= requestedHeight;
    }

    private static Bitmap decodeAndResize(
            Context context,
            File srcFile,
            int requestedWidth,
            int requestedHeight,
            boolean exactResizeOnly) throws OutOfMemoryError {
        // With exactResizeOnly the target is clamped to the screen, and a non-positive target is
        // replaced by the full screen size.
        if (exactResizeOnly) {
            // Clamp the requested size to the screen size
            int[] actualWidthHeight = getCurrentWidthHeight(context);
            if (actualWidthHeight != null) {
                if (requestedWidth <= 0 || requestedHeight <= 0) {
                    requestedWidth = actualWidthHeight[0];
                    requestedHeight = actualWidthHeight[1];
                }

                if (requestedWidth > actualWidthHeight[0]) {
                    requestedWidth = actualWidthHeight[0];
                }
                if (requestedHeight > actualWidthHeight[1]) {
                    requestedHeight = actualWidthHeight[1];
                }
            }
        }
        // Without a positive width and height no decode happens, and null is returned at the end.
        int scaleFactor = 1;
        if (requestedWidth > 0 && requestedHeight > 0) {
            // calculate the best scale factor based on the width/height and sample
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            // Halves while both halves still cover the target. A 4000x3000 source with a 1024x768
            // target stops at 2000x1500 with factor 2, because 1000 is under 1024.
            while (width / 2 >= requestedWidth && height / 2 >= requestedHeight) {
                width /= 2;
                height /= 2;
                scaleFactor *= 2;
            }
            Log.d(TAG, "Scale factor=" + scaleFactor + " width=" + width + " height=" + height);

            opts = new BitmapFactory.Options();
            opts.inSampleSize = scaleFactor;

            //TODO: if this returns null, try again with a larger scaleFactor?

            Bitmap srcDecodedImage = decodeBitmapWithRetry(srcFile.getAbsolutePath(), opts);
            if (srcDecodedImage == null) {
                Log.w(TAG, "Null decoded image.. might be because of scale factor??  trying again");
                // The retry passes no options, so the image is decoded at full size.
                srcDecodedImage = decodeBitmapWithRetry(srcFile.getAbsolutePath(), null);
            }
            if (srcDecodedImage == null) {
                return null;
            }

            Bitmap resized;
            if (requestedWidth > 0 && requestedHeight > 0) {
                Log.d(TAG, "Scaling bitmap");
                // The sampled bitmap is recycled once the scaled copy exists. The result can be
                // null if scaling ran out of memory twice.
                resized = scaleBitmap(srcDecodedImage, requestedWidth, requestedHeight);
                srcDecodedImage.recycle();
            } else {
                Log.d(TAG, "Returning unscaled bitmap");
                resized = srcDecodedImage;
            }

            return resized;
        }
        return null;
    }

    /**
     * This just wraps BitmapFactory.decodeFile in a try/catch that will trigger a GC if it gets
     * a OutOfMemoryError
     */
    private static Bitmap decodeBitmapWithRetry(
            String path,
            BitmapFactory.Options opts) {

        try {
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "Out of memory error while decoding bitmap, trying to trigger a GC");
            System.gc();
            System.gc();
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError outOfMemoryError) {
                Log.w(TAG, "Tried 2x, still out of memory, can the caller free any memory?");
                // A second failure is rethrown; scaleDownRaw catches it and keeps the original
                // file.
                throw outOfMemoryError;
            }
        }
    }

    private static Bitmap scaleBitmap(Bitmap decodedImage, int targetWidth, int targetHeight) {
        int decodedWidth = decodedImage.getWidth();
        int decodedHeight = decodedImage.getHeight();
        // Width over height; casting both sides to float keeps the fraction.
        float ratio = (float) decodedWidth / (float) decodedHeight;

        // The result fits inside the target and keeps the source aspect ratio. 2000x1500 into
        // 1024x1024 gives 1024x768, and 1500x2000 gives 768x1024 because its width is then derived
        // from the height.
        float newWidth = targetWidth;
        float newHeight = targetHeight;

        // if the decoded image is wider, then resize based on width
        if (newWidth / newHeight > ratio) {
            // note that we force width/height divide to return
            // float here
            // or else the result is 0
            newWidth = newHeight * ratio;
        } else {
            newHeight = newWidth / ratio;
        }
        Log.d(
                TAG,
                String.format(
                        "original=%dx%d  resized=%fx%f",
                        decodedWidth,
                        decodedHeight,
                        newWidth,
                        newHeight));

        // Fractional sizes are truncated by the int casts.
        return createScaledBitmapWithRetry(decodedImage, (int) newWidth, (int) newHeight);
    }

    /**
     * This just wraps Bitmap.createScaledBitmap in a try/catch that will trigger a GC if it gets
     * a OutOfMemoryError
     */
    private static Bitmap createScaledBitmapWithRetry(Bitmap decodedImage, int w, int h) {
        try {
            return Bitmap.createScaledBitmap(decodedImage, w, h, true);
        } catch (OutOfMemoryError e) {
            Log.w(
                    TAG,
                    "Out of memory error while scaling bitmap, trying to clear cache and trigger "
                            + "a GC");
            // TODO: clear bitmap cache

            System.gc();
            System.gc();
            try {
                return Bitmap.createScaledBitmap(decodedImage, w, h, true);
            } catch (OutOfMemoryError outOfMemoryError) {
                Log.e(
                        TAG,
                        "Tried to scale bitmap 2x, still out of memory, falling back to error image");
                // Unlike decoding, a second out-of-memory error here yields null instead of
                // throwing.
                return null;
            }
        }
    }


    public static File scaleDown(
            Context context,
            File file,
            int requestedWidth,
            int requestedHeight) {
        try {
            File resizedFile = scaleDownRaw(context, file, requestedWidth, requestedHeight);
            // Paths are compared as strings. When scaleDownRaw handed back the source, there is no
            // new file to copy EXIF into.
            if (!resizedFile.toString().equals(file.toString())) {
                try {
                    retainExif(file, resizedFile);
                } catch (Throwable t) {
                    Log.w(TAG, "Error retaining EXIF information", t);
                }
            }
            return resizedFile;
        } catch (Throwable t) {
            // Any error returns the untouched source file, so callers always get a file back.
            return file;
        }
    }

    private static File scaleDownRaw(
            Context context,
            File file,
            int requestedWidth,
            int requestedHeight) {
        Log.d(TAG, "Original file size: " + file.length());

        // Images smaller than the request in either dimension are passed through unchanged.
        if (!requiresDownsizing(file, requestedWidth, requestedHeight)) {
            Log.i(TAG, "No resizing needed, file is already pretty small, returning original");
            return file;
        }

        Bitmap resized = null;
        try {
            resized = decodeAndResize(
                    context, file, requestedWidth, requestedHeight, false);
        } catch (Throwable t) {
            Log.w(TAG, "Error decoding image, probably too big for memory", t);
            return file;
        }

        // Output goes beside the source, named after it with "-resized.jpg" appended, so photo.jpg
        // becomes photo.jpg-resized.jpg. Any earlier file of that name is overwritten.
        File resizedFile = new File(file.toString() + "-resized.jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(resizedFile);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Error opening output stream", e);
            return file;
        }

        try {
            // JPEG quality is fixed at 85. A null bitmap from decodeAndResize fails on this call
            // and is caught below, so the original file is returned.
            boolean isDone = resized.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            if (!isDone) {
                return file;
            }
            Log.d(TAG, "Resized file size: " + resizedFile.length());
            fos.flush();
        } catch (Throwable t) {
            Log.w(TAG, "Error writing compressed file to disk");
            return file;
        } finally {
            // The stream is flushed and closed on every path, including the early returns.
            try {
                fos.flush();
            } catch (IOException e) {
                Log.w(TAG, "Error flushing file", e);
            }
            try {
                fos.close();
            } catch (IOException e) {
                Log.w(TAG, "Error closing file", e);
            }
        }
        return resizedFile;
    }

    private static void retainExif(File srcFile, File destFile) throws IOException {
        // Only sources whose name ends in "jpg", matched case-sensitively, are handled. Only the
        // orientation tag is copied, so rotated photos keep the same display rotation after
        // re-encoding.
        if (srcFile.toString().endsWith("jpg")) {
            ExifInterface fromExif = new ExifInterface(srcFile.toString());
            ExifInterface toExif = new ExifInterface(destFile.toString());
            String orientation = fromExif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientation != null) {
                toExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                toExif.saveAttributes();
            }
        }
    }

    /**
     * Get a temporary file on disk that can be written to for camera photos
     *
     * @param fileExt - file extension with '.'
     */
    public static Uri getTempCameraPhotoUri(Context context, String fileExt) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // Fallback to the actual files dir
            dir = context.getFilesDir();
        }
        File dest = null;
        // Returns null when the chosen storage directory is not a writable directory, or when the
        // upload folder can't be made writable.
        if (dir.isDirectory() && dir.canWrite()) {
            File uploadDir = new File(dir, UPLOAD_TEMP_DIR);
            if (uploadDir.exists() && !uploadDir.isDirectory()) {
                // Clean up, if some file exists but isn't a dir then delete it
                uploadDir.delete();
            }
            if (!uploadDir.exists()) {
                uploadDir.mkdir();
            }
            if (uploadDir.exists() && uploadDir.canWrite()) {
                long cur = System.currentTimeMillis();
                // The file is not created here. A name clash moves to the next millisecond once,
                // without checking that name again.
                dest = new File(uploadDir, "temp-" + cur + fileExt);
                if (dest.exists()) {
                    // If it exists, take the next millisecond in time
                    dest = new File(uploadDir, "temp-" + (cur + 1) + fileExt);
                }
            }
        }
        return dest == null ? null : Uri.fromFile(dest);
    }


}
