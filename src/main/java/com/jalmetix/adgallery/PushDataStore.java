/*
 * Stores the schedules for the ad-fetch and heartbeat wake-ups and reads them back. Each save
 * writes a private SharedPreferences file, commits it, and then copies the same fields as JSON
 * text into a config folder under the app's directory on external storage. The load methods read
 * only the preferences and fill in computed defaults when keys are missing. Login values go to a
 * separate config file through writeConfigFile and are read back one key at a time by
 * readConfigValue. Also keeps a no-data counter, empties the shared bitmap cache, and opens the
 * big-image screen through a shared singleton.
 */
package com.jalmetix.adgallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.jalmetix.push.views.JZADPushBigimgActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no changing state. Every method reopens its preferences or files, so separate
 * instances always see the same stored data.
 */
public class PushDataStore {

	
    private final boolean enabled = true;
    /**
     * Only getPushTid reads this preferences file; nothing in this class writes to it.
     */
    public final String userLoginPrefsName = "jzad_30_userLogin";
    public final String heartPrefsName = "jzad_30_Heart";
    /**
     * The fetch preferences hold the fetch schedule and also the no-data counter kept by
     * updateNoDataNums.
     */
    public final String getDataPrefsName = "jzad_30_PushGetData";
    /**
     * 60 × 1000 = 60,000 ms, one minute.
     */
    public final long retryDelayMs = 60 * 1000L;
    /**
     * 5 × 60 × 1000 = 300,000 ms, five minutes.
     */
    public final long heartbeatDelayMs = 5 * 60 * 1000L;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes.
     */
    public final long getDataDelayMs = 30 * 60 * 1000L;
    /**
     * loadGetData and loadHeart fall back to this 1,800,000 ms gap when none is stored, and use it
     * to compute the default nexttime.
     */
    public final long defaultGapMs = 30 * 60 * 1000L;
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms, twelve hours.
     */
    public final long expireMs = 12 * 60 * 60 * 1000L;
    
    /**
     * Default actionName that loadGetData returns when the fetch preferences have no stored
     * action.
     */
    private String getDataAction = "com.jalmetix.jzadSDK.action.PUSHAD_GETDATA_CLOCK";//获取要推送广告的唤醒... 
	
	//心跳唤醒的action
	private String heartAction = "com.jalmetix.jzadSDK.action.PUSHAD_HEART_CLOCK";
    
