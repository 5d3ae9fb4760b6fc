/*
 * Shows a bottom sheet of share targets and reports the chosen one to an ItemSelectedListener as
 * one of the three int constants. The views are inflated and wired in the constructor; onCreate
 * removes the title, pins the window to the bottom at full screen width and applies a slide
 * animation style. Choosing a target or cancelling closes the sheet, but only a target choice
 * reaches the listener.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.DensityUtils;

public class LiveShareDialog extends Dialog{

    /**
     * These are the only values itemSelected receives from this dialog.
     */
    public final static int WXFRIEND = 0;       //微信好友
    public final static int WXCIRCLE = 1;       //微信朋友圈
    public final static int TSCIRCLE = 2;       //圈子
    private View dialogView;
    private Context mContext;
    private ItemSelectedListener mItemSelectedListener;

    /**
     * The listener is stored without a check and called on every target tap, so it must be
     * non-null.
     */
    public LiveShareDialog(Context context, ItemSelectedListener itemSelectedListener) {
        // 设置弹dialog样式无背景
        super(context, R.style.dialogNoBg);
        this.mContext = context;
        mItemSelectedListener = itemSelectedListener;
        dialogView = LayoutInflater.from(context).inflate(R.layout.live_share_dialog, null);
        initComponents();
    }

    private void initComponents() {
        initItemList();
        setOnCancelClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        Window window = getWindow();
        // 设置window属性
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 获取屏幕宽度
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        // Uses the measured screen width in pixels so the sheet spans the whole screen.
        lp.width = screenWidth;
        window.setAttributes(lp);
        // 设置动画
        window.setWindowAnimations(R.style.app_menu_bottom_enter_anim);
    }

    /**
     * 设置取消按钮点击事件
     */
    private void setOnCancelClick(){
        // Cancel dismisses without calling the listener, so the caller gets no callback when
        // sharing is abandoned.
        Button cancelBtn = (Button) dialogView.findViewById(R.id.live_share_dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 初始化选项列表
     */
    private void initItemList() {
        TextView tsCircleTextView = (TextView) dialogView.findViewById(R.id.live_share_dialog_ts_circle);
        TextView wxCircleTextView = (TextView) dialogView.findViewById(R.id.live_share_dialog_wx_circle);
        TextView wxFriendTextView = (TextView) dialogView.findViewById(R.id.live_share_dialog_wx_friend);
        tsCircleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each of the three targets the listener runs first and the dialog is
                // dismissed afterwards.
                mItemSelectedListener.itemSelected(TSCIRCLE);
                dismiss();
            }
        });
        wxCircleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemSelectedListener.itemSelected(WXCIRCLE);
                dismiss();
            }
        });
        wxFriendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemSelectedListener.itemSelected(WXFRIEND);
                dismiss();
            }
        });
    }

    /**
     * Receives WXFRIEND, WXCIRCLE or TSCIRCLE.
     */
    public interface ItemSelectedListener{
        void itemSelected(int shareType);
    }
}
