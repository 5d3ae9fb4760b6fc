/*
 * Backs a list of course discussion comments. Each row shows one comment's author, time and text,
 * a reply button, and a delete button visible only on the current user's own comments. Below them
 * the comment's replies are drawn as inline text lines. The adapter only renders and forwards
 * actions: replying, deleting and reloading all go through the presenter, and updateData swaps in
 * the list the presenter delivers and redraws. Delete calls pass a pair of positions: for a
 * top-level comment the row position and -1, for a reply the reply's index and its comment's row
 * position.
 */
package com.galmetra.android.defaults.els.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.presenter.ElsCourseDetailPresenter;
import com.galmetra.android.defaults.els.widget.ElsTbcListView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** 讨论区：评论及其回复；可回复评论，可删除自己的评论和回复（点自己的回复即删除） */
public class DiscussAdapter extends BaseAdapter {

    private final ElsCourseDetailPresenter presenter;
    private final ElsCourseInfo elsCourseInfo;
    /**
     * Starts as an empty list, but setData may replace it with null. getCount then reports zero
     * rows, while getItem and getView assume a non-null list and a valid position.
     */
    private List<ElsCourseCommentReply> data = new ArrayList<>();

    public DiscussAdapter(ElsTbcListView listView, Fragment fragment, ElsCourseDetailPresenter presenter,
                          ElsCourseInfo elsCourseInfo) {
        this.presenter = presenter;
        this.elsCourseInfo = elsCourseInfo;
    }

    public List<ElsCourseCommentReply> getData() {
        return data;
    }

    public void setData(List<ElsCourseCommentReply> data) {
        // Replaces the list by reference without notifying the view; call notifyDataSetChanged
        // afterwards for the change to show.
        this.data = data;
    }

    /** 从服务器重新加载评论 */
    public void updateData(boolean refresh) {
        // Reloads the full comment list for this adapter's course. In the callback it replaces
        // data and redraws all rows.
        presenter.loadComments(elsCourseInfo.getId(), new Action1<List<ElsCourseCommentReply>>() {
            @Override
            public void call(List<ElsCourseCommentReply> comments) {
                data = comments;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay attached to a comment across
        // reloads.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so everything below is reset for the current comment, including
            // listeners, delete visibility and reply lines.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.els_discuss_item, parent, false);
        }
        final ElsCourseCommentReply comment = data.get(position);
        ((TextView) convertView.findViewById(R.id.els_discuss_name)).setText(comment.getCreatorName());
        ((TextView) convertView.findViewById(R.id.els_discuss_time)).setText(comment.getCreateTime());
        ((TextView) convertView.findViewById(R.id.els_discuss_content)).setText(comment.getContent());
        // Opens the shared input box in reply mode, carrying the row position and the id of the
        // comment the reply belongs to.
        convertView.findViewById(R.id.els_discuss_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentConfig config = new CommentConfig();
                config.commentType = CommentConfig.Type.REPLY;
                config.circlePosition = position;
                config.commentId = comment.getId();
                presenter.updateEditTextBodyVisible(View.VISIBLE, config);
            }
        });
        View delete = convertView.findViewById(R.id.els_discuss_delete);
        // Visibility is set in both cases because a recycled row may last have shown someone
        // else's comment.
        delete.setVisibility(isMine(comment) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 as the last argument marks a top-level comment; for a reply that slot holds
                // the parent row position.
                presenter.deleteComment(elsCourseInfo.getId(), comment.getId(), position, -1);
            }
        });

        LinearLayout replies = convertView.findViewById(R.id.els_discuss_replies);
        // Clears the reply lines left over from the comment this view showed before.
        replies.removeAllViews();
        List<ElsCourseCommentReply> discussList = comment.getDiscussList();
        for (int i = 0; discussList != null && i < discussList.size(); i++) {
            final ElsCourseCommentReply reply = discussList.get(i);
            final int index = i;
            TextView text = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.els_discuss_reply_item, replies, false);
            // Own replies get a trailing delete label and become clickable. Tapping the line
            // deletes the reply at once, with no confirm step here.
            text.setText(reply.getCreatorName() + "：" + reply.getContent() + (isMine(reply) ? "  删除" : ""));
            if (isMine(reply)) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the reply's place in the comment's discussList and position is
                        // the comment's row, so together they locate the reply.
                        presenter.deleteComment(elsCourseInfo.getId(), reply.getId(), index, position);
                    }
                });
            }
            replies.addView(text);
        }
        return convertView;
    }

    private boolean isMine(ElsCourseCommentReply comment) {
        // Compares by equals called on the logged-in user id, so that id must not be null.
        return MainApplication.getCurrentUserId().equals(comment.getCreatorId());
    }
}
