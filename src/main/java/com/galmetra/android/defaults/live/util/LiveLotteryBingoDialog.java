/*
 * Collects a winner's name and phone number for a live lottery and hands them to a caller-supplied
 * listener. The layout is inflated and the submit handler wired in the constructor, so the views
 * exist before the dialog is shown; onCreate then removes the title and sizes the window to a
 * fraction of the screen width.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.DensityUtils;

public class LiveLotteryBingoDialog extends Dialog{

    private OnSubmitClickListener mListener;
    private Context mContext;
    private View dialogView;

    public LiveLotteryBingoDialog(@NonNull Context context) {
        super(context, R.style.app_dialog_with_shadow_theme);
        this.mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.live_lottery_bingo, null);
        initComponents();
    }

    public void setOnSubmitClickListener(OnSubmitClickListener mListener){
        this.mListener = mListener;
    }

    private void initComponents() {
        final EditText submitNickname = (EditText) dialogView.findViewById(R.id.live_lottery_bingo_name);
        final EditText submitPhone = (EditText) dialogView.findViewById(R.id.live_lottery_bingo_mobile);
        ImageView finishImageView = (ImageView) dialogView.findViewById(R.id.live_lottery_bingo_finish);

        finishImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String submitNicknameStr = submitNickname.getText().toString();
                String submitPhoneStr = submitPhone.getText().toString();
                // Passes the field text as typed, without trimming or checks, and leaves the
                // dialog open; the listener from setOnSubmitClickListener must be set before the
                // button is tapped.
                mListener.onClick(submitNicknameStr, submitPhoneStr);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which fixes the order of
        // these two calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        // The window takes the screen width divided by 1.25, so a 1080-pixel screen gives an
        // 864-pixel dialog.
        lp.width = (int) (screenWidth / 1.25);
        window.setAttributes(lp);
    }

    public interface OnSubmitClickListener{
        void onClick(String submitNickname, String submitPhone);
    }
}
