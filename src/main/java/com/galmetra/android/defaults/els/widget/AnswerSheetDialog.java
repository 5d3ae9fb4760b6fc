/*
 * Shows a focusable popup grid of question numbers, highlights a number when any answer item
 * carries that question's id, and jumps to a tapped question through the presenter. The labels
 * count from 1, while grid positions, question indexes and toNextPager count from 0.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡：题号，已答的题标出，点击跳到该题
 */
public class AnswerSheetDialog extends PopupWindow {

    public AnswerSheetDialog(Activity activity, final List<OpenCourseAnswerItem> answerItems, final ElsBeforeCoursePresenter presenter,
                             final List<OpenCourseQuestion> questions, String courseId, String userId, String type) {
        // The final true makes the popup focusable, so it takes touches and the back key.
        super(LayoutInflater.from(activity).inflate(R.layout.els_answer_sheet_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> numbers = new ArrayList<>();
        // Labels run from 1 to n: five questions give 1 through 5 at positions 0 through 4.
        for (int i = 1; i <= questions.size(); i++) {
            numbers.add(String.valueOf(i));
        }
        GridView grid = (GridView) getContentView().findViewById(R.id.answer_sheet_grid);
        grid.setAdapter(new ArrayAdapter<String>(activity, R.layout.els_answer_sheet_item, numbers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                boolean answered = false;
                // Answered state is worked out on each bind by scanning the captured answerItems
                // list, so new answers show once the grid rebinds.
                for (OpenCourseAnswerItem answerItem : answerItems) {
                    answered |= questions.get(position).getQuestionId().equals(answerItem.getQuestionId());
                }
                view.setBackgroundResource(answered ? R.color.els_option_checked_bg : R.color.white);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the presenter moves the pager, which gets the zero-based
                // position.
                dismiss();
                presenter.toNextPager(position);
            }
        });
    }

    public void showAtDropDownLeft(View anchor) {
        showAsDropDown(anchor);
    }
}
