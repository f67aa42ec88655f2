/*
 * Declares two Retrofit endpoints for profile images: a multipart upload that returns a User, and
 * a delete by image name. Both send the "sid" and "x-api-key" headers and return
 * LiveData<ApiResponse<...>>, so they need a LiveData call adapter on the Retrofit instance.
 */
package com.lorveto.apiV2.retrofit.methods;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.model.entities.user.User;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface FileApiMethods {

    //---- FILE ----

    /**
     * @param type     String
     * @param isFeatured boolean
     * @param isPrivate  boolean
     * @param cropped    boolean
     * @param file       MultipartBody.Part
     * @return LiveData<User>
     */

    @Multipart
    @POST("profile/upload")
    LiveData<ApiResponse<User>> uploadFile(@Part("type") RequestBody type, @Part("profile") boolean isFeatured, @Part("private") boolean isPrivate, @Part("cropped") boolean cropped, @Part MultipartBody.Part file, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param imageName String
     * @return LiveData<ResponseBody>
     */
    @DELETE("profile/image/{imageName}")
    LiveData<ApiResponse<ResponseBody>> deleteImage(@Path("imageName") String imageName, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    //---- FILE ----

}
