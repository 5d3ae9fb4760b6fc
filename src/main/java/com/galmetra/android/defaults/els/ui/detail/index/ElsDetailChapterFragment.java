/*
 * Shows a course's study flow as up to four steps (pretest, chapter study, evaluation, exam) plus
 * an expandable chapter list, and lets the learner apply for or remove the course. onCreateView
 * asks the chapter presenter to load data, and the results come back through the view methods.
 * showElsChapter records each step's status, sets its icon and the list's visibility, then
 * rebuilds the list and wires the step clicks, whose availability depends on earlier steps'
 * statuses. Selecting a chapter row reports its resource id to the host activity through CallBack,
 * and changeChapterView later marks that selection completed. All click handlers share one
 * lastClickTime, so any accepted click blocks every other guarded click for two seconds.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseMVPFragment;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.els.adapter.ChapterExpandableListAdapter;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseChapterItem;
import com.galmetra.android.defaults.els.domain.ElsCourseStep;
import com.galmetra.android.defaults.els.domain.OpenCoursePaper;
import com.galmetra.android.defaults.els.presenter.ElsCourseChapterPresenter;
import com.galmetra.android.defaults.els.presenter.ElsCourseDetailPresenter;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.ui.detail.ElsAfterCourseAcitvity;
import com.galmetra.android.defaults.els.ui.detail.ElsBeforeCourseActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamQuestionActivity;
import com.galmetra.android.defaults.els.ui.detail.ElsExamResultActivity;
import com.galmetra.android.defaults.els.view.ElsDetailChapterView;
import com.galmetra.android.defaults.els.widget.CustomExpandableListView;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;

/**
 * Course info and the detail presenter arrive through setElsCourseDetailPresenter, while the
 * chapter list's selection state lives in the position and TextView fields below.
 */
