/*
 * Shows the shopping cart. On create it reads the saved cart string from the "test" preferences,
 * posts it on a worker thread as ShoppingCartInfoList, and the handler parses the JSON reply into
 * the list from Left_List. init then builds arr from that list and binds the adapter, and arr and
 * that list keep the same index order, which the delete path relies on. An edit mode switches row
 * checkboxes from marking items for checkout to marking them for deletion, and deletion updates
 * arr, the Left_List list and the stored string together. The checkout button's label carries the
 * count of checked items, kept in the adapter's public count.
 */
package com.example.wbn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpPost;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_gwc_ListViewModel;
import com.example.model.Left_gwc_Model;
import com.example.sxsc.SCSC_MallComByIDlist;
import com.example.sxsc.SXSC_MallComInfo;
import com.example.util.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Left_gwc extends BaseActivity {
	/**
	 * Shows how many entries remain in the stored cart string after a deletion.
	 */
	public TextView TextViewsl;
	private ListView listviewCell;
	/**
	 * Row models built from the Left_List cart list in the same order, so an index in arr names
	 * the same item there; null until init runs, so loops over it throw and are caught when the
	 * cart is empty.
	 */
	ArrayList<Left_gwc_ListViewModel> arr;
	Left_gwc_cell_cellAdapter ha;
	/**
	 * Reply text written by the worker thread and read by the handler after the message is posted.
	 */
	String result = "";
	private ProgressDialog pd;
	/**
	 * Stored cart string; when it is empty no request is made and the empty image is shown.
	 */
	String gwc_text = "";
	/**
	 * Checkout button; its text holds the count of checked items, and onmajs reads that text to
	 * decide whether anything is selected.
	 */
	public Button button1;
	private LinearLayout clearLayout;
	private LinearLayout selectAlLayout;
	private ImageView clearImageView;
	private ImageView backImageView;
	public ImageView selectAllImageView;
	/**
	 * Select-all state in edit mode; the adapter's delete listener also writes it when rows are
	 * toggled one by one.
	 */
	public boolean isSelectAll = false;
	private Button editButton;
	private ImageView noResultImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_gwc);
		try {
			noResultImage = (ImageView)findViewById(R.id.left_gwc_no_result);
			button1 = (Button) findViewById(R.id.button1);
			TextViewsl = (TextView) findViewById(R.id.textsl);
			gwc_text = this.getSharedPreferences("test", Context.MODE_PRIVATE).getString(
					"gwc_text", "");
			// initClearLayout must run before the branch below, because it assigns editButton.
			initClearLayout();
			if (gwc_text.equals("")) {
				editButton.setVisibility(View.GONE);
				noResultImage.setVisibility(View.VISIBLE);
			}else{
				editButton.setVisibility(View.VISIBLE);
				pd = ProgressDialog.show(Left_gwc.this, "购物车",
				"数据加载中……");
				// The user can cancel the dialog; the handler still dismisses it when the reply
				// arrives.
				pd.setCancelable(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Runs off the main thread; the handler it signals is created in a field
						// initializer on the activity's thread, so parsing and view updates happen
						// there.
						result = BllHttpPost.send("ShoppingCartInfoList",
						gwc_text);
						Message m = handler.obtainMessage();
						handler.sendMessage(m);
					}
				}).start();
			}
		} catch (Exception ex) {
			ex.getMessage();
			pd.hide();
		}
	}
	private void initClearLayout(){
		selectAlLayout =(LinearLayout)findViewById(R.id.gwc_select_all_layout);
		selectAllImageView = (ImageView)findViewById(R.id.gwc_select_all_image);
		clearLayout =(LinearLayout)findViewById(R.id.gwc_clear_layout);
		clearImageView = (ImageView)findViewById(R.id.gwc_clear_btn);
		backImageView =(ImageView)findViewById(R.id.gwc_back_btn);
		editButton = (Button)findViewById(R.id.btn_delete);
		selectAlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets every delete mark to the opposite of the current state, then flips the
				// flag; e.g. with isSelectAll false, every item becomes marked and the icon shows
				// selected.
				if(isSelectAll){
					setCheckDelete(false);
					selectAllImageView.setImageResource(R.drawable.gwc_unselect_all);
				}else{
					setCheckDelete(true);
					selectAllImageView.setImageResource(R.drawable.gwc_select_all);
				}
				setAdaper();
				isSelectAll =! isSelectAll;
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The clear bar's visibility serves as the edit-mode flag.
					if(clearLayout.getVisibility() == View.GONE){
						//编辑
						clearLayout.setVisibility(View.VISIBLE);
						editButton.setText("完成");
						button1.setVisibility(View.GONE);
						// In delete mode getView binds each checkbox to the delete mark instead of
						// the checkout mark.
						setDeleteModel(true);
						isSelectAll = false;
						selectAllImageView.setImageResource(R.drawable.gwc_unselect_all);
					}else{
						//完成
						clearLayout.setVisibility(View.GONE);
						editButton.setText("编辑");
						button1.setVisibility(View.VISIBLE);
						setDeleteModel(false);
						// While editing, no checkout listeners are attached, so the count is
						// recomputed from the checkout marks on leaving.
						countSelectCommodity();
					}
					// Delete marks are cleared both on entering and on leaving edit mode, so each
					// edit session starts with nothing marked.
					setCheckDelete(false);
					setAdaper();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Leaves edit mode the same way as the done branch of the edit button.
					setCheckDelete(false);
					setDeleteModel(false);
					clearLayout.setVisibility(View.GONE);
					editButton.setText("编辑");
					button1.setVisibility(View.VISIBLE);
					countSelectCommodity();
					setAdaper();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		clearImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSelect = false;
				try{
					// If arr is null the exception is caught and isSelect stays false, so the user
					// is asked to pick items.
					for(int i=0;i<arr.size();i++){
						if(arr.get(i).isCheckDelete()){
							isSelect = true;
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				if(isSelect){
					Alert_QX_QR("确认要删除吗？");
				}else{
					Alert.Alert_QR(Left_gwc.this, "请选择要删除的商品!");
				}
					
			}
		});
	}
	/**
	 * Sets or clears the delete mark on every row model; the views change only after setAdaper.
	 */
	private void setCheckDelete(boolean isChecked){
		try{
			for(int i=0;i<arr.size();i++){
				arr.get(i).setCheckDelete(isChecked);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Switches every row between delete mode and checkout mode for the next getView pass.
	 */
	private void setDeleteModel(boolean isDeleteModel){
		try{
			for(int i=0;i<arr.size();i++){
				arr.get(i).setDeleteModel(isDeleteModel);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Creates and binds the adapter on first use; otherwise redraws rows from the current arr.
	 */
	private void setAdaper(){
		try{
			if(ha == null){
				ha = new Left_gwc_cell_cellAdapter(Left_gwc.this, arr, listviewCell);
				listviewCell.setAdapter(ha);
			}else{
				ha.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Called by the handler after each parse: it rebuilds arr and binds a new adapter, replacing
	 * ha, so the count held by the new adapter starts at zero.
	 */
	void init() {
		try {
			listviewCell = (ListView) findViewById(R.id.listView1);
			arr = new ArrayList<Left_gwc_ListViewModel>();
			// 循环加载数据
			getListViewCells();
			ha = new Left_gwc_cell_cellAdapter(Left_gwc.this, arr, listviewCell);
			listviewCell.setAdapter(ha);
			listviewCell.setCacheColorHint(Color.TRANSPARENT);
			// 点击进入商品详情
			listviewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
					try {
						Bundle b = new Bundle();
						// The stored id is the Com_ID text, parsed back to an int for the detail
						// screen.
						b.putInt("ComID", Integer.valueOf(arr
						.get(position).getText_id()));

						Intent intent = new Intent();
						intent.setClass(Left_gwc.this, SXSC_MallComInfo.class);
						intent.putExtras(b);
						startActivity(intent);
					} catch (Exception ex) {
						ex.getMessage();
					}

				}
			});
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Conn.Text_gwc_Count(this);

		} catch (Exception ex) {
			ex.getMessage();
		}

	}

	public void onbtn_left(View view) {
		this.finish();
	}

	/**
	 * Rebuilds arr from the Left_List cart list, one row per model in the same order; e.g. the
	 * third model gets serial "3" and its Com_ID as id text.
	 */
	public void getListViewCells() {
		arr.clear();
		// Only shows the empty image here; it is not hidden when items exist.
		if(Left_List.getListLeft_gwc().size() == 0){
			noResultImage.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < Left_List.getListLeft_gwc().size(); i++) {
			Left_gwc_Model stemp = Left_List.getListLeft_gwc().get(i);

			Left_gwc_ListViewModel cell = new Left_gwc_ListViewModel();
			cell.setTextsl(String.valueOf(i + 1));
			cell.setText_id(String.valueOf(stemp.getCom_ID()));
			cell.setTextDate(stemp.getInsertTime() + " 加入购物车");
			cell.setTextName(stemp.getName());
			cell.setPic(stemp.getPic());
			cell.setTextjiage(stemp.getMoney());
			cell.setTextLSjiage(String.valueOf(stemp.getNormal()));

			arr.add(cell);
		}
		// ha is still null on the call from init, which creates the adapter itself afterwards.
		if (ha != null) {
			ha.notifyDataSetChanged();
		}
	}

	/**
	 * Joins each checked item as Com_ID_quantity, comma separated; e.g. item 5 with quantity 2 and
	 * item 9 with quantity 1 give "5_2,9_1".
	 */
	public void onmajs(View view) {
		CharSequence Str = ((Button) view).getText();
		// A label showing zero means nothing is checked for checkout.
		if (!Str.equals("马上结算( 0 )")) {
			String StrCount = "";
			for (int i = 0; i < arr.size(); i++) {
				Left_gwc_ListViewModel stemp = arr.get(i);
				if (stemp.isChecked()) {
					if (StrCount.equals("")) {
						StrCount = stemp.getText_id() + "_"
						+ stemp.getTextbntsl();
					} else {
						StrCount = StrCount + "," + stemp.getText_id() + "_"
						+ stemp.getTextbntsl();
					}
				}
			}
			
			try {
				// Without a login the order screen is not opened, and the login screen is started
				// instead.
				if(Conn.isLogin()){
					Bundle b = new Bundle();
					b.putInt("MemID", Conn.getLoginUser().getMem_ID());
					b.putString("ComIDs", StrCount);
					Intent intent = new Intent();
					intent.setClass(Left_gwc.this, SCSC_MallComByIDlist.class);
					intent.putExtras(b);
					startActivity(intent);
				}else{
					startActivity(new Intent(this,Login.class));
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		} else {
			Alert.Alert_QR(Left_gwc.this, "请选择要结算的商品!");
		}

	}

	// 更新购物车
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result != "") {
				try {
					// The list is cleared before refilling, so repeated replies do not pile up
					// items.
					Left_List.getListLeft_gwc().clear();
					// 解析JSON
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jsonobject = (JSONObject) jsonParser.nextValue();
					JSONArray jsonArry = jsonobject.getJSONArray("options");
					// Reads the options array from last to first, so the list holds the items in
					// reverse of the reply order.
					for ( int i = jsonArry.length() -1;i >= 0 ;i--) {
						JSONObject oj = jsonArry.getJSONObject(i);
						Left_gwc_Model gwcModel = new Left_gwc_Model();
						gwcModel.setCom_ID(oj.getInt("Com_ID"));
						gwcModel.setMoney(Conn.subZeroAndDot(String.valueOf(oj.getDouble("Money"))));
						gwcModel.setNormal(Conn.subZeroAndDot(String.valueOf(oj.getDouble("Normal"))));
						gwcModel.setName(oj.getString("Name"));
						gwcModel.setPic(oj.getString("Pic"));
						gwcModel.setInsertTime(oj.getString("InsertTime"));
						Left_List.getListLeft_gwc().add(gwcModel);
					}
					// init rebuilds arr and the adapter from the freshly filled list.
					init();
				} catch (Exception e) {
				e.getMessage();
				}
			}
			// The dialog is dismissed whether or not the request and parsing succeeded.
			pd.dismiss();
			super.handleMessage(msg);
		}
	};
	// 删除本地存储名
	private void deleteGwc(int index){
		// Removes from the stored cart string every entry whose text before "_" equals the Com_ID
		// at index in the Left_List list, so it must run before that list drops the index; e.g.
		// "12_1,34_2" with id 12 gives "34_2," then "34_2", and the count label shows 1.
		try{
					//购物车本地存储
					SharedPreferences prefs = this.getSharedPreferences("test",
					Context.MODE_PRIVATE);
					String t_wbn = prefs.getString("gwc_text", "");

					Left_gwc_Model gwcmodel = Left_List.getListLeft_gwc().get(index);
					//从本地存储中去掉该商品
					String[] strArr = t_wbn.split(",");
					String itemX = String.valueOf(gwcmodel.getCom_ID());
					String xinStr = "";
					for(int i=0;i<strArr.length;i++)
					{
						if(!strArr[i].split("_")[0].equals(itemX))
						{
							xinStr+=strArr[i]+",";
						}
					}
					
					// When no entry is left, the string is stored empty and the label shows 0.
					if(xinStr.equals(""))
					{
						t_wbn = "";
						TextViewsl.setText("0");
					}else{
						
						t_wbn = xinStr.substring(0, xinStr.length() - 1);
						TextViewsl.setText(String.valueOf((t_wbn.split(",")).length));
					}

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("gwc_text", t_wbn);
					editor.commit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//alert_qx_qr 消息框
	public void Alert_QX_QR(String TiShi){
		// Only the dialog's confirm button deletes the marked items.
		try{
			CustomDialog customDialog = new CustomDialog(
					Left_gwc.this, TiShi, "取消", "确认");
			customDialog.setRightOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						List<Integer> indexs = new ArrayList<Integer>();
						//收集要删除的商品下标
						for(int i=0;i<arr.size();i++){
							// Items both marked for deletion and checked for checkout are taken
							// off the adapter's checkout count first.
							if(arr.get(i).isCheckDelete()){
								indexs.add(i);
								try{
									if(arr.get(i).isChecked()){
										ha.count -- ;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
						//倒序删除
						for(int i=indexs.size()-1;i>=0;i--){
							// deleteGwc reads the Left_List list at this index, so it runs before
							// the removals below.
							deleteGwc(indexs.get(i));
							// intValue is needed because remove(Integer) would remove by object
							// value, not by position.
							arr.remove(indexs.get(i).intValue());
							Left_List.getListLeft_gwc().remove(indexs.get(i).intValue());
						}
						//arr为空 直接隐藏非编辑按钮,空结果页显示
						if(arr.size() == 0){
							clearLayout.setVisibility(View.GONE);
							editButton.setText("编辑");
							button1.setVisibility(View.VISIBLE);
							editButton.setVisibility(View.GONE);
							noResultImage.setVisibility(View.VISIBLE);
							countSelectCommodity();
						}
						setAdaper();
						customDialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//计算选中数量
	private void countSelectCommodity(){
		// Recounts checked items from arr into the adapter's count and writes it into the checkout
		// label, replacing the value the listeners kept.
		try{
			ha.count = 0;
			for(int i =0; i<arr.size();i++){
				if(arr.get(i).isChecked()){
					ha.count ++;
				}
			}
			button1.setText("马上结算( " + String.valueOf(ha.count) + " )");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
