/*
 * Shows a dial-settings screen where the user picks one of three dial modes, stores the choice
 * under the "userDialValue" key through KcUserConfig, and marks the chosen row with a check icon.
 * onCreate sets the layout and title bar, then init binds the rows and icons and draws the stored
 * choice. Each row's click handler writes its code, reads it back and redraws the icons through
 * changeImage.
 */
package com.dalmero.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmero.KcBaseActivity;
import com.dalmero.R;
import com.keepc.base.KcUserConfig;

public class KcDialSettingActivity extends KcBaseActivity{
	protected static final String TAG  = "KcDialSettingActivity";
	private ImageView mIntelligenceImageView;
	private ImageView mDefDialImageView;
	private ImageView mDirDialImageView;
	private LinearLayout mIntelligenceTypeLayout;
	private LinearLayout mDialDirectTypeLayout;
	private LinearLayout mDialDefTypeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The layout must be set before init, because init's findViewById lookups resolve against
	    // it.
	    setContentView(R.layout.kc_dial_setting);
	    initTitleNavBar();
		showLeftNavaBtn();
		mTitleTextView.setText("拨打设置");
		init();
	}

	private void init() {
		mDialDefTypeLayout = (LinearLayout) findViewById(R.id.dial_def_type);
		mDialDirectTypeLayout = (LinearLayout) findViewById(R.id.dial_direct_type);
		mIntelligenceTypeLayout = (LinearLayout) findViewById(R.id.dial_intelligence_type);
		mDefDialImageView = (ImageView) findViewById(R.id.select_diasetting_defalut_icon);
		mDirDialImageView = (ImageView) findViewById(R.id.select_diasetting_direct_icon);
		mIntelligenceImageView = (ImageView) findViewById(R.id.select_diasetting_intelligence_icon);
		// Reading the saved value here makes the icons match the stored choice as soon as the
		// screen opens.
		String dialvalue = KcUserConfig.getDataString(mContext, "userDialValue");
		changeImage(dialvalue);
		mDialDefTypeLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
					// The handler reads the value back instead of passing "0" directly, so the
					// icons show what the config returns. For example, tapping the direct row
					// stores "1", reads "1" back, and marks only the direct icon.
					KcUserConfig.setData(mContext, "userDialValue", "0");
					String dialvalue = KcUserConfig.getDataString(mContext, "userDialValue");
					changeImage(dialvalue);
			}
		});
		mDialDirectTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					KcUserConfig.setData(mContext, "userDialValue", "1");
					String dialvalue = KcUserConfig.getDataString(mContext, "userDialValue");
					changeImage(dialvalue);
			}
		});
		mIntelligenceTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					KcUserConfig.setData(mContext, "userDialValue", "2");
					String dialvalue = KcUserConfig.getDataString(mContext, "userDialValue");
					changeImage(dialvalue);
			}
		});
	}
	
	// "0" = default dial, "1" = direct dial, anything else = intelligent dial
	private void changeImage(String type) {
		// Every branch sets all three icons, so exactly one shows choose_yes, whatever was shown
		// before.
		if(type.equals("0")){
			mDefDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_yes));
			mDirDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
			mIntelligenceImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
		}else if(type.equals("1")){
			mDirDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_yes));
			mDefDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
			mIntelligenceImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
		}else{
			mIntelligenceImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_yes));
			mDefDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
			mDirDialImageView.setImageDrawable(getResources().getDrawable(R.drawable.choose_no));
		}
	}
}