public class ElsDetailChapterFragment extends BaseMVPFragment<ElsCourseChapterPresenter> implements
	ElsDetailChapterView {
	
	/**
	 * Step app types matched by showElsChapter; getViewType also turns each into the fragment of
	 * the view id that holds that step's status icon.
	 */
	private static final String COURSE_PRETEST = "COURSE_PRETEST";
	private static final String COURSE_COURSE_STUDY = "COURSE_COURSE_STUDY";
	private static final String COURSE_EVALUATE = "COURSE_EVALUATE";
	private static final String COURSE_EXAM = "COURSE_EXAM";
	/**
	 * videoStatusIV is reassigned on every group or child click that passes the debounce, and
	 * changeChapterView uses it as a flag: it stays null until such a click has happened.
	 */
	private ImageView testBeforeClassStatusImg, courseStudyStatusImg, courseEvaluateStatusImg,
			testAfterClassStatusImg, videoStatusIV,courseStudyArrowStatusImg;
	private Button removeCourseBtn;
	/**
	 * Must be set before onCreateView, because initCourseStatus and the step click handlers
	 * dereference it without a null check.
	 */
	ElsCourseInfo elsCourseInfo;
	private LinearLayout testBeforeClassLayout, courseStudyLayout, courseEvaluateLayout,
			testAfterClassLayout;
	/**
	 * Latest chapter tree from the presenter; initExpandableList builds the adapter from its
	 * items.
	 */
	ElsCourseChapter elsCourseChapter;
	private CustomExpandableListView expandableListView;
	private ChapterExpandableListAdapter adapter;
	View fragmentView;
	private ElsCourseDetailPresenter elsCourseDetailPresenter;
	/**
	 * Views of the currently highlighted group and child rows, kept so the next click can restore
	 * their colors; only clicks set them, so they stay null until then.
	 */
	private TextView childChapterTextView,groupChapterTextView,childChapterNumberText,groupChapterNumberText;
	private TextView applyCourseText;
	/**
	 * A child click sets both positions, and a click on a group without children sets this one and
	 * resets the child position to -1.
	 */
	private int groupChapterPosition=-1;//-1 means no chapter selected
	private int childChapterPosition=-1;//-1 means no chapter selected
	/**
	 * These four status fields hold the finishStatus of the matching step from the last
	 * showElsChapter and stay empty when that step is absent; stepAndItem treats empty like
	 * COMPLETE.
	 */
	private String testBeforeStatus="";//测试前状态
	private Boolean expandableClickStatus=true;
	private String courseStudyStatus="";//课程学习状态
	private String courseEvaluateStatus="";//评估状态
	private String examAfterStatus="";//考试状态
	/**
	 * Set to true when the study step is COMPLETE and passed to the adapter; nothing in this class
	 * sets it back to false.
	 */
	private boolean isCourseStudyFinish;//课程学习是否完成
	public String scoId;
	/**
	 * Set to this only when initData actually requests a load, and handed to the adapter.
	 */
	Fragment fragment;
	/**
	 * Assigned in onAttach; chapter clicks report resource ids through it.
	 */
	CallBack callBack;

	/**
	 * Minimum gap in milliseconds between accepted clicks; a click at t=10000 stamps
	 * lastClickTime, so any guarded click before t=12000 is ignored.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 2000;

	/**
	 * Shared by every debounced listener here, including the dialog confirm and the list clicks,
	 * so the delay applies across controls rather than per control.
	 */
	private long lastClickTime = 0;

	/**
	 * Implemented by the host activity to receive the resource id of the chapter row the learner
	 * selected.
	 */
	public interface CallBack{
		public void getScoId(String scoID);
	}

	
	/**
	 * Returns an empty fragment; the course info and detail presenter are supplied afterwards
	 * through setElsCourseDetailPresenter.
	 */
	public static ElsDetailChapterFragment newInstance(){
		return new ElsDetailChapterFragment();
	}
	
	/**
	 * Must run before the view is created, since onCreateView reads both values; the detail
	 * presenter handles the apply, remove and collection requests made from this screen.
	 */
	public void setElsCourseDetailPresenter(ElsCourseDetailPresenter elsCourseDetailPresenter,ElsCourseInfo mElsCourseInfo) {
		this.elsCourseDetailPresenter = elsCourseDetailPresenter;
		this.elsCourseInfo = mElsCourseInfo;
	}

	/**
	 * The presenter is built with this fragment as its ElsDetailChapterView, whose overridden
	 * methods below receive the loaded data.
	 */
	@Override
	protected ElsCourseChapterPresenter initPresenter() {
		return new ElsCourseChapterPresenter(this);
	}
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.els_chapter_fragment_new, container, false);
		// The load is requested before initView binds the controls that showElsChapter touches, so
		// this order relies on the result arriving after onCreateView has returned.
		initData(false);
		initView(fragmentView);
		// initCourseStatus uses the apply text and remove button, so it must follow initView.
		initCourseStatus();
		return fragmentView;	 
	}
	
	/**
	 * controls initialization
	 * @param view
	 */	
	private void initView(View view) {
		// Status image ids follow the els_chapter_<type>_status_img pattern that showStepStatus
		// looks up by reflection.
		testBeforeClassStatusImg = (ImageView) view.findViewById(R.id.els_chapter_course_pretest_status_img);
		courseStudyStatusImg = (ImageView) view.findViewById(R.id.els_chapter_course_study_status_img);
		courseStudyArrowStatusImg = (ImageView) view.findViewById(R.id.course_study_status_arrow_img);
		courseEvaluateStatusImg = (ImageView) view.findViewById(R.id.els_chapter_course_evaluate_status_img);
		testAfterClassStatusImg = (ImageView) view.findViewById(R.id.els_chapter_course_exam_status_img);
		removeCourseBtn=(Button) view.findViewById(R.id.els_chapter_remove_course_btn);
		applyCourseText=(TextView) view.findViewById(R.id.els_detail_chapter_apply_course_text);
		testBeforeClassLayout = (LinearLayout) view.findViewById(R.id.test_before_class_layout);
		courseStudyLayout = (LinearLayout) view.findViewById(R.id.course_study_layout);
		courseEvaluateLayout = (LinearLayout) view.findViewById(R.id.course_evaluate_layout);
		testAfterClassLayout = (LinearLayout) view.findViewById(R.id.test_after_class_layout);
		expandableListView = (CustomExpandableListView) view.findViewById(R.id.els_chapter_expandable_list);
	}

	/**
	 * data initialization
	 * @param isFinish
	 */
	private void initData(boolean isFinish) {
		// Without a presenter or course info nothing is loaded and fragment stays null; isFinish
		// is passed to the presenter unchanged.
		if(mPresenter != null && elsCourseInfo != null) {
			mPresenter.loadData(elsCourseInfo.getId(), isFinish);
			fragment = this;
		}
	}

	/**
	 * step and item selected
	 */
	private void stepAndItem() {
		// The pretest row gets a handler on every call; unless the course is UNCHECKED it asks the
		// presenter for the pretest paper, which is delivered to loadBeforeData.
		testBeforeClassLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each guarded handler follows this pattern: compare with the shared
				// lastClickTime, then stamp it before acting.
				if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
					lastClickTime = System.currentTimeMillis();
					if(!elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
						mPresenter.loadBeforeData(elsCourseInfo.getId());
					} 
				}
			}
		}); 
		
		// Syncs the arrow with the visibility chosen in showElsChapter: the enter arrow when the
		// list is hidden, the down arrow when it is shown.
		if(expandableListView.getVisibility()==View.GONE){
			courseStudyArrowStatusImg.setBackground(getResources().getDrawable(R.drawable.els_enter));
		}else if(expandableListView.getVisibility()==View.VISIBLE){
			courseStudyArrowStatusImg.setBackground(getResources().getDrawable(R.drawable.app_arrow_down));
		}
		//课程学习
		if(StringUtils.isEmpty(testBeforeStatus)||testBeforeStatus.equals("COMPLETE")){
			courseStudyLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggling only flips the list's visibility and the arrow, and has no
					// debounce.
					if(!elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
						if(expandableListView.getVisibility()==View.GONE){
							//设置列表显示
							expandableListView.setVisibility(View.VISIBLE);
							courseStudyArrowStatusImg.setBackground(getResources().getDrawable(R.drawable.app_arrow_down));
							
						}else if(expandableListView.getVisibility()==View.VISIBLE){
							
							courseStudyArrowStatusImg.setBackground(getResources().getDrawable(R.drawable.els_enter));
							//设置列表隐藏
							expandableListView.setVisibility(View.GONE);
						}
					}

				}
			});
			
			// Evaluation and exam also need the study step absent or COMPLETE, and each needs its
			// own status absent, COMPLETE or DOING; study DOING leaves both without new handlers.
			if(StringUtils.isEmpty(courseStudyStatus)||courseStudyStatus.equals("COMPLETE")){
				if(StringUtils.isEmpty(courseEvaluateStatus)||courseEvaluateStatus.equals("COMPLETE")
						||courseEvaluateStatus.equals("DOING")){
					//课程评估
					courseEvaluateLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
								lastClickTime = System.currentTimeMillis();
								if(!elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
									Intent intent = new Intent(getActivity(), ElsEvaluateActivity.class);
									intent.putExtra("courseId", elsCourseInfo.getId());
									// The course info goes under the COURSE_EVALUATE key only when
									// getStepToGetScore names the evaluation step.
									if(elsCourseInfo.getStepToGetScore().equals(COURSE_EVALUATE )){
										intent.putExtra(COURSE_EVALUATE,elsCourseInfo);
									}
									// Every screen started from this fragment uses request code
									// OTHERACTIVITY, so results cannot be told apart by code.
									startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
								}
							}
							 
						}
					});
				}
				if(StringUtils.isEmpty(examAfterStatus)||examAfterStatus.equals("COMPLETE")
						||examAfterStatus.equals("DOING")){
					//考试
					testAfterClassLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
								lastClickTime = System.currentTimeMillis();
								if(!elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
									// The exam paper is delivered to loadAfterData.
									mPresenter.loadAfterData(elsCourseInfo.getId());
								}
							}
						}
					});
				}
			}

		}
		
	}

	/**
	 * list view data initialization
	 * @param isFinish
	 */
	private void initExpandableList(boolean isFinish) {
		// The host activity is cast to ElsDetailActivity, so any other host throws
		// ClassCastException here.
		adapter = new ChapterExpandableListAdapter(elsCourseChapter.getItems(),fragment,
				(ElsDetailActivity)getActivity(), mPresenter, elsCourseInfo.getId(), isCourseStudyFinish);
		expandableListView.setAdapter(adapter);

		//取消ListView的收缩效果
		setListViewHeight(expandableListView);
		// Read while the newly set adapter's groups are collapsed, so it equals the group count;
		// it is captured once so that expanding groups inside the loop does not change the bound.
		int groupCount = expandableListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			//每次进入默认展开所有章节
			expandableListView.expandGroup(i);
		}

		// After a rebuild, the previous selection gets the theme color again when it is a leaf and
		// isFinish is false; the stored TextViews are the row views captured on the last click.
		if (groupChapterPosition != -1 && ListUtil.isEmptyList(adapter.getItems().get(groupChapterPosition).getChildren()) && isFinish != true) {
			groupChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.themeColor));
			groupChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.themeColor));
		}
		// Same for a selected child that has no children of its own; both stored positions are
		// used as indexes into the new item list.
		if (groupChapterPosition != -1 && childChapterPosition != -1 && isFinish != true &&
				ListUtil.isEmptyList(adapter.getItems().get(groupChapterPosition).getChildren().get(childChapterPosition).getChildren())) {
			childChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.themeColor));
			childChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.themeColor));
		}

		//父级点击事件
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A click inside the delay returns false, so the list still handles it normally (a
				// group with children expands or collapses) but the selection does not change.
				if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
					lastClickTime = System.currentTimeMillis();
				} else {
					return false;
				}

				// Restores the previously highlighted group's color: praise_item when the group at
				// groupChapterPosition is COMPLETED, otherwise color_666666.
				if(groupChapterTextView!=null&&groupChapterNumberText!=null){
					String chapterStatus = adapter.getItems().get(groupChapterPosition).getFinishStatus();
					if (StringUtils.isNotEmpty(chapterStatus)) {
						if (chapterStatus.equals("COMPLETED")) {
							groupChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
							groupChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
						} else {
							groupChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
							groupChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
						}
					}else {
						groupChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
						groupChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
					}
				}

				// The clicked row is reset to the default color and its divider line hidden before
				// the code checks whether it has children.
				TextView groupChapterText=(TextView)v.findViewById(R.id.els_expandable_parent_chapter_name);
				groupChapterText.setTextColor(getResources().getColor(R.color.color_666666));
				TextView groupChapterNumber=(TextView)v.findViewById(R.id.els_expandable_parent_chapter_number);
				groupChapterNumber.setTextColor(getResources().getColor(R.color.color_666666));
				videoStatusIV = (ImageView) v.findViewById(R.id.els_expandable_parent_chapter_status);
				View view=v.findViewById(R.id.els_expandable_parent_chapter_line);
				view.setVisibility(View.GONE);
				ElsCourseChapterItem elsCourseChapterItem = adapter.getItems().get(groupPosition);	
				List<ElsCourseChapterItem> list = elsCourseChapterItem.getChildren();
				// A group without children is selected directly: it is highlighted, its resource
				// id is reported, it is recorded as the selection, and true is returned so the
				// list does not try to expand it; groups with children return false and just
				// expand or collapse.
				if(ListUtil.isEmptyList(list)){
					groupChapterText.setTextColor(getResources().getColor(R.color.themeColor));
					groupChapterNumber.setTextColor(getResources().getColor(R.color.themeColor));

					callBack.getScoId(elsCourseChapterItem.getResourceId());
					groupChapterTextView=groupChapterText;
					groupChapterNumberText=groupChapterNumber;
					groupChapterPosition=groupPosition;
					childChapterPosition=-1;//每次只要点击父级  就赋值-1
					return true;
				}else{
					return false;
				}
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
					lastClickTime = System.currentTimeMillis();
				}  else {
					return false;
				}

				// Restores the previous child's color the same way as for groups, using the stored
				// group and child positions.
				if (childChapterTextView != null && childChapterNumberText != null && childChapterPosition != -1) {
					String chapterStatus = adapter.getItems().get(groupChapterPosition).getChildren().get(childChapterPosition).getFinishStatus();
					if (StringUtils.isNotEmpty(chapterStatus)) {
						if (chapterStatus.equals("COMPLETED")) {
							childChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
							childChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
						} else {
							childChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
							childChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
						}
					} else {
						childChapterTextView.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
						childChapterNumberText.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
					}
				}

				TextView childChapterText = (TextView) v.findViewById(R.id.els_expandable_child_chapter_name);
				TextView childChapterNumber = (TextView) v.findViewById(R.id.els_expandable_child_chapter_number);
				videoStatusIV = (ImageView) v.findViewById(R.id.els_expandable_child_chapter_status);

				ElsCourseChapterItem elsCourseChapterItem = adapter.getItems().get(groupPosition);
				List<ElsCourseChapterItem> list = elsCourseChapterItem.getChildren();
				// The clicked child's resource id is reported even when that child has children of
				// its own; only children without children get the theme highlight below.
				if (ListUtil.isNotEmptyList(list)) {
					callBack.getScoId(list.get(childPosition).getResourceId());
				}

				List<ElsCourseChapterItem> list1 = list.get(childPosition).getChildren();
				if (ListUtil.isEmptyList(list1)) {
					childChapterText.setTextColor(getResources().getColor(R.color.themeColor));
					childChapterNumber.setTextColor(getResources().getColor(R.color.themeColor));
				}
				// The selection is recorded for every accepted child click, and false lets the
				// list keep its default handling.
				childChapterTextView = childChapterText;
				childChapterNumberText = childChapterNumber;
				childChapterPosition = childPosition;
				groupChapterPosition = groupPosition;
				return false;
			}
		});

	}

	@Override
	public void showElsChapter(ElsCourseChapter elsCourseChapter, boolean isFinish) {
		this.elsCourseChapter = elsCourseChapter;
		//状态改变
		if(elsCourseChapter!=null){
			// Steps are handled in the order received, and both pretest and study set the list's
			// visibility, so whichever of them comes last decides it.
			for(ElsCourseStep step:elsCourseChapter.getStep()){
				if(step.getAppType().equals(COURSE_PRETEST)){
					testBeforeClassLayout.setVisibility(View.VISIBLE);
					showStepStatus(step.getFinishStatus(),step.getAppType());
					testBeforeStatus=step.getFinishStatus();
					// A COMPLETE pretest shows the chapter list and calls showDetailDownBtn; any
					// other pretest status hides the list.
					if(StringUtils.isNotEmpty(testBeforeStatus)&&testBeforeStatus.equals("COMPLETE")){
						expandableListView.setVisibility(View.VISIBLE);
						elsCourseDetailPresenter.showDetailDownBtn();
					}else {
						expandableListView.setVisibility(View.GONE);
					}
				}else if(step.getAppType().equals(COURSE_COURSE_STUDY)){
					courseStudyLayout.setVisibility(View.VISIBLE);
					showStepStatus(step.getFinishStatus(),step.getAppType());
					if (StringUtils.isNotEmpty(step.getFinishStatus()) && step.getFinishStatus().equals("COMPLETE")) {
						isCourseStudyFinish = true;
					}
					courseStudyStatus=step.getFinishStatus();
					// Net effect for the study step: DOING leaves the list visible; COMPLETE shows
					// it and then hides it again; an empty or other status hides it. Both COMPLETE
					// and DOING call showDetailDownBtn.
					if(StringUtils.isNotEmpty(courseStudyStatus)){
						if(courseStudyStatus.equals("COMPLETE")||
								courseStudyStatus.equals("DOING")) {
							elsCourseDetailPresenter.showDetailDownBtn();
							expandableListView.setVisibility(View.VISIBLE);
						}
						if(courseStudyStatus.equals("COMPLETE")){
							expandableListView.setVisibility(View.GONE);
						}
					}else {
						expandableListView.setVisibility(View.GONE);
					}

				}else if(step.getAppType().equals(COURSE_EVALUATE)){
					courseEvaluateLayout.setVisibility(View.VISIBLE);
					showStepStatus(step.getFinishStatus(),step.getAppType());
					courseEvaluateStatus=step.getFinishStatus();
				}else if(step.getAppType().equals(COURSE_EXAM)){
					testAfterClassLayout.setVisibility(View.VISIBLE);
					showStepStatus(step.getFinishStatus(),step.getAppType());
					examAfterStatus=step.getFinishStatus();
				}
			}
			elsCourseDetailPresenter.hasCollection(elsCourseChapter);
		}
		// The list and the step handlers are rebuilt on every load, after the status fields above
		// are updated, so stepAndItem reads the current statuses.
		initExpandableList(isFinish);
		stepAndItem();
	}

	@Override
	public void loadBeforeData(OpenCoursePaper openCoursePaper) {
		// A paper with no questions triggers a reload with isFinish true instead of opening a
		// screen; an answered paper opens the question screen with correct answers shown, and an
		// unanswered one opens the pretest screen.
		if (ListUtil.isEmptyList(openCoursePaper.getQuestions())) {
			initData(true);
		} else {
			if (openCoursePaper.getHasAnswers()) {
				Intent intent = new Intent(getActivity(), ElsExamQuestionActivity.class);
				intent.putExtra("openCoursePaper", openCoursePaper);
				intent.putExtra("isBefore", true);
				intent.putExtra("showRightAnswer", true);
				startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
			} else {
				Intent intent = new Intent(getActivity(), ElsBeforeCourseActivity.class);
				intent.putExtra("openCoursePaper", openCoursePaper);
				intent.putExtra("courseId", elsCourseInfo.getId());
				startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
			}
		}
	}

	@Override
	public void loadAfterData(OpenCoursePaper openCoursePaper) {
		// Mirrors loadBeforeData for the exam: an answered paper opens the result screen, where
		// correct answers show only if getLookExamResult allows; an unanswered one opens the exam
		// screen. Both screens also get the course id and score.
		if (ListUtil.isEmptyList(openCoursePaper.getQuestions())) {
			initData(true);
		} else {
			if (openCoursePaper.getHasAnswers()) {
				Intent intent = new Intent(getActivity(), ElsExamResultActivity.class);
				intent.putExtra("openCoursePaper", openCoursePaper);
				intent.putExtra("isBefore", false);
				intent.putExtra("showRightAnswer", openCoursePaper.getLookExamResult());
				intent.putExtra("courseId", elsCourseInfo.getId());
				// The COURSE_EXAM extra is added only when getStepToGetScore names the exam step.
				if(elsCourseInfo.getStepToGetScore().equals(COURSE_EXAM )){
					intent.putExtra(COURSE_EXAM,elsCourseInfo.getStepToGetScore());
				}
				intent.putExtra("score",elsCourseInfo.getScore());
				startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
			} else {
				Intent intent = new Intent(getActivity(), ElsAfterCourseAcitvity.class);
				intent.putExtra("courseId", elsCourseInfo.getId());
				if(elsCourseInfo.getStepToGetScore().equals(COURSE_EXAM )){
					intent.putExtra(COURSE_EXAM,elsCourseInfo.getStepToGetScore());
				}
				intent.putExtra("score",elsCourseInfo.getScore());
				intent.putExtra("openCoursePaper",openCoursePaper);
				startActivityForResult(intent, ElsDetailActivity.OTHERACTIVITY);
			}
		}
	}

	@Override
	public void changeChapterView(boolean isComplete, boolean isFinish) {
		// Does nothing to the list until some chapter row click has set videoStatusIV; a selected
		// group without children is marked COMPLETED directly.
		if (videoStatusIV != null) {
			List<ElsCourseChapterItem> elsCourseChapterItems = adapter.getItems();
			// With a child selected, that child is marked COMPLETED and its group becomes
			// COMPLETED once every sibling is; for example, with 3 children of which 2 are
			// COMPLETED, completing the third marks the group.
			if(childChapterPosition!=-1){
				elsCourseChapterItems.get(groupChapterPosition).getChildren().get(childChapterPosition).setFinishStatus("COMPLETED");
				List<ElsCourseChapterItem> elsCourseChapterItemList = elsCourseChapterItems.get(groupChapterPosition).getChildren();
				boolean isAllFinish = true;
				for (ElsCourseChapterItem elsCourseChapterItem : elsCourseChapterItemList) {
					// A null, empty or any other status counts as unfinished; the loop clears the
					// flag and keeps going rather than stopping early.
					if (StringUtils.isEmpty(elsCourseChapterItem.getFinishStatus()) || !elsCourseChapterItem.getFinishStatus().equals("COMPLETED")) {
						isAllFinish = false;
					}
				}
				if (isAllFinish) {
					elsCourseChapterItems.get(groupChapterPosition).setFinishStatus("COMPLETED");
				}
			}else if(groupChapterPosition!=-1){
				elsCourseChapterItems.get(groupChapterPosition).setFinishStatus("COMPLETED");
			}
			// Redraws the rows from the changed statuses.
			adapter.notifyDataSetChanged();
		}
		// A completed chapter also reloads the course data, passing isFinish through.
		if (isComplete) {
			initData(isFinish);
		}
	}

	@Override
	public void ChangeChapterFragmentView() {
		// Reloads with isFinish true, which also stops initExpandableList from re-highlighting the
		// selected chapter.
		initData(true);
	}

	@Override
	public void showOpenPhoneCourseStudyRecord(ElsCourseInfo openPhoneCourseStudyRecord) {
		// Replaces the course info that every handler reads, then refreshes the apply and remove
		// controls from its status.
		this.elsCourseInfo = openPhoneCourseStudyRecord;
		initCourseStatus();
	}
	
	@Override
	public void showRemoveSelectedCourse(boolean isRemoved) {
		// Only a removed course hides the remove button and shows the apply text.
		if (isRemoved) {
			removeCourseBtn.setVisibility(View.GONE);
			unSelectedCourse();
		}
	}
	
	private void initCourseStatus(){
		// An UNCHECKED course shows the apply text; any other status, including an empty one,
		// shows the remove button instead.
		if(StringUtils.isNotEmpty(elsCourseInfo.getCourseStatus())
				&&elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
			unSelectedCourse();
		} else{
			applyCourseText.setVisibility(View.GONE);
            removeCourseBtn.setVisibility(View.VISIBLE);
            removeCourseBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removal asks for confirmation first, and cancel only dismisses the
						// dialog.
						String content="确认移除该课程吗？";
						final TbcShowDialog tbcShowDialog=new TbcShowDialog(
								getActivity(), content, "确定");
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
								// Confirm is debounced; it asks the detail presenter to remove the
								// course, then deletes from local storage the course info, its
								// study record and its sco info and sco study records, all by
								// course id.
								if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
									lastClickTime = System.currentTimeMillis();
									tbcShowDialog.dismiss();
									elsCourseDetailPresenter.removeSelectedCourse(elsCourseInfo.getId());
									ElsCourseLocalDataSource.deleteElsCourseInfo(elsCourseInfo.getId());
									ElsCourseStudyRecordLocalDataSource.deleteElsCourseStudyRecord(elsCourseInfo.getId());
									ElsScoStudyRecordLocalDataSource.delElsScoInfoByCourseId(elsCourseInfo.getId());
									ElsScoStudyRecordLocalDataSource.delElsScoStudyRecordsByCourseId(elsCourseInfo.getId());
								}
							}
						});
					}
				});
		}
	}
	
	private void unSelectedCourse(){
		applyCourseText.setVisibility(View.VISIBLE);
		applyCourseText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
					lastClickTime = System.currentTimeMillis();
					// Requests course selection through loadSelectCourseData and immediately swaps
					// the apply text for the remove button.
					elsCourseDetailPresenter.loadSelectCourseData(elsCourseInfo.getId());
					applyCourseText.setVisibility(View.GONE);
                    removeCourseBtn.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * set list height
	 * @param listView
	 */
	private void setListViewHeight(CustomExpandableListView listView) {
		// Fixes the list height to the sum of all group rows plus the dividers between them; child
		// rows are not counted. For example, 3 groups of 120 px with 2 px dividers give 360 + 2 ×
		// 2 = 364 px.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			View listItem = adapter.getGroupView(i, true, null, listView);
			// measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so each freshly created
			// row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getGroupCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}



	/**
	 * 显示步骤状态
	 * @param status
	 * @param step
	 */
	private void showStepStatus(String status,String   step){
		try {
			// The id name is built from the step type, so COURSE_EXAM becomes
			// els_chapter_course_exam_status_img, the same image bound to testAfterClassStatusImg.
			Class idClass = R.id.class;
			String viewType = getViewType(step);
			// 状态图标的控件ID按步骤类型通过反射查找
			int statusImgId = idClass.getField("els_chapter_"+viewType+"_status_img").getInt(null);
			ImageView statusImg = (ImageView) fragmentView.findViewById(statusImgId);

			// For an UNCHECKED course every step shows the lock icon whatever its status, and its
			// visibility is left as it was.
			if(StringUtils.isNotEmpty(elsCourseInfo.getCourseStatus())
					&&elsCourseInfo.getCourseStatus().equals("UNCHECKED")){
				statusImg.setBackground(getResources().getDrawable(R.drawable.els_lock));
			} else{
				// DOING hides the icon, COMPLETE shows the ok icon, and NOT_START or any other
				// value shows the lock icon.
				switch(status){
				case "DOING":
					statusImg.setVisibility(View.GONE);
					break;
				case "COMPLETE":
					statusImg.setVisibility(View.VISIBLE);
					statusImg.setBackground(getResources().getDrawable(R.drawable.els_ok));
					break;
				case "NOT_START":
					statusImg.setVisibility(View.VISIBLE);
					statusImg.setBackground(getResources().getDrawable(R.drawable.els_lock));
					break;
				default:
					statusImg.setVisibility(View.VISIBLE);
					statusImg.setBackground(getResources().getDrawable(R.drawable.els_lock));
					break;
				}

			}

		} catch (Exception e) {
			// An unknown step type (no matching field) or a null status (a switch on null throws
			// NullPointerException) ends up here, and the icon is left unchanged.
			e.printStackTrace();
		}

	}

	/**
	 * 根据步骤类型，转化为对应控件ID中的名称片段
	 * @param stepType
	 * @return
	 */
	private String getViewType(String stepType){
		// Any unrecognized type keeps the initial value, so showStepStatus finds no matching field
		// and the exception is logged there.
		String tag = "";
		switch (stepType) {
		case COURSE_PRETEST:
			tag = "course_pretest";
			break;
		case COURSE_COURSE_STUDY:
			tag = "course_study";
			break;
		case COURSE_EVALUATE:
			tag = "course_evaluate";
			break;
		case COURSE_EXAM:
			tag = "course_exam";
			break;
		default:
			break;
		}
		return tag;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement CallBack; if it does not, a toast is shown and
			// callBack stays null.
			callBack = (CallBack) activity;
		}catch(ClassCastException e){
			ActivityUtils.showShortToast(activity, R.string.can_not_play_course);
		}
	}

}
