/*
 * Fragment base that pairs a view with a presenter of type P, supplied by the subclass through
 * initPresenter and kept in mPresenter. The progress hooks do nothing here, and errors show as a
 * short toast.
 */
package com.galmetra.android.defaults.app.business.base;

import android.os.Bundle;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;

/** 带 presenter 的页面：presenter 在 onCreate 中创建，先于 onCreateView */
public abstract class BaseMVPFragment<P> extends BaseAppFragment implements BaseMVPView {

    protected P mPresenter;

    protected abstract P initPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so mPresenter stays null until this point.
        mPresenter = initPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        // Skipped once the fragment is detached, when getActivity() returns null.
        if (getActivity() != null) {
            ActivityUtils.showShortToast(getActivity(), appErrorInfo.getCause());
        }
    }
}