    /**
     * 每次获取完推送广告后保存推送本地存储 
     *  1.SharedPreferences，2.写文件
     * @param context
     * @param push
     */
	public void saveGetData(Context context, AdItem push) {
    	try{
    		// A null item writes nothing. Any exception from the preferences or the file copy is
    		// printed and swallowed, so callers never see a failure.
    		if(null != push){
	    		SharedPreferences share = context.getSharedPreferences(getDataPrefsName, Context.MODE_PRIVATE); 
	    		SharedPreferences.Editor edit=share.edit();
	    		edit.putLong(ConstantsHolder.getInstance().pref_gaping, push.getGaping()); 
	    		// The first two divisions are whole-number divisions on the long value, and only
	    		// the last one is a floating-point division. For example, 1,800,000 / 60 = 30,000,
	    		// then / 60 = 500, then / 1000.0 = 0.5 hours.
	    		edit.putString(ConstantsHolder.getInstance().pref_gaping_hour, "间隔是：" + (push.getGaping()/ 60/60/1000.0) + "小时");
				edit.putInt(ConstantsHolder.getInstance().pref_stime, push.getStime()); 
				edit.putInt(ConstantsHolder.getInstance().pref_etime, push.getEtime());
				edit.putString(ConstantsHolder.getInstance().pref_starttime, push.getStarttime());
				edit.putString(ConstantsHolder.getInstance().pref_nexttime, push.getNexttime());
				edit.putString(ConstantsHolder.getInstance().pref_action, push.getActionName()); 
				edit.putString(ConstantsHolder.getInstance().pref_actionText, push.getActionText()); 
				edit.putString(ConstantsHolder.getInstance().pref_actionRemark, push.getActionRemark());  
				edit.putString(ConstantsHolder.getInstance().pref_servicetime, push.getServicetime()); //保存服务器时间
				// commit writes synchronously, so the preferences are on disk before the file copy
				// starts. A failed file write cannot undo them, because writeGetDataFile catches
				// its own errors.
				edit.commit();//提交保存
				//保存数据到文件
				writeGetDataFile(context, push);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * 每次获取心跳数据后保存信息
     * @param context
     * @param gethearts
     */
	public void saveHeart(Context context, AdItem gethearts) {		
    	try{
    		if(null != gethearts){
	    				    		
	    		SharedPreferences share = context.getSharedPreferences(heartPrefsName, Context.MODE_PRIVATE); 
	    		SharedPreferences.Editor edit = share.edit();
	    		// The heartbeat record has no stime, etime or servicetime, so loadHeart does not
	    		// read those keys either.
	    		edit.putLong(ConstantsHolder.getInstance().pref_gaping, gethearts.getGaping());  // 更新服务器唤醒时间间隔
				edit.putString(ConstantsHolder.getInstance().pref_gaping_hour, "间隔是：" + (gethearts.getGaping()/ 60/60/1000.0) + "小时");//方便阅读
				edit.putString(ConstantsHolder.getInstance().pref_starttime, gethearts.getStarttime());  // 上一次服务器唤醒时间
				edit.putString(ConstantsHolder.getInstance().pref_nexttime, gethearts.getNexttime());  // 下一次服务器唤醒时间
				edit.putString(ConstantsHolder.getInstance().pref_action, gethearts.getActionName());  // 再次唤醒ACTION_NAME
				edit.putString(ConstantsHolder.getInstance().pref_actionText, gethearts.getActionText());  // 再次唤醒ACTION_TEXT
				edit.putString(ConstantsHolder.getInstance().pref_actionRemark, gethearts.getActionRemark());  // 再次唤醒ACTION_REMARK
				edit.commit();//提交保存
				// The file copy runs only after the preferences have been committed.
				writeHeartFile(context, gethearts);//心跳参数再次记录
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * 每次获取登陆数据后保存信息
     * @param context
     */
     public void writeConfigFile(Context context,String username,String key,String channelid,String appID) {
     	// A new helper is created for each call; it supplies the free-space check and the
     	// app-specific path part.
     	AdUtils adUtil=new AdUtils();
        FileOutputStream fos = null;
        try {
            // Returns without writing when getFreeSpaceMb reports 1 or less, so the previous
            // config file, if there is one, stays as it was.
            if (adUtil.getFreeSpaceMb()<= 1) {
                return;
            }
            //外部 SD 存储
            File rootSDPath = Environment.getExternalStorageDirectory();
            //应用在SD 卡中的目录  Android/data/[app_package_name]/jalmetix/config/
            String appPath =adUtil.getAppRootPath(context);
            // Builds <external storage>/Android/data/<appPath>/<fixed subfolder>/config/.
            // readConfigValue rebuilds the same path to find the file again.
            File dir = new File(rootSDPath.getAbsolutePath() + File.separator
            		+ "Android" + File.separator + "data" + File.separator
            		+appPath + File.separator + "jalmetix" + File.separator + "config" + File.separator);
            if (!dir.exists()) {
                // The result of mkdirs is not checked. If creating the folder fails, createNewFile
                // throws and the catch block ends the call.
                dir.mkdirs();
            }
            //创建文件
            File contentFile = new File(dir, "config");
            if (!contentFile.exists()) {
                contentFile.createNewFile();
            }
            // An unwritable file ends the call quietly.
            if (!contentFile.canWrite()) {
                return;
            }
            // JSONObject.quote wraps each value in quotes and escapes it, so the output is a valid
            // four-field object whose keys come from LoginConfigKeys. readConfigValue can parse
            // it.
            StringBuilder sb = new StringBuilder();
            //Str2Json
            sb.append("{")
                    .append("\"").append(LoginConfigKeys.getInstance().username).append("\":").append(JSONObject.quote(username)).append(",")
                    .append("\"").append(LoginConfigKeys.getInstance().key).append("\":").append(JSONObject.quote(key)).append(",")
                    .append("\"").append(LoginConfigKeys.getInstance().channelid).append("\":").append(JSONObject.quote(channelid)).append(",")
                    .append("\"").append(LoginConfigKeys.getInstance().appid).append("\":").append(JSONObject.quote(appID)).append("}");//appid
            // FileOutputStream without append truncates the file, so it always holds only the
            // latest login values.
            fos = new FileOutputStream(contentFile);
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The nested finally makes close run even if flush throws, so the file handle is
            // always released.
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 每次获取心跳数据写入到文件
     * @param context
     * @param heart
     */
	private void writeHeartFile(Context context, AdItem heart) {
    	// Same free-space, folder and overwrite steps as writeConfigFile, but the target is
    	// getHeart.txt.
    	AdUtils adUtil=new AdUtils();
        FileOutputStream fos = null;
        try {
            if (adUtil.getFreeSpaceMb() <= 1) {
                return;
            }
            //外部 SD 存储
            File rootSDPath = Environment.getExternalStorageDirectory();
            //应用在SD 卡中的目录  Android/data/[app_package_name]/jalmetix/config/
            String appPath =adUtil.getAppRootPath(context);
            File dir = new File(rootSDPath.getAbsolutePath() + File.separator
             		+ "Android" + File.separator + "data" + File.separator
             		+appPath + File.separator + "jalmetix" + File.separator + "config" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //创建文件
            File contentFile = new File(dir, "getHeart.txt");
            if (!contentFile.exists()) {
                contentFile.createNewFile();
            }
            if (!contentFile.canWrite()) {
                return;
            }

            // Every value, including the numeric gaping, is written as a JSON string. The load
            // methods never read this file; they use only the preferences.
            StringBuilder sb = new StringBuilder();
            //Str2Json
            //存:json格式
            sb.append("{").append("\"gaping\":\"").append(heart.getGaping()).append("\",")
            		.append("\"gaping_hour\":\"间隔是：" + (heart.getGaping()/ 60/60/1000.0) + "小时\",")
                    .append("\"starttime\":\"").append(heart.getStarttime()).append("\",")
                    .append("\"nexttime\":\"").append(heart.getNexttime()).append("\",")
                    .append("\"actionName\":\"").append(heart.getActionName()).append("\",")
                    .append("\"actionText\":\"").append(heart.getActionText()).append("\",")//显示
                    .append("\"actionRemark\":\"").append(heart.getActionRemark())
                    .append("\" }");
            // Overwrites the previous heartbeat record instead of appending to it.
            fos = new FileOutputStream(contentFile);
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
	}
    /**
     *  写入GetPush唤醒事件的.txt
     * 记录服务器每次(唤醒)的时间，下次唤醒的时间，间隔时间
     */
	 private void writeGetDataFile(Context context, AdItem push) {
    	// Same free-space, folder and overwrite steps as writeConfigFile, but the target is
    	// getData.txt.
    	AdUtils adUtil=new AdUtils();
        FileOutputStream fos = null;
        try {
            if (adUtil.getFreeSpaceMb()<= 1) {
                return;
            }
            //外部 SD 存储
            File rootSDPath = Environment.getExternalStorageDirectory();
            //应用在SD 卡中的目录  Android/data/[app_package_name]/jalmetix/config/
            String appPath =adUtil.getAppRootPath(context);
            File dir = new File(rootSDPath.getAbsolutePath() + File.separator
             		+ "Android" + File.separator + "data" + File.separator
             		+appPath + File.separator + "jalmetix" + File.separator + "config" + File.separator);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //创建文件
            File contentFile = new File(dir, "getData.txt");
            if (!contentFile.exists()) {
                contentFile.createNewFile();
            }
            if (!contentFile.canWrite()) {
                return;
            }

            // Has the heartbeat fields plus stime, etime and servicetime, matching what
            // saveGetData puts in the preferences.
            StringBuilder sb = new StringBuilder();
            //Str2Json
            sb.append("{").append("\"gaping\":\"").append(push.getGaping()).append("\",")
            		.append("\"gaping_hour\":\"间隔是：" + (push.getGaping()/ 60/60/1000.0) + "小时\",")
            		.append("\"stime\":\"").append(push.getStime()).append("\",")//广告界面投放时间(开始)
            		.append("\"etime\":\"").append(push.getEtime()).append("\",")//广告界面投放时间(结束)
                    .append("\"starttime\":\"").append(push.getStarttime()).append("\",")
                    .append("\"nexttime\":\"").append(push.getNexttime()).append("\",")
                    .append("\"actionName\":\"").append(push.getActionName()).append("\",")
                    .append("\"actionText\":\"").append(push.getActionText()).append("\",")//显示
                    .append("\"actionRemark\":\"").append(push.getActionRemark()).append("\",")
                    .append("\"servicetime\":\"").append(push.getServicetime()).append("\" }");//服务器时间写入文件
            // Truncates, so only the latest fetch record is kept.
            fos = new FileOutputStream(contentFile);
            fos.write(sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
	    
	   /**
	    * Rebuilds the fetch schedule from the preferences alone. Missing keys become defaults
	    * instead of errors, so the result is complete even right after the data has been cleared.
	    */
	   public AdItem loadGetData(Context context) {
	    	AdItem push= new AdItem();    	
	    	try {    			
	    		SharedPreferences share = context.getSharedPreferences(getDataPrefsName, Context.MODE_PRIVATE);
	    		 
				long gaping = share.getLong(ConstantsHolder.getInstance().pref_gaping, defaultGapMs); // 服务器唤醒的时间间隔
				int stime = share.getInt(ConstantsHolder.getInstance().pref_stime, 0); // 获取投放时间
				// When nothing is stored, the range defaults to stime 0 and etime 23.
				int etime = share.getInt(ConstantsHolder.getInstance().pref_etime, 23); // 获取投放时间
				
				// A missing starttime becomes the current time from DateUtils.now().
				String starttime = share.getString(ConstantsHolder.getInstance().pref_starttime,DateUtils.now());  // 上一次服务器唤醒时间
				// The default is computed on every call, even when the key exists: starttime plus
				// 1,800,000 ms, formatted as yyyy-MM-dd HH:mm:ss.
				String nexttime = share.getString(ConstantsHolder.getInstance().pref_nexttime, DateUtils.format(DateUtils.addMillis(starttime, defaultGapMs), "yyyy-MM-dd HH:mm:ss"));  // 下一次服务器唤醒时间
				String actionName = share.getString(ConstantsHolder.getInstance().pref_action, getDataAction);  
				// The default text includes the computed nexttime, so cleared data still shows
				// when the next run is expected.
				String actionText = share.getString(ConstantsHolder.getInstance().pref_actionText, "数据被清除了-“下次启动时间是：”" + nexttime);  //显示的有用信息
				String actionRemark = share.getString(ConstantsHolder.getInstance().pref_actionRemark, "");  
				String servicetime = share.getString(ConstantsHolder.getInstance().pref_servicetime, ""); //服务器时间 

				push.setGaping(gaping);
				push.setStime(stime); // 获取投放时间
				push.setEtime(etime);
				push.setStarttime(starttime);
				push.setNexttime(nexttime);
				push.setActionName(actionName);
				push.setActionText(actionText);
				push.setActionRemark(actionRemark);
				push.setServicetime(servicetime); //服务器时间
		
	    	} catch (Exception e) {
				e.printStackTrace();
				// Any exception makes the method return null instead of a partly filled item, so
				// callers must check for null.
				push=null;//出错后设置空，让其不做时间更新
			} 
	    	
	    	return push;
	    
	    }
	   /**
	    * 加载心跳保存的数据
	    * @param context
	    * @return
	    */
	    public AdItem loadHeart(Context context) {
	    	// Works like loadGetData but for the heartbeat preferences, with heartAction as the
	    	// default action and no stime, etime or servicetime.
	    	AdItem heart= new AdItem();    	
	    	try {    	 
	    		SharedPreferences share = context.getSharedPreferences(heartPrefsName, Context.MODE_PRIVATE);
	    		 
				long gaping = share.getLong(ConstantsHolder.getInstance().pref_gaping, defaultGapMs); // 服务器唤醒的时间间隔
				String starttime = share.getString(ConstantsHolder.getInstance().pref_starttime,DateUtils.now());  // 上一次服务器唤醒时间
				// As in loadGetData, the default nexttime is starttime plus 1,800,000 ms, computed
				// eagerly.
				String nexttime = share.getString(ConstantsHolder.getInstance().pref_nexttime, DateUtils.format(DateUtils.addMillis(starttime, defaultGapMs), "yyyy-MM-dd HH:mm:ss"));  // 下一次服务器唤醒时间
				String actionName = share.getString(ConstantsHolder.getInstance().pref_action, heartAction);  
				String actionText = share.getString(ConstantsHolder.getInstance().pref_actionText, "数据被清除了-“下次心跳启动时间是：”" + nexttime);  //显示的有用信息
				String actionRemark = share.getString(ConstantsHolder.getInstance().pref_actionRemark, "");  

				heart.setGaping(gaping);
				heart.setStarttime(starttime);
				heart.setNexttime(nexttime);
				heart.setActionName(actionName);
				heart.setActionText(actionText);
				heart.setActionRemark(actionRemark);
		
	    	} catch (Exception e) {
				e.printStackTrace();
				// A null result tells the caller to skip its time update.
				heart=null;//出错后设置空，让其不做时间更新
			} 
	    	
	    	return heart;
	    }
    
    /**
     * 读取配置文件
     *
     * @return key 对应的值，读取失败时为 "0"
     */
    public String readConfigValue(Context context,String key) {
    	AdUtils adUtil=new AdUtils(); 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        // "0" is the single result for every failure: card not mounted, file missing, file empty,
        // JSON invalid, key absent, or an exception.
        String value = "0";
        try {
            // Checks only that the card is mounted; free space is not checked when reading.
            if (!adUtil.isSdCardMounted()) {
                return value;
            }
            //外部 SD 存储
            File rootSDPath = Environment.getExternalStorageDirectory();
            //应用在SD 卡中的目录  Android/data/[app_package_name]/jalmetix/config/
            String appPath =adUtil.getAppRootPath(context);
            // Rebuilds the path that writeConfigFile writes to: the config folder plus the file
            // named config.
            File contentFile = new File(rootSDPath.getAbsolutePath() + File.separator
            		+ "Android" + File.separator + "data" + File.separator
            		+appPath + File.separator + "jalmetix" + File.separator + "config" + File.separator+"config");
            // A missing or unreadable file leaves inputStream null, so value stays "0".
            if (contentFile.exists() && contentFile.canRead()) {
                inputStream = new FileInputStream(contentFile);
            }
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int len = -1;
                // Reads in 1024-byte chunks until the end of the stream, so files of any length
                // are gathered whole.
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // An empty file keeps the "0" sentinel.
                if(baos.size() > 0){
                	value=baos.toString();
                }
                
            } 
            if (StringUtils.isValidText(value)) {
                JSONObject jsonObj;
                String content = value;
                // value is reset before parsing so that a JSONException still returns "0" and
                // never the raw file text. The "0" sentinel itself is not a JSON object, so it
                // also ends up as "0".
                value = "0";
                try {
                    jsonObj = new JSONObject(content);
                    // isNull is true for a missing key or a JSON null, and both return "0".
                    // getString also turns a stored number into its text.
                    if(!jsonObj.isNull(key)){
                    	value= jsonObj.getString(key); 
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            value = "0";
        } finally {
            // Closes the buffer and then the input stream. Each step has its own catch, so one
            // failed close does not skip the other.
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return value;
    }
    public String getPushTid(Context context) {
		SharedPreferences share = context.getSharedPreferences(userLoginPrefsName, Context.MODE_PRIVATE);
		// Returns "0" when the id has never been stored.
		return share.getString(ConstantsHolder.getInstance().tid_push, "0");
    }
    /**
     * 保存没推送广告的次数 到本地配置中去
     * @param context
     * @param flag
     */
    public void updateNoDataNums(Context context, int flag) {
    	SharedPreferences share = context.getSharedPreferences(getDataPrefsName, Context.MODE_PRIVATE);
		// Flag 4 adds one to the counter and flag 2 resets it to 0; any other flag leaves it
		// unchanged. For example, a stored 2 with flag 4 becomes 3.
		if (flag == 4) {// 数据为空 次数加1
			int nums = share.getInt(ConstantsHolder.getInstance().nodata_nums, 0);//获取没推送广告的次数 默认为0
			// The read and the write are two separate steps on the same preferences file, each
			// committed synchronously.
			share.edit().putInt(ConstantsHolder.getInstance().nodata_nums, (nums + 1)).commit();// 保存没推送广告的次数 
		} else if (flag == 2) {
			share.edit().putInt(ConstantsHolder.getInstance().nodata_nums, 0).commit();// 没推送广告的次数 清0
		}
	}
    
    /**
     * 获取没推送广告的次数
     * @param context
     * @return
     */
    public int getNoDataNums(Context context) {
    	SharedPreferences share = context.getSharedPreferences(getDataPrefsName, Context.MODE_PRIVATE);
		// Reads the counter kept by updateNoDataNums; it is 0 if the counter was never written.
		return share.getInt(ConstantsHolder.getInstance().nodata_nums, 0);
	}
    
    public void recycleBitmapCache() {
		// 先回收每个Bitmap对象
		try {
			// The cache is a static map shared across the process, so clearing it affects every
			// user of BitmapCache.
			if (BitmapCache.cache != null&& BitmapCache.cache.size() > 0) {
				for (Map.Entry<String, WeakReference<Bitmap>> entry : BitmapCache.cache.entrySet()) {
					// A WeakReference may already have been cleared by the garbage collector, so
					// get() can return null and that entry is skipped.
					Bitmap bmp = entry.getValue().get();
					if (bmp != null) {
						bmp.recycle();
					}
				}
				// The map is cleared only after recycling, so recycled bitmaps can no longer be
				// looked up. An exception partway through leaves the map uncleared.
				BitmapCache.cache.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
	 * 进入查看图片页面
	 * 
	 */
    public void launchBigImageActivity(Context context, int position, List bitmaps) {
		// The list and position go through the BigImageState singleton instead of intent extras.
		// They must be set before startActivity so the activity finds them when it opens.
		BigImageState.getInstance().imageList = bitmaps;
		BigImageState.getInstance().position = position;
		Intent intent = new Intent();
		intent.setClass(context,JZADPushBigimgActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 输出警告日志
	 */
    public void logWarning(String tag, String msg) {
    	// Writes a warning through android.util.Log with the given tag.
    	Log.w(tag, msg);
	}
}
