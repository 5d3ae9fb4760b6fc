/*
 * Asks for the password of a live activity and compares it with the password carried in the
 * VHallActivityInfo given to the constructor. The confirm button works as a two-state toggle:
 * while the input row is visible it checks the entry, and after a wrong entry it hides the input,
 * shows an error hint and becomes a retry button that brings the input back. Only a matching
 * password dismisses the dialog and calls the listener from setOnSureBtnClickListener.
 */
package com.galmetra.android.defaults.live.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.mc.util.DensityUtils;

public class LivePasswordDialog extends Dialog{

    private OnSureBtnClickListener mListener;
    private Context mContext;
    private View dialogView;
    /**
     * Supplies the expected password; it is read on every confirm tap, and a null password here
     * would fail the equals call.
     */
    private VHallActivityInfo mVHallActivityInfo;

    public LivePasswordDialog(@NonNull Context context, VHallActivityInfo vHallActivityInfo) {
        super(context, R.style.app_dialog_with_shadow_theme);
        this.mContext = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.live_password_dialog, null);
        this.mVHallActivityInfo = vHallActivityInfo;
        initComponents();
    }

    public void setOnSureBtnClickListener(OnSureBtnClickListener mListener) {
        this.mListener = mListener;
    }

    private void initComponents() {
        ImageView closeBtn = (ImageView) dialogView.findViewById(R.id.live_password_dialog_close_btn);
        final TextView hintText = (TextView) dialogView.findViewById(R.id.live_password_dialog_hint_text);
        final AppCompatEditText passWordEditText = (AppCompatEditText) dialogView.findViewById(R.id.live_password_dialog_password_et);
        final ImageView okBtn = (ImageView) dialogView.findViewById(R.id.live_password_dialog_ok_btn);
        final ImageView hintIcon = (ImageView) dialogView.findViewById(R.id.live_password_dialog_hint_icon);
        final LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.live_password_dialog_password_et_ll);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way does not call the listener, so the caller only hears about a
                // correct password.
                cancel();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the input row is the state flag that decides whether this tap
                // checks the password or restores the input after a wrong try.
                if(linearLayout.getVisibility() == View.VISIBLE){
                    // Surrounding spaces are trimmed, so " 1234 " matches a stored "1234"; the
                    // comparison is case-sensitive.
                    String passWordStr = passWordEditText.getText().toString().trim();
                    if(mVHallActivityInfo.getPassword().equals(passWordStr)){
                        // The dialog is already closing when the listener runs.
                        dismiss();
                        mListener.onClick();
                    } else {
                        // Wrong entry: the field is cleared and the input row hidden, so the next
                        // tap on the same button takes the else branch and shows an empty field
                        // again.
                        passWordEditText.setText("");
                        linearLayout.setVisibility(View.GONE);
                        hintText.setVisibility(View.VISIBLE);
                        okBtn.setImageResource(R.drawable.live_enter_password_repeat_btn_icon);
                        hintIcon.setImageResource(R.drawable.live_password_dialog_wrong_icon);
                    }
                } else {
                    // Retry state: hides the error hint and restores the input row and the normal
                    // confirm and prompt icons.
                    hintText.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    okBtn.setImageResource(R.drawable.live_enter_password_ok_btn_icon);
                    hintIcon.setImageResource(R.drawable.live_password_dialog_enter_icon);
                }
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
        // One fifth narrower than the screen: a 1080-pixel screen gives 864 pixels.
        lp.width = (int) (screenWidth / 1.25);
        window.setAttributes(lp);
    }

    public interface OnSureBtnClickListener{
        void onClick();
    }
}
