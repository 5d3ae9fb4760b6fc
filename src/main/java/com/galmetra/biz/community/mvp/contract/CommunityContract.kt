/*
 * Sets the MVP contract for the community feed. The Presenter takes requests such as deleting a
 * post or comment, commenting, liking, loading a page of posts, uploading a background image,
 * loading user details, rewarding, reading balances and fetching unread messages. The View
 * receives the outcomes through matching callbacks. Several callbacks carry the messageId or the
 * whole item, so the View can find the affected post.
 */
package com.galmetra.biz.community.mvp.contract

import com.galmetra.biz.community.mvp.model.bean.ColleagueComment
import com.galmetra.biz.community.mvp.model.bean.CommentConfig
import com.galmetra.biz.community.mvp.model.bean.CommunityListBean
import com.galmetra.biz.community.mvp.model.bean.RewardInfoBean
import com.galmetra.biz.community.mvp.model.bean.WorkmateCircleItem
import com.galmetra.lib.base.base.IBaseView
import com.galmetra.lib.base.base.IPresenter
import com.galmetra.lib.base.bean.PageBean
import com.galmetra.lib.base.bean.UserInfoBean

interface CommunityContract {

    interface View : IBaseView {
        fun deleteCommunityResult(messageId: String)
        fun deleteCommentResult(commentConfig: CommentConfig)
        /**
         * This takes the nested WorkmateCircleItem.ColleagueComment, not the top-level
         * ColleagueComment that getUnreadMsg receives.
         */
        fun addMessageCommentResult(colleagueComment: WorkmateCircleItem.ColleagueComment)
        fun addOrCancelLikeResult(messageId: String, optType: String)
        fun getCommunityListResult(bean: CommunityListBean)
        fun uploadBgImageResult(imageUrl: String)
        fun getUserDetailResult(userInfoBean: UserInfoBean)
        fun pointRewardResult(
            rewardCount: Int,
            pointsAmount: Int,
            messageId: String
        )
        fun imRewardResult(
            rewardCount: Int,
            coinAmount: Int,
            messageId: String
        )
        /**
         * Unlike the other balance callback, this one carries a Float amount and the whole item
         * instead of a messageId.
         */
        fun getUserPointsAvaliableResult(
            coinAmount: Float,
            workmateCircleItem: WorkmateCircleItem
        )
        fun getUserTbcCoinCountResult(
            coinAmount: Int,
            messageId: String
        )
        /**
         * 获取未读消息
         */
        fun getUnreadMsg(colleagueComment: ColleagueComment)
    }

    /**
     * IPresenter<View> ties each presenter to this contract's View type.
     */
    interface Presenter :
        IPresenter<View> {
        fun deleteCommunity(messageId: String)
        fun deleteComment(commentConfig: CommentConfig)
        fun addMessageComment(
            commentConfig: CommentConfig,
            commentContent: String
        )
        fun addOrCancelLike(item: WorkmateCircleItem)
        fun getCommunityList(bean: PageBean)
        fun uploadBgImage(localPath: String)
        fun getUserDetail(id: String)
        fun pointReward(
            amount: Int,
            messageId: String,
            toUserId: String
        )
        fun imReward(rewardInfoBean: RewardInfoBean)
        /**
         * A single request covers both balance kinds. The View declares a separate callback for
         * each one.
         */
        fun getUserTbcCoinOrPointsCount(workmateCircleItem: WorkmateCircleItem)
        /**
         * This takes no argument and shares its name with View.getUnreadMsg, which takes a
         * ColleagueComment.
         */
        fun getUnreadMsg()
    }

}
