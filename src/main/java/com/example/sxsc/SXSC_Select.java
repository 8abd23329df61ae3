/*
 * Shows the product categories of one business as a grid of buttons and returns the chosen
 * category's id and name to the caller. The business id comes from the "BusID" intent extra.
 * Categories are kept in the shared static list SXSC_Static_List.listSXSC_canpin, tagged with
 * listBusID. If that list is empty or belongs to another business, a worker thread fetches it over
 * HTTP and the handler parses it on the main thread; otherwise init() builds the buttons from the
 * cached list straight away. A category tap or onQuanbu sets RESULT_OK and finishes, while a touch
 * outside the panel finishes without a result.
 */
package com.example.sxsc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.SXSC_Static_List;
import com.example.model.SXSC_canpin;
import com.example.wbn.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 商品分类选择页，选中后把分类 id 和名称返回给调用方
 */
public class SXSC_Select extends BaseActivity implements View.OnClickListener { 
	
	RelativeLayout RelativeLayoutSelect;
	private ProgressDialog pd;
	public String result = "";
	int  BusID=0;
	// 分类缓存所属的商家
	static int listBusID=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
 
		setContentView(R.layout.layout5_sxsc_select);  
 
		
		RelativeLayoutSelect=(RelativeLayout)findViewById(R.id.RelativeLayoutSelect); 
		// The empty listener makes the panel consume its own touches, so only touches outside it
		// reach onTouchEvent and close the page.
		RelativeLayoutSelect.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { } }); 

		//获取传过来的参数 
		BusID=getIntent().getExtras().getInt("BusID") ;
  
		// The category list is a static cache. It is fetched when empty or held for another
		// business; otherwise the buttons are built straight from the cache.
		if(SXSC_Static_List.listSXSC_canpin.size()==0 || listBusID!=BusID)
		{
			pd = ProgressDialog.show(SXSC_Select.this, "登录", "数据加载中……");
			pd.setCancelable(true); 
			try { 
				new Thread(new Runnable() {
					public void run() { 
						// Runs on the worker thread and stores the response in the shared field,
						// which the handler reads after the message arrives.
						result = BllHttpGet.send( "GetMallComTypeList?BusID="+BusID+"&Industry=0" );
						Message m = handler.obtainMessage();
						handler.sendMessage(m);
					}
				}).start();
			} catch (Exception ex) {
				pd.dismiss(); 
				ex.getMessage();
			}
		}else
		{
			init();
		}
  
	}
	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler delivers
	 * messages to the main looper, where views may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			if (result != "") {
				// Cleared before refilling so categories from a previous business are not mixed
				// in.
				SXSC_Static_List.listSXSC_canpin.clear();  
				try {
					JSONTokener  jsonParser = new JSONTokener(result);
					JSONObject jsonObject = (JSONObject)jsonParser.nextValue(); 
					JSONArray nameList = jsonObject.getJSONArray("options");
					for (int i = 0; i < nameList.length(); i++) {
						JSONObject oj = nameList.getJSONObject(i);   
						SXSC_canpin comType = new SXSC_canpin();  
						comType.ComTypeID=oj.getInt("ComTypeID") ; 
						comType.ComTypeName=oj.getString("ComTypeName") ; 
						SXSC_Static_List.listSXSC_canpin.add(comType);
					}  
				 	listBusID=BusID;
				 	init(); 
				} catch (Exception ex) {
					// Drops any partially added entries; listBusID stays unchanged so the next
					// open fetches again.
					SXSC_Static_List.listSXSC_canpin.clear();
					Toast.makeText(SXSC_Select.this, "数据加载失败！", Toast.LENGTH_SHORT).show();
				}
			}
			// Runs on every path, including an empty result, so the progress dialog never stays
			// up.
			pd.dismiss(); 
			super.handleMessage(msg);
		}

	}; 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		finish(); 
		return true ; 
	}
	
	public void onQuanbu(View view){
		Intent data = new Intent(); 
		// Id 0 stands for the "all categories" choice.
		data.putExtra("id",0);   
		data.putExtra("name", "全部");  
		this.setResult(RESULT_OK, data);  
		finish();//结束当前的activity   
	}
	
	
	/**
	 * 关闭窗体
	 * @param v 点击的视图
	 */ 
	public void onClose(View v)
	{
		finish(); 
	}
	 

	/**
	 * Adds one button per cached category, three per row; each button's view id is its ComTypeID,
	 * which onClick returns.
	 */
	public void init(){
			int count = -1;
			for(int i=0;i<SXSC_Static_List.listSXSC_canpin.size();i++) 
			{ 
				Button imgbnt = new Button(this) ;   
				String ComTypeName = SXSC_Static_List.listSXSC_canpin.get(i).ComTypeName; 
				int ComTypeID =	SXSC_Static_List.listSXSC_canpin.get(i).ComTypeID; 
				

				imgbnt.setText(ComTypeName); 
				imgbnt.setTextSize(12);
				imgbnt.setWidth(Conn.dip2px(SXSC_Select.this, 40));
				imgbnt.setHeight(Conn.dip2px(SXSC_Select.this, 20));
				imgbnt.setTextColor(getResources().getColor(R.color.heise)); 
				
				imgbnt.setBackgroundColor(getResources().getColor(R.color.touming));
				
				imgbnt.setPadding(2, 1, 2, 1);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						Conn.dip2px(SXSC_Select.this, 40),
						Conn.dip2px(SXSC_Select.this, 20) 
						); 
				
				
				// For example, i=4 keeps count=1 (incremented at i=0 and i=3), so the button sits
				// at left 80+50=130dp and top 60+50=110dp.
				if(i%3==0){
					count=count+1;
				}
				
				lp.leftMargin =Conn.dip2px(SXSC_Select.this, 80+(i%3*50));
				lp.topMargin  =Conn.dip2px(SXSC_Select.this, 60+(count*50));

				imgbnt.setLayoutParams(lp); 
				 
				// Two categories with the same ComTypeID give two buttons with the same id;
				// onClick still reads each from its own view.
				imgbnt.setId(ComTypeID);   
				RelativeLayoutSelect.addView(imgbnt); 

				imgbnt.setOnClickListener(this);
				
			} 
	}

	
	
	@Override
	public void onClick(View v) { 
		Intent data = new Intent(); 
		data.putExtra("id",v.getId());   
		// Returns the button's text, so the name matches what the user tapped.
		data.putExtra("name", ( (Button) v).getText());  
		this.setResult(RESULT_OK, data);  
		finish();//结束当前的activity 
	}
	
	
	
}
