package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.app.mapper.ElsScoInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 课程相关的服务器接口（Retrofit，rx.Observable）
 */
public interface ElsService {

    /** 课程可下载的课件 */
    @GET("els/download/scoList")
    Observable<List<ElsScoInfo>> getDownloadScoList(@Query("courseId") String courseId);
}
