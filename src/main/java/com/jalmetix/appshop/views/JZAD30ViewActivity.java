/*
 * Shows one shop page per instance, chosen in onCreate by AdSession's sessionAction, which the
 * "fromView" extra replaces when isNonEmptyText accepts it. Each branch builds its page object,
 * installs the view it returns and then calls loadData. Pages 23, 25, 26, 28, 29 and 30 also
 * register the activity as TaskRegistry.viewActivity. Through that registry other code calls
 * refreshActiveView, which picks the page by sessionCode. Results returned here pick the page by
 * sessionAction or by the request code's last two digits.
 */
package com.jalmetix.appshop.views;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmetix.common.views.BaseActivity;
import com.jalmetix.adgallery.AdSession;
import com.jalmetix.adgallery.AdUtils;
import com.jalmetix.adgallery.CommentPageView;
import com.jalmetix.adgallery.BigImageView;
import com.jalmetix.adgallery.OrderInfoView;
import com.jalmetix.adgallery.ProductClassView;
import com.jalmetix.adgallery.DetailPageView;
import com.jalmetix.adgallery.ReplyView;
import com.jalmetix.adgallery.SearchResultPage;
import com.jalmetix.adgallery.StringUtils;
import com.jalmetix.adgallery.TaskRegistry;
import com.jalmetix.adgallery.UserCenterView;

public class JZAD30ViewActivity extends BaseActivity{
	private AdUtils helper = new AdUtils();
	/**
	 * Transition animation resource ids, looked up by name in onCreate.
	 */
	private int fadeAnimId,holdAnimId;
	
	/******后台程序激活浏览页面类***********************************************************/
	//商品列表
	private SearchResultPage searchPage;
	//商品详情
	private DetailPageView detailView;
	//商品分类
	private ProductClassView productView;
	//订单详情
	private OrderInfoView orderView;
	//个人中心首页
	private UserCenterView userView;
	//商品影评
	private CommentPageView commentPageView;
	/**
	 * Launch extras: menuId goes to the class page (23) and the list page (29), menuType only to
	 * the class page, and keyId with keywords to searchPage.open. Bundle.getString gives null for
	 * a missing key, so these can end up null rather than empty.
	 */
	private String keyId="",keywords="",menuId="",menuType="";
	//商品评论
	private ReplyView replyView;
	/**
	 * Built only for sessionAction "comment"; onActivityResult refreshes it once the session
	 * action reads "reComment".
	 */
	private CommentPageView commentView;
	//商品影评
	private CommentPageView reviewView;
	//用户大头像
	private BigImageView bigImageView;
	//商品详情(应用宝)
	private DetailPageView appView;
	/*******************************************************************************/
	
	//按当前会话码刷新对应页面
	public void refreshActiveView()
	{
		// Each page field is set only in onCreate, which builds at most one page, so a code for a
		// page this instance did not build does nothing.
		if(AdSession.getInstance().sessionCode.equals("1111") && commentPageView!=null)
		{
			//刷新影评页面
			commentPageView.refresh();
		}else
		if(AdSession.getInstance().sessionCode.equals("1010") && orderView!=null)
		{
			//刷新订单详情页面
			orderView.refresh();
		}else
		if(AdSession.getInstance().sessionCode.equals("1313") && searchPage!=null)
		{
			//刷新商品列表页面(从缓存刷新数据到视图)
			searchPage.loadFromCache();
		}else
		if(AdSession.getInstance().sessionCode.equals("1212")&& userView!=null)
		{
			//刷新个人中心首页
			userView.refresh();
		}else
		if(AdSession.getInstance().sessionCode.equals("1314")&& detailView!=null)
		{
			//刷新商品详情
			detailView.refresh();
		}
	}
	//拆分识别码后按页面码刷新对应页面
	public void dispatchEncodedAction(String requestCode)
	{
		String pageCode="",appId="";
		// A null code or one shorter than two characters leaves both parts empty, so no page is refreshed.
		if(requestCode!=null && requestCode.length()>1)
		{
			int len = requestCode.length();
			// The last two characters pick the page and the rest goes in appId. For example, 12529
			// gives "125" and "29", which reloads the product list from cache.
			appId = requestCode.substring(0, (len-2));
			pageCode = requestCode.substring((len-2), len);
		}
		// dispatchAction tests in order, so page code 28 reaches userView only when orderView is
		// null, and 25 reaches detailView only when commentPageView is null. With one page per
		// instance, each code refreshes whichever matching page was built.
		dispatchAction(appId,pageCode);
	}

	//按页面码刷新对应页面
	public void dispatchAction(String appId,String pageCode)
	{
		// Only pageCode selects the page, and only if that page was built in this activity.
		if("25".equals(pageCode) && commentPageView!=null)
		{
			//刷新影评页面
			commentPageView.refresh();
		}else
		if("28".equals(pageCode) && orderView!=null)
		{
			//刷新订单详情页面
			orderView.refresh();
		}else
		if("29".equals(pageCode) && searchPage!=null)
		{
			//刷新商品列表页面(从缓存刷新数据到视图)
			searchPage.loadFromCache();
		}else
		if(("26".equals(pageCode) || "28".equals(pageCode))&& userView!=null)
		{
			//刷新个人中心首页
			userView.refresh();
		}else
		if(("30".equals(pageCode) || "25".equals(pageCode))&& detailView!=null)
		{
			//刷新商品详情
			detailView.refresh();
		}
	}
	
	//获取启动页面识别码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
	  super.onActivityResult(requestCode, resultCode, data);
	  
