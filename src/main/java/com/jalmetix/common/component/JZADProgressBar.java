package com.jalmetix.common.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jalmetix.adgallery.AdUtils;

import java.math.BigDecimal;

/**
 * 自定义进度条，在继承ProgressBar的基础上继续定制一些改变
 *
 */
public class JZADProgressBar extends ProgressBar {

	private AdUtils helper = new AdUtils();

	private Context context; 

	//百分比位置的数字文字
	private String text_percent = "0";
	//文件大小位置的数字文字
	private String text_percentSize = "0";
	//文字的内容
	private String text_label = "0";

	private float label_text_size;

	//是否显示百分比
	private boolean showPercent = true;
	//是否显示文件大小数字
	private boolean showPercentSize = true;
	//是否显示文字内容
	private boolean showlabel = true;
	//是否显示图片
	private boolean showImg = true;
	//是否暂停进度条
	private boolean pause; 

	//百分比文字颜色
	private int percent_text_color = Color.WHITE;
	private float percent_text_size;
	//文件大小位置文字颜色
	private int percentSize_text_color = Color.WHITE;
	private float percentSize_text_size;
	//文字内容位置颜色
	private int label_text_color = Color.WHITE;

	private Paint percentPaint;
	private Paint percentSizePaint;
	private Paint labelPaint;
	private Paint imagePaint;

	//图片
	private Bitmap img;

	private String fileName;

	private String apppackagename;

	public JZADProgressBar(Context context) {
		super(context);
		this.context = context;
		pause = false;
		initPaints();
	}

