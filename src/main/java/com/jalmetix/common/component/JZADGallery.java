package com.jalmetix.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.jalmetix.adgallery.GalleryRotationTask;
import com.jalmetix.adgallery.TaskRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class JZADGallery extends Gallery{

	public JZADGallery(Context context) {
		super(context);
	}

	public JZADGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JZADGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private boolean isFlingRightward(final MotionEvent e1, final MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isFlingRightward(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);

		//滑动时回调已登记的任务，然后清空
		if(TaskRegistry.galleryTasks!=null&&!TaskRegistry.galleryTasks.isEmpty()){

			Iterator<Entry<String, GalleryRotationTask>> i = TaskRegistry.galleryTasks.entrySet().iterator();
			while (i.hasNext()) {
				Entry<String, GalleryRotationTask> e = i.next();
				GalleryRotationTask task = e.getValue();

				if(task!=null&&task.getCallback()!=null){
					task.getCallback().onCancel(task.getTaskId());
				}

			}


			TaskRegistry.galleryTasks.clear();
			TaskRegistry.galleryTasks = new HashMap<String, GalleryRotationTask>();
		}


		return true;
	}
	
}
