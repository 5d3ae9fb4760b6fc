package com.galmetra.biz.login.mvp.presenter

/**
 * @Description: Presenter 基类，持有页面
 */
open class BasePresenter<V> {
    var view: V? = null
}
