/*
 * Base activity for screens that share a title bar. Subclasses set their content view, then call
 * initTitleNavBar to bind the title text and the left button. showLeftNavaBtn then makes that
 * button close the screen.
 */
package com.dalmero;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the dialer's screens: the context and the title bar of the content's layout.
 */
public class KcBaseActivity extends Activity {

	protected Context mContext = this;
	protected TextView mTitleTextView;
	protected View mLeftNavBtn;

	/** Call after setContentView: the title bar belongs to the layout. */
	protected void initTitleNavBar() {
		mTitleTextView = (TextView) findViewById(R.id.sys_title_txt);
		mLeftNavBtn = findViewById(R.id.btn_nav_left);
	}

	/** Shows the left button of the title bar, which closes the screen. */
	protected void showLeftNavaBtn() {
		// mLeftNavBtn is null until initTitleNavBar has found it, so that call must come first.
		mLeftNavBtn.setVisibility(View.VISIBLE);
		mLeftNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
