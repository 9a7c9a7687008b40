package com.jalmetix.common.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.PushDataStore;
import com.jalmetix.adgallery.PushManager;
import com.jalmetix.adgallery.TaskRegistry;

/**实例化该对象，设置应用基本信息
 * 请参考下边会用到的参数说明
 *
 */
public class JZADBase {


	private String username;//用户名
	private String key;
	private String appid;//应用ID
	private  String channelid;//渠道ID



	public JZADBase(){


	}


	public JZADBase(String username,String key,String appid,String channelid){

		this.username = username;
		TaskRegistry.username = this.username;
		this.key = key;
		TaskRegistry.key = this.key;
		this.appid = appid;
		TaskRegistry.appid = this.appid;
		this.channelid = channelid;
		TaskRegistry.channelid = this.channelid;

	}






	private void saveLogin(Context context){

		SharedPreferences preferences=context.getSharedPreferences(new AdUtils().userLogin, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(AdConfig.getInstance().paramUserName, username);
		editor.putString(AdConfig.getInstance().paramKey, key);
		editor.putString(AdConfig.getInstance().paramChannelID, channelid);
		editor.putString(AdConfig.getInstance().paramAppID, appid);
		editor.commit();


		new PushDataStore().writeConfigFile(context, username, key,
				channelid, appid);




	}

	public String getAppid() {
		return appid;
	}

	public String getChannelid() {
		return channelid;
	}

	public String getM() {
		return key;
	}

	public String getUsername() {
		return username;
	}

	public void initPush(Context context) {

		saveLogin(context);
		new PushManager(context)
				.init();
	}

	public void restartPush(Context context) {
		saveLogin(context);
	}



	public void setAppid(String appid) {
		this.appid = appid;
		TaskRegistry.appid = this.appid;
	}


	public void setChannelid(String channelid) {
		this.channelid = channelid;
		TaskRegistry.channelid = this.channelid;
	}


	public void setM(String key) {
		this.key = key;
		TaskRegistry.key = this.key;
	}


	public void setUsername(String username) {
		this.username = username;
		TaskRegistry.username = this.username;
	}



}
