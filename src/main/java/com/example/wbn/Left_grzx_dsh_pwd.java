/*
 * Asks for the password that confirms receipt and hands it back to the activity that started this
 * one. It is returned as the "Pwd" extra with RESULT_OK, and the back button finishes without
 * setting a result.
 */
package com.example.wbn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.bll.BaseActivity;

// 确认收货密码，以Pwd返回给待收货页面
public class Left_grzx_dsh_pwd extends BaseActivity {

	Button btn_left;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_dsh_pwd);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		password = (EditText) findViewById(R.id.password);
	}

	// 确认
	public void onbntDL(View v) {
		String pwd = password.getText().toString();
		// Only the empty string is rejected: the toast shows, the screen stays open and no result
		// is set, so a password made only of spaces still passes.
		if (pwd.equals("")) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("Pwd", pwd);
		setResult(RESULT_OK, data);
		finish();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			// Closing without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
		}
	};
}
