/*
 * Base for helpers that launch an activity for a result and report back through
 * IIntentResultListener; each subclass receives the result in onActivityResult. Request codes are
 * fixed per provider class in a table that each instance fills: 100 for camera photo, 101 for
 * camera video and 102 for location.
 */
package com.lorveto.provider.intentprovider;

import android.content.Intent;

import com.lorveto.provider.intentprovider.location.LocationProvider;
import com.lorveto.provider.intentprovider.mediaproviders.CameraPhotoProvider;
import com.lorveto.provider.intentprovider.mediaproviders.CameraVideoProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseIntentProvider {
    public interface IIntentResultListener<T> {
        public void onResultSuccess(T photoPath);
        public void onResultError();
    }

    private Map<Class, Integer> mRequestCodesMap=new HashMap<>();

    protected BaseIntentProvider() {
        mRequestCodesMap.put(CameraPhotoProvider.class, 100);
        mRequestCodesMap.put(CameraVideoProvider.class, 101);
        mRequestCodesMap.put(LocationProvider.class, 102);
    }

    protected int getRequestCode(Class clazz) {
        // Looks up by exact class, so any class not in the table, including a further subclass of
        // a listed provider, gets -1.
        return mRequestCodesMap.get(clazz)!=null ?  mRequestCodesMap.get(clazz) : -1;
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data, IIntentResultListener IIntentResultListener);
}
