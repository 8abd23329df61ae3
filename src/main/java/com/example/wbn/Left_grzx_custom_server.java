/*
 * Shows a customer-service screen with two image buttons. One button forwards the isBoss,
 * bossPhone and nickName extras this activity was started with, unchanged, to CustomServiceList.
 * The other opens a QQ chat through its mqqwpa URL scheme, and the back button only finishes the
 * activity.
 */
package com.example.wbn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.wbn.customserver.CustomServiceList;

public class Left_grzx_custom_server extends BaseActivity
{

	View.OnClickListener btn_leftbnt = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_service_layout_xml);
		
		// Read once here and captured by the listener below, so later changes to the intent are
		// not seen; isBoss falls back to false, while absent strings stay null and are forwarded
		// as null.
		final boolean isBoss = getIntent().getBooleanExtra("isBoss", false);
		final String bossPhone = getIntent().getStringExtra("bossPhone");
		final String nickName = getIntent().getStringExtra("nickName");
		
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		ImageView client_manager=(ImageView) findViewById(R.id.client_manager);
		client_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(Left_grzx_custom_server.this,CustomServiceList.class);
					intent.putExtra("isBoss", isBoss);
					intent.putExtra("bossPhone", bossPhone);
					intent.putExtra("nickName", nickName);
					startActivity(intent);
			}
		});	
		
		ImageView custom_server_manger=(ImageView) findViewById(R.id.custom_server_manger);
		custom_server_manger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 try {    
			            // The chat number comes from the custom_server_qq string resource and is
			            // appended as-is to the uin parameter.
			            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+getResources().getString(R.string.custom_server_qq);//uin是发送过去的qq号码    
			            // If no installed app handles the scheme, startActivity throws, and the
			            // catch turns that into a short toast saying QQ is not installed.
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));    
			        } catch (Exception e) {    
			            e.printStackTrace();    
			            Toast.makeText(Left_grzx_custom_server.this, "未安装QQ", Toast.LENGTH_SHORT).show();
			        } 
				
			}
		});
	}

}
