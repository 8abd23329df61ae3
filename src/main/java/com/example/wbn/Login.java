/*
 * Login screen: onbntDL sends the phone and password to the Login endpoint on a background thread,
 * and handler parses the reply on the main thread. On success the user is stored in Conn and in
 * the "test" preferences under the keys Load reads at start-up. A second request then fetches the
 * waiting-payment and waiting-delivery counts, which handler_SK stores in Conn.zhifu before
 * closing the dialog and the screen. The other buttons close the screen or open registration and
 * password recovery.
 */
package com.example.wbn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.util.InputSofterUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login extends BaseActivity {
    Button btn_left;              // 返回
    private EditText name;        // 用户名
    private EditText password;    // 密码
    private ProgressDialog pd;
    /**
     * Raw Login response, written by the request thread and read by handler after the message
     * arrives.
     */
    private String result;
    String result_dzf_dsh="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);	
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		name=(EditText)findViewById(R.id.name);
		password=(EditText)findViewById(R.id.password);
		
   	    //点击空白处使软键盘失效
		findViewById(R.id.login_layout).setOnTouchListener(new View.OnTouchListener() {  
		    public boolean onTouch(View v, MotionEvent event) {
				InputSofterUtil.hideInputSofte(Login.this, name); 
		    	// Returning false leaves the touch unconsumed, so the layout's other touch
		    	// handling still runs after the keyboard is hidden.
		    	return false;  
		    }  
		}); 
	}
	
	@Override
	  protected void onStart() {
	    super.onStart();
	   }

	//退出界面
	View.OnClickListener btn_leftbnt=new View.OnClickListener() {		
		@Override
		public void onClick(View arg0) { 	 
			Login.this.finish();
		}
	};
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (result != "") {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// The "options" value is itself JSON text, so it is parsed a second time to
					// reach Result, Tip and MenberInfo.
					String nameList = person.getString("options");
					JSONTokener jsonParser1 = new JSONTokener(nameList);
					JSONObject person1 = (JSONObject) jsonParser1.nextValue();

					//提示
					if (person1.getString("Result").equals("Error")) {
						// A Result of "Error" shows the server's Tip and leaves the screen open
						// for another try.
						Toast.makeText(Login.this, person1.getString("Tip"),Toast.LENGTH_SHORT).show();
						pd.hide();
					} else {
						// MenberInfo is also nested JSON text, holding Mem_ID, Men_Phone,
						// Mem_Token and Mem_NickName.
						JSONTokener jsonuser = new JSONTokener(person1.getString("MenberInfo"));
						JSONObject userjj = (JSONObject) jsonuser.nextValue();
						
						LoginUser loginUser=new LoginUser();
				   	    loginUser.setMem_ID(userjj.getInt("Mem_ID"));
				   	    loginUser.setMen_Phone(userjj.getString("Men_Phone"));
				   	    loginUser.setMem_token(userjj.getString("Mem_Token"));
				   	    loginUser.setMem_NickName(userjj.getString("Mem_NickName"));
				   	    Conn.setLoginUser(loginUser);
						
						// Same file name and keys as Load.initUser, so a change here must be
						// matched there or the cached login is not found at the next start.
						SharedPreferences mySharedPreferences = getSharedPreferences("test", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
					    editor.putInt("Mem_ID",userjj.getInt("Mem_ID"));
					    editor.putString("Men_Phone",userjj.getString("Men_Phone"));
					    editor.putString("Mem_Token",userjj.getString("Mem_Token"));
					    editor.putString("Mem_NickName",userjj.getString("Mem_NickName"));
					    editor.commit();
						
						try {		
							new Thread(new Runnable() {   //待付款、待收货
							 @Override
							 public void run() {		
							      // Runs after Conn.setLoginUser, so the member ID sent is the one
							      // just parsed.
							      result_dzf_dsh = BllHttpGet.send("GetWaitPayAndGoodsListCount?MemID="+Conn.getLoginUser().getMem_ID(),Login.this);
							      Message m = handler_SK.obtainMessage();
				                  handler_SK.sendMessage(m);
							 }
							}).start();
					    } catch (Exception e) {
						  pd.hide();
						} 
					}
				} catch (Exception e) {
					pd.hide();
				}
			} else {
				pd.hide();
			}
			super.handleMessage(msg);
		}
	};
	
	Handler handler_SK = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try{
				//返回结果解析处理
   	        	JSONTokener jsonParser = new JSONTokener(result_dzf_dsh);
   			    JSONObject person =(JSONObject) jsonParser.nextValue();
   			    // Example: options "2,5" sets Conn.zhifu[0] to "2" and Conn.zhifu[1] to "5".
   			    String strs[]=person.getString("options").split(",");
				Conn.zhifu[0]=strs[0];
				Conn.zhifu[1]=strs[1];
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // Also reached after a JSONException, so the dialog closes and the screen finishes
            // either way.
            pd.hide();
			Login.this.finish();
			super.handleMessage(msg);
		}
	};
    
	//登录
	public void onbntDL(View view){
		// Both fields must be non-empty; otherwise only a toast is shown and no request is made.
		if(!name.getText().toString().equals("") && !password.getText().toString().equals("")){
			try {
				pd=ProgressDialog.show(this,"登录", "数据加载中……");
				// Cancelable, so Back dismisses the dialog while the request thread keeps running.
				pd.setCancelable(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Both values are URI-encoded so that characters such as & or = typed into
						// a field do not split the query string.
						result = BllHttpGet.send("Login?Phone="+Uri.encode(name.getText().toString())+"&Pwd="+Uri.encode(password.getText().toString()));
						Message m =handler.obtainMessage();
						handler.sendMessage(m);
					}
				}).start();
			} catch (Exception e1) {
				pd.hide();
			}
		}else{
			Toast.makeText(this, "帐号密码不能为空", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	//注册
	public void onbntZC(View view){  
		startActivity(new Intent(this, Registration.class));         
	}
	
	//忘记密码
	public void onwjmm(View view){  
		try {
			Intent intent = new Intent();
			intent.setClass(this, Login_ForgetPwd.class);
			startActivity(intent);
		} catch (Exception ex) { ex.getMessage();}
	}
}
