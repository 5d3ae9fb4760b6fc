/*
 * Shows a course's discussion list and keeps the adapter's in-memory comments in step with the
 * results of comment actions. The presenter and course info are put straight into fields by
 * newInstance and read when the view is built, where a DiscussAdapter wired to this fragment does
 * the loading. The ElsDiscussView callbacks change the adapter's list in place: a new comment goes
 * to the front, a reply is added to the end of one item's discussion list, and a delete removes an
 * entry by index. Each of these callbacks then refreshes the adapter. The two send callbacks also
 * reset the input mode to PUBLIC and have the presenter hide the input area.
 */
package com.galmetra.android.defaults.els.ui.detail.index;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.BaseAppFragment;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.dis.domain.CommentConfig;
import com.galmetra.android.defaults.els.adapter.DiscussAdapter;
import com.galmetra.android.defaults.els.domain.ElsCourseCommentReply;
import com.galmetra.android.defaults.els.presenter.ElsCourseDetailPresenter;
import com.galmetra.android.defaults.els.view.ElsDiscussView;
import com.galmetra.android.defaults.els.widget.ElsTbcListView;
import com.galmetra.android.defaults.home.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class ElsDetailDiscussFragment extends BaseAppFragment implements ElsDiscussView {
    /**
     * The fragment's own config, separate from the one passed into the callbacks; after each send
     * its type is set back to PUBLIC before it goes to the presenter.
     */
    CommentConfig commentConfig = new CommentConfig();
    TextView sendText;

    EditText commentEdit;

    /**
     * The View fragment view.
     */
    View fragmentView;
    private ElsCourseInfo elsCourseInfo;
    private ElsTbcListView listView;


    public ElsCourseDetailPresenter presenter;
    DiscussAdapter adapter;

    /**
     * Sets the presenter and course info on fields rather than in an arguments Bundle, so
     * onCreateView relies on this factory having been used.
     */
    public static ElsDetailDiscussFragment newInstance(ElsCourseDetailPresenter presenter, ElsCourseInfo mElsCourseInfo) {
        ElsDetailDiscussFragment fragment = new ElsDetailDiscussFragment();
        fragment.presenter = presenter;
        fragment.elsCourseInfo = mElsCourseInfo;
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.els_discuss_fragment, container, false);
        showDiscuss();
        return fragmentView;
    }

    /**
     * Must run after inflation, because the list view is looked up in fragmentView; the adapter
     * gets the list, this view, the presenter and the course info, then starts its first data
     * update.
     */
    private void showDiscuss() {
        listView = fragmentView.findViewById(R.id.els_detail_discuss_listView);
        adapter = new DiscussAdapter(listView, this, presenter, elsCourseInfo);
        listView.setAdapter(adapter);
        adapter.updateData(true);
    }


    /**
     * circlePosition in the passed config picks the top-level comment being replied to. For
     * example, if that comment has 2 replies, the new one becomes the third, and a fresh copy of
     * the 3 replies is set back on the item.
     */
    @Override
    public void commentReplySuccess(ElsCourseCommentReply elsCourseCommentReply, CommentConfig commentConfig) {
        List<ElsCourseCommentReply> commentReplyList = adapter.getData();
        List<ElsCourseCommentReply> newCommentReplyList = new ArrayList<>();
        List<ElsCourseCommentReply> discussList;
//        如果讨论列表为空
        if (ListUtil.isEmptyList(adapter.getData().get(commentConfig.circlePosition).getDiscussList())) {
            discussList = new ArrayList<>();
        } else {
            discussList = adapter.getData().get(commentConfig.circlePosition).getDiscussList();
        }
        discussList.add(elsCourseCommentReply);
        newCommentReplyList.addAll(discussList);
        commentReplyList.get(commentConfig.circlePosition).setDiscussList(newCommentReplyList);
        adapter.notifyDataSetChanged();
        this.commentConfig.commentType = CommentConfig.Type.PUBLIC;
        presenter.updateEditTextBodyVisible(View.GONE, this.commentConfig);
    }

    /**
     * Puts the new comment first, so an existing list [A, B] becomes [new, A, B]; a null or empty
     * list gives just [new].
     */
    @Override
    public void commentCourseSuccess(ElsCourseCommentReply elsCourseCommentReply, CommentConfig commentConfig) {
        List<ElsCourseCommentReply> newCommentReplyList = new ArrayList<>();
        List<ElsCourseCommentReply> commentReplyList;
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            commentReplyList = new ArrayList<>();
        } else {
            commentReplyList = adapter.getData();
        }
        newCommentReplyList.add(elsCourseCommentReply);
        newCommentReplyList.addAll(commentReplyList);
        adapter.setData(newCommentReplyList);
        adapter.notifyDataSetChanged();
        this.commentConfig.commentType = CommentConfig.Type.PUBLIC;
        presenter.updateEditTextBodyVisible(View.GONE, this.commentConfig);
    }

    @Override
    public void deleteReplySuccess(int position, int circlePosition) {
        // A circlePosition of -1 means position indexes the top-level comments; any other value
        // picks the comment whose nested reply at position is removed.
        if (circlePosition == -1) {
            adapter.getData().remove(position);
        } else {
            adapter.getData().get(circlePosition).getDiscussList().remove(position);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showErrorMessage(AppErrorInfo appErrorInfo) {

    }
}
