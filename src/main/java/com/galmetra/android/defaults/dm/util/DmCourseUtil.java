/*
 * Builds the local path of one downloaded courseware file, course/<courseId>/<scoId> under the
 * app's files directory.
 */
package com.galmetra.android.defaults.dm.util;

import com.galmetra.android.defaults.MainApplication;

import java.io.File;

/**
 * 课程下载的本地路径
 */
public class DmCourseUtil {

    /** 课程下载项的本地文件：应用文件目录下 course/课程id/课件id */
    public static String getScoLocalPathByCourseIdAndScoId(String courseId, String scoId) {
        File dir = new File(MainApplication.getContext().getFilesDir(), "course/" + courseId);
        // Creates the course folder and any missing parents first so the download can write there;
        // an existing folder is fine because the result is ignored.
        dir.mkdirs();
        return new File(dir, scoId).getPath();
    }
}
