/*
 * Shows the member's saved addresses, taken from the shared list in Left_List, and lets the user
 * pick one, make one the default, add one, or hand control to the adapter's edit and delete
 * buttons. getHuahui copies Left_List into arr, the row list the adapter displays. A row tap has
 * two outcomes: when Post_id is 0 it confirms, then sends the set-default request on a worker
 * thread, and handler updates the flags on the main thread; otherwise it returns the tapped
 * address's MemA_ID to the caller. Results from the add/edit screen come back through
 * onActivityResult.
 */
package com.example.wbn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.CustomDialog;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Left_grzx_dzgl extends BaseActivity {
   
	private LinearLayout layout;
	private ListView listview1;
	Left_grzx_dzgl_cellAdapter adapter;

	ArrayList<Left_grzx_dzgl_cell> arr;
	/**
	 * Stays -1 until a row is tapped, so the confirm button does nothing without a choice.
	 */
	int isChecked = -1;//判断用户点击了哪个选项 
	
	int fhid=-1;
	/**
	 * 0 (also what getInt gives when the key is absent) selects manage mode, where a tap sets the
	 * default; any other value selects pick mode, where a tap returns an address.
	 */
	int Post_id=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_dzgl_select);
		// getExtras is used directly, so the starting intent must carry extras.
		Bundle bundle=this.getIntent().getExtras();
		Post_id=bundle.getInt("Post_id");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Built in onStart rather than onCreate so rows are rebuilt from Left_List each time the
		// screen comes back, e.g. after the add/edit screen refreshed the list.
		listview1 = (ListView) findViewById(R.id.listView1);
		
		
		arr = new ArrayList<Left_grzx_dzgl_cell>();
		getHuahui();
		
		// The adapter keeps this same arr, so later edits by getHuahui show once it is notified.
		adapter = new Left_grzx_dzgl_cellAdapter(Left_grzx_dzgl.this, arr);
		listview1.setAdapter(adapter);
		listview1.setCacheColorHint(Color.TRANSPARENT); //去除背景色
		// 绑定监听器
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes Left_List directly because getHuahui builds one row per
				// entry in the same order.
				isChecked = position;
				
				if(Post_id==0)
				{
					Alert_QX_QR("确认要设置默认地址吗？");
				}else{
					//返回结果
					Intent data=new Intent();
					data.putExtra("fhid", Left_List.getListLeft_grzx_dzgl_Model().get(isChecked).getMemA_ID());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		
	}
	
	/**
	 * 功    能：用地址列表填充列表项
	 */
	public void getHuahui() {
		// Rows mirror Left_List one to one and in order.
		Left_grzx_dzgl_Model jingwei;
		Left_grzx_dzgl_cell h1;
		// Cleared first so repeated calls after a set-default or delete rebuild the rows instead
		// of appending duplicates.
		arr.clear();
		//填充数据
		if(Left_List.getListLeft_grzx_dzgl_Model().size()>0)
		{
			for(int i=0;i<Left_List.getListLeft_grzx_dzgl_Model().size();i++){ 
				jingwei=Left_List.getListLeft_grzx_dzgl_Model().get(i);
				h1 = new Left_grzx_dzgl_cell();
				// Only MemA_Top == 1 counts as default; the cell's flag drives the gray row
				// background in the adapter, and other cells keep 0.
				if(jingwei.getMemA_Top()==1)
				{
					h1.setTextname(jingwei.getMemA_Name()+"  "+jingwei.getMemA_Phone()+"    (默认地址)");
					h1.setMemA_Top(1);
				}else
				{
					h1.setTextname(jingwei.getMemA_Name()+"  "+jingwei.getMemA_Phone()+"    (点击设成默认)");
				}
				h1.setTextdizhi(jingwei.getMemA_Add());
				arr.add(h1);
			}
		}
		// Null on the first call from onStart, which runs before the adapter exists; later calls
		// refresh the list.
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 功    能：设置默认地址提示框
	 */
	public void Alert_QX_QR(String TiShi){
		try {
			// Only the right-hand (confirm) button gets a listener here.
			final CustomDialog customDialog = new CustomDialog(Left_grzx_dzgl.this, TiShi, "取消", "确认");
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isChecked!=-1){
						try {
							// The row is taken now: isChecked may change before the reply comes.
							final Left_grzx_dzgl_Model top = Left_List.getListLeft_grzx_dzgl_Model().get(isChecked);
							// The request runs off the main thread; its reply is handed to
							// handler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									//执行HTTP请求
									strAddress=BllHttpGet.send("SubSetMemberAddsTop?MemID="+Conn.getLoginUser().getMem_ID()+"&AddID="+top.getMemA_ID(),Left_grzx_dzgl.this);
									Message m=handler.obtainMessage();                          
									// The model object itself is sent so handler can find the
									// entry by reference.
									m.obj = top;
									handler.sendMessage(m);
									try {
										customDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								
								}}).start();
						} catch (Exception ex) {
							ex.getMessage();
						}	
					}
				}
			});
			
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 功    能：设置默认地址事件
	 */
	String strAddress="";
	/**
	 * Created with the activity on the main thread, so handleMessage can touch views and show
	 * toasts.
	 */
	Handler handler = new Handler() {		
    	@Override
    	public void handleMessage(Message msg) {
			if(strAddress!="")
    		{	
    			try {
                    
                    //开始解析json
    				JSONTokener jsonParser = new JSONTokener(strAddress);		
            		JSONObject person = (JSONObject) jsonParser.nextValue();
            		//验证token
            		if(Conn.isTokenEffective(person))
            		{
            			String message = person.getString("options");
            			// The server reports success with an empty "options" string; anything else
            			// is shown as the message.
            			if(message.equals("")){
            				for(int i=0;i<Left_List.getListLeft_grzx_dzgl_Model().size();i++)
            				{
            					// Matched by reference: for [A(top 1), B, C] with B chosen, A
            					// becomes 0, B 1, C 0; if B is no longer in the list, every entry
            					// ends at 0.
            					if (msg.obj == Left_List.getListLeft_grzx_dzgl_Model().get(i)) {//选中的项设为默认，其余取消默认
            						((Left_grzx_dzgl_Model) msg.obj).setMemA_Top(1);
            		            } else {     
            		            	Left_List.getListLeft_grzx_dzgl_Model().get(i).setMemA_Top(0);
            		            }  
            				}
            				getHuahui();
            				Toast.makeText(Left_grzx_dzgl.this,"设置成功！",Toast.LENGTH_SHORT).show();	
            			}else
            			{
            				Toast.makeText(Left_grzx_dzgl.this,message,Toast.LENGTH_SHORT).show();
            			}
            		
            		}else{
            			// A token that fails the check clears the stored login and opens the login
            			// screen.
            			Conn.clearLoginUser(Left_grzx_dzgl.this);
                	 	startActivity(new Intent(Left_grzx_dzgl.this,Login.class)); 
                	} 
                   
				} catch (Exception e) {
				}
    		}
			
    		super.handleMessage(msg);
    	}
    };  
    
    
    
    /**
	 * 功    能：添加地址事件
	 */
	public void onAdd(View view) {	
		Bundle b = new Bundle();
		b.putInt("id", -1);
		Intent intent = new Intent();
		intent.setClass(Left_grzx_dzgl.this, Left_grzx_dzgl_add.class);
		intent.putExtras(b);
		// id -1 tells the add screen to create a new entry; its result comes back in
		// onActivityResult.
		startActivityForResult(intent, request_Code); //页面跳转 	
	}
    
    /**
	 * 功    能：返回事件
	 */
	public void onbtn_left(View view) {	
		finish();	
	}
	
	/**
	 * Also used by the adapter's edit button, so add and edit results take the same path.
	 */
	public int request_Code = 1; //请求码

	/**
	 * 功    能：页面含返回值跳转重写事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == request_Code && resultCode == RESULT_OK)
		{
			// In pick mode the saved address's "fhid" extra is passed straight on to this screen's
			// caller; in manage mode the result is ignored here.
			if(Post_id!=0)
			{
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}
	
	
}
