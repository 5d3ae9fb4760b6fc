/*
 * Builds one row per question option in a vertical LinearLayout, styles each row from its selected
 * flag, and reports taps to an optional listener. setDatas rebuilds every row, so a changed
 * selection appears only after it is called again.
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

import java.util.List;

/**
 * 题目的选项列表：每行一个选项（commentTv），点击回调选项的位置和字母a、b、c…
 */
public class AnswerListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String indentify);
    }

    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AnswerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<OpenCourseQuestionItem> items) {
        // Old rows are removed so repeated calls replace rows instead of appending them.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            // Index 0 gives a and index 2 gives c; the label shows it uppercased, as C. followed
            // by the option text.
            final String indentify = String.valueOf((char) ('a' + i));
            // Inflated with this as parent for layout params but not attached, since addView does
            // that at the end.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.els_answer_item, this, false);
            TextView commentTv = (TextView) row.findViewById(R.id.commentTv);
            commentTv.setText(indentify.toUpperCase() + ". " + items.get(i).getContent());
            ElsNativeUtil.checkBg(row, commentTv, Boolean.TRUE.equals(items.get(i).getSelected()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, indentify);
                    }
                }
            });
            addView(row);
        }
    }
}
