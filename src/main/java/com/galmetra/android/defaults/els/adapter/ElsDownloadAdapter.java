/*
 * Shows one row per course item with its download state, and starts or resumes that item's video
 * download either for every row while a download-all flag is set or when the row is tapped.
 * Binding a row reads the downloader's status for the item's url and local path, falls back to the
 * status saved in the local DmSco record, and styles the row's icon and title color from that
 * status. The downloader reports status changes back through update, which writes status, sizes
 * and progress into the local record, passes sizes to the presenter and then redraws the list, so
 * each callback leads to fresh binds. Rows are tied to download tasks through TaskHolder entries,
 * matched to rows by position and to tasks by download id.
 */
package com.galmetra.android.defaults.els.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.DmSco;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.dis.adapter.BaseRecycleViewAdapter;
import com.galmetra.android.defaults.dm.repository.DmCourseLocalDataSource;
import com.galmetra.android.defaults.dm.util.DmCourseUtil;
import com.galmetra.android.defaults.dm.util.DownloadManager;
import com.galmetra.android.defaults.els.adapter.viewHolder.ElsDownloadViewHolder;
import com.galmetra.android.defaults.els.domain.TaskHolder;
import com.galmetra.android.defaults.els.presenter.ElsDownloadPresenter;
import com.galmetra.android.mc.storage.TbcSharedpreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ElsDownloadAdapter extends BaseRecycleViewAdapter implements DownloadManager.DownloadStatusUpdater{

	/**
	 * Receives each TaskHolder whose size or completion changes in update.
	 */
	private ElsDownloadPresenter presenter;
	/**
	 * Per-row download bookkeeping; getTaskHolder matches an entry to a row by its pos, so this
	 * list needs one entry for every adapter position that gets bound.
	 */
	private List<TaskHolder> taskHolders;
	/**
	 * Collects each distinct holder that has been bound; a recycled holder is added only once.
	 */
	private List<ElsDownloadViewHolder> viewHolders = new ArrayList<ElsDownloadViewHolder>();
	/**
	 * While true, binding a row starts its download instead of waiting for a tap; onBindViewHolder
	 * clears it once the last position is bound.
	 */
	private boolean downloadAll;
	public ElsDownloadAdapter(ElsDownloadPresenter presenter,List<TaskHolder> taskHolders) {
		super();
		this.presenter = presenter;
		this.taskHolders = taskHolders;
	}
	 
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.els_download_recycleview, parent, false);
		RecyclerView.ViewHolder viewHolder = new ElsDownloadViewHolder(view);
		return viewHolder;
	}
	
	public boolean isDownloadAll() {
		return this.downloadAll;
	}

	public void setDownloadAll(boolean downloadAll) {
		this.downloadAll = downloadAll;
	}

	/**
	 * Binds one row: starts or arms its download, registers a download task and local record for
	 * it, then styles the row from the current status. The TaskHolder found for the position is
	 * dereferenced without a null check, so taskHolders must hold an entry for every position
	 * shown.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final ElsDownloadViewHolder viewHolder = (ElsDownloadViewHolder)holder;
		if (!viewHolders.contains(viewHolder)) {
			viewHolders.add(viewHolder);
		}
	    final ElsScoInfo elsScoInfo = (ElsScoInfo) datas.get(position);
	    //获取当前的下载模型
	    final TaskHolder taskHolder;
        taskHolder = getTaskHolder(position);
        viewHolder.els_download_tv.setText(elsScoInfo.getScoName());
        
        /**
		 * 全部下载
		 */
		if(downloadAll){
			viewHolder.els_download_iv.setVisibility(View.VISIBLE);
			viewHolder.els_download_iv.setImageResource(R.drawable.els_downloading);
			String scoId = elsScoInfo.getScoId();
			String path = DmCourseUtil.getScoLocalPathByCourseIdAndScoId(
				  elsScoInfo.getCourseId(), scoId);
			String localUrl = elsScoInfo.getVideoUrl();
			// The task is built only to read its id for the status lookup; downloadId stays 0 if
			// no task comes back.
			BaseDownloadTask baseTask =  FileDownloader.getImpl().create(localUrl).setPath(path);
			int downloadId = 0;
			if (baseTask!=null) {
				downloadId = baseTask.getId();
			} 
			byte localStatus = FileDownloader.getImpl().getStatus(downloadId, path);
			// An error or invalid status means the downloader has no usable record. If neither the
			// file nor its ".temp" partial exists, it counts as a fresh download. Otherwise the
			// status saved in the local DmSco is used.
			if (localStatus == FileDownloadStatus.error||localStatus ==FileDownloadStatus.INVALID_STATUS) {
				File file = new File(path);
				File temFile = new File(path+".temp");
				if (!file.exists()&&!temFile.exists()) {
					downloadId = 0;
				}else{
					DmSco dmSco = DmCourseLocalDataSource
							.getDmSco(scoId);
					if (dmSco == null) {
						downloadId = 0;
					}else{
						localStatus = dmSco.getStatus() == null?FileDownloadStatus.INVALID_STATUS:dmSco.getStatus() ;
					}
				}
			} 
			// Starts when there is no id, the status is invalid, or the download is paused.
			// Completed only shows the success icon.
			if (downloadId == 0||localStatus == FileDownloadStatus.INVALID_STATUS||localStatus ==FileDownloadStatus.paused) {
				String url = elsScoInfo.getVideoUrl();
				BaseDownloadTask task = DownloadManager.getImpl().startDownload(url, path);
				taskHolder.setDonwloadId(task.getId());
				task.setTag(taskHolder);//给task加供业务使用的tag
			}else if(localStatus ==FileDownloadStatus.completed){//下载完成显示完成图标
				viewHolder.els_download_iv.setImageResource(R.drawable.els_download_success);
			}
			// Clearing the flag after the last row binds keeps later rebinds, such as those caused
			// by update's notifyDataSetChanged, from starting the downloads again; with 5 items
			// the flag clears when position 4 binds.
			if(position == datas.size()-1){
				this.downloadAll = false;
			}
		}else{
			/**
			 * 点击某一个图标下载
			 */
			viewHolder.els_download_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ElsScoInfo elsScoInfo =(ElsScoInfo) ElsDownloadAdapter.this.datas.get(taskHolder.getPos());
					String scoId = elsScoInfo.getScoId();
					String path = DmCourseUtil.getScoLocalPathByCourseIdAndScoId(
		    				  elsScoInfo.getCourseId(), scoId);
					String localUrl = elsScoInfo.getVideoUrl();
					BaseDownloadTask baseTask =  FileDownloader.getImpl().create(localUrl).setPath(path);
					int downloadId = 0;
					if (baseTask!=null) {
						downloadId = baseTask.getId();
					} 
					byte localStatus = FileDownloader.getImpl().getStatus(downloadId, path);
					if (localStatus == FileDownloadStatus.error||localStatus ==FileDownloadStatus.INVALID_STATUS) {
						File file = new File(path);
						File temFile = new File(path+".temp");
						if (!file.exists()&&!temFile.exists()) {
							downloadId = 0;
						}else{
							DmSco dmSco = DmCourseLocalDataSource
									.getDmSco(scoId);
							if (dmSco == null) {
								downloadId = 0;
							}else{
								localStatus = dmSco.getStatus() == null?FileDownloadStatus.INVALID_STATUS:dmSco.getStatus() ;
							}
						}
					}
					if (downloadId == 0||localStatus == FileDownloadStatus.INVALID_STATUS||localStatus ==FileDownloadStatus.paused) {
						String url = elsScoInfo.getVideoUrl();
						BaseDownloadTask task = DownloadManager.getImpl().startDownload(url, path);
						taskHolder.setDonwloadId(task.getId());
						task.setTag(taskHolder);//给task加供业务使用的tag
					}else if(localStatus ==FileDownloadStatus.completed){//下载完成显示完成图标
						viewHolder.els_download_iv.setImageResource(R.drawable.els_download_success);
					}
				}
			});
		}

		// Runs for every row in both modes: registers the item's download task with
		// DownloadManager, stores its id in the TaskHolder and on the task's tag so update can map
		// callbacks back to this row, and makes sure a DmSco record exists.
		String scoId = elsScoInfo.getScoId();
		String path = DmCourseUtil.getScoLocalPathByCourseIdAndScoId(
			  elsScoInfo.getCourseId(), scoId);
		DmSco dmSco = DmCourseLocalDataSource.getDmSco(scoId);
		/*
		 * 给数据库加该视频关联的下载id
		 * */
		String url = elsScoInfo.getVideoUrl();
		//增加下载任务
		BaseDownloadTask task =
				DownloadManager.getImpl().addDownload(url, path);
		taskHolder.setDonwloadId(task.getId());
		task.setTag(taskHolder);//给task加供业务使用的tag
		
		// A new record is keyed by scoId and carries course id, task id, path and url; in either
		// branch the scoId-to-task-id pair is also written to shared preferences.
		if (dmSco == null){//数据库中没有数据，加入任务id,做首次下载处理 
			dmSco = new DmSco();
			dmSco.setScoId(elsScoInfo.getScoId());
			dmSco.setCourseId(elsScoInfo.getCourseId());
			dmSco.setDownloadId(task.getId());
			dmSco.setPath(path);
			dmSco.setUrl(elsScoInfo.getVideoUrl());
			DmCourseLocalDataSource.saveDmSco(dmSco);
			TbcSharedpreferences.save(elsScoInfo.getScoId(), task.getId());
		}else{
			DmCourseLocalDataSource.saveDmSco(dmSco);
			TbcSharedpreferences.save(elsScoInfo.getScoId(), task.getId());
		}
		
		//任务状态更新
		String localUrl = elsScoInfo.getVideoUrl();
		BaseDownloadTask baseTask =  FileDownloader.getImpl().create(localUrl).setPath(path);
		int downloadId = 0;
		if (baseTask!=null) {
			downloadId = baseTask.getId();
		} 
		// A 0 id means no task could be built, so no status icon is shown.
		if (downloadId == 0 ) {
			viewHolder.els_download_iv.setVisibility(View.GONE);
		}else{
			byte localStatus = FileDownloader.getImpl().getStatus(downloadId, path);
			// When the downloader reports invalid but the file is on disk, the stored DmSco status
			// is shown instead, or invalid while the record has none.
			if (localStatus == FileDownloadStatus.INVALID_STATUS) {
				File file = new File(path);
				if (file.exists()) {
					// dmSco cannot be null here, because the block above creates and saves one
					// when the lookup finds none.
					localStatus = dmSco.getStatus() == null?FileDownloadStatus.INVALID_STATUS:dmSco.getStatus();
				}
			} 
			// Completed rows also copy the stored total size into the TaskHolder and write the
			// completed status back under the holder's download id.
			if (localStatus == FileDownloadStatus.completed) {//完成
				viewHolder.els_download_iv.setVisibility(View.VISIBLE);
				viewHolder.els_download_iv.setImageResource(R.drawable.els_download_success);
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
				Long total = (dmSco!=null? dmSco.getTotal():null);
				taskHolder.setSize(total);//设置视频大小
	        	taskHolder.setComplete(true);
	        	DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.completed, taskHolder.getDonwloadId());//更新下载状态
			}else if (localStatus == FileDownloadStatus.progress){//正在下载
				viewHolder.els_download_iv.setVisibility(View.VISIBLE);
				viewHolder.els_download_iv.setImageResource(R.drawable.els_downloading);
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_FEA100));
			} else if (localStatus == FileDownloadStatus.paused){//暂停
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item_default));
				viewHolder.els_download_iv.setVisibility(View.GONE);
				FileDownloader.getImpl().getSoFar(downloadId);
				FileDownloader.getImpl().getTotal(downloadId);
			} else if (localStatus == FileDownloadStatus.pending) {//等待
				viewHolder.els_download_iv.setVisibility(View.VISIBLE);
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_FEA100));
				viewHolder.els_download_iv.setImageResource(R.drawable.els_downloading);
			}else if(localStatus == FileDownloadStatus.INVALID_STATUS){
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item_default));
				viewHolder.els_download_iv.setVisibility(View.GONE);
			} else if (localStatus == FileDownloadStatus.error) {	
				viewHolder.els_download_tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item_default));
				viewHolder.els_download_iv.setVisibility(View.GONE);
			}
		}
	}

	
	/**
	 * Returns the task's TaskHolder only while that holder still records this task's id; once a
	 * later bind has set a different id on it, callbacks from the older task yield null and are
	 * ignored. For example, a holder id of 7 and a task id of 9 give null.
	 */
	private TaskHolder checkCurrentHolder(final BaseDownloadTask task) {
        final TaskHolder tag = (TaskHolder) task.getTag();
        if (tag.getDonwloadId() != task.getId()) {
            return null;
        }
        return tag;
    }
	
	@Override
	public int getItemCount() {
		// datas comes from the base adapter; a null list shows no rows.
		return datas == null ? 0 : datas.size();
	}

	
	/**
	 * Linear scan by pos; if two entries share a position the later one wins, and null comes back
	 * when none matches.
	 */
	private TaskHolder getTaskHolder(int position){
		TaskHolder taskHolder = null;
		for (int i = 0; i < taskHolders.size(); i++) {
			if (taskHolders.get(i).getPos() == position) {
				taskHolder = taskHolders.get(i);
			}
		}
		return taskHolder;
	}

	
	/**
	 * Each case writes the new status to the DmSco found by the holder's download id; connected
	 * also stores the total bytes, progress stores bytes so far and pushes the size to the
	 * presenter, completed takes the size from the task itself rather than the totalBytes
	 * argument, and paused stores the task's own so-far count.
	 */
	@Override
	public void update(BaseDownloadTask task, int soFarBytes, int totalBytes) {
		final TaskHolder tag = checkCurrentHolder(task);
        if (null == tag) {
            return;
        }
        switch (task.getStatus()) {
	        case FileDownloadStatus.pending:
	            DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.pending, tag.getDonwloadId());
	            break;
	        case FileDownloadStatus.started:
	        	DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.started, tag.getDonwloadId());//更新下载状态
	        	break;
	        case FileDownloadStatus.connected://更新总下载大小
	        	DmCourseLocalDataSource.updateDmScoTotalBytes((long)totalBytes, tag.getDonwloadId());//更新总下载大小
	            DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.connected, tag.getDonwloadId());//更新下载状态
	            break;
	        case FileDownloadStatus.progress://更新下载进度
	            tag.setComplete(false);
	            tag.setSize((long) totalBytes);
	            presenter.setSizeAndNum(tag);
	        	DmCourseLocalDataSource.updateDmScoSoFarBytes((long)soFarBytes, tag.getDonwloadId());//更新当前下载进度
	        	DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.progress, tag.getDonwloadId());//更新下载状态
				break;
	        case FileDownloadStatus.completed:
	            tag.setComplete(true);
	            int fileTotal = task.getSmallFileTotalBytes();
	            tag.setSize((long) fileTotal);
	            presenter.setSizeAndNum(tag);
	            DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.completed, tag.getDonwloadId());
	            break;
	        case FileDownloadStatus.paused: //更新下载进度和状态
	        	// Paused and error set complete to true, the same flag as completed; only progress
	        	// clears it.
	        	tag.setComplete(true);
	            int smallFileTotalBytes = task.getSmallFileTotalBytes();
	            int smallFileSoFarBytes = task.getSmallFileSoFarBytes();
	            tag.setSize((long) smallFileTotalBytes);
	            presenter.setSizeAndNum(tag);
	        	DmCourseLocalDataSource.updateDmScoSoFarBytes((long)smallFileSoFarBytes, tag.getDonwloadId());//更新当前下载进度
	        	DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.paused, tag.getDonwloadId());//更新下载状态
	        	break;
	        case FileDownloadStatus.error:
	            tag.setComplete(true);
	            tag.setSize((long) totalBytes);
	            presenter.setSizeAndNum(tag);
	        	DmCourseLocalDataSource.updateDmScoStatus(FileDownloadStatus.error, tag.getDonwloadId());
	        	break;
	        default:
	        	break;
        }
        // Reached for every matched task, including statuses with no case, and makes the
        // RecyclerView rebind its rows; each rebind reruns the status lookup and
        // DownloadManager.addDownload for that row.
        notifyDataSetChanged();
	}

}
