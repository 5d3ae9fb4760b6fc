/*
 * Opens a paper's questions in a ViewPager through ElsExamPagerAdapter, starting at the question
 * index passed as pos, and closes when the return button is tapped.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.els.adapter.ElsExamPagerAdapter;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;

/***
 * @Depiction 查看试题：每题的作答、对错、正确答案和解析，从第pos题开始
 */
public class ElsExamQuestionActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_exam_question);
        OpenCoursePaper openCoursePaper = (OpenCoursePaper) getIntent().getSerializableExtra("openCoursePaper");
        ElsExamPagerAdapter adapter = new ElsExamPagerAdapter(this, null);
        adapter.setDatas(openCoursePaper.getQuestions());
        ViewPager pager = (ViewPager) findViewById(R.id.els_exam_pager);
        pager.setAdapter(adapter);
        // pos defaults to 0, the first question; it is applied after setAdapter so the target page
        // exists.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        findViewById(R.id.dis_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
