/*
 * Shows a pull-to-refresh product list whose header is an auto-rotating banner gallery. Two
 * background threads each fetch one JSON response and post to firstHandle on first load or to
 * handler on refresh. parseData waits until both responses are present, then refills the shared
 * lists in WFF_Static_List. init builds the gallery, header image, footer and list adapter from
 * those lists once. It also starts a Timer and a watcher thread that pause the gallery rotation in
 * onPause and resume it after onResume.
 */
package com.example.wff;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.model.ListViewModel;
import com.example.model.ZXSC_Banner;
import com.example.model.ZXSC_Top_List;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.PullToRefreshView;
import com.example.wbn.Left_hzjm_sj;
import com.example.wbn.R;
import com.example.zxsc.ListViewCellAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentWFF extends Fragment {
	/**
	 * Kept across onCreateView calls so the views are built only once; later calls just detach the
	 * cached view and return it.
	 */
	private View fragment_View;
	private ListView listviewCell;
	private PullToRefreshView mPullToRefreshView;

	public GuideGallery gallery;
	/**
	 * Shared with WFFImageAdapter; init stores the placeholder bitmap here under
	 * "background_non_load".
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	// 图片自动轮转
	private Thread timeThread = null;
	/**
	 * onResume sets this false; the watcher thread sees it on its next 1.5 s cycle, wakes a
	 * blocked timer tick, and sets it back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Volatile so the watcher thread sees the stop request that onDestroy writes from another
	 * thread.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;
	Timer autoGallery = null;
	int galleryPosition = 0;
	int Mem_ID = 0;
	String result_dzf_dsh = "";
	/**
	 * Raw JSON from the banner request; the download thread writes it while holding resultLock,
	 * and resultli likewise under resultliLock.
	 */
	private String result = "";
	private String resultli = "";
	private final Object resultLock = new Object();
	private final Object resultliLock = new Object();
	Thread threads = null;
	private RelativeLayout RelativeLayoutJiazai;
	Intent intent;
	Uri uri;
	/**
	 * Both download threads post to firstHandle, and both posts can parse successfully, so init
	 * must guard against building the views and starting the timer twice.
	 */
	private boolean isInit = false;

	ArrayList<ListViewModel> arr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (fragment_View == null) {
			fragment_View = inflater.inflate(R.layout.layout0_zxsx, container,
					false);
			// 加载菊花
			RelativeLayoutJiazai = (RelativeLayout) fragment_View
					.findViewById(R.id.RelativeLayoutJiazai);
			// When entry 6 of Conn.getListjw() is "0", data is downloaded and the spinner stays up
			// until firstHandle calls init. Otherwise init builds the UI straight from the lists
			// already in WFF_Static_List.
			if (Conn.getListjw().get(6) == "0") {
				downloadData(true);
			} else {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				init();
			}
		}
		// Looked up again so the field and its click listener are set even when the cached view is
		// reused.
		RelativeLayoutJiazai = (RelativeLayout) fragment_View
				.findViewById(R.id.RelativeLayoutJiazai);
		if (Conn.getListjw().get(6) != "0") {
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		}
		RelativeLayoutJiazai
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RelativeLayoutJiazai
								.setVisibility(View.INVISIBLE);

					}
				});

		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned.
		ViewGroup parent = (ViewGroup) fragment_View.getParent();
		if (parent != null) {
			parent.removeView(fragment_View);
		}
		return fragment_View;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Must run after fragment_View exists, because it looks up listView1, the return-top button
	 * and pull_view_main inside it.
	 */
	private void init() {

		if (!isInit) {
			isInit = true;
			timeTask = new ImageTimerTask();
			autoGallery = new Timer();
			// First rotation comes 5 s after init, then one every 5 s.
			autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);
			timeThread=new Thread() {

				@Override
				public void run() {
					while (!isExit) {
						try {
							// Polls every 1.5 s, so a resume takes up to that long to restart the
							// rotation.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// notifyAll requires holding timeTask's monitor, the same one the waiting
						// tick waits on.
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
			// 先添加加载图片
			Bitmap image = BitmapFactory.decodeResource(getResources(),
					R.drawable.wbnbg_ddbjlogo);
			imagesCache.put("background_non_load", image);
			List<String> imgUrlList = new ArrayList<String>();

			// Banner image URLs are passed in list order, so gallery index and banner index line
			// up.
			for (int i = 0; i < WFF_Static_List.getListZXSC_Banner().size(); i++) {
				imgUrlList.add(WFF_Static_List.getListZXSC_Banner().get(i)
						.getAsm_Add());
			}
			WFFImageAdapter imageAdapter = new WFFImageAdapter(imgUrlList,
					getActivity(), imagesCache);
			gallery = new GuideGallery(getActivity());
			gallery.setImageActivity(this);
			gallery.setAdapter(imageAdapter);
			// 监听事件
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, // The AdapterView
																// where
																// the click
																// happened
						View arg1, // The view within the AdapterView
									// that was
									// clicked
						int position, // The position of the view in the
									// adapter
						long arg3 // The row id of the item that was
									// clicked
				) {
					try {
						List<ZXSC_Banner> listZXSC_Banner = WFF_Static_List.getListZXSC_Banner();
						// The modulo maps a gallery position onto a banner, e.g. 3 banners and
						// position 7 give banner 1.
						ZXSC_Banner stemp = listZXSC_Banner.get(position
								% listZXSC_Banner.size());
						// Type 1 opens the product detail with Asm_ComID. Type 2 splits Asm_URl on
						// a comma into title and url, e.g. "Title,url". Type 3 treats Asm_URl as a
						// class name to start. Other types do nothing, and any exception is
						// printed.
						switch (stemp.getAsm_Type()) {
						case 1:
							Bundle b = new Bundle();
							b.putInt("ComID", stemp.getAsm_ComID());
							Intent infoIntent = new Intent();
							infoIntent.setClass(getActivity(),
									SXSC_MallComInfo.class);
							infoIntent.putExtras(b);
							startActivity(infoIntent);
							break;
						case 2:
							Intent webIntent = new Intent();
							webIntent.setClass(getActivity(),
									WebViewActivity.class);
							String[] stempStrings = stemp.getAsm_URl()
									.split(",");
							webIntent.putExtra("title", stempStrings[0]);
							webIntent.putExtra("url", stempStrings[1]);
							startActivity(webIntent);
							break;
						case 3:
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									Class.forName(stemp.getAsm_URl()));
							startActivity(intent);
							break;
						default:
							break;

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// 尾部页面
			TextView listFooterTextView = new TextView(getActivity());
			listFooterTextView.setBackgroundResource(R.color.listViewCellBg);
			listFooterTextView
					.setHeight(Conn.dip2px(getActivity(), 50));
			listFooterTextView.setText("已是最底部");
			listFooterTextView.setGravity(Gravity.CENTER);

			ImageView imageView = new ImageView(getActivity());
			imageView.setBackgroundResource(R.color.listViewCellBg);
			imageView.setImageResource(R.drawable.seller_to_join);
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),
							Left_hzjm_sj.class));
				}
			});

			listviewCell = (ListView) fragment_View
					.findViewById(R.id.listView1);

			// With the gallery and the image as two headers, products start at list position 2.
			listviewCell.addHeaderView(gallery); // 头部需加入到适配器前
			listviewCell.addHeaderView(imageView); // 头部需加入到适配器前
			listviewCell.addFooterView(listFooterTextView);

			arr = getListViewCells();

			ListViewCellAdapter adapter = new ListViewCellAdapter(getActivity(),
					arr, listviewCell);
			listviewCell.setAdapter(adapter);
			listviewCell.setCacheColorHint(Color.TRANSPARENT);// 防止拖动listview黑色

			listviewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, // The AdapterView
																// where
																// the click
																// happened
						View arg1, // The view within the AdapterView
									// that was
									// clicked
						int position, // The position of the view in the
									// adapter
						long arg3 // The row id of the item that was
									// clicked
				) {
					try {
						// Subtracting 2 skips the two headers, so position 2 opens product 0. The
						// footer sits at size + 2, which fails the check. A header tap gives a
						// negative index, whose get throws and is caught.
						if (WFF_Static_List.getListZXSC_Top_List().size() > position - 2) {
							ZXSC_Top_List toplist = WFF_Static_List.getListZXSC_Top_List().get(position - 2);
							Bundle b = new Bundle();

							b.putInt("ComID", toplist.getId());

							Intent intent = new Intent();
							intent.setClass(getActivity(),
									SXSC_MallComInfo.class);
							intent.putExtras(b);
							startActivity(intent);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}

				}
			});
			// 返回顶部的按钮
			fragment_View.findViewById(R.id.zxsx_return_top_imageview)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (listviewCell != null) {
									listviewCell.setSelection(0);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			mPullToRefreshView = (PullToRefreshView) fragment_View
					.findViewById(R.id.pull_view_main);
			// Pulling down repeats both downloads through the refresh path.
			mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					downloadData(false);
				}
			});

		}
	}

	/**
	 * Starts two independent threads, one per endpoint, each posting one message. The first parse
	 * attempt may find the other response still empty and return false, so only the later message
	 * builds the data.
	 */
	private void downloadData(final boolean isFirst) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (resultLock) {

						// Cleared before the request so a parse triggered by the other thread
						// treats this response as still pending.
						result = "";
						result = BllHttpGet
								.send("TopPicByPositionList?Position=4");
						if (isFirst) {
							Message m = firstHandle.obtainMessage();
							firstHandle.sendMessage(m);
						} else {
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
							// 如果下载数据为空,则直接更新界面
							if (TextUtils.isEmpty(result) && isAdded()) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												mPullToRefreshView
														.onRefreshComplete();
											}
										});
							}

						}

					}

				}
			}).start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (resultliLock) {

						resultli = "";
						resultli = BllHttpGet.send("IndexComByIndustryList?Industry=1");
						if (isFirst) {
							Message m = firstHandle.obtainMessage();
							firstHandle.sendMessage(m);
						} else {
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
							// 如果下载数据为空,则直接更新界面
							if (TextUtils.isEmpty(resultli) && isAdded()) {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												mPullToRefreshView
														.onRefreshComplete();
											}
										});
							}

						}

					}
				}
			}).start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 第一次准备UI数据
	Handler firstHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (parseData()) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					init();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	// 重新组建数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (parseData()) {
					Conn.getListjw().set(6, "1");

					List<String> imgUrlList = new ArrayList<String>();

					for (int i = 0; i < WFF_Static_List.getListZXSC_Banner().size(); i++) {
						imgUrlList.add(WFF_Static_List.getListZXSC_Banner().get(i)
								.getAsm_Add());
					}
					WFFImageAdapter imageAdapter = new WFFImageAdapter(imgUrlList,
							getActivity(), imagesCache);
					gallery.setAdapter(imageAdapter);

					arr = getListViewCells();

					ListViewCellAdapter adapter = new ListViewCellAdapter(getActivity(),
							arr, listviewCell);
					listviewCell.setAdapter(adapter);

					mPullToRefreshView.onRefreshComplete();
				}
			} catch (Exception e) {
				if (mPullToRefreshView != null) {
					mPullToRefreshView.onRefreshComplete();
				}
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};
	// 自动轮播
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				
				gallery.setSelection(message.getData().getInt("pos"));
				break;
			}
		}
	};

	/**
	 * Returns false until both responses are present. Each response must be a JSON object with an
	 * "options" array. A missing key throws to the caller after the list has been cleared and
	 * partly refilled.
	 */
	private boolean parseData() throws Exception {
		synchronized (handler) {
			if (result == "" || resultli == "") {
				return false;
			}
			JSONTokener jsonParser = new JSONTokener(result);
			JSONArray nameList = ((JSONObject) jsonParser.nextValue())
					.getJSONArray("options");
			WFF_Static_List.getListZXSC_Banner().clear();
			for (int i = 0; i < nameList.length(); i++) {
				JSONObject oj = nameList.getJSONObject(i);
				ZXSC_Banner zxsc_banner = new ZXSC_Banner();
				zxsc_banner.setId(oj.getInt("id"));
				zxsc_banner.setAsm_Num(oj.getInt("Asm_Num"));
				zxsc_banner.setAsm_Add(oj.getString("Asm_Add"));
				zxsc_banner.setAsm_Explain(oj.getString("Asm_Explain"));
				zxsc_banner.setAsm_Massage(oj.getString("Asm_Massage"));
				zxsc_banner.setAsm_Delete(oj.getInt("Asm_Delete"));
				zxsc_banner.setAsm_Position(oj.getString("Asm_Position"));
				zxsc_banner.setAsm_ComID(oj.getInt("Asm_ComID"));
				zxsc_banner.setAsm_Type(oj.getInt("Asm_Type"));
				zxsc_banner.setAsm_URl(oj.getString("Asm_URl"));
				zxsc_banner.setEntityState(oj.getInt("EntityState"));
				zxsc_banner.setEntityKey(oj.getString("EntityKey"));
				WFF_Static_List.getListZXSC_Banner().add(zxsc_banner);
			}

			JSONTokener jsonParserTop = new JSONTokener(resultli);
			JSONArray nameListTop = ((JSONObject) jsonParserTop.nextValue())
					.getJSONArray("options");
			WFF_Static_List.getListZXSC_Top_List().clear();
			for (int i = 0; i < nameListTop.length(); i++) {
				JSONObject oj = nameListTop.getJSONObject(i);
				ZXSC_Top_List zxsc_top_list = new ZXSC_Top_List();
				zxsc_top_list.setId(oj.getInt("ID"));
				zxsc_top_list.setPic(oj.getString("Pic"));
				zxsc_top_list.setName(oj.getString("Name"));
				zxsc_top_list.setMoney(oj.getDouble("Money"));
				zxsc_top_list.setBooth(oj.getInt("Booth"));
				zxsc_top_list.setReturns(oj.getDouble("Return"));
				zxsc_top_list.setBusName(oj.getString("BusName"));
				WFF_Static_List.getListZXSC_Top_List().add(zxsc_top_list);
			}
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asks the watcher thread to release a timer tick blocked since onPause.
		timeFlag = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the watcher thread and the timer, waking a tick that waits since onPause.
		if (timeTask != null) {
			isExit = true;
			autoGallery.cancel();
			synchronized (timeTask) {
				timeTask.timeCondition = true;
				timeTask.notifyAll();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timeTask != null) {
			// The next timer tick blocks in wait() until the watcher thread wakes it after
			// onResume, or onDestroy wakes it.
			timeTask.timeCondition = false;
		}

	}

	// 图片自动轮播
	public class ImageTimerTask extends TimerTask {
		/**
		 * While false, run() waits instead of advancing the gallery.
		 */
		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// The loop checks again after each wake, and wait() releases the monitor so the
				// watcher or onDestroy can set the flag and notify.
				while (timeCondition == false)
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
			}
			try {

				// Advances one step from the current selection, e.g. selected 4 gives 5; banner
				// lookup on click wraps the index by modulo.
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
	
	
	/**
	 * Builds one cell per product in list order, copying the picture, name and business name, and
	 * turning Returns into gift text.
	 */
	private ArrayList<ListViewModel> getListViewCells() {
		
		ArrayList<ListViewModel> cells = new ArrayList<ListViewModel>();

		for (int i = 0; i < WFF_Static_List
				.getListZXSC_Top_List().size(); i++) {
			ListViewModel cell = new ListViewModel();
			cell.setPic(WFF_Static_List
					.getListZXSC_Top_List().get(i)
					.getPic());
			cell.setName(WFF_Static_List
					.getListZXSC_Top_List().get(i)
					.getName());
			
			if(WFF_Static_List.getListZXSC_Top_List().get(i)
					.getReturns()>0){
				// Truncates to whole megabytes, so 0.5 passes the > 0 test but shows "赠送0M流量". 500
				// gives "赠送500M流量". 2048 goes through the else branch as 2048 / 1024.0 = 2.0,
				// which the Conn helpers format into the G text.
				int flowCount=WFF_Static_List.getListZXSC_Top_List().get(i)
						.getReturns().intValue();
				if(flowCount<1000){
					cell.setFlowGift("赠送" + flowCount
									+ "M流量");
				}else{
					String flowString=Conn.formatDouble(flowCount/1024.0);
					flowString=Conn.subZeroAndDot(flowString);
					cell.setFlowGift("赠送" + flowString
							+ "G流量");
				}
			}else{
				cell.setFlowGift("赠送0M流量");
			}
			
			cell.setBusName(WFF_Static_List
					.getListZXSC_Top_List().get(i)
					.getBusName());
			cells.add(cell);
		}	
		return cells;
	}
}