		// sessionAction is checked first, so while it is "reComment" or "24" the request code is
		// ignored. Otherwise requestCode 30, for example, becomes "30", giving page code "30" with
		// an empty appId, and refreshes detailView if this instance built it.
		if(AdSession.getInstance().sessionAction.equals("reComment") && commentView!=null)
		{
			commentView.refresh();
		}else
		if(AdSession.getInstance().sessionAction.equals("24") && appView!=null)
		{
			//刷新商品详情(应用宝)
			appView.refresh();
		}else
			//刷新页面
			dispatchEncodedAction(requestCode+"");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	      boolean isGO = true;
	      // The inner if has no braces and nests in this one, so the activity finishes without
	      // building a page only when the restored state holds HomeExit true and
	      // TaskRegistry.exitFlag is "0" or empty; in every other case isGO stays true.
	      if(savedInstanceState!=null&& savedInstanceState.getBoolean("HomeExit"))
	      if(TaskRegistry.exitFlag.equals("0") || TaskRegistry.exitFlag.equals(""))
	      {
		      this.finish();
		      isGO=false;
	      }
	      
	      // The orientation, title and keyboard settings run before any branch calls
	      // setContentView, which requestWindowFeature requires.
	      if(isGO)
	      {
	    	  //竖屏
	    	  this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	  //设置无标题栏
	    	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	  //设置键盘扬升方式
	    	  this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    
	    	  //页面切换动画
	    	  this.fadeAnimId = helper.getAnimId(this, "jzad_30_2_activity_fade");
	    	  this.holdAnimId = helper.getAnimId(this, "jzad_30_2_activity_hold");
	    	  this.overridePendingTransition(fadeAnimId, holdAnimId);
	    	  
	    	  Bundle bundle = this.getIntent().getExtras();
	    	  String page="";
	    	  if(bundle!=null)
	    	  {
	    		  page = bundle.getString("fromView");
	    		  keyId = bundle.getString("keyid");
	    		  keywords = bundle.getString("keywords");
	    		  menuId = bundle.getString("menuid");
	    		  menuType = bundle.getString("menutype");
	    	  }
	    	  // When isNonEmptyText rejects page, the action already held by AdSession decides the
	    	  // page; an action that matches no branch below leaves the activity without a content
	    	  // view.
	    	  if(StringUtils.isNonEmptyText(page))
	    		  AdSession.getInstance().sessionAction = page;
			if(AdSession.getInstance().sessionAction.equals("25"))
			{
				//商品影评页面
				TaskRegistry.viewActivity = this;
				commentPageView = new CommentPageView(this);
				View view = commentPageView.createView();
				// A null view skips both the install and loadData, so the page stays unloaded.
				if (view != null) 
				{
					this.setContentView(view);
					commentPageView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("27"))
			{
				//商品影评页面
				reviewView = new CommentPageView(this);
				View view = reviewView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					reviewView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("30"))
			{
				//商品详情页面
				TaskRegistry.viewActivity = this;
				detailView = new DetailPageView(this);
				View view = detailView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					detailView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("26"))
			{
				//个人中心首页
				TaskRegistry.viewActivity = this;
				userView = new UserCenterView(this);
				View view = userView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					userView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("28"))
			{
				//订单详情
				TaskRegistry.viewActivity = this;
				orderView = new OrderInfoView(this);
				View view = orderView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					orderView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("23"))
			{
				//商品分类
				TaskRegistry.viewActivity = this;
				productView = new ProductClassView(this,menuId,menuType);
				View view = productView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					productView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("29"))
			{
				//商品列表
		    	  TaskRegistry.viewActivity		= this;
		    	  searchPage						= new SearchResultPage(this,menuId);
		    	  View view = searchPage.getSearchView();
		    	  
			  	  if(view!=null)
			  	  {
			  		setContentView(view);
			  		searchPage.open(keyId,keywords);
			  	  }
			}else
			if(AdSession.getInstance().sessionAction.equals("comment"))
			{
				//评论界面
				commentView = new CommentPageView(this);
				View view = commentView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					commentView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("reComment"))
			{
				//评论回复界面
				replyView = new ReplyView(this);
				View view = replyView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					replyView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("bigimg"))
			{
		        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				//大图显示界面
				bigImageView = new BigImageView(this);
				View view = bigImageView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					bigImageView.loadData();
				}
			}else
			if(AdSession.getInstance().sessionAction.equals("24"))
			{
				//商品详情界面(应用宝)
				appView = new DetailPageView(this);
				View view = appView.createView();
				if (view != null) 
				{
					this.setContentView(view);
					appView.loadData();
				}
			}
	      }
	}
	
	@Override
	protected void onDestroy() 
	{	  
		super.onDestroy();
		// Cleared only if the registry still points at this instance, so destroying an older
		// instance does not drop a newer one's registration.
		if(TaskRegistry.viewActivity == this)
			TaskRegistry.viewActivity = null;
		
		System.gc();//启动GC清理
	}

	//处理返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Repeated Back events are consumed here; every other key goes on to the system.
		if(event.getRepeatCount()==0)
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			
			//订单详情wap页面时，返回按钮刷新页面
			if(AdSession.getInstance().sessionAction.equals("28") && orderView!=null)
			{
				// In wap mode on the order page, Back resets wapMode to 0 and reloads the page,
				// and the final return consumes the key instead of closing the activity; with any
				// other wapMode, Back goes to the base class as usual.
				if(orderView.wapMode==1)
				{
					orderView.wapMode =0;
					orderView.reloadPage();
				}else
					return super.onKeyDown(keyCode, event);
			}else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
