/*
 * Screen that reads a ColleagueShare from the shareKmDetail extra and shows its title, description
 * and URL.
 */
package com.galmetra.android.defaults.dis.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.dis.domain.ColleagueShare;

/** 分享到同事圈：显示分享的标题、描述和地址 */
public class DisColleagueSendShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dis_colleague_send_share);
        // The sender must put a ColleagueShare under this key; without it share is null and the
        // setText calls below fail.
        ColleagueShare share = (ColleagueShare) getIntent().getSerializableExtra("shareKmDetail");
        ((TextView) findViewById(R.id.dis_share_title)).setText(share.getShareTitle());
        ((TextView) findViewById(R.id.dis_share_description)).setText(share.getShareDescription());
        ((TextView) findViewById(R.id.dis_share_url)).setText(share.getShareUrl());
    }
}
