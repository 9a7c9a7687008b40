/*
 * Shows one sub-tab page, a TabItemContent built from the menu extras, and registers itself as
 * TaskRegistry.tabItemActivity so the detail activity can call onRefreshTab when it closes with
 * sessionCode 55. Every activity result reloads the page: the request code loses its last two
 * digits and onReloadTab calls refresh(4444), while onRefreshTab calls refresh(444). What the two
 * values select is decided inside TabItemContent.
 */
package com.jalmetix.appshop.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.common.views.BaseActivity;
import com.jalmetix.adgallery.TabItemContent;
import com.jalmetix.adgallery.TaskRegistry;

public class JZADTabItemActivity extends BaseActivity {
	
	/**********标签子页面内容类&选中标签对应内容类*****************************************************************/
	private TabItemContent tabContent;
	/**************************************************************************************************/
	
	//刷新子标签页面显示
	public void onRefreshTab()
	{
		// Needs tabContent from onCreate; an instance that finished early on a HomeExit restore
		// never registers, so the registry does not hand it out.
		tabContent.refresh(444);
	}
	
	//启动页面通知
	public void onReloadTab(String appId)
	{
		// appId is not used, so every call makes the same refresh.
		tabContent.refresh(4444);
	}
	
	//去掉识别码末两位后通知页面
	public void handleResultCode(String requestCode)
	{
		String appId="";
		if(requestCode!=null && requestCode.length()>1)
		{
			int len = requestCode.length();
			// Strips the last two characters. For example, 12530 gives "125", and a null code or
			// one shorter than three characters gives "".
			appId = requestCode.substring(0, (len-2));
		}
		onReloadTab(appId);
	}
	
	//获取启动页面识别码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
	  // resultCode and data play no part; only requestCode reaches the page.
	  super.onActivityResult(requestCode, resultCode, data);
		//刷新页面
		handleResultCode(requestCode+"");
	}
	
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
	    	  
	    	  //设置页面视图回调实例
	    	  TaskRegistry.tabItemActivity=this;
		      
	    	  Bundle bundle = this.getIntent().getExtras();
	    	  	String menuid="",menuname="";
	    	  	int orderno=0;
		    	if(bundle!=null)
		    	{
		    		menuid  = bundle.getString("menuid");
		    		menuname= bundle.getString("menuname");
		    		orderno = bundle.getInt("menuorderno");
		    	}
		    	//标签子页面
				tabContent = new TabItemContent(this,menuid,menuname,orderno);
				View view = tabContent.createView();
				if(view!=null)
				{
					setContentView(view);
					tabContent.loadData();
				}
	      }
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cleared only if the registry still points at this instance, so a newer tab item activity
		// keeps its registration.
		if(TaskRegistry.tabItemActivity == this)
			TaskRegistry.tabItemActivity = null;
	}
}
