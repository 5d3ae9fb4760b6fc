/*
 * Fetches a course's downloadable chapters for the download screen, showing a progress indicator
 * during the request and hiding it afterwards, and totals the finished downloads. The task list is
 * the caller's own object held by reference. Each setSizeAndNum call therefore sees the current
 * state of every TaskHolder in it.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.TaskHolder;
import com.galmetra.android.defaults.els.view.ElsDownloadView;

import java.util.List;

import rx.functions.Action1;

public class ElsDownloadPresenter {

    private ElsDownloadView view;
    /**
     * The same list object the caller passed in; the caller can add to it or change it after
     * construction.
     */
    private List<TaskHolder> taskHolders;

    public ElsDownloadPresenter(ElsDownloadView view, List<TaskHolder> taskHolders) {
        this.view = view;
        this.taskHolders = taskHolders;
    }

    /** 取课程可下载的课件 */
    public void getScoList(String courseId) {
        // The progress indicator is hidden in both the success and the error callback before the
        // list or the error is shown.
        view.showProgress();
        ServiceManager.getService(ElsService.class).getDownloadScoList(courseId)
                .compose(RxJavaUtil.<List<ElsScoInfo>>applySchedulers())
                .subscribe(new Action1<List<ElsScoInfo>>() {
                    @Override
                    public void call(List<ElsScoInfo> scoInfos) {
                        view.hideProgress();
                        view.showScoList(scoInfos);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        view.hideProgress();
                        view.showErrorMessage(ThrowableUtil.throwableToAppErrorInfo(e));
                    }
                });
    }

    /** 某行的下载有变化：统计已结束的各行的大小和个数 */
    public void setSizeAndNum(TaskHolder tag) {
        // Each call recounts from scratch over every holder, and tag itself is not read. Example:
        // three holders, two complete with sizes 100 and null, gives size 100 and num 2.
        long size = 0;
        int num = 0;
        for (TaskHolder holder : taskHolders) {
            if (holder.isComplete()) {
                num++;
                // A null size adds zero, but that holder still counts toward num.
                size += holder.getSize() == null ? 0 : holder.getSize();
            }
        }
        view.showSizeAndNum(size, num);
    }
}
