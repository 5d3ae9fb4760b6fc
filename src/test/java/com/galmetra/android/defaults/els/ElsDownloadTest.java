/*
 * Robolectric tests of the course download screen, run against the in-process server with a
 * signed-in user. setUp connects FileDownloader's service and snapshot receiver inside this JVM so
 * downloads really run. Each test opens ElsDownloadActivity for a course, taps a row or "download
 * all", then pumps the main looper until the sco's local record and the row's icon reach the
 * expected state. The tests wait on these status bytes: 2 after connecting, 3 while bytes arrive,
 * -2 after a pause, -1 on failure, and -3 together with the success icon when done. tearDown
 * drains the looper before destroying every activity in `opened`.
 */
package com.galmetra.android.defaults.els;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.TestSupport;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.dm.repository.DmCourseLocalDataSource;
import com.galmetra.android.defaults.dm.util.DmCourseUtil;
import com.galmetra.android.defaults.els.adapter.ElsDownloadAdapter;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsDownloadViewHolder;
import com.galmetra.android.defaults.els.ui.detail.index.ElsDownloadActivity;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;

@RunWith(RobolectricTestRunner.class)
public class ElsDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller made by open() is kept here so tearDown can destroy it; index 0 is the
     * first opened screen, which tests use to find its views.
     */
    private final List<ActivityController<ElsDownloadActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("U1001", "zhangsan", "123456");
        MainApplication.init3rdSDK();
        // Robolectric answers bindService with a null binder: hand it the real download service's.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is built and created only to take its onBind binder. Registering that binder
        // under the intent's component means any later bindService to that component receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), Robolectric
                .buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent));
        // In one JVM the service, meant for its own process, takes the app's snapshot receiver: give it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // a file of known length is only fetched where the disk has room for it
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 100, 100);
    }

    @After
    public void tearDown() {
        // A FileDownloader batch dropped with the looper's queue would stop later ones: let all arrive.
        int[] quiet = {0};
        // Each round moves the looper clock 10 ms, and `quiet` counts rounds in a row with no task
        // scheduled. Any pending task resets the count to 0, so teardown continues only after 10
        // idle rounds. If that never happens within waitFor's 10 real seconds, the test fails
        // here.
        TestSupport.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            quiet[0] = shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero() ? quiet[0] + 1 : 0;
            return quiet[0] >= 10;
        });
        for (ActivityController<ElsDownloadActivity> controller : opened) {
            // Activities are torn down only after the looper is quiet, so late download callbacks
            // still find them alive.
            controller.pause().stop().destroy();
        }
        // The service is unbound and then the server stopped, so the next test's setUp binds a
        // fresh service and starts a fresh server.
        FileDownloader.getImpl().unBindService();
        TestSupport.stopServer();
    }

    @Test
    public void listsTheItemsByNameWithNoIcon() {
        // open() has already waited for three laid-out rows; the expected names are the server's
        // seed titles for C1001, in order.
        RecyclerView rv = open("C1001", 3);
        String[] names = {"课程介绍", "安全规范", "案例讲义"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], row(rv, i).els_download_tv.getText().toString());
            // 0 means the row's icon is hidden, since nothing has started downloading.
            assertEquals(0, icon(rv, i));
        }
    }

    @Test
    public void aTapDownloadsTheItem() throws Exception {
        // the app handles "connected" before the download goes on, as where the network is slower than the main thread;
        // FileDownloader sets a receiver of its own when its launcher first loads: load it first so this one stays
        Class.forName("com.liulishuo.filedownloader.FileDownloadTaskLauncher$HolderClass");
        // The gate still receives every snapshot. Only the downloader thread that delivers
        // "connected" is held, until a task posted 50 ms ahead on the main looper has run.
        MessageSnapshotGate gate = new MessageSnapshotGate();
        MessageSnapshotFlow.getImpl().setReceiver(snapshot -> {
            gate.receive(snapshot);
            if (snapshot.getStatus() == FileDownloadStatus.connected) {
                CountDownLatch handled = new CountDownLatch(1);
                new Handler(getMainLooper()).postDelayed(handled::countDown, 50);
                try {
                    // That posted task runs only when pump() has moved the looper clock past 50
                    // ms, so the app sees "connected" before any progress. The wait gives up after
                    // 10 real seconds.
                    handled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        RecyclerView rv = open("C1001", 3);
        row(rv, 0).itemView.performClick();
        TextView sizeNum = opened.get(0).get().findViewById(R.id.els_download_size_num);
        // The size label is filled separately from the row, so the test waits for both.
        pump(() -> done(rv, 0, "S100101") && sizeNum.length() > 0);
        File file = new File(DmCourseUtil.getScoLocalPathByCourseIdAndScoId("C1001", "S100101"));
        // The saved file is compared byte for byte with a fresh read of the record's URL from the
        // server.
        try (InputStream in = new URL(DmCourseLocalDataSource.getDmSco("S100101").getUrl()).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        assertEquals(Long.valueOf(file.length()), DmCourseLocalDataSource.getDmSco("S100101").getTotal());
        assertEquals(app.getColor(R.color.praise_item), row(rv, 0).els_download_tv.getCurrentTextColor());
        // With one item done, the label is formatted with count 1 and the formatted size of the
        // saved file.
        assertEquals(app.getString(R.string.els_download_size_num, 1, Formatter.formatFileSize(app, file.length())),
                sizeNum.getText().toString());
    }

    @Test
    public void downloadAllStartsEveryItem() {
        RecyclerView rv = open("C1001", 3);
        opened.get(0).get().findViewById(R.id.els_download_all).performClick();
        // One click must carry all three rows of C1001 to done.
        pump(() -> done(rv, 0, "S100101") && done(rv, 1, "S100102") && done(rv, 2, "S100103"));
    }

    @Test
    public void reopenedADoneItemShowsDone() {
        RecyclerView rv = open("C1001", 3);
        row(rv, 0).itemView.performClick();
        pump(() -> done(rv, 0, "S100101"));
        // A second screen for the same course reads the saved records. Row 0 shows success, while
        // row 1, never started, keeps its icon hidden.
        RecyclerView again = open("C1001", 3);
        assertEquals(R.drawable.els_download_success, icon(again, 0));
        assertEquals(0, icon(again, 1));
    }

    @Test
    public void aFileTheServerCannotGiveEndsInError() {
        // C1003 has one item, and the server cannot serve its file.
        RecyclerView rv = open("C1003", 1);
        row(rv, 0).itemView.performClick();
        // The wait is for error status -1 with a hidden icon. The row then keeps its default
        // colour, and no file is left at the local path.
        pump(() -> status("S100301") == -1 && icon(rv, 0) == 0);
        assertEquals(app.getColor(R.color.praise_item_default), row(rv, 0).els_download_tv.getCurrentTextColor());
        assertFalse(new File(DmCourseUtil.getScoLocalPathByCourseIdAndScoId("C1003", "S100301")).exists());
    }

    /** A file served at a pace the test sets: connected, then in progress, then paused. */
    @Test
    public void rowAndRecordFollowEachStatus() throws Exception {
        // A raw socket on a free loopback port, with a backlog of 2 for the two connections the
        // server thread accepts.
        try (ServerSocket peer = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            RecyclerView rv = open("C1001", 3);
            ((ElsDownloadAdapter) rv.getAdapter()).setDatas(Collections.singletonList(new Gson().fromJson(
                    "{scoId:'S9',scoName:'慢',courseId:'C1001',videoUrl:'http://" + peer.getInetAddress().getHostAddress() + ":" + peer.getLocalPort() + "/f'}",
                    ElsScoInfo.class)));
            pump(() -> rv.getChildCount() == 1);
            // sendPart holds back the body until "connected" has been checked. finished keeps the
            // second connection open until the pause has been checked.
            CountDownLatch sendPart = new CountDownLatch(1), finished = new CountDownLatch(1);
            // The first connection gets Content-Range 0-0/1000 with one byte, from which the total
            // of 1000 is recorded. The second connection promises 1000 bytes but sends only 100,
            // then stalls. Socket errors after the pause are swallowed.
            Thread server = new Thread(() -> {
                try (Socket trial = peer.accept()) {
                    answer(trial, "bytes 0-0/1000", 1).write(0);
                    try (Socket real = peer.accept()) {
                        sendPart.await();
                        answer(real, "bytes 0-999/1000", 1000).write(new byte[100]);
                        finished.await();
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
            row(rv, 0).itemView.performClick();
            // After the first answer, the record holds a total of 1000 and status 2.
            pump(() -> Long.valueOf(1000).equals(DmCourseLocalDataSource.getDmSco("S9").getTotal()));
            assertEquals(2, status("S9"));
            sendPart.countDown();
            // The 100 bytes sent make soFar 100, status 3 and the downloading icon.
            pump(() -> Long.valueOf(100).equals(DmCourseLocalDataSource.getDmSco("S9").getSoFar())
                    && icon(rv, 0) == R.drawable.els_downloading);
            assertEquals(3, status("S9"));
            assertEquals(app.getColor(R.color.color_FEA100), row(rv, 0).els_download_tv.getCurrentTextColor());
            // The pause uses the download id stored in the record.
            FileDownloader.getImpl().pause(DmCourseLocalDataSource.getDmSco("S9").getDownloadId());
            pump(() -> status("S9") == -2 && icon(rv, 0) == 0);
            // The server thread is released and joined inside the try, so the socket closes only
            // after both connections are done.
            finished.countDown();
            server.join();
        }
    }

    /** Reads a request, answers 206 with the range; the body is the caller's. */
    private static OutputStream answer(Socket socket, String range, int length) throws Exception {
        InputStream in = socket.getInputStream();
        // `last` keeps the last four bytes read, shifting each new byte in from the right. After
        // reading "\r\n\r\n" it equals 0x0D0A0D0A and the loop stops at the end of the request
        // headers. If the stream ends first, EOFException is thrown.
        for (int last = 0, c; last != 0x0D0A0D0A; last = last << 8 | c) {
            if ((c = in.read()) < 0) throw new EOFException();
        }
        OutputStream out = socket.getOutputStream();
        // Headers are written in ASCII with Connection: close. Content-Length is the caller's
        // promise, and the caller may send fewer bytes.
        out.write(("HTTP/1.1 206 Partial Content\r\nConnection: close\r\nContent-Range: " + range + "\r\nContent-Length: "
                + length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        return out;
    }

    private RecyclerView open(String courseId, int rows) {
        // setup() takes the activity through create, start and resume. The courseId extra chooses
        // which course's items load.
        ActivityController<ElsDownloadActivity> controller = Robolectric.buildActivity(ElsDownloadActivity.class,
                new Intent(app, ElsDownloadActivity.class).putExtra("courseId", courseId)).setup();
        opened.add(controller);
        RecyclerView rv = controller.get().findViewById(R.id.els_download_rv);
        // If the count never matches, waitFor fails after 10 seconds.
        pump(() -> rv.getChildCount() == rows);
        return rv;
    }

    /** FileDownloader posts its callbacks delayed: the looper's clock moves on. */
    private static void pump(BooleanSupplier condition) {
        // Each round follows waitFor's own idle with a 10 ms clock step, so callbacks posted with
        // a delay become due.
        TestSupport.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    private static ElsDownloadViewHolder row(RecyclerView rv, int position) {
        // Returns null for a row that is not laid out, and the callers then fail with an
        // exception.
        return (ElsDownloadViewHolder) rv.findViewHolderForAdapterPosition(position);
    }

    /** The row's icon: 0 when hidden. */
    private static int icon(RecyclerView rv, int position) {
        ImageView iv = row(rv, position).els_download_iv;
        // The drawable's source resource id, as recorded by Robolectric's shadow, identifies which
        // icon is shown.
        return iv.getVisibility() != View.VISIBLE ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    private static boolean done(RecyclerView rv, int position, String scoId) {
        return status(scoId) == -3 && icon(rv, position) == R.drawable.els_download_success;
    }

    private static int status(String scoId) {
        Byte s = DmCourseLocalDataSource.getDmSco(scoId).getStatus();
        // A record with no status yet maps to 0, a value none of the tests wait for.
        return s == null ? 0 : s;
    }

}
