/*
 * Shows one conversation and lets the user send messages in it. onCreate registers a receive
 * callback in the static CustomServiceList.receiveMessage hook, and onDestroy clears it again.
 * initData uses the "position" extra to pick a person from CustomServiceStatic's shared list,
 * sends a read flag and shows that person's chat list. Sending calls
 * CustomServiceList.sendMessage, appends a local chat record, refreshes the adapter and saves all
 * chat data. An incoming callback switches the screen to whichever person it is handed.
 */
package com.example.wbn.customserver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.SocketConn;
import com.example.model.LoginUser;
import com.example.wbn.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomServiceListDetail extends BaseActivity
{

  private TextView tv_title;

  /**
   * After initData or a received message this points at the person's own list inside
   * CustomServiceStatic. Adding to it therefore also adds to the data that saveChatData writes.
   */
  private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();

  /**
   * This is the other party's phone. It stays "" until initData or a received message sets it, and
   * it is used as the send target and in the read flag.
   */
  private String phone = "";

  /**
   * Read once when the activity object is constructed, before onCreate runs.
   */
  private LoginUser loginuser = Conn.getLoginUser();

  private EditText contentEditText;

  private ImageView sendIamge;

  private CustomServiceListDetailAdapter customServiceListDetailAdapter;

  private ListView custom_service_listView;

  /**
   * Index into CustomServiceStatic's person list; it defaults to 0 when the extra is absent.
   */
  private int position;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custom_service_list_detail_layout);

    // Registering this lets CustomServiceList hand incoming conversations to this screen until
    // onDestroy clears it.
    CustomServiceList.receiveMessage = receiveMessage;

    position = getIntent().getIntExtra("position", 0);

    // isBoss is only used to mark this user's own sent messages as manager, which picks the
    // manager head image for them.
    boolean isBoss = getIntent().getBooleanExtra("isBoss", false);

    custom_service_listView = (ListView) findViewById(R.id.custom_service_detail_listView);
    tv_title = (TextView) findViewById(R.id.tv_title);
    contentEditText = (EditText) findViewById(R.id.custom_service_detail_bottom_edit);
    sendIamge = (ImageView) findViewById(R.id.custom_service_detail_bottom_send);
    sendIamge.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        try
        {
          String content = contentEditText.getText().toString().trim();
          // Text that is empty after trimming sends nothing and adds no record.
          if (TextUtils.isEmpty(content))
          {
            return;
          }
          // The message is sent before the local record is built. If sending throws, the catch
          // skips the append and the input is not cleared.
          CustomServiceList.sendMessage(SocketConn.MSG_SEND, phone, content);

          // This pattern produces the Mes_Date text that the row shows above each message.
          SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
          chatInfo.setMySelf(true);
          chatInfo.setManager(isBoss);
          chatInfo.setMes_Date(myFmt2.format(new Date()));
          chatInfo.setMes_FormName(loginuser.getMem_NickName());
          chatInfo.setMes_FormPhone(loginuser.getMen_Phone());
          chatInfo.setMes_Info(content);
          chatInfo.setMes_ToPhone(phone);
          chatInfo.setContent(content);
          // Because chatInfos is the person's shared list, the new record also becomes part of
          // CustomServiceStatic's data.
          chatInfos.add(chatInfo);
          setAdapt();
          contentEditText.setText("");
          // Selecting the list size scrolls the list to its end, so the newest message is in view.
          custom_service_listView.setSelection(chatInfos.size());
          // Writes the whole shared list for the logged-in user, including the record just added.
          CustomServiceStatic.saveChatData(CustomServiceListDetail.this);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });

    Button btn_left = (Button) findViewById(R.id.btn_left);
    btn_left.setOnClickListener(btn_leftbnt);

    initData();
  }

  @Override
  protected void onDestroy()
  {
    try
    {
      // Clearing the hook stops callbacks from reaching this screen after it is destroyed.
      CustomServiceList.receiveMessage = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * The request runs on a new thread so that onCreate does not wait for it. ToPhone is the
   * logged-in user and FormPhone is the other party.
   */
  private void sendReadFlag(final String phone)
  {
    // 发送已读消息标记
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // The login user is fetched again here instead of using the loginuser field.
        BllHttpGet.sendMessage("Messaging/ChangeMessagingState?ToPhone=" + Conn.getLoginUser().getMen_Phone() + "&FormPhone=" + phone);
      }
    }).start();
  }

  View.OnClickListener btn_leftbnt = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      finish();
    }
  };

  CustomServiceList.ReceiveMessage receiveMessage = new CustomServiceList.ReceiveMessage()
  {

    @Override
    public void onReceiveMessage(final CustomServicePersonInfo stemp)
    {
      // CustomServiceList calls back from its handler on the UI thread; runOnUiThread then runs this at once.
      CustomServiceListDetail.this.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // A null person leaves the screen as it is.
            if (stemp == null)
            {
              return;
            }
            // Clears the unread flag on the shared person object, so the list row hides its hint
            // the next time it is bound. The change is not saved here.
            stemp.setHasNoReadMessage(false);
            tv_title.setText(stemp.getNickName());
            // The screen switches to this person, whatever position it was opened with.
            phone = stemp.getPhone();
            // Later sends now append to this person's list.
            chatInfos = stemp.getChatInfos();
            setAdapt();
            custom_service_listView.setSelection(chatInfos.size());
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      });
    }
  };

  /**
   * The first call creates the adapter. Later calls give it the current chatInfos reference before
   * notifying, because a received message can replace chatInfos with a different list object.
   */
  private void setAdapt()
  {
    try
    {
      if (customServiceListDetailAdapter == null)
      {
        customServiceListDetailAdapter = new CustomServiceListDetailAdapter(this, chatInfos);
        custom_service_listView.setAdapter(customServiceListDetailAdapter);
      }
      else
      {
        customServiceListDetailAdapter.chatInfos = chatInfos;
        customServiceListDetailAdapter.notifyDataSetChanged();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initData()
  {
    try
    {
      List<CustomServicePersonInfo> customServicePersonInfos = CustomServiceStatic.getCustomServicePersonInfos();
      // An empty list or an out-of-range position leaves phone as "" and the list empty.
      if (customServicePersonInfos == null || customServicePersonInfos.size() == 0 || customServicePersonInfos.size() <= position)
      {
        return;
      }
      CustomServicePersonInfo customServicePersonInfo = customServicePersonInfos.get(position);
      phone = customServicePersonInfo.getPhone();
      tv_title.setText(customServicePersonInfo.getNickName());

      // The read flag is only sent here, not when a message is received.
      sendReadFlag(phone);

      chatInfos = customServicePersonInfo.getChatInfos();
      setAdapt();
      custom_service_listView.setSelection(chatInfos.size());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
