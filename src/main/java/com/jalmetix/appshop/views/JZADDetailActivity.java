/*
 * Shows the product detail page and keeps its download button in step with what is installed.
 * onCreate builds DetailPageView, installs its view, loads data and posts a DetailInitTask after
 * 500 ms. A result with request code 0 starts an AccountThread; any other code loses its last two
 * digits and resets the button. On destroy it calls back into the registered tab item activity or
 * JZAD30ViewActivity, depending on sessionCode.
 */
package com.jalmetix.appshop.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.common.views.BaseActivity;
import com.jalmetix.adgallery.AccountThread;
import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.AdSession;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.DetailInitTask;
import com.jalmetix.adgallery.DetailPageView;
import com.jalmetix.adgallery.DownloadTask;
import com.jalmetix.adgallery.TaskRegistry;

public class JZADDetailActivity extends BaseActivity{
	private AdUtils helper = new AdUtils();
	private int fadeAnimId,holdAnimId;
	private DetailPageView detailView;
	/**
	 * Created with the activity on the main thread, so the task posted in onCreate runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler();
	
	//刷新下载进度条按钮
	public void refreshDownloadButton(String appId)
	{
		//检查安装列表是否已经包含该应用
		ActionLogger logger=new ActionLogger(this);
		String packageName=logger.getPackageId(appId);
		String installedPackages = helper.getInstalledPackages(this);
		// detailView must have been built by onCreate; when getDownloadTask returns null, every
		// progress bar change below is skipped.
		DownloadTask task = detailView.getDownloadTask();
		// The whole name is looked for between the list's ";" separators. The label is changed only
		// when getPackageState is 2, so otherwise an installed app keeps its current label.
		if(installedPackages.indexOf(";" + packageName + ";")!=-1)
		{
			//设置已安装应用按钮状态
			if(logger.getPackageState(packageName)==2 && task!=null)task.getProgressBar().setText_label("\u6253\u5f00");
		}else
		{
			//设置未安装应用按钮状态
			if(task!=null)task.getProgressBar().setText_label("\u5b89\u88c5");
		}
		// Whatever the install state, the bar is then reset: image hidden, progress 0 and both
		// percent texts cleared.
		if(task!=null)task.getProgressBar().setShowImg(false);
		if(task!=null)task.getProgressBar().setProgress(0);
		if(task!=null)task.getProgressBar().setText_percent("");
		if(task!=null)task.getProgressBar().setText_percentSize("");
	}
	
	public void refreshByCode(String requestCode)
	{
		String appId="";
		if(requestCode!=null && requestCode.length()>1)
		{
			int len = requestCode.length();
			// Drops the last two characters. For example, 12530 passes "125", and a null code or one
			// shorter than three characters passes "".
			appId = requestCode.substring(0, (len-2));
		}
		refreshDownloadButton(appId);
	}
	
	//获取启动页面识别码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);   
		// Request code 0 never reaches refreshByCode; it starts an AccountThread on this activity
		// instead.
		switch(requestCode)
		{
			case 0:
				new AccountThread(this).start();
				break;
			default:
				//刷新页面
				refreshByCode(requestCode+"");
				break;
		}
	}
	
	/**
	 * Gives code outside the class the activity's private AdUtils, since the field has no other
	 * accessor.
	 */
	public static AdUtils getHelper(JZADDetailActivity activity)
	{
		return activity.helper;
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
	    
	    	  //页面切换动画
	    	  fadeAnimId = helper.getAnimId(this, "jzad_30_2_activity_fade");
	    	  holdAnimId = helper.getAnimId(this, "jzad_30_2_activity_hold");
	    	  overridePendingTransition(fadeAnimId, holdAnimId);

	    	  //商品详情
	    	  detailView = new DetailPageView(this);
	    	  View view = detailView.createView();
	    	  if(view!=null)
	    	  {
	    		  setContentView(view);
	    		  detailView.loadData();
	    	  }
	    	  // Posted after loadData, so the init task runs about half a second after the page
	    	  // starts loading; it is posted even when createView returned null.
	    	  handler.postDelayed(new DetailInitTask(this), 500);
	      }
	}
	
	@Override
	protected void onDestroy() 
	{	  
		super.onDestroy();
		// The "55" case takes precedence; with sessionCode 55 and no registered tab item activity
		// nothing is refreshed, since 55 is not in the second list. The five codes in that list
		// are the ones refreshActiveView acts on.
		if(AdSession.getInstance().sessionCode.equals("55") && TaskRegistry.tabItemActivity!=null)
		{
			//刷新商品分类显示(回调)
			TaskRegistry.tabItemActivity.onRefreshTab();
		}else
		if(TaskRegistry.viewActivity!=null)
		{
			if(AdSession.getInstance().sessionCode.equals("1010")
					|| AdSession.getInstance().sessionCode.equals("1111")
					|| AdSession.getInstance().sessionCode.equals("1212")
					|| AdSession.getInstance().sessionCode.equals("1313")
					|| AdSession.getInstance().sessionCode.equals("1314"))
			{
				TaskRegistry.viewActivity.refreshActiveView();
			}
		}
		
		System.gc();//启动GC清理
	}

}
