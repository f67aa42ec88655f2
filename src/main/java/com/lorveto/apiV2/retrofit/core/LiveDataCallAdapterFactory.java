package com.lorveto.apiV2.retrofit.core;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.retrofit.api.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Serves API methods declared as LiveData<ApiResponse<T>>; any other return type is left to the
 * next factory.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // LiveData<ApiResponse<T>>: the adapter is built for T.
        Type apiResponseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(apiResponseType) != ApiResponse.class || !(apiResponseType instanceof ParameterizedType)) {
            return null;
        }
        return new LiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) apiResponseType));
    }
}
