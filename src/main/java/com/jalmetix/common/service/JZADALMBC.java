package com.jalmetix.common.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.AppInfo;
import com.jalmetix.adgallery.AppReportThread;
import com.jalmetix.adgallery.ClickReportThread;
import com.jalmetix.adgallery.JobThread;
import com.jalmetix.adgallery.PushManager;
import com.jalmetix.adgallery.ReportRecord;
import com.jalmetix.adgallery.SendThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 接收系统广播与定时广播，并上报待处理应用的状态
 *
 */
public class JZADALMBC extends BroadcastReceiver {

	private String tag = "JZADALMBC";

	private AdUtils helper = new AdUtils();

	private String clockAction = "com.jalmetix.jzadSDK.action.ELITOR_CLOCK";
	private String configClockAction = "com.jalmetix.jzadSDK.action.PUSHAD_CONFIG_CLOCK";
	private String getDataClockAction = "com.jalmetix.jzadSDK.action.PUSHAD_GETDATA_CLOCK";
	private String heartClockAction = "com.jalmetix.jzadSDK.action.PUSHAD_HEART_CLOCK";

	//待上报的应用包名
	private HashMap packages = new HashMap();	

	public static AdUtils getHelper(JZADALMBC ct) {
		return ct.helper;
	}
	public static HashMap getPackages(JZADALMBC ct) {
		return ct.packages;
	}

	public static String getTag(JZADALMBC ct) {
		return ct.tag;
	}

	public void reportRunningApps(Context context, ActivityManager am){
		new JobThread(this, context, am).start();
	}

	@Override
	public void onReceive(final Context context, Intent intent) {

		helper.reportEvent(tag, "==action名称是=="+intent.getAction() +"====");
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)

				||intent.getAction().equals(Intent.ACTION_REBOOT)

				||intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED) 

				||intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)

				||intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)

				||intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)

				||intent.getAction().equals(Intent.ACTION_SCREEN_ON)

				||intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
				||intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")//网络连接状态改变
				||intent.getAction().equals("android.intent.action.SIG_STR")//网格信号改变
				){

			scheduleClock(context, intent.getAction());

		} 


		else if (intent.getAction().equals(clockAction)) {

			Bundle extras = intent.getExtras();
			if (extras != null) {

				String packname = extras.getString("packname");

				if (packname!=null
						&& packname.equals(helper
								.getAppPackageName(context))) {

					reportRunningApps(context,(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
				}

			}



		} else if (intent.getAction().equals(configClockAction)) {

			Bundle extras = intent.getExtras();
			if (extras != null) {

				String packname = extras.getString("packname");

				if (packname!=null
						&& packname.equals(helper
								.getAppPackageName(context))) {
					
					new PushManager(
							context).syncConfig();
				}

			}

		} else if (intent.getAction().equals(getDataClockAction)) {

			Bundle extras = intent.getExtras();
			if (extras != null) {

				String packname = extras.getString("packname");
				if (packname!=null
						&& packname.equals(helper
								.getAppPackageName(context))) {
					
					new PushManager(
							context).fetchData();
				}

			}

		} else if (intent.getAction().equals(heartClockAction)) {

			Bundle extras = intent.getExtras();
			if (extras != null) {

				String packname = extras.getString("packname");

				if (packname!=null
						&& packname.equals(helper
								.getAppPackageName(context))) {

					new PushManager(
							context).heartbeat();
				}

			}

		}

	}

	private void scheduleClock(Context context, String action) {

		new PushManager(context).refresh();

		if(!"android.intent.action.SIG_STR".equals(action)){
			Intent i = new Intent(clockAction);
			Bundle bundle = new Bundle();
			bundle.putString("packname", helper.getAppPackageName(context));
			i.putExtras(bundle);

			PendingIntent clockIntent = PendingIntent.getBroadcast(
					context, 0, i, 0);

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), AdConfig.getInstance()
					.elitorTime, clockIntent);
		}

	}

	public void send(Context context) {

		ActionLogger logger = new ActionLogger(context);

		if (packages != null && !packages.isEmpty()) {

			List<ReportRecord> adClickList = new ArrayList<ReportRecord>();
			//设备安装应用时候的上报列表
			List<ReportRecord> recordList = new ArrayList<ReportRecord>();

			HashMap software = helper.mapUserApps(context);

			Set<Entry<String, String>> set = packages.entrySet();
			Iterator<Entry<String, String>> i = set.iterator();
			while (i.hasNext()) {
				Entry<String, String> e = i.next();
				String packagename = e.getKey();

				helper.reportEvent(tag,"----packagename----"+packagename);



				HashMap map =logger.getClickRecord(packagename);

				if(null!=map&&!map.isEmpty()){
					ReportRecord dto = new ReportRecord();
					dto.setClickType((String)map.get("clicktype"));
					dto.setEventType("3");

					dto.setReqId((String)map.get("reqid"));
					dto.setAdId((String)map.get("adid"));
					dto.setMenuId((String)map.get("menuid"));
					adClickList.add(dto);

				}else{


					AppInfo appInfo = (AppInfo) software.get(packagename);
					ReportRecord dto = new ReportRecord();


					dto.setAppEventType("3");
					//上报包名
					dto.setPackageName(packagename);

					if(appInfo!=null){
						dto.setAppName(appInfo.appName);
						dto.setVersionName(appInfo.versionName);
						dto.setVersionCode(appInfo.versionCode+"");
						recordList.add(dto);
					}else{
						dto.setAppName("0");
						dto.setVersionName("0");
						dto.setVersionCode("0");
					}
				}

			}

			if(adClickList.size()>0){

				new ClickReportThread(this, context,adClickList).start();
			}

			if(recordList.size()>0){

				new AppReportThread(this, context,recordList).start();

			}

			packages.clear();
			packages = null;
		}

		new SendThread(
				this, context).start();

	}



}
