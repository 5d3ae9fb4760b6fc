/*
 * Stand-in for the Umeng share SDK (README, "Stand-ins"): open() shows a plain share board, a
 * dialog listing the platforms and the buttons added with addButton, and hands the tapped entry to
 * the board listener; share() cannot reach a social network and tells the share listener so.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener shareListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            SnsPlatform sns = new SnsPlatform();
            sns.mShowWord = media.getShowWord();
            sns.mKeyword = media.name();
            sns.mPlatform = media;
            platforms.add(sns);
        }
    }

    /** showword: the name of the app's string resource that labels the button */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform sns = new SnsPlatform();
        int label = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
        sns.mShowWord = label == 0 ? showword : activity.getString(label);
        sns.mKeyword = keyword;
        platforms.add(sns);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(labels, (dialog, which) -> {
            SnsPlatform sns = platforms.get(which);
            if (boardListener != null) {
                boardListener.onclick(sns, sns.mPlatform);
            }
        }).show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        if (shareListener != null) {
            shareListener.onError(platform, new Throwable("无法连接" + platform.getShowWord()));
        }
    }
}
