/*
 * Declares Retrofit service methods that take the full request URL at call time through @Url and
 * return the raw ResponseBody as an RxJava Observable, leaving decoding to the caller. The methods
 * differ only in how they send parameters.
 */
package com.ixdaza.smartvillage.sunhttp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface StarRetrofitAPI {

	@POST
	Observable<ResponseBody> setPostMethod(@Url String url);


	@POST()
	Observable<ResponseBody> getPostMethod(@Url String url, @Body String params);

	@POST()
	Observable<ResponseBody> getPostMethod(@Url String url, @QueryMap HashMap<String, String> params);


	/**
	 * Sends the whole params string as a single form field named body.
	 */
	@FormUrlEncoded
	@POST()
	Observable<ResponseBody> getUserInfo(@Url String url, @Field("body") String params);



	@POST()
	Observable<ResponseBody> getMyPostMethod(@Url String url, @QueryMap HashMap<String, Object> params);


	@POST()
	Observable<ResponseBody> getMyPostMethod(@Url String url);

	@FormUrlEncoded
	@POST()
	Observable<ResponseBody> postMethod(@Url String url,@Field("body") String params );


	@GET()
	Observable<ResponseBody> getMethod(@Url String url, @QueryMap Map<String, String> params);


	@POST()
	Observable<ResponseBody> uploadFile(@Url String deviceUrl, @Body MultipartBody body);

	@POST()
	Observable<ResponseBody> setPostMethod(@Url String url, @Body RequestBody params);
}
