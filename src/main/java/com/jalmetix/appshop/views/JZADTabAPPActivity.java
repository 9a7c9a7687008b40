/*
 * Hosts the app tab page: AppTabContent is built from the menuid, menuname and menuorderno extras,
 * installed as content and then loaded. Saving state writes HomeExit true, so an instance
 * recreated from that state finishes at once when TaskRegistry.exitFlag is "0" or empty.
 */
package com.jalmetix.appshop.views;

import android.app.TabActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.adgallery.AppTabContent;
import com.jalmetix.adgallery.TaskRegistry;

public class JZADTabAPPActivity extends TabActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	      boolean isGO = true;
	      if(savedInstanceState!=null&& savedInstanceState.getBoolean("HomeExit"))
	      if(TaskRegistry.exitFlag.equals("0") || TaskRegistry.exitFlag.equals(""))
	      {
		      this.finish();
		      isGO=false;
	      }
	      
	      if(isGO)
	      {
	    	  //竖屏
	    	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	  //设置无标题栏
	    	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	  //设置键盘扬升方式
	    	  this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		      //回调标签子页面
	    	  Bundle bundle = this.getIntent().getExtras();
	    	  	String menuid="",menuname="";
	    	  	// Stays 0 without extras; getInt also gives 0 for a missing key, while the two
	    	  	// getString calls give null.
	    	  	int orderno=0;
		    	if(bundle!=null)
		    	{
		    		menuid  = bundle.getString("menuid");
		    		menuname= bundle.getString("menuname");
		    		orderno = bundle.getInt("menuorderno");
		    	}
		    	//父标签的子标签页面
				AppTabContent tabContent = new AppTabContent(this,menuid,menuname,orderno);
				View view = tabContent.createView();
				if(view!=null)
				{
					setContentView(view);
					tabContent.loadData();
				}
	      }
	}
	//保存当前视图
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written after super, into the same bundle the base class has filled.
		outState.putBoolean("HomeExit", true);
    }
}
