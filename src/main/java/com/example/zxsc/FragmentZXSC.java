/*
 * Shows a home screen made of an auto-advancing banner gallery and a list of top shops, both
 * filled from two HTTP responses that are parsed into the static lists of ZXSC_Static_List.
 * onCreateView either starts downloadData(true) or, when Conn.getListjw() says data is already
 * present, calls init() directly. Each download thread posts to firstHandle on first load or to
 * handler on pull-to-refresh, and both handlers run parseData() on the main thread before building
 * adapters. Auto-scroll comes from an ImageTimerTask ticking every 5 s that blocks while its
 * timeCondition is false. onPause clears that flag, onResume clears timeFlag so the watcher thread
 * in init() reopens it, and onDestroy stops the timer and the thread.
 */
package com.example.zxsc;

import android.annotation.SuppressLint;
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
import com.example.bll.ZXSC_Static_List;
import com.example.model.ListViewModel;
import com.example.model.ZXSC_Banner;
import com.example.model.ZXSC_Top_List;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.PullToRefreshView;
import com.example.wbn.Left_hzjm_sj;
import com.example.wbn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint({ "InflateParams", "NewApi", "ValidFragment" })
public class FragmentZXSC extends Fragment {
	
	// Inflated once and reused across onCreateView calls, so the views and listeners set up by
	// init() survive the fragment's view being recreated.
	private View fragment_View;
	
	//首页头部分
	public GuideGallery gallery;
    // Shared by every ImageAdapter this fragment builds; init() seeds it with the placeholder
    // bitmap under the key "background_non_load".
    public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
    //首页定时
    private Thread timeThread=null;
    // Cleared by onResume and set back to true by the watcher thread after each loop, so each
    // resume wakes the timer task at most once.
    public boolean timeFlag=true;
    // Volatile so that the true written by onDestroy on the main thread is seen by the watcher
    // thread and ends its loop.
    private volatile boolean isExit=false;
    
	// Also the monitor on which timeCondition is waited on and notified, by the task itself, the
	// watcher thread and onDestroy.
	public ImageTimerTask timeTask = null;
	Timer autoGallery = null; //定时
	// Written only on the Timer thread; holds the next gallery position sent to
	// autoGalleryHandler.
	int galleryPosition = 0;

	Intent intent;
	Uri uri;
	int Mem_ID = 0;// 获取会员ID
	String result_dzf_dsh = "";
	public List<String> urls;
	
