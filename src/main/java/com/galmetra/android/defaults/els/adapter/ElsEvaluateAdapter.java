/*
 * Renders one row per course-evaluation question and gathers the user's answers into answerItems,
 * a list shared by every row and by the submit handler. Subjective rows send typed text through a
 * per-bind EditChangedListener. Objective rows send option taps through AnswerListView's item
 * listener. Both paths keep the answered counters subCount and objectCount in step with
 * answerItems. Only the last row shows the submit button, and only when hasAnswers is false; its
 * handler reads the rating from the activity, compares the counters with totals recomputed from
 * datas, then passes courseId, score and answerItems to the presenter.
 */
package com.galmetra.android.defaults.els.adapter;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.dis.adapter.BaseRecycleViewAdapter;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsEvaluateViewHolder;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.presenter.ElsEvaluatePresenter;
import com.galmetra.android.defaults.els.ui.detail.index.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;
import com.galmetra.android.defaults.els.widget.AnswerListView;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价adapter
 *
 */

public class ElsEvaluateAdapter extends BaseRecycleViewAdapter {

    private List<TextView> textViews = new ArrayList<>();

    private ElsEvaluatePresenter presenter;
    private ElsEvaluateActivity activity;
    private String courseId;
    //是否已经评价，用于刷新与否判断
    private boolean hasAnswers;

    /**
     * hasAnswers is unboxed on assignment, so passing a null Boolean throws NullPointerException.
     */
    public ElsEvaluateAdapter(ElsEvaluatePresenter presenter, String courseId, ElsEvaluateActivity activity, Boolean hasAnswers) {
        this.presenter = presenter;
        this.courseId = courseId;
        this.activity = activity;
        this.hasAnswers = hasAnswers;
    }

    //存放所有选择的数据--网络
    private List<OpenCourseAnswerItem> answerItems = new ArrayList<>();

    //课程评分
    private float score = 0;

    //主观题数量
    private int subCount = 0;

    //客观题数量
    private int objectCount = 0;

