/*
 * Hosts the main tab screen built by MainTabContent, with the same HomeExit check on recreation as
 * the other activities. When destroyed it removes the "isGetDFkeys" entry from the private
 * "jzad_30_userLogin" preferences and then runs AdUtils.cleanUp.
 */
package com.jalmetix.appshop.views;

import android.app.Activity;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.MainTabContent;
import com.jalmetix.adgallery.TaskRegistry;

public class JZADTabActivity extends TabActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	      boolean isGO = true;
	      // Nested without braces: finish happens only when the restored state holds HomeExit true
	      // and exitFlag is "0" or "".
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
		      
				MainTabContent tabContent = new MainTabContent(this);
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
		outState.putBoolean("HomeExit", true);
    }
    
    //销毁对象
	@Override
  	protected void onDestroy() 
  	{
  		super.onDestroy();
  		
  		// A fresh AdUtils made here, not one kept by this activity, performs cleanUp.
  		AdUtils utils = new AdUtils();
  		SharedPreferences mySharedPreferences= this.getSharedPreferences("jzad_30_userLogin", Activity.MODE_PRIVATE);
  		SharedPreferences.Editor editor = mySharedPreferences.edit();
  		editor.remove("isGetDFkeys");
  		// commit writes synchronously, so the entry is already removed when cleanUp runs.
  		editor.commit();
  		utils.cleanUp();
  		
  		System.gc();//启动GC清理
   	}
  	
  	
}
