/*
 * Drives a home screen fragment that shows account balances, a winners marquee and an image
 * gallery that advances by itself. Taps open a feature screen when Conn reports a login, and the
 * Login screen otherwise. Balances, VIP state, banners, winners and order counts are fetched on
 * background threads with BllHttpGet. The replies land in fields such as result and resultTopPic,
 * or in the static lists of YYT_Static_List, YIY_Static_List and Conn, and reach the views through
 * runOnUiThread or the main-thread handlers; init() copies stored balances into the text views.
 * The carousel is a Timer task that onPause blocks and a polling thread releases, so initGallery
 * in onCreateView must run before onResume, onPause and onDestroyView touch timeTask, timeThread
 * and autoGallery. initOrders also runs in onCreateView ahead of onStart, because it may restore
 * the saved login user that onStart then checks.
 */
package com.example.yyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.WebViewActivity;
import com.example.bll.YIY_Static_List;
import com.example.bll.YYT_Static_List;
import com.example.model.LoginUser;
import com.example.model.YIY_LuckyRecordTopTen;
import com.example.model.YYT_Banner;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.PullToRefreshView;
import com.example.wbn.Left_grzx;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.flowwallet.FlowWallet;
import com.example.wbn.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 流量宝的第一张Fragment
 */
public class FragmentYYT extends Fragment {

	/**
	 * Bitmap cache given to every YYTImageAdapter built here. initGallery adds the bundled
	 * wbnbg_ddbjlogo image under the key background_non_load, and the adapter rebuilt in handler
	 * gets the same map.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	private YYTGuideGallery gallery; // 定义图集
	/**
	 * Position the timer asks the gallery to show next: the current selection plus one, written on
	 * the Timer thread.
	 */
	int galleryPosition = 0;
	/**
	 * Created in initGallery with a 5000 ms delay and period, and cancelled in onDestroyView.
	 */
	Timer autoGallery = null; // 图片计时器
	/**
	 * Polling thread that wakes every 1500 ms and releases a blocked timeTask whenever timeFlag is
	 * false.
	 */
	private Thread timeThread = null;
	/**
	 * Public gate for the polling thread. onResume sets it false, which lets the next poll release
	 * timeTask, and each poll sets it back to true afterwards.
	 */
	public boolean timeFlag = true;
	/**
	 * Volatile because the polling thread reads it in its loop while the main thread sets it in
	 * initGallery and onDestroyView.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTask = null;// 图集时间控制Task

	/**
	 * Balance reply written by background threads and parsed by handler; checkVip also stores its
	 * reply here for handler1.
	 */
	private String result = "";// 请求接口
	/**
	 * Banner reply. Only the pull-to-refresh thread fills it, so handler parses nothing before the
	 * first refresh.
	 */
	private String resultTopPic = "";// 请求接口
	/**
	 * Member id read from the saved preferences in initOrders; the order-count request is sent
	 * only when it is above zero.
	 */
	int Mem_ID = 0;
	/**
	 * Reply of the order-count request; its comma-separated options value is copied into
	 * Conn.zhifu.
	 */
	String result_dzf_dsh = "";

	String str_YYt_Vip = "";
	/**
	 * VIP flag passed on as the StrKT_Vip extra. onStart sets it to 1 when the VIP reply says the
	 * package was claimed, and to 0 otherwise.
	 */
	String StrKT_Vip = "0";
	private View fragment_View;
	private TextView textTop;
	private TextView textDLDH;

	private TextView textHF;// 话费钱包
	private TextView textLL;// 流量钱包
	private TextView textFZ;// 分钟钱包
	private TextView textLLQB;// 流量钱包

	private TextView flow_wallet_text;
	private TextView textViewmarquee;// 中奖提示内容
	/** 头部logo **/
	private ImageView imagebntTop;

	/** 流量钱包 **/
	private ImageView flow_wallet_imageview;
	/** 充值 **/
	private ImageView recharge_imageview;

	/** 购买流量 **/
	private ImageView buy_flow_imageview;
	/** 赠送流量 **/
	private ImageView donation_flow_imageview;
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Inflates the layout and binds each view and its click handling. It then starts the gallery,
	 * restores the login and order counts, sets up pull-to-refresh and shows the winners marquee
	 * before returning the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragment_View = inflater.inflate(R.layout.layout1_yyt, container,
				false);

