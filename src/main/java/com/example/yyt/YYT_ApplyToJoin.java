/*
 * Shows a join-application screen whose back button finishes the activity and whose image opens
 * Left_hzjm_sj1 when tapped.
 */
package com.example.yyt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.bll.BaseActivity;
import com.example.wbn.Left_hzjm_sj1;
import com.example.wbn.R;

public class YYT_ApplyToJoin extends BaseActivity{
	Button btn_left;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout1_yyt_apply_to_join);

	    btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

	    		
		//加入合作界面跳转
		ImageView imageView=(ImageView)findViewById(R.id.apply_to_join_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // This screen is not finished here, so pressing back from Left_hzjm_sj1 returns
				 // to it.
				 Intent intent = new Intent(YYT_ApplyToJoin.this,Left_hzjm_sj1.class);
				 startActivity(intent);   
			}
		});
	}
    //返回
  	View.OnClickListener btn_leftbnt=new View.OnClickListener(){ 
  		@Override
    	public void onClick(View v) { 
  			finish();
    	}
  	};  
}
