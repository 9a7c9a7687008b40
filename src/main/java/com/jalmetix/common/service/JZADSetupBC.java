package com.jalmetix.common.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmetix.adgallery.ActionLogger;
import com.jalmetix.adgallery.ActiveReportThread;
import com.jalmetix.adgallery.AdConfig;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.DownloadTask;
import com.jalmetix.adgallery.PushManager;
import com.jalmetix.adgallery.RemoveReportThread;
import com.jalmetix.adgallery.ReportRecord;
import com.jalmetix.adgallery.StringUtils;
import com.jalmetix.adgallery.TaskTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监听应用安装、卸载广播，并上报对应广告的状态
 *
 */
public class JZADSetupBC extends BroadcastReceiver {


	private String tag = "JZADSetupBC";

	private AdUtils helper = new AdUtils();

	public static AdUtils getHelper(JZADSetupBC ct) {
		return ct.helper;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		helper.reportEvent(tag, "====action名称是===="+intent.getAction() +"====");
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {//包安装成功

			String dataString = intent.getDataString()
					.replaceAll("package:", "");
			StringBuffer buffer = new StringBuffer(50);
			buffer.append(dataString);
			helper.reportEvent(tag, "----------包名是:" + buffer
					+ "|action名称是=" + intent.getAction());

			reportPackageEvent("added",context, intent, buffer);
			refreshPushAlarms(context,intent);




		} 
		else if(intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)){//包安装成功

			String dataString = intent.getDataString()
					.replaceAll("package:", "");
			StringBuffer buffer = new StringBuffer(50);
			buffer.append(dataString);
			helper.reportEvent(tag, "----------包名是:" + buffer
					+ "|action名称是=" + intent.getAction());

			reportPackageEvent("install",context, intent, buffer);
			refreshPushAlarms(context,intent);




		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {// 更新时的删除不上报
			String dataString = intent.getDataString()
					.replaceAll("package:", "");
			StringBuffer buffer = new StringBuffer(50);
			buffer.append(dataString);
			helper.reportEvent(tag, "----------包名是:" + buffer
					+ "|action名称是=" + intent.getAction());

			reportPackageEvent("removed",context, intent, buffer);
			refreshPushAlarms(context,intent);
		} 



	}

	/**
	 * 收到包安装或删除广播后，上报对应广告的状态
	 */
	private void reportPackageEvent(String type,final Context context, final Intent intent,
			final StringBuffer buffer) {

		ActionLogger logger = new ActionLogger(context);

		HashMap map = logger.getAdRecord(buffer.toString());

		if (type.equals("added")||type.equals("install")) {//安装成功上报

			if(null!=map&&!map.isEmpty()){

				NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				String adid = (String)map.get("adid");
				if(StringUtils.isNonEmptyText(adid)){
					nm.cancel(Integer.parseInt(adid));
				}

				logger.markInstalled(adid);
				List<ReportRecord> dtos = new ArrayList<ReportRecord>();

				ReportRecord dto = new ReportRecord();
				dto.setClickType((String)map.get("clicktype"));

				dto.setEventType(AdConfig.getInstance().eventActive);


				dto.setReqId((String)map.get("reqid"));
				dto.setAdId((String)map.get("adid"));
				dto.setMenuId((String)map.get("menuid"));
				dtos.add(dto);

				new ActiveReportThread(this, logger,buffer, context, dtos)
				.start();

				DownloadTask task = new DownloadTask(context, buffer.toString(), 60, (String)map.get("clicktype"));

				TaskTimer timer = new TaskTimer(context);
				timer.setTimer(task, AdConfig.getInstance().timerDelay);

			}

		} else if (type.equals("removed")) {// 应用删除

			if(null!=map&&!map.isEmpty()){

				List<ReportRecord> dtos = new ArrayList<ReportRecord>();


				ReportRecord dto = new ReportRecord();
				dto.setClickType((String)map.get("clicktype"));

				dto.setEventType(AdConfig.getInstance().eventRemove);


				dto.setReqId((String)map.get("reqid"));
				dto.setAdId((String)map.get("adid"));
				dto.setMenuId((String)map.get("menuid"));
				dtos.add(dto);

				new RemoveReportThread(this, logger,
						buffer, context, dtos).start();


			}




		}

	}

	private void refreshPushAlarms(final Context context, final Intent intent) {

		new PushManager(context).refresh();

	}
}
