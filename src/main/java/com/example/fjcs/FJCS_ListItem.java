/*
 * Holds one store row. The constructor looks up the child views once. setData fills the texts and
 * installs new click listeners on every bind, so each listener captures the store currently shown.
 * Phone opens the dialer, feedback opens DZHY_StoreEvaluate with Type 1 and map opens
 * FJCS_StoreMap. Collect either sends a MemberCollection request on a background thread or, when
 * logged out, opens Login.
 */
package com.example.fjcs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.dzhy.DZHY_StoreEvaluate;
import com.example.model.SuperMarketInfo;
import com.example.wbn.Login;
import com.example.wbn.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FJCS_ListItem {
	private Context context;
	private TextView supermarket_name;
	private TextView supermarket_delivery_mode;
	private TextView supermarket_address_text;
	private TextView supermarket_time_text;
	private TextView supermarket_distance_text;
	
	private ImageView supermarket_phone_image;
	private ImageView supermarket_feedback_image;
	private ImageView supermarket_collect_image;
	private ImageView supermarket_map_img;//商店地图
	private FragmentFJCS fragmentFJCS;//碎片
	
	public FJCS_ListItem(Context context, View view,FragmentFJCS fragmentFJCS) {
		init(view);
		this.fragmentFJCS = fragmentFJCS;
	}
	private void init(View view) {
		supermarket_name = (TextView) view.findViewById(R.id.supermarket_name);//商店名称
		supermarket_delivery_mode = (TextView) view.findViewById(R.id.supermarket_delivery_mode);//送货方式
		supermarket_phone_image = (ImageView) view.findViewById(R.id.supermarket_phone);//商店电话
		supermarket_address_text = (TextView) view.findViewById(R.id.supermarket_address_text);//商店地址
		supermarket_time_text = (TextView) view.findViewById(R.id.supermarket_time_text);//送货时间
		supermarket_distance_text = (TextView) view.findViewById(R.id.supermarket_distance_text);//距离
		supermarket_feedback_image = (ImageView) view.findViewById(R.id.supermarket_comment);//意见反馈
		supermarket_collect_image = (ImageView) view.findViewById(R.id.supermarket_collection);//商店收藏
		supermarket_map_img = (ImageView)view.findViewById(R.id.supermarket_map_img);//商店地图
	}

	/**
	 * 设置数据
	 * */
	public void setData(final SuperMarketInfo superMarketInfo,int position) {
		if (superMarketInfo != null) {
			// Numbering is 1-based: position 0 is shown as "1." before the shop name.
			supermarket_name.setText(((position+1)+".")+superMarketInfo.getShop_name());
			supermarket_delivery_mode.setText("送货方式:" + superMarketInfo.getShow_shop_shfs());
			supermarket_address_text.setText(superMarketInfo.getShop_add());
			supermarket_time_text.setText("送货时间:" + superMarketInfo.getShowTime());
			supermarket_distance_text.setText(superMarketInfo.getShowDistance());
			// 拨打电话
			supermarket_phone_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+superMarketInfo.getUser_tel()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fragmentFJCS.startActivity(intent);
				}
			});
			// 意见反馈
			supermarket_feedback_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Bundle b = new Bundle();
						// Integer.valueOf throws for a non-numeric shop id. The catch below then
						// drops it and nothing opens.
						b.putInt("ID", Integer.valueOf(superMarketInfo.getShop_id()));
						b.putString("Name", superMarketInfo.getShop_name()); //名称
						b.putInt("Type", 1);
						Intent mIntent = new Intent();
						mIntent.setClass(fragmentFJCS.getActivity(), DZHY_StoreEvaluate.class);
						mIntent.putExtras(b);
						fragmentFJCS.startActivity(mIntent);	
					}catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
			//商店地图
			supermarket_map_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Bundle b = new Bundle();
						// The map screen reads the shop id from the lower-case "id" key, while
						// feedback uses "ID".
						b.putInt("id", Integer.valueOf(superMarketInfo.getShop_id())); //商店id
						Intent mIntent = new Intent();
						mIntent.setClass(fragmentFJCS.getActivity(), FJCS_StoreMap.class);
						mIntent.putExtras(b);
						fragmentFJCS.startActivity(mIntent);	
					}catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
			
			// 收藏
			supermarket_collect_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Conn.isLogin()){//已经登录
						// The request runs on a new thread, and the result dialog is posted back
						// with runOnUiThread because views may only be touched on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The query carries Type=Shop, the shop id, and the logged-in
									// member's id and token.
									String result=BllHttpGet.send("MemberCollection?Type=Shop&ItemID="+superMarketInfo.getShop_id()+"&MemID="+Conn.getLoginUser().getMem_ID()+"&MemToken="+Conn.getLoginUser().getMem_token());
									JSONObject json = new JSONObject(result);
									// getString throws JSONException when "options" is absent,
									// which is caught and printed with no dialog. An empty
									// "options" shows the default success text, and any other
									// value is shown as is.
									String options = json.getString("options");
									final String showString;
									if (!TextUtils.isEmpty(options)) {
										showString = options;
									}else{
										showString = "收藏成功！";
									}
									fragmentFJCS.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Alert.Alert_QR(fragmentFJCS.getActivity(), showString);
										}
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else{//去登录
						fragmentFJCS.startActivity(new Intent(fragmentFJCS.getActivity(), Login.class));
					}
					
				}
			});
		}
	}
}
