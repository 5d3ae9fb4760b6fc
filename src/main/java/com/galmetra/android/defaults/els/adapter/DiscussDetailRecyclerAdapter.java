/*
 * Shows the replies under one discussion in a RecyclerView, one reply per row, reading them from
 * the datas list of BaseRecycleViewAdapter. Each bind loads a circular avatar through Glide and
 * fills in the name, formatted time and content. It also fills a nested list of sub-replies. When
 * a reply or sub-reply belongs to the current user, a tap opens an ElsDiscussDeleteDialog whose
 * delete button calls ElsDiscussDetailPresenter.deleteReply. A top-level reply passes
 * positionFromFragment and -1, and a sub-reply passes its index and the row position.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.dis.adapter.BaseRecycleViewAdapter;
import com.galmetra.android.defaults.dis.util.FormatCurrentDataUtil;
import com.galmetra.android.defaults.dis.util.GlideCircleTransform;
import com.galmetra.android.defaults.dis.view.CommentListView;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.presenter.ElsDiscussDetailPresenter;
import com.galmetra.android.defaults.els.view.DetailCommentListView;
import com.galmetra.android.defaults.els.widget.ElsDiscussDeleteDialog;
import com.galmetra.android.mc.character.StringUtils;

public class DiscussDetailRecyclerAdapter extends
        BaseRecycleViewAdapter<ElsCourseCommentReply, RecyclerView.ViewHolder> {
    /**
     * Used only to build delete dialogs; image loads use the application context.
     */
    private Context mContext;
    private ElsDiscussDetailPresenter elsDiscussDetailPresenter;
    /**
     * Fixed at construction and passed as the second deleteReply argument when a top-level reply
     * is deleted.
     */
    private int positionFromFragment;

    public DiscussDetailRecyclerAdapter(Context context, ElsDiscussDetailPresenter presenter, int positionFromFragment) {
        this.mContext = context;
        this.elsDiscussDetailPresenter = presenter;
        this.positionFromFragment = positionFromFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.els_discuss_detail_item, parent, false);
        RecyclerView.ViewHolder holder = new DiscussViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DiscussViewHolder.
        final DiscussViewHolder dataHolder = (DiscussViewHolder) holder;
        fillHolderWithData(dataHolder, datas.get(position), position);
    }

    /**
     * Each bind sets every view, including visibility and listeners, because holders are recycled
     * between replies. circlePosition is the row's adapter position, captured for the sub-reply
     * delete call.
     */
    private void fillHolderWithData(DiscussViewHolder holder,
            final ElsCourseCommentReply elsCourseCommentReply, final int circlePosition) {
        // 设置头像
        if (StringUtils.isNotEmpty(elsCourseCommentReply.getFaceUrl())) {
            // Shows a coloured placeholder while loading and the default cover on error, cropped
            // to a circle. DiskCacheStrategy.ALL keeps both the source and the transformed image
            // on disk.
            Glide.with(MainApplication.getContext()).load(elsCourseCommentReply.getFaceUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.bg_no_photo)
                    .transform(new GlideCircleTransform(MainApplication.getContext()))
                    .error(R.drawable.user_head_img_default_cover).into(holder.commentFaceImg);
        } else {
            // With no URL, the default cover is still cropped to a circle so it matches loaded
            // avatars.
            Glide.with(MainApplication.getContext())
                    .load(R.drawable.user_head_img_default_cover)
                    .transform(new GlideCircleTransform(MainApplication.getContext()))
                    .into(holder.commentFaceImg);
        }
        // 设置名字
        holder.commentName.setText(elsCourseCommentReply.getCreator().getUserName());
        // 设置时间
        if (elsCourseCommentReply.getCreateTime() != null) {
            holder.commentTime
                    .setText(FormatCurrentDataUtil.getDate(elsCourseCommentReply.getCreateTime()));
        } else {
            holder.commentTime.setText("");
        }
        // 设置回复内容
        holder.commentContent.setText(elsCourseCommentReply.getContent());
        // 设置回复评论
        if (elsCourseCommentReply.getDiscussList() != null
                && elsCourseCommentReply.getDiscussList().size() > 0) {
            holder.commentList.setVisibility(View.VISIBLE);
            holder.commentList.setDatas(elsCourseCommentReply.getDiscussList());
        } else {
            holder.commentList.setVisibility(View.GONE);
        }
        //设置回复删除
        // 判断是否显示删除
        if (MainApplication.getCurrentUserId().equals(elsCourseCommentReply.getCreator().getUserId())) {
            holder.commentDelete.setVisibility(View.VISIBLE);
            holder.commentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog. Delete calls the presenter first and then
                    // closes the dialog.
                    final ElsDiscussDeleteDialog deleteDialog = new ElsDiscussDeleteDialog(
                            mContext);
                    deleteDialog.show();
                    deleteDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            elsDiscussDetailPresenter.deleteReply(elsCourseCommentReply.getDiscussId(), positionFromFragment, -1);
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            holder.commentDelete.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from keeping the delete action of another
            // user's reply.
            holder.commentDelete.setOnClickListener(null);
        }
        // 回复回复删除
        holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                //防快速点击小优化
                if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = System.currentTimeMillis();
                    if (MainApplication.getCurrentUserId()
                            .equals(elsCourseCommentReply.getDiscussList().get(position)
                                    .getCreator().getUserId())) {
                        final ElsDiscussDeleteDialog deleteDialog = new ElsDiscussDeleteDialog(
                                mContext);
                        deleteDialog.show();
                        deleteDialog.deleteTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is the index in this reply's nested list, and
                                // circlePosition is the row position captured when this row was
                                // bound.
                                elsDiscussDetailPresenter.deleteReply(elsCourseCommentReply.getDiscussList().get(position)
                                        .getDiscussId(), position, circlePosition);
                                deleteDialog.dismiss();
                            }
                        });
                        deleteDialog.cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. The view lookups are done
     * once per inflated row.
     */
    class DiscussViewHolder extends RecyclerView.ViewHolder {

        ImageView commentFaceImg;
        TextView commentName;
        TextView commentTime;
        TextView commentContent;
        DetailCommentListView commentList;
        TextView commentDelete;

        public DiscussViewHolder(View itemView) {
            super(itemView);
            commentFaceImg = (ImageView) itemView
                    .findViewById(R.id.els_detail_discuss_detail_item_face_img);
            commentName = (TextView) itemView
                    .findViewById(R.id.els_detail_discuss_detail_item_name_text);
            commentTime = (TextView) itemView
                    .findViewById(R.id.els_detail_discuss_detail_item_time_text);
            commentContent = (TextView) itemView
                    .findViewById(R.id.els_detail_discuss_detail_item_content_text);
            commentList = (DetailCommentListView) itemView
                    .findViewById(R.id.els_detail_discuss_detail_item_comment_list);
            commentDelete = (TextView) itemView.findViewById(R.id.els_detail_discuss_item_delete);
        }
    }

    /**
     * 点击防抖动
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Only sub-reply taps read and update this; the top-level delete button is not debounced.
     */
    private long lastClickTime = 0;
}
