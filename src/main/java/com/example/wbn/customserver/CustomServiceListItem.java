/*
 * Holds the views of one conversation row and fills them from a CustomServicePersonInfo. The
 * unread hint shows or hides according to the unread flag. The head image and the label prefix
 * depend on whether the person is a customer manager.
 */
package com.example.wbn.customserver;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wbn.R;

public class CustomServiceListItem
{
  private TextView custom_service_item_hint;

  private TextView custom_service_item_name;

  private ImageView custom_service_item_headphoto;

  public CustomServiceListItem(Context context, View view)
  {
    init(view);
  }

  private void init(View view)
  {
    custom_service_item_hint = (TextView) view.findViewById(R.id.custom_service_item_hint);
    custom_service_item_name = (TextView) view.findViewById(R.id.custom_service_item_name);
    custom_service_item_headphoto = (ImageView) view.findViewById(R.id.custom_service_item_headphoto);
  }

  public void setData(CustomServicePersonInfo customServicePersonInfo)
  {
    // A null person leaves the row's previous contents in place.
    if (customServicePersonInfo == null)
    {
      return;
    }

    // Both branches set the visibility, so a recycled row does not keep a stale hint.
    if (customServicePersonInfo.isHasNoReadMessage())
    {
      custom_service_item_hint.setVisibility(View.VISIBLE);
    }
    else
    {
      custom_service_item_hint.setVisibility(View.GONE);
    }

    if (customServicePersonInfo.isManager())
    {
      custom_service_item_headphoto.setBackgroundResource(R.drawable.custom_service_head_manager);
      // The prefix reads "customer manager:" here and "ordinary customer:" in the else branch,
      // followed by the nickname.
      custom_service_item_name.setText("客户经理:" + customServicePersonInfo.getNickName());
    }
    else
    {
      custom_service_item_headphoto.setBackgroundResource(R.drawable.custom_service_head);
      custom_service_item_name.setText("普通客户:" + customServicePersonInfo.getNickName());
    }
  }
}
