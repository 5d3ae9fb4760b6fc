/*
 * Shows one course's detail screen: it loads the course by id, then builds a tabbed pager of
 * introduction, chapters and an optional discussion page, with collect, share, download and
 * comment controls and an inline video player. Loaded data arrives through the ElsCourseDetailView
 * callbacks, and showCourseInfo is where views and listeners are first set up, so nothing is
 * clickable before it runs. Playback starts when the chapter fragment reports a sco through
 * getScoId, which leads to playSco; playSco wires the VideoView and creates a PlayCtrlHandler
 * whose messages play, pause, tick the seek bar each second and handle completion. Each pause
 * writes a local study record chosen by the course standard, refreshes isComplete through findData
 * and syncs the course. All debounced buttons share lastClickTime, and four of the six result
 * branches in onActivityResult tear down the player and refresh the chapters.
 */
package com.galmetra.android.defaults.els.ui.detail;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.comp.TbcDialog;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.business.x5.X5WebView;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.app.utils.ShareUtil;
import com.galmetra.android.defaults.app.utils.StatusBarUtil;
import com.galmetra.android.defaults.dis.domain.ColleagueShare;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.dis.ui.DisColleagueSendShareActivity;
import com.galmetra.android.defaults.dis.util.CommonUtils;
import com.galmetra.android.defaults.els.adapter.ElsDetailPagerAdapter;
import com.galmetra.android.defaults.els.domain.ElsCourseChapter;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.presenter.ElsCourseDetailPresenter;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.service.ElsSyncServiceUtil;
import com.galmetra.android.defaults.els.ui.ElsScoPlayerActivity;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDetailChapterFragment;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDetailDiscussFragment;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDetailIntroduceFragment;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDownloadActivity;
import com.galmetra.android.defaults.els.util.ElsPlayUtil;
import com.galmetra.android.defaults.els.util.ElsSaveStudyRecordUtil;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;
import com.galmetra.android.defaults.els.view.ElsCourseDetailView;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.square.util.MobileAppUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class ElsDetailActivity extends AppCompatActivity implements ElsCourseDetailView,
		ElsDetailChapterFragment.CallBack {

	/**
	 * OTHERACTIVITY and H5ACTIVITY are result codes that onActivityResult branches on; H5ACTIVITY
	 * is also the request code used when the two web course activities are started for a result.
	 */
	public static final int OTHERACTIVITY = 510;
	public static final int H5ACTIVITY = 511;
	public static final int CHAPTERACTIVITY = 512;
	private ElsCourseDetailPresenter mPresenter;

	private ImageView coverImg;
	private ImageView backImg;
	private VideoView mVideoView;
	private TextView loadingText;
	private ImageView playerBtn;
	private TextView playTimeTextView;
	private TextView playTotalTextView;
	private TextView applyCourseText;
	private SeekBar mSeekBar;
	private ImageView collectImg;
	private ImageView fullScreenImg;
	private TextView handOutTextView;
	private LinearLayout els_detail_main;
	private LinearLayout els_detail_ll;
	private LinearLayout els_detail_introduce_ll;
	public ElsCourseInfo mElsCourseInfo;
	/**
	 * The sco seen on the previous seek-bar tick: updateSeekBar copies mElsScoInfo into it at the
	 * end of each tick, so when the two ids differ the playing chapter has changed and the
	 * one-time progress save is re-armed. It is cleared when the course is removed.
	 */
	public ElsScoInfo elsScoInfo;
	/**
	 * The sco currently loaded in the player, replaced in playSco; it is null until the first sco
	 * plays, which the full-screen, quit and pause paths check for or rely on.
	 */
	private ElsScoInfo mElsScoInfo;
	private X5WebView webView;

	private String courseId = "";
	private String resourceId;
	/**
	 * Shared debounce clock: the send, full-screen, share, apply, collect, play, handout, download
	 * and quit handlers ignore a tap that comes less than MIN_CLICK_DELAY_TIME ms after the last
	 * accepted tap on any of them. For example, an accepted share at 5000 ms blocks a play tap at
	 * 5600 ms.
	 */
	private long lastClickTime = 0L;
	/**
	 * Course completion as computed by findData from the local course study record; it is passed
	 * to the sync and to changeChapterView, and reset to false when the course is removed.
	 */
	public boolean isComplete = false;

	private LinearLayout collectLayout;
	private LinearLayout shareLayout;
	private LinearLayout downloadLayout;

	/**
	 * 1 means the course is collected (selected icon) and 2 means not collected, as set by
	 * hasCollection. Being static, the value is shared by all instances of this activity.
	 */
	private static int collectionStatus = 1;

	private ImageView introduceCursor;
	private ImageView chapterCursor;
	private ImageView discussCursor;

	private TextView introduceTitle;
	private TextView chapterTitle;
	private TextView discussTitle;

	private LinearLayout introduceLayout;
	private LinearLayout chapterLayout;
	private LinearLayout discussLayout;

	private ViewPager viewPager;

	ElsDetailIntroduceFragment elsDetailIntroduceFragment;
	ElsDetailChapterFragment elsDetailChapterFragment;
	ElsDetailDiscussFragment elsDetailDiscussFragment;

	private LinearLayout els_video_player_ll;
	private RelativeLayout els_video_rl;

	private PlayCtrlHandler mPlayCtrlHandler;
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Media duration in ms, set in onPrepared; it stays 0 until the first prepare, and seek-bar
	 * drops are ignored while it is 0.
	 */
	private int duration;
	/**
	 * Player position saved in onPause and restored in onResume when it is not 0.
	 */
	public int playCurrentPosition;
	/**
	 * Wall-clock ms at which the current stretch of study began; set on prepare and on resume
	 * through the play button, and reset at every pause so pauseVideo measures only the new
	 * stretch.
	 */
	private long playStartTime;
	private long playEndTime;
	private boolean isShow;
	private boolean isShowLecture;
	private CommentConfig commentConfig;
	private LinearLayout commentEditBody;
	/**
	 * Comment bar height captured in initView; the keyboard listener writes this height back when
	 * the keyboard hides.
	 */
	private int editTextBodyHeight;
	private int editTextBodyY;
	private LinearLayoutManager layoutManager;
	/**
	 * Last keyboard height measured by the global layout listener; a layout pass that yields the
	 * same value is ignored.
	 */
	private int currentKeyboardH;
	private int screenHeight;
	private LinearLayout commentEditLayout;
	private TextView commentEditText;
	private TextView sendCommentText;
	private int selectCircleItemH;
	private TextView send_max_text;
	private ElsScoStudyRecord mElsScoStudyRecord;
	ElsCourseVerification elsCourseVerification;
	private ElsPlayerResult result;
	private int positionFromDiscussActivity;
	private boolean isFullScreen = false;
	/**
	 * Number of layout passes that found the keyboard open; the first leaves focus alone, later
	 * ones request focus for the comment field.
	 */
	private int count = 0;

	/**
	 * Runs on the looper of the thread that constructs the activity and acts only on what 107,
	 * posted by the share board's colleague-circle button: it opens DisColleagueSendShareActivity
	 * with the ColleagueShare serialized under "shareKmDetail". Other codes fall through to the
	 * default Handler behavior.
	 */
	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 107: {
					// 分享到同事圈
					ColleagueShare colleagueShare = (ColleagueShare) msg.obj;
					Intent intent = new Intent(ElsDetailActivity.this, DisColleagueSendShareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shareKmDetail", colleagueShare);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				}
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.els_details_mian_new);
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
		// The presenter must exist before initData, which immediately asks it for the course; no
		// views are bound yet at this point.
		mPresenter = initPresenter();
		initData();
	}

	/**
	 * Overridable factory; onCreate calls it once and stores the result before any presenter call
	 * is made.
	 */
	protected ElsCourseDetailPresenter initPresenter(){
		return new ElsCourseDetailPresenter(this);
	}

	/**
	 * The course id comes from the "courseId" extra or, when that is empty, from the serialized
	 * "courseinfo" extra, which must then be present.
	 */
	private void initData() {

		Intent intent = getIntent();
		mElsCourseInfo = (ElsCourseInfo) intent.getSerializableExtra("courseinfo");
		courseId = intent.getStringExtra("courseId");
		if (StringUtils.isEmpty(courseId)) {
			courseId = mElsCourseInfo.getId();
		}
		mPresenter.getCourseInfo(courseId);
	}

	/**
	 * Binds every view field and installs the comment, full-screen, back and share listeners. It
	 * is called from showCourseInfo, so it runs only after the course is loaded and before the
	 * pager, tabs and layout observer that use these fields.
	 */
	private void initView() {

		coverImg = findViewById(R.id.els_detail_course_cover_img);
		backImg = findViewById(R.id.els_detail_back_img);
		mVideoView = findViewById(R.id.els_detail_video_view_player);
		loadingText = findViewById(R.id.els_detail_player_loading_view);
		playerBtn = findViewById(R.id.els_video_player_pause_btn);
		playTimeTextView = findViewById(R.id.els_detail_play_time_text);
		mSeekBar = findViewById(R.id.els_video_player_progress_seekBar);
		playTotalTextView = findViewById(R.id.els_detail_play_total_time_text);
		collectImg = findViewById(R.id.els_detail_collect_img);
		fullScreenImg = findViewById(R.id.els_detail_full_screen_img);
		handOutTextView = findViewById(R.id.els_detail_look_handout);
		els_detail_main = findViewById(R.id.els_detail_main);
		webView = findViewById(R.id.els_video_player_lecture_content);
		collectLayout = findViewById(R.id.els_detail_collect_layout);
		shareLayout = findViewById(R.id.els_detail_share_layout);
		downloadLayout = findViewById(R.id.els_detail_download_layout);

		introduceLayout = findViewById(R.id.els_detail_introduce_layout);
		introduceTitle = findViewById(R.id.els_detail_introduce_title);
		introduceCursor = findViewById(R.id.els_detail_introduce_cursor);

		chapterLayout = findViewById(R.id.els_detail_chapter_layout);
		chapterTitle = findViewById(R.id.els_detail_chapter_title);
		chapterCursor = findViewById(R.id.els_detail_chapter_cursor);


		discussLayout = findViewById(R.id.els_detail_discuss_layout);
		discussTitle = findViewById(R.id.els_detail_discuss_title);
		discussCursor = findViewById(R.id.els_detail_discuss_cursor);

		els_detail_ll = findViewById(R.id.els_detail_ll);
		els_detail_introduce_ll = findViewById(R.id.els_detail_introduce_ll);

		els_video_player_ll = findViewById(R.id.els_video_player_ll);

		// 评论输入框
		commentEditBody = (LinearLayout) findViewById(R.id.editTextBodyLl);
		commentEditLayout = (LinearLayout) findViewById(R.id.dis_workmate_circle_rl);
		commentEditText = (TextView) findViewById(R.id.dis_workmate_circle_editView);
		send_max_text = (TextView) findViewById(R.id.send_max_text);
		editTextBodyHeight = commentEditBody.getHeight();
		editTextBodyY = (int) commentEditBody.getY();
		commentEditText.setHint(R.string.els_course_detail_send_comment);
		commentEditText.addTextChangedListener(new EditChangedListener());
		sendCommentText = (TextView) findViewById(R.id.sendIv);
		// Posts a comment after the shared debounce. Text over 140 characters, counted before
		// trimming, gets a centered toast; text that is empty after trimming gets a toast and
		// nothing is sent. Without a stored config a PUBLIC one is created; PUBLIC goes to
		// addCourseComment and any other type to addReplyCourse with the same config. For example,
		// 141 characters are rejected while 140 are sent.
		sendCommentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					lastClickTime = System.currentTimeMillis();
					String content;
					int maxNum = 140;
					if (commentEditText.getText().length() <= maxNum) {
						if (mPresenter != null) {
							content = commentEditText.getText().toString().trim();
							if (TextUtils.isEmpty(content)) {
								ActivityUtils.showShortToast(ElsDetailActivity.this, "评论内容不能为空...");
								return;
							}
							if (commentConfig == null) {
								commentConfig = new CommentConfig();
								commentConfig.commentType = CommentConfig.Type.PUBLIC;
							}
							if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
								mPresenter.addCourseComment(content, commentConfig, courseId);
							} else {
								mPresenter.addReplyCourse(content, commentConfig, courseId);
							}
						}
					} else {
						ActivityUtils.showCenterShortToast(ElsDetailActivity.this, "字数应该在" + maxNum + "字以内");
					}
				}
			}
		});

		// Opens the full-screen player for the loaded sco with "sco_id" and "course_id" extras and
		// request code 509; with no sco loaded the tap still updates the debounce clock but does
		// nothing else.
		fullScreenImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					lastClickTime = System.currentTimeMillis();
					closeSoftEditText();
					if (mElsScoInfo != null) {
						Intent intent = new Intent();
						intent.putExtra("sco_id", mElsScoInfo.getScoId());
						intent.putExtra("course_id", mElsScoInfo.getCourseId());
						intent.setClass(ElsDetailActivity.this, ElsScoPlayerActivity.class);
						startActivityForResult(intent, 509);
					}
				}
			}
		});
		// The back arrow takes the same exit path as the hardware back key.
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSoftEditText();
				showQuitDialog();
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					closeSoftEditText();
					lastClickTime = System.currentTimeMillis();
					shareCourse();
				}
			}
		});
		viewPager = findViewById(R.id.els_detail_view_pager);
	}

	/**
	 * Builds new fragment instances on every call, so each course status change replaces the pager
	 * adapter. Introduction and chapter pages are always present; the discussion page is added
	 * only when getOpenDsc is TRUE, and otherwise its tab is hidden. Page indices 0, 1 and 2
	 * therefore map to introduction, chapters and discussion. The chapter and discussion fragments
	 * are also registered with the presenter as its views.
	 */
	private void initViewPager() {

		ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
		elsDetailIntroduceFragment = ElsDetailIntroduceFragment.newInstance();
		elsDetailChapterFragment = ElsDetailChapterFragment.newInstance();
		elsDetailDiscussFragment = ElsDetailDiscussFragment.newInstance(mPresenter, mElsCourseInfo);

		//为了获取ElsCourseInfo和ElsCourseDetailPresenter，给fragment做相应的赋值
		elsDetailChapterFragment.setElsCourseDetailPresenter(mPresenter, mElsCourseInfo);
		elsDetailIntroduceFragment.setElsCourseDetailPresenter(mPresenter, mElsCourseInfo);

		mPresenter.setElsDiscussView(elsDetailDiscussFragment);
		mPresenter.setElsChapterView(elsDetailChapterFragment);

		fragmentArrayList.add(elsDetailIntroduceFragment);
		fragmentArrayList.add(elsDetailChapterFragment);
		if (mElsCourseInfo != null && mElsCourseInfo.getOpenDsc() != null && mElsCourseInfo.getOpenDsc()) {
			fragmentArrayList.add(elsDetailDiscussFragment);
		} else {
			discussLayout.setVisibility(View.GONE);
		}
		ElsDetailPagerAdapter elsDetailPagerAdapter = new ElsDetailPagerAdapter(getSupportFragmentManager(),
				fragmentArrayList);
		viewPager.setAdapter(elsDetailPagerAdapter);
		// Page selection restyles the tabs; the comment bar is shown only on page 2, the
		// discussion page.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					commentEditBody.setVisibility(View.GONE);
					tabChecked(introduceTitle, introduceCursor);
					tabUnChecked(chapterTitle, chapterCursor);
					tabUnChecked(discussTitle, discussCursor);

				} else if (position == 1) {
					commentEditBody.setVisibility(View.GONE);
					tabChecked(chapterTitle, chapterCursor);
					tabUnChecked(introduceTitle, introduceCursor);
					tabUnChecked(discussTitle, discussCursor);

				} else if (position == 2) {
					commentEditBody.setVisibility(View.VISIBLE);
					tabChecked(discussTitle, discussCursor);
					tabUnChecked(introduceTitle, introduceCursor);
					tabUnChecked(chapterTitle, chapterCursor);

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Shares this course: the link comes from MobileAppUtil for "up_my_course" and the course id,
	 * the title doubles as the description, and the type is "els". Requires mElsCourseInfo to be
	 * loaded.
	 */
	private void shareCourse() {
		String shareUrl = MobileAppUtil.getModelDetailLink("up_my_course", mElsCourseInfo.getId());

		String shareTitle = mElsCourseInfo.getCourseTitle();
		String shareDesc = mElsCourseInfo.getCourseTitle();
		String shareType = "els";
		String shareImageUrl = mElsCourseInfo.getCoverImgUrl();
		String shareId = mElsCourseInfo.getId();
		socializeShare(shareTitle, shareDesc, shareUrl, shareImageUrl, shareId, shareType);
	}

	/**
	 * Opens the share board with one extra button keyed "share_circle_of_workmate_btn" besides the
	 * platform entries. A blank image URL falls back to the bundled default course image. The
	 * ColleagueShare is filled on every board tap, whichever entry is chosen.
	 */
	public void socializeShare(final String title_km,final String descr_km,final String kmShareUrl,
							   final String kmShareImageUrl,final String kmShareId,final String kmShareType) {
		final ColleagueShare colleagueShare = new ColleagueShare();
		UMImage image;

		if (StringUtils.isNotBlank(kmShareImageUrl)) {
			image = new UMImage(this, kmShareImageUrl);
		} else {
			image = new UMImage(this, R.drawable.dis_message_default_course_img);
		}
		final UMImage finalImage = image;
		new ShareAction(this).addButton("share_circle_of_workmate_btn", "share_circle_of_workmate_btn",
				"discover_workmate", "discover_workmate")
				.setShareboardclickCallback(new ShareBoardlistener() {

					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						colleagueShare.setShareTitle(title_km);
						colleagueShare.setShareDescription(descr_km);
						colleagueShare.setShareUrl(kmShareUrl);
						colleagueShare.setImageUrl(kmShareImageUrl);
						colleagueShare.setResourceId(kmShareId);
						colleagueShare.setResourceType(kmShareType);
						// A null media means a custom button was tapped; only the colleague-circle
						// key posts message 107, which the main handler turns into the colleague
						// share screen. Any real platform gets its own share action with title,
						// text, link and image.
						if (share_media == null) {
							if (snsPlatform.mKeyword.equals("share_circle_of_workmate_btn")) {
								Message.obtain(handler, 107, colleagueShare)
										.sendToTarget();
							}
						}

						else {
							final UMShareListener mShareListener = new ShareUtil.CustomShareListener(ElsDetailActivity.this);
							new ShareAction(ElsDetailActivity.this).setPlatform(share_media).setCallback(mShareListener)
									.withTitle(title_km)
									.withText(descr_km)
									.withTargetUrl(kmShareUrl)
									.withMedia(finalImage)
									.share();
						}
					}
				}).open();
	}


	/**
	 * For a selected course: rebuild the pager, stop any playback by pausing, clearing every
	 * pending handler message and dropping the handler, show the cover again, then open the
	 * chapters tab. With mPlayCtrlHandler null afterwards, later pause and quit paths send no
	 * pause message. Tab styles are set here directly as well as in the page listener.
	 */
	private void selectedCourse() {
		//已选课程，切换到章节页
		initViewPager();
		if (mPlayCtrlHandler != null) {
			mVideoView.pause();
			mPlayCtrlHandler.removeCallbacksAndMessages(null);
			mPlayCtrlHandler = null;
			coverImg.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(1);
		commentEditBody.setVisibility(View.GONE);
		tabChecked(chapterTitle, chapterCursor);
		tabUnChecked(introduceTitle, introduceCursor);
		tabUnChecked(discussTitle, discussCursor);

	}

	/**
	 * Same teardown as selectedCourse, but for a course not yet selected, opening the introduction
	 * tab instead.
	 */
	private void unSelectedCourse() {
		//未选课程，切换到介绍页
		initViewPager();
		if (mPlayCtrlHandler != null) {
			mVideoView.pause();
			mPlayCtrlHandler.removeCallbacksAndMessages(null);
			mPlayCtrlHandler = null;
			coverImg.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(0);
		commentEditBody.setVisibility(View.GONE);
		tabChecked(introduceTitle, introduceCursor);
		tabUnChecked(chapterTitle, chapterCursor);
		tabUnChecked(discussTitle, discussCursor);
	}

	/**
	 * Debounced application request for this course id; the keyboard is closed and any draft
	 * comment cleared first.
	 */
	private void initApplyCourse() {
		applyCourseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					closeSoftEditText();
					lastClickTime = System.currentTimeMillis();
					mPresenter.applyCourse(courseId);

				}
			}
		});
	}

	/**
	 * Hides the comment keyboard and clears any draft text through updateEditTextBodyVisible. A
	 * PUBLIC config is created first when none is stored, so this path never leaves the stored
	 * config null. Many handlers in this class call it first, so tapping them discards an unsent
	 * comment.
	 */
	private void closeSoftEditText() {
		if (commentConfig == null) {

			commentConfig = new CommentConfig();
			commentConfig.commentType = CommentConfig.Type.PUBLIC;
		}
		updateEditTextBodyVisible(View.GONE, commentConfig);
	}

	/**
	 * Tab clicks only move the pager; the page-change listener does the restyling. The discussion
	 * tab is hidden when its page is absent, so index 2 is only reachable when that page exists.
	 */
	private void initTab() {

		introduceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSoftEditText();
				viewPager.setCurrentItem(0);
			}
		});

		chapterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSoftEditText();
				viewPager.setCurrentItem(1);
			}
		});

		discussLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeSoftEditText();
				viewPager.setCurrentItem(2);
			}
		});
	}

	private void tabChecked(TextView textView, ImageView imageView) {
		textView.setTextColor(ResourcesUtils.getColor(R.color.themeColor));
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE rather than GONE keeps the cursor's space, so the tab row does not shift when the
	 * selection moves.
	 */
	private void tabUnChecked(TextView textView, ImageView imageView) {

		textView.setTextColor(ResourcesUtils.getColor(R.color.qtk_text_gray));
		imageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Installs the player listeners; it is called on every playSco, each call replacing the
	 * previous listeners. A touch-down toggles the control bar and consumes the gesture, while
	 * preparation hides the loading text and records the duration and the study start time.
	 */
	private void initVideoView() {

		// 点击播放器时切换控制栏的显示
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				//隐藏输入框的键盘
				closeSoftEditText();

				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (els_video_player_ll.getVisibility() == View.GONE) {
						els_video_player_ll.setVisibility(View.VISIBLE);
					} else if (els_video_player_ll.getVisibility() == View.VISIBLE) {
						els_video_player_ll.setVisibility(View.GONE);
					}
					return true;
				}
				return false;
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				//隐藏输入框的键盘
				closeSoftEditText();
				loadingText.setVisibility(View.GONE);
				duration = mp.getDuration();
				playStartTime = new Date().getTime();
				System.out.println("________>" + duration);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//隐藏输入框的键盘
				closeSoftEditText();
				// Seeking to the full duration before pausing makes pauseVideo, which message 11
				// triggers, read the total duration as the current position.
				mVideoView.seekTo(duration);
				mVideoView.pause();
				if (mPlayCtrlHandler != null) {
					mPlayCtrlHandler.sendEmptyMessage(11);
				}
			}
		});
	}

	/**
	 * Debounced toggle based on collectionStatus: status 1 sends CANCEL_COLLECT and any other
	 * value sends COLLECT. The icon and status change only when collectionOrCancelCourse is called
	 * back.
	 */
	private void collectCourse() {
		collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//隐藏输入框的键盘
				closeSoftEditText();
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					lastClickTime = System.currentTimeMillis();
					if (collectionStatus == 1) {
						String type = "CANCEL_COLLECT";
						mPresenter.collectionOrCancelCourse(mElsCourseInfo.getId(), type);
					} else {
						String type = "COLLECT";
						mPresenter.collectionOrCancelCourse(mElsCourseInfo.getId(), type);
					}
				}
			}
		});
	}

	@Override
	public void collectionOrCancelCourse(Boolean isCollection) {

		if (collectionStatus == 1) {
			collectImg.setBackgroundResource(R.drawable.els_course_detail_collect);
			collectionStatus = 2;
		} else {
			collectImg.setBackgroundResource(R.drawable.els_course_detail_collect_selected);
			collectionStatus = 1;
		}
	}

	@Override
	public void collectionOrCancelCourseSuccess(String handType) {

		if (StringUtils.isNotEmpty(handType) && handType.equals("COLLECT")) {
			ActivityUtils.showCenterShortToast(getApplicationContext(), "收藏成功");
		} else if (StringUtils.isNotEmpty(handType) && handType.equals("CANCEL_COLLECT")) {
			ActivityUtils.showCenterShortToast(getApplicationContext(), "已取消收藏");
		}
	}

	@Override
	public void getScoId(String scoId) {
		//加载章节的播放数据
		mPresenter.loadCoursePlayData(mElsCourseInfo.getId(),scoId);
		resourceId = scoId;
	}

	/**
	 * Drives playback from message codes. It holds the activity through a WeakReference, so a
	 * pending message does not keep a destroyed activity reachable, and messages arriving after
	 * the activity is collected are dropped. Code 10 refreshes the seek bar and reposts itself
	 * every 1000 ms until removeCallbacksAndMessages clears it; 31 starts the current sco and 33
	 * pauses and saves.
	 */
	public static class PlayCtrlHandler extends Handler {

		private WeakReference<ElsDetailActivity> mReference;

		public PlayCtrlHandler(ElsDetailActivity activity) {
			this.mReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ElsDetailActivity playActivity = mReference.get();
			if (playActivity == null) {
				return;
			}
			switch (msg.what) {
				case 10:
					updateSeekBar(playActivity);

					sendEmptyMessageDelayed(10, 1000);
					break;
				case 31:
					playActivity.playVideo(playActivity);
					break;
				case 33:
					playActivity.pauseVideo(playActivity);
					break;
				// Completion shows the cover, pauses and saves, then asks the presenter to refresh
				// the chapters with finish set to true.
				case 11:
					playActivity.coverImg.setVisibility(View.VISIBLE);
					playActivity.pauseVideo(playActivity);
					boolean finish = true;
					playActivity.mPresenter.changeChapterView(playActivity.updateCount,playActivity,playActivity.mElsScoInfo.getCourseId(),playActivity.isComplete,finish);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs on each tick and after each seek. It shows elapsed and total time and sets the bar's
	 * max to the duration in ms and its progress to the position. The rest saves progress once per
	 * sco: playCurrentCount stays 0 until the save, which waits until the position passes a
	 * minimum study time. Two-screen courses use the sco's minimum and save a sco record;
	 * one-screen courses use the course minimum and save a course record. Either save refreshes
	 * completion and the chapter view.
	 */
	private static void updateSeekBar(ElsDetailActivity playActivity) {
		int currentPosition = playActivity.mVideoView.getCurrentPosition();
		String formatedTime = ElsPlayUtil.stringForTime(currentPosition);
		playActivity.playTimeTextView.setText(formatedTime);
		// 获取当前播放数据总时间
		int total_time = playActivity.mVideoView.getDuration();
		// VideoView reports a negative duration before the media is ready; the labels and bar are
		// left unchanged then.
		if (total_time >= 0) {
			String toatlFormatTime = ElsPlayUtil.stringForTime(total_time);
			playActivity.playTotalTextView.setText(toatlFormatTime);

			playActivity.mSeekBar.setSecondaryProgress(playActivity.mVideoView.getBufferPercentage());
			playActivity.mSeekBar.setMax(total_time);
			playActivity.mSeekBar.setProgress(currentPosition);
		}

		// A sco id different from the one on the previous tick means a new chapter, so the
		// one-time save is re-armed.
		if (playActivity.elsScoInfo != null && StringUtils.isNotEmpty(playActivity.elsScoInfo.getScoId()) && !playActivity.elsScoInfo.getScoId().equals(playActivity.mElsScoInfo.getScoId())) {
			playActivity.playCurrentCount = 0;
		}

		if (playActivity.playCurrentCount == 0) {
			// On the first tick after the first playSco elsScoInfo is still null, so no save can
			// happen until the next tick.
			if (playActivity.elsScoInfo != null) {
				// Example: sco minimum study time 60000 ms in a two-screen course; ticks at 59500
				// and 60500 ms save only at 60500, and playCurrentCount becomes 1 so later ticks
				// skip this block.
				if (playActivity.elsScoInfo.getMinStudyTime() != null
						&& "TWOSCREEN".equals(playActivity.mElsCourseInfo.getCourseStandard())
						&& currentPosition > playActivity.elsScoInfo.getMinStudyTime()) {
					//保存双屏的视频章节的章节状态和课程的状态
					ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(playActivity.elsScoInfo.getScoId(), playActivity.mElsCourseInfo.getId(), currentPosition, playActivity.duration);
					playActivity.findData(playActivity.elsScoInfo.getCourseId());
					boolean finish = false;
					// finish is true only when the position equals the reported duration exactly.
					if (currentPosition == total_time) {
						 finish = true;
					}
					playActivity.mPresenter.changeChapterView(playActivity.updateCount, playActivity, playActivity.elsScoInfo.getCourseId(), playActivity.isComplete, finish);
					playActivity.playCurrentCount++;
				}

				if (playActivity.mElsCourseInfo.getMinStudyTime() != null
						&& "ONESCREEN".equals(playActivity.mElsCourseInfo.getCourseStandard())
						&& currentPosition > playActivity.mElsCourseInfo.getMinStudyTime()) {

					//保存单屏的视频章节的课程的状态
					ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(playActivity.mElsCourseInfo.getId(), currentPosition);
					playActivity.findData(playActivity.elsScoInfo.getCourseId());
					boolean finish = false;
					if (currentPosition == total_time) {
						finish = true;
					}
					playActivity.mPresenter.changeChapterView(playActivity.updateCount, playActivity, playActivity.mElsCourseInfo.getId(), playActivity.isComplete, finish);
					playActivity.playCurrentCount++;
				}
			}
		}
		// Copying the playing sco into elsScoInfo gives the next tick the id it compares against.
		if (playActivity.mElsScoInfo != null) {
			playActivity.elsScoInfo = playActivity.mElsScoInfo;
		}
	}

	/**
	 * Debounced play/pause toggle. Pausing also sends message 33, whose handler saves the study
	 * record; starting resets playStartTime so the next pause measures time from here. The tick
	 * loop is not touched, since it keeps reposting while the handler lives.
	 */
	private void initPlayBtn() {
		playerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//隐藏输入框的键盘
				closeSoftEditText();
				if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
				} else {
					lastClickTime = System.currentTimeMillis();
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						playerBtn.setBackground(
								getResources().getDrawable(R.drawable.els_video_player_play_btn_icon));
						if (mPlayCtrlHandler != null) {
							mPlayCtrlHandler.sendEmptyMessage(33);
						}
					} else {
						mVideoView.start();
						playStartTime = new Date().getTime();
						playerBtn.setBackground(
								getResources().getDrawable(R.drawable.els_video_player_pause_btn_icon));
					}
				}
			}
		});
	}

	/**
	 * playCurrentCount counts progress saves for the current sco, 0 meaning not yet saved;
	 * updateCount is advanced by findData each time the course reads as complete, reset to 0 when
	 * it does not, and handed to changeChapterView.
	 */
	public int playCurrentCount = 0;
	public int updateCount = 0;

	private void initProgressSeekBar() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Captured when a drag begins, so the drop can tell forward drags from backward ones.
			private int startProgress;

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				startProgress = seekBar.getProgress();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Drops are ignored until onPrepared has set a duration.
				if (duration > 0) {
					int progress = seekBar.getProgress();
					int newPosition = progress;
					// In two- and three-screen courses, dragging backward is always allowed.
					// Dragging forward is rejected when there is no sco record or no completion
					// flag, and clamped to the recorded position (0 if none) while the sco is
					// incomplete. For example, recorded 90000 and dropped at 120000 seeks to 90000.
					if ("TWOSCREEN".equals(mElsCourseInfo.getCourseStandard())
							|| "THREESCREEN".equals(mElsCourseInfo.getCourseStandard())) {
						if (progress > startProgress) {
							if (mElsScoStudyRecord == null || mElsScoStudyRecord.getStudyComplete() == null) {
								ActivityUtils.showShortToast(ElsDetailActivity.this, "对不起，只能移动到曾经学习过的位置");
								return;
							} else {
								if (!mElsScoStudyRecord.getStudyComplete()) {
									int currentPosition = mElsScoStudyRecord.getCurrentPosition() == null ? 0 : mElsScoStudyRecord.getCurrentPosition();
									if (newPosition > currentPosition) {
										newPosition = currentPosition;
										ActivityUtils.showShortToast(ElsDetailActivity.this, "对不起，只能移动到曾经学习过的位置");
									}
								}
							}
						}
					} else if ("ONESCREEN".equals(mElsCourseInfo.getCourseStandard()) && !isComplete) {
						ActivityUtils.showShortToast(ElsDetailActivity.this, "对不起，只能移动到曾经学习过的位置");
						return;
					}

					// The seek target is written into the in-memory sco record, so later forward
					// drags are clamped against it. The bar is refreshed at once instead of
					// waiting for the next tick.
					if (mElsScoStudyRecord != null) {
						mElsScoStudyRecord.setCurrentPosition(newPosition);
					}
					mVideoView.seekTo(newPosition);
					updateSeekBar(ElsDetailActivity.this);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	/**
	 * Pauses if playing, resets the play icon, and saves progress according to the course
	 * standard. Three-screen, two-screen and both SCORM standards save the player position against
	 * the media duration; one-screen and the three online standards save the elapsed study time
	 * instead. Any other standard saves nothing, but completion is still re-read and the course
	 * synced. mElsScoInfo and mElsCourseInfo must both be set.
	 */
	private void pauseVideo(ElsDetailActivity playActivity) {
		if (playActivity.mVideoView.isPlaying()) {
			playActivity.mVideoView.pause();
		}
		playerBtn.setBackground(getResources().getDrawable(R.drawable.els_video_player_play_btn_icon));
		ElsScoInfo elsScoInfo = playActivity.mElsScoInfo;
		ElsCourseInfo elsCourseInfo = playActivity.mElsCourseInfo;
		String scoId = elsScoInfo.getScoId();
		String courseId = elsCourseInfo.getId();
		String courseStandard = elsCourseInfo.getCourseStandard();
		int currentPosition = playActivity.mVideoView.getCurrentPosition();
		int total_time = playActivity.duration;
		Date date = new Date();
		long playEndTime = date.getTime();
		// Elapsed wall-clock time since playback was prepared or resumed. Resetting
		// playStartTime below makes each pause report only new time. For example, a pause at 30 s
		// reports 30000 ms, and a second pause at 50 s reports 20000 ms.
		long currentStudyTime = playEndTime - playActivity.playStartTime;
		playActivity.playStartTime = playEndTime;

		if ("THREESCREEN".equals(courseStandard)) {
			//保存三屏播放状态
			ElsSaveStudyRecordUtil.saveThreenScreenStudyRecord(scoId, courseId, currentPosition, total_time);
		} else if ("TWOSCREEN".equals(elsCourseInfo.getCourseStandard())) {
			//保存双屏播放状态
			ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoId, courseId, currentPosition, total_time);
		} else if ("ONESCREEN".equals(elsCourseInfo.getCourseStandard())) {
			//保存单屏播放状态,保存课程的状态
			ElsSaveStudyRecordUtil.saveOneScreenVideoStudyRecord(courseId, currentStudyTime);
		} else if ("ONLINEPACKAGE".equals(elsCourseInfo.getCourseStandard())) {
			ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, currentStudyTime);
		} else if ("OLINEURL".equals(elsCourseInfo.getCourseStandard())) {
			ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, currentStudyTime);
		} else if ("ONLINEDOC".equals(elsCourseInfo.getCourseStandard())) {
			ElsSaveStudyRecordUtil.saveOnlinePackageVideoStudyRecord(courseId, currentStudyTime);
		} else if ("SCORM12".equals(elsCourseInfo.getCourseStandard())) {
			ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoId, courseId, currentPosition, total_time);
		} else if ("SCORM14".equals(elsCourseInfo.getCourseStandard())) {
			ElsSaveStudyRecordUtil.saveTwoScreenVideoStudyRecord(scoId, courseId, currentPosition, total_time);
		}
		// findData runs after the save so the isComplete passed to the sync reflects the record
		// just written.
		findData(mElsScoInfo.getCourseId());
		if (mElsScoInfo != null && StringUtils.isNotEmpty(mElsScoInfo.getCourseId())) {
			ElsSyncUtil.syncSingleCourseStudyRecord(this, mElsScoInfo.getCourseId(), isComplete);
		}
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * Shows the error cause as a short toast.
	 */
	@Override
	public void showErrorMessage(AppErrorInfo errorInfo) {

		ActivityUtils.showShortToast(ElsDetailActivity.this, errorInfo.getCause());
	}

	/**
	 * Loads and starts the current sco; the loading text stays until onPrepared hides it. When the
	 * sco has a lecture URL the handout button is shown and toggles an inline web view. The resume
	 * point is then computed, the video path set, playback started and the tick loop begun.
	 */
	private void playVideo(ElsDetailActivity playActivity) {
		playActivity.loadingText.setVisibility(View.VISIBLE);
		ElsScoInfo elsScoInfo = playActivity.mElsScoInfo;
		playerBtn.setBackground(getResources().getDrawable(R.drawable.els_video_player_pause_btn_icon));

		if (StringUtils.isNotEmpty(playActivity.mElsScoInfo.getLectureUrl())) {
			handOutTextView.setVisibility(View.VISIBLE);
			handOutTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//隐藏输入框的键盘
					closeSoftEditText();
					if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
					} else {
						lastClickTime = System.currentTimeMillis();

						//手机自适应屏幕的宽高
						WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();

						// Showing the handout sizes the web view to fill what is left of the
						// display: full display width, and display height minus the video, tab
						// strip and introduction strip heights. For example, 2000 minus 600, 150
						// and 100 gives 1150. The URL is reloaded each time the handout is shown.
						if (!isShowLecture) {
							handOutTextView.setText("取消讲义");
							webView.setVisibility(View.VISIBLE);
							els_detail_main.getRootView().getHeight();
							int heightsc = (height - mVideoView.getHeight() - els_detail_ll.getHeight() - els_detail_introduce_ll.getHeight());

							LinearLayout.LayoutParams report_parames = (LinearLayout.LayoutParams) webView.getLayoutParams();
							report_parames.height = heightsc;
							report_parames.width = width;
							webView.setLayoutParams(report_parames);
							webView.loadUrl(mElsScoInfo.getLectureUrl());
							isShowLecture = true;

						} else {
							handOutTextView.setText("查看讲义");
							webView.setVisibility(View.GONE);
							isShowLecture = false;
						}
					}
				}
			});
		}

		ElsCourseInfo elsCourseInfo = playActivity.mElsCourseInfo;

		int position = 0;
		// Two- and three-screen courses resume from the saved sco position when it is positive;
		// otherwise they start at 0.
		if ("THREESCREEN".equals(elsCourseInfo.getCourseStandard())
				|| "TWOSCREEN".equals(elsCourseInfo.getCourseStandard())) {
			ElsScoStudyRecord elsScoStudyRecord = ElsScoStudyRecordLocalDataSource
					.getElsScoStudyRecordById(elsScoInfo.getScoId());
			if (elsScoStudyRecord != null && elsScoStudyRecord.getCurrentPosition() != null
					&& elsScoStudyRecord.getCurrentPosition() > 0) {
				position = elsScoStudyRecord.getCurrentPosition();
			}
		}

		if ("ONESCREEN".equals(elsCourseInfo.getCourseStandard())) {
			ElsCourseStudyRecord elsCourseStudyRecord = ElsCourseStudyRecordLocalDataSource
					.getElsCourseStudyRecordByCourseId(elsCourseInfo.getId());
			if (elsCourseStudyRecord != null && elsCourseStudyRecord.getStudyRate() != null
					&& elsCourseInfo.getMinStudyTime() != null && elsCourseStudyRecord.getStudyRate().floatValue() != 100.0) {
				// One-screen courses derive the resume point from the study rate. For example,
				// rate 40 with minimum time 600000 gives 240000. A rate of exactly 100, or a
				// missing rate or minimum, restarts from 0.
				position = (int) (elsCourseStudyRecord.getStudyRate().floatValue() * elsCourseInfo.getMinStudyTime() / 100.0);
			}
		}

		// stopPlayback releases the previous stream before the new path is set, and the seek is
		// issued before start so playback begins at the resume point.
		playActivity.mVideoView.stopPlayback();
		playActivity.mVideoView.setVideoPath(playActivity.mElsScoInfo.getVideoUrl());
		playActivity.mVideoView.setKeepScreenOn(true);
		playActivity.mVideoView.requestFocus();
		playActivity.mVideoView.seekTo(position);
		playActivity.mVideoView.start();

		els_video_player_ll.setVisibility(View.VISIBLE);

		// Begins the message-10 tick loop, which then reposts itself each second.
		if (playActivity.mPlayCtrlHandler != null) {
			playActivity.mPlayCtrlHandler.sendEmptyMessage(10);
		}

	}

	@Override
	public void showOpenPhoneCourseStudyRecord(ElsCourseInfo elsCourseInfo) {
		mElsCourseInfo = elsCourseInfo;
		//去除或者保存课程，发生课程的状态改变
		if (mElsCourseInfo.getCourseStatus().equals("UNCHECKED")) {
			isComplete = false;
			playCurrentPosition = 0;
			elsScoInfo = null;
			playCurrentCount = 0;
			updateCount = 0;
			unSelectedCourse();
			showDownLoadBtn();
			//去掉课程信息
			ElsCourseLocalDataSource.deleteElsCourseInfo(courseId);
			ActivityUtils.showShortToast(this, "课程移除成功");
		} else {
			selectedCourse();
			ActivityUtils.showShortToast(this, "选课成功");
		}
	}

	@Override
	public void showApplyCourse() {

		applyCourseText.setText("申请中");
	}

	//根据选课状态切换页面
	public void initStatus() {
		if (mElsCourseInfo.getCourseStatus().equals("UNCHECKED")) {
			unSelectedCourse();
		} else {
			selectedCourse();
		}
	}

	@Override
	public void playSco(ElsPlayerResult playerResult) {

		ElsCourseInfo elsCourseInfo = playerResult.getElsCourseInfo();
		if (elsCourseInfo == null) {

			TbcDialog dialog = new TbcDialog.Builder().context(ElsDetailActivity.this)
					.setContent(R.string.els_sco_play_data_error)
					.setBtnList(new int[] { R.string.app_ok }).setBtnSelectListener(new TbcDialog.BtnSelectListener() {
						@Override
						public void itemSelected(final String text, final int index, final Dialog dialog) {
							if (index == 0) {
								ElsDetailActivity.this.finish();
							}
						}
					}).setShadow(true).build();
			dialog.show();
			return;
		} else {
			String courseStandard = elsCourseInfo.getCourseStandard();
			// Example: course id 42 yields a sco with sco id 42, course id 42, show order "1.0"
			// and the course's video URL, plus a record with the same two ids.
			if ("ONESCREEN".equals(courseStandard)) {
				ElsScoInfo elsScoInfo = new ElsScoInfo();
				elsScoInfo.setCourseId(courseId);
				elsScoInfo.setScoId(courseId);
				elsScoInfo.setScoName(elsCourseInfo.getCourseTitle());
				elsScoInfo.setShowOrder("1.0");
				elsScoInfo.setVideoUrl(elsCourseInfo.getVideoUrl());
				elsScoInfo.setIsChapter(false);
				playerResult.setElsScoInfo(elsScoInfo);

				ElsScoStudyRecord elsScoStudyRecord = new ElsScoStudyRecord();
				elsScoStudyRecord.setScoId(courseId);
				elsScoStudyRecord.setCourseId(courseId);
				playerResult.setElsScoStudyRecord(elsScoStudyRecord);
			}
		}

		// Either piece missing shows the error dialog, and OK closes the screen.
		if (playerResult.getElsScoInfo() == null | playerResult.getElsScoStudyRecord() == null) {

			TbcDialog dialog = new TbcDialog.Builder().context(ElsDetailActivity.this)
					.setContent(R.string.els_sco_play_data_error)
					.setBtnList(new int[] { R.string.app_ok }).setBtnSelectListener(new TbcDialog.BtnSelectListener() {
						@Override
						public void itemSelected(final String text, final int index, final Dialog dialog) {
							if (index == 0) {
								ElsDetailActivity.this.finish();
							}
						}
					}).setShadow(true).build();
			dialog.show();
		} else {
			// 如果之前有播放视频，则暂停播放
			if (mElsCourseInfo != null && mElsScoInfo != null) {
				pauseVideo(ElsDetailActivity.this);
			}

			mElsCourseInfo = playerResult.getElsCourseInfo();
			mElsScoInfo = playerResult.getElsScoInfo();
			mElsScoStudyRecord = playerResult.getElsScoStudyRecord();
			//更新课程的完成状态
			findData(mElsScoInfo.getCourseId());
			// 隐藏封面
			coverImg.setVisibility(View.GONE);
			// 初始化播放器
			initVideoView();
			// 初始化播放控制按钮
			initPlayBtn();
			// 初始化播放条
			initProgressSeekBar();
			// 初始化播放控制Handler并开始播放
			if (mPlayCtrlHandler != null) {
				mPlayCtrlHandler.removeCallbacksAndMessages(null);
			}
			mPlayCtrlHandler = new PlayCtrlHandler(this);
			mPlayCtrlHandler.sendEmptyMessage(31);

		}
	}

	@Override
	public void playNoVideoUrlCourse(ElsPlayerResult elsPlayerResult) {

		Intent H5ActivityIntent = new Intent(ElsDetailActivity.this, ElsChapterWebActivity.class);
		H5ActivityIntent.putExtra("ELS", elsPlayerResult.getElsCourseInfo());
		H5ActivityIntent.putExtra("protocol",elsCourseVerification);
		startActivityForResult(H5ActivityIntent, H5ACTIVITY);
		this.result = elsPlayerResult;
	}

	@Override
	public void playNoVideoUrlScoCourse(ElsPlayerResult playerResult) {
		Intent H5ActivityIntent = new Intent(ElsDetailActivity.this, ElsChapterScoWebActivity.class);
		H5ActivityIntent.putExtra("courseId", playerResult.getElsScoInfo().getCourseId());
		H5ActivityIntent.putExtra("ELS", playerResult.getElsCourseInfo());
		H5ActivityIntent.putExtra("scoName", playerResult.getElsScoInfo().getScoName());
		H5ActivityIntent.putExtra("protocol", elsCourseVerification);
		if (StringUtils.isNotEmpty(resourceId)) {
			H5ActivityIntent.putExtra("resourceId", resourceId);
		}
		startActivityForResult(H5ActivityIntent, H5ACTIVITY);

		this.result = playerResult;
	}

	@Override
	public void checkUserCanLoadCourse(ElsCourseVerification elsCourseVerification) {
		if (elsCourseVerification != null) {
			this.elsCourseVerification = elsCourseVerification;
		}
		if (result != null) {
			String courseStandard = result.getElsCourseInfo().getCourseStandard();
			if ("ONLINEDOC".equals(courseStandard) || "OLINEURL".equals(courseStandard)) {
			}
		}
	}

	@Override
	public void hasCollection(ElsCourseChapter elsCourseChapter) {

		if (elsCourseChapter.getHasCollection()) {
			collectImg.setBackgroundResource(R.drawable.els_course_detail_collect_selected);
			collectionStatus = 1;
		} else {
			collectImg.setBackgroundResource(R.drawable.els_course_detail_collect);
			collectionStatus = 2;
		}
	}

	@Override
	public void showDownLoadBtn() {

		if (!mElsCourseInfo.getCourseStatus().equals("UNCHECKED")) {
			if (mElsCourseInfo.getCanDownload()) {
				downloadLayout.setVisibility(View.VISIBLE);
				downloadLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//隐藏输入框的键盘
						closeSoftEditText();
						if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
						} else {
							if (!isGrantExternalRW()) {
								ActivityUtils.showCenterShortToast(ElsDetailActivity.this, "没有存储权限");
								return;
							}
							lastClickTime = System.currentTimeMillis();
							Intent intent = new Intent(ElsDetailActivity.this,ElsDownloadActivity.class);
							intent.putExtra("courseId", mElsCourseInfo.getId());
							startActivity(intent);
						}
					}
				});
			} else {
				downloadLayout.setVisibility(View.GONE);
			}

		} else {
			downloadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * On API 23 and above without write permission, it requests read and write permission with
	 * request code 1 and returns false at once, so the tap that called it goes no further. Below
	 * API 23, or when already granted, it returns true.
	 */
	public boolean isGrantExternalRW() {
		boolean isGranted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ElsDetailActivity.this.checkSelfPermission(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			ElsDetailActivity.this.requestPermissions(new String[] { android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		} else {
			isGranted = true;
		}

		return isGranted;
	}

	@Override
	public void showCourseInfo(ElsCourseInfo courseInfo) {

		this.mElsCourseInfo = courseInfo;
		this.courseId = mElsCourseInfo.getId();
		initView();
		initTab();
		collectCourse();
		initStatus();
		setViewTreeObserver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayCtrlHandler != null) {
			mPlayCtrlHandler.sendEmptyMessage(33);
			playCurrentPosition = mVideoView.getCurrentPosition();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (commentEditText != null) {
			commentEditText.clearFocus();
		}

		// 从断点开始播放
		if (mPlayCtrlHandler != null && playCurrentPosition != 0) {
			mVideoView.seekTo(playCurrentPosition);
			mSeekBar.setProgress(playCurrentPosition);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayCtrlHandler != null) {
			mPlayCtrlHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			showQuitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows no dialog: after the debounce it pauses and saves through message 33, starts the sync
	 * service for the loaded sco's course with isComplete and singleSync true, and finishes. A
	 * back press within MIN_CLICK_DELAY_TIME of another debounced tap is ignored here.
	 */
	private void showQuitDialog() {
		if (System.currentTimeMillis() - lastClickTime < MIN_CLICK_DELAY_TIME) {
		} else {
			lastClickTime = System.currentTimeMillis();
			if (mPlayCtrlHandler != null) {
				mPlayCtrlHandler.sendEmptyMessage(33);
			}
			if (mElsScoInfo != null && StringUtils.isNotEmpty(mElsScoInfo.getCourseId())) {
				Intent intent = new Intent();
				intent.putExtra("isComplete", isComplete);
				intent.putExtra("singleSync", true);
				intent.putExtra("courseId", mElsScoInfo.getCourseId());
				ElsSyncServiceUtil.startService(this, intent);
			}
			ElsDetailActivity.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		if (resultCode == 509) {
			if (mPlayCtrlHandler == null) {
				mPlayCtrlHandler = new PlayCtrlHandler(this);
				mPlayCtrlHandler.sendEmptyMessage(31);
			} else {
				mPlayCtrlHandler.sendEmptyMessage(31);
			}
		} else if (resultCode == RESULT_OK) {
			// 从课程评论回来的，判断是否需要移除
			if (data != null) {
				// 移除的position
				positionFromDiscussActivity = data.getIntExtra("position", 0);
				mPresenter.deleteReplySuccess(positionFromDiscussActivity,-1);
			}
		} else if (resultCode == H5ACTIVITY) {

			if (data != null) {
				// Reward values default to 0 when absent; the success dialog appears only for a
				// positive score when the course's step to get score is COURSE_COURSE_STUDY.
				double score = data.getDoubleExtra("score", 0);
				double transAmount = data.getDoubleExtra("transAmount", 0);
				double coinAmount = data.getDoubleExtra("coinAmount", 0);
				if (mElsCourseInfo != null
						&& mElsCourseInfo.getStepToGetScore().equals("COURSE_COURSE_STUDY")) {
					if (score > 0) {
						String buttonText = "知道了";
						ElsSuccessDialog elsSuccessDialog = new ElsSuccessDialog(this, score, transAmount,
								coinAmount, buttonText);
						elsSuccessDialog.show();
						elsSuccessDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								//隐藏输入框的键盘
								closeSoftEditText();
								updateEditTextBodyVisible(View.GONE, commentConfig);
								elsSuccessDialog.dismiss();
							}
						});
					}
				}
			}
			if (mPlayCtrlHandler != null) {
				mVideoView.pause();
				mPlayCtrlHandler.removeCallbacksAndMessages(null);
				mPlayCtrlHandler = null;
				coverImg.setVisibility(View.VISIBLE);
			}
			mPresenter.changeChapterFragmentView(true);
		} else if (resultCode == OTHERACTIVITY) {
			// 到其他activity的回调
			if (mPlayCtrlHandler != null) {
				mVideoView.pause();
				mPlayCtrlHandler.removeCallbacksAndMessages(null);
				mPlayCtrlHandler = null;
				coverImg.setVisibility(View.VISIBLE);
			}
			if (data != null) {
				// A missing passCount defaults to 1, so only an explicit 0 together with an exam
				// step clears the course's sco records.
				int passCount = data.getIntExtra("passCount", 1);
				if (passCount == 0 && mElsCourseInfo.getStepToGetScore()
						.equals("COURSE_EXAM")) {
					//考试未通过时清除该课程的章节学习记录
					ElsScoStudyRecordLocalDataSource.delElsScoStudyRecordsByCourseId(courseId);
				}
			}
			mPresenter.changeChapterFragmentView(true);

		} else if (resultCode == 515) {

			if (mPlayCtrlHandler != null) {
				mVideoView.pause();
				mPlayCtrlHandler.removeCallbacksAndMessages(null);
				mPlayCtrlHandler = null;
				coverImg.setVisibility(View.VISIBLE);
			}
			// Completion is re-read first so changeChapterView gets the current isComplete, with
			// finish true.
			findData(courseId);
			mPresenter.changeChapterView(updateCount, this, courseId, isComplete, true);

		} else {
			if (mPlayCtrlHandler != null) {
				mVideoView.pause();
				mPlayCtrlHandler.removeCallbacksAndMessages(null);
				mPlayCtrlHandler = null;
				coverImg.setVisibility(View.VISIBLE);
			}
			mPresenter.changeChapterFragmentView(true);
		}
	}

	/**
	 * Reads the local course record: a non-null rate below 100 means incomplete and resets
	 * updateCount; anything else, including no record or a null rate, means complete and
	 * increments updateCount. For example, rate 99.5 gives false and 0, while rate 100 on three
	 * calls starting from 0 gives true and updateCount 1, 2, 3.
	 */
	public void findData(String courseId) {
		ElsCourseStudyRecord elsCourseStudyRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
		if (elsCourseStudyRecord != null && elsCourseStudyRecord.getStudyRate() != null && elsCourseStudyRecord.getStudyRate().floatValue() < 100.0) {
			isComplete = false;
			updateCount = 0;
		} else {
			isComplete = true;
			updateCount++;
		}
	}

	/**
	 * Updates the send button style and a remaining-characters counter as the comment changes.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;

		private final int charMaxNum = 140;

		EditChangedListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The send button style follows whether any text is present.
			if (temp.length() > 0) {
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit_text_in));
			} else {
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));
			}
			// Over 140 the counter shows a negative remainder, at exactly 140 it shows 0 in
			// another color, and below 140 it is hidden. For example, 145 characters show -5.
			if (s.length() > charMaxNum) {
				send_max_text.setVisibility(View.VISIBLE);
				send_max_text.setText(String.valueOf(charMaxNum - s.length()));
				send_max_text.setTextColor(getResources().getColor(R.color.color_FD3259));
			} else if (s.length() == charMaxNum) {
				send_max_text.setVisibility(View.VISIBLE);
				send_max_text.setText(String.valueOf(charMaxNum - s.length()));
				send_max_text.setTextColor(getResources().getColor(R.color.praise_item));

			} else {
				send_max_text.setVisibility(View.GONE);

			}
		}
	}

	// 讨论区
	@Override
	public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {

		this.commentConfig = commentConfig;
		if (View.VISIBLE == visibility) {
			commentEditText.requestFocus();
			if (commentEditText.getText().length() > 0) {
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit_text_in));
			} else {
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));
			}

			if (commentConfig.commentType == CommentConfig.Type.REPLY) {
				// 回复评论

				commentEditText.setHint("发布评论");
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));
			} else if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
				// 发表评论
				commentEditText.setHint("发布评论");
				sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));

			}
			isShow = true;
			CommonUtils.showSoftInput(commentEditText.getContext(), commentEditText);
		} else if (View.GONE == visibility) {
			isShow = false;
			commentEditText.setText("");
			commentEditText.setHint("发布评论");
			commentEditText.clearFocus();
			sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));
			CommonUtils.hideSoftInput(commentEditText.getContext(), commentEditText);

		}

	}
	/**
	 * 监听布局变化，根据软键盘高度调整评论输入框的位置
	 */
	private void setViewTreeObserver() {

		final ViewTreeObserver mainLayoutVTO = els_detail_main.getViewTreeObserver();
		mainLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				els_detail_main.getWindowVisibleDisplayFrame(r);
				//获取状态栏高度
				int statusBarH = getStatusBarHeight();
				int screenH = els_detail_main.getRootView().getHeight();
				// The visible frame's top is pinned to the status bar height. Keyboard height is
				// then root height minus visible height: root 2000, status bar 60 and bottom 1140
				// give 2000 - 1080 = 920, while with no keyboard and bottom 2000 it gives 60.
				if (r.top != statusBarH) {
					r.top = statusBarH;
				}
				//获取键盘高度
				int keyboardH = screenH - (r.bottom - r.top);
				if (keyboardH == currentKeyboardH) {//有变化时才处理
					return;
				}
				//手机自适应屏幕的宽高
				WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				currentKeyboardH = keyboardH;
				screenHeight = screenH;//应用屏幕的高度
				int editTextBodyHeight1 = commentEditBody.getHeight();
				// Target Y for the bar just above the keyboard. For example, root 2000, keyboard
				// 920 and bar height 120 give 2000 - 920 - 60 = 1020.
				int scollY = screenHeight - currentKeyboardH - editTextBodyHeight1 / 2;
				// Below 200 px the difference is taken as no keyboard, which also absorbs the
				// status bar share seen above: the bar is closed, restored to its captured height
				// and moved to the bottom of the display.
				if (keyboardH < 200) {//说明是隐藏键盘的情况
					updateEditTextBodyVisible(View.GONE, commentConfig);
					LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) commentEditBody.getLayoutParams();
					layoutParams1.height = editTextBodyHeight;
					layoutParams1.width = width;
					commentEditBody.setLayoutParams(layoutParams1);
					commentEditBody.setGravity(Gravity.TOP);
					//输入框失去焦点
					commentEditText.clearFocus();
					//移到屏幕底部
					commentEditBody.setY(height-editTextBodyHeight1);
					isShow = false;

				} else {//否则的话说明是弹出键盘的情况
					LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) commentEditBody.getLayoutParams();
					layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams1.width = width;
					commentEditBody.setLayoutParams(layoutParams1);
					// The first keyboard-open pass leaves isShow false and does not take focus;
					// later passes focus the comment field.
					if (count == 0){
						isShow = false;
					}
					else{
						commentEditText.requestFocus();
						isShow = true;
					}
					count++;
					commentEditBody.setY(scollY);
				}
			}
		});
	}

	// 获取状态栏高度
	private int getStatusBarHeight() {
		// Looks up the platform status_bar_height dimension; the result is 0 when the identifier
		// is not found.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@Override
	public void clearEditContent() {
		commentEditText.setText("");
		sendCommentText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dis_shape_edit));
	}
	/**
	 * 测量选中的CircleItem的高度
	 */
	private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
		if (commentConfig == null)
			return;
		// 只能返回当前可见区域（列表可滚动）的子项
		View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition);
		if (selectCircleItem != null) {

			selectCircleItemH = selectCircleItem.getHeight();
		}
	}

}
