/*
 * Shows a prompt whose message and confirm-button text are passed to the constructor and placed on
 * the views in onCreate. The confirm button and close icon are public fields so a caller can
 * attach click handlers after the dialog has been created.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 提示Dialog
 */
public class TbcShowDialog extends Dialog {
	private Context mContext;
	private String disContent;
	private String disCancel;
	public TextView deleteTv;
	public ImageView canDialog;
	public TextView disContentI;

	public TbcShowDialog(Context context, String disContent, String disCancel) {
		super(context, R.style.comment_dialog);
		this.mContext = context;
		this.disContent = disContent;
		this.disCancel = disCancel;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dis_delete_dialog);
		initView();
	}

	/**
	 * Runs from onCreate, so deleteTv, canDialog and disContentI stay null until the dialog is
	 * created or first shown.
	 */
	private void initView() {
		disContentI = findViewById(R.id.dis_content_content);//提示信息
		deleteTv = findViewById(R.id.dis_content_del);//确认按钮
		canDialog = findViewById(R.id.dis_cancel);//关闭按钮

		deleteTv.setText(disCancel);
		disContentI.setText(disContent);
	}

}