		imagebntTop = (ImageView) fragment_View.findViewById(R.id.imagebntTop);
		imagebntTop.setOnClickListener(onbntClick);

		textTop = (TextView) fragment_View.findViewById(R.id.textTop);
		textDLDH = (TextView) fragment_View.findViewById(R.id.textDLDH);
		// The phone label opens the personal center without the login check the other buttons
		// make; onStart makes it visible only in the logged-in branch.
		textDLDH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Left_grzx.class);
				startActivity(intent);
			}
		});

		textHF = (TextView) fragment_View.findViewById(R.id.textHF);
		textLL = (TextView) fragment_View.findViewById(R.id.textLL);
		textFZ = (TextView) fragment_View.findViewById(R.id.textFZ);
		textLLQB = (TextView) fragment_View.findViewById(R.id.textllqb);

		flow_wallet_text = (TextView) fragment_View
				.findViewById(R.id.flow_wallet_text);

		textViewmarquee = (TextView) fragment_View
				.findViewById(R.id.textViewmarquee);
		// Switches the host's ViewPager to page 2. The cast assumes the host activity is main, and
		// any failure is only printed.
		textViewmarquee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					((main) getActivity()).mViewPager.setCurrentItem(2);
					((main) getActivity()).mImageViewToScroll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/** 流量钱包 **/
		flow_wallet_imageview = (ImageView) fragment_View
				.findViewById(R.id.flow_wallet_imageview);
		flow_wallet_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Conn.isLogin()) {
					Intent intent = new Intent(getActivity(), FlowWallet.class);
					startActivity(intent);
				} else {
					Intent intentLogin = new Intent(getActivity(), Login.class);
					startActivity(intentLogin);
				}
			}
		});

		/** 充值 **/
		recharge_imageview = (ImageView) fragment_View
				.findViewById(R.id.recharge_imageview);
		recharge_imageview.setOnClickListener(onbnt_cz);
		/** 购买流量 **/
		buy_flow_imageview = (ImageView) fragment_View
				.findViewById(R.id.buy_flow_imageview);
		// Started for a result with request code 1, so a RESULT_OK return makes onActivityResult
		// refetch the balances.
		buy_flow_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Conn.isLogin()) {
					Intent intent = new Intent(getActivity(),
							YytBuyFlows.class);
					intent.putExtra("isBuyFlow", true);
					startActivityForResult(intent, 1);
				} else {
					Intent intentLogin = new Intent(getActivity(), Login.class);
					startActivity(intentLogin);
				}
			}
		});
		/** 赠送流量 **/
		donation_flow_imageview = (ImageView) fragment_View
				.findViewById(R.id.donation_flow_imageview);
		// Same flow as buying, also with isBuyFlow set to true, but it opens YytGiveFlows.
		donation_flow_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Conn.isLogin()) {
					Intent intent = new Intent(getActivity(),
							YytGiveFlows.class);
					intent.putExtra("isBuyFlow", true);
					startActivityForResult(intent, 1);
				} else {
					Intent intentLogin = new Intent(getActivity(), Login.class);
					startActivity(intentLogin);
				}
			}
		});

		// The gallery and its timer must exist before onResume, onPause and onDestroyView use
		// timeTask.
		initGallery();
		// Runs before onStart, which then sees any login user restored from the preferences.
		initOrders();
		// 刷新事件
		mPullToRefreshView = (PullToRefreshView) fragment_View
				.findViewById(R.id.pull_view_main);
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						try {
							// First thread: refetches the balances into result, posts to handler,
							// then ends the refresh spinner on the UI thread.
							new Thread(new Runnable() {
								public void run() {
									// 刷新按名接口
									result = BllHttpGet.send("GetLTDateInfo?Phone="
											+ Conn.getLoginUser().getMen_Phone()
											+ "&MemID="
											+ Conn.getLoginUser().getMem_ID());
									// Posts even when the reply is empty; handler itself checks
									// that both replies are present.
									Message m = handler.obtainMessage();
									handler.sendMessage(m);
									// Null once the user has left the screen.
									Activity a = getActivity();
									if (a != null)
										a.runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													mPullToRefreshView
															.onRefreshComplete();
												}
											});
								}
							}).start();

							// 获取图片信息
							new Thread(new Runnable() {
								public void run() {
									// Locks the fragment so overlapping refreshes fetch banners
									// one at a time. resultTopPic is cleared first, so the
									// previous reply is not parsed again while this fetch is
									// pending.
									synchronized (FragmentYYT.this) {
										resultTopPic = "";
										resultTopPic = BllHttpGet
												.send("TopPicList");
										Message m = handler.obtainMessage();
										handler.sendMessage(m);

										Activity a = getActivity();
										// The spinner is ended here only for an empty reply; for
										// other replies the balance thread ends it.
										if (TextUtils.isEmpty(resultTopPic) && a != null) {
											a.runOnUiThread(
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
							}).start();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		// 显示最近中奖前十名
		showLuckyRecordTopTen();

		initClick();

		return fragment_View;
	}

	private void showLuckyRecordTopTen() {
		// Index 2 of Conn.getListjw() is the fetch flag for the winners list. A 0 there means
		// fetch it; anything else means reuse the cached YIY_Static_List entries.
		if (Conn.getListjw().get(2) == "0") {
			try {
				new Thread(new Runnable() {
					public void run() {
						String result = "";
						result = BllHttpGet.send("GetLuckyRecordTopTen");
						try {
							if (result != "") {
								JSONTokener jsonParser;

								jsonParser = new JSONTokener(result);
								JSONObject person = (JSONObject) jsonParser
										.nextValue();
								JSONArray nameList = person
										.getJSONArray("options");
								for (int i = 0; i < nameList.length(); i++) {
									JSONObject oj = nameList.getJSONObject(i);
									YIY_LuckyRecordTopTen yiy_luckyrecordtopten = new YIY_LuckyRecordTopTen();
									yiy_luckyrecordtopten.setDate(oj
											.getString("Date"));
									yiy_luckyrecordtopten.setPhone(oj
											.getString("Phone"));
									yiy_luckyrecordtopten.setAwardName(oj
											.getString("AwardName"));
									// Entries are appended to the static list without clearing it
									// first. Setting the flag to 1 afterwards stops later calls
									// from fetching again.
									YIY_Static_List
											.getListYIY_LuckyRecordTopTen().add(
													yiy_luckyrecordtopten);
								}
								
								Conn.getListjw().set(2, "1");
								
								// The marquee is a view, so it is filled on the UI thread once
								// parsing is done.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										initLuckyRecordTopTen();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			initLuckyRecordTopTen();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the marquee from the cached list. Clearing timeFlag lets the polling thread
		// release the carousel timer within about 1500 ms.
		initLuckyRecordTopTen();
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timeTask != null) {
			// Makes the next timer run block in wait(), pausing the carousel while the fragment is
			// not resumed.
			timeTask.timeCondition = false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view's carousel ends with it: the polling thread is woken to see isExit, and a timer
		// run that onPause left waiting is let go so that the cancelled Timer's thread can end.
		isExit = true;
		timeThread.interrupt();
		autoGallery.cancel();
		synchronized (timeTask) {
			timeTask.timeCondition = true;
			timeTask.notifyAll();
		}
	}

	/*
	 * 初始化最近中奖名单
	 */
	private void initLuckyRecordTopTen() {
		try {
			// A marquee TextView scrolls only while it has focus or is selected, hence the focus
			// request before the text is set.
			textViewmarquee.setFocusable(true);
			textViewmarquee.requestFocus();
			String strmarquee = "";
			for (int i = 0; i < YIY_Static_List.getListYIY_LuckyRecordTopTen()
					.size(); i++) {
				// Each entry is the date, 用户： with the phone, 抽中 with the award name, then ten
				// spaces as a gap. An empty list leaves the marquee blank.
				strmarquee += YIY_Static_List.getListYIY_LuckyRecordTopTen()
						.get(i).getDate()
						+ "  用户："
						+ YIY_Static_List.getListYIY_LuckyRecordTopTen().get(i)
								.getPhone()
						+ "  抽中"
						+ YIY_Static_List.getListYIY_LuckyRecordTopTen().get(i)
								.getAwardName() + "          ";
			}
			textViewmarquee.setText(strmarquee);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * builds the fragment. The Timer thread posts here because the gallery selection must be
	 * changed on that thread.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gallery.setSelection(msg.getData().getInt("pos")); // 自动调用图片
		}
	};

	// 初始化图集

	private void initGallery() {
		// Reset so that a view rebuilt after onDestroyView runs its polling loop again.
		isExit = false;
		timeTask = new ImageTimerTask();
		autoGallery = new Timer();
		// First run after 5000 ms, then every 5000 ms; each run that is not blocked asks the
		// gallery to move on by one item.
		autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000); // 定时执行的图集
		timeThread = new Thread() {
			public void run() {
				while (!isExit) {
					try {
						// An interrupt from onDestroyView ends this sleep early, so the loop sees
						// isExit without waiting out the 1500 ms.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Locks timeTask because the wait and notifyAll in ImageTimerTask need its
					// monitor.
					synchronized (timeTask) {
						if (!timeFlag) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
						}
					}
					// Set outside the lock on every pass, so each clearing of timeFlag is acted on
					// once.
					timeFlag = true;
				}
			}
		};
		timeThread.start();// 线程开启

		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.wbnbg_ddbjlogo);
		imagesCache.put("background_non_load", image);

		List<String> imgUrlList = new ArrayList<String>();
		// Builds the image address list from the banners already held in YYT_Static_List. An empty
		// list gives an empty gallery until handler installs a fresh adapter.
		for (int i = 0; i < YYT_Static_List.getListYYT_Banner().size(); i++) {
			imgUrlList.add(YYT_Static_List.getListYYT_Banner().get(i)
					.getAsm_Add());
		}

		YYTImageAdapter imageAdapter = new YYTImageAdapter(imgUrlList,
				getActivity(), imagesCache);
		gallery = (YYTGuideGallery) fragment_View.findViewById(R.id.bntHuoQu);
		gallery.setImageActivity(this); // 置入活动上下文
		gallery.setAdapter(imageAdapter); // 加入集合

		// 设置图集监听事件
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					List<YYT_Banner> listYYT_Banner = YYT_Static_List
							.getListYYT_Banner();
					// Positions are taken modulo the banner count: with 3 banners, position 7 maps
					// to index 1. An empty list makes the modulo throw, and the catch below
					// swallows it.
					YYT_Banner banner = listYYT_Banner.get(position
							% listYYT_Banner.size());

					// Asm_Type picks the action: 1 opens the mall item for Asm_ComID, 2 a web
					// page, 3 an activity named by Asm_URl. Any other value does nothing.
					switch (banner.getAsm_Type()) {
					case 1:
						Bundle b = new Bundle();
						b.putInt("ComID", banner.getAsm_ComID());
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
						// Asm_URl is split at commas into the page title and then the address.
						// Without a comma, reading index 1 fails and the catch ignores the click.
						String[] titleAndUrl = banner.getAsm_URl().split(",");
						webIntent.putExtra("title",  titleAndUrl[0]);
						webIntent.putExtra("url", titleAndUrl[1]);
						startActivity(webIntent);
						break;

					case 3:
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								Class.forName(banner.getAsm_URl()));
						Bundle bundle = new Bundle();
						bundle.putString("StrKT_Vip", StrKT_Vip);
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted. The buy, give and recharge screens all start with code 1,
		// and a RESULT_OK return refetches the balances.
		if (resultCode == Activity.RESULT_OK) {
			try {
				new Thread(new Runnable() {
					public void run() {
						// 刷新按名接口
						result = BllHttpGet.send("GetLTDateInfo?Phone="
								+ Conn.getLoginUser().getMen_Phone() + "&MemID="
								+ Conn.getLoginUser().getMem_ID());
						// handler parses this reply only if resultTopPic already holds a banner
						// reply.
						Message m = handler.obtainMessage();
						handler.sendMessage(m);
					}
				}).start();
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStart() { // 生命周期 开始
		super.onStart();
		// A member id above zero, possibly restored by initOrders, counts as logged in. That
		// branch shows the phone and fetches fresh data; the other shows placeholders.
		if (Conn.getLoginUser().getMem_ID() > 0) {
			textTop.setVisibility(View.INVISIBLE);
			imagebntTop.setVisibility(View.INVISIBLE);
			fragment_View.findViewById(R.id.imagebntTop_text).setVisibility(View.INVISIBLE);

			fragment_View.findViewById(R.id.imagebntyyt_nologin)
					.setVisibility(View.GONE);
			textDLDH.setVisibility(View.VISIBLE);
			flow_wallet_text.setVisibility(View.INVISIBLE);
			textDLDH.setText(Conn.getLoginUser().getMen_Phone());
			try {
				// VIP check: the reply's options text is compared with the claimed-package message
				// to pick which VIP image shows and to set StrKT_Vip.
				new Thread(new Runnable() {
					public void run() {
						try {
							// 查询是否已领取流量包
							result_Vip = BllHttpGet.send("AppMemCheckVip?Phone="
									+ Conn.getLoginUser().getMen_Phone()
									+ "&MemID="
									+ Conn.getLoginUser().getMem_ID()
									+ "&MemToken="
									+ Conn.getLoginUser().getMem_token());

							if (!TextUtils.isEmpty(result_Vip)) {
								JSONTokener jsonParser = new JSONTokener(
										result_Vip);
								JSONObject person = (JSONObject) jsonParser
										.nextValue();
								str_YYt_Vip = person.getString("options");

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (str_YYt_Vip.equals("您已领取流量包")) {
											fragment_View.findViewById(
													R.id.imagebntyyt_no)
													.setVisibility(
															View.INVISIBLE);
											fragment_View.findViewById(
													R.id.imagebntyyt_vip)
													.setVisibility(View.VISIBLE);
											StrKT_Vip = "1";
										} else {
											fragment_View.findViewById(
													R.id.imagebntyyt_no)
													.setVisibility(View.VISIBLE);
											fragment_View.findViewById(
													R.id.imagebntyyt_vip)
													.setVisibility(
															View.INVISIBLE);
											StrKT_Vip = "0";
										}
									}
								});
							} else {
								// An empty reply is treated as not VIP.
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										fragment_View.findViewById(R.id.imagebntyyt_no)
												.setVisibility(View.VISIBLE);
										fragment_View
												.findViewById(R.id.imagebntyyt_vip)
												.setVisibility(View.INVISIBLE);
										StrKT_Vip = "0";
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception ex) {

			}

			try {
				// Balance fetch: options is split at underscores into YYT_Static_List and Total
				// becomes the wallet text. init() then redraws on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							// 刷新按名接口
							result = BllHttpGet.send("GetLTDateInfo?Phone="
									+ Conn.getLoginUser().getMen_Phone()
									+ "&MemID="
									+ Conn.getLoginUser().getMem_ID());

							if (!TextUtils.isEmpty(result)) {
								JSONTokener jsonParser;

								jsonParser = new JSONTokener(result);
								JSONObject person = (JSONObject) jsonParser
										.nextValue();

								String[] nameList = person.getString("options")
										.split("_");
								YYT_Static_List.setYYT_Array(nameList);
								YYT_Static_List.setStrHFQB(person
										.getString("Total"));
								Conn.getListjw().set(1, "1");

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										init();
									}
								});
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} catch (Exception ex) {

			}
			// Draws the balances already held in YYT_Static_List at once, before the fetch above
			// returns.
			init();

		} else {
			fragment_View.findViewById(R.id.imagebntyyt_no).setVisibility(
					View.GONE);
			fragment_View.findViewById(R.id.imagebntyyt_vip).setVisibility(
					View.INVISIBLE);

			textTop.setVisibility(View.VISIBLE);
			imagebntTop.setVisibility(View.VISIBLE);
			fragment_View.findViewById(R.id.imagebntTop_text).setVisibility(View.VISIBLE);
			fragment_View.findViewById(R.id.imagebntyyt_nologin)
					.setVisibility(View.VISIBLE);
			textDLDH.setVisibility(View.INVISIBLE);
			flow_wallet_text.setVisibility(View.INVISIBLE);
			textHF.setText("--元");
			textLL.setText("--M");
			textFZ.setText("--分钟");

			textLLQB.setText("--M");
		}

		// The three VIP views share one listener, set on every onStart whether or not the user is
		// logged in.
		fragment_View.findViewById(R.id.imagebntyyt_no).setOnClickListener(
				vipClickListener);
		fragment_View.findViewById(R.id.imagebntyyt_nologin).setOnClickListener(
				vipClickListener);
		fragment_View.findViewById(R.id.imagebntyyt_vip).setOnClickListener(
				vipClickListener);
	}

	String result_Vip = "";
	/**
	 * Opens Yytbanli with the current StrKT_Vip for a logged-in user, otherwise Login.
	 */
	OnClickListener vipClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Conn.isLogin()) {
				Bundle b = new Bundle();
				b.putString("StrKT_Vip", StrKT_Vip);

				Intent intent = new Intent();
				intent.setClass(getActivity(), Yytbanli.class);
				intent.putExtras(b);

				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
		}
	};

	private void initOrders() {
		try {

			// Reads the saved login from the private preferences file test. Missing keys give an
			// empty token and phone and an id of 0.
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("test", Context.MODE_PRIVATE);
			String Mem_Token = sharedPreferences.getString("Mem_Token", "");
			String Men_Phone = sharedPreferences.getString("Men_Phone", "");
			Mem_ID = sharedPreferences.getInt("Mem_ID", 0);

			// Restores the saved user into Conn only when none is set there yet, so a login made
			// in this session is not replaced.
			if (Mem_ID > 0 && Conn.getLoginUser().getMem_ID() == 0) {
				LoginUser loginUser = new LoginUser();
				loginUser.setMem_ID(Mem_ID);
				loginUser.setMen_Phone(Men_Phone);
				loginUser.setMem_token(Mem_Token);
				Conn.setLoginUser(loginUser);
			}
			// 待支付与待收货数量
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With no saved member id, no request is sent and result_dzf_dsh keeps its
					// earlier value; if that does not parse, the exception is printed.
					if (Mem_ID > 0) {
						result_dzf_dsh = BllHttpGet
								.send("GetWaitPayAndGoodsListCount?MemID="
										+ Mem_ID,
										getActivity());
					}
					JSONTokener jsonParser;
					try {
						jsonParser = new JSONTokener(result_dzf_dsh);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// options is split at commas: 2,5 gives Conn.zhifu[0] = 2 and
						// Conn.zhifu[1] = 5. A reply with a single part sets only zhifu[0] before
						// the index error is caught.
						String StrArr[] = (person.getString("options"))
								.split(",");
						Conn.zhifu[0] = StrArr[0];
						Conn.zhifu[1] = StrArr[1];

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Locks on the handler and goes on only when both the balance and banner replies are
			// present. Each part has its own try, so a bad balance reply does not stop the
			// banners.
			synchronized (handler) {
				if (result != "" && resultTopPic != "") {
					JSONTokener jsonParser;
					try {
						jsonParser = new JSONTokener(result);
						JSONObject person = (JSONObject) jsonParser.nextValue();

						// options holds underscore-separated values that init() reads by index,
						// and Total is the wallet text.
						String[] nameList = person.getString("options").split(
								"_");
						YYT_Static_List.setYYT_Array(nameList);
						YYT_Static_List.setStrHFQB(person.getString("Total"));
						Conn.getListjw().set(1, "1"); // 不用刷新
						init();
					} catch (Exception e) {
					}
					// top图片
					try {
						jsonParser = new JSONTokener(resultTopPic);
						JSONArray nameList = ((JSONObject) jsonParser
								.nextValue()).getJSONArray("options");

						// The static banner list is cleared before it is refilled. A reply that
						// fails partway leaves only the banners parsed before the error, and the
						// adapter is then not replaced.
						YYT_Static_List.getListYYT_Banner().clear();
						for (int i = 0; i < nameList.length(); i++) {
							JSONObject oj = nameList.getJSONObject(i);
							YYT_Banner yyt_Banner = new YYT_Banner();
							yyt_Banner.setId(oj.getInt("id"));
							yyt_Banner.setAsm_Num(oj.getInt("Asm_Num"));
							yyt_Banner.setAsm_Add(oj.getString("Asm_Add"));
							yyt_Banner.setAsm_Explain(oj
									.getString("Asm_Explain"));
							yyt_Banner.setAsm_Massage(oj
									.getString("Asm_Massage"));
							yyt_Banner.setAsm_Delete(oj.getInt("Asm_Delete"));
							yyt_Banner
									.setAsm_Position(oj.getString("Asm_Position"));
							yyt_Banner.setAsm_ComID(oj.getInt("Asm_ComID"));
							yyt_Banner.setAsm_Type(oj.getInt("Asm_Type"));
							yyt_Banner.setAsm_URl(oj.getString("Asm_URl"));
							yyt_Banner.setEntityState(oj.getInt("EntityState"));
							yyt_Banner.setEntityKey(oj.getString("EntityKey"));

							YYT_Static_List.getListYYT_Banner().add(yyt_Banner);
						}
						List<String> imgUrlList = new ArrayList<String>();
						for (int i = 0; i < YYT_Static_List.getListYYT_Banner()
								.size(); i++) {
							imgUrlList.add(YYT_Static_List.getListYYT_Banner()
									.get(i).getAsm_Add());
						}

						// A new adapter over the fresh addresses replaces the old one and gets the
						// same imagesCache map.
						YYTImageAdapter imageAdapter = new YYTImageAdapter(
								imgUrlList, getActivity(), imagesCache);
						gallery.setAdapter(imageAdapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Acts only for a logged-in user. A failure such as a too-short array or a non-numeric value
	 * is printed and leaves the remaining views unchanged.
	 */
	private void init() {
		try {

			if (Conn.isLogin()) {
				// Indexes used: 3 for money, 1 minus 0 for flow, 4 for minutes. For
				// 100_350_x_12.5_30 it shows 12.5元, 250 formatted by Conn.formatFlows, and 30分钟.
				textHF.setText(YYT_Static_List.getYYT_Array()[3] + "元");

				float douLL = Float
						.valueOf(YYT_Static_List.getYYT_Array()[1])
						- Float.valueOf(YYT_Static_List.getYYT_Array()[0]);

				// A difference of exactly zero shows 0M instead of going through Conn.formatFlows.
				if (douLL == 0) {
					textLL.setText("0M");
				} else {
					textLL.setText(Conn.formatFlows(douLL));
				}

				textFZ.setText(YYT_Static_List.getYYT_Array()[4] + "分钟");
				textLLQB.setText(YYT_Static_List.getStrHFQB());

				flow_wallet_text.setVisibility(View.VISIBLE);
				flow_wallet_text.setText(YYT_Static_List.getStrHFQB());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// imagebntTop
	OnClickListener onbntClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkVip();
		}
	};

	/**
	 * Recharge is started for a result, so a RESULT_OK return refetches the balances.
	 */
	OnClickListener onbnt_cz = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Conn.isLogin()) {
				Intent intent = new Intent(getActivity(), YYT_cz.class);
				startActivityForResult(intent, 1);
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
		}
	};

	/**
	 * Opens the flow wallet or Login, like the wallet image listener.
	 */
	OnClickListener onbnthfqb = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Conn.isLogin()) {
				Intent intent = new Intent(getActivity(), FlowWallet.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
		}
	};

	/**
	 * For a member id above zero, fetches the VIP status on a background thread and hands the
	 * reply to handler1; otherwise opens Login.
	 */
	private void checkVip() {
		if (Conn.getLoginUser().getMem_ID() > 0) {
			try {
				new Thread(new Runnable() {
					public void run() {

						result = BllHttpGet.send("AppMemCheckVip?Phone="
								+ Conn.getLoginUser().getMen_Phone() + "&MemID="
								+ Conn.getLoginUser().getMem_ID(),
								getActivity());
						Message m = handler1.obtainMessage();
						handler1.sendMessage(m);

					}
				}).start();
			} catch (Exception ex) {

			}
		} else {
			startActivity(new Intent(getActivity(), Login.class));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result != "") {
				JSONTokener jsonParser;
				try {
					jsonParser = new JSONTokener(result);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// Conn.isTokenEffective decides from the reply whether the login still holds.
					// If not, the saved login is cleared and Login opens.
					if (Conn.isTokenEffective(person)) {

						// A non-empty options value goes to YytYYY through tiaozhuan; an empty one
						// opens Yytbanli with StrKT_Vip.
						if (!person.getString("options").equals("")) {
							tiaozhuan(person.getString("options"));
						} else {
							Bundle b = new Bundle();
							b.putString("StrKT_Vip", StrKT_Vip);

							Intent intent = new Intent(getActivity(),
									Yytbanli.class);
							intent.putExtras(b);
							startActivity(intent);
						}
					} else {
						Conn.clearLoginUser(getActivity());
						startActivity(new Intent(getActivity(), Login.class));
					}
				} catch (Exception e) {

				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens YytYYY with the given text under the key yytStr.
	 */
	public void tiaozhuan(String yytStr) {
		Bundle b = new Bundle();
		b.putString("yytStr", yytStr);

		Intent intent = new Intent();
		intent.setClass(getActivity(), YytYYY.class);
		intent.putExtras(b);
		startActivity(intent);
	}

	/*************************************** 定时类 ************************************************************/
	public class ImageTimerTask extends TimerTask {
		/**
		 * onPause clears it to block the next run. The polling thread sets it again when timeFlag
		 * is false, and so does onDestroyView.
		 */
		public volatile boolean timeCondition = true; // 时间到了的条件变量

		@Override
		public void run() {
			// While timeCondition is false, the task blocks the Timer thread in wait() until
			// timeThread (or onDestroyView) sets it back and calls notifyAll. Because the schedule
			// is fixed-rate, runs missed during the pause then fire in quick succession to catch up.
			synchronized (this) {
				while (!timeCondition) // 当不可执行时
				{
					try {
						// The 100 ms sleep comes before each wait, so every pause costs the Timer
						// thread at least that long.
						Thread.sleep(100);
						this.wait(); // 就线程一直睡下去吧
					} catch (InterruptedException e) {
						// Clears the interrupt flag and loops, so an interrupt alone never
						// releases the task while timeCondition is false.
						Thread.interrupted(); // 线程休眠过程中接收到中断信号会抛出一个InterruptedException
					}
				}
			}
			try {
				// Moves on one from the current selection, so item 4 becomes 5. autoGalleryHandler
				// applies the new selection on the main thread.
				galleryPosition = gallery.getSelectedItemPosition() + 1; // 获取当前的位置
				Message msg = new Message(); // 发射一个消息
				Bundle data = new Bundle(); // 添加跟随消息发送的内容
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				autoGalleryHandler.sendMessage(msg); // 发送消息
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 跳转到个人中心
	 */
	OnClickListener goToPersonalCenterClickListener = new OnClickListener() {

		// Opens the personal center for a logged-in user, otherwise Login.
		@Override
		public void onClick(View v) {
			if (Conn.isLogin()) {
				Intent intent = new Intent(getActivity(), Left_grzx.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), Login.class));
			}
		}
	};

	/**
	 * 初始化跳转到个人中心监听
	 */
	private void initClick() {
		// The balance figures and the labels and icons around them all lead to the personal center
		// through one listener.
		fragment_View.findViewById(R.id.imageView2).setOnClickListener(
				goToPersonalCenterClickListener);
		fragment_View.findViewById(R.id.imageView4).setOnClickListener(
				goToPersonalCenterClickListener);
		fragment_View.findViewById(R.id.textView2).setOnClickListener(
				goToPersonalCenterClickListener);
		fragment_View.findViewById(R.id.TextView02).setOnClickListener(
				goToPersonalCenterClickListener);

		fragment_View.findViewById(R.id.textHF).setOnClickListener(
				goToPersonalCenterClickListener);

		fragment_View.findViewById(R.id.textFZ).setOnClickListener(
				goToPersonalCenterClickListener);

		fragment_View.findViewById(R.id.TextView01).setOnClickListener(
				goToPersonalCenterClickListener);

		fragment_View.findViewById(R.id.imageView3).setOnClickListener(
				goToPersonalCenterClickListener);

		fragment_View.findViewById(R.id.textLL).setOnClickListener(
				goToPersonalCenterClickListener);
	}
}
