/*
 * Binds one BusBaseInfo to the views of a bus list row. Views are looked up once in init, and
 * setData refills them whenever Bus_ListAdapter reuses the row for another entry. The detail icon
 * opens BusSearchDetail with the entry's line, start station, boarding station and position,
 * started from FragmentBus.
 */
package com.example.bus;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wbn.R;

public class Bus_ListItem {
	private Context context;
	private ImageView bus_item_around_img,bus_item_detail;
	private TextView bus_item_line_name,bus_item_start_name,bus_item_around_name,bus_item_around_distance,bus_item_start_time,bus_item_end_name,bus_item_end_time;
	private FragmentBus fragmentBus;
	public Bus_ListItem(Context context, View view, FragmentBus fragmentBus) {
		super();
		// Finds every view once here, so setData runs with no lookups on each scroll.
		init(view);
		this.fragmentBus = fragmentBus;
	}
	private void init(View view) {
		bus_item_around_img = (ImageView) view.findViewById(R.id.bus_item_around_img);
		bus_item_line_name = (TextView) view.findViewById(R.id.bus_item_line_name);
		bus_item_start_name = (TextView) view.findViewById(R.id.bus_item_start_name);
		bus_item_around_name = (TextView) view.findViewById(R.id.bus_item_around_name);
		bus_item_around_distance = (TextView) view.findViewById(R.id.bus_item_around_distance);
		bus_item_start_time = (TextView) view.findViewById(R.id.bus_item_start_time);
		bus_item_end_name = (TextView) view.findViewById(R.id.bus_item_end_name);
		bus_item_end_time = (TextView) view.findViewById(R.id.bus_item_end_time);
		bus_item_detail = (ImageView) view.findViewById(R.id.bus_item_detail);
	}
	public void setData(final BusBaseInfo baseInfo,int position) {
		if(baseInfo!=null){
			// Only the top row shows the around image; other rows must set GONE explicitly, or a
			// recycled top row would keep it visible.
			if(position == 0)
				bus_item_around_img.setVisibility(View.VISIBLE);
			else
				bus_item_around_img.setVisibility(View.GONE);
			bus_item_line_name.setText(baseInfo.getLinename());
			bus_item_start_name.setText(baseInfo.getStartStation());
			bus_item_end_name.setText(baseInfo.getEndStation());
			bus_item_around_name.setText(baseInfo.getInStation());
			bus_item_around_distance.setText(baseInfo.getShowPosition());
			// Prefixes first and last departure times with "首:" and "末:", so a start time of 06:00
			// shows as "首:06:00".
			bus_item_start_time.setText("首:"+baseInfo.getStartTime());
			bus_item_end_time.setText("末:"+baseInfo.getEndTime());
			// The listener is set again on each bind, so a recycled row opens details for its
			// current entry, not the one it showed before.
			bus_item_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Extra keys match what BusSearchDetail reads; getPosition becomes distance,
					// and onTop carries the in-station value.
					Intent bus_search_detail = new Intent(fragmentBus.getActivity(), BusSearchDetail.class);
					bus_search_detail.putExtra("lineName", baseInfo.getLinename());
					bus_search_detail.putExtra("startStation", baseInfo.getStartStation());
					bus_search_detail.putExtra("onTop", baseInfo.getInStation());
					bus_search_detail.putExtra("distance", baseInfo.getPosition());
					fragmentBus.startActivity(bus_search_detail);
				}
			});
		}
	}
}
