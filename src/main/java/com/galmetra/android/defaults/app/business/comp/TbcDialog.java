/*
 * Builds a styled message dialog. The Builder collects a context, a string resource for the
 * message, string resources for the buttons, an optional listener and a dim flag. build() inflates
 * the tbc_dialog layout and adds one equal-width button per resource. Tapping a button dismisses
 * the dialog and then reports that button's text and index.
 */
package com.galmetra.android.defaults.app.business.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** 提示对话框：一段内容和一排按钮，按下的按钮交给 BtnSelectListener */
public class TbcDialog extends Dialog {

    public interface BtnSelectListener {
        void itemSelected(String text, int index, Dialog dialog);
    }

    private TbcDialog(Context context) {
        super(context, R.style.tbc_dialog);
    }

    public static class Builder {
        private Context context;
        private int content;
        /**
         * Empty by default, so build() adds no buttons unless setBtnList is called.
         */
        private int[] btnList = new int[0];
        private BtnSelectListener listener;
        private boolean shadow;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent(int content) {
            this.content = content;
            return this;
        }

        public Builder setBtnList(int[] btnList) {
            this.btnList = btnList;
            return this;
        }

        public Builder setBtnSelectListener(BtnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public TbcDialog build() {
            // context must be set first; it is used both for the dialog and for each button.
            final TbcDialog dialog = new TbcDialog(context);
            dialog.setContentView(R.layout.tbc_dialog);
            ((TextView) dialog.findViewById(R.id.tbc_dialog_content)).setText(content);
            LinearLayout buttons = dialog.findViewById(R.id.tbc_dialog_buttons);
            for (int i = 0; i < btnList.length; i++) {
                // Copied to a final local so each listener keeps its own index: with buttons {a,
                // b}, tapping b reports 1.
                final int index = i;
                final TextView button = new TextView(context, null, 0, R.style.tbc_dialog_button);
                button.setText(btnList[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the listener runs, so the listener receives an already
                        // dismissed dialog.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.itemSelected(button.getText().toString(), index, dialog);
                        }
                    }
                });
                // Width 0 with weight 1 splits the row equally: three buttons each take a third.
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (shadow) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }
}
