/*
 * Shows nearby shops under a rotating banner gallery, driven by the device location. The location
 * client runs until it reports a fix with both coordinates nonzero. That fix is stored, starts
 * firstRequestData and stops the client. firstRequestData fetches the first shop page and the
 * banner list on a worker thread, then on the UI thread fills the shared static lists and calls
 * init, which builds the gallery, headers, adapter and listeners. Scrolling to the bottom loads
 * later pages through loadMore. Pull to refresh resets the counters and restarts location, so the
 * chain runs again, while a Timer task and a helper thread advance the gallery during resume.
 */
package com.example.fjcs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.bll.Alert;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.FJCS_Static_List;
import com.example.bll.WebViewActivity;
import com.example.model.FJCS_Banner;
import com.example.model.SuperMarketInfo;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.PullToRefreshView;
import com.example.wbn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps its root view across onCreateView calls, so the list, gallery and counters survive the
 * view being detached and shown again.
 */
public class FragmentFJCS extends Fragment {

	private View fragment_View;

	private RelativeLayout RelativeLayoutJiazai;

	// 下拉刷新
	private PullToRefreshView mPullToRefreshView;

	// 获取位置
	LocationClient mLocClient;

	/**
	 * Both stay 0.0 until a fix arrives. The listener accepts a fix only when both are nonzero,
	 * and onStart treats 0.0 in either one as no fix yet.
	 */
	double longitude = 0.0;//经度
	double latitude = 0.0;//纬度

	MyLocationListenner jwListener = new MyLocationListenner();

	public FJCSGuideGallery gallery;
	/**
	 * Shared with each image adapter made by init, holding the placeholder bitmap under the key
	 * background_non_load.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public List<String> urls;
	private Thread timeThread = null;
	/**
	 * onResume sets it to false and the helper thread sets it back to true after each pass, so one
	 * resume reopens the paused timer task once.
	 */
	public boolean timeFlag = true;
	/**
	 * Checked by the helper thread on each pass, so after onDestroy sets it the loop ends once its
	 * current sleep is over.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;
	Timer autoGallery = null;
	int galleryPosition = 0;

	// 界面跳转
	Intent intent;
	Uri uri;

	private ListView listviewCell;
	FJCS_ListAdapter adapter;
	TextView listFooterTextView;

	/**
	 * Compared with curCount in setListViewFooter. parseNearShop takes it from the response's
	 * totalCount, and a refresh resets it to 0.
	 */
	int totalCount = 0;
	/**
	 * The last page shown. loadMore asks for curCount + 1 and moves curCount to that page only
	 * once its result is on screen.
	 */
	int curCount = 1; // 当前的页数
	boolean isRefresh = false;
	boolean isLoadMore = false;

