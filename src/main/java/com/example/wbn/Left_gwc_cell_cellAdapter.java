/*
 * Binds cart row models to list rows for Left_gwc, which must be the context because the listeners
 * cast it. Each getView reuses a view holder, sets text and a placeholder image, attaches quantity
 * buttons and one of two checkbox listeners chosen by the model's delete mode, then starts an
 * image download that is applied only if a row still carries that URL as its tag. The public count
 * tracks items checked for checkout and is shared with the activity, which also resets and
 * recomputes it.
 */
package com.example.wbn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.Left_gwc_ListViewModel;
import com.example.zxsc.ImageDownloader;
import com.example.zxsc.OnImageDownload;

import java.util.ArrayList;

public class Left_gwc_cell_cellAdapter extends BaseAdapter{

	private Context context;
	// 购物车和商品列表的model数据
	private ArrayList<Left_gwc_ListViewModel> list = new ArrayList<Left_gwc_ListViewModel>();
	// 图片下载
	ImageDownloader mDownloader;
	ListView mListView;
	/**
	 * Number of rows checked for checkout, shown on the activity's checkout button; the activity
	 * reads, resets and decrements it too.
	 */
	public int count = 0;
	public Left_gwc_cell_cellAdapter(
			Context context,
			ArrayList<Left_gwc_ListViewModel> list,
			ListView mListView) {
		this.context = context;
		this.list = list;
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListItemViewHolder h;
		final Left_gwc_ListViewModel stemp = list.get(position);
		// A row is inflated only when no recycled view is passed; otherwise the holder stored in
		// its tag is reused.
		if (view == null) {
			h = new ListItemViewHolder();
			view = (LayoutInflater.from(context)).inflate(R.layout.left_gwc_listview, parent, false);
			h.textName = (TextView) view.findViewById(R.id.gwc_content);
			h.checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
			h.pic = (ImageView) view.findViewById(R.id.imageView1);
			h.textjiage = (TextView) view.findViewById(R.id.textjiage);
			h.textbntsl = (TextView) view.findViewById(R.id.textbntsl);
			h.bntjia = (Button) view.findViewById(R.id.bntjia);
			h.bntjian = (Button) view.findViewById(R.id.bntjian);
			view.setTag(h);
		} else {
			h = (ListItemViewHolder) view.getTag();
		}

		try {
			// The URL tag lets the download callback find this image view later; a recycled row
			// gets the new item's URL, so a late bitmap for the old one finds no view.
			h.pic.setTag(stemp.getPic());
		} catch (Exception e) {
			e.getMessage();
		}

		// One downloader is created lazily and kept for all rows.
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		
		}
		h.pic.setImageResource(R.drawable.wbnbg_ddbjlogo);
		
		h.textName.setText(stemp.getTextName());
		h.textjiage.setText("￥" + stemp.getTextjiage());
		
		
		h.textbntsl.setText(stemp.getTextbntsl());
		
		// 单击加号
		h.bntjia.setOnClickListener(new btn_jia(h.textbntsl, h.textjiage,
				stemp));
		// 单击减号
		h.bntjian.setOnClickListener(new btn_jian(h.textbntsl, h.textjiage,
				stemp));
		
