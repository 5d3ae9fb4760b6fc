/*
 * Test base that starts the server and signs in user U1001 before each test, stops the server
 * afterwards, and holds the ElsDetailActivity the tests drive. open builds the screen with the
 * courseId extra and waits until its view pager has an adapter. chapters, discussion, playIntro
 * and shareBoard build on open to reach one page or state, so they must run before any helper that
 * reads views. Asynchronous loads are awaited with TestSupport.waitFor, click idles the main
 * looper so posted work finishes before asserts, and prepare hands the inline VideoView a prepared
 * media player of a chosen length.
 */
package com.galmetra.android.defaults;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.galmetra.android.defaults.app.core.engine.engine.ServiceManager;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Shared steps of the course detail tests: the screen opened with the extra "courseId", as the course lists open it, against the stand-in server. */
public abstract class DetailScreen {

    /**
     * Replaced by each open, so the helpers act on the most recently opened screen.
     */
    ElsDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server starts before the sign-in and stays up for the whole test.
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        // Being an @After method, this runs even when the test has failed, so no server outlives
        // its test.
        TestSupport.stopServer();
    }

    ElsDetailActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElsDetailActivity.class).putExtra("courseId", courseId);
        // setup() takes the activity through create, start and resume; waiting for the pager
        // adapter lets callers assert on pages straight away.
        activity = Robolectric.buildActivity(ElsDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> pager() != null && pager().getAdapter() != null);
        return activity;
    }

    /** opens the course and waits for its chapters */
    ExpandableListView chapters(String courseId) {
        open(courseId);
        // Rows must be laid out, not just the adapter set, because tapChapter and getChildAt work
        // on the child views.
        TestSupport.waitFor(() -> chapterList() != null && chapterList().getExpandableListAdapter() != null
                && chapterList().getChildCount() > 0);
        return chapterList();
    }

    ViewPager pager() {
        return activity.findViewById(R.id.els_detail_view_pager);
    }

    ExpandableListView chapterList() {
        return activity.findViewById(R.id.els_chapter_expandable_list);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drawables loaded from one resource are separate objects, so they are matched by their
     * constant state; a view that is not visible never counts as showing.
     */
    boolean shows(View view, int drawable) {
        return view.getVisibility() == View.VISIBLE && view.getBackground() != null
                && view.getBackground().getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the row at a flat position of the chapter list, clicked as a tap does */
    void tapChapter(int flatPosition) {
        ExpandableListView list = chapterList();
        // The flat position serves as both the position and the row id.
        list.performItemClick(list.getChildAt(flatPosition), flatPosition, flatPosition);
    }

    Intent started(Class<?> screen) {
        // Peeks first to wait without consuming, then takes the intent, so a later call sees the
        // next start instead.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void toast(String text) {
        // A toast may follow an asynchronous reply, so the latest one is polled.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the player prepared with media info of the given length, as the media player reports it */
    VideoView prepare(int duration) {
        VideoView video = activity.findViewById(R.id.els_detail_video_view_player);
        ShadowVideoView shadow = shadowOf(video);
        // Media info keyed by the path the activity gave the video lets the shadowed MediaPlayer
        // prepare with that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadow.getVideoPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(shadow.getVideoPath());
            player.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The video shadow takes the player's duration, then its prepared listener is called by
        // hand with that player.
        shadow.setDuration(player.getDuration());
        shadow.getOnPreparedListener().onPrepared(player);
        return video;
    }

    /** a video sco of C1001 tapped, prepared and played to 15 s */
    VideoView playIntro() {
        chapters("C1001");
        tapChapter(1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_video_player_ll).getVisibility() == View.VISIBLE);
        assertEquals(ServiceManager.getBaseUrl() + "media/S100101.mp4",
                shadowOf((VideoView) activity.findViewById(R.id.els_detail_video_view_player)).getVideoPath());
        VideoView video = prepare(60000);
        // Seeks to 15000 and advances the main looper by one second, so the screen's periodic work
        // runs once at that point.
        video.seekTo(15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return video;
    }

    AlertDialog shareBoard() {
        open("C1001");
        click(R.id.els_detail_share_layout);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(board).getItems();
        // The first and last items are checked because the tests pick share targets by those two
        // indices.
        assertEquals("微信", items[0].toString());
        assertEquals("同事圈", items[items.length - 1].toString());
        return board;
    }

    ListView discussion() {
        open("C1001");
        // Page 2 is the discussion page of a selected course; idling lets the switch settle before
        // the input bar is checked.
        pager().setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextBodyLl).getVisibility());
        // C1001's discussion is expected to load with exactly one comment.
        TestSupport.waitFor(() -> activity.findViewById(R.id.els_detail_discuss_listView) != null
                && ((ListView) activity.findViewById(R.id.els_detail_discuss_listView)).getAdapter().getCount() == 1);
        return activity.findViewById(R.id.els_detail_discuss_listView);
    }

    void send(String text) {
        ((TextView) activity.findViewById(R.id.dis_workmate_circle_editView)).setText(text);
        // The text goes into the edit view first, then the send icon is clicked with the looper
        // idled.
        click(R.id.sendIv);
    }
}
