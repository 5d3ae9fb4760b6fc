/*
 * View contract for a course info screen: it receives the course info, a course verification
 * result, and a course whose phone study record is shown.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.base.BaseMVPView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;

public interface ElsCourseInfoView extends BaseMVPView {

    void showCourseInfo(ElsCourseInfo elsCourseInfo);

    void checkUserCanLoadCourse(ElsCourseVerification elsCourseVerification);

    void showOpenPhoneCourseStudyRecord(ElsCourseInfo elsCourseInfo);
}
