/*
 * A vertical list that setDatas rebuilds from scratch. Each option becomes an inflated row
 * labelled with a letter and the option's content, and is styled by whether the user selected it.
 * The letters of options flagged as right answers are collected into trueAnswers for the caller to
 * read.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答案时的选项列表：标出用户的选择（答错时为红字），收集正确选项的字母
 */
public class PagerAnswerListView extends LinearLayout {

    /**
     * Holds letters such as "A" or "C" in option order; it is refilled on every setDatas call.
     */
    public List<String> trueAnswers = new ArrayList<>();

    public PagerAnswerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<OpenCourseQuestionItem> items, Boolean correct) {
        removeAllViews();
        // Both the rows and trueAnswers are cleared, so each call fully replaces the previous
        // question.
        trueAnswers.clear();
        for (int i = 0; i < items.size(); i++) {
            // Letters follow position starting at A: index 0 gives "A" and index 3 gives "D".
            String letter = String.valueOf((char) ('A' + i));
            // A null selected flag counts as not selected.
            boolean selected = Boolean.TRUE.equals(items.get(i).getSelected());
            // The row is inflated with attachToRoot false so its layout params are built for this
            // parent, and it is added by addView below.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.els_answer_item, this, false);
            TextView commentTv = (TextView) row.findViewById(R.id.commentTv);
            commentTv.setText(letter + ". " + items.get(i).getContent());
            ElsNativeUtil.checkBg(row, commentTv, selected);
            // A null correct counts as not correct, so a selected option turns red unless the
            // answer is explicitly correct. This runs after checkBg, so it is the last text color
            // applied.
            if (selected && !Boolean.TRUE.equals(correct)) {
                commentTv.setTextColor(getResources().getColor(R.color.color_FD3259));
            }
            if (Boolean.TRUE.equals(items.get(i).getRightAnswer())) {
                trueAnswers.add(letter);
            }
            addView(row);
        }
    }
}
