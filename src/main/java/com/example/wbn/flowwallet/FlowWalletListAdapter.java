/*
 * Lists flow wallet records, one row per FlowWalletBaseInfo showing its display string and its
 * sub-date.
 */
package com.example.wbn.flowwallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wbn.R;

import java.util.List;

/**
 * 流量记录列表
 */
public class FlowWalletListAdapter extends BaseAdapter {
	private Context context;
	private List<FlowWalletBaseInfo> flowWalletBaseInfos;

	public FlowWalletListAdapter(Context context, List<FlowWalletBaseInfo> flowWalletBaseInfos) {
		this.context = context;
		this.flowWalletBaseInfos = flowWalletBaseInfos;
	}

	@Override
	public int getCount() {
		// The list is kept by reference and read on every call, so its owner must call
		// notifyDataSetChanged after changing it.
		return flowWalletBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return flowWalletBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the row layout is reused; with no holder, both TextViews are looked up again on
		// every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.flow_wallet_list_item, parent, false);
		}
		FlowWalletBaseInfo stemp = flowWalletBaseInfos.get(position);
		((TextView) convertView.findViewById(R.id.flow_wallet_list_item_content)).setText(stemp.getShowString());
		((TextView) convertView.findViewById(R.id.flow_wallet_list_item_time)).setText(stemp.getSubDate());
		return convertView;
	}
}
