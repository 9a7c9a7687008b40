package com.dalmero;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalmero.service.KcLoginActivity;
import com.keepc.base.CustomLog;
import com.keepc.base.KcApplication;
import com.keepc.base.KcCoreService;
import com.keepc.base.KcUserConfig;

/**
 * Base tab activity that owns a main-thread handler and a broadcast receiver slot, and routes both
 * to overridable hooks.
 */
public class KcBaseLibTabActivity extends TabActivity {
	private final String TAG = "KcBaseLibActivity";
	
	/**
	 * Set at construction, so it is usable before onCreate; it is the Activity itself, which
	 * dialogs need as their context.
	 */
	protected Context mContext = this;
	protected KcBaseHandler mBaseHandler;
	protected KcCoreService kcCoreService;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Created on the thread running onCreate, so messages are handled there; it is null until
	    // onCreate runs.
	    mBaseHandler = new KcBaseHandler();
    }

	public KcApplication getKcApplication(){
		KcApplication app = (KcApplication)getApplicationContext();
		return app;
	}
	
	
	public class KcServiceConnection implements ServiceConnection{
		public void onServiceConnected(ComponentName className, IBinder service) {
	        CustomLog.i(TAG,"onServiceConnected,serviceBinder");
	        // The cast works only for a binder from KcCoreService.MyBinder; any other binder
	        // throws ClassCastException.
	        kcCoreService = ((KcCoreService.MyBinder)service).getService();
	    }
		public void onServiceDisconnected(ComponentName className) {
	        CustomLog.i(TAG,"onServiceDisconnected");
	        // Callers must null-check kcCoreService, since it is null before binding and after
	        // disconnect.
	        kcCoreService = null;
	    }
	}
	
	public class KcBaseHandler extends Handler{
		public void handleMessage(Message msg){
			handleBaseMessage(msg);
		}
	}
	
	
	/**
	 * 处理一些基本handler事件
	 * @param msg
	 */
	protected void handleBaseMessage(Message msg){
		
	}
	
	
	public class KcBroadcastReceiver extends BroadcastReceiver{
		
		public void onReceive(Context context, Intent intent) {
			handleKcBroadcast(context,intent);
        }
	}
	
	/**
	 * 处理广播监听事件
	 * 
	 */
	protected void handleKcBroadcast(Context context, Intent intent){
		// The first broadcast unregisters the receiver, so subclasses that call super get one-shot
		// delivery.
		unregisterKcBroadcast();
		String msg = intent.getStringExtra("msg");
		CustomLog.i(TAG,msg);
	}

	protected KcBroadcastReceiver kcBroadcastReceiver;
	protected void unregisterKcBroadcast(){
		if(kcBroadcastReceiver != null){
			// Unregistering an already removed receiver throws IllegalArgumentException; clearing
			// the field keeps a later onDestroy from doing that.
			this.unregisterReceiver(kcBroadcastReceiver);
			kcBroadcastReceiver = null;
		}
	} 
	
	protected void onDestroy() {
		super.onDestroy();
		unregisterKcBroadcast();

	}
	
	
	/**
	 * 基本对话框显示
	 * @param title
	 * @param message
	 * @param okBtmListener
	 */
	protected void showMessageDialog(String title, String message, DialogInterface.OnClickListener okBtmListener){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(message); 
		builder.setPositiveButton("确定",okBtmListener);
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 是和否的提示
	 * @param stringShowTitle
	 * @param stringShowInfo
	 * @param okBtmListener
	 * @param cancelBtnListener
	 */
	protected void showYesNoDialog(int stringShowTitle, int stringShowInfo, DialogInterface.OnClickListener okBtmListener,DialogInterface.OnClickListener cancelBtnListener){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(stringShowTitle);
		builder.setMessage(stringShowInfo); 
		builder.setPositiveButton("确定",okBtmListener);
		builder.setNegativeButton("取消", cancelBtnListener);
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 显示yes/no提示
	 * @param stringId
	 * @param message
	 * @param okListener
	 * @param cancelListener
	 * @param cancelOnCancelListener
	 */
	protected void showYesNoDialog(int stringId, String message, DialogInterface.OnClickListener okListener,DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener cancelOnCancelListener){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(stringId);
		builder.setMessage(message);
		builder.setPositiveButton("确定",okListener);
		builder.setNegativeButton("取消", cancelListener);
		builder.setOnCancelListener(cancelOnCancelListener);
		CustomDialog dialog = builder.create();
		dialog.show();
	}
	
	
	
	/**
	 * 跳转未登录的提示。
	 * @param msgid
	 * @return
	 */
	protected boolean isLogin(int msgid) {
		if (!KcUserConfig.checkHasAccount(mContext)) {
			showYesNoDialog(R.string.lb_alter, msgid, new LoginBtnClickListener(), null);
			// Only the dialog is shown here; the caller must stop its action on false.
			return false;
		}
		return true;
	}

	private class LoginBtnClickListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent();
			intent.setClass(mContext, KcLoginActivity.class);
			mContext.startActivity(intent);
		}
	}
}
