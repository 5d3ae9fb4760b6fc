/*
 * Shows a course's introduction: title, rating, number of ratings, lecturer, study hours,
 * learners, credit, completion condition and a list of the lecturer's series courses.
 * setElsCourseDetailPresenter has to be called before the view is created, since building the view
 * reads the course info and the apply button calls the detail presenter. onCreateView binds every
 * view first and then sets the apply button from the course status; that button needs its view
 * bound already. When the status is UNCHECKED, tapping the button asks the detail presenter to
 * select the course and hides the button. The fragment's own ElsCourseInfoPresenter comes from
 * initPresenter; of its view callbacks, only showOpenPhoneCourseStudyRecord does anything, taking
 * new course info and re-checking the apply button.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseMVPFragment;
import com.galmetra.android.defaults.app.business.comp.TbcRatingBar;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.dis.view.FullyLinearLayoutManager;
import com.galmetra.android.defaults.els.adapter.ElsTeacherSeriesCourseAdapter;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.domain.TeacherListInfo;
import com.galmetra.android.defaults.els.presenter.ElsCourseDetailPresenter;
import com.galmetra.android.defaults.els.presenter.ElsCourseInfoPresenter;
import com.galmetra.android.defaults.els.view.ElsCourseInfoView;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;

/**
 * Description : 课程简介界面
 */

public class ElsDetailIntroduceFragment extends BaseMVPFragment<ElsCourseInfoPresenter> implements ElsCourseInfoView {
    /**
     * Supplied from outside together with the course info; this fragment uses it only when the
     * apply button is clicked.
     */
    private ElsCourseDetailPresenter elsCourseDetailPresenter;
    private TextView courseNameText;
    private TextView courseTeacherText;//授课教师
    private TextView learnTimeText; //课程学时
    private TextView creditText; //学分
    private TextView studyNumberText;
    private TextView termOfCompletionText;
    private TextView applyCourseText;
    private TextView hasEvaluatedText;
    private RecyclerView recyclerView;
    private TbcRatingBar ratingBar;
    View top_h_view;//分割线
    View top_course_view;
    private LinearLayout courseTargetLayout; //课程目标
    private LinearLayout courseObjectLayout; //课程对象
    private LinearLayout courseSenseLayout; //课程介绍
    ElsTeacherSeriesCourseAdapter adapter;
    List<TeacherListInfo> listInfo;
    Fragment fragment;
    /**
     * The model course info.
     */
    ElsCourseInfo elsCourseInfo;
    /**
     * The View fragment view.
     */
    View fragmentView;

    /**
     * Must be called before onCreateView; otherwise initView and initCourseStatus read a null
     * course info.
     */
    public void setElsCourseDetailPresenter(ElsCourseDetailPresenter elsCourseDetailPresenter,
                                            ElsCourseInfo mElsCourseInfo) {
        this.elsCourseDetailPresenter = elsCourseDetailPresenter;
        this.elsCourseInfo = mElsCourseInfo;
    }

    /**
     * Gets activity presenter.
     *
     * @return the activity presenter
     */
    @Override
    protected ElsCourseInfoPresenter initPresenter() {
        return new ElsCourseInfoPresenter(this);
    }

    /**
     * New instance fragment.
     *
     * @return the fragment
     */
    public static ElsDetailIntroduceFragment newInstance() {
        // Creates the fragment with no arguments, so the caller must then call
        // setElsCourseDetailPresenter.
        ElsDetailIntroduceFragment fragment = new ElsDetailIntroduceFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        //加载xml资源文件
        fragmentView = inflater.inflate(R.layout.els_intro_fragment_new, container, false);
        //初始化控件
        initComponents();
        return fragmentView;
    }

    /**
     * 初始化控件
     */
    private void initComponents() {
        // The order matters: initView binds applyCourseText, and initCourseStatus then shows or
        // hides it.
        initData();
        initView();
        initCourseStatus();
    }

