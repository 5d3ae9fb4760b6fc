/*
 * The base URL is concatenated directly, so it must end in a slash. For example, model "course"
 * and id "42" give base + "m/course/42".
 */
package com.galmetra.android.defaults.square.util;

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;

public class MobileAppUtil {

    /** 分享用的移动端详情页地址，在服务器地址之下 */
    public static String getModelDetailLink(String model, String id) {
        return ServiceManager.getBaseUrl() + "m/" + model + "/" + id;
    }
}
