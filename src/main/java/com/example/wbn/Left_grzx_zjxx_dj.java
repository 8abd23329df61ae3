/*
 * Handles a prize redemption request. onCreate reads the prize ID, type, member ID, name and phone
 * passed from the winning-message list and loads the redemption page with them and the user's
 * token. When the page asks for an address, OpenLDgwtjsjAddList fetches the member's addresses on
 * a worker thread. handlerDiZhi then parses them on the main thread into the shared list in
 * Left_List and starts Left_grzx_dzgl for a result. The chosen address ID comes back in
 * onActivityResult and goes to the page's getEditId. After submission the page can show a dialog
 * whose button closes this screen.
 */
package com.example.wbn;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 奖品兑奖申请
 */
public class Left_grzx_zjxx_dj extends BaseActivity {

	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	ProgressDialog pd;
	WebView webview;
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}

			super.handleMessage(msg);
		}
	};
	OnClickListener btn_leftbnt = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_grzx_zjxx_dj);
		// All five extras are expected from Left_grzx_zjxx.AppShowFareWallet; a missing int reads
		// as 0 and a missing string as null.
		Bundle bundle = this.getIntent().getExtras();
		int ID = bundle.getInt("ID");
		int Type = bundle.getInt("Type");
		int MID = bundle.getInt("MID");
		String Name = bundle.getString("Name");
		String Phone = bundle.getString("Phone");

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// For ID 5 and Type 2 the query starts SLR_ID=5&SLR_Type=2, followed by the award name,
		// member ID, phone, token and the webview flag.
		webview.loadUrl(Conn.URL + "Drawer/AppDuijiangMessage?SLR_ID=" + ID
				+ "&SLR_Type=" + Type + "&SA_AwardName=" + Name + "&MID="
				+ MID + "&Phone=" + Phone + "&MemToken="
				+ Conn.getLoginUser().getMem_token() + "&webview=webview");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
	}

	@JavascriptInterface
	public void TokenError() {
		Conn.goToLogin(Left_grzx_zjxx_dj.this);
	}

	/**
	 * Holds the raw JSON text the worker thread in OpenLDgwtjsjAddList stores; handlerDiZhi reads
	 * it when that thread's message arrives.
	 */
	String resultDiZhi = "";
	/**
	 * Runs on the main thread after the fetch. It clears the shared address list first, so
	 * repeated requests do not pile up duplicates. It then adds one Left_grzx_dzgl_Model for each
	 * element of the "options" array.
	 */
	Handler handlerDiZhi = new Handler() {
		public void handleMessage(Message msg) {
			if (resultDiZhi != "") {
				try {
					Left_List.getListLeft_grzx_dzgl_Model().clear();
					JSONTokener jsonParser = new JSONTokener(resultDiZhi);
					JSONObject person = (JSONObject) jsonParser.nextValue();

					// If Conn.isTokenEffective rejects the response, the stored login is cleared
					// and Login opens instead of the address screen.
					if (Conn.isTokenEffective(person)) {
						// 获得Options中的所有字段
						JSONArray addressList = person.getJSONArray("options");
						for (int i = 0; i < addressList.length(); i++) {
							JSONObject oj = addressList.getJSONObject(i);
							Left_grzx_dzgl_Model left_grzx_dzgl_model = new Left_grzx_dzgl_Model();
							left_grzx_dzgl_model.setMemA_MemID(oj
									.getInt("MemA_MemID"));
							left_grzx_dzgl_model.setMemA_ID(oj
									.getInt("MemA_ID"));
							left_grzx_dzgl_model.setMemA_Name(oj
									.getString("MemA_Name"));
							left_grzx_dzgl_model.setMemA_Phone(oj
									.getString("MemA_Phone"));
							left_grzx_dzgl_model.setMemA_Add(oj
									.getString("MemA_Add"));
							left_grzx_dzgl_model.setMemA_IsDel(oj
									.getInt("MemA_IsDel"));
							left_grzx_dzgl_model.setMemA_Top(oj
									.getInt("MemA_Top"));
							left_grzx_dzgl_model.setEntityState(oj
									.getInt("EntityState"));
							left_grzx_dzgl_model.setEntityKey(oj
									.getString("EntityKey"));
							Left_List.getListLeft_grzx_dzgl_Model().add(
									left_grzx_dzgl_model);
						}
						// Only Post_id 1 travels in the Intent; the parsed addresses stay in
						// Left_List.
						Bundle b = new Bundle();
						b.putInt("Post_id", 1);

						Intent intent = new Intent();
						intent.putExtras(b);
						intent.setClass(Left_grzx_zjxx_dj.this,
								Left_grzx_dzgl.class);
						// request_Code (1) ties the reply to the check in onActivityResult.
						startActivityForResult(intent, request_Code);
					} else {
						Conn.clearLoginUser(Left_grzx_zjxx_dj.this);
						startActivity(new Intent(Left_grzx_zjxx_dj.this, Login.class));
					}
				} catch (Exception ex) {
				}
				// The progress dialog is hidden whether parsing succeeded or threw, because the
				// empty catch above swallows any JSON or key error.
				try {
					pd.hide();
				} catch (Exception ex) {

				}
			}

			super.handleMessage(msg);
		}
	};

	protected void onStart() {

		super.onStart();
		Conn.Text_gwc_Count(this);

	}

	@JavascriptInterface
	public void OpenLDgwtjsjAddList() {
		try {
			// The network call runs off the main thread and only posts a message, leaving parsing
			// and all UI work to handlerDiZhi.
			pd = ProgressDialog.show(this, "请等待", "数据加载中……");
			pd.show();
			new Thread(new Runnable() {
				public void run() {
					resultDiZhi = BllHttpGet
							.send("AddMemberAddsList?MemID="
									+ Conn.getLoginUser().getMem_ID(),
									Left_grzx_zjxx_dj.this);
					Message m = handlerDiZhi.obtainMessage();
					handlerDiZhi.sendMessage(m);
				}
			}).start();
		} catch (Exception ex) {
			ex.getMessage();
			pd.hide();
		}
	}

	// 定义请求代号为1

	public int request_Code = 1;

	/**
	 * Only replies to request_Code with RESULT_OK are handled, so a cancelled address pick leaves
	 * the page unchanged. A reply without fhid falls back to -1, giving getEditId(-1).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 判断是否请求地址管理 并且是否成功返回了数据
		if (requestCode == request_Code && resultCode == RESULT_OK) {
			// 获取地址管理返回Intent对象中存储的int数据
			int fhid = data.getIntExtra("fhid", -1);
			// fhid is an int, so the script is always a bare call such as getEditId(12).
			webview.loadUrl("javascript:getEditId(" + fhid + ")");
		}
	}

	@JavascriptInterface
	public void Alert_QX_QR_A(String text) {
		Alert.Alert_QR(this, text);
	}

	/**
	 * The dialog's left button finishes this activity and then dismisses the dialog, closing the
	 * redemption screen once the page reports submission.
	 */
	@JavascriptInterface
	public void AppWinningMessage(int MID) {
		try {
			final CustomDialog customDialog = new CustomDialog(this, "提交成功!",
					"关闭", "支付成功");
			customDialog.setLeftOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
