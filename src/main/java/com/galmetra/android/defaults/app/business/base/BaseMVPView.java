/*
 * Callbacks a presenter uses to drive its view: show or hide progress, and report an AppErrorInfo.
 */
package com.galmetra.android.defaults.app.business.base;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

public interface BaseMVPView {

    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo appErrorInfo);
}
