/*
 * Shows a reward message after a course is finished, built from a score plus optional points and
 * coin amounts, with each number highlighted in red. Values are held from the constructor until
 * onCreate inflates the layout, and initView assembles and colors the message.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 课程学习成功Dialog
 */
public class ElsSuccessDialog extends Dialog {
	private Context mContext;
	private String disCancel;
	public TextView deleteTv;
	public ImageView canDialog;
	public TextView disContentI;
	/**
	 * Stays 0 when the constructor receives null, which leaves the points part out of the message.
	 */
	private double transAmount;
	private double coinAmount;
	private double score;

	public ElsSuccessDialog(Context context,
							double score, Double transAmount, Double coinAmount, String disCancel) {
		super(context, R.style.comment_dialog);
		this.mContext = context;
		this.disCancel = disCancel;
		if(transAmount!=null){
			this.transAmount = transAmount;
		}
		if(coinAmount!=null){
			this.coinAmount = coinAmount;
		}
		this.score = score;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.els_success_dialog);
		initView();
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		disContentI = findViewById(R.id.dis_content_content);//提示信息
		deleteTv = findViewById(R.id.dis_content_del);//确认按钮
		deleteTv.setText(disCancel);
		StringBuilder sb = new StringBuilder();
		sb.append("获得");
		sb.append("" + score);
		sb.append("学分");
		// The amount is truncated to int before the check, so 0.5 counts as zero and is left out,
		// while 1.5 is shown as "1.5".
		if( ((int) transAmount ) > 0){
			sb.append("，");
			sb.append("" + transAmount);
			sb.append("积分");
		}
		if((int) coinAmount > 0){
			sb.append("，");
			sb.append("" + coinAmount);
			sb.append("光华币");
		}

		String disContent = sb.toString();
		SpannableString spanString = new SpannableString(disContent);
		// The span starts just after the two-character prefix and ends where 学分 begins; for score
		// 2.0 the text starts 获得2.0学分 and the span covers 2.0.
		spanString.setSpan(new ForegroundColorSpan(Color.RED),((sb.toString().indexOf("获得"))+2),sb.toString().indexOf("学分"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		if( ((int) transAmount ) > 0){
			spanString.setSpan(new ForegroundColorSpan(Color.RED),((sb.toString().indexOf("，"))+1),sb.toString().indexOf("积分"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if((int) coinAmount > 0){
			// lastIndexOf picks the comma before the coin amount; when the points part is absent,
			// that comma is also the only one.
			spanString.setSpan(new ForegroundColorSpan(Color.RED),((sb.toString().lastIndexOf("，"))+1),sb.toString().indexOf("光华币"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		disContentI.setText(spanString);
	}

}
