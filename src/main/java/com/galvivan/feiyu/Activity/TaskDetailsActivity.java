/*
 * Shows a static "今日任务" page with a title and a back button that closes it with BaseActivity's
 * exit animation.
 */
package com.galvivan.feiyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.tool.BaseActivity;

public class TaskDetailsActivity extends BaseActivity {

	private TextView title;
	private ImageButton backRe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskdetails);
		title = (TextView) findViewById(R.id.title_text);
		// The title is set in code, so the layout's own title_text value is replaced.
		title.setText("今日任务");
		backRe = (ImageButton) findViewById(R.id.title_back);
		backRe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivityWithAnim();
			}
		});
	}
}
