/*
 * Adapts a list of BusBaseInfo to a ListView, drawing each entry with a Bus_ListItem kept as the
 * row view's tag. When the list is empty it reports one row and draws the no-result layout there.
 */
package com.example.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.wbn.R;

import java.util.ArrayList;
import java.util.List;

public class Bus_ListAdapter extends BaseAdapter{
Context context;
FragmentBus fragmentBus;
	public Bus_ListAdapter(Context context,List<BusBaseInfo> busBaseInfos,FragmentBus fragmentBus) {
		super();
		this.context = context;
		this.busBaseInfos = busBaseInfos;
		this.fragmentBus = fragmentBus;
	}
	List<BusBaseInfo> busBaseInfos = new ArrayList<BusBaseInfo>();
	@Override
	public int getCount() {
		// An empty list still yields one row, so the no-result view appears instead of a blank
		// list.
		return busBaseInfos.size() > 0 ? busBaseInfos.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the lone placeholder row when the list is empty.
		return busBaseInfos.size() > 0 ? busBaseInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so callers cannot use ids to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bus_ListItem item = null;
		if(busBaseInfos.size() > 0)
		{
			BusBaseInfo busBaseInfo = busBaseInfos.get(position);
			// The no-result view carries no tag, so the null tag check keeps it from being cast to
			// Bus_ListItem when it is recycled into a data row.
			if (convertView != null && convertView.getTag() != null)
				item = (Bus_ListItem) convertView.getTag();
			else {
				convertView = LayoutInflater.from(context).inflate(R.layout.bus_list_item, parent, false);
				item = new Bus_ListItem(context, convertView,fragmentBus);
				convertView.setTag(item);
			}
			item.setData(busBaseInfo,position);
		}else
		{
			// Inflated fresh on every call, because a recycled data row cannot serve as the
			// placeholder.
			convertView = LayoutInflater.from(context).inflate(R.layout.fjcs_list_no_result, parent, false);
		}
		return convertView;
	}
}
