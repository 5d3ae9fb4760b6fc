/*
 * Renders a list of chapter items as a vertical stack of inflated rows inside a LinearLayout, with
 * no adapter or view recycling. setDatas stores the list and a flag, then notifyDataSetChanged
 * discards all existing rows and builds one fresh row per item through getView, keeping each row
 * both in the layout and in viewList. Each row shows a one-based number, the item title and a
 * completion mark chosen from the item's finish status. Tapping a row recolors every row through
 * initBg and then reports the row's position to the registered OnItemClickListener.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.ElsCourseChapterItem;
import com.galmetra.android.mc.character.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @类描述：  二级列表
 */

public class ChildListView extends LinearLayout {

	/**
	 * Created lazily on the first getView call from this view's own context, then reused for all
	 * later rows.
	 */
	private LayoutInflater inflater;
	private List<ElsCourseChapterItem> mDatas;
	/**
	 * Holds the child views added by notifyDataSetChanged in the same order, so initBg can reach
	 * every row; it is cleared together with removeAllViews.
	 */
	private List<View> viewList=new ArrayList<>();
	private OnItemClickListener onItemClickListener;
	public int viewType = 0;
	/**
	 * When true, the completion mark stays hidden even for completed items.
	 */
	private boolean isChildSuccess;

	public ChildListView(Context context) {
		super(context);
	}

	public ChildListView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	//设置item点击监听
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * A null list is replaced by an empty one, so the rebuild below leaves the layout empty
	 * instead of failing.
	 */
	public void setDatas(List<ElsCourseChapterItem> datas, boolean isChildSuccess) {
		if(null == datas){
			datas = new ArrayList<>();
		}
		this.isChildSuccess = isChildSuccess;
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds from scratch on each call: all old rows and their click listeners are dropped
	 * before new rows are inflated.
	 */
	public void notifyDataSetChanged(){
		removeAllViews();
		viewList.clear();
		if(mDatas==null||mDatas.size()==0){
			return;
		}
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mDatas.size(); i++) {
			// Copied into a local so that the click listener created in getView captures this
			// row's own position.
			int index=i;
			View view = getView(index);
			viewList.add(view);
			if(view==null){
				throw new NullPointerException("listview item layout is null, please check getView()...");
			}
			addView(view,index,layoutParams);
		}
	}

	private View getView(final int index) {
		if(inflater==null){
			inflater= LayoutInflater.from(getContext());
		}
		// Inflated with a null parent, so the row's size comes from the layout params passed to
		// addView, not from its XML root.
		View convertView= inflater.inflate(R.layout.els_child_list_item,null,false);
		TextView childChapterNumber=convertView.findViewById(R.id.els_expandable_child_chapter_number);
		TextView childChapterName=convertView.findViewById(R.id.els_expandable_child_chapter_name);
		ImageView childChapterStatus=convertView.findViewById(R.id.els_expandable_child_chapter_status);
		// Numbers are one-based, so the first item shows "(1)".
		childChapterNumber.setText("("+(index+1)+")");
		childChapterName.setText(mDatas.get(index).getResourceTitle());
		String chapterStatus = mDatas.get(index).getFinishStatus();
		if(StringUtils.isNotEmpty(chapterStatus)){
			// Only the exact value COMPLETED gets the praise_item color and the visible check
			// image; any other non-empty status, like an empty or null one, gets gray text and a
			// hidden mark.
			if (chapterStatus.equals("COMPLETED")) {
				childChapterNumber.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
				childChapterName.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
				childChapterStatus.setVisibility(VISIBLE);
				childChapterStatus.setBackground(MainApplication.getContext().getResources().getDrawable(R.drawable.els_ok));
			} else {
				childChapterNumber.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
				childChapterName.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
				childChapterStatus.setVisibility(INVISIBLE);
			}
			//slt版-考试课程：章节没有完成状态
			if (isChildSuccess) {
				childChapterStatus.setVisibility(INVISIBLE);
			}

		}else{
			childChapterNumber.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
			childChapterName.setTextColor(MainApplication.getContext().getResources().getColor(R.color.color_666666));
			childChapterStatus.setVisibility(INVISIBLE);
		}
		//给child view设置点击监听事件
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the listener check, so rows are recolored even when no listener is
				// set.
				initBg();
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(v,index);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sets the name and number of every row in viewList to the praise_item color, the same color
	 * used for completed rows.
	 */
	private void initBg() {
		for (View v:viewList) {
			TextView tv =  v.findViewById(R.id.els_expandable_child_chapter_name);
			TextView chapterNumber = v.findViewById(R.id.els_expandable_child_chapter_number);
			tv.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
			chapterNumber.setTextColor(MainApplication.getContext().getResources().getColor(R.color.praise_item));
		}
	}

	/**
	 * 二级list元素点击事件
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

}