	// Rebuilt by getListViewCells() from the static top list after each successful parse.
	ArrayList<ListViewModel> arr;
    private ListView listviewCell;
	private PullToRefreshView mPullToRefreshView;
    private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (fragment_View == null) {
			fragment_View = inflater.inflate(R.layout.layout0_zxsx, container, false);
			RelativeLayoutJiazai=(RelativeLayout)fragment_View.findViewById(R.id.RelativeLayoutJiazai);
			// A "0" in the first slot of Conn.getListjw() means nothing is loaded yet; handler
			// stores "1" there after a successful refresh.
			if(Conn.getListjw().get(0)=="0"){
				downloadData(true);
            }else{
            	RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            	init();
            }
		} 
		// Runs on every call, including reuse of the cached view, so the loading overlay stays
		// hidden once data is marked present.
		RelativeLayoutJiazai=(RelativeLayout)fragment_View.findViewById(R.id.RelativeLayoutJiazai);
    	 if (Conn.getListjw().get(0) != "0") {
    		 RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
    	 }
    	 // Tapping the overlay dismisses it without waiting for the download to finish.
    	 RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
 			}
 		});
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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
	
	@SuppressWarnings("deprecation")
	private boolean isInit=false;
	// Both onCreateView and firstHandle can reach this method; the isInit guard keeps a second
	// call from adding the header views again and starting a second Timer and watcher thread.
	private void init(){
		if(isInit){
			return ;
		}
		isInit=true;
		timeTask = new ImageTimerTask();
	    autoGallery = new Timer();
	    // First tick 5 s after init, then one every 5 s, and each tick advances the gallery by one
	    // item.
	    autoGallery.scheduleAtFixedRate(timeTask, 5000, 5000);
	    
	    //首页定时线程
	    timeThread = new Thread(){
			public void run(){
				// Every 1.5 s, if onResume has cleared timeFlag, reopen the timer task's gate and
				// wake it; resetting timeFlag afterwards makes later loops do nothing until the
				// next resume.
				while(!isExit){
 					try{
 						Thread.sleep(1500);
 					}catch(InterruptedException e){
 						e.printStackTrace();
 					}
 					synchronized(timeTask){
						if(timeFlag != true){
							timeTask.timeCondition=true;
							timeTask.notifyAll();
						}
					}
					timeFlag=true;
				}
			}
		};
		timeThread.start();
		Bitmap image  = BitmapFactory.decodeResource(getResources(),R.drawable.wbnbg_ddbjlogo);	
		imagesCache.put("background_non_load", image);
		List<String> imgUrlList = new ArrayList<String>();
		// URLs are added in banner-list order, so a gallery position maps back to the same banner
		// in the click handler below.
		for (int i = 0; i < ZXSC_Static_List.getListZXSC_Banner().size(); i++) {
			imgUrlList.add((ZXSC_Static_List.getListZXSC_Banner().get(i)).getAsm_Add());
		}
        
		ImageAdapter imageAdapter = new ImageAdapter(imgUrlList, getActivity(), imagesCache);//背景初始状态
        gallery = new GuideGallery(getActivity()); //轮放图，首页gproup
        gallery.setImageActivity(this);
        gallery.setAdapter(imageAdapter);
        
        gallery.setOnItemClickListener( new AdapterView.OnItemClickListener() { 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {   
					List<ZXSC_Banner> listZXSC_Banner = ZXSC_Static_List.getListZXSC_Banner();
					// Gallery positions can exceed the banner count, so they are wrapped: with 3
					// banners, position 7 selects banner 1. An empty list throws here and the
					// catch absorbs it.
					ZXSC_Banner stemp = listZXSC_Banner.get(position % listZXSC_Banner.size());
					switch (stemp.getAsm_Type()) {
					case 1:// 公司
							Bundle b = new Bundle();
					        b.putInt("ComID", stemp.getAsm_ComID());
					        Intent infoIntent = new Intent();
					        infoIntent.setClass(getActivity(), SXSC_MallComInfo.class);
					        infoIntent.putExtras(b);
					        startActivity(infoIntent);	 
						break;
					case 2:// 网页
							Intent webIntent = new Intent();
							webIntent.setClass(getActivity(), WebViewActivity.class);
							// For this type Asm_URl holds a title and a URL separated by a comma:
							// "A,B" opens URL B titled A. Text after a second comma is dropped,
							// and with no comma the catch absorbs the index error.
							String [] stempStrings = stemp.getAsm_URl().split(",");
							webIntent.putExtra("title", stempStrings[0]);
							webIntent.putExtra("url", stempStrings[1]);
							startActivity(webIntent);	
						break;
					case 3:// 本地页面（按类名启动）
							Intent intent = new Intent();
							// For this type Asm_URl is a fully qualified Activity class name; an
							// unknown name throws ClassNotFoundException, which is caught below.
							intent.setClass(getActivity(), Class.forName(stemp.getAsm_URl()));
							startActivity(intent);	
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		});
        /**文字**/
    	 TextView listFooterTextView = new TextView(getActivity());
	 	 listFooterTextView.setBackgroundResource(R.color.listViewCellBg);
	 	 // The footer is 50 dp tall, converted to pixels by Conn.dip2px.
	 	 listFooterTextView.setHeight(Conn.dip2px(getActivity(), 50));
	 	 listFooterTextView.setText("已是最底部");
	 	 listFooterTextView.setGravity(Gravity.CENTER);
	 	 
	 	 /**入住商城按钮**/
         ImageView imageView = new ImageView(getActivity());
         imageView.setBackgroundResource(R.color.listViewCellBg);
         imageView.setImageResource(R.drawable.seller_to_join);
         imageView.setScaleType(ImageView.ScaleType.CENTER);
         imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentZXSC.this.startActivity(new Intent(getActivity(),Left_hzjm_sj.class));
			}
         });
        
        listviewCell = (ListView)fragment_View.findViewById(R.id.listView1);
        // Header order matters: the gallery sits at list position 0 and the join button at
        // position 1, which is why the item click handler subtracts 2.
        listviewCell.addHeaderView(gallery);
        listviewCell.addHeaderView(imageView);
        listviewCell.addFooterView(listFooterTextView);
        arr = getListViewCells();              
        ListViewCellAdapter adapter = new ListViewCellAdapter(getActivity(),arr,listviewCell);
        listviewCell.setAdapter(adapter);
        
        listviewCell.setCacheColorHint(Color.TRANSPARENT);
        listviewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  			 {
		       try {
		    	   // 列表前有两个头部视图
		    	   if(ZXSC_Static_List.getListZXSC_Top_List().size()>position-2){
		    	   ZXSC_Top_List toplist = ZXSC_Static_List.getListZXSC_Top_List().get(position-2);
		    	   Bundle b = new Bundle();
			       b.putInt("ComID", toplist.getId());
		    	   Intent intent = new Intent();
		           intent.setClass(getActivity(), SXSC_MallComInfo.class);
		           intent.putExtras(b);
		           startActivity(intent);
		    	   }
			  } catch (Exception ex) {
			     ex.getMessage();
		       }
      		 }
		});
		
		/**点击返回顶部效果**/
		this.fragment_View.findViewById(R.id.zxsx_return_top_imageview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					if (listviewCell != null) {
						// Position 0 is the gallery header.
						listviewCell.setSelection(0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		mPullToRefreshView = (PullToRefreshView)fragment_View.findViewById(R.id.pull_view_main);
		// A pull only refetches; handler rebuilds the adapters and ends the refresh animation.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {	
				downloadData(false);
			}
		});
	}
	
	// Starts two independent threads, one per response, each holding its own lock so a new fetch
	// waits for an earlier one on the same field. Each thread posts one message when done, so two
	// messages arrive per call. parseData acts only when both fields are filled, so normally the
	// later message does the work.
	private void downloadData(final boolean isFirst) {
		try {
			new Thread(new Runnable() {
	             public void run() {
					synchronized (resultLock) {
			            result = "";
			            // Falls back to the TopPicList endpoint when MallTopPicList gives null or
			            // empty text.
			            result = BllHttpGet.send("MallTopPicList");
		                    if (TextUtils.isEmpty(result)) {
		                        result = BllHttpGet.send("TopPicList");
		                    }
			            if (isFirst) {
							 // android会自动将这个msg递交给handleMessage()方法处理
						     Message m = firstHandle.obtainMessage();
						     firstHandle.sendMessage(m);
                        } else {
                            Message m = handler.obtainMessage();
                            handler.sendMessage(m);
                            // On refresh, an empty response leaves parseData returning false, so
                            // handler would not end the refresh; the spinner is stopped here
                            // instead. isAdded() is checked first because getActivity() returns
                            // null once the fragment is detached.
                            if(TextUtils.isEmpty(result) && isAdded()){
                                    getActivity()
                                            .runOnUiThread(new Runnable() {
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
		
		//resultli	
	    	new Thread(new Runnable() {
	             public void run() {
	                    synchronized (resultliLock) {
	            	    // Reset before fetching, so that parseData does not pair the other
	            	    // response with the previous text of this one.
	            	    resultli = "";
	            	    resultli = BllHttpGet.send("IndexComByIndustryList?Industry=0");
	                        if (isFirst) {
			                 // android会自动将这个msg递交给handleMessage()方法处理
				         Message m = firstHandle.obtainMessage();
				         firstHandle.sendMessage(m);
                                } else {
	                            Message m = handler.obtainMessage();
	                            handler.sendMessage(m);
	                            if(TextUtils.isEmpty(resultli) && isAdded()){
	                                    getActivity()
	                                            .runOnUiThread(new Runnable() {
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
	
	// Raw JSON written by the download threads and read by parseData on the main thread; the
	// initial "" means not yet fetched.
	private String result = "";
	private String resultli = "";
	private final Object resultLock = new Object();
	private final Object resultliLock = new Object();
	Thread threads = null; 
	
	// First-load path: on a successful parse it hides the loading overlay and builds the whole UI
	// once through init().
	Handler firstHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				boolean isSuccess=parseData();
				if(isSuccess){
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE); 
					init();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// Refresh path: replaces the gallery and list adapters with new ones built from the freshly
	// parsed static lists. An exception still ends the pull-to-refresh animation.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{

			try {
				boolean isSuccess = parseData();
				if(isSuccess){
             	// Marks data as loaded, so later onCreateView calls skip the download and go
             	// straight to init().
             	Conn.getListjw().set(0, "1"); 						
		        List<String> imgUrlList = new ArrayList<String>();
		        for (int i = 0; i < ZXSC_Static_List.getListZXSC_Banner().size(); i++) {
		        	imgUrlList.add((ZXSC_Static_List.getListZXSC_Banner().get(i)).getAsm_Add());
			    }

			 	ImageAdapter imageAdapter = new ImageAdapter(imgUrlList, getActivity(), imagesCache);//背景初始状态
		        gallery.setAdapter(imageAdapter);
			 	
			 	arr = getListViewCells();
		        ListViewCellAdapter adapter = new ListViewCellAdapter(getActivity(),arr,listviewCell);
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

	// Returns false and leaves the static lists untouched until both responses are present.
	// Otherwise each response must be a JSON object with an "options" array, and each list is
	// cleared and refilled in array order. A missing key or wrong type throws to the calling
	// handler. The banner list is replaced before resultli is parsed, so an error there leaves new
	// banners beside a partly filled top list.
	private boolean parseData() throws Exception {
        synchronized (handler) {
        	if(result != "" && resultli != ""){
                JSONTokener jsonParser = new JSONTokener(result); 
                JSONObject jsonP = (JSONObject) jsonParser.nextValue();
                // 获取JSON数组  
                JSONArray nameList = jsonP.getJSONArray("options");
                ZXSC_Static_List.getListZXSC_Banner().clear();
                //获取JSON对象中元素
	            int i = 0;
	            for (i = 0; i < nameList.length(); i++) {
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
                    ZXSC_Static_List.getListZXSC_Banner().add(zxsc_banner);
	            }
	            jsonParser = new JSONTokener(resultli); 	            
                jsonP = (JSONObject) jsonParser.nextValue();
                nameList = jsonP.getJSONArray("options");
                ZXSC_Static_List.getListZXSC_Top_List().clear();
	            for (i = 0; i < nameList.length(); i++) {
	            	JSONObject oj = nameList.getJSONObject(i);
	            	ZXSC_Top_List zxsc_top_list = new ZXSC_Top_List(); 
	            	
	            	// Top-list items use the capitalised key "ID", and the key "Return" feeds
	            	// setReturns.
	            	zxsc_top_list.setId(oj.getInt("ID"));
	            	zxsc_top_list.setPic(oj.getString("Pic"));
	            	zxsc_top_list.setName(oj.getString("Name"));
	            	zxsc_top_list.setMoney(oj.getDouble("Money"));
	            	zxsc_top_list.setBooth(oj.getInt("Booth"));
	            	zxsc_top_list.setReturns(oj.getDouble("Return"));
	            	zxsc_top_list.setBusName(oj.getString("BusName"));
	            	
	            	ZXSC_Static_List.getListZXSC_Top_List().add(zxsc_top_list);
	            }
        	return true;
        	}
        return false;
        }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The watcher thread notices this within about 1.5 s, so auto-scroll resumes after that
		// short delay rather than at once.
		timeFlag=false;
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		//停止轮播定时器和线程，唤醒暂停中等待的定时任务
		if(timeTask != null){
			// isExit ends the watcher loop, and notifyAll releases a tick blocked in wait() so the
			// Timer thread is not left waiting after cancel().
			isExit=true;
			autoGallery.cancel();
			synchronized(timeTask){
				timeTask.timeCondition=true;
				timeTask.notifyAll();
			}
		}
	}
	
	public void onPause(){
		super.onPause();
		if(timeTask != null){
			// The next tick blocks in its wait loop until onResume and the watcher thread reopen
			// the gate.
			timeTask.timeCondition=false;
		}
	}
	
	// Maps each top-list entry to a row model in the same order, so list position minus 2 still
	// indexes the top list. Returns is cut to whole MB: 500.7 shows "赠送500M流量". From 1000 up the
	// value is divided by 1024 and shown in G, so 1536 becomes 1.5 before Conn.formatDouble and
	// Conn.subZeroAndDot format it. Values of 0 or below, and fractions under 1 such as 0.5, show
	// 0M.
	private ArrayList<ListViewModel> getListViewCells() {
		ArrayList<ListViewModel> cells = new ArrayList<ListViewModel>();
		for (int i = 0; i < ZXSC_Static_List.getListZXSC_Top_List().size(); i++) {           
	        ListViewModel cell = new ListViewModel();
	        cell.setPic(ZXSC_Static_List.getListZXSC_Top_List().get(i).getPic());
	        cell.setName(ZXSC_Static_List.getListZXSC_Top_List().get(i).getName());
	        if(ZXSC_Static_List.getListZXSC_Top_List().get(i).getReturns() > 0){
	        	int flowCount = ZXSC_Static_List.getListZXSC_Top_List().get(i).getReturns().intValue();
	        	// Values from 1000 to 1023 give a G figure below 1; 1000 becomes about 0.98 before
	        	// formatting.
	        	if(flowCount < 1000){
	        		cell.setFlowGift("赠送"+flowCount+"M流量");
	        	}else{
	        		String flowString = Conn.formatDouble(flowCount/1024.0);
	        		flowString = Conn.subZeroAndDot(flowString);
	        		cell.setFlowGift("赠送"+flowString+"G流量");
	        	}
	        	
	        }else{
	        	cell.setFlowGift("赠送0M流量");
	        }
	        cell.setBusName(ZXSC_Static_List.getListZXSC_Top_List().get(i).getBusName());
	        cells.add(cell);
		}    
		return cells;
	}
	/**
	 * 定时器类
	 */
	public class ImageTimerTask extends TimerTask{
		/**
		 * Gate for each tick: while it is false, run() waits on this task's monitor, and the
		 * watcher thread or onDestroy sets it true and notifies.
		 */
		public volatile boolean timeCondition=true;
		@Override
		public void run() {
			synchronized(this){
			    // The flag is checked again after every wake-up, so a stray notify or interrupt
			    // does not let a paused tick through; the 100 ms sleep runs while the monitor is
			    // held.
			    while(timeCondition != true){
				    try{
						Thread.sleep(100);
						wait();
				    }catch(InterruptedException e){
				    	Thread.interrupted();
				    }
			    }
		    }
			try{
				//画廊滚动
				galleryPosition = gallery.getSelectedItemPosition(); 
				galleryPosition++;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}	
	// Created with no Looper argument, so it is bound to the thread that constructs the fragment
	// and runs setSelection there; only what == 1 is handled.
	final Handler autoGalleryHandler = new Handler(){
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
