/*
 * Runs the after-class practice quiz. It takes an OpenCoursePaper from the launching intent, shows
 * its questions one at a time in a pager, and keeps the user's answers in openCourseAnswerItems as
 * the changeAnswers callback delivers them. The answers are submitted through the presenter when
 * the user confirms on the last question, or automatically when the optional countdown ends. The
 * button handlers ask the presenter to move to a position, while the toNextPager callback is where
 * pos and the pager actually change. pos, openCourseQuestions and openCourseAnswerItems are shared
 * by the progress bar, the button styling, the answer sheet and the timer. A successful submit
 * opens the result screen and closes this one.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.adapter.ElsPagerAdapter;
import com.galmetra.android.defaults.els.domain.OpenCourseAnswerItem;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.presenter.ElsBeforeCoursePresenter;
import com.galmetra.android.defaults.els.view.ElsBeforeCourseView;
import com.galmetra.android.defaults.els.widget.AnswerSheetDialog;
import com.galmetra.android.defaults.els.widget.BeforeCourseProgressBar;
import com.galmetra.android.defaults.els.widget.NoScrollViewPager;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/***
 * @Depiction 课后练习
 */
public class ElsAfterCourseAcitvity extends BaseAppCompatActivity implements ElsBeforeCourseView {
    /***
     * 进度条
     */
    private BeforeCourseProgressBar progressBar;
    /***
     * 进度条文本框
     */
    private TextView els_progress_text;

    /***
     * 显示题目的ViewPager控件
     */
    private NoScrollViewPager pager;

    /***
     * ViewPager的适配器
     */
    private ElsPagerAdapter pagerAdapter;
    /***
     * 当前的位置
     */
    private int pos = 0;
    /***
     * 总的页数
     */
    private int totalPosition;
    /***
     * 上一题按钮
     */
    private Button els_before_button;
    /***
     * 下一题按钮
     */
    private Button els_next_button;
    /***
     * 获取presenter对象
     */
    private ElsBeforeCoursePresenter presenter;
    /***
     * 答题卡按钮
     */
    private TextView els_answer_sheet;
    /***
     * 考试的题目
     */
    private OpenCoursePaper openCoursePaper;
    /***
     * 题目的答案
     */
    private List<OpenCourseAnswerItem> openCourseAnswerItems = new ArrayList<>();
    /***
     * 定时器
     */
    private CountDownTimer timer;
    /***
     * 考试时间
     */
    private TextView els_timer;
    /***
     * 考试时长（分钟）
     */
    private int time;
    /***
     * 课程ID
     */
    private String courseId;
    /***
     * 标题
     */
    private RelativeLayout after_title;
    /***
     * 返回按钮
     */
    private LinearLayout dis_return_btn;
    /***
     * 循环的所有的题目
     */
    private List<OpenCourseQuestion> openCourseQuestions = new ArrayList<>();
    /***
     * 用户ID
     */
    private String userId;
    /***
     * 课前课后
     */
    private String isStepToGetScore;
    /***
     * 原始分
     */
    private double score;
    /***
     * 补考次数
     */
    private int makeUpCount;


