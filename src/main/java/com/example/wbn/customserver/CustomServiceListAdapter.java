/*
 * Supplies a ListView with one row per CustomServicePersonInfo from the list given to the
 * constructor. Each row layout is inflated once and stores a CustomServiceListItem holder in its
 * tag. getView reuses that holder to bind the person at each position.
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

public class CustomServiceListAdapter extends BaseAdapter
{
  /**
   * The constructor replaces this empty list with the caller's list reference, so later changes to
   * that list show up after notifyDataSetChanged.
   */
  List<CustomServicePersonInfo> customServiceIMInfos = new ArrayList<CustomServicePersonInfo>();

  Context context;

  public CustomServiceListAdapter(Context context, List<CustomServicePersonInfo> customServiceIMInfos)
  {
    this.context = context;
    this.customServiceIMInfos = customServiceIMInfos;
  }

  @Override
  public int getCount()
  {
    return customServiceIMInfos.size();
  }

  @Override
  public Object getItem(int position)
  {
    return customServiceIMInfos.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so row ids cannot tell items apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // With an empty list nothing is bound, and convertView is returned unchanged.
    if (customServiceIMInfos.size() > 0)
    {
      CustomServicePersonInfo customServicePersonInfo = customServiceIMInfos.get(position);
      CustomServiceListItem customServiceListItem = null;
      // A recycled row already carries the holder set in the else branch, so its child views are
      // not looked up again.
      if (convertView != null)
      {
        customServiceListItem = (CustomServiceListItem) convertView.getTag();
      }
      else
      {
        // The row is not attached here because the ListView adds it itself. Passing parent lets
        // the row XML's layout params apply.
        convertView = LayoutInflater.from(context).inflate(R.layout.custom_service_list_item, parent, false);
        customServiceListItem = new CustomServiceListItem(context, convertView);
        convertView.setTag(customServiceListItem);
      }
      // Binding runs for new and recycled rows alike, so a recycled row's old hint and name are
      // overwritten.
      customServiceListItem.setData(customServicePersonInfo);
    }
    return convertView;
  }

}
