/*
 * Turns one conversation's list of CustomServiceChatInfo into chat rows. Each row is inflated once
 * and keeps its CustomServiceListDetailItem in the view tag, so a recycled row only needs setData.
 */
package com.example.wbn.customserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.wbn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each CustomServiceChatInfo of one conversation to a chat row. The list is kept by
 * reference, like CustomServiceListAdapter.
 */
public class CustomServiceListDetailAdapter extends BaseAdapter
{
  /**
   * This empty list is always replaced by the constructor argument.
   */
  List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();

  Context context;

  public CustomServiceListDetailAdapter(Context context, List<CustomServiceChatInfo> chatInfos)
  {
    this.context = context;
    this.chatInfos = chatInfos;
  }

  @Override
  public int getCount()
  {
    // The list is read on every call, so its owner must call notifyDataSetChanged after changing
    // it.
    return chatInfos.size();
  }

  @Override
  public Object getItem(int position)
  {
    return chatInfos.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    CustomServiceListDetailItem item = null;
    // A recycled row already carries the holder it was built with. Only new rows inflate and build
    // one, and passing attachToRoot false lets the ListView add the row itself while the parent
    // still supplies the layout params.
    if (convertView != null)
    {
      item = (CustomServiceListDetailItem) convertView.getTag();
    }
    else
    {
      convertView = LayoutInflater.from(context).inflate(R.layout.custom_service_list_detail_item, parent, false);
      item = new CustomServiceListDetailItem(context, convertView);
      convertView.setTag(item);
    }
    item.setData(chatInfos.get(position));
    return convertView;
  }

}
