/*
 * Launches the device video camera and passes the recorded clip's URI to a result listener when
 * the matching request code comes back.
 */
package com.lorveto.provider.intentprovider.mediaproviders;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorveto.provider.intentprovider.BaseIntentProvider;

public class CameraVideoProvider extends BaseIntentProvider {

    public void takeVideoFromNativeCamera(Fragment fragment) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivityForResult(takeVideoIntent, getRequestCode(getClass()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, IIntentResultListener listener) {
        if (getRequestCode(getClass()) == requestCode) {
            // The result code is not checked: any non-null returned Intent counts as success, and
            // its data URI, which may itself be null, is passed on as it is.
            handleVideoTake(data, listener);
        }
    }

    private void handleVideoTake(Intent data, IIntentResultListener listener) {
        if (data != null) {
            listener.onResultSuccess(data.getData());
        } else {
            listener.onResultError();
        }
    }
}
