/*
 * Shows a clickable, animated image and a scrolling marquee of recent lucky-draw winners. On first
 * build, when index 2 of the shared Conn.getListjw() list is the literal "0" (compared with ==), a
 * background thread fetches "GetLuckyRecordTopTen" and appends each record to the shared
 * YIY_Static_List. It then sets the flag to "1" and renders the marquee on the UI thread.
 * Otherwise the cached list is rendered at once. onResume re-renders from the same shared list,
 * and tapping the image opens FragmentYIY for a logged-in member or Login otherwise.
 */
package com.example.yiy;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.ScrollTextView;
import com.example.bll.YIY_Static_List;
import com.example.model.YIY_LuckyRecordTopTen;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentYYY extends Fragment{
	
	private ImageView shakeImageView;
	private ScrollTextView textViewmarquee;
	private View fragment_View;
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	        Bundle savedInstanceState) {  
		super.onCreateView(inflater, container, savedInstanceState);
		fragment_View = inflater.inflate(R.layout.layout2_yyy, container,false); 
		shakeImageView=(ImageView) fragment_View.findViewById(R.id.bntHuoQu);
		shakeImageView.setOnClickListener(imageViewbnt);
		Drawable dw=shakeImageView.getBackground();
    	// The background drawable must be an AnimationDrawable or this cast throws; calling stop()
    	// first makes start() take effect even if the animation was already running.
    	AnimationDrawable anim=(AnimationDrawable)dw;
    	anim.stop();
    	anim.start(); 
    	
    	textViewmarquee=(ScrollTextView) fragment_View.findViewById(R.id.textViewmarquee);
    	//获取活动中奖纪录 如果不是0跳过网络请求
		if(Conn.getListjw().get(2)=="0"){
			try {
				Thread thread=new Thread(new Runnable()  
				{  
				    @Override    
				    public void run()    
				    { 
				    	String result="";
				     	result = BllHttpGet.send("GetLuckyRecordTopTen");
				    	try {
				     		// The response must be a JSON object whose "options" array holds
				     		// objects with string fields Date, Phone and AwardName; any parse
				     		// failure is caught below and printed, leaving the marquee unchanged.
				     		if(result!=""){
				     			JSONTokener jsonParser = new JSONTokener(result);  
				     		    JSONObject response = (JSONObject) jsonParser.nextValue();  
				     		    // 接下来的就是JSON对象的操作了  
				     		    JSONArray nameList = response.getJSONArray("options");
			     				for (int i = 0; i < nameList.length(); i++) {
		     						JSONObject jsonObject =nameList.getJSONObject(i);
		     						YIY_LuckyRecordTopTen yiy_luckyrecordtopten=new YIY_LuckyRecordTopTen();
		     						yiy_luckyrecordtopten.setDate(jsonObject.getString("Date"));
		     						yiy_luckyrecordtopten.setPhone(jsonObject.getString("Phone"));
		     						yiy_luckyrecordtopten.setAwardName(jsonObject.getString("AwardName"));
		     						// Records are only ever appended to the shared list, never
		     						// cleared, so the flag set next is what stops a later build
		     						// from fetching and duplicating them.
		     						YIY_Static_List.getListYIY_LuckyRecordTopTen().add(yiy_luckyrecordtopten);
	     					   	}	     								
				     			// The flag is set only after every record parsed, so a failed
				     			// fetch leaves it "0" and the next build retries the request.
				     			Conn.getListjw().set(2, "1");
								// getActivity() is null if the fragment was detached before the
								// response arrived; the resulting exception falls into the catch
								// below.
								getActivity().runOnUiThread(new Runnable()  
								{  
								    public void run()     
								    { 
								    	initLuckyRecordTopTen();
								    }  
								});	     			
				    		} 
				    	} catch (Exception e) { 
				    		e.printStackTrace();
				    	}	    	
				    }
				});  
				thread.start(); 
									 
			}catch (Exception ex) {  
				ex.printStackTrace();    
			}
		}else{
			//否则直接给页面赋值
			initLuckyRecordTopTen();
		}
    	
    	return fragment_View;
	}
	
    @Override  
    public void onResume() {  
        //更新中奖纪录
    	initLuckyRecordTopTen();
        super.onResume();  
    }
    
    private void initLuckyRecordTopTen(){ 
		try {
			//获取获得控件 文本滚动内容
			String strmarquee="";
			
			// Joins records with "k#" between them and none after the last. For example, two
			// records give "d1  用户：p1抽中a1k#d2  用户：p2抽中a2", and an empty list gives "".
			for(int i=0;i<YIY_Static_List.getListYIY_LuckyRecordTopTen().size();i++){
				YIY_LuckyRecordTopTen record=YIY_Static_List.getListYIY_LuckyRecordTopTen().get(i);
				strmarquee=strmarquee+record.getDate()+"  用户："+record.getPhone();
				strmarquee=strmarquee+"抽中"+record.getAwardName();
				if(i!=YIY_Static_List.getListYIY_LuckyRecordTopTen().size()-1){
					strmarquee=strmarquee+"k#";
				}
			}
			textViewmarquee.setScrollText(strmarquee);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    View.OnClickListener imageViewbnt=new View.OnClickListener()
    
	{ 
		@Override
		public void onClick(View v) {
			//已登陆 进入摇一摇
			if(Conn.getLoginUser().getMem_ID()>0){
				startActivity(new Intent(getActivity(),FragmentYIY.class));
			}
			//未登陆 跳转登陆
			else{
				startActivity(new Intent(getActivity(),Login.class));
	    	}
		} 
	};
	
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
   }
    
}
