/*
 * Shows the loading layout and publishes this instance through the static Conn.jiazaiClass field
 * so other code can reach it.
 */
package com.example.wbn;

import android.os.Bundle;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;

public class jiazai extends BaseActivity {
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.jiazai);
	        Conn.jiazaiClass =jiazai.this;
	    }
}
