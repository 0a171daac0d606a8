/*
 * Shows one of two fixed help texts, chosen by the QUESTION_CONTENT extra ("baodi" or "fanjiang");
 * any other or missing value leaves the layout's own text. Every click handled here, including the
 * close button, finishes the activity.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class HemaiQuestionActivity extends BaseActivity implements View.OnClickListener {

	public static final String QUESTION_CONTENT = "question_content";

	private TextView questionTv;
	private String questionContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hemai_question);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			questionContent = bundle.getString(QUESTION_CONTENT);
		}
		View closeBtn = findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		questionTv = (TextView) findViewById(R.id.instruction);
		// Calling equals on the constant means a null questionContent (no extras) falls through
		// both branches instead of throwing.
		if ("baodi".equals(questionContent)) {
			questionTv.setText(getResources().getString(R.string.hemai_instruction_baodi));
		} else if ("fanjiang".equals(questionContent)) {
			questionTv.setText(getResources().getString(R.string.hemai_instruction_fanjiang));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}
}