	private boolean isIniting = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and the location client set up only on the first call; later calls
		// reuse both.
		if (fragment_View == null) {
			fragment_View = inflater.inflate(R.layout.layout3_fjcs, container, false);
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(jwListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll");
			// Asks for a fix every 5000 ms until the listener stops the client after the first fix
			// with both coordinates nonzero.
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mLocClient.setLocOption(option);
			mLocClient.start();
			RelativeLayoutJiazai = (RelativeLayout) fragment_View.findViewById(R.id.RelativeLayoutJiazai);
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});
		}
		// A view can have only one parent, and a reused view may still sit in its old container,
		// so it is detached before being returned.
		ViewGroup parent = (ViewGroup) fragment_View.getParent();
		if (parent != null) {
			parent.removeView(fragment_View);
		}
		return fragment_View;
	}

	@Override
	public void onResume() {
		// Clearing timeFlag lets the helper thread, on its next 1.5 s pass, open the task's gate
		// and wake it, so rotation resumes.
		super.onResume();
		// 启动图片动态显示线程
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// With the gate closed, the next timer run blocks in wait until the helper thread or
		// onDestroy reopens it.
		if (timeTask != null)
			timeTask.timeCondition = false;
	}

	private void init() {

		// Prevents re-entry while init is running. The flag is cleared at the end, so each later
		// refresh runs init again; the rotation timer and thread are made only once and turn the
		// current gallery.
		if (isIniting)
			return;

		isIniting = true;

		if (timeTask == null) {
			// 创建线程并启动
			timeTask = new ImageTimerTask();
			autoGallery = new Timer();
			// The task first fires 5000 ms after scheduling and then every 5000 ms, each run
			// advancing the gallery by one.
			autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);

			timeThread = new Thread() {
				@Override
				public void run() {
					while (!isExit) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The notify runs under the task's own lock, which notifyAll requires and
						// which matches the lock the task waits on.
						synchronized (timeTask) {
							if (timeFlag == true) {

							} else {
								timeTask.timeCondition = true;
								timeTask.notifyAll();
							}
						}
						timeFlag = true;
					}
				}
			};
			timeThread.start();
		}

		// 自动轮转图片
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.wbnbg_ddbjlogo);
		imagesCache.put("background_non_load", image);

		List<String> imgUrlList = new ArrayList<String>();

		// Collects each banner's image address in list order, so adapter position i matches banner
		// i.
		for (int i = 0; i < FJCS_Static_List.getListFJCS_Banner().size(); i++) {
			imgUrlList.add(FJCS_Static_List.getListFJCS_Banner().get(i).getAsm_Add());
		}

		FJCSImageAdapter imageAdapter = new FJCSImageAdapter(imgUrlList, getActivity(), imagesCache);

		if (gallery == null)
			gallery = new FJCSGuideGallery(getActivity());
		gallery.setImageActivity(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					List<FJCS_Banner> listFJCS_Banner = FJCS_Static_List.getListFJCS_Banner();
					// Wraps the gallery position onto the banner list: with 3 banners, position 7
					// picks 7 % 3 = 1. An empty list throws here, and the exception is only
					// printed.
					FJCS_Banner stemp = listFJCS_Banner.get(position % listFJCS_Banner.size());
					// Type 1 opens shop info for the banner's ComID, 2 opens a web page, 3 starts
					// the activity named in Asm_URl; any other type does nothing.
					switch (stemp.getAsm_Type()) {
					case 1:
						// 店铺
						Bundle b = new Bundle();
						b.putInt("ComID", stemp.getAsm_ComID());
						Intent infoIntent = new Intent();
						infoIntent.setClass(FragmentFJCS.this.getActivity(), SXSC_MallComInfo.class);
						infoIntent.putExtras(b);
						FragmentFJCS.this.startActivity(infoIntent);
						break;
					case 2:
						// 网址
						Intent webIntent = new Intent();
						webIntent.setClass(getActivity(), WebViewActivity.class);
						// Asm_URl holds a title and an address joined by a comma, so A,B gives
						// title A and url B. Without a comma, index 1 throws and the click is
						// dropped.
						String[] stempStrings = stemp.getAsm_URl().split(",");
						webIntent.putExtra("title", stempStrings[0]);
						webIntent.putExtra("url", stempStrings[1]);
						startActivity(webIntent);
						break;
					case 3:
						// 跳转
						Intent intent = new Intent();
						intent.setClass(getActivity(), Class.forName(stemp.getAsm_URl()));
						startActivity(intent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
		gallery.setAdapter(imageAdapter);

		// 加盟
		ImageView imageView = new ImageView(getActivity());
		imageView.setBackgroundResource(R.color.listViewCellBg);
		imageView.setImageResource(R.drawable.shop_to_join);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FragmentFJCS.this.getActivity(), FJCS_StoreRule.class);
				FragmentFJCS.this.startActivity(intent);
			}
		});

		listviewCell = (ListView) fragment_View.findViewById(R.id.listView1);
		// After a refresh, init runs again on the same ListView and the same gallery. Skipping
		// this step stops the banner and join headers from being added a second time.
		if (!isRefresh) {
			listviewCell.addHeaderView(gallery);
			listviewCell.addHeaderView(imageView);
		}
		// The adapter reads the shared static shop list that parseNearShop appends to, so
		// notifyDataSetChanged is enough to show a new page.
		adapter = new FJCS_ListAdapter(getActivity(), FJCS_Static_List.getSuperMarketInfos(), this);
		listviewCell.setAdapter(adapter);
		listviewCell.setCacheColorHint(Color.TRANSPARENT);

		// 监听滑动
		listviewCell.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// isLoadMore stays true until the requested page is shown, so further
						// stops at the bottom during a request start no second one.
						if (!isLoadMore) {
							isLoadMore = true;
							loadMore(curCount + 1);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 返回顶部
		fragment_View.findViewById(R.id.fjcs_return_top_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (listviewCell != null)
						listviewCell.setSelection(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 刷新监听
		mPullToRefreshView = (PullToRefreshView) fragment_View.findViewById(R.id.pull_view_main);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 移除底栏
				if (FragmentFJCS.this.listFooterTextView != null) {
					// Removed so setListViewFooter can add a fresh footer once the reload's counts
					// match again.
					FragmentFJCS.this.listviewCell.removeFooterView(FragmentFJCS.this.listFooterTextView);
				}

				totalCount = 0;
				curCount = 1;
				isRefresh = true;

				// On the next usable fix this leads to firstRequestData and init again, which is
				// why isRefresh is set first.
				mLocClient.start();
			}
		});

		setListViewFooter();
		isIniting = false;
	}

	/** 设置底栏内容 */
	private void setListViewFooter() {
		try {
			// Adds the footer only when the last shown page equals totalCount. With totalCount 3
			// it appears after page 3 loads, while a totalCount of 0 never matches the starting
			// page 1.
			if (curCount == totalCount) {
				listFooterTextView = new TextView(getActivity());
				listFooterTextView.setBackgroundResource(R.color.listViewCellBg);
				listFooterTextView.setHeight((int) Conn.dip2px(getActivity(), 50));
				listFooterTextView.setText("已是最底部");
				listFooterTextView.setGravity(Gravity.CENTER);
				listviewCell.addFooterView(listFooterTextView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析 附近店铺
	 * 
	 * @param nearShop
	 * @return
	 */
	private boolean parseNearShop(String nearShop) {
		// Returns false only when the text as a whole fails to parse; an empty string changes
		// nothing and returns true.
		boolean result = true;

		try {
			if (!TextUtils.isEmpty(nearShop)) {
				JSONObject jsonObject = new JSONObject(nearShop);

				if (jsonObject.has("totalCount") && !jsonObject.isNull("totalCount")) {
					totalCount = jsonObject.getInt("totalCount"); // 总条数
				}

				if (jsonObject.has("options") && !jsonObject.isNull("options")) {
					JSONArray options = jsonObject.getJSONArray("options");

					JSONObject stemp;
					SuperMarketInfo supermarkinfo;

					for (int i = 0; i < options.length(); i++) {

						// Each shop is parsed on its own, so an entry missing a field is skipped
						// while the rest are still added.
						try {
							stemp = options.getJSONObject(i);
							supermarkinfo = new SuperMarketInfo();
							supermarkinfo.setDistance(stemp.getDouble("Distance")); // 距离
							supermarkinfo.setShop_add(stemp.getString("shop_add")); // 街道
							supermarkinfo.setShop_id(stemp.getString("shop_id")); // 商家编号
							supermarkinfo.setShop_name(stemp.getString("shop_name")); // 商家名称
							supermarkinfo.setShop_shfs(stemp.getString("shop_shfs")); // 配货标识 字典表
							supermarkinfo.setShop_time_a(stemp.getString("shop_time_a")); // 配货开始时间
							supermarkinfo.setShop_time_b(stemp.getString("shop_time_b")); // 配货结束时间
							supermarkinfo.setUser_tel(stemp.getString("user_tel")); // 签约人电话

							// Appends rather than replaces; firstRequestData clears the list
							// before page 1.
							FJCS_Static_List.addSuperMarketInfo(supermarkinfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * 解析 顶端大图
	 * 
	 * @param result
	 */
	private void parseTopPicture(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			// If this throws, the banner list keeps its previous contents, because it is cleared
			// only after options is read.
			JSONArray options = jsonObject.getJSONArray("options");

			JSONObject oj;
			FJCS_Banner fjcs_banner;

			// A failure partway through the loop leaves only the banners added before it.
			FJCS_Static_List.getListFJCS_Banner().clear(); // 清空广告资源
			for (int i = 0; i < options.length(); i++) {
				oj = options.getJSONObject(i);
				fjcs_banner = new FJCS_Banner();

				fjcs_banner.setId(oj.getInt("id"));
				fjcs_banner.setAsm_Num(oj.getInt("Asm_Num")); // 序号
				fjcs_banner.setAsm_Add(oj.getString("Asm_Add")); // 图片路径
				fjcs_banner.setAsm_Explain(oj.getString("Asm_Explain")); // 图片描述
				fjcs_banner.setAsm_Massage(oj.getString("Asm_Massage")); // 信息
				fjcs_banner.setAsm_Delete(oj.getInt("Asm_Delete")); // 是否删除
				fjcs_banner.setAsm_Position(oj.getString("Asm_Position")); // 位置
				fjcs_banner.setAsm_ComID(oj.getInt("Asm_ComID")); // 公司ID 类型1 店铺ID
				fjcs_banner.setAsm_Type(oj.getInt("Asm_Type")); // 跳转
				fjcs_banner.setAsm_URl(oj.getString("Asm_URl")); // 网址跳转
				fjcs_banner.setEntityState(oj.getInt("EntityState"));
				fjcs_banner.setEntityKey(oj.getString("EntityKey"));

				// 增加广告资源
				FJCS_Static_List.addListFJCS_Banner(fjcs_banner);

				if (TextUtils.isEmpty(result)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.onRefreshComplete();
						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载更多
	 * 
	 * @param page
	 *            当前一页
	 */
	private void loadMore(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs off the UI thread. Parsing and list changes are posted to the
				// UI thread, because the shop list is the one the ListView's adapter reads.
				String nearShop = BllHttpGet.send("UserNearShopScroll?page=" + page + "&longitude=" + longitude
						+ "&latitude=" + latitude + "&Device=" + "Android");

				// 更新界面
				Activity activity = getActivity();
				// If the fragment has left its activity, the result is dropped.
				if (activity == null)
					return;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							parseNearShop(nearShop);
							isLoadMore = false;

							if (adapter != null) {
								adapter.notifyDataSetChanged();
								curCount = page;
								setListViewFooter();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	private void firstRequestData() {
		// 清空数据
		FJCS_Static_List.clearData();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		new Thread(new Runnable() {

			@Override
			public void run() {
				String nearShop = BllHttpGet.send("UserNearShopScroll?page=1&longitude=" + longitude + "&latitude="
						+ latitude + "&Device=" + "Android");

				// 解析图片
				String result = BllHttpGet.send("ShopTopPicList");
				parseTopPicture(result);

				Activity activity = getActivity();
				// When no banners were loaded, nothing is posted, so the shops stay unparsed and
				// the refresh indicator and loading overlay stay as they were.
				if (activity != null && FJCS_Static_List.isHasFJCS_Banner()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							parseNearShop(nearShop);
							init();
							mPullToRefreshView.onRefreshComplete();
							RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		}).start();
	}

	/** 会自动跳转的图片 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * The gate read by run. While it is false the task waits on its own monitor, and each
		 * writer that opens it calls notifyAll under the same lock.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt status and loops back, waiting again while the gate
						// is closed.
						Thread.interrupted();
					}
				}
			}

			try {
				// Selects one past the current item. The position is handed to the UI thread
				// through the handler, since the gallery is changed only there.
				galleryPosition = gallery.getSelectedItemPosition() + 1;

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 自动跳转 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				gallery.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};

	/** 定位回调 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				// A fix with either coordinate at 0.0 is ignored, and the client keeps reporting
				// every 5000 ms.
				if (longitude != 0.0 && latitude != 0.0) {
					// Publishes the fix in the shared Conn.jw array, longitude at index 0 and
					// latitude at index 1.
					Conn.jw[0] = longitude;
					Conn.jw[1] = latitude;

					firstRequestData();

					// Stopping here starts the reload from one fix instead of repeating it every
					// 5000 ms.
					mLocClient.stop();
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Location stopped by onStop before a usable fix starts again.
		if (mLocClient != null && (longitude == 0.0 || latitude == 0.0))
			mLocClient.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Location stops whenever the fragment stops, and onStart restarts it only while no fix
		// has been taken.
		if (mLocClient != null)
			mLocClient.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止图片轮转：取消定时器，唤醒暂停的任务，结束线程
		if (timeTask != null) {
			// Cancelling ends future timer runs. The flag and notify under the task's lock release
			// a run blocked in wait and end the helper thread's loop.
			autoGallery.cancel();
			synchronized (timeTask) {
				isExit = true;
				timeTask.timeCondition = true;
				timeTask.notifyAll();
			}
		}
	}

	public void Alert_QX_QR_A(String text) {
		// Shows the text through Alert.Alert_QR with this fragment's activity.
		Alert.Alert_QR(getActivity(), text);
	}
}
