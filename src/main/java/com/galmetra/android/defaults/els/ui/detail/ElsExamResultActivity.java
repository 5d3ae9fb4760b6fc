/*
 * Shows the outcome of a course exam: the score, how many questions were answered right, and an
 * answer-sheet grid. It also decides the next step: review answers, study, or start a makeup
 * attempt. onCreate reads the intent extras first, then the views, then wires the screen. A
 * before-course test ("isBefore") is shown at once from the intent data. An after-course exam
 * waits for a server copy of the paper and then finishes the screen in forAfter. Whatever path the
 * user leaves by, the remaining makeup count is returned to the caller through finishActivity.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.RxJavaUtil;
import com.galmetra.android.defaults.els.adapter.ElsExamSheetAdapter;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.domain.OpenCoursePaperSubmitResult;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestion;
import com.galmetra.android.defaults.els.domain.OpenCourseQuestionItem;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class ElsExamResultActivity extends BaseAppCompatActivity {

    /**
     * Questions of the paper passed in the intent. They feed the correct-answer count and the
     * answer-sheet grid, and makeup reset replaces them with the reset paper's questions.
     */
    private List<OpenCourseQuestion> openCourseQuestions;
    private List<OpenCourseQuestion> openCourseQuestionList;
    private GridView answer_sheet_grid;
    private ElsExamSheetAdapter examSheetAdapter;
    private OpenCoursePaper openCoursePaper;
    private LinearLayout dis_return_btn;
    private TextView els_exam_score;
    private TextView els_true_question;
    private TextView els_total_question;
    private TextView els_search_answer;
    private TextView els_discuss_user;
    private TextView els_start_course;
    /**
     * Paper loaded from the server in the after-course branch. setAfterDialog, the makeup button
     * and loadExamPaperSuccess read it, so they only work once onNext has set it.
     */
    private OpenCoursePaper openCoursePaperSubmit;
    /**
     * Starts from the intent extra (default true). The after-course branch overwrites it with the
     * loaded paper's standard-answer flag before forAfter reads it.
     */
    private boolean showRightAnswer;
    private OpenCoursePaperSubmitResult openCoursePaperSubmitResult;
    private TextView els_exam_title;
    /**
     * Boxed, but always set from getBooleanExtra with a false default, so it is never null when
     * init unboxes it.
     */
    private Boolean isBefore;
    private String id;
    /**
     * Remaining makeup attempts returned to the caller. setAfterDialog replaces it with the server
     * value, where -1 means the count is not shown and 0 hides the makeup button.
     */
    private int passCount = 10;
    /**
     * Holds the "COURSE_EXAM" extra. It controls the score-gained dialog and whether the marker is
     * forwarded on makeup.
     */
    private String isStepToGetScore;
    private String userId;
    /**
     * Makeup credit factor. For example, a makeup percent of "80" gives 0.8, and an empty value
     * gives 1.
     */
    private double percent;
    /**
     * Score value from the intent. It is scaled by percent for the success dialog and forwarded
     * unchanged on makeup.
     */
    private double score;
    private Subscription examPaperSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_els_exam_result);
        // The order matters: init reads the fields filled by initData and the views found by
        // initView.
        initData();
        initView();
        init();
    }

    private void initData() {
        Intent intent = getIntent();
        openCoursePaperSubmitResult = (OpenCoursePaperSubmitResult) intent.getSerializableExtra("openCoursePaperSubmitResult");
        openCoursePaper = (OpenCoursePaper) intent.getSerializableExtra("openCoursePaper");
        showRightAnswer = intent.getBooleanExtra("showRightAnswer", true);
        // The intent must carry openCoursePaper, because its questions and makeup percent are read
        // here without a check.
        openCourseQuestions = openCoursePaper.getQuestions();
        if (StringUtils.isEmpty(openCoursePaper.getMakeupPercent())) {
            percent = 1;
        } else {
            // Double.parseDouble throws on a non-numeric value. Only an empty value falls back to
            // 1.
            percent = Double.parseDouble(openCoursePaper.getMakeupPercent()) / 100;//补考比例
        }
        isBefore = intent.getBooleanExtra("isBefore", false);
        id = intent.getStringExtra("courseId");
        score = intent.getDoubleExtra("score", 0.0);
        isStepToGetScore = intent.getStringExtra("COURSE_EXAM");
    }

    private void initView() {
        els_exam_score = (TextView) findViewById(R.id.els_exam_score);
        els_true_question = (TextView) findViewById(R.id.els_true_question);
        els_total_question = (TextView) findViewById(R.id.els_total_question);
        answer_sheet_grid = (GridView) findViewById(R.id.answer_sheet_grid);
        els_start_course = (TextView) findViewById(R.id.els_start_course);
        els_discuss_user = (TextView) findViewById(R.id.els_discuss_user);
        dis_return_btn = (LinearLayout) findViewById(R.id.dis_return_btn);
        els_search_answer = (TextView) findViewById(R.id.els_search_answer);
        els_exam_title = (TextView) findViewById(R.id.els_exam_title);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity, so the makeup count reaches the caller even without a
        // button tap.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen no longer takes the exam paper's answer.
        if (examPaperSubscription != null) {
            examPaperSubscription.unsubscribe();
        }
    }

    /**
     * 带上剩余补考次数返回结果并关闭页面
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("passCount", passCount);
        // Result code OTHERACTIVITY carries the remaining makeup count. The count stays 10 unless
        // setAfterDialog has replaced it with the server value.
        setResult(ElsDetailActivity.OTHERACTIVITY, intent);
        finish();
    }

    private void init() {
        dis_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // A before-course test is shown straight from the intent data, with no request. Otherwise
        // the paper is fetched and forAfter fills in the result.
        if (isBefore) {
        	// A submit result from the intent takes priority over the score stored on the paper.
        	if(openCoursePaperSubmitResult==null){
        		els_discuss_user.setText(openCoursePaper.getPretestComment());
        		els_exam_score.setText(getScore(""+openCoursePaper.getScore()));
        	}else{
        		els_discuss_user.setText(openCoursePaperSubmitResult.getPretestComment());
        		els_exam_score.setText(getScore(""+openCoursePaperSubmitResult.getScore()));
        		// Copies the submitted score into the paper. The question screen opened from the
        		// grid then receives the latest score.
        		openCoursePaper.setScore(Float.valueOf(String.valueOf(openCoursePaperSubmitResult.getScore())));
        	}
            els_start_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            answer_sheet_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a grid cell opens the question review at that index in before-course
                    // mode. This screen is finished, so returning from review skips it.
                    Intent intent = new Intent(ElsExamResultActivity.this, ElsExamQuestionActivity.class);
                    intent.putExtra("openCoursePaper", openCoursePaper);
                    //传递题号
                    intent.putExtra("pos", position);
                    intent.putExtra("isBefore", true);
                    startActivity(intent);
                    finish();
                }
            });
            //去学习/开启课程
            els_start_course.setVisibility(View.VISIBLE);
            els_start_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        } else {
            final ElsService elsService = ServiceManager.getService(ElsService.class);
            // The after-course branch fills in the result text only once this request succeeds. On
            // error, the error is shown and the result text stays unset.
            Observable<OpenCoursePaper> observable = elsService.loadExamPaper(id,"examine_answer");
            // Keeping the subscription lets onDestroy stop the callback once the screen is gone.
            examPaperSubscription = observable.compose(RxJavaUtil.applySchedulers()).subscribe(new Observer<OpenCoursePaper>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ActivityUtils.showShortToast(ElsExamResultActivity.this, ThrowableUtil.throwableToAppErrorInfo(e).getCause());
                }

                @Override
                public void onNext(OpenCoursePaper submitPaper) {
                    openCoursePaperSubmit = submitPaper;
                    openCourseQuestionList = openCoursePaperSubmit.getQuestions();
                    // The server paper decides whether the review-answers link appears, replacing
                    // the intent value.
                    showRightAnswer = openCoursePaperSubmit.getStandardAnswer();
                    forAfter();
                }
            });
        }
        // These lines run in both branches right away. They use the intent paper's questions, not
        // the loaded one.
        els_true_question.setText(getTureAnswer() + "");
        // Shows the total after the correct count, as "/共N题" with N being the number of questions.
        els_total_question.setText("/共" + openCourseQuestions.size() + "题");
        examSheetAdapter = new ElsExamSheetAdapter(ElsExamResultActivity.this, openCourseQuestions);
        answer_sheet_grid.setAdapter(examSheetAdapter);
    }

    /**
     * Finishes the after-course result. It needs openCoursePaperSubmit to be set, which onNext
     * does before calling it.
     */
    private void forAfter() {
        els_exam_title.setText("考试结果");
        // Replaces any earlier grid handler with one that does nothing, so answer-sheet taps are
        // ignored after the course.
        answer_sheet_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        if(openCoursePaperSubmitResult!=null){
        	els_exam_score.setText(getScore(""+openCoursePaperSubmitResult.getScore()));
        	// A null passed flag counts as failed, which leads to the makeup path.
        	if (openCoursePaperSubmitResult.getPassed() != null && openCoursePaperSubmitResult.getPassed()) {
        		els_start_course.setVisibility(View.GONE);
        		els_exam_score.setTextColor(getResources().getColor(R.color.color_679FE4));
        		els_discuss_user.setText("恭喜！您已通过本次考试本次测试，结果表明您对本知识的掌握程度良好，望学以致用。");
        		// The score-gained dialog appears only for a passed exam with a submit result and
        		// the "COURSE_EXAM" marker. It shows score times percent, for example 10 × 0.8 =
        		// 8.0.
        		if (StringUtils.isNotEmpty(isStepToGetScore) && isStepToGetScore.equals("COURSE_EXAM")) {
        			//成绩获得对话框
        			final ElsSuccessDialog tbcShowDialog = new ElsSuccessDialog
        					(ElsExamResultActivity.this, score*percent,openCoursePaperSubmitResult.getTransAmount(),openCoursePaperSubmitResult.getCoinAmount(),"知道了");
        			tbcShowDialog.show();
        			tbcShowDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					tbcShowDialog.dismiss();
        				}
        			});

        		}
        	}else{
        		setAfterDialog();
        		els_exam_score.setTextColor(getResources().getColor(R.color.color_FD3259));
        	}
        }else{
        	// Without a submit result, the score comes from the intent paper but the pass decision
        	// comes from the loaded paper.
        	els_exam_score.setText(getScore(""+openCoursePaper.getScore()));
        	if(openCoursePaperSubmit.getPassed()!=null && openCoursePaperSubmit.getPassed()){
        		els_start_course.setVisibility(View.GONE);
        		els_exam_score.setTextColor(getResources().getColor(R.color.color_679FE4));
        		els_discuss_user.setText("恭喜！您已通过本次考试本次测试，结果表明您对本知识的掌握程度良好，望学以致用。");
        	}else{
        		els_exam_score.setTextColor(getResources().getColor(R.color.color_FD3259));
        		setAfterDialog();
        	}
        }
        
        
        els_start_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The confirmation shows the loaded paper's makeup percent, with "100" when it is
            	// empty. So "80" reads as 80% of the original credit.
            	String precent = openCoursePaperSubmit.getMakeupPercent();
                if(StringUtils.isEmpty(openCoursePaperSubmit.getMakeupPercent())){
                	precent = "100";
                }
                String content = "本次补考通过后只能获得\n原定学分的"+precent+"%";
                final TbcShowDialog tbcShowDialog = new TbcShowDialog(ElsExamResultActivity.this, content, "确定");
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
                        // Confirming starts the makeup with the intent paper, after its recorded
                        // answers are cleared.
                        loadExamPaperSuccess(openCoursePaper);
                    }
                });
            }
        });
        if (showRightAnswer) {
            els_search_answer.setVisibility(View.VISIBLE);
            els_search_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ElsExamResultActivity.this, ElsExamQuestionActivity.class);
                    intent.putExtra("openCoursePaper", openCoursePaper);
                    //传递题号
                    intent.putExtra("pos", 0);
                    // Review starts at question 0 and, unlike the grid handler, keeps this screen
                    // open.
                    startActivity(intent);
                }
            });
        } else {
            els_search_answer.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the score text to two decimals only when it contains a dot. For example, "85.5"
     * becomes "85.50" and "0.0" becomes "0", while "7" is returned as is.
     */
    private String getScore(String score){
    	if(score.contains(".")){
    		DecimalFormat df = new DecimalFormat("0.00");//格式化小数 
    		score = df.format(Double.valueOf(score));//返回的是String类型 
    		// A zero score is shown as "0" rather than "0.00".
    		if(score.equals("0.00")){
    			score="0";
    		}
    	}
    	return score;
    }
    /**
     * 清空作答记录后跳转重新开始考试
     */
    private void loadExamPaperSuccess(OpenCoursePaper openCoursePaper) {
        // The paper's questions become the screen's list. The loaded paper's makeup percent and
        // count are then copied onto it, so the next screen gets server values.
        this.openCoursePaper = openCoursePaper;
        openCourseQuestions = this.openCoursePaper.getQuestions();
        openCoursePaper.setMakeupPercent(openCoursePaperSubmit.getMakeupPercent());
        openCoursePaper.setMakeupCount(openCoursePaperSubmit.getMakeupCount());
        for (int i = 0; i < openCourseQuestions.size(); i++) {
            // Only true flags are reset to null, and false values stay as they are. The same goes
            // for selected options below.
            if (openCourseQuestions.get(i).getCorrect() != null && openCourseQuestions.get(i).getCorrect()) {
                openCourseQuestions.get(i).setCorrect(null);
            }
            for (int j = 0; j < openCourseQuestions.get(i).getQuestionItems().size(); j++) {

                OpenCourseQuestionItem openCourseQuestionItem = openCourseQuestions.get(i).getQuestionItems().get(j);


                if (openCourseQuestionItem.getSelected() != null && openCourseQuestionItem.getSelected()) {
                    openCourseQuestionItem.setSelected(null);
                }

            }
        }
        // The makeup exam screen receives the course id, makeup count, score and reset paper. The
        // "COURSE_EXAM" marker is forwarded only when it matched, and this screen then closes.
        Intent intent = new Intent(ElsExamResultActivity.this, ElsAfterCourseAcitvity.class);
        intent.putExtra("courseId", id);
        if (StringUtils.isNotEmpty(isStepToGetScore) && isStepToGetScore.equals("COURSE_EXAM")) {
            intent.putExtra("COURSE_EXAM", isStepToGetScore);
        }
        intent.putExtra("makeUp", openCoursePaper.getMakeupCount());
        intent.putExtra("score",score);
        intent.putExtra("openCoursePaper", openCoursePaper);
        startActivity(intent);
        finish();
    }

    /**
     * 未通过时显示剩余补考次数并设置补考按钮
     */
    private void setAfterDialog() {
        // Builds the failure message from the loaded paper's remaining makeup count, then shows
        // the makeup button unless the count is 0.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //"#ff0000"
        ForegroundColorSpan corlorSpan = new ForegroundColorSpan(Color.RED);
        //获取剩余的补考机会
        passCount = openCoursePaperSubmit.getLeftMakeupCount();
        if (passCount == -1) {
            els_discuss_user.setText("很遗憾，您未通过考试\n可以进行补考");
        } else {
            //红色字体
            SpannableString spannableString = new SpannableString(String.valueOf(passCount));
            // The red span covers only the digits, so for 3 it spans 0 to 1.
            spannableString.setSpan(corlorSpan, 0, String.valueOf(passCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //添加到builer中
            builder.append("很遗憾，您未通过考试\n您有");
            builder.append(spannableString);
            builder.append("次补考机会");
            els_discuss_user.setText(builder);
        }
        els_start_course.setVisibility(View.VISIBLE);
        if (passCount == 0) {
            els_start_course.setVisibility(View.GONE);
        }
        els_start_course.setText("进入补考");
    }

    /**
     * 统计答对的题数
     */
	private int getTureAnswer() {
    	// A question counts as correct when no wrong option is selected (m stays 0) and every
    	// right option is selected (n equals j). For example, with right options A and C, picking
    	// A and C counts, but A alone or A, B and C does not. A question with no right options and
    	// nothing selected also counts. An empty or null list gives 0.
    	int ture = 0;
		if (!ListUtil.isNotEmptyList(openCourseQuestions)) { 
    		return ture; 
    	}else{
    		for (OpenCourseQuestion openCourseQuestion:openCourseQuestions) {
    			int m = 0;//错误选项
    			int n = 0;//正确选项
    			int j = 0;//正确选项个数
    			
    			for (OpenCourseQuestionItem openCourseQuestionItem:openCourseQuestion.getQuestionItems()) {
    				if(openCourseQuestionItem.getRightAnswer()!=null
    						&&openCourseQuestionItem.getRightAnswer()){
    					if(openCourseQuestionItem.getSelected()!=null
    							&&openCourseQuestionItem.getSelected()){
    						n++;
    					}
    					j++;
    				}else{
    					if(openCourseQuestionItem.getSelected()!=null
    							&&openCourseQuestionItem.getSelected()){
    						m++;
    					}
    				}
    			}
    			
    			if(m==0){
    				if(n==j){
    					ture++;
    				}
    			}
    		}
    		return ture;
		}
    }
}
