/*
 * Binds a list of SuperMarketInfo to list rows through FJCS_ListItem holders kept in each row's
 * tag. An empty list shows a single "no result" row instead of an empty list. The fragment is
 * handed to every holder so row clicks can start activities from it.
 */
package com.example.fjcs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.model.SuperMarketInfo;
import com.example.wbn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商超列表适配器
 * @description 上下文，商超列表，fragmentFJCS
 */
public class FJCS_ListAdapter extends BaseAdapter {
	//上下文
	Context context;
	//集合
	List<SuperMarketInfo> superMarketInfos = new ArrayList<SuperMarketInfo>();
	FragmentFJCS fragmentFJCS;
	
	public FJCS_ListAdapter(Context context, List<SuperMarketInfo> superMarketInfos,FragmentFJCS fragmentFJCS) {
		this.context = context;
		this.superMarketInfos = superMarketInfos;
		this.fragmentFJCS = fragmentFJCS;
	}

	public int getCount() {
		// The count is never 0: an empty list reports 1 so the placeholder row is drawn.
		return superMarketInfos.size() > 0 ? superMarketInfos.size() : 1;
	}

	public Object getItem(int position) {
		// The placeholder position returns null, not an item.
		return superMarketInfos.size() > 0 ? superMarketInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (superMarketInfos.size() > 0) {
			SuperMarketInfo superMarketInfo = superMarketInfos.get(position);
			FJCS_ListItem listItem;

			// Placeholder rows carry no tag, so a recycled placeholder is never reused for a
			// store. A new store row is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				listItem = (FJCS_ListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.supermarket_list_item, parent, false);
				listItem = new FJCS_ListItem(context, convertView, fragmentFJCS);
				convertView.setTag(listItem);
			}

			listItem.setData(superMarketInfo, position);
		} else {
			// The placeholder is inflated on every call, without recycling.
			convertView = LayoutInflater.from(context).inflate(R.layout.fjcs_list_no_result, parent, false);
		}
		return convertView;
	}
}
