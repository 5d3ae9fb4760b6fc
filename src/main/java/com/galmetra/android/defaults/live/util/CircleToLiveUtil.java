/*
 * Opens the live-stream detail screen for a room after checking that the current user may view it.
 * A permission request to VHallLiveService is chained with flatMap into a fetch of the room's
 * activity info and run through the shared schedulers. The result either starts LiveDetailActivity
 * with that info or shows a no-permission toast, and a failure in either request ends in a toast
 * carrying the error cause.
 */
package com.galmetra.android.defaults.live.util;

import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.ui.LiveDetailActivity;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

public class CircleToLiveUtil {

    /**
     * 圈子动态跳直播/直播回放阵地
     * @param roomId
     * @param context
     */
    public static void enterLiveDetailActivity(String roomId, Context context) {

        final VHallLiveService service = ServiceManager.getService(VHallLiveService.class);

        Observable<Boolean> judgeViewAuth = service.judgeViewAuth(roomId, MainApplication.getCurrentUserId(), MainApplication.getCorpCode());
        judgeViewAuth.flatMap(new Func1<Boolean, Observable<VHallActivityInfo>>() {
            @Override
            public Observable<VHallActivityInfo> call(Boolean aBoolean) {
                // On denial no second request is made; a single null is emitted instead so onNext
                // can show the no-permission message.
                if(aBoolean){
                    return service.getOpenVHallActivity(roomId, MainApplication.getCorpCode());
                }else{
                    return Observable.just(null);
                }
            }
        }).compose(RxJavaUtil.<VHallActivityInfo>applySchedulers()).subscribe(new Observer<VHallActivityInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Covers failures of both the permission check and the info fetch, since they form
                // one chain.
                ActivityUtils.showShortToast(context, ThrowableUtil.throwableToAppErrorInfo(e).getCause());
            }

            @Override
            public void onNext(VHallActivityInfo vHallActivityInfo) {
                // A denied check arrives here as null and takes the else branch.
                if (vHallActivityInfo != null) {
                    System.out.println("Status---------->" + vHallActivityInfo.getStatus());
                    Intent intent = new Intent();
                    intent.setClass(context, LiveDetailActivity.class);
                    // The info object travels in the Intent under the key VHallActivityInfo, which
                    // requires it to be Serializable or Parcelable.
                    intent.putExtra("VHallActivityInfo", vHallActivityInfo);
                    context.startActivity(intent);
                } else {
                    ActivityUtils.showShortToast(context, "暂无权限");
                }
            }
        });
    }
}
