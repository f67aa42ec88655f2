/*
 * Builds and sends file requests to the server through a Retrofit FileApiMethods service and
 * returns the service's LiveData, so callers observe the response rather than block. uploadFile
 * wraps the file as a multipart part, with a MIME type guessed from its extension, and wraps the
 * type string as a form body. It then sends both with the session id and API key read from
 * AppPrefs. deleteImage sends only the image name with the same two credentials.
 */
package com.lorveto.repositories;

import android.webkit.MimeTypeMap;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.FileApiMethods;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.cytavo.base.prefs.AppPrefs;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadFileRepository {
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_IMAGE = "image";

    /**
     * Uploads the file to the server
     * @param file
     * @param fileType
     * @param isMultiPlex
     * @param isPrivate
     */
    public static LiveData<ApiResponse<User>> uploadFile(File file, String fileType, boolean isMultiPlex, boolean isPrivate) {
        // A new service proxy is created from the shared client on every call; nothing is cached
        // here.
        FileApiMethods service = RetroClient.getApiClient().create(FileApiMethods.class);
        MultipartBody.Part body = fileToPart(file);
        RequestBody rbType = stringToBody(fileType);
        // Credentials are read from AppPrefs at each call, so the upload carries whatever is
        // stored at that moment.
        String sessionId = AppPrefs.getUid(LorveTo.context);
        String apiKey = AppPrefs.getApiKey(LorveTo.context);
        return service.uploadFile(rbType, isMultiPlex, isPrivate, true, body, sessionId, apiKey);
    }

    //Delete Image
    public static LiveData<ApiResponse<ResponseBody>> deleteImage(User.Image image) {
        FileApiMethods service = RetroClient.getApiClient().create(FileApiMethods.class);
        return service.deleteImage(image.getName(), AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    private static MultipartBody.Part fileToPart(File file)
    {
        String mimeType = getMimeType(file.getAbsolutePath());
        // When the extension is unknown, getMimeType gives null and the body is built with no
        // media type rather than failing.
        RequestBody fileRequestBody = RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file);
        // "upload" is the form field name of the part, and the server-side file name is the plain
        // file name without its directory.
        return MultipartBody.Part.createFormData("upload", file.getName(), fileRequestBody);
    }
    private static RequestBody stringToBody(String string){
        return RequestBody.create(MultipartBody.FORM, string);
    }

    private static String getMimeType(String url) {
        String type = null;
        // The extension is taken from the absolute path, e.g. "/x/photo.jpg" gives "jpg", which
        // the platform map turns into "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
