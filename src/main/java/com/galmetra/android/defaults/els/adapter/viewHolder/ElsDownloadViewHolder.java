/*
 * Caches the three views of a download list row, a container layout, a text and an image, found
 * once when the holder is built so binding needn't search again.
 */
package com.galmetra.android.defaults.els.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;

public class ElsDownloadViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout els_download_ll;
    public TextView els_download_tv;
    public ImageView els_download_iv;

    public ElsDownloadViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the layout uses these view types; a mismatch throws ClassCastException
        // when the holder is created.
        els_download_ll = (LinearLayout) itemView.findViewById(R.id.els_download_ll);
        els_download_tv = (TextView) itemView.findViewById(R.id.els_download_tv);
        els_download_iv = (ImageView) itemView.findViewById(R.id.els_download_iv);
    }
}
