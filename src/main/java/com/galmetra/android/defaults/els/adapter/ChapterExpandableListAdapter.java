/*
 * Backs an expandable list of course chapters in three levels: each entry of items is a group row,
 * its children are child rows, and each child row holds a ChildListView that shows that child's
 * own children. Group and child rows are recoloured and given a tick image from their
 * finishStatus, and only the exact string "COMPLETED" counts as done. Tapping an entry inside a
 * ChildListView is debounced through the shared lastClickTime field. It tints that entry in the
 * theme colour and passes the entry's resource id to ElsDetailActivity.getScoId. All positions
 * index straight into items, which setItems replaces as a whole.
 */
package com.galmetra.android.defaults.els.adapter;

import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.domain.ElsCourseChapterItem;
import com.galmetra.android.defaults.els.presenter.ElsCourseChapterPresenter;
import com.galmetra.android.defaults.els.ui.detail.ElsDetailActivity;
import com.galmetra.android.defaults.els.util.IntToSmallChineseNumber;
import com.galmetra.android.defaults.els.widget.ChildListView;
import com.galmetra.android.defaults.home.util.ListUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.List;

public class ChapterExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference and replaced by setItems. Only getGroupCount copes with null; every other
     * method indexes it directly.
     */
    List<ElsCourseChapterItem> items;
    /**
     * Used only for its resources, to load the els_ok tick drawable.
     */
    Fragment mFragment;
    /**
     * Receives the resource id of a tapped entry in a ChildListView.
     */
    ElsDetailActivity callBack;
    private ElsCourseChapterPresenter mPresneter;
    private String mCourseId = "";
    /**
     * Fixed at construction. When true, every group tick is hidden, but completed text colours
     * stay.
     */
    private boolean isCourseStudyFinish;

    public ChapterExpandableListAdapter(List<ElsCourseChapterItem> list, Fragment fragment,
            ElsDetailActivity callBack, ElsCourseChapterPresenter mPresenter,
            String courseId, boolean isCourseStudyFinish) {
        this.items = list;
        this.mFragment = fragment;
        this.callBack = callBack;
        this.mPresneter = mPresenter;
        this.mCourseId = courseId;
        this.isCourseStudyFinish = isCourseStudyFinish;
    }

    public List<ElsCourseChapterItem> getItems() {
        return items;
    }

    public void setItems(List<ElsCourseChapterItem> items) {
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups, so the widget never calls the other methods for
        // an unset adapter.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null children reports zero children. groupPosition must be a valid index
        // into items.
        return items.get(groupPosition).getChildren() != null ? items.get(groupPosition)
                .getChildren().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here, so it relies on the widget asking only for positions below
        // getChildrenCount.
        return items.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; hasStableIds returns false,
        // so the widget does not rely on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {

        // Rows are recycled, so the holder is kept in the view tag and every field below is reset
        // on each bind.
        GroupItemViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.els_chapter_expandable_parent_item, parent, false);
            holder = new GroupItemViewHolder();
            holder.chapterNumber = (TextView) convertView
                    .findViewById(R.id.els_expandable_parent_chapter_number);
            holder.chapterName = (TextView) convertView
                    .findViewById(R.id.els_expandable_parent_chapter_name);
            holder.chapterStatus = (ImageView) convertView
                    .findViewById(R.id.els_expandable_parent_chapter_status);
            holder.els_expandable_parent_chapter_line = convertView
                    .findViewById(R.id.els_expandable_parent_chapter_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupItemViewHolder) convertView.getTag();
        }
        // The label uses the 1-based position, so groupPosition 2 passes 3 to
        // IntToSmallChineseNumber.ToCH and wraps the result in 第…章.
        holder.chapterNumber.setText("第" + IntToSmallChineseNumber.ToCH(groupPosition + 1) + "章");
        holder.chapterName.setText(items.get(groupPosition).getResourceTitle());

        // The separator works with the child rows: the last group never draws one, and a group
        // without children draws its own. A group with children leaves it to its last child row.
        // For example, with three groups, group 0 with no children shows the line, but group 0
        // with two children hides it and child 0.1 shows it instead.
        if (groupPosition == items.size() - 1) {
            holder.els_expandable_parent_chapter_line.setVisibility(View.GONE);
        } else if (ListUtil.isEmptyList(items.get(groupPosition).getChildren())) {
            holder.els_expandable_parent_chapter_line.setVisibility(View.VISIBLE);
        } else {
            holder.els_expandable_parent_chapter_line.setVisibility(View.GONE);
        }

        /**
         * 章节完成状态
         */
        String chapterStatus = items.get(groupPosition).getFinishStatus();

        if (StringUtils.isNotEmpty(chapterStatus)) {
            // Done: the number and title turn praise_item colour and the tick is shown.
            if (chapterStatus.equals("COMPLETED")) {
                //设置完成图标为✔
                holder.chapterNumber
                        .setTextColor(MainApplication.getContext().getResources()
                                .getColor(R.color.praise_item));
                holder.chapterName
                        .setTextColor(MainApplication.getContext().getResources()
                                .getColor(R.color.praise_item));
                holder.chapterStatus.setVisibility(View.VISIBLE);
                holder.chapterStatus
                        .setBackground((mFragment.getResources().getDrawable(R.drawable.els_ok)));
            } else {
                // Any other non-empty status resets the row to grey. INVISIBLE keeps the tick's
                // space, so titles stay aligned.
                holder.chapterNumber
                        .setTextColor(MainApplication.getContext().getResources()
                                .getColor(R.color.color_666666));
                holder.chapterName
                        .setTextColor(MainApplication.getContext().getResources()
                                .getColor(R.color.color_666666));
                holder.chapterStatus.setVisibility(View.INVISIBLE);

            }
        } else {
            holder.chapterNumber
                    .setTextColor(MainApplication.getContext().getResources()
                            .getColor(R.color.color_666666));
            holder.chapterName
                    .setTextColor(MainApplication.getContext().getResources()
                            .getColor(R.color.color_666666));
            holder.chapterStatus.setVisibility(View.INVISIBLE);
        }

        // This runs after the status branches, so it overrides the tick from the COMPLETED branch
        // while the green text stays.
        if (isCourseStudyFinish) {
            //章节标识不可见
            holder.chapterStatus.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 点击防抖动
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * One timestamp for the whole adapter, so a tap in any row blocks taps in every other row for
     * MIN_CLICK_DELAY_TIME milliseconds. It starts at 0, so the first tap always passes.
     */
    private long lastClickTime = 0;

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildItemViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.els_chapter_expandable_child_item, null);
            holder = new ChildItemViewHolder();
            holder.childChapterNumber = (TextView) convertView
                    .findViewById(R.id.els_expandable_child_chapter_number);
            holder.childChapterName = (TextView) convertView
                    .findViewById(R.id.els_expandable_child_chapter_name);
            holder.childChapterStatus = (ImageView) convertView
                    .findViewById(R.id.els_expandable_child_chapter_status);
            holder.childChapterLine = convertView
                    .findViewById(R.id.els_expandable_child_chapter_line);
            holder.child_child_list_view = (ChildListView) convertView.
                    findViewById(R.id.child_child_list_view);
            convertView.setTag(holder);
        } else {
            holder = (ChildItemViewHolder) convertView.getTag();
        }
        // Only the last child of a group that is not the last group draws a line, continuing the
        // group separator that its group row hid.
        if (isLastChild) {
            if (groupPosition == items.size() - 1) {
                holder.childChapterLine.setVisibility(View.GONE);
            } else {
                holder.childChapterLine.setVisibility(View.VISIBLE);
            }
        } else {
            holder.childChapterLine.setVisibility(View.GONE);
        }
        // The number is built from 1-based positions, so groupPosition 1 with childPosition 0
        // shows "2.1".
        holder.childChapterNumber.setText((groupPosition + 1) + "." + (childPosition + 1));
        holder.childChapterName.setText(
                items.get(groupPosition).getChildren().get(childPosition).getResourceTitle());
        String chapterStatus = items.get(groupPosition).getChildren().get(childPosition)
                .getFinishStatus();
        String groupChapterStatus = items.get(groupPosition)
                .getFinishStatus();
        // Taken from the child's own status only and handed to the ChildListView with its entries.
        boolean chapterCompleted;
        if (StringUtils.isNotEmpty(chapterStatus)) {
            if (chapterStatus.equals("COMPLETED")) {
                //设置完成图标为✔
                chapterCompleted = true;
                holder.childChapterNumber
                        .setTextColor(MainApplication.getContext().getResources()
                                .getColor(R.color.praise_item));
                holder.childChapterName.setTextColor(MainApplication.getContext().
                        getResources().getColor(R.color.praise_item));
                holder.childChapterStatus.setVisibility(View.VISIBLE);
                holder.childChapterStatus
                        .setBackground(mFragment.getResources().getDrawable(R.drawable.els_ok));
            } else {
                holder.childChapterNumber.setTextColor(MainApplication.getContext().
                        getResources().getColor(R.color.color_666666));
                holder.childChapterName.setTextColor(MainApplication.getContext().
                        getResources().getColor(R.color.color_666666));
                chapterCompleted = false;
                holder.childChapterStatus.setVisibility(View.INVISIBLE);
            }
            // This is only checked when the child has a non-empty status. A completed group hides
            // the child ticks but keeps their green text.
            if (StringUtils.isNotEmpty(groupChapterStatus)) {
                if (groupChapterStatus.equals("COMPLETED")) {
                    //父目录完成时，子目录完成图标不可见
                    holder.childChapterStatus.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            holder.childChapterNumber.setTextColor(MainApplication.getContext().getResources()
                    .getColor(R.color.color_666666));
            holder.childChapterName.setTextColor(MainApplication.getContext().getResources()
                    .getColor(R.color.color_666666));
            chapterCompleted = false;
            // An empty child status uses GONE instead of INVISIBLE, so the tick's space collapses,
            // and the group-completed check is skipped.
            holder.childChapterStatus.setVisibility(View.GONE);

        }

        // The ChildListView gets this child's children on every bind, because the recycled row may
        // have shown another child.
        holder.child_child_list_view.setDatas(items.get(groupPosition).getChildren()
                .get(childPosition).getChildren(), chapterCompleted);
        // The listener keeps the final groupPosition and childPosition from this bind to find the
        // tapped entry later.
        holder.child_child_list_view.setOnItemClickListener(new ChildListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Debounce: with a tap accepted at time T, a tap at T+1500 ms is ignored and one
                // at T+2100 ms is accepted. Ignored taps do not move lastClickTime.
                if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = System.currentTimeMillis();
                    // The tapped entry view must contain these two ids. The theme tint is not kept
                    // in the data, so rebinding the row brings back the status colours.
                    TextView childChapterText = (TextView) view.findViewById(R.id.els_expandable_child_chapter_name);
                    childChapterText.setTextColor(MainApplication.getContext().
                            getResources().getColor(R.color.themeColor));
                    TextView childChapterNumber = (TextView) view.findViewById(R.id.els_expandable_child_chapter_number);
                    childChapterNumber.setTextColor(MainApplication.getContext().
                            getResources().getColor(R.color.themeColor));
                    ElsCourseChapterItem elsCourseChapterItem = items.get(groupPosition).getChildren().get(childPosition);
                    List<ElsCourseChapterItem> list = elsCourseChapterItem.getChildren();
                    // position indexes this child's children list, so it must match the order the
                    // ChildListView was given in setDatas.
                    if (ListUtil.isNotEmptyList(list)) {
                        callBack.getScoId(list.get(position).getResourceId());
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the expandable list delivers clicks to them.
        return true;
    }

    /**
     * Caches the group row's view lookups, which are done once per inflated view.
     */
    private static class GroupItemViewHolder {

        TextView chapterNumber;
        TextView chapterName;
        ImageView chapterStatus;
        View els_expandable_parent_chapter_line;
    }

    /**
     * Caches the child row's view lookups, including the ChildListView for its entries.
     */
    private static class ChildItemViewHolder {

        TextView childChapterNumber;
        TextView childChapterName;
        ImageView childChapterStatus;
        View childChapterLine;
        ChildListView child_child_list_view;
    }
}
