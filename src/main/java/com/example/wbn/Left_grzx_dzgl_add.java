/*
 * Creates or edits one address and then reloads the member's full address list. The "id" extra
 * chooses the mode: -1 makes a new entry, any other value is an index into Left_List and prefills
 * the form. Submitting runs two requests in order: SubEditMemberAdds saves the form and handler
 * reads the new Rid, and only on that success a second thread fetches AddMemberAddsList, which
 * handler_result parses into Left_List before returning Rid as "fhid" and finishing. A progress
 * dialog stays up across both steps.
 */
package com.example.wbn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.InputSofterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Left_grzx_dzgl_add extends BaseActivity {
	/**
	 * Kept for submit, where it picks the AddID sent to the server.
	 */
	int id=-1;
	/**
	 * The Rid the server returns after a save; it is set only on success and sent back to the
	 * caller.
	 */
	int fhid=-1;
	EditText editname, editlxdh, editshdz;
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_dzgl_add);
		editname = (EditText) findViewById(R.id.editname);
		editlxdh = (EditText) findViewById(R.id.editlxdh);
		editshdz = (EditText) findViewById(R.id.editshdz);

		Bundle bundle=this.getIntent().getExtras();
		id=bundle.getInt("id");
		if(id!=-1)
		{
			// The index must still match Left_List; the adapter passes its row position, which
			// mirrors that list.
			Left_grzx_dzgl_Model dzgl = Left_List.getListLeft_grzx_dzgl_Model().get(id);// 取得点击的列
			editname.setText(dzgl.getMemA_Name());
			editlxdh.setText(dzgl.getMemA_Phone());
			editshdz.setText(dzgl.getMemA_Add());
		}
		
		// Returning false lets the touch continue to other handlers after the keyboard is hidden.
		findViewById(R.id.left_grzx_dzgl_add_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	InputSofterUtil.hideInputSofte(Left_grzx_dzgl_add.this, editname);
                return false;
            }
        });
	}
	
	/**
	 * 功    能：返回按钮点击事件
	 */
	public void onbtn_left(View view) {	
		finish();
	}
	
	/**
	 * 功    能：提交按钮点击事件
	 */
	public void onbntAdd(View view){
		// Only an exactly empty field fails the check; a field holding spaces passes.
		if (editname.getText().toString().equals("") || editlxdh.getText().toString().equals("") || editshdz.getText().toString().equals("")){
			Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
		}else{
			try {
				//开启进度条
				pd=ProgressDialog.show(Left_grzx_dzgl_add.this, "请等待","数据加载中……");      
				pd.show();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Newlines are stripped and each value is Uri.encoded so characters such
						// as & or spaces cannot split the query, e.g. "A&B" is sent as "A%26B".
						String CanShu="MemID="+Conn.getLoginUser().getMem_ID()+"&Name="+Uri.encode(editname.getText().toString().replaceAll("\\n", ""))+"&Phone="+Uri.encode(editlxdh.getText().toString().replaceAll("\\n", ""))+"&Add="+Uri.encode(editshdz.getText().toString().replaceAll("\\n", ""));
						if(id==-1)
						{
							// AddID 0 asks the server for a new entry; otherwise the existing
							// entry's MemA_ID makes this an edit.
							CanShu+="&AddID=0";
						}else{
							CanShu+="&AddID="+Left_List.getListLeft_grzx_dzgl_Model().get(id).getMemA_ID();
						}
						//执行HTTP请求
						strAddress=BllHttpGet.send("SubEditMemberAdds?"+CanShu,Left_grzx_dzgl_add.this);
						Message m=handler.obtainMessage();                          
						handler.sendMessage(m);
					}
				}).start();
			} catch (Exception ex) {
				ex.getMessage();
				pd.hide();
			}	
		}
	}	
  
    /**
     * 功    能：提交Handler
     */
	String strAddress;
	/**
	 * Step one: checks the save reply and starts step two only if the save succeeded.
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
            			// An empty "options" string means the save succeeded; any other text is
            			// shown as the error message.
            			if(message.equals("")){
            				//取得id号
            				try {
            					 // getInt throws if Rid is missing; the catch then hides the
            					 // progress dialog and step two never starts.
            					 fhid = person.getInt("Rid");
            					 // The progress dialog stays visible; handler_result hides it when
            					 // the list reply is handled.
            					 new Thread(new Runnable() {
            							@Override
            							public void run() {
            								//执行HTTP请求
            								result=BllHttpGet.send("AddMemberAddsList?MemID="+Conn.getLoginUser().getMem_ID(),Left_grzx_dzgl_add.this);
            								Message m=handler_result.obtainMessage();                          
            								handler_result.sendMessage(m);
            							}
            					 	}).start();
							} catch (Exception ex) {
								ex.getMessage();
								pd.hide();
							}
            			
            				
            				
            			}else
            			{
            				Toast.makeText(Left_grzx_dzgl_add.this,message,Toast.LENGTH_SHORT).show();
            				pd.hide();
            			}
            		
            		}else{
            			// An expired token clears the login and opens the login screen instead of
            			// continuing.
            			Conn.clearLoginUser(Left_grzx_dzgl_add.this);
                	 	startActivity(new Intent(Left_grzx_dzgl_add.this,Login.class)); 
                	} 
                   
				} catch (Exception e) {
					pd.hide();
				}
    		}else
    		{
    			pd.hide();
    		}
			
    		super.handleMessage(msg);
    	}
    };  
	
    
    /**
     * 功    能：获取接口
     */
    String result;  
    /**
     * Step two: turns the list reply into Left_List entries and closes this screen.
     */
    Handler handler_result = new Handler() {        
    	@Override
    	public void handleMessage(Message msg) {
			if(result!="")
    		{	
    			try {
                    //开始解析json
    				JSONTokener jsonParser = new JSONTokener(result);        
            		JSONObject person = (JSONObject) jsonParser.nextValue();
            		if(Conn.isTokenEffective(person))
            		{
	            		// Here "options" is an array of address objects, unlike the plain string
	            		// in the step-one reply.
	            		JSONArray addressList = person.getJSONArray("options");
	            		JSONObject oj ;
	            		Left_grzx_dzgl_Model d;
	            		// Read into a new list first, so a reply that fails midway leaves Left_List whole.
	            		List<Left_grzx_dzgl_Model> list = new ArrayList<Left_grzx_dzgl_Model>();
	            		for(int i=0; i< addressList.length() ; i++){
	            			oj = addressList.getJSONObject(i);
	            			//将json数据存入地址列表
	            			d=new Left_grzx_dzgl_Model();
	            			// A missing or mistyped key throws, which skips straight to the catch,
	            			// so the list swap below never happens.
	            			d.setMemA_MemID(oj.getInt("MemA_MemID"));
	            			d.setMemA_ID(oj.getInt("MemA_ID"));
	            			d.setMemA_Name(oj.getString("MemA_Name"));
	            			d.setMemA_Phone(oj.getString("MemA_Phone"));
	            			d.setMemA_Add(oj.getString("MemA_Add"));
	            			d.setMemA_IsDel(oj.getInt("MemA_IsDel"));
	            			d.setMemA_Top(oj.getInt("MemA_Top"));
	            			
	            			d.setEntityState(oj.getInt("EntityState"));
	            			d.setEntityKey(oj.getString("EntityKey"));
	            			list.add(d);
	            		}
	            		//清空
	            		Left_List.getListLeft_grzx_dzgl_Model().clear();
	            		Left_List.getListLeft_grzx_dzgl_Model().addAll(list);
	            		
	            		//返回结果
	    				Intent data=new Intent();
	    				// fhid comes from step one; Left_grzx_dzgl forwards this intent to its
	    				// caller in pick mode.
	    				data.putExtra("fhid", fhid);
	    				setResult(RESULT_OK, data);	
	            		
	            		pd.hide();
	        			finish();
            		}else
            		{
            			Conn.clearLoginUser(Left_grzx_dzgl_add.this);
                	 	startActivity(new Intent(Left_grzx_dzgl_add.this,Login.class)); 
            		}
				} catch (Exception e) {
				}
    		}
			// Reached on every path, so the dialog also closes when parsing fails.
			pd.hide();
    		super.handleMessage(msg);
    	}
    };   
    
    
}
