/*
 * Takes a full-size photo with the device camera app, saving it to a temporary JPEG owned by the
 * app, and passes the file's location to a result listener. takePictureFromNativeCamera creates
 * the file first, records its path in mTakenPhotoUri and hands an output URI to the camera.
 * onActivityResult later reports that stored path rather than anything in the returned Intent, so
 * the field is the only state linking the two calls.
 */
package com.lorveto.provider.intentprovider.mediaproviders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.lorveto.provider.intentprovider.BaseIntentProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraPhotoProvider extends BaseIntentProvider {

    private final String TAG = CameraPhotoProvider.class.getSimpleName();

    /**
     * Holds the absolute file path parsed as a Uri with no scheme; only the next successful file
     * creation overwrites it.
     */
    private Uri mTakenPhotoUri;

    public void takePictureFromNativeCamera(Fragment fragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app handles the intent, or the file cannot be created, nothing is launched
        // and the listener is never called.
        if (takePictureIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(fragment.getContext());
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // From API 23 the camera gets a FileProvider content URI under the given
                // authority; older versions get a plain file URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(),
                            "com.elnovia.lorveto.provider",
                            photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                fragment.startActivityForResult(takePictureIntent, getRequestCode(getClass()));
            }
        }
    }

    private File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts generated characters between the prefix and the suffix, so two
        // captures in the same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mTakenPhotoUri = Uri.parse(image.getAbsolutePath());
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, IIntentResultListener listener) {
        if (getRequestCode(getClass()) == requestCode) {
            // A cancelled or failed capture reports an error even though the prepared file was
            // already created.
            if (resultCode == Activity.RESULT_OK) {
                handleImageTake(listener);
            } else {
                listener.onResultError();
            }
        }
    }

    /**
     * Reports success whenever a file was prepared. Called only for RESULT_OK; the returned Intent
     * is not consulted.
     */
    private void handleImageTake(IIntentResultListener listener) {
        if (mTakenPhotoUri != null) {
            listener.onResultSuccess(mTakenPhotoUri);
        } else {
            listener.onResultError();
        }
    }
}
