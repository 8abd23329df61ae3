/*
 * Shows a WeChat share panel. onCreate registers the app with the SDK and wires two buttons to
 * fnxiang, which builds a webpage message and sends it to a chat (type 0) or to the timeline (any
 * other type), then closes. Touches that reach the activity itself also close it, so tapping
 * outside the panel dismisses it.
 */
package com.example.wbn.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class wx_fx extends BaseActivity {
	// 微信
	private IWXAPI wxApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_fx);
		
		/**
		 * 实例化微信API
		 */
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		RelativeLayout RelativeLayoutSelect = (RelativeLayout) findViewById(R.id.RelativeLayoutSelect);
		// The empty listener makes the panel clickable, so touches inside it are consumed there
		// and never reach onTouchEvent, which would close the screen.
		RelativeLayoutSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		findViewById(R.id.bnthy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fnxiang(0);
			}
		});
		
		findViewById(R.id.bntpyq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fnxiang(1);
			}
		});
		
		findViewById(R.id.wx_fx_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no view consumed, meaning outside the clickable panel and buttons;
		// returning true marks the event handled.
		finish();
		return true;
	}
	
	/**
	 * 分享
	 * @param type
	 */
	private void fnxiang(int type){
		
		WXWebpageObject webpage = new WXWebpageObject();
		
		// Type 0 puts the logged-in user's phone into the link, so Conn.getLoginUser() must return
		// a user here; every other type shares one fixed link.
		if (type==0) {
			webpage.webpageUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_OPEN_APP_ID&redirect_uri=http%3A%2F%2Fshare.sample.example%2FHome%2FAppInviteFriends%3Fphone%3D"+Conn.getLoginUser().getMen_Phone()+"&response_type=code&scope=snsapi_userinfo";
		}else{
			webpage.webpageUrl = "http://wap.sample.example";
		}
		
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.wx_fx_title);
		
		// Any type but 0 replaces the resource title with the same fixed text used as the
		// description.
		if (type!=0) {
			msg.title = "\u8fd9\u6709\u514d\u8d39\u6d41\u91cf\uff0c\u5c0f\u4f19\u4f34\u4eec\uff0c\u5feb\u6765\u62a2\u5427\uff01\u8054\u901a\u3001\u79fb\u52a8\u3001\u7535\u4fe1\u7528\u6237\u5747\u53ef\u6ce8\u518c\u3001\u5b89\u88c5\u3002";
		}

		msg.description = "\u8fd9\u6709\u514d\u8d39\u6d41\u91cf\uff0c\u5c0f\u4f19\u4f34\u4eec\uff0c\u5feb\u6765\u62a2\u5427\uff01\u8054\u901a\u3001\u79fb\u52a8\u3001\u7535\u4fe1\u7528\u6237\u5747\u53ef\u6ce8\u518c\u3001\u5b89\u88c5\u3002";//在这里修改描述
		
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags the request, so successive shares carry distinct
		// transaction values.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// fnxiang(0) from bnthy targets WXSceneSession; fnxiang(1) from bntpyq targets
		// WXSceneTimeline.
		req.scene = type==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		
		wxApi.sendReq(req);
		
		// The screen closes right after sending, without waiting for WeChat's reply; this class
		// registers no handler for it.
		finish();
	}
}
