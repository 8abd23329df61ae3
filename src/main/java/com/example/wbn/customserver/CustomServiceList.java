/*
 * Shows the customer-service conversation list and keeps it current from two sources. On create,
 * one thread opens a GBK text socket, starts this activity as the reader and sends a login frame,
 * while another loads cached chats, fetches unread messages over HTTP, merges them with combinList
 * and saves through CustomServiceStatic. Incoming chat frames go from run() through mHandler to
 * praseMessage, which moves the sender to the top, appends the message, notifies receiveMessage
 * and saves. Socket, writer and login flag are static so the static sendMessage can use them;
 * onDestroy sends a close frame, closes and saves.
 */
package com.example.wbn.customserver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.SocketConn;
import com.example.model.LoginUser;
import com.example.wbn.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客服聊天会话界面对象
 */
public class CustomServiceList extends BaseActivity implements Runnable{
	/**
	 * Null until the connect thread has run, so sendMessage needs the connection to exist first.
	 */
	private static Socket socket;//--------------------------------------------socket对象
	private static PrintWriter out = null;
	private BufferedReader in = null;
	/**
	 * Optional listener given the updated person after each parsed incoming message; while null
	 * nobody is notified.
	 */
	public static ReceiveMessage receiveMessage = null;
	boolean isBoss;
	/**
	 * Becomes true only when the server replies MSG_LOGOIN_OK; until then outgoing chat frames are
	 * dropped.
	 */
	private static boolean islogin = false;
	String bossPhone;
	String nickName;
	/**
	 * Conversation rows, most recent sender first after praseMessage; requestData replaces the
	 * whole list with the merged result.
	 */
	private List<CustomServicePersonInfo> customServiceIMInfos = new ArrayList<CustomServicePersonInfo>();
	private CustomServiceListAdapter customServiceListAdapter;
	private ListView custom_service_listView;
	/**
	 * Created on the main thread, so handleMessage runs there; a non-null obj is a raw chat frame,
	 * and the list is redrawn either way.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj != null){
				praseMessage((String) msg.obj);
			}
			setAdapt();
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The unread mark is cleared before the detail screen opens with just the row position
			// and isBoss; onRestart redraws the row on return.
			try {
				CustomServicePersonInfo customServiceIMInfo = customServiceIMInfos.get(position);
				customServiceIMInfo.setHasNoReadMessage(false);
				
				Intent intent = new Intent(CustomServiceList.this, CustomServiceListDetail.class);
				intent.putExtra("position", position);
				intent.putExtra("isBoss", isBoss);
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	OnClickListener btn_leftbnt = new OnClickListener() {

		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_service_list_layout);

		initSocket();

		isBoss = getIntent().getBooleanExtra("isBoss", false);
		bossPhone = getIntent().getStringExtra("bossPhone");
		nickName = getIntent().getStringExtra("nickName");

		custom_service_listView = (ListView) findViewById(R.id.custom_service_listView);
		custom_service_listView.setOnItemClickListener(itemClickListener);
		custom_service_listView.setOnItemLongClickListener(itemLongClickListener);
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		// Passes the inverse of the isBoss extra, so inside requestData true means the screen was
		// opened with isBoss false.
		requestData(!isBoss);
	}
	
	@Override
	protected void onRestart() {
		setAdapt();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		closeSocket();
		CustomServiceStatic.saveChatData(CustomServiceList.this);
		super.onDestroy();
	}
	
	private void closeSocket() {
		try {
			try {
				// Sent in its own try so a send failure still lets the socket and streams close.
				sendMessage(SocketConn.MSG_CLOSE, "", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket.close();
			in.close();
			out.close();
			socket = null;
			in = null;
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------------连接服务准备工作
	private void initSocket() {
		// The connect runs off the main thread because Android rejects network calls there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					socket = new Socket(SocketConn.HOST, SocketConn.PORT);
					in = new BufferedReader(new InputStreamReader(socket.getInputStream(),"GBK"));
					// Auto-flush only covers println; sendMessage uses print, so it flushes
					// itself.
					out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"GBK")),true);
					// The reader starts before the login frame goes out, so the MSG_LOGOIN_OK
					// reply is caught and sets islogin.
					new Thread(CustomServiceList.this).start();
					sendMessage(SocketConn.MSG_LOGOIN, "", "");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	//--------------------------------------------------------------发送报文
	public static void sendMessage(int type ,String toPhone,String content){
		// Writes only while the socket is connected and its output is open; otherwise the call
		// does nothing.
		if (socket.isConnected() && !socket.isOutputShutdown()) {
			String printStr = "";
			LoginUser loginUser = Conn.getLoginUser();
			switch(type){
				case SocketConn.MSG_LOGOIN:	//登录报文
				case SocketConn.MSG_CLOSE: //logout
					// Login and close frames carry the user's phone and nickname with empty
					// recipient and content.
					printStr = SocketConn.StrLength(String.valueOf(type), loginUser.getMen_Phone(), loginUser.getMem_NickName(), "", null, "");
				break;
				case SocketConn.MSG_SEND: //发给消费者的即时IM客服
					// An unlisted type leaves printStr empty, so an empty string is written.
					if(islogin){
						printStr = SocketConn.StrLength(String.valueOf(type), loginUser.getMen_Phone(), loginUser.getMem_NickName(), toPhone, null, content);
					}else{
						return;
					}
				default:
				break;
			}
			
			out.print(printStr);
			out.flush();
		}
	}
	
	//-------------------------------------------------------------------------校验报文
	private void praseMessage(String resultStr){
		try {
			// Fixed-width frame: each field starts where the previous ends (4+20 gives 24, 44+20
			// gives 64, 64+14 gives 78), and the four characters at 78 give the content length
			// read from 82.
			SocketConn.TimeStartsubstring(resultStr, 0, 4);  //报文类型
			String fsphone = SocketConn.TimeStartsubstring(resultStr, 4, 20);//发送人号码
			String name = SocketConn.TimeStartsubstring(resultStr, 24, 20);  //发送人名称
			String jsphone = SocketConn.TimeStartsubstring(resultStr, 44, 20);  //接收号码
			String date = SocketConn.TimeStartsubstring(resultStr, 64, 14);  //时间
			String strtext = SocketConn.TimeStartsubstring(resultStr, 78, 4);//长度 
			// A non-numeric length throws, and the outer catch drops the whole frame.
			int lenth = Integer.valueOf(strtext);
			strtext = SocketConn.TimeStartsubstring(resultStr, 82, lenth);  //文字内容
			
			// Turns the compact stamp into display form; if parsing fails the raw 14 characters
			// are kept.
			SimpleDateFormat myFmt2=new SimpleDateFormat("yyyyMMddHHmmss"); 
			try {
				Date dateTime = myFmt2.parse(date);
				myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = myFmt2.format(dateTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int index = -1;
			for(int i = 0; i < customServiceIMInfos.size(); i ++){
				if(customServiceIMInfos.get(i).getPhone().equals(fsphone)){  
					index = i;
					break;
				}
			}
			
			CustomServicePersonInfo stemp = null;
			// Moves the sender to the top: rows A, B, C with a message from C remove index 2 and
			// reinsert it at 0, giving C, A, B; an unknown sender becomes a new top row.
			if(index >= 0){
				stemp = customServiceIMInfos.get(index);
				customServiceIMInfos.remove(index);
			}else{
				stemp = new CustomServicePersonInfo();
			}
			
			
			if(customServiceIMInfos.size() > 0) {
				customServiceIMInfos.add(0, stemp);
			}else{
				customServiceIMInfos.add(stemp);
			}
			
			stemp.setHasNoReadMessage(true);
			// Inverse of isBoss, the same value requestData stores.
			stemp.setManager(!isBoss);
			stemp.setNickName(name);
			stemp.setPhone(fsphone);
			
			List<CustomServiceChatInfo> chatInfos = stemp.getChatInfos();
			if(null == chatInfos) {
				chatInfos = new ArrayList<CustomServiceChatInfo>();
			}
			CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
			
			
			chatInfo.setContent(strtext);
			chatInfo.setManager(!isBoss);
			chatInfo.setMes_Date(date);
			chatInfo.setMes_FormName(name);
			chatInfo.setMes_FormPhone(fsphone);
			chatInfo.setMes_Info(strtext);
			chatInfo.setMySelf(false);
			chatInfo.setMes_ToPhone(jsphone);
			
			chatInfos.add(chatInfo);
			stemp.setChatInfos(chatInfos);
			
			if(null != receiveMessage){
				receiveMessage.onReceiveMessage(stemp);
			}
			
			// Publishes and saves after every message so the cache requestData reads includes it.
			CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
			CustomServiceStatic.saveChatData(CustomServiceList.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//-------------------------------------------------------------------接收服务器后台发回的报文
	@Override
	public void run() {
		try {
			// Each read takes up to 20480 characters and is handled as one frame whose first four
			// characters name its type.
			char[] buf = new char[1024 * 20];
			int read;
			while(true){
				if(socket.isClosed() || !socket.isConnected() || socket.isInputShutdown()){
					break;
				}
				if((read = in.read(buf, 0, buf.length)) != -1){
					// Only the first read characters count; the rest of buf may still hold an
					// earlier, longer read.
					String resultStr = new String(buf).substring(0, read);
					String type = SocketConn.TimeStartsubstring(resultStr, 0, 4);
					switch(Integer.valueOf(type)){
					// Chat frames are handed to mHandler so list changes and adapter updates
					// happen on the main thread.
					case SocketConn.MSG_SEND: //接收消息
						//收到消息
						mHandler.sendMessage(mHandler.obtainMessage(0, resultStr));
					break;
					case SocketConn.MSG_LOGOIN_OK: //登录成功
						islogin = true;
					break;
					case SocketConn.MSG_ERROR:
						Integer.valueOf(type);
					break;
					default:
					break;
					}
				}else{
					// End of stream ends the loop; any exception, such as a non-numeric type, ends
					// the reader thread.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//------------------------------------------------------------------------界面刷新
	private void setAdapt(){
		try {
			// The adapter wraps the list object current at its first call; later calls only notify
			// it.
			if(customServiceListAdapter == null){
				customServiceListAdapter = new CustomServiceListAdapter(CustomServiceList.this, customServiceIMInfos);
				custom_service_listView.setAdapter(customServiceListAdapter);
			}else{
				customServiceListAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 加载数据界面隐藏
	 */
	private RelativeLayout RelativeLayoutJiazai;//加载
	/**
	 * Called from the worker thread, so the change is posted to the UI thread.
	 */
	private void dismissLayout() {
		runOnUiThread(new Runnable() {
			public void run() {  
				if(RelativeLayoutJiazai != null){
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			}  
		});
	}
	
	/**
	 * Merges server rows (first) with cached rows (second) by phone: a cached match is flagged and
	 * its messages are placed before the server's, then unmatched cached rows follow. First X with
	 * second Y, X gives X (cached then new messages) followed by Y. Cached items are changed in
	 * place.
	 */
	private List<CustomServicePersonInfo> combinList(List<CustomServicePersonInfo> first,List<CustomServicePersonInfo> sencend){
		List<CustomServicePersonInfo> result = new ArrayList<CustomServicePersonInfo>();
		
		int i = 0,j = 0;
		for(i = 0; i < first.size(); i ++){
			CustomServicePersonInfo firstStemp = first.get(i);
			
			for(j = 0; j < sencend.size(); j ++){
				CustomServicePersonInfo secondStemp = sencend.get(j);
				if(firstStemp.getPhone().equals(secondStemp.getPhone())){
					secondStemp.setDetele(true);
					List<CustomServiceChatInfo> chatInfos = firstStemp.getChatInfos();
					// On an empty list both branches give the same order.
					if(chatInfos.size() == 0){
						chatInfos.addAll(secondStemp.getChatInfos());
					}else{
						chatInfos.addAll(0, secondStemp.getChatInfos());
					}
					break;
				}
			}
		}
		result.addAll(first);
		for(i = 0; i < sencend.size(); i ++){
			if(!sencend.get(i).isDetele()){
				result.add(sencend.get(i));
			}
		}
		return result;
	}
	
	private void requestData(final boolean isBoss){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Starts from the cached rows; if the request fails or has no options, this
					// cache is what is shown.
					customServiceIMInfos = CustomServiceStatic.getChatData(CustomServiceList.this);
					String getUnreadMessagingListURL = "Messaging/GetUnreadMessagingList?ToPhone="+Conn.getLoginUser().getMen_Phone();
					String result = BllHttpGet.sendMessage(getUnreadMessagingListURL);
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject = new JSONObject(result);
						// Without a non-null options array the cache is shown unmerged and not
						// saved again.
						if(jsonObject.has("options") && !jsonObject.isNull("options")){
							
							List<CustomServicePersonInfo> customServicePersonInfos = new ArrayList<CustomServicePersonInfo>();
							JSONArray jsonArray = jsonObject.getJSONArray("options");
							for(int i = 0; i < jsonArray.length(); i ++ ){
								CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo();
								List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
								JSONObject listJsonObject = jsonArray.getJSONObject(i);
								customServicePersonInfo.setPhone(listJsonObject.getString("FormPhone"));
								customServicePersonInfo.setManager(isBoss);
								customServicePersonInfo.setHasNoReadMessage(true);
								
								
								JSONArray detailJsonArray = listJsonObject.getJSONArray("List");
								for(int j = 0; j < detailJsonArray.length(); j ++){
									CustomServiceChatInfo chatInfo = new CustomServiceChatInfo();
									JSONObject detailJsonObject = detailJsonArray.getJSONObject(j);
									chatInfo.setManager(isBoss);
									
									chatInfo.setMes_Date(parseDate(detailJsonObject.getString("Mes_Date")));
									chatInfo.setMes_FormName(detailJsonObject.getString("Mes_FormName"));
									chatInfo.setMes_FormPhone(detailJsonObject.getString("Mes_FormPhone"));
									chatInfo.setMes_ID(detailJsonObject.getInt("Mes_ID"));
									chatInfo.setMes_Info(detailJsonObject.getString("Mes_Info"));
									chatInfo.setMes_IsOK(detailJsonObject.getInt("Mes_IsOK"));
									chatInfo.setMes_ToPhone(detailJsonObject.getString("Mes_ToPhone"));
									chatInfo.setMes_Type(detailJsonObject.getInt("Mes_Type"));
									chatInfo.setContent(detailJsonObject.getString("Mes_Info"));
									chatInfos.add(chatInfo);
									// The row's nickname ends up as the sender name of its last
									// message.
									customServicePersonInfo.setNickName(detailJsonObject.getString("Mes_FormName"));
								}
								
								customServicePersonInfo.setChatInfos(chatInfos);
								customServicePersonInfos.add(customServicePersonInfo);
							}
							
							if(isBoss){
								// When no unread groups arrive, a row for the bossPhone and
								// nickName extras is added so that contact is still listed.
								if(null == customServicePersonInfos || customServicePersonInfos.size() == 0){
									CustomServicePersonInfo customServicePersonInfo = new CustomServicePersonInfo();
									customServicePersonInfo.setPhone(bossPhone);
									customServicePersonInfo.setManager(isBoss);
									customServicePersonInfo.setNickName(nickName);
									customServicePersonInfos.add(customServicePersonInfo);
								}
							}
							customServiceIMInfos = combinList(customServicePersonInfos,customServiceIMInfos);
							CustomServiceStatic.setCustomServicePersonInfos(customServiceIMInfos);
							CustomServiceStatic.saveChatData(CustomServiceList.this);
						}
					}
					// The redraw is posted to the UI thread, and dismissLayout hides the loading
					// overlay on success or failure alike.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setAdapt();
						}
					});
					dismissLayout();
				} catch (Exception e) {
					dismissLayout();
					e.printStackTrace();
				}
			}
		}).start();
	}
	private String parseDate(String jsondate){
		try {
			// Expects the /Date(millis)/ form: "/Date(1500)/" becomes 1500 ms, formatted in the
			// device time zone; a remainder that is not a number returns the input unchanged.
			String jsondateString = jsondate.replace("/Date(", "");
			jsondateString = jsondateString.replace(")/", "");    
			long lSysTime = Long.valueOf(jsondateString);    
			java.text.SimpleDateFormat myFmt2=new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			jsondate = myFmt2.format(new Date(lSysTime));    
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} 
		
		return jsondate;
	}
	
	public interface ReceiveMessage{
		public void onReceiveMessage(CustomServicePersonInfo customServiceIMInfo);
	}
}
