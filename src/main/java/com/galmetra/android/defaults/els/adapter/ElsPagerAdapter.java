/*
 * Builds one pager page per test question. instantiateItem inflates a fresh view and destroyItem
 * removes it. Each page shows the numbered question text with a type label, then either a
 * free-text box for QUESTION_ANSWER questions or an option list for every other type. Every edit
 * or option tap is passed straight to the presenter with the question and its page position, so
 * answers are stored there and not in this adapter. After a tap the option list is redrawn from
 * the question's items so a changed selection shows.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.widget.AnswerListView;

import java.util.List;

/**
 * 答题页：一页一题，选择经presenter保存
 */
public class ElsPagerAdapter extends PagerAdapter {

    private Context context;
    private ElsBeforeCoursePresenter presenter;
    private List<OpenCourseQuestion> datas;

    public ElsPagerAdapter(Context context, ElsBeforeCoursePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setDatas(List<OpenCourseQuestion> datas, String userId, String courseId, String type) {
        this.datas = datas;
        // With the default getItemPosition, pages already instantiated keep their views after this
        // call; only the page count and newly built pages reflect the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is identified by its root view, which is the object instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.els_pager_item, container, false);
        final OpenCourseQuestion question = datas.get(position);
        final AnswerListView answerListView = (AnswerListView) view.findViewById(R.id.els_pager_answer);
        EditText editText = (EditText) view.findViewById(R.id.els_pager_edit_text);
        ((TextView) view.findViewById(R.id.els_pager_question)).setText((position + 1) + "." + question.getContent() + typeLabel(question.getItemType()));
        if ("QUESTION_ANSWER".equals(question.getItemType())) {
            answerListView.setVisibility(View.GONE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the whole current text after every change, so each keystroke passes
                    // the full text typed so far.
                    presenter.writeAnswer(question, position, s.toString());
                }
            });
        } else {
            editText.setVisibility(View.GONE);
            answerListView.setDatas(question.getQuestionItems());
            answerListView.setOnItemClickListener(new AnswerListView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int itemPosition, String indentify) {
                    // itemPosition is the tapped option's index and indentify its letter. Binding
                    // the same items again on the next line makes any selection change made by the
                    // presenter visible.
                    presenter.chooseAnswer(question, position, itemPosition, indentify);
                    answerListView.setDatas(question.getQuestionItems());
                }
            });
        }
        // The pager requires the page view to be added to the container here; destroyItem removes
        // it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Maps the question type to the suffix after the question text; QUESTION_ANSWER and unknown
     * types get a bare colon. A switch on a null String throws NullPointerException, so itemType
     * must be set.
     */
    private static String typeLabel(String itemType) {
        switch (itemType) {
            case "SINGLE":
                return "（单选题）：";
            case "MULTIPLE":
                return "（多选题）：";
            case "TRUE_FALSE":
                return "（判断题）：";
            default:
                return "：";
        }
    }
}
