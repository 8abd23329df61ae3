/*
 * Hosts FragmentSXSC in R.id.layout, with a back button that finishes the activity.
 */
package com.example.wbn;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.example.sxsc.FragmentSXSC;

// 网上商城：显示商城主页面 FragmentSXSC
public class Left_wssc extends FragmentActivity {

	Button btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_wssc);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// This runs only on first creation. After a recreation the FragmentManager restores the
		// earlier FragmentSXSC, and adding another would put two copies in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout, new FragmentSXSC()).commit();
		}
	}
}