		// Removing the old listener first keeps setChecked below from firing the listener of the
		// item this recycled row showed before, which would change that item's mark and the count.
		h.checkBox1.setOnCheckedChangeListener(null);
		// In delete mode the checkbox shows and edits the delete mark; otherwise it shows and
		// edits the checkout mark.
		if(stemp.isDeleteModel()){
			if((stemp.isCheckDelete())){
				h.checkBox1.setChecked(true);
				h.checkBox1.setBackgroundResource(R.drawable.gwc_checked);
			}else{
				h.checkBox1.setChecked(false);
				h.checkBox1.setBackgroundResource(R.drawable.gwc_unchecked);
			}
			h.checkBox1.setOnCheckedChangeListener(new DeleteChangeListener(stemp));
			
		}else{
			if((stemp.isChecked())){
				h.checkBox1.setChecked(true);
				h.checkBox1.setBackgroundResource(R.drawable.gwc_checked);
			}else{
				h.checkBox1.setChecked(false);
				h.checkBox1.setBackgroundResource(R.drawable.gwc_unchecked);
			}
			h.checkBox1.setOnCheckedChangeListener(new CheckedChangeListener(stemp));
		}
		//加载图片
		mDownloader.imageDownload(stemp.getPic(), h.pic,
				"/yanbin", (Activity) context,new OnImageDownload() {

					@Override
					public void onDownloadSucc(
							Bitmap bitmap, String c_url,ImageView mimageView) {
						ImageView imageView = (ImageView) mListView
								.findViewWithTag(c_url);
						if (imageView != null) {
							imageView
									.setImageBitmap(bitmap);
							// Clearing the tag stops a later callback with the same URL from
							// matching this view until getView tags it again.
							imageView.setTag("");
						}
					}
				});
		return view;
	}
	
	/**
	 * True only when the list is non-empty and every item is marked for deletion; e.g. three items
	 * with two marked give false.
	 */
	private boolean isSelectAll(){
		if(list == null || list.size() == 0){
			return false;
		}else{
			for(int i=0;i<list.size();i++){
				if(list.get(i).isCheckDelete()){
					continue;
				}else{
					return false;
				}
			}
			return true;
		}
		
	}
	
	class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		Left_gwc_ListViewModel stemp;
		public CheckedChangeListener(Left_gwc_ListViewModel stemp){
			this.stemp = stemp;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			stemp.setChecked(isChecked);
			if (isChecked) {
				buttonView.setBackgroundResource(R.drawable.gwc_checked);
				// Counts each check event; the activity recounts from the models when edit mode
				// ends.
				count++;
				
			} else {
				buttonView.setBackgroundResource(R.drawable.gwc_unchecked);
				count--;
				// Unchecking never takes the count below zero.
				if (count < 0) {
					count = 0;
				}
			}
			((Left_gwc) context).button1.setText("马上结算( "
					+ String.valueOf(count) + " )");
		}
		
	}
	
	class DeleteChangeListener implements CompoundButton.OnCheckedChangeListener {
		Left_gwc_ListViewModel stemp;
		public DeleteChangeListener(Left_gwc_ListViewModel stemp) {
			this.stemp = stemp;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
		boolean isChecked) {
			stemp.setCheckDelete(isChecked);
			if (isChecked) {
				buttonView.setBackgroundResource(R.drawable.gwc_checked);
			} else {
				buttonView.setBackgroundResource(R.drawable.gwc_unchecked);
			}
			// Keeps the activity's select-all flag and icon in step with the row marks after each
			// toggle.
			if(isSelectAll()){
				((Left_gwc) context).isSelectAll = true;
				((Left_gwc) context).selectAllImageView.setImageResource(R.drawable.gwc_select_all);
			}else{
				((Left_gwc) context).isSelectAll = false;
				((Left_gwc) context).selectAllImageView.setImageResource(R.drawable.gwc_unselect_all);
			}
		}

	}
	
	class btn_jia implements View.OnClickListener {
		private TextView textbntsl;
		private TextView textjiage;
		private Left_gwc_ListViewModel item;

		btn_jia(TextView textbntsl, TextView textjiage,Left_gwc_ListViewModel item) {
			this.textbntsl = textbntsl;
			this.textjiage = textjiage;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Reads the quantity from the label, e.g. "3" becomes "4", and writes it to both the
			// label and the model read at checkout.
			int quantity = Integer.valueOf(textbntsl.getText().toString())+1;
			textbntsl.setText(String.valueOf(quantity));
			item.setTextbntsl(String.valueOf(quantity));
		}
	}

	class btn_jian implements View.OnClickListener {
		private TextView textbntsl;
		private TextView textjiage;
		private Left_gwc_ListViewModel item;

		btn_jian(TextView textbntsl, TextView textjiage,Left_gwc_ListViewModel item) {
			this.textbntsl = textbntsl;
			this.textjiage = textjiage;
			this.item = item;
		}

		@Override
		public void onClick(View v) {

			// A quantity of 1 is left unchanged, so this button never takes it from 1 to 0.
			if (Integer.valueOf(textbntsl.getText().toString()) != 1) {
				int quantity = Integer.valueOf(textbntsl.getText().toString())-1;
				textbntsl.setText(String.valueOf(quantity));
				item.setTextbntsl(String.valueOf(quantity));
			}
		}
	}

	/**
	 * Holds a row's child views in the view's tag so recycled rows skip findViewById.
	 */
	class ListItemViewHolder {
		ImageView pic;
		TextView textName;
		TextView textbntsl;
		TextView textjiage;
		CheckBox checkBox1;
		Button bntjia;
		Button bntjian;
	}
}
