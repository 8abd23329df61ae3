/*
 * Shows a bus landing screen with an auto-advancing image gallery and four icons that open other
 * bus screens. A java.util.Timer fires ImageTimerTask every 5 seconds. The task blocks in wait()
 * while timeCondition is false; otherwise it posts the next gallery position to
 * autoGalleryHandler, which moves the gallery on the handler's thread. onPause clears
 * timeCondition to freeze the rotation, and onResume clears timeFlag. A helper thread polling
 * every 1.5 seconds turns a cleared timeFlag into timeCondition = true plus notifyAll. onDestroy
 * cancels the timer, sets isExit and wakes the task so the timer and the helper thread both wind
 * down.
 */
package com.example.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.bll.Conn;
import com.example.wbn.Login;
import com.example.wbn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentBus extends Fragment{

	/**
	 * Inflated once and reused across onCreateView calls, so the gallery, timer and click
	 * listeners are set up only the first time the view is created.
	 */
	private View fragment_View;

	public List<String> urls;

	/**
	 * 缓存图片
	 */
	public  HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public BusGuideGallery gallery;

	private Thread timeThread = null;
	/**
	 * Set to false by onResume and set back to true by the helper thread after each 1.5 s check,
	 * so each resume produces at most one wake-up of the timer task.
	 */
	public boolean timeFlag = true;
	/**
	 * Read by the helper thread's loop and written from onDestroy on another thread; volatile lets
	 * the loop see the change.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;
	Timer autoGallery = null;
	/**
	 * Last position computed by the timer task: the gallery's selected index plus one.
	 */
	int galleryPosition = 0;
	private boolean isIniting = false;
	Intent intent;
	Uri uri;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if(fragment_View == null) {
			fragment_View = inflater.inflate(R.layout.layout_bus, container,
					false);

			init();
			initIamgeView();
		}
		// A cached view may still be attached to the container from an earlier creation, and
		// removing it first avoids adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) fragment_View.getParent();
		if(parent != null) parent.removeView(fragment_View);
		return fragment_View;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The helper thread sees this within about 1.5 s and sets timeCondition, so a paused
		// rotation resumes.
		timeFlag = false;

	}

	@Override
	public void onPause() {
		super.onPause();
		// Takes effect on the task's next run, which then parks in wait() instead of advancing the
		// gallery.
		if(null != timeTask)
			timeTask.timeCondition = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止图片轮转：取消定时器，唤醒暂停的任务，结束线程
		if(null != timeTask){
			autoGallery.cancel();
			synchronized (timeTask) {
				// Both flags are set under the task's lock before notifyAll, so a task blocked in
				// run() wakes, leaves its wait loop and finishes that run, while the cancelled
				// timer schedules no further runs and the helper loop stops after its current
				// sleep.
				isExit = true;
				timeTask.timeCondition = true;
				timeTask.notifyAll();
			}
		}
	}
	private void init() {
		// isIniting only blocks re-entry while this setup is running; it is reset at the end of
		// the block.
		if(!isIniting){
			isIniting=true;
			timeTask = new ImageTimerTask();
			autoGallery = new Timer();
			// The first run comes 5 seconds after scheduling and then every 5 seconds at a fixed
			// rate, on the Timer's own thread rather than the UI thread.
			autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);
			// Every 1.5 s, if timeFlag has been cleared, this loop wakes the task; it ends once
			// isExit is true, which is checked after each sleep.
			timeThread = new Thread() {
				@Override
				public void run() {
					while (!isExit) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();

						}
						synchronized (timeTask) {
							if (!timeFlag) {
								timeTask.timeCondition = true;
								timeTask.notifyAll();
							}
						}
						timeFlag = true;
					}
				}
			};
			timeThread.start();
			Bitmap image =BitmapFactory.decodeResource(getResources(), R.drawable.wbnbg_ddbjlogo);
			// The placeholder bitmap is stored under the key background_non_load in the cache that
			// is handed to the adapter.
			imagesCache.put("background_non_load", image);
			BusImageAdapter imageAdapter= new BusImageAdapter(null,getActivity(),imagesCache);
			gallery=(BusGuideGallery) fragment_View.findViewById(R.id.bus_gallery);
			gallery.setImageActivity(this);
			gallery.setAdapter(imageAdapter);
			isIniting = false;
		}
	}

	/**
	 * 初始化icon区域
	 */
	private void initIamgeView() {
		try {
			//去哪儿
			fragment_View.findViewById(R.id.layout_bus_go_where_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),BusGoWhere.class);
					startActivity(intent);
				}
			});
			//在哪儿
			fragment_View.findViewById(R.id.layout_bus_around_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),BusAround.class);
					startActivity(intent);
				}
			});
			//搜一下
			fragment_View.findViewById(R.id.layout_bus_search_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),BusSearch.class);
					startActivity(intent);
				}
			});
			//收藏夹
			fragment_View.findViewById(R.id.layout_bus_collection_img).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// The collection screen needs a signed-in user; otherwise the login screen
					// opens instead.
					if(Conn.isLogin()){
						Intent intent=new Intent(getActivity(),BusCollection.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(getActivity(), Login.class);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// Loops on the flag so that a wake-up while timeCondition is still false goes back
				// to waiting.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// The position is the current selection plus one, so selected item 2 gives pos 3;
				// setSelection itself happens only in the handler.
				galleryPosition = gallery
						.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what=1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created the fragment; what == 1 carries the target position under the key pos.
	 */
	final Handler autoGalleryHandler=new Handler(){
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
				case 1:
					gallery.setSelection(message.getData().getInt("pos"));
					break;
			}
		}
	};


}
