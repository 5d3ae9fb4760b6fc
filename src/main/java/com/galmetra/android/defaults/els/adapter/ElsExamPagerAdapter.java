/*
 * Builds one ViewPager page per question for reviewing results. Each page shows the numbered
 * question with its type label, an optional analysis, a right or wrong icon, the option list or
 * the user's written answer, and a line of correct answers. Correctness comes from a correct flag
 * already set on the question, or else from a tally of the options' rightAnswer and selected
 * flags. The result is written back into the question with setCorrect.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.PagerAnswerListView;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ElsExamPagerAdapter extends PagerAdapter {


    private Context context;
    private ElsBeforeCoursePresenter presenter;
    private LayoutInflater inflater;
    private List<OpenCourseAnswerItem> answerItems = new ArrayList<>();
    private List<OpenCourseQuestion> datas;

    public ElsExamPagerAdapter(Context context, ElsBeforeCoursePresenter presenter) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
    }

    /**
     * A null list is ignored, so the previous questions stay in place; this method does not notify
     * the pager of any change.
     */
    public void setDatas(List<OpenCourseQuestion> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the page is added to the container further down.
        View view = inflater.inflate(R.layout.els_exam_pager_item, container, false);
        final OpenCourseQuestion question = datas.get(position);

        final List<OpenCourseQuestionItem> questionItems = question.getQuestionItems();
        //问题类型
        int type = getItemType(question);

        TextView els_pager_question = (TextView) view.findViewById(R.id.els_pager_question);
        ImageView els_exam_pager_im = (ImageView) view.findViewById(R.id.els_exam_pager_im);
        PagerAnswerListView els_pager_answer = (PagerAnswerListView) view.findViewById(R.id.els_pager_answer);
        TextView els_pager_edit_text = (TextView) view.findViewById(R.id.els_exam_pager_text);
        TextView els_exam_pager_answer = (TextView) view.findViewById(R.id.els_exam_pager_answer);
        TextView els_exam_pager_discuss = (TextView) view.findViewById(R.id.els_exam_pager_discuss);
        // Without an analysis the field is not set and keeps the layout's own text.
        if (StringUtils.isNotEmpty(question.getQuestionAnalysis())) {
            els_exam_pager_discuss.setText("答案解析：" + question.getQuestionAnalysis());
        }


        if (type == 1) {
            els_pager_question.setText((position + 1) + "." + question.getContent() + "：");
        } else if (type == 2) {
            els_pager_question.setText((position + 1) + "." + question.getContent() + "（单选题）：");
        } else if (type == 3) {
            els_pager_question.setText((position + 1) + "." + question.getContent() + "（多选题）：");
        } else if (type == 4) {
            els_pager_question.setText((position + 1) + "." + question.getContent() + "（判断题）：");
        }

        //正确选项的总数
        int trueAnswerCount = 0;
        //正确选择的个数
        int trueSelectedCount = 0;
        //错误选择的个数
        int falseSelectedCount = 0;

        // Tallies right options, right options picked and wrong options picked; null flags count
        // as false. Example: right options A and C with A and B picked gives trueAnswerCount 2,
        // trueSelectedCount 1 and falseSelectedCount 1.
        for (OpenCourseQuestionItem openCourseQuestionItem : question.getQuestionItems()) {
            if (openCourseQuestionItem.getRightAnswer() != null && openCourseQuestionItem.getRightAnswer()) {
                //正确答案
                if (openCourseQuestionItem.getSelected() != null && openCourseQuestionItem.getSelected()) {
                    trueSelectedCount = trueSelectedCount + 1;
                }
                trueAnswerCount = trueAnswerCount + 1;
            } else {
                //不正确选项
                if (openCourseQuestionItem.getSelected() != null && openCourseQuestionItem.getSelected()) {
                    falseSelectedCount = falseSelectedCount + 1;
                }

            }
        }
        // && binds tighter than ||, so a question already flagged correct stays correct; otherwise
        // it needs no wrong picks and every right option picked. The example above has 1 wrong
        // pick and is marked wrong. An empty option list leaves all counts at 0 and is marked
        // right.
        if (question.getCorrect() != null && question.getCorrect() || falseSelectedCount == 0 && trueSelectedCount == trueAnswerCount) {
            Glide.with(context).load(R.drawable.els_pager_right).into(els_exam_pager_im);
            question.setCorrect(true);
        } else {
            Glide.with(context).load(R.drawable.els_pager_wrong).into(els_exam_pager_im);
            question.setCorrect(false);
        }

        if (type == 1) {
            //主观题
            els_pager_answer.setVisibility(View.GONE);
            // Only a non-empty written answer replaces the layout's text.
            if (StringUtils.isNotEmpty(question.getUserAnswer())) {
                els_pager_edit_text.setText(question.getUserAnswer());
            }

        } else {
            //客观题
            els_pager_answer.setDatas(question.getQuestionItems(), question.getCorrect());
            els_pager_answer.setVisibility(View.VISIBLE);

        }
        String rightAnswerText = "正确答案：";
        // Joins the option view's trueAnswers entries after the label, with no separator.
        for (int j = 0; j < els_pager_answer.trueAnswers.size(); j++) {
            rightAnswerText = rightAnswerText + els_pager_answer.trueAnswers.get(j);
        }
        els_exam_pager_answer.setText(rightAnswerText);

        // Inserted at index 0 of the container; the returned view is the key checked by
        // isViewFromObject.
        container.addView(view, 0);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {


    }

    //格式化问题类型，把字符串转换为类型
    private int getItemType(OpenCourseQuestion openCourseQuestion) {
        // Same string-to-type mapping as the evaluation adapter: unknown strings give 0, which
        // gets no type label but still shows the option list.
        int type = 0;
        if (openCourseQuestion.getItemType().equals("QUESTION_ANSWER")) {
            type = 1;
        } else if (openCourseQuestion.getItemType().equals("SINGLE")) {
            type = 2;
        } else if (openCourseQuestion.getItemType().equals("MULTIPLE")) {
            type = 3;
        } else if (openCourseQuestion.getItemType().equals("TRUE_FALSE")) {
            type = 4;
        }
        return type;
    }
}