    /**
     * init must run before initData, because initData calls showPager, which uses the views, the
     * presenter and the button listeners that init sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_after_course);
        init();
        initData();
    }

    /***
     * 初始化
     */
    private void init() {
        // The presenter is created first because the answer sheet dialog and the pager adapter
        // built in initData both receive it.
        presenter = new ElsBeforeCoursePresenter(this);
        progressBar = (BeforeCourseProgressBar) findViewById(R.id.els_progress);
        els_progress_text = (TextView) findViewById(R.id.els_progress_text);
        pager = (NoScrollViewPager) findViewById(R.id.els_before_pager);
        els_answer_sheet = (TextView) findViewById(R.id.els_answer_sheet);
        after_title = (RelativeLayout) findViewById(R.id.after_title);
        dis_return_btn = (LinearLayout) findViewById(R.id.dis_return_btn);

        els_before_button = (Button) findViewById(R.id.els_before_button);
        els_next_button = (Button) findViewById(R.id.els_next_button);
        // Swiping is turned off here, so the page changes only through setCurrentItem in
        // toNextPager, which keeps pos and the visible page in step.
        pager.setNoScroll(true);
        els_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on every click, so it always gets the current answer list,
                // question list and user id, tagged "AFTER" just like the adapter in showPager.
                AnswerSheetDialog answerSheetDialog = new AnswerSheetDialog(ElsAfterCourseAcitvity.this, openCourseAnswerItems, presenter, openCourseQuestions, courseId, userId, "AFTER");
                answerSheetDialog.showAtDropDownLeft(after_title);
            }
        });
        els_timer = (TextView) findViewById(R.id.els_timer);

        dis_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks the user to confirm leaving without saving; deleteTv is the confirming
                // action that closes the screen, and canDialog only dismisses the dialog.
                String content = "退出后不会保存本次答题\n记录，确定要退出吗？";
                final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsAfterCourseAcitvity.this, content, "确定");
                tbcShowDialog.show();
                tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tbcShowDialog.dismiss();
                        // Result code OTHERACTIVITY tells the caller this screen has closed. The same code
                        // is set after a successful submit.
                        setResult(ElsDetailActivity.OTHERACTIVITY);
                        finish();
                    }
                });
                tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tbcShowDialog.dismiss();
                    }
                });
            }
        });

    }

    /***
     * 计算已做的题的数量
     */
    private int getLastQuestion() {
        // Counts the questions that have at least one answer item with the same question id. The j
        // flag stops a question with several items from being counted twice. Items whose id
        // matches no question add nothing. Example: questions q1, q2, q3 with answers [q1, q1, q3]
        // give 2. An empty answer list gives 0.
        int i = 0;
        if (ListUtil.isNotEmptyList(openCourseAnswerItems)) {
            for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
                int j = 0;
                for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems) {
                    if (openCourseQuestion.getQuestionId().equals(openCourseAnswerItem.getQuestionId())
                            && j == 0) {
                        i++;
                        j++;
                    }
                }
            }
        }
        return i;
    }


    @Override
    public void onBackPressed() {
        String content = "退出后不会保存本次答题\n记录，确定要退出吗？";
        final TbcShowDialog tbcShowDialog = new TbcShowDialog(this, content, "确定");
        tbcShowDialog.show();
        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbcShowDialog.dismiss();
                setResult(ElsDetailActivity.OTHERACTIVITY);
                finish();
            }
        });
        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbcShowDialog.dismiss();
            }
        });
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // The openCoursePaper extra must be present, because showPager reads it without a null
        // check. score and makeUp default to 0 when they are absent.
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        isStepToGetScore = intent.getStringExtra("COURSE_EXAM");
        // The adapter has to exist before showPager, which fills it with the questions.
        pagerAdapter = new ElsPagerAdapter(this, presenter);
        score = intent.getDoubleExtra("score", 0);
        makeUpCount = intent.getIntExtra("makeUp", 0);
        openCoursePaper = (OpenCoursePaper) intent.getSerializableExtra("openCoursePaper");
        showPager(openCoursePaper);

        // The retake notice appears only when the count is above zero. For makeUpCount 2 the text
        // reads as the user's 2nd retake, with the digit "2" coloured red.
        if (makeUpCount > 0) {
            SpannableStringBuilder makeText = new SpannableStringBuilder();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            SpannableString tip = new SpannableString(String.valueOf(makeUpCount));
            // The span covers the whole number string, from 0 to its length.
            tip.setSpan(foregroundColorSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            makeText.append("这是您的第");
            makeText.append(tip);
            makeText.append("次补考\n请加油！");

            // The dialog is built with empty content and its text is set afterwards through
            // disContentI, so the spanned text keeps its red digit; both buttons just dismiss it.
            final TbcShowDialog tbcShowDialog = new TbcShowDialog(this, "", "确定");
            tbcShowDialog.show();
            tbcShowDialog.disContentI.setText(makeText);
            tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tbcShowDialog.dismiss();
                }
            });
            tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tbcShowDialog.dismiss();
                }
            });

        }
    }

    /**
     * Loading and error callbacks have no visible effect on this screen.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
    }

    @Override
    public void showPager(final OpenCoursePaper openCoursePaper) {
        userId = openCoursePaper.getExamUserId();
        openCourseQuestions = openCoursePaper.getQuestions();
        //初始化控件
        pagerAdapter.setDatas(openCourseQuestions, openCoursePaper.getExamUserId(), courseId, "AFTER");
        pager.setAdapter(pagerAdapter);
        // totalPosition is the question count and stays fixed for the life of the screen; it is
        // the denominator of the progress text.
        totalPosition = openCoursePaper.getQuestions().size();
        //设置进度条
        progressBar.setTotalProgress(totalPosition);
        progressBar.setProgress(0);
        //设置文本
        els_progress_text.setText(ResourcesUtils.getString(R.string.els_progress, 0, totalPosition));
        //初始化按钮
        initButton();
        //设置按钮点击事件
        buttonClick();
        //设置定时器
        if (openCoursePaper.getExamTime() != null) {
            // The exam time is in minutes and is turned into milliseconds with int arithmetic,
            // ticking once per second. Example: 30 gives 1,800,000 ms. The int product stays in
            // range up to 35,791 minutes.
            time = openCoursePaper.getExamTime();
            timer = new CountDownTimer(time * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick shows the remaining time as HH:mm:ss.
                    els_timer.setText(getTimer(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    //时间到了对用户未设置的字段进行选择为空
                    for (OpenCourseQuestion openCourseQuestion : openCourseQuestions) {
                        int j = 0;
                        for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems) {
                            if (openCourseQuestion.getQuestionId().equals(openCourseAnswerItem.getQuestionId())
                                    && j == 0) {
                                j++;
                            }
                        }
                        if (j == 0) {
                            OpenCourseAnswerItem openCourseAnswerItem = new OpenCourseAnswerItem();
                            openCourseAnswerItem.setQuestionId(openCourseQuestion.getQuestionId());
                            openCourseAnswerItems.add(openCourseAnswerItem);
                        }
                    }
                    // This submit needs no user confirmation, unlike the one from the next button.
                    presenter.submitAfterPager(courseId, userId, openCourseAnswerItems);
                }
            };
            timer.start();
        }
    }

    @Override
    public void toNextPager(int position) {
        pos = position;
        pager.setCurrentItem(position);
        //初始化按钮
        initButton();

    }

    @Override
    public void changeAnswers(List<OpenCourseAnswerItem> openCourseAnswerItems1, OpenCourseQuestion openCourseQuestion, int circlePosition) {
        for (OpenCourseAnswerItem openCourseAnswerItem : openCourseAnswerItems1) {
            Log.e("openCourseAnswerItem", openCourseAnswerItem.toString());
        }
        openCourseAnswerItems.clear();
        openCourseAnswerItems.addAll(openCourseAnswerItems1);
        //修改进度条的进度和文本的进度
        progressBar.setProgress(getLastQuestion());
        els_progress_text.setText(ResourcesUtils.getString(R.string.els_progress, getLastQuestion(), totalPosition));


        // On the last question the buttons are restyled just as in initButton's last-page branch.
        // This lets the submit button take its active background as soon as the final answer
        // arrives. Example: with 10 questions and 9 answered it keeps the default submit shape;
        // the tenth answer switches it.
        if (pos == openCourseQuestions.size() - 1) {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_default_shape));
            els_next_button.setText("提交");
            els_next_button.setTextColor(getResources().getColor(R.color.white));
            if (pos == 0) {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            } else {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            }
            int lastQuestion = getLastQuestion();
            if (lastQuestion == openCourseQuestions.size()) {
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_shape));
            }
        }

    }

    @Override
    public void submitPager(OpenCoursePaperSubmitResult openCoursePaperSubmitResult) {
        if (openCoursePaperSubmitResult.getSubmitSuccess()) {
            Intent intent = new Intent(ElsAfterCourseAcitvity.this, ElsExamResultActivity.class);
            intent.putExtra("openCoursePaperSubmitResult", openCoursePaperSubmitResult);
            intent.putExtra("openCoursePaper", openCoursePaper);
            // The cast is needed because List is not Serializable for putExtra; the field holds an
            // ArrayList, which is Serializable.
            intent.putExtra("openCourseAnswerItems", (Serializable) openCourseAnswerItems);
            // false marks the result as coming from the after-class quiz.
            intent.putExtra("isBefore", false);
            //是否显示正确答案
            intent.putExtra("showRightAnswer", openCoursePaper.getShowRightAnswer());
            //courseId课程的ID
            intent.putExtra("courseId", courseId);
            //课前和课后考试
            intent.putExtra("COURSE_EXAM", isStepToGetScore);
            //原始分
            intent.putExtra("score", score);
            // The result screen is started and this screen finishes at once with OTHERACTIVITY, so
            // Back from the result does not return to the submitted quiz.
            startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
            setResult(ElsDetailActivity.OTHERACTIVITY);
            finish();
        }
    }

    @Override
    public void submitFailed(String cause) {
        // The cause string from the presenter is shown directly as a short centred toast.
        ActivityUtils.showCenterShortToast(ElsAfterCourseAcitvity.this, cause);
    }

    /***
     * 将毫秒数格式化为时分秒
     */
    private String getTimer(long timer) {
        // The duration is formatted as a date in the GMT+0 zone, so the time of day equals the
        // elapsed time. Example: 3,725,000 ms gives 01:02:05. HH wraps after 24 hours.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String hms = formatter.format(Long.valueOf(timer));
        return hms;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from submitting after the screen is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /***
     * 初始化按钮
     */
    private void initButton() {
        // The last-page case is checked first, so a one-question paper, where pos 0 is also the
        // last position, shows the submit button. The first and middle cases differ only in the
        // colour of the previous button's text.
        if (pos == openCourseQuestions.size() - 1) {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_default_shape));
            els_next_button.setText("提交");
            els_next_button.setTextColor(getResources().getColor(R.color.white));
            if (pos == 0) {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            } else {
                els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
            }
            // The submit button gets its active background only when every question has an answer.
            int lastQuestion = getLastQuestion();
            if (lastQuestion == openCourseQuestions.size()) {
                els_next_button.setBackground(getResources().getDrawable(R.drawable.els_submit_shape));
            }
        } else if (pos == 0) {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
            els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
            els_before_button.setTextColor(getResources().getColor(R.color.praise_item));
            els_next_button.setText("下一题");
        } else {
            els_before_button.setBackground(getResources().getDrawable(R.drawable.els_before_shape));
            els_next_button.setBackground(getResources().getDrawable(R.drawable.els_next_shape));
            els_next_button.setTextColor(getResources().getColor(R.color.color_FEA100));
            els_next_button.setText("下一题");
            els_before_button.setTextColor(getResources().getColor(R.color.praise_item_default));
        }
    }

    /***
     * 按钮点击事件
     */
    private void buttonClick() {
        // On the last question the next button acts as submit: i is the number of unanswered
        // questions. Example: 8 questions with 6 answered gives i = 2, and a dialog reports the 2
        // missing answers with both buttons only dismissing. When i is 0 a confirm dialog appears,
        // and confirming submits.
        els_next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos == openCourseQuestions.size() - 1) {
                    int i = openCourseQuestions.size() - getLastQuestion();
                    if (i != 0) {
                        String content = ResourcesUtils.getString(R.string.els_answer_sheet_dialog, i);
                        final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsAfterCourseAcitvity.this, content, "确定");
                        tbcShowDialog.show();
                        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                    } else {
                        String content = "提交后将不能修改，\n确定要提交吗？";
                        final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsAfterCourseAcitvity.this, content, "确定");
                        tbcShowDialog.show();
                        tbcShowDialog.canDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                            }
                        });
                        tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tbcShowDialog.dismiss();
                                presenter.submitAfterPager(courseId, userId, openCourseAnswerItems);
                            }
                        });
                    }
                } else {
                    // pos is advanced here and then passed on; toNextPager assigns the same value
                    // again when it moves the pager.
                    pos = pos + 1;
                    presenter.toNextPager(pos);
                }
            }
        });

        els_before_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question the previous button still asks for position 0, so the page
                // stays put.
                if (pos > 0) {
                    pos = pos - 1;
                    presenter.toNextPager(pos);
                } else if (pos == 0) {
                    presenter.toNextPager(pos);
                }
            }
        });
    }
}
