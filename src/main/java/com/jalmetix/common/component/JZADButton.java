/*
 * A Button that stores a download action id and a pause flag for the code that manages downloads.
 */
package com.jalmetix.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A download action button: its label, its action id (2 download ... 8) and a pause flag.
 */
public class JZADButton extends Button {
	private int mId;
	private boolean pause;

	public JZADButton(Context context) {
		super(context);
	}

	public JZADButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmId(int mId) { this.mId = mId; }
	public void setPause(boolean pause) { this.pause = pause; }
}
