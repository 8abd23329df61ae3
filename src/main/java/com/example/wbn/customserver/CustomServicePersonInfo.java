/*
 * A plain data holder for one conversation partner: their nickname, phone, manager and unread
 * flags, and their list of chat messages. CustomServiceStatic serializes these fields, the list
 * rows display them, and the detail screen appends to the chat list.
 */
package com.example.wbn.customserver;

import java.util.ArrayList;
import java.util.List;

public class CustomServicePersonInfo
{
  /**
   * 昵称
   */
  private String nickName = "";

  /**
   * 是否客户经理
   */
  private boolean isManager = false;

  /**
   * 是否有未读消息
   */
  private boolean isHasNoReadMessage = false;

  /**
   * 手机号
   */
  private String phone = "";

  /**
   * 对话信息
   */
  private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();

  /**
   * 是否删除
   */
  private boolean isDetele = false;

  public String getNickName()
  {
    return nickName;
  }

  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }

  public boolean isManager()
  {
    return isManager;
  }

  public void setManager(boolean isManager)
  {
    this.isManager = isManager;
  }

  public boolean isHasNoReadMessage()
  {
    return isHasNoReadMessage;
  }

  /**
   * The list row shows its unread hint when this is true. The detail screen sets it to false when
   * a message arrives.
   */
  public void setHasNoReadMessage(boolean isHasNoReadMessage)
  {
    this.isHasNoReadMessage = isHasNoReadMessage;
  }

  public String getPhone()
  {
    return phone;
  }

  public void setPhone(String phone)
  {
    this.phone = phone;
  }

  /**
   * This returns the live list, so callers that add to it change this person's history directly;
   * the detail screen relies on this.
   */
  public List<CustomServiceChatInfo> getChatInfos()
  {
    return chatInfos;
  }

  public void setChatInfos(List<CustomServiceChatInfo> chatInfos)
  {
    // Replaces the list reference; any screen still holding the old list keeps showing that old
    // list.
    this.chatInfos = chatInfos;
  }

  /**
   * getSaveJsonString does not write this flag and parseJsonData does not read it, so it is lost
   * across save and load.
   */
  public boolean isDetele()
  {
    return isDetele;
  }

  public void setDetele(boolean isDetele)
  {
    this.isDetele = isDetele;
  }

}
