package com.example.wbn;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.sxsc.SXSC_ComList;
import com.example.sxsc.SXSC_MallComInfo;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

/**
 * Offers a merchant search: text typed or dictated through the voice dialog is stripped of
 * punctuation, URL-encoded into a search URL and loaded into the WebView. A loading overlay shows
 * during the search and hides when page progress reaches 100. The page can call MallComInfo and
 * MallComList through the "wbn" JavaScript bridge to open the native shop detail or shop list
 * screens with its values as extras.
 */
public class main_ss extends BaseActivity {
	private WebView webview;
	private EditText editname;
	private Button bntyysb;
	private Button bntss;
    private RelativeLayout RelativeLayoutJiazai;//加载

	Button btn_left;

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ss);
		//购物车数量查询
		Conn.Text_gwc_Count(this);
		String code = "appid=YOUR_APP_ID";
		rd = new RecognizerDialog(this,code);
		bntyysb = (Button) findViewById(R.id.bntyysb);
		bntss = (Button) findViewById(R.id.bntss);
		editname = (EditText) findViewById(R.id.editname);
		bntyysb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showRecognizerDialog();
			}
		});
		bntss.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty field shows a prompt instead of searching; text of only spaces still
				// searches.
				if(editname.getText().toString().equals("")){
					Toast.makeText(main_ss.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				}else{
					YellowPageQuery();
				}
			}
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		// The bridge is registered only on API 17 and later, where only @JavascriptInterface
		// methods are exposed; on older devices page calls to wbn are unavailable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "wbn");
		}
		// The overlay starts hidden; a search shows it again.
		RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
		//设置Web视图    
		webview.setWebChromeClient(new WebChromeClient() {    
		     public void onProgressChanged(WebView view, int newProgress) {    
		           if (newProgress == 100){  
		               handler.sendEmptyMessage(1);  
		           }  
		           super.onProgressChanged(view, newProgress);  

		     }    
		}); 
	}
	//语音搜索
	private RecognizerDialog rd;
	public String format(String str) {
		// Removes ASCII and full-width punctuation as well as spaces, so "a b!" becomes "ab".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
		return str.replaceAll(regEx, "");
	}
	private void showRecognizerDialog() {
		rd.setEngine("sms", null, null);
		rd.setSampleRate(SpeechConfig.RATE.rate16k);
		// A new builder per dialog gathers all partial results; onEnd writes the cleaned text only
		// if something remains, otherwise the field stays cleared.
		final StringBuilder sb = new StringBuilder();
		rd.setListener(new RecognizerDialogListener(){
			public void onResults(ArrayList<RecognizerResult> mArrayList,
					boolean isLast) {
				for(RecognizerResult mResult:mArrayList){
					sb.append(mResult.text);
				}
			}
			public void onEnd(SpeechError error) {
				if(!format(sb.toString()).equals("")){
					editname.setText(format(sb.toString()));
				}
			}
		});
		editname.setText("");
		rd.show();
	}

	//搜索商家列表
	public void YellowPageQuery(){
		/**
		 * 黄页查询
		 */
		/**
		 * 加载数据界面显示
		 */
		RelativeLayoutJiazai.setVisibility(RelativeLayout.VISIBLE);
		//请求地址
		String url=Conn.URL + "Mall/SearchBusComList?BusCom_Name="+Uri.encode(editname.getText().toString());
		//加载网络请求URL
		webview.loadUrl(url);
	}
	/**
	 * Called from page script; opens the shop detail screen with ComID.
	 */
	@JavascriptInterface
	public void MallComInfo(int ComID) {
		try {
			Bundle b = new Bundle();
			b.putInt("ComID", ComID);
			Intent intent = new Intent();
			intent.setClass(main_ss.this, SXSC_MallComInfo.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * 商家店铺列表
	 */
	@JavascriptInterface
	public void MallComList(int BusID,int Type,String Order,String Industry) {
		// All four page values go unchanged to the shop list screen.
		try {
			Bundle b = new Bundle();
			b.putInt("BusID", BusID);
			b.putInt("Type", Type);
			b.putString("Order", Order);
			b.putString("Industry", Industry);
			Intent intent = new Intent();
			intent.setClass(main_ss.this, SXSC_ComList.class);
			intent.putExtras(b);
			startActivity(intent);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	/**
	 * Message 0 shows and 1 hides the overlay; this class sends only 1.
	 */
	Handler handler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			if (!Thread.currentThread().isInterrupted()) {  
				switch (msg.what) {  
				case 0:

					RelativeLayoutJiazai.setVisibility(RelativeLayout.VISIBLE);
					break;  
					
				case 1:  
					RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
					break;  

				default:  
					break;  
				}  
			}  

			super.handleMessage(msg);  
		}  
	}; 

	//返回
	OnClickListener btn_leftbnt = new OnClickListener() {

		public void onClick(View v) {
			finish();
		}

	};
}
