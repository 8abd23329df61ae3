/*
 * Shows a member's flow wallet as a chart of wallet and plan figures, plus a record list that
 * switches between outgoing and incoming entries. onResume calls requestData(), which starts a
 * worker thread. The thread fetches the plan figures and then the wallet figures, stores them in
 * fields, and posts refresh() to the main thread. refresh() draws the chart and selects the
 * outgoing list. The worker replaces the two volatile record lists whole, and the tab handlers
 * point the adapter's data source at one of them. The extract and give buttons only open their
 * pages when available flow is non-zero; otherwise a dialog offers to buy flow.
 */
package com.example.wbn.flowwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.ListViewForScrollView;
import com.example.bll.YYT_Static_List;
import com.example.util.CustomDialog;
import com.example.wbn.Left_grzx_hfqb1;
import com.example.wbn.Left_grzx_hfqb_info;
import com.example.wbn.R;
import com.example.yyt.YytBuyFlows;
import com.example.yyt.YytGiveFlows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 流量钱包
 */
public class FlowWallet extends BaseActivity{
	/**
	 * This is the list the adapter is built on. It is reassigned to the outgoing or incoming list,
	 * not copied.
	 */
	private List<FlowWalletBaseInfo> flowWalletBaseInfos = new ArrayList<FlowWalletBaseInfo>();//列表的数据源
	/**
	 * Volatile so that a list assigned by the worker thread is seen by the main thread when it
	 * switches tabs.
	 */
	private volatile List<FlowWalletBaseInfo> flowWalletOutInfos = new ArrayList<FlowWalletBaseInfo>();//流量出
	private volatile List<FlowWalletBaseInfo> flowWalletInInfos = new ArrayList<FlowWalletBaseInfo>();//流量入
	private FlowWalletListAdapter flowWalletListAdapter;
	/**
	 * Written on the worker thread and read by refresh() and isHasAvailableFlow(). It stays 0
	 * until a load succeeds, so before that the extract and give buttons show the buy dialog.
	 */
	private int totalFlow;
	private int availableFlow;
	private int frozenFlow;
	/**
	 * These three come from the options string. If parsing fails they keep their last values.
	 */
	private float planAll;//总量
	private float planUsed;//使用量
	private float planRemain;//剩余量
	private RelativeLayout RelativeLayoutJiazai;// 加载页面
	private FlowWalletDrawView flowWalletDrawView;
	private ListViewForScrollView listViewForScrollView;// 流量记录的ListView
	private TextView flowOutText;
	private TextView flowInText;
	private ScrollView sv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_wallet_layout);
		initView();
	}

	@Override
	protected void onResume() {
		// Any exception is only logged. If the cart count throws, requestData and the scroll reset
		// are skipped.
		try {
			// 显示购物车总数
			Conn.Text_gwc_Count(this);
			// Loading runs off the main thread, and the views change only through the posted
			// refresh().
			requestData();
			sv.smoothScrollTo(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	/**
	 * 请求数据
	 */
	private void requestData(){
		
		// 启动线程请求网络
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					// First request, for plan data. An exception here leaves the outer try, which
					// skips the wallet request and refresh().
					String ltDate = BllHttpGet.send("GetLTDateInfo?Phone="
							+ Conn.getLoginUser().getMen_Phone() + "&MemID="
							+ Conn.getLoginUser().getMem_ID());
					if (!TextUtils.isEmpty(ltDate)) {
						JSONTokener jsonParser = new JSONTokener(ltDate);
						// 此时还未读取任何json文本，直接读取就是一个JSONOBject对像。
						// 如果此时的读取顺序不对，仍会抛出异常。
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Index 0 is read as the used amount and index 1 as the total. For example
						// "300_1000" gives planUsed 300, planAll 1000 and planRemain 700.
						String[] options = person.getString("options").split(
								"_");
						YYT_Static_List.setYYT_Array(options);
						YYT_Static_List
								.setStrHFQB(person.getString("Total"));
						Conn.getListjw().set(1, "1");
						
						// A short or non-numeric options string is only logged here. The earlier
						// plan values remain, and the wallet request still runs.
						try {
							planAll = Float.valueOf(options[1]);
							planUsed = Float.valueOf(options[0]);
							planRemain = planAll - planUsed;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Second request, for wallet totals and records. If Total, Available or Frozen
					// is missing, getInt throws and refresh() is skipped.
					String result = BllHttpGet.send("GetMemberPhoneWalletByType?MemID="+Conn.getLoginUser().getMem_ID());
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stempJsonObject = jsonObject.getJSONObject("options");
						totalFlow = stempJsonObject.getInt("Total");
						availableFlow = stempJsonObject.getInt("Available");
						frozenFlow = stempJsonObject.getInt("Frozen");
						// A list is replaced only when its key is present and not null. If the key
						// is absent, the entries from the previous load stay. Each is filled as a new
						// list, so the one the adapter shows is never changed off the main thread.
						if(stempJsonObject.has("AppFWOutList") && !stempJsonObject.isNull("AppFWOutList")){
							List<FlowWalletBaseInfo> outInfos = new ArrayList<FlowWalletBaseInfo>();
							JSONArray jsonArray = stempJsonObject.getJSONArray("AppFWOutList");
							for (int i = 0; i < jsonArray.length(); i++) {
								FlowWalletBaseInfo flowWalletBaseInfo = new FlowWalletBaseInfo();
								JSONObject flowJsonObject = jsonArray.getJSONObject(i);
								flowWalletBaseInfo.setFlowsID(flowJsonObject.getInt("FlowW_FlowsID"));
								flowWalletBaseInfo.setFlowsOID(flowJsonObject.getInt("FlowW_FlowsOID"));
								flowWalletBaseInfo.setID(flowJsonObject.getInt("FlowW_ID"));
								flowWalletBaseInfo.setIncome(flowJsonObject.getInt("FlowW_Income"));
								flowWalletBaseInfo.setMemID(flowJsonObject.getInt("FlowW_MemID"));
								flowWalletBaseInfo.setNum(flowJsonObject.getInt("FlowW_Num"));
								flowWalletBaseInfo.setPhone(flowJsonObject.getString("FlowW_Phone"));
								// A record missing any of these keys throws, which abandons the
								// whole load before refresh().
								flowWalletBaseInfo.setSubDate(Conn.parseDate(flowJsonObject.getString("FlowW_SubDate"), new SimpleDateFormat("yyyy-MM-dd")));
								flowWalletBaseInfo.setType(flowJsonObject.getInt("FlowW_Type"));
								outInfos.add(flowWalletBaseInfo);
							}
							// Assigned only after every record parses, so a failure part-way
							// leaves the previous list in place.
							flowWalletOutInfos = outInfos;
						}
						if(stempJsonObject.has("AppFlowWalletList") && !stempJsonObject.isNull("AppFlowWalletList")){
							List<FlowWalletBaseInfo> inInfos = new ArrayList<FlowWalletBaseInfo>();
							JSONArray jsonArray = stempJsonObject.getJSONArray("AppFlowWalletList");
							for (int i = 0; i < jsonArray.length(); i++) {
								FlowWalletBaseInfo flowWalletBaseInfo = new FlowWalletBaseInfo();
								JSONObject flowJsonObject = jsonArray.getJSONObject(i);
								flowWalletBaseInfo.setFlowsID(flowJsonObject.getInt("FlowW_FlowsID"));
								flowWalletBaseInfo.setFlowsOID(flowJsonObject.getInt("FlowW_FlowsOID"));
								flowWalletBaseInfo.setID(flowJsonObject.getInt("FlowW_ID"));
								flowWalletBaseInfo.setIncome(flowJsonObject.getInt("FlowW_Income"));
								flowWalletBaseInfo.setMemID(flowJsonObject.getInt("FlowW_MemID"));
								flowWalletBaseInfo.setNum(flowJsonObject.getInt("FlowW_Num"));
								flowWalletBaseInfo.setPhone(flowJsonObject.getString("FlowW_Phone"));
								flowWalletBaseInfo.setSubDate(Conn.parseDate(flowJsonObject.getString("FlowW_SubDate"), new SimpleDateFormat("yyyy-MM-dd")));
								flowWalletBaseInfo.setType(flowJsonObject.getInt("FlowW_Type"));
								inInfos.add(flowWalletBaseInfo);
							}
							// As with the outgoing list, the field changes only after the whole
							// array has parsed.
							flowWalletInInfos = inInfos;
						}
					}
					// Runs even when both responses are empty, so the chart then shows the
					// previous values, or zeros on a first load.
					refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 返回
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		flowWalletDrawView = (FlowWalletDrawView) findViewById(R.id.flow_wallet_root);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		// The chart is three fifths of the screen width plus 50dp, and the integer division
		// happens first. For example, a width of 1080 gives 648 plus the dp conversion of 50.
		float height = width*3/5+Conn.dip2px(FlowWallet.this, 50);
		flowWalletDrawView.getLayoutParams().height = (int) height;
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.flow_wallet_show_list);
		Button extractButon =(Button) findViewById(R.id.extract_flow_btn);
		extractButon.setOnClickListener(extractFlowOnClickListener);
		Button giveButton =(Button) findViewById(R.id.give_flow_btn);
		giveButton.setOnClickListener(giveFlowOnClickListener);
		ImageView flowWalletAbout = (ImageView) findViewById(R.id.flow_wallet_about);
		flowWalletAbout.setOnClickListener(aboutOnClickListener);
		// Tapping the chart opens the same info page as the about icon.
		flowWalletDrawView.setOnClickListener(aboutOnClickListener);
		flowOutText = (TextView)findViewById(R.id.flow_wallet_out_text);
		flowOutText.setOnClickListener(flowOutClickListener);
		flowInText = (TextView)findViewById(R.id.flow_wallet_in_text);
		flowInText.setOnClickListener(flowInClickListener);
		// 页面
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// 点击隐藏加载页面
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		sv = (ScrollView)findViewById(R.id.flow_wallet_scroll);
		sv.smoothScrollTo(0, 0);
		// The scroll view stays hidden until refresh() shows it after a load.
		sv.setVisibility(View.GONE);
	}
	
	/**
	 * 界面刷新
	 */
	private void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					sv.setVisibility(View.VISIBLE);
					// The ring ratio is available over total, and a zero total gives 0 instead of
					// NaN. For example, 250 of 1000 gives 0.25.
					flowWalletDrawView.setWalletFlow(Conn.formatFlows(totalFlow), Conn.formatFlows(availableFlow),Conn.formatFlows(frozenFlow), totalFlow==0?0:(float)availableFlow/(float)totalFlow);
					// The plan ratio is used over total, and a zero total gives 0. For example,
					// 300 used of 1000 gives 0.3.
					flowWalletDrawView.setPlanFlow(Conn.formatFlows(planAll), Conn.formatFlows(planUsed), Conn.formatFlows(planRemain), planAll!=0?(float)planUsed/(float)planAll:0);
					flowWalletDrawView.invalidate();
					// Every refresh selects the outgoing tab again, even if the incoming tab was
					// showing.
					flowOutClick();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 返回
	 */
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();// 关闭窗体
		}
	};
	
	private OnClickListener flowOutClickListener = new OnClickListener() {
		public void onClick(View view) {
			flowOutClick();
		}
	};
	
	/**
	 * Builds a new adapter on each switch, over whatever list flowWalletBaseInfos references at
	 * that moment.
	 */
	private void setAdapter(){
		flowWalletListAdapter = new FlowWalletListAdapter(this, flowWalletBaseInfos);
		listViewForScrollView.setAdapter(flowWalletListAdapter);
	}
	
	private OnClickListener flowInClickListener = new OnClickListener() {
		public void onClick(View view) {
			try {
				flowOutText.setBackgroundResource(R.color.flowwallet_center_gray);
				flowInText.setBackgroundResource(R.color.red);
				// The adapter is built over the same list instance. A reload fills new lists, and
				// refresh() then shows the new outgoing one.
				flowWalletBaseInfos = flowWalletInInfos;
				setAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void flowOutClick(){
		try{
			flowOutText.setBackgroundResource(R.color.red);
			flowInText.setBackgroundResource(R.color.flowwallet_center_gray);
			flowWalletBaseInfos = flowWalletOutInfos;
			setAdapter();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 流量钱包说明
	 */
	private OnClickListener aboutOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FlowWallet.this, Left_grzx_hfqb_info.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener extractFlowOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isHasAvailableFlow()){
				Intent intent = new Intent(FlowWallet.this, Left_grzx_hfqb1.class);
				startActivity(intent);
			}
		}
	};
	
	private OnClickListener giveFlowOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isHasAvailableFlow()){
				Intent intent = new Intent(FlowWallet.this, YytGiveFlows.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Only an exact zero blocks. When it returns false the buy dialog is already showing, so
	 * callers just skip navigation.
	 */
	private boolean isHasAvailableFlow(){
		if(availableFlow==0){
			Alert_QX_QR_Confirm("您的可用流量不足,请购买流量包");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * The left button opens the purchase page with isBuyFlow set to true, then dismisses the
	 * dialog. The right button only dismisses it. Failures while building or showing the dialog
	 * are logged only.
	 */
	public void Alert_QX_QR_Confirm(String string) {
		try {
			final CustomDialog customDialog = new CustomDialog(
					FlowWallet.this, string,
					"购买", "取消");
			customDialog.setLeftOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FlowWallet.this, YytBuyFlows.class); // 流量购买页面
							intent.putExtra("isBuyFlow",true);
							startActivity(intent);
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			customDialog.setRightOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								customDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
