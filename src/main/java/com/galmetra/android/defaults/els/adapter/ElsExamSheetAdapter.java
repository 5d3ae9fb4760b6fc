/*
 * Backs an answer-sheet grid with one cell per question, showing its 1-based number and a complete
 * or wrong icon. Correctness uses the same option tally as the exam pager, and the cell also
 * honours a correct flag already on the question. The result is written back into that flag each
 * time a cell is drawn.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.util.List;

public class ElsExamSheetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<OpenCourseQuestion> questions;

    public ElsExamSheetAdapter(Context context, List<OpenCourseQuestion> questions) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions != null ? questions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list, unlike getCount, which reports 0 for it.
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled cell when one is passed; the number and icon are set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.els_exam_sheet_item, parent, false);
        }
        ImageView answer_sheet_im = (ImageView) convertView.findViewById(R.id.answer_sheet_im);
        TextView answer_sheet_text = (TextView) convertView.findViewById(R.id.answer_sheet_text);
        answer_sheet_text.setText(String.valueOf(position + 1));

        if (ListUtil.isNotEmptyList(questions)) {
            //正确选项的总数
            int trueAnswerCount = 0;
            //正确选择的个数
            int trueSelectedCount = 0;
            //错误选择的个数
            int falseSelectedCount = 0;
            if (ListUtil.isNotEmptyList(questions)) {

                // Tallies right options, right options picked and wrong options picked; null flags
                // count as false.
                for (OpenCourseQuestionItem openCourseQuestionItem : questions.get(position).getQuestionItems()) {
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
            }
            int correct = 0;
            // Example: right option B only, with B picked, gives 0 wrong picks and 1 of 1 right,
            // so the cell counts as correct. An empty option list also passes, since all counts
            // stay 0.
            if (falseSelectedCount == 0 && trueSelectedCount == trueAnswerCount) {
                correct += 1;
            }

            // A question already flagged correct stays correct even when the tally fails; the flag
            // is then rewritten in either branch.
            if (correct > 0 || Boolean.TRUE.equals(questions.get(position).getCorrect())) {
                Glide.with(mContext).load(R.drawable.els_sheet_complete).into(answer_sheet_im);
                questions.get(position).setCorrect(true);
            } else {
                Glide.with(mContext).load(R.drawable.els_sheet_wrong).into(answer_sheet_im);
                questions.get(position).setCorrect(false);
            }
        }
        return convertView;
    }
}
