/*
 * Styles one answer option row, background and text colour, for its checked state.
 */
package com.galmetra.android.defaults.els.util;

import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

public class ElsNativeUtil {

    /**
     * 选项的外观：选中或未选中
     */
    public static void checkBg(View view, TextView commentTv, boolean checked) {
        view.setBackgroundResource(checked ? R.color.els_option_checked_bg : R.color.white);
        // Both colours follow the same flag, so one call keeps them in step.
        commentTv.setTextColor(view.getResources().getColor(checked ? R.color.praise_item : R.color.praise_item_default));
    }
}
