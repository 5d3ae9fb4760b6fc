/*
 * Lists a course's downloadable courseware and lets the user start downloads one by one or all at
 * once. The activity, presenter and adapter share one taskHolders list; the presenter fetches the
 * list for the intent's courseId and calls back showScoList and showSizeAndNum. The adapter is
 * registered with the DownloadManager singleton for progress updates while the activity lives.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.dm.util.DownloadManager;
import com.galmetra.android.defaults.els.adapter.ElsDownloadAdapter;
import com.galmetra.android.defaults.els.domain.TaskHolder;
import com.galmetra.android.defaults.els.presenter.ElsDownloadPresenter;
import com.galmetra.android.defaults.els.view.ElsDownloadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载：列出课程可下载的课件，点击一项下载，或全部下载
 */
public class ElsDownloadActivity extends BaseAppCompatActivity implements ElsDownloadView {

    /**
     * The same list instance is handed to presenter and adapter; showScoList refills it in place
     * rather than replacing it.
     */
    private final List<TaskHolder> taskHolders = new ArrayList<TaskHolder>();
    private ElsDownloadAdapter adapter;
    private TextView sizeNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.els_download_activity);
        ElsDownloadPresenter presenter = new ElsDownloadPresenter(this, taskHolders);
        adapter = new ElsDownloadAdapter(presenter, taskHolders);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.els_download_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        DownloadManager.getImpl().addUpdater(adapter);
        sizeNumText = (TextView) findViewById(R.id.els_download_size_num);
        findViewById(R.id.els_download_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a flag, then rebinds every row; what the flag triggers is left to the
                // adapter's binding.
                adapter.setDownloadAll(true);
                adapter.notifyDataSetChanged();
            }
        });
        presenter.getScoList(getIntent().getStringExtra("courseId"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the adapter added in onCreate before the activity is torn down.
        DownloadManager.getImpl().removeUpdater(adapter);
        super.onDestroy();
    }

    @Override
    public void showScoList(List<ElsScoInfo> scoInfos) {
        // Holders are rebuilt before the adapter gets the new list, one per item, each tagged with
        // its index: three infos give holders 0, 1 and 2.
        taskHolders.clear();
        for (int i = 0; i < scoInfos.size(); i++) {
            taskHolders.add(new TaskHolder(i));
        }
        adapter.setDatas(scoInfos);
    }

    @Override
    public void showSizeAndNum(long size, int num) {
        // The format arguments go count first, then the readable size from
        // Formatter.formatFileSize.
        sizeNumText.setText(getString(R.string.els_download_size_num, num, Formatter.formatFileSize(this, size)));
    }

    /**
     * Progress callbacks do nothing; this screen shows no loading indicator.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {
        ActivityUtils.showShortToast(this, appErrorInfo.getCause());
    }
}
