package com.dalmero;

/**
 * 易聊常量
 * 
 * 
 */
public class DfineAction {

	/**
	 * Senders and receivers must use exactly the same action string; changing a value here
	 * silently stops delivery to any component still using the old one.
	 */
	public static final String ACTION_DIAL_BroadcastReceiver = "com.dalmero.dial.call.BroadcastReceiver";
	public static final String ACTION_DIAL_CALL = "com.dalmero.dial.call";

	public static final String ACTION_UPDATEPAYINFO = "com.dalmero.payinfoupdate";
	public static final String ACTION_SHOW_CALLLOG = "com.dalmero.show.calllog";

	// 易聊充值收益信息
	public static final String ACTION_RECHARGE_INFO = "com.dalmero.rechargeinfo";

	// 易聊推送消息提醒
	public static final String ACTION_SHOW_NOTICE = "com.dalmero.shownotice";

	// 弹出普通通知Dialog
	public static final String ACTION_SHOW_DIALOG = "android.intent.action.dalmero.dialogactivity";
	// 弹出远程加载通知Dialog
	public static final String ACTION_SHOW_NOTICEACTIVITY = "android.intent.action.dalmero.noticeactivity";
	/**
	 * Holds a drawable resource id from R, not an action string, despite the ACTION_ prefix.
	 */
	public static final int ACTION_NEWS_GETDRAWABLEVALUE = R.drawable.kc_news;
	public static final int ACTION_ICON_GETDRAWABLEVALUE = R.drawable.icon;
	public static final String ACTION_UPDATENOTICENUM = "com.dalmero.updatenoticenum";
	// 易聊充值后提示
	public static final String ACTION_UPDATETIPSCONTENT = "com.dalmero.updatetipscontent";
	// 易聊充值后提示,没有充值消息,只是给用户提示
	public static final String ACTION_UPDATEDIATIPSCONTENT = "com.dalmero.updateDiatipscontent";
	// 易聊发送消息事件
	public static final String ACTION_SENDSUCCESSREGITMSG = "com.dalmero.sendmsg";

	public static final String ACTION_REGSENDMONEY = "com.dalmero.regsendmoeny";

	// 新号加载
	public static final String ACTION_AUTO_LOADINCALLINIT = "com.dalmero.loadInCallInit";
	// 自动加载远程通知
	public static final String ACTION_LOAD_NOTICE = "com.dalmero.loadnotice";
	public static final String CURRENT_LOGD_CONTACTLISTACTION = "com.dalmero.currentloadcontentlistaction";
	public static final String REFERSHLISTACTION = "com.dalmero.refreshlistaction";

	// 易聊是否监听用户点击
	public static final String ACTION_MONITOR_THE_USER_CLICKS = "com.dalmero.count.action";
	// 易聊是否加载充值套餐
	public static boolean isLoadRrechargePackage = true;
	// 易聊推送
	public static final String ActionFirstBind = "com.dalmero.action.firstbind";
	public final static String KC_ACTION_LOCALPUSH_ALARM = "android.alarm.localpush.action.dalmero";
	public static final String orderListReason_action = "com.dalmero.succeed_getorderlist";
	// 易聊是否是直拨
	public static boolean directphone = false;

	// 易聊定义的 pv参数
	public final static String pv = "android";

	// wap地址
	public final static String WAPURI = "http://wap.dialer.example";

	// 易聊充值类型
	public static int[] rechargePaytpye = new int[] { 8, 10, 12 };

	// 短信发送成功action
	public static final String ACTION_SMS_SENT = "dalmero_sms_sent";
	public static final String ACTION_SMS_ISRECEIVEDSMSRECEIVER = "dalmero_sms_isreceivedsmsreceiver";
	/**
	 * These three keys and the two actions below use a different prefix from the com.dalmero
	 * actions; keep their values unchanged so existing readers of the old strings still match.
	 */
	public static final String REGISTER_DAY = "sangcall_register_on_which_day";
	public static final String REGISTER_SID = "sangcall_register_on_sid";
	public static final String REGISTER_TIMES = "sangcall_register_times";
	// 注册成功,移除该action
	public static final String ACTION_PHONE_REG = "sangcall_phone_number_register";
	public static final String ACTION_UPMOP = "com.sangcall.upmop";
	// 易聊服务器地址
	public static String uri_prefix = "http://mobile.dialer.example:2011";
	// 易聊移动版本号
	public static String v = "2.6.2";
	// 服务器异常时的默认返回结果
	public static final String defaultResult = "{\"result\":-99,\"reason\":\"服务器异常,请稍后再试!\"}";
	// 易聊判断标识
	public static String invite = "2";
	/**
	 * partner and product are not final, so code may reassign them at runtime; read them at use
	 * time rather than caching them.
	 */
	public static String partner = "dalmero";
	public static String product = "易聊";

	// 易聊常量
	public static final String key = "KEY_PLACEHOLDER";

	public final static String brandid = "efl";
	public final static String new_key = "NEW_KEY_PLACEHOLDER";
	/**
	 * Not final, unlike key and new_key, so it can be replaced at runtime.
	 */
	public static String push_key = "PUSH_KEY_PLACEHOLDER";
	/**
	 * Same text as WEIBO_SHARE_CONTENT; editing one does not change the other.
	 */
	public static String InviteFriendInfo = "我在用易聊手机软件打电话，打长途低至1分钱/分钟，最高免费打电话40分钟，手机wap访问：http://wap.dialer.example";
	public static String app_hint = "易聊提示";
	public static String AUTO_REG_MARK = "l";
	public static String phoneNumberUrl = "http://wap.lookup.example/location/PhoneNumberQuery.dat";
	public static String NETWORK_INVISIBLE = "当前网络不可以用，请检查网络!";
	// 易聊是否能下载推送
	public static final boolean isLoadPush = true;
	public static String WEIBO_SHARE_CONTENT = "我在用易聊手机软件打电话，打长途低至1分钱/分钟，最高免费打电话40分钟，手机wap访问：http://wap.dialer.example";

	public static String goMainAction = "android.intent.action.dalmero";
	/**
	 * Must match the authority declared for the content provider, or URIs built from it will not
	 * resolve.
	 */
	public static String projectAUTHORITY = "com.dalmero.provider.customprovider";

}
