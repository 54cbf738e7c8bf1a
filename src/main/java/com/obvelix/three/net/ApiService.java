/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose calls each return an RxJava
 * Observable. Most of them send form fields from a HashMap and per-call headers from a second map.
 * The point-recording GET sends its map as the query string, upgrade sends headers only,
 * uploadError sends form fields without headers, and paySuccess posts a caller-built RequestBody.
 * recordPoint and paySuccess give the raw ResponseBody; the others are typed as result beans.
 */
package com.obvelix.three.net;

import com.obvelix.three.net.bean.ForbidResultBean;
import com.obvelix.three.net.bean.NetResultBean;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Instances come from PointClient.create, and the leading slash in each path makes it resolve from
 * the host root of the base URL.
 */
public interface ApiService {

    /*
    * 点提
    * */
    @GET("/android/ninja/pb.txt")
    Observable<ResponseBody> recordPoint(@QueryMap HashMap<String, Object> param);

    /*
    * 检测禁用
    * */
    @FormUrlEncoded
    @POST("/user/forbid")
    Observable<ForbidResultBean> forbid(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
     * 检测更新
     * */
    @POST("/upgrade")
    Observable<NetResultBean> upgrade(@HeaderMap HashMap<String,String> header);

    /*
    * 注册
    * */
    @FormUrlEncoded
    @POST("/user/register")
    Observable<NetResultBean> register(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
     * 登录
     * */
    @FormUrlEncoded
    @POST("/user/login")
    Observable<NetResultBean> login(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);


    /*
     * 静默登录
     * */
    @FormUrlEncoded
    @POST("/user/silentlogin")
    Observable<NetResultBean> silentLogin(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
     * 上传错误日志
     * */
    @FormUrlEncoded
    @POST("/UploadError")
    Observable<NetResultBean> uploadError(@FieldMap HashMap<String, Object> param);

    /*
     * 上传错误串码
     * */
    @FormUrlEncoded
    @POST("/pay/error")
    Observable<NetResultBean> payError(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
     * 创建订单
     * */
    @FormUrlEncoded
    @POST("/pay/order")
    Observable<NetResultBean> createOrder(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
    * 校验订单
    * */
    @FormUrlEncoded
    @POST("/pay/callback")
    Observable<NetResultBean> orderCheck(@FieldMap HashMap<String, Object> param, @HeaderMap HashMap<String,String> header);

    /*
     * 支付成功点提
     * */
    @POST("/api/bill/en3")
    Observable<ResponseBody> paySuccess(@Body RequestBody body);

}
