/*
 * Keeps one process-wide list of conversation partners that the chat screens read from and append
 * to. saveChatData turns the whole list into a JSON array and stores it in a SharedPreferences
 * file named after the logged-in user's phone. getChatData reads that JSON back into new objects
 * but does not install them; a caller has to pass the result to setCustomServicePersonInfos. Both
 * methods do nothing useful when no user or phone is available.
 */
package com.example.wbn.customserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.bll.Conn;
import com.example.model.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomServiceStatic
{
  /**
   * This is the key under which the JSON text is stored inside each user's preferences file.
   */
  private static final String CHAT_DATA = "chat_data";

  /**
   * The screens hold references into this list and its persons.
   */
  private static List<CustomServicePersonInfo> customServicePersonInfos = new ArrayList<CustomServicePersonInfo>();

  public static List<CustomServicePersonInfo> getCustomServicePersonInfos()
  {
    return customServicePersonInfos;
  }

  public static void setCustomServicePersonInfos(List<CustomServicePersonInfo> infos)
  {
    // Screens that already hold the old list, or persons from it, keep those references.
    customServicePersonInfos = infos;
  }

  public static void saveChatData(Context context)
  {
    LoginUser loginUser = Conn.getLoginUser();
    // Without a login phone nothing is written.
    if (loginUser == null || TextUtils.isEmpty(loginUser.getMen_Phone()))
    {
      return;
    }
    String phone = loginUser.getMen_Phone();
    // Each account gets its own file; for example, phone "123" uses the file "chat_123".
    SharedPreferences sharedPreferences = context.getSharedPreferences("chat_" + phone, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(CHAT_DATA, getSaveJsonString());
    // commit writes synchronously, and its returned success value is not checked.
    editor.commit();
  }

  private static String getSaveJsonString()
  {
    // If building the JSON throws, "" is returned and stored. parseJsonData turns that into an
    // empty list.
    String res = "";
    try
    {
      JSONArray personInfosJsonArray = new JSONArray();
      for (int i = 0; i < customServicePersonInfos.size(); i++)
      {
        CustomServicePersonInfo customServicePersonInfo = customServicePersonInfos.get(i);
        JSONObject personInfoJsonObject = new JSONObject();
        personInfoJsonObject.put("nickName", customServicePersonInfo.getNickName());
        personInfoJsonObject.put("isManager", customServicePersonInfo.isManager());
        personInfoJsonObject.put("isHasNoReadMessage", customServicePersonInfo.isHasNoReadMessage());
        personInfoJsonObject.put("phone", customServicePersonInfo.getPhone());
        List<CustomServiceChatInfo> chatInfos = customServicePersonInfo.getChatInfos();
        // A null chat list leaves out the "chatInfos" key. When reading, getJSONArray then throws
        // for that person, so parsing stops and only the earlier persons are returned.
        if (chatInfos != null)
        {
          JSONArray chatJsonArray = new JSONArray();
          for (int j = 0; j < chatInfos.size(); j++)
          {
            CustomServiceChatInfo chatInfo = chatInfos.get(j);
            JSONObject chatInfoJsonObject = new JSONObject();
            chatInfoJsonObject.put("content", chatInfo.getContent());
            chatInfoJsonObject.put("isMySelf", chatInfo.isMySelf());
            chatInfoJsonObject.put("isManager", chatInfo.isManager());
            chatInfoJsonObject.put("Mes_FormPhone", chatInfo.getMes_FormPhone());
            chatInfoJsonObject.put("Mes_ToPhone", chatInfo.getMes_ToPhone());
            chatInfoJsonObject.put("Mes_FormName", chatInfo.getMes_FormName());
            chatInfoJsonObject.put("Mes_Date", chatInfo.getMes_Date());
            chatInfoJsonObject.put("Mes_Info", chatInfo.getMes_Info());

            chatJsonArray.put(chatInfoJsonObject);
          }
          personInfoJsonObject.put("chatInfos", chatJsonArray);
        }

        personInfosJsonArray.put(personInfoJsonObject);
      }
      // The result is an array of person objects, each with a nested "chatInfos" array of message
      // objects.
      res = personInfosJsonArray.toString();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return res;
  }

  private static List<CustomServicePersonInfo> parseJsonData(String result)
  {
    // This local list shadows the static field, so parsing never changes the shared list.
    List<CustomServicePersonInfo> customServicePersonInfos = new ArrayList<CustomServicePersonInfo>();
    try
    {
      // An empty or malformed string throws here, and the method returns the still-empty list.
      JSONArray jsonArray = new JSONArray(result);
      for (int i = 0; i < jsonArray.length(); i++)
      {
        CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo();
        JSONObject personInfoJsonObject = jsonArray.getJSONObject(i);
        // getBoolean and getString throw on a missing key, so every key that getSaveJsonString
        // writes must be present.
        customServicePersonInfo.setHasNoReadMessage(personInfoJsonObject.getBoolean("isHasNoReadMessage"));
        customServicePersonInfo.setManager(personInfoJsonObject.getBoolean("isManager"));
        customServicePersonInfo.setNickName(personInfoJsonObject.getString("nickName"));
        customServicePersonInfo.setPhone(personInfoJsonObject.getString("phone"));
        List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
        JSONArray chatJsonArray = personInfoJsonObject.getJSONArray("chatInfos");
        for (int j = 0; j < chatJsonArray.length(); j++)
        {
          CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
          JSONObject chatJsonObject = chatJsonArray.getJSONObject(j);
          chatInfo.setContent(chatJsonObject.getString("content"));
          chatInfo.setManager(chatJsonObject.getBoolean("isManager"));
          chatInfo.setMes_Date(chatJsonObject.getString("Mes_Date"));
          chatInfo.setMes_FormName(chatJsonObject.getString("Mes_FormName"));
          chatInfo.setMes_FormPhone(chatJsonObject.getString("Mes_FormPhone"));
          chatInfo.setMes_Info(chatJsonObject.getString("Mes_Info"));
          chatInfo.setMes_ToPhone(chatJsonObject.getString("Mes_ToPhone"));
          chatInfo.setMySelf(chatJsonObject.getBoolean("isMySelf"));
          chatInfos.add(chatInfo);
        }
        customServicePersonInfo.setChatInfos(chatInfos);
        // A person is added only after all their messages are parsed. A failure partway through
        // therefore keeps only the complete persons before it.
        customServicePersonInfos.add(customServicePersonInfo);
      }
      return customServicePersonInfos;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return customServicePersonInfos;
  }

  public static List<CustomServicePersonInfo> getChatData(Context context)
  {
    // The method returns a new list and never assigns the static field.
    List<CustomServicePersonInfo> infoList = new ArrayList<CustomServicePersonInfo>();
    LoginUser loginUser = Conn.getLoginUser();
    if (loginUser == null || TextUtils.isEmpty(loginUser.getMen_Phone()))
    {
      return infoList;
    }
    String phone = loginUser.getMen_Phone();
    SharedPreferences pre = context.getSharedPreferences("chat_" + phone, Context.MODE_PRIVATE);
    // When nothing has been saved yet, "" is read and parsing yields an empty list.
    String data = pre.getString(CHAT_DATA, "");
    infoList = parseJsonData(data);
    return infoList;
  }
}
