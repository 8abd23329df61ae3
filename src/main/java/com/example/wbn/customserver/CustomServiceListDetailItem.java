/*
 * Holds the views of one chat row and fills them from a CustomServiceChatInfo. Messages from this
 * user appear in the right-hand layout, and all others appear in the left one. The head image in
 * each case depends on the message's manager flag.
 */
package com.example.wbn.customserver;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wbn.R;

public class CustomServiceListDetailItem
{
  /**
   * The left-hand views show messages that this user did not send.
   */
  private RelativeLayout custom_service_item_left_layout;

  private TextView custom_service_item_left_content;

  private ImageView custom_service_item_left_headphoto;

  private RelativeLayout custom_service_item_right_layout;

  private TextView custom_service_item_right_content;

  private ImageView custom_service_item_right_headphoto;

  /**
   * The views are looked up once here; setData only fills them.
   */
  public CustomServiceListDetailItem(Context context, View view)
  {
    init(view);
  }

  private void init(View view)
  {
    custom_service_item_left_layout = (RelativeLayout) view.findViewById(R.id.custom_service_item_left_layout);
    custom_service_item_left_content = (TextView) view.findViewById(R.id.custom_service_item_left_content);
    custom_service_item_left_headphoto = (ImageView) view.findViewById(R.id.custom_service_item_left_headphoto);
    custom_service_item_right_layout = (RelativeLayout) view.findViewById(R.id.custom_service_item_right_layout);
    custom_service_item_right_content = (TextView) view.findViewById(R.id.custom_service_item_right_content);
    custom_service_item_right_headphoto = (ImageView) view.findViewById(R.id.custom_service_item_right_headphoto);
  }

  public void setData(CustomServiceChatInfo customServiceChatInfo)
  {
    // A null message leaves the row showing whatever was last bound to it.
    if (customServiceChatInfo == null)
    {
      return;
    }

    // Both layouts' visibility is set on every bind, because a recycled row may still be showing
    // the other side.
    if (customServiceChatInfo.isMySelf())
    {
      custom_service_item_left_layout.setVisibility(View.GONE);
      custom_service_item_right_layout.setVisibility(View.VISIBLE);
      // The date comes first, then a line break, then the content. For example, date D and content
      // "hi" give the two lines "D" and "hi".
      custom_service_item_right_content.setText(customServiceChatInfo.getMes_Date() + "\n" + customServiceChatInfo.getContent());
      // The image depends on the chat record's own manager flag, not the person's.
      if (customServiceChatInfo.isManager())
      {
        custom_service_item_right_headphoto.setBackgroundResource(R.drawable.custom_service_detail_head_manager);
      }
      else
      {
        custom_service_item_right_headphoto.setBackgroundResource(R.drawable.custom_service_detail_head);
      }
    }
    else
    {
      custom_service_item_left_layout.setVisibility(View.VISIBLE);
      custom_service_item_right_layout.setVisibility(View.GONE);
      custom_service_item_left_content.setText(customServiceChatInfo.getMes_Date() + "\n" + customServiceChatInfo.getContent());
      if (customServiceChatInfo.isManager())
      {
        custom_service_item_left_headphoto.setBackgroundResource(R.drawable.custom_service_detail_head_manager);
      }
      else
      {
        custom_service_item_left_headphoto.setBackgroundResource(R.drawable.custom_service_detail_head);
      }
    }
  }
}
