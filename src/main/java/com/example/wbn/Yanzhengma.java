/*
 * Runs an SMS-code registration screen. It reads the phone number and two request addresses from
 * the launching intent and starts a 60-second cooldown at once. Each network call runs on a new
 * thread and posts to a Handler, so parsing and UI work happen on that handler's thread. A
 * code-request reply goes to handler, which stores sendId and clears isok. A passing check in
 * handler1 starts the registration call, whose reply handler2 turns into a stored login user and a
 * dialog that leads to main.
 */
package com.example.wbn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.model.LoginUser;
import com.example.util.CustomDialog;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Yanzhengma extends BaseActivity{
	private TextView txt = null;
	private String phone;
	private String velyzm;
	private String velzc;
	private EditText yanzhengma = null;
	/**
	 * Latest reply from the check and registration calls. Worker threads write it, and handler1
	 * and handler2 read it after their message arrives.
	 */
	private String result;
	private Button bnthqyzm ;
	private Button bnthqyzmyincang ;
	Button btn_left;
	private TimeCount time;
	private String sendId;//发送验证码识别号
	/**
	 * Stays true until the first code-request reply is handled. While true, submit appends the
	 * code to velyzm; after that it uses the SendID check request.
	 */
	private Boolean isok=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yanzhengma);
		// 60000 ms in 1000 ms ticks makes the hidden button count down in whole seconds before
		// onFinish brings the request button back.
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
		Bundle bundle = getIntent().getExtras();//获取传值
		velyzm=bundle.getString("velyzm");//获取验证码验证地址
		velzc=bundle.getString("velzc");//获取注册地址
		phone=bundle.getString("phone");//获取手机号
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		bnthqyzm= (Button) findViewById(R.id.bnthqyzm);
		bnthqyzmyincang= (Button) findViewById(R.id.bnthqyzmyincang);
		// The request button is swapped for its countdown twin as soon as the screen opens, so a
		// new code can't be asked for during the first 60 seconds.
		bnthqyzm.setVisibility(View.GONE);
		bnthqyzmyincang.setVisibility(View.VISIBLE);
		time.start();
		txt=(TextView) findViewById(R.id.usephone);//显示手机号
		 yanzhengma=(EditText) findViewById(R.id.yanzhengma);
		 txt.setText("手机号为:"+phone);
	}
	/**
	 * Restarts the same cooldown before fetching. The reply is parsed by handler, not by the
	 * submit path.
	 */
	public void onbnthqyzm(View view){//获取验证码 
		bnthqyzm.setVisibility(View.GONE);
		bnthqyzmyincang.setVisibility(View.VISIBLE);
    	 time.start();
    	 try{
        	 new Thread(new Runnable(){
 				@Override
 				public void run() {
 					// The response travels in the message itself, so the handler reads this reply
 					// even while a code check is pending.
 					Message msg = handler.obtainMessage(0, BllHttpGet.send("SendMemberCodeForSMS?Phone="+phone));//数据接口 传入获取验证码地址和手机号
 					handler.sendMessage(msg);
 				}
 			 }).start();
         	}catch(Exception e){}
	}
	/**
	 * An empty code only shows a toast. Otherwise the check runs on a worker thread, and handler1
	 * gets an empty message and reads the reply from result.
	 */
	public void onbntZCTJ(View view){//注册提交
		
       	 if(yanzhengma.getText().toString().equals("")){
       		Toast.makeText(this, "验证码为空", 
        		     Toast.LENGTH_SHORT)
        		     .show();
       	 }
       	 else{
       		 try{
             	 new Thread(new Runnable(){
      				@Override
      				public void run() {//新线程
      					// Which request is sent depends on whether a code-request reply has
      					// arrived yet, not on whether it succeeded.
      					if(isok){
          					 result=BllHttpGet.send(velyzm+yanzhengma.getText().toString());
          				 }
          				 else{
          					result=BllHttpGet.send("SubCheckMemberSMSCode?SendID="+sendId+"&Phone="+phone+"&Code="+yanzhengma.getText().toString()); 
          				 }
      					Message msg = handler1.obtainMessage();
      					handler1.sendMessage(msg);
      				}
      			 }).start();
              	}catch(Exception e){}
       	 }
	}
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button just closes this screen and leaves any running timer or request
			// alone.
			Yanzhengma.this.finish();
		}
	};
	class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
            // Once time runs out, the label is reset and the visible buttons swap back, so the
            // user can request a code again.
            bnthqyzmyincang.setText("60秒");  
            bnthqyzm.setVisibility(View.VISIBLE);
            bnthqyzmyincang.setVisibility(View.GONE);
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// Integer division truncates, so 59400 ms left shows as 59.
        	bnthqyzmyincang.setText(millisUntilFinished /1000 + "秒");  
        	
        }  
    }  
	Handler handler = new Handler(){//处理返回信息
		public void handleMessage(Message msg) {//获取验证码
			   // Cleared on every reply, including an error reply, so later submits send sendId
			   // even if it was never set.
			   isok=false;
			  String s = (String) msg.obj;
		 		 try {
		 			 if(s==""){
		 				 
		 			 }
		 			 else{
		 				 JSONTokener jsonParser = new JSONTokener(s);
		 				 JSONObject person = (JSONObject) jsonParser.nextValue();
		 				 
		 				 // An empty options field means success and carries SendID. Any other text
		 				 // is shown to the user, and a reply that fails to parse is dropped
		 				 // without feedback.
		 				 if(person.getString("options").equals("")){//判断返回信息
		 					 sendId=person.getString("SendID");
		 				 }
		 				 else{
		 					Toast.makeText(Yanzhengma.this, person.getString("options") , Toast.LENGTH_SHORT)
			        		     .show();
		 				 }
		 			 }
		 		 } catch (Exception e) {}
		 }
		};
	Handler handler1= new Handler(){//处理反回信息
	public void handleMessage(Message msg) {//验证码验证
		 if(result!=""){
   			 try {
   				  JSONTokener jsonParser = new JSONTokener(result);//Json解析
   				  JSONObject person = (JSONObject) jsonParser.nextValue();
   				  // Same convention as handler: an empty options field passes, and the
   				  // registration request to velzc runs on another thread with handler2 reading
   				  // result.
   				  if(person.getString("options").equals("")){//判断返回信息
   					new Thread(new Runnable(){//成功进入下一步
   		 				@Override
   		 				public void run() {
   		 					 result=BllHttpGet.send(velzc);
   		 					Message msg = handler2.obtainMessage();
   		 					handler2.sendMessage(msg);
   		 				}
   		 			 }).start();
   				  }
   				  else{
					Toast.makeText(Yanzhengma.this, person.getString("options") , Toast.LENGTH_SHORT)
		        		     .show();
				 }
	           } catch (Exception e) { 
	            }
   		 }
	}
	};
	Handler handler2= new Handler(){//用户免登陆注册
		public void handleMessage(Message msg) {
			 String s = result;
			 try {
				 if(s==""){
					 
				 }
				 else{
					 JSONTokener jsonParser = new JSONTokener(result);
					 JSONObject person = (JSONObject) jsonParser.nextValue();
					 // options holds a nested JSON string that is parsed a second time. Result
					 // "Error" shows Tip; otherwise MenberInfo is a third nested string with the
					 // member fields.
					 String nameList = person.getString("options");
					 
					 JSONTokener jsonParser1 = new JSONTokener(nameList);
					 JSONObject person1 = (JSONObject) jsonParser1.nextValue();
					 if(person1.getString("Result").equals("Error")){
						 Toast.makeText(Yanzhengma.this, person1.getString("Tip"), Toast.LENGTH_SHORT)
		        		     .show(); 
					 }
					 else{
						 JSONTokener jsonuser = new JSONTokener(person1.getString("MenberInfo"));
							 JSONObject userjj = (JSONObject) jsonuser.nextValue();
							 LoginUser loginUser=new LoginUser();
							 loginUser.setMem_ID(userjj.getInt("Mem_ID"));
							 loginUser.setMen_Phone(userjj.getString("Men_Phone"));
							 loginUser.setMem_token(userjj.getString("Mem_Token"));
							 // The member is set as the current login user through Conn and also
							 // written to the "test" preferences under the same key names. commit
							 // writes synchronously.
							 Conn.setLoginUser(loginUser);
							
					        SharedPreferences mySharedPreferences;
					        mySharedPreferences=getSharedPreferences("test", 
					        Context.MODE_PRIVATE); 
					        SharedPreferences.Editor editor=mySharedPreferences.edit(); 
					        
					        editor.putInt("Mem_ID", userjj.getInt("Mem_ID"));
					        editor.putString("Men_Phone",userjj.getString("Men_Phone"));
					        editor.putString("Mem_Token",userjj.getString("Mem_Token"));
					        editor.commit();
							 Alert_QR(Yanzhengma.this,"注册成功！");
					 }
				 }
			 } catch (Exception e) {
				 
			 }
			}
	};
	/**
	 * Closing the dialog with its left button and cancelling it both open main and finish this
	 * screen. Either way, the user leaves the registration flow.
	 */
	public void Alert_QR(Context context,String TiShi) {
        try {
            final CustomDialog  customDialog;
            customDialog = new CustomDialog(this,TiShi,"关闭","支付成功");;
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	Intent intent = new Intent();
            		intent.setClass(Yanzhengma.this, main.class);
            		startActivity(intent);
            		Yanzhengma.this.finish();
                    try {
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog) {
                	Intent intent = new Intent();
            		intent.setClass(Yanzhengma.this, main.class);
            		startActivity(intent);
            		Yanzhengma.this.finish();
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
