/*
 * Exercises several app dialogs and one list widget under Robolectric, driving them through real
 * view clicks against one activity. Each test builds a dialog, shows it, clicks views by id and
 * reads back texts, span colours, drawables, visibility and window attributes. Small helpers find
 * and click views, read the source resources of the password dialog's icons, and split the success
 * dialog's text into its whole text and its red parts. The password tests share a mutable `called`
 * flag that whichever listener the test installs sets. Close and cancel paths wait with
 * TestSupport.waitFor instead of asserting at once.
 */
package com.galmetra.android.defaults;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.els.domain.ElsCourseChapterItem;
import com.galmetra.android.defaults.els.widget.ChildListView;
import com.galmetra.android.defaults.els.widget.ElsSuccessDialog;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.util.LiveLotteryBingoDialog;
import com.galmetra.android.defaults.live.util.LiveLotteryNoBingoDialog;
import com.galmetra.android.defaults.live.util.LivePasswordDialog;
import com.galmetra.android.defaults.live.util.LiveShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built through setup(), so the activity is created, resumed and visible before any dialog is
     * shown from it. JUnit makes a new test instance for every test method, so each test also gets
     * a new activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The drawables of the password dialog's button and hint icon. */
    private static List<Integer> icons(Dialog d) {
        List<Integer> ids = new ArrayList<>();
        for (int id : new int[] {R.id.live_password_dialog_ok_btn, R.id.live_password_dialog_hint_icon}) {
            // The ids are read button first, then hint icon, and every expected list below keeps
            // that order. getCreatedFromResId gives the drawable resource the image was loaded
            // from.
            ids.add(shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void tbcShowDialogShowsMessageAndConfirmText() {
        TbcShowDialog dialog = new TbcShowDialog(activity, "确定要退出吗？", "确定");
        dialog.show();
        assertEquals("确定要退出吗？", dialog.disContentI.getText().toString());
        assertEquals("确定", dialog.deleteTv.getText().toString());
        assertNotNull(dialog.canDialog);
    }

    @Test
    public void successDialogShowsScorePointsAndCoinsInRed() {
        // The int score 2 widens to 2.0, so every amount prints with one decimal. The list is the
        // whole text, then each red part: score, points, coins.
        assertEquals(Arrays.asList("获得2.0学分，3.0积分，5.0光华币", "2.0", "3.0", "5.0"), successText(2, 3.0, 5.0));
        assertFalse(shadowOf((Dialog) ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
    }

    @Test
    public void successDialogLeavesOutPointsAndCoinsBelowOne() {
        // Points of 0.5 and null coins both drop out, which leaves one clause and one red span.
        assertEquals(Arrays.asList("获得1.5学分", "1.5"), successText(1.5, 0.5, null));
        // Zero points drop out while 2.0 coins stay, so each amount is judged on its own.
        assertEquals(Arrays.asList("获得1.0学分，2.0光华币", "1.0", "2.0"), successText(1, 0.0, 2.0));
    }

    /** The dialog's text, then its red parts. */
    private List<String> successText(double score, Double points, Double coins) {
        ElsSuccessDialog dialog = new ElsSuccessDialog(activity, score, points, coins, "知道了");
        dialog.show();
        Spanned text = (Spanned) dialog.disContentI.getText();
        List<String> parts = new ArrayList<>(Arrays.asList(text.toString()));
        // Matching the expected lists relies on getSpans returning the spans in text order.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.RED, span.getForegroundColor());
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    @Test
    public void childListViewMarksCompletedRowsAndReportsTaps() {
        ChildListView view = new ChildListView(activity);
        // A one-slot array lets the lambda store the index, because captured locals must be
        // effectively final. The value -1 means no tap has arrived.
        final int[] tapped = {-1};
        view.setOnItemClickListener((v, i) -> tapped[0] = i);
        view.setDatas(Arrays.asList(item("课程介绍", "COMPLETED"), item("安全规范", "NOT_STARTED"),
                item("案例讲义", null)), false);

        assertEquals(3, view.getChildCount());
        // Rows are numbered from one, in parentheses. Of the three rows, only the completed one
        // gets the highlight colour and a visible tick. A null status renders like a not-started
        // one.
        assertRow(view, 0, "(1)", "课程介绍", R.color.praise_item, View.VISIBLE);
        assertRow(view, 1, "(2)", "安全规范", R.color.color_666666, View.INVISIBLE);
        assertRow(view, 2, "(3)", "案例讲义", R.color.color_666666, View.INVISIBLE);

        // Tapping row 1 reports index 1 and highlights that row and the row after it. The ticks
        // stay as they were.
        view.getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
        assertRow(view, 1, "(2)", "安全规范", R.color.praise_item, View.INVISIBLE);
        assertRow(view, 2, "(3)", "案例讲义", R.color.praise_item, View.INVISIBLE);

        // With true, even a completed item leaves its tick INVISIBLE.
        view.setDatas(Arrays.asList(item("课程介绍", "COMPLETED")), true);
        assertRow(view, 0, "(1)", "课程介绍", R.color.praise_item, View.INVISIBLE);
    }

    private static ElsCourseChapterItem item(String title, String status) {
        ElsCourseChapterItem item = new ElsCourseChapterItem();
        item.setResourceTitle(title);
        item.setFinishStatus(status);
        return item;
    }

    private void assertRow(ChildListView view, int i, String number, String title, int colorId, int tick) {
        View row = view.getChildAt(i);
        TextView numberView = row.findViewById(R.id.els_expandable_child_chapter_number);
        TextView nameView = row.findViewById(R.id.els_expandable_child_chapter_name);
        assertEquals(number, numberView.getText().toString());
        assertEquals(title, nameView.getText().toString());
        assertEquals(activity.getColor(colorId), numberView.getCurrentTextColor());
        assertEquals(activity.getColor(colorId), nameView.getCurrentTextColor());
        assertEquals(tick, row.findViewById(R.id.els_expandable_child_chapter_status).getVisibility());
    }

    /**
     * Either the sure-button listener from passwordDialog or the close test's cancel listener sets
     * this flag. It starts false in every test because each test runs on a new instance.
     */
    private boolean called;

    private LivePasswordDialog passwordDialog() {
        VHallActivityInfo info = new VHallActivityInfo();
        info.setPassword("8888");
        LivePasswordDialog dialog = new LivePasswordDialog(activity, info);
        dialog.setOnSureBtnClickListener(() -> called = true);
        dialog.show();
        return dialog;
    }

    @Test
    public void passwordDialogAcceptsTheRightPassword() {
        LivePasswordDialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.live_password_dialog_password_et)).setText(" 8888 ");
        // The entry carries spaces around the password and is still accepted. Success calls the
        // listener and dismisses the dialog.
        click(dialog, R.id.live_password_dialog_ok_btn);
        assertTrue(called);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordDialogWrongPasswordAsksForRetry() {
        LivePasswordDialog dialog = passwordDialog();
        EditText field = dialog.findViewById(R.id.live_password_dialog_password_et);
        View fieldRow = dialog.findViewById(R.id.live_password_dialog_password_et_ll);
        View hint = dialog.findViewById(R.id.live_password_dialog_hint_text);
        field.setText("1234");
        click(dialog, R.id.live_password_dialog_ok_btn);

        assertFalse(called);
        assertTrue(dialog.isShowing());
        // A wrong entry clears the field, hides the input row, shows the hint and swaps both icons
        // to their retry and wrong forms.
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, fieldRow.getVisibility());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(Arrays.asList(R.drawable.live_enter_password_repeat_btn_icon,
                R.drawable.live_password_dialog_wrong_icon), icons(dialog));

        // A second click in the retry state checks nothing. It restores the input row and the
        // first icons, and the listener still is not called.
        click(dialog, R.id.live_password_dialog_ok_btn);
        assertEquals(View.VISIBLE, fieldRow.getVisibility());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(Arrays.asList(R.drawable.live_enter_password_ok_btn_icon,
                R.drawable.live_password_dialog_enter_icon), icons(dialog));
        assertFalse(called);
    }

    @Test
    public void passwordDialogCloseCancels() {
        LivePasswordDialog dialog = passwordDialog();
        dialog.setOnCancelListener(d -> called = true);
        click(dialog, R.id.live_password_dialog_close_btn);
        // Dialog.cancel delivers the cancel listener through a posted message, not during the
        // click, so the test waits for it.
        TestSupport.waitFor(() -> called);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lotteryDialogsSubmitTheWinnerAndCancel() {
        LiveLotteryBingoDialog bingo = new LiveLotteryBingoDialog(activity);
        String[] submitted = new String[1];
        // The listener gets the name first and the phone second. The slash join shows that order
        // in one assertion.
        bingo.setOnSubmitClickListener((name, phone) -> submitted[0] = name + "/" + phone);
        bingo.show();
        ((EditText) bingo.findViewById(R.id.live_lottery_bingo_name)).setText("张三");
        ((EditText) bingo.findViewById(R.id.live_lottery_bingo_mobile)).setText("13800000000");
        click(bingo, R.id.live_lottery_bingo_finish);
        assertEquals("张三/13800000000", submitted[0]);

        boolean[] cancelled = {false};
        LiveLotteryNoBingoDialog noBingo = new LiveLotteryNoBingoDialog(activity);
        noBingo.setOnCancelListener(d -> cancelled[0] = true);
        noBingo.show();
        // This button cancels the dialog, which is why the cancel listener fires.
        click(noBingo, R.id.live_lottery_no_bingo_partake);
        TestSupport.waitFor(() -> cancelled[0]);
        assertFalse(noBingo.isShowing());
    }

    @Test
    public void shareDialogReportsEachChoiceAndSitsAtTheBottom() {
        // A view's index here is the value the dialog must report: ids[0] gives 0, ids[1] gives 1
        // and ids[2] gives 2.
        int[] ids = {R.id.live_share_dialog_wx_friend, R.id.live_share_dialog_wx_circle, R.id.live_share_dialog_ts_circle};
        for (int type = 0; type < ids.length; type++) {
            List<Integer> chosen = new ArrayList<>();
            // Each choice gets a new dialog because every choice dismisses the one shown.
            LiveShareDialog dialog = new LiveShareDialog(activity, chosen::add);
            dialog.show();
            click(dialog, ids[type]);
            assertEquals(Arrays.asList(type), chosen);
            assertFalse(dialog.isShowing());
        }

        List<Integer> chosen = new ArrayList<>();
        LiveShareDialog dialog = new LiveShareDialog(activity, chosen::add);
        dialog.show();
        // Masking keeps only the vertical bits, so horizontal gravity flags cannot affect the
        // check.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
        assertEquals(R.style.app_menu_bottom_enter_anim, dialog.getWindow().getAttributes().windowAnimations);
        // Cancel closes the dialog without passing any choice to the callback.
        click(dialog, R.id.live_share_dialog_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(chosen.isEmpty());
    }
}
