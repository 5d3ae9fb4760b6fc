/*
 * Tells a viewer they did not win a live lottery, with one image button that closes the dialog.
 * The layout is inflated and wired in the constructor, and onCreate removes the title and narrows
 * the window relative to the screen width.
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
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.util.DensityUtils;

public class LiveLotteryNoBingoDialog extends Dialog{

    private Context mContext;
    private View dialogView;

    public LiveLotteryNoBingoDialog(@NonNull Context context) {
        super(context, R.style.app_dialog_with_shadow_theme);
        this.mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.live_lottery_no_bingo, null);
        initComponents();
    }


    private void initComponents() {
        ImageView partakeImageView = (ImageView) dialogView.findViewById(R.id.live_lottery_no_bingo_partake);

        partakeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so any cancel listener set on the dialog also
                // fires.
                cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = DensityUtils.getScreenWidth(mContext);
        // Screen width divided by 1.25; for example, 720 pixels wide becomes 576.
        lp.width = (int) (screenWidth / 1.25);
        window.setAttributes(lp);
    }
}
