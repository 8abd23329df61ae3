/*
 * Lists mall goods, one row per ListViewModel, showing a picture, name, flow gift and business
 * name. Each bind shows a placeholder, tags the picture with its URL and asks ImageDownloader for
 * the image. The UI-thread callback then finds the row by that tag inside mListView.
 */
package com.example.zxsc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.ListViewModel;
import com.example.wbn.R;

import java.util.ArrayList;

/**
 * 商城商品列表：图片、名称、赠送流量、商家名
 */
public class ListViewCellAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ListViewModel> list;
	private ListView mListView;
	private ImageDownloader mDownloader;

	public ListViewCellAdapter(Context context, ArrayList<ListViewModel> list, ListView mListView) {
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
		ViewHolder h;
		if (view == null) {
			h = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listviewcell, parent, false);
			h.pic = (ImageView) view.findViewById(R.id.imageView1);
			h.name = (TextView) view.findViewById(R.id.name);
			h.lastmsg = (TextView) view.findViewById(R.id.lastmsg);
			h.time = (TextView) view.findViewById(R.id.time);
			view.setTag(h);
		} else {
			h = (ViewHolder) view.getTag();
		}
		ListViewModel stemp = list.get(position);
		h.name.setText(stemp.getName());
		// lastmsg shows the flow gift and time shows the business name, whatever the view ids
		// suggest.
		h.lastmsg.setText(stemp.getFlowGift());
		h.time.setText(stemp.getBusName());
		// 先显示占位图，图片下载完成后按标签找到这一行再设置
		h.pic.setImageResource(R.drawable.wbnbg_ddbjlogo);
		h.pic.setTag(stemp.getPic());
		if (mDownloader == null) {
			mDownloader = new ImageDownloader();
		}
		mDownloader.imageDownload(stemp.getPic(), h.pic, "/yanbin", (Activity) context,
				new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
						// Looking the view up by tag, rather than using mimageView, skips a row
						// that has since been recycled for another URL. In that case the bitmap is
						// simply dropped and not cached.
						ImageView imageView = (ImageView) mListView.findViewWithTag(c_url);
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
							// Clearing the tag means a later callback for the same URL goes to the
							// next row still tagged with it.
							imageView.setTag("");
						}
					}
				});
		return view;
	}

	static class ViewHolder {
		ImageView pic;
		TextView name;
		TextView lastmsg;
		TextView time;
	}
}