    /**
     * Starts at 0 and holds the rating captured at the latest submit click, unless setScore has
     * replaced it since.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout; onBindViewHolder switches between the option list and
        // the text box inside it.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.els_evaluation_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new ElsEvaluateViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ElsEvaluateViewHolder viewHolder = (ElsEvaluateViewHolder) holder;
        final int circlePosition = position;
        // datas comes from the base adapter and must hold OpenCourseQuestion entries, or this cast
        // fails.
        final OpenCourseQuestion question = (OpenCourseQuestion) datas.get(position);

        final List<OpenCourseQuestionItem> questionItems = question.getQuestionItems();
        //问题类型
        final int type = getItemType(question);
        // Hidden first because holders are recycled: a holder that once showed the last row would
        // otherwise keep its button visible. Only the last-position check further down turns it
        // back on.
        viewHolder.els_evaluation_submit.setVisibility(View.GONE);
        // An unrecognized item type maps to 0 and matches none of these branches, so a recycled
        // holder keeps its previous label text.
        if (type == 1) {
            viewHolder.els_evaluate_question.setText((position + 1) + "." + question.getContent() + "：");
        } else if (type == 2) {
            viewHolder.els_evaluate_question.setText((position + 1) + "." + question.getContent() + "（单选题）：");
        } else if (type == 3) {
            viewHolder.els_evaluate_question.setText((position + 1) + "." + question.getContent() + "（多选题）：");
        } else if (type == 4) {
            viewHolder.els_evaluate_question.setText((position + 1) + "." + question.getContent() + "（判断题）：");
        }
        // Attached to every row's button, though only the last row's can be visible. Order of
        // checks: no rating gives a reminder and no submit; any unanswered objective question
        // gives a blocking dialog; any unanswered subjective question gives a confirm dialog;
        // otherwise the answers are submitted at once.
        viewHolder.els_evaluation_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read on every click, so a rating set after an earlier refused attempt is
                // used.
                score = activity.getEls_rating_bar();
                if (score == 0) {
                    final String content = "您忘记评分啦，您的评分\n是我们前进的动力～";
                    final TbcShowDialog tbcShowDialog = new TbcShowDialog(activity, content, "确定");
                    tbcShowDialog.show();
                    tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tbcShowDialog.dismiss();
                            return;
                        }
                    });
                    tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tbcShowDialog.dismiss();
                        }
                    });

                } else {

                    // Every question whose type is not 1 counts, including unrecognized types.
                    // Example: 3 objective questions with 2 answered gives 3 - 2 = 1, shown in
                    // red.
                    int totalObjectCount = getTotalObjectCount();
                    // objectCount holds the number of answered objective questions. Any
                    // shortfall stops submission, and both dialog buttons only dismiss.
                    if (totalObjectCount - objectCount > 0) {
                        SpannableStringBuilder style = new SpannableStringBuilder();
                        //未答题数用红色显示
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                        SpannableString s = new SpannableString(String.valueOf(totalObjectCount - objectCount));
                        s.setSpan(colorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.append("您还有");
                        style.append(s);
                        style.append("道客观题未答，\n请继续答题");
                        // toString drops the red span, so the dialog is built from plain text, and
                        // its content view is given the styled builder again after show().
                        final String content = style.toString();
                        final TbcShowDialog tbcShowDialog = new TbcShowDialog(activity, content, "确定");
                        tbcShowDialog.show();
                        tbcShowDialog.disContentI.setText(style);
                        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                                return;
                            }
                        });
                        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                    } else {
                        // Reached only when every objective question is answered. Example: 2
                        // subjective questions, 1 with text, gives 1 unanswered, and the user is
                        // asked to confirm rather than blocked.
                        int totalSubCount = getTotalSubCount();
                        if (totalSubCount - subCount > 0) {
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            //未答题数用红色显示
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                            SpannableString s = new SpannableString(String.valueOf(totalSubCount - subCount));
                            s.setSpan(colorSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.append("您还有");
                            style.append(s);
                            style.append("道主观题未答，\n确定要提交吗？");
                            final String content = style.toString();
                            final TbcShowDialog tbcShowDialog = new TbcShowDialog(activity, content, "确定");
                            tbcShowDialog.show();
                            tbcShowDialog.disContentI.setText(style);
                            tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only this button submits from the confirm dialog; canDialog
                                    // just closes it.
                                    tbcShowDialog.dismiss();
                                    //提交（课程评分）
                                    presenter.submit(courseId, score, answerItems);
                                    return;
                                }
                            });
                            tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tbcShowDialog.dismiss();
                                }
                            });

                        } else {
                            //提交（课程评分）
                            presenter.submit(courseId, score, answerItems);
                        }
                    }

                }

            }
        });
        // With hasAnswers set, the whole list is read-only and no row shows the button.
        if (position == datas.size() - 1) {
            if (hasAnswers) {
                viewHolder.els_evaluation_submit.setVisibility(View.GONE);
            } else {
                viewHolder.els_evaluation_submit.setVisibility(View.VISIBLE);
            }
        }
        // Each bind creates a fresh answer item. The watcher below fills it in for this row's
        // question; the watcher of the row's previous bind, kept as the field's tag, is removed.
        final OpenCourseAnswerItem openCourseAnswerItem = new OpenCourseAnswerItem();
        EditChangedListener editChangedListener = new EditChangedListener(openCourseAnswerItem);
        // Without this removal a recycled text box would keep the earlier row's watcher, and
        // typing or setText would also write into that row's answer item under its question id.
        viewHolder.els_evaluate_edit_text.removeTextChangedListener((TextWatcher) viewHolder.els_evaluate_edit_text.getTag());
        viewHolder.els_evaluate_edit_text.setTag(editChangedListener);

        // Only subjective rows use this item; each objective tap builds its own item in the
        // listener.
        if (type == 1) {
            //主观题
            openCourseAnswerItem.setQuestionId(question.getQuestionId());

            viewHolder.els_evaluate_answer.setVisibility(View.GONE);
            viewHolder.els_evaluate_edit_ll.setVisibility(View.VISIBLE);
            if (hasAnswers) {
                // No watcher is attached in this branch and the previous one was just removed, so
                // showing the saved answer adds nothing to answerItems or subCount.
                viewHolder.els_evaluate_edit_text.setText(question.getUserAnswer());
                //不能再编辑，否则会触发addTextChangedListener
                viewHolder.els_evaluate_edit_text.setFocusable(false);
            } else {
                // Tapping anywhere in the wrapper moves focus to the text box.
                viewHolder.els_evaluate_edit_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.els_evaluate_edit_text.requestFocus();
                    }
                });
                viewHolder.els_evaluate_edit_text.addTextChangedListener(editChangedListener);
            }

        } else {
            //客观题
            viewHolder.els_evaluate_answer.setDatas(question.getQuestionItems());
            viewHolder.els_evaluate_answer.setVisibility(View.VISIBLE);
            viewHolder.els_evaluate_edit_ll.setVisibility(View.GONE);

            // hasAnswers is fixed for the adapter's life, so either every objective row is
            // tappable or none is.
            if (!hasAnswers) {
                viewHolder.els_evaluate_answer.setOnItemClickListener(new AnswerListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, String indentify) {
                        // Stays true unless a multi-choice tap removes an existing pick; it
                        // decides whether a new entry is added at the end. The position parameter
                        // here is the option index, not the row index.
                        boolean isChoice = true;
                        final TextView commentTv = (TextView) v.findViewById(R.id.commentTv);
                        final OpenCourseAnswerItem openCourseAnswerItem = new OpenCourseAnswerItem();
                        openCourseAnswerItem.setQuestionId(question.getQuestionId());
                        if (type == 3) {
                            //多选题
                            ElsNativeUtil.checkBg(v, commentTv, true);
                            //保存并排除重复的选项、id
                            if (ListUtil.isNotEmptyList(answerItems)) {
                                // Looks for an entry with this question id and the same option
                                // identifier; entries for other options of the question are
                                // skipped, so one question can hold several entries.
                                for (int i = 0; i < answerItems.size(); i++) {
                                    if (answerItems.get(i).getQuestionId().equals(question.getQuestionId())) {
                                        //再次点击已选中的选项则取消选择
                                        if (answerItems.get(i).getIndentify().equals(indentify)) {
                                            // The loop breaks right after the removal, so indexes
                                            // are never used after the list shifts.
                                            answerItems.remove(i);
                                            ElsNativeUtil.checkBg(v, commentTv, false);
                                            isChoice = false;
                                            break;
                                        } else {
                                            continue;
                                        }
                                    }
                                }
                            }
                            // The question was counted if it had options; after an unpick that
                            // leaves none, the +1 below must not count it either.
                            objectCount = objectCount - (hasAnswer(question.getQuestionId()) ? 1 : isChoice ? 0 : 2);
                        } else {//单选题、判断题
                            // Single-choice and true/false questions keep at most one entry: the
                            // old pick is found, its view cleared, its entry removed and the
                            // counter lowered before the new pick is added.
                            if (ListUtil.isNotEmptyList(answerItems)) {
                                for (int i = 0; i < answerItems.size(); i++) {
                                    if (answerItems.get(i).getQuestionId().equals(question.getQuestionId())) {
                                        // The child index is the first identifier character's code
                                        // minus 97, so an identifier starting with 'a' maps to
                                        // child 0 and 'c' to child 2; identifiers must start with
                                        // lowercase letters in option order.
                                        int index = Integer.valueOf(answerItems.get(i).getIndentify().charAt(0)) - 97;
                                        Log.e("index----------->", answerItems.get(i).getIndentify() + index);
                                        View view = viewHolder.els_evaluate_answer.getChildAt(index);
                                        TextView comment = (TextView) view.findViewById(R.id.commentTv);
                                        ElsNativeUtil.checkBg(view, comment, false);
                                        answerItems.remove(i);
                                        objectCount = objectCount - 1;
                                        break;
                                    }
                                }

                            }
                            // The tapped option is highlighted after the old one is cleared, so
                            // tapping the same option again keeps it highlighted with a single
                            // entry.
                            ElsNativeUtil.checkBg(v, commentTv, true);
                        }
                        // Net change per tap. Single-choice or true/false: +1 for a first pick, 0
                        // for a change. Multi-choice: +1 for the first option picked; 0 when
                        // another option is picked or unpicked while others remain; -1 when the
                        // last option is unpicked.
                        objectCount = objectCount + 1;
                        if (isChoice) {
                            // Objective answers store the option's item id, while subjective
                            // answers store the typed text.
                            openCourseAnswerItem.setAnswer(questionItems.get(position).getItemId());
                            openCourseAnswerItem.setIndentify(indentify);

                            // Uses circlePosition for the row, because the listener's own position
                            // is the option index; the model option is marked selected.
                            OpenCourseQuestionItem openCourseQuestionItem = ((OpenCourseQuestion) datas.get(circlePosition)).getQuestionItems().get(position);
                            openCourseQuestionItem.setSelected(true);
                            answerItems.add(openCourseAnswerItem);
                        }
                    }
                });
            }
        }
    }


    /**
     * Writes one subjective row's text into the answer item it was created with; that item already
     * carries the question id set during binding. Only afterTextChanged does any work.
     */
    class EditChangedListener implements TextWatcher {
        private OpenCourseAnswerItem openCourseAnswerItem;

