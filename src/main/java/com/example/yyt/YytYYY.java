/*
 * Shows the login user's phone number and the text passed in the yytStr extra, and opens
 * FragmentYIY from onbntYYTYYY.
 */
package com.example.yyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.R;
import com.example.yiy.FragmentYIY;

public class YytYYY extends BaseActivity{

	Button btn_left;
	String yytStr;
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private TextView phone;
	private String result;
	private TextView wenti;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1_yythuoqu);
		// getExtras() must be non-null, so callers have to start this screen with extras that
		// include yytStr.
		yytStr=getIntent().getExtras().getString("yytStr");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		phone=(TextView) findViewById(R.id.usephone);
		phone.setText(Conn.getLoginUser().getMen_Phone());
		wenti=(TextView) findViewById(R.id.usewenti);
		wenti.setText(yytStr);

	}
	/**
	 * Takes the clicked View and does not use it; each call starts a new FragmentYIY.
	 */
	public  void onbntYYTYYY(View view){
		startActivity(new Intent(YytYYY.this, FragmentYIY.class));
	}
}
