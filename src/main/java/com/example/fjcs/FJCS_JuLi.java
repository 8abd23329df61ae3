/*
 * A distance picker shown over the search screen. Tapping a button returns its label as the "name"
 * extra with RESULT_OK. Touching anywhere outside the selection area closes the picker with no
 * result.
 */
package com.example.fjcs;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.wbn.R;

public class FJCS_JuLi extends BaseActivity {
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout3_fjcs_juli);
		
		
		// The empty listener makes the area clickable, so touches on it are consumed and never
		// reach onTouchEvent.
		RelativeLayout RelativeLayoutSelect =(RelativeLayout)findViewById(R.id.RelativeLayoutSelect);
		// 拦截选择区域内的点击，避免关闭页面
		RelativeLayoutSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
	/**
	 * This receives only touches no view consumed. The first such event finishes the activity
	 * without setResult, so the caller gets RESULT_CANCELED.
	 */
	public boolean onTouchEvent(MotionEvent event){
		finish();
		return true;
	}
	
	
	public void onClose(View view) {
		finish();
	}
	
	// 点击按钮赋值跳转
		public void onclickBnt(View view) {   
			Button btn=(Button)view;
			Intent data=new Intent();
			data.putExtra("name",btn.getText());
			setResult(RESULT_OK, data);
			finish(); // 关闭当前activity
		}
}
