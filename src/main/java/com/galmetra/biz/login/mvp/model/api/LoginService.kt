/*
 * Declares the Retrofit endpoints the login presenter calls, each returning an RxJava 1
 * Observable. Password, SSO and WeChat login post form fields and decode the reply into
 * LoginUserBean. Fast login and the captcha refresh return a raw JsonObject that the caller reads
 * by key. necessaryData is fetched by user id after a successful sign-in.
 */
package com.galmetra.biz.login.mvp.model.api

import com.galmetra.biz.login.mvp.model.bean.LoginUserBean
import com.galmetra.biz.login.mvp.model.bean.NecessaryDataBean
import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

/**
 * @Description: 登录模块的接口
 */
interface LoginService {

    /**
     * type carries LoginType.value, and accessLoginId ties the attempt to this device's session id
     * from SessionUtil.
     */
    @FormUrlEncoded
    @POST("login/login")
    fun login(@Field("corpCode") corpCode: String, @Field("loginName") loginName: String,
              @Field("password") password: String, @Field("verifyCode") verifyCode: String,
              @Field("type") type: String, @Field("phone") phone: String,
              @Field("phoneValidateCode") phoneValidateCode: String,
              @Field("accessLoginId") accessLoginId: String): Observable<LoginUserBean>

    /**
     * SSO sends the sign and timestamp as given and has no password field.
     */
    @FormUrlEncoded
    @POST("login/ssoLogin")
    fun ssoLogin(@Field("corpCode") corpCode: String, @Field("loginName") loginName: String,
                 @Field("sign") sign: String, @Field("timestamp") timestamp: String): Observable<LoginUserBean>

    /**
     * Sends the four WxLoginUserInfo fields under the server names openId, unionId, nickName and
     * headImgUrl.
     */
    @FormUrlEncoded
    @POST("login/wxLogin")
    fun wxLogin(@Field("corpCode") corpCode: String, @Field("loginName") loginName: String,
                @Field("openId") openId: String, @Field("unionId") unionId: String,
                @Field("nickName") nickName: String, @Field("headImgUrl") headImgUrl: String): Observable<LoginUserBean>

    /** 回答 {"loginCheckType": int} */
    @FormUrlEncoded
    @POST("login/fastLogin")
    fun fastLogin(@Field("corpCode") corpCode: String, @Field("loginName") loginName: String,
                  @Field("password") password: String, @Field("verifyCode") verifyCode: String,
                  @Field("accessLoginId") accessLoginId: String): Observable<JsonObject>

    /** 回答 {"validateCode": str} */
    @GET("login/validateCode")
    fun refreshValidateCode(@Query("accessLoginId") accessLoginId: String): Observable<JsonObject>

    /**
     * A GET with the user id as the query parameter.
     */
    @GET("login/necessaryData")
    fun necessaryData(@Query("userId") userId: String): Observable<NecessaryDataBean>
}