    private void initView() {
        courseNameText = (TextView) fragmentView.findViewById(R.id.els_introduce_course_name);
        creditText = (TextView) fragmentView.findViewById(R.id.els_introduce_credit);
        ratingBar = (TbcRatingBar) fragmentView.findViewById(R.id.els_introduce_course_ratingBar);
        hasEvaluatedText = (TextView) fragmentView.findViewById(R.id.els_introduce_has_evaluated);
        courseTeacherText = (TextView) fragmentView.findViewById(R.id.els_introduce_teacher);
        learnTimeText = (TextView) fragmentView.findViewById(R.id.els_introduce_learn_time);
        studyNumberText = (TextView) fragmentView.findViewById(R.id.els_introduce_study_number);
        termOfCompletionText = (TextView) fragmentView.findViewById(R.id.els_introduce_term_of_completion);
        applyCourseText = (TextView) fragmentView.findViewById(R.id.els_detail_introduce_apply_course_text);
        top_h_view = fragmentView.findViewById(R.id.els_introduce_top_h_view);
        recyclerView = fragmentView.findViewById(R.id.els_introduce_lecturer_series_recyclerView);
        if (StringUtils.isNotEmpty(elsCourseInfo.getCourseTitle())) {
            courseNameText.setText(elsCourseInfo.getCourseTitle());
        }
        // Average points are capped at 5 stars, so 5.6 shows as 5 and 3.5 stays 3.5; a missing
        // average shows 0.
        if (elsCourseInfo.getAvgPoint() != null) {
            Float avgPoint = elsCourseInfo.getAvgPoint();
            if (avgPoint > 5) {
                avgPoint = 5f;
            }
            ratingBar.setRating(avgPoint);
        } else {
            ratingBar.setRating(0);
        }
        // A null or non-positive count shows the string "0"; a positive count, such as 12, is
        // passed as the number into the same format.
        if (elsCourseInfo.getPointCountsum() != null && elsCourseInfo.getPointCountsum() > 0) {
            hasEvaluatedText.setText(ResourcesUtils.getString(R.string.has_evaluated_count, elsCourseInfo.getPointCountsum()));
        } else {
            hasEvaluatedText.setText(ResourcesUtils.getString(R.string.has_evaluated_count, "0"));
        }
        if (StringUtils.isNotEmpty(elsCourseInfo.getTeacher())) {
            courseTeacherText.setText(ResourcesUtils.getString(R.string.els_lecturer, elsCourseInfo.getTeacher()));
        } else {
            courseTeacherText.setText(ResourcesUtils.getString(R.string.els_lecturer, "暂无"));
        }
        if (elsCourseInfo.getCoursePeriod() != null) {
            learnTimeText.setText("学时：" + elsCourseInfo.getCoursePeriod());
        } else {
            learnTimeText.setText("学时：暂无");
        }
        // A zero learner count uses the course-number resource with the "none" placeholder, while
        // any other count is joined to a literal prefix.
        if (elsCourseInfo.getSelectCount() != 0) {
            studyNumberText.setText("学习人次：" + elsCourseInfo.getSelectCount());
        } else {
            studyNumberText.setText(ResourcesUtils.getString(R.string.els_course_number, "暂无"));
        }
        if (elsCourseInfo.getScore() != null) {
            creditText.setText("学分：" + elsCourseInfo.getScore());
        } else {
            creditText.setText("学分：暂无");
        }
        // Three known step codes map to labels for course study, course evaluation and
        // after-course test; any other non-empty code is shown as it is, and an empty one shows
        // the placeholder.
        if (StringUtils.isNotEmpty(elsCourseInfo.getStepToGetScore())) {
            if ("COURSE_COURSE_STUDY".equals(elsCourseInfo.getStepToGetScore())) {
                termOfCompletionText.setText(ResourcesUtils.getString(R.string.els_complete_condition, "课程学习"));
            } else if ("COURSE_EVALUATE".equals(elsCourseInfo.getStepToGetScore())) {
                termOfCompletionText.setText(ResourcesUtils.getString(R.string.els_complete_condition, "课程评估"));
            } else if ("COURSE_EXAM".equals(elsCourseInfo.getStepToGetScore())) {
                termOfCompletionText.setText(ResourcesUtils.getString(R.string.els_complete_condition, "课后测试"));
            } else {
                termOfCompletionText.setText(ResourcesUtils.getString(R.string.els_complete_condition, elsCourseInfo.getStepToGetScore()));
            }
        } else {
            termOfCompletionText.setText(ResourcesUtils.getString(R.string.els_complete_condition, "暂无"));
        }
        // The divider and the series list are made visible only when the teacher list has at least
        // one entry; otherwise their visibility stays as the layout sets it. The list is kept from
        // taking focus and uses FullyLinearLayoutManager.
        if (elsCourseInfo.getTeacherList() != null && elsCourseInfo.getTeacherList().size() > 0) {
            top_h_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            listInfo = elsCourseInfo.getTeacherList();
            recyclerView.setFocusable(false);
            LinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ElsTeacherSeriesCourseAdapter(this, listInfo);
            recyclerView.setAdapter(adapter);
        }
    }

    private void initData() {
        // Keeps a reference to this fragment; in this file it is only assigned.
        fragment = this;
    }

    private void initCourseStatus() {
        // The status must not be null here. Only "UNCHECKED" shows the apply button, and every
        // other status hides it.
        if (elsCourseInfo.getCourseStatus().equals("UNCHECKED")) {
            unSelectedCourse();
        } else {
            applyCourseText.setVisibility(View.GONE);
        }
    }

    /**
     * 申请课程
     */
    private void unSelectedCourse() {
        applyCourseText.setVisibility(View.VISIBLE);
        // The click sends the course id to the detail presenter and hides the button right away,
        // without waiting for the selection result.
        applyCourseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                elsCourseDetailPresenter.loadSelectCourseData(elsCourseInfo.getId());
                applyCourseText.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void showCourseInfo(ElsCourseInfo elsCourseInfo) {

    }

    @Override
    public void checkUserCanLoadCourse(ElsCourseVerification elsCourseVerification) {

    }

    /**
     * Replaces the stored course info and re-runs only the status check, so the apply button
     * changes but the text fields filled by initView keep their old values; the view must already
     * exist.
     */
    @Override
    public void showOpenPhoneCourseStudyRecord(ElsCourseInfo elsCourseInfo) {
        this.elsCourseInfo = elsCourseInfo;
        initCourseStatus();
    }

}