        public EditChangedListener(OpenCourseAnswerItem openCourseAnswerItem) {
            this.openCourseAnswerItem = openCourseAnswerItem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text is skipped, so clearing the box leaves any earlier entry and count as
            // they were.
            if (StringUtils.isNotEmpty(s.toString())) {
                //若该题已答过则不重复计数

                if (ListUtil.isNotEmptyList(answerItems)) {
                    // If this question already has an entry, it is replaced: it is removed and
                    // subCount is lowered first so that the increment below keeps it counted once.
                    for (int i = 0; i < answerItems.size(); i++) {
                        if (answerItems.get(i).getQuestionId().equals(openCourseAnswerItem.getQuestionId())) {
                            answerItems.remove(i);
                            subCount = subCount - 1;
                            break;
                        }
                    }
                }
                // The same item object is re-added on each change, so its answer always holds the
                // latest text.
                openCourseAnswerItem.setAnswer(s.toString());
                answerItems.add(openCourseAnswerItem);
                subCount = subCount + 1;
            }

        }
    }

    //该题是否已有作答
    private boolean hasAnswer(String questionId) {
        // Linear scan; it returns true when any entry, for any option, carries this question id.
        for (OpenCourseAnswerItem answerItem : answerItems) {
            if (answerItem.getQuestionId().equals(questionId)) {
                return true;
            }
        }
        return false;
    }

    //获取主观题总数
    private int getTotalSubCount() {
        // Recounted from datas on each call; it runs only from the submit click, after rows have
        // been bound.
        int totalSubCount = 0;
        List<OpenCourseQuestion> openCourseQuestions = datas;
        for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
            if (getItemType(openCourseQuestion) == 1) {
                totalSubCount++;
            }
        }
        return totalSubCount;
    }

    //获取客观题总数
    private int getTotalObjectCount() {
        // Every type other than 1 counts, so questions of unrecognized type 0 must also be
        // answered before submission.
        int totalObjectCount = 0;
        List<OpenCourseQuestion> openCourseQuestions = datas;
        for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
            if (getItemType(openCourseQuestion) != 1) {
                totalObjectCount++;
            }
        }
        return totalObjectCount;
    }

    //格式化问题类型，把字符串转换为类型
    private int getItemType(OpenCourseQuestion openCourseQuestion) {
        // Unknown or differently cased strings yield 0; a null item type throws
        // NullPointerException at the first equals call.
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

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

}
