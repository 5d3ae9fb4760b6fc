/*
 * Holds the views of one evaluation question row, found once at construction: the question text,
 * the option list, a text-entry section with its input, and a submit text.
 */
package com.galmetra.android.defaults.els.adapter.viewHolder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.widget.AnswerListView;

/**
 * 评估题目的一行
 */
public class ElsEvaluateViewHolder extends RecyclerView.ViewHolder {
    public TextView els_evaluate_question;
    public AnswerListView els_evaluate_answer;
    /**
     * Typed as a plain View, so the layout may use any container for the entry section.
     */
    public View els_evaluate_edit_ll;
    public EditText els_evaluate_edit_text;
    public TextView els_evaluation_submit;

    public ElsEvaluateViewHolder(View itemView) {
        super(itemView);
        els_evaluate_question = (TextView) itemView.findViewById(R.id.els_evaluate_question);
        // The layout's element must be an AnswerListView or a subclass of it; otherwise
        // construction throws ClassCastException.
        els_evaluate_answer = (AnswerListView) itemView.findViewById(R.id.els_evaluate_answer);
        els_evaluate_edit_ll = itemView.findViewById(R.id.els_evaluate_edit_ll);
        els_evaluate_edit_text = (EditText) itemView.findViewById(R.id.els_evaluate_edit_text);
        els_evaluation_submit = (TextView) itemView.findViewById(R.id.els_evaluation_submit);
    }
}