	public JZADProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pause = false;
		int label_text_color_id = attrs.getAttributeResourceValue(null, "labelTextColor", 0);
		if (label_text_color_id > 0) {
			label_text_color = context.getResources().getColor(
					label_text_color_id);
		}
		int temp1 = attrs.getAttributeIntValue(null, "labelTextSize", 0);
		if(temp1 > 0){
			label_text_size = helper.dpToPx(context, temp1);
		}
		//百分比
		int percent_text_color_id = attrs.getAttributeResourceValue(null, "percentTextColor", 0);
		if (percent_text_color_id > 0) {
			percent_text_color = context.getResources().getColor(
					percent_text_color_id);
		}
		int temp2 = attrs.getAttributeIntValue(null, "percentTextSize", 0);
		if(temp2 > 0){
			percent_text_size = helper.dpToPx(context, temp2);
		}
		//文件大小
		int percentSize_text_color_id = attrs.getAttributeResourceValue(null, "percentSizeTextColor", 0);
		if (percentSize_text_color_id > 0) {
			percentSize_text_color = context.getResources().getColor(
					percentSize_text_color_id);
		}
		int temp3 = attrs.getAttributeIntValue(null, "percentSizeTextSize", 0);
		if(temp3 > 0){
			percentSize_text_size = helper.dpToPx(context, temp3);
		}
		initPaints();
	}

	public JZADProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		pause = false;
		int label_text_color_id = attrs.getAttributeResourceValue(null, "labelTextColor", 0);
		if (label_text_color_id > 0) {
			label_text_color = context.getResources().getColor(
					label_text_color_id);
		}
		int temp1 = attrs.getAttributeIntValue(null, "labelTextSize", 0);
		if(temp1 > 0){
			label_text_size = helper.dpToPx(context, temp1);
		}
		//百分比
		int percent_text_color_id = attrs.getAttributeResourceValue(null, "percentTextColor", 0);
		if (percent_text_color_id > 0) {
			percent_text_color = context.getResources().getColor(
					percent_text_color_id);
		}
		int temp2 = attrs.getAttributeIntValue(null, "percentTextSize", 0);
		if(temp2 > 0){
			percent_text_size = helper.dpToPx(context, temp2);
		}
		//文件大小
		int percentSize_text_color_id = attrs.getAttributeResourceValue(null, "percentSizeTextColor", 0);
		if (percentSize_text_color_id > 0) {
			percentSize_text_color = context.getResources().getColor(
					percentSize_text_color_id);
		}
		int temp3 = attrs.getAttributeIntValue(null, "percentSizeTextSize", 0);
		if(temp3 > 0){
			percentSize_text_size = helper.dpToPx(context, temp3);
		}
		initPaints();
	}


	private void initPaints(){
		percentPaint = new Paint();
		percentPaint.setAntiAlias(true);

		percentPaint.setColor(percent_text_color);
		percentPaint.setTextSize(percent_text_size);

		percentSizePaint = new Paint();
		percentSizePaint.setAntiAlias(true);

		percentSizePaint.setColor(percentSize_text_color);
		percentSizePaint.setTextSize(percentSize_text_size);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(label_text_color);
		labelPaint.setTextSize(label_text_size);

		imagePaint = new Paint();
	}


	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		percentPaint.getTextBounds(text_percent, 0, text_percent.length(), bounds);

		//size字符串的的边界
		percentSizePaint.getTextBounds(text_percentSize, 0, text_percentSize.length(), bounds);

		//text字符串的的边界
		labelPaint.getTextBounds(text_label, 0, text_label.length(), bounds);
		float percentX = (float) (getWidth()/1.05 -(bounds.centerX()*2));
		float percentY = getHeight()/2 - bounds.centerY();
		float percentSizeX  = 1+bounds.centerX();
		float percentSizeY = getHeight()/2- bounds.centerY();
		float labelCenterX = getWidth()/2- bounds.centerX();
		float labelCenterY = getHeight()/2- bounds.centerY();
		float labelX = getWidth()/10*5;
		float labelY = getHeight()/2- bounds.centerY();
		float imageX = getWidth()/10*3;
		float imageY = bounds.centerY()-bounds.centerY()*helper.dpToPx(context, 1.5f);

		if(showPercent){
			canvas.drawText(text_percent, percentX, percentY, percentPaint);
		}

		if(showPercentSize){
			canvas.drawText(text_percentSize, percentSizeX, percentSizeY, percentSizePaint);
		}
		if(showlabel){

			if(showImg){
				canvas.drawText(text_label, labelX, labelY, labelPaint);
			}else{
				canvas.drawText(text_label, labelCenterX, labelCenterY, labelPaint);
			}

		}
		if(showImg&&img!=null){
			canvas.drawBitmap(img, imageX, imageY, imagePaint);
		}




	}

	@Override
	public void setProgress(int progress) {
		updatePercentText(progress);
		super.setProgress(progress);
	}

	public String getApppackagename() {
		return apppackagename;
	}
	/**
	 * 获取文件名称
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * 获取图片
	 */
	public Bitmap getImg() {
		return img;
	}


	public int getLabel_text_color() {
		return label_text_color;
	}


	public float getLabel_text_size() {
		return label_text_size;
	}


	/**
	 * 获取文件大小数字字体颜色
	 */
	public int getPercentSize_text_color() {
		return percentSize_text_color;
	}

	/**
	 * 获取文件大小数字字体大小
	 */
	public float getPercentSize_text_size() {
		return percentSize_text_size;
	}

	/**
	 * 获取百分比位置的文字颜色
	 */
	public int getPercent_text_color() {
		return percent_text_color;
	}

	/**
	 * 获取百分比位置的文字大小
	 */
	public float getPercent_text_size() {
		return percent_text_size;
	}

	/**
	 * 获取文字内容
	 */
	public String getText_label() {
		return text_label;
	}

	/**
	 * 获取百分比位置的文字内容
	 */
	public String getText_percent() {
		return text_percent;
	}

	/**
	 * 获取文件大小数字内容
	 */
	public String getText_percentSize() {
		return text_percentSize;
	}

	/**
	 * 是否暂停了进度条
	 */
	public boolean isPause() {
		return pause;
	}

	/**
	 * 是否显示图片
	 */
	public boolean isShowImg() {
		return showImg;
	}



	/**
	 * 是否显示百分比
	 */
	public boolean isShowPercent() {
		return showPercent;
	}

	/**
	 * 是否显示文件大小数字
	 */
	public boolean isShowPercentSize() {
		return showPercentSize;
	}

	/**
	 * 是否显示文字内容
	 */
	public boolean isShowlabel() {
		return showlabel;
	}

	public void setApppackagename(String apppackagename) {
		this.apppackagename = apppackagename;
	}

	/**
	 * 设置文件名称
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * 设置图片
	 */
	public void setImg(Bitmap img) {
		this.img = img;
	}

	public void setLabel_text_color(int label_text_color) {
		this.label_text_color = label_text_color;
		labelPaint.setColor(label_text_color);
	}


	public void setLabel_text_size(float label_text_size) {
		this.label_text_size = label_text_size;
		labelPaint.setTextSize(label_text_size);
	}
	/**
	 * 设置是否暂停进度条
	 */
	public void setPause(boolean pause) {
		this.pause = pause;
	}




	/**
	 * 设置文件大小数字字体颜色
	 */
	public void setPercentSize_text_color(int percentSize_text_color) {
		this.percentSize_text_color = percentSize_text_color;
		percentSizePaint.setColor(percentSize_text_color);
	}

	/**
	 * 设置文件大小数字字体大小
	 */
	public void setPercentSize_text_size(float percentSize_text_size) {
		this.percentSize_text_size = percentSize_text_size;
		percentSizePaint.setTextSize(percentSize_text_size);
	}

	/**
	 * 设置百分比位置的字体颜色
	 */
	public void setPercent_text_color(int percent_text_color) {
		this.percent_text_color = percent_text_color;
		percentPaint.setColor(percent_text_color);
	}

	/**
	 * 设置百分比位置字体大小
	 */
	public void setPercent_text_size(float percent_text_size) {
		this.percent_text_size = percent_text_size;
		percentPaint.setTextSize(percent_text_size);
	}

	/**
	 * 设置是否显示图片
	 */
	public void setShowImg(boolean showImg) {
		this.showImg = showImg;
	}


	/**
	 * 设置是否显示百分比
	 */
	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}

	/**
	 * 设置是否显示文件大小数字
	 */
	public void setShowPercentSize(boolean showPercentSize) {
		this.showPercentSize = showPercentSize;
	}

	/**
	 * 设置是否显示文字
	 */
	public void setShowlabel(boolean showlabel) {
		this.showlabel = showlabel;
	}

	/**
	 * 设置文字内容
	 */
	public void setText_label(String text_label) {
		this.text_label = text_label;
	}

	/**
	 * 设置百分比位置的文字内容
	 */
	public void setText_percent(String text_percent) {
		this.text_percent = text_percent;
	}


	/**
	 * 设置文件大小内容
	 */
	public void setText_percentSize(String text_percentSize) {
		this.text_percentSize = text_percentSize;
	}

	/**
	 * 根据当前进度状态更新文字内容
	 */
	private void updatePercentText(int progress){
		//文字更新
		text_percent = String.valueOf((int) (progress * 1.0f / getMax() * 100)) + "%"; 

		BigDecimal doneMb = new BigDecimal(progress*1.0f/1000000).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal totalMb = new BigDecimal(getMax()*1.0f/1000000).setScale(2, BigDecimal.ROUND_HALF_UP);
		text_percentSize = doneMb+"MB/"+totalMb+"MB";
	}
}
