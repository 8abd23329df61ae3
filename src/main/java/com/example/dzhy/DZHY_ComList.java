/*
 * Shows yellow-page search results inside a WebView and lets the page call back into the activity
 * under the JavaScript name wbn. onCreate loads the first results from the type, name and
 * search_skip extras. The search button, or the page through YellowPageQuery, reloads with the
 * text typed or dictated into editname. A loading overlay is shown before each search and hidden
 * by handler once the page reports 100% progress. Other page-callable methods open the
 * store-evaluation screen, show an alert, and either pass the member's ID and token back to the
 * page for saving an entry or send the user to login.
 */
package com.example.dzhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class DZHY_ComList extends BaseActivity
{
	private EditText editname;// 店名
	private Button bntyysb;//语音
	private Button bntss;// 搜索
	Button btn_left;//左按钮
	private WebView webview;
	private RelativeLayout RelativeLayoutJiazai;
	
	// 讯飞语音识别对话框
	private RecognizerDialog rd;
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout4_dzhy_comlist);
		
		Conn.Text_gwc_Count(this);
		
		rd = new RecognizerDialog(DZHY_ComList.this, "appid=YOUR_APP_ID");
		bntyysb=(Button)findViewById(R.id.bntyysb);
		bntss = (Button) findViewById(R.id.bntss);
		editname = (EditText) findViewById(R.id.editname);
		bntyysb.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				showRecognizerDialog();
			}
		});
		// 搜索
		bntss.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Only the empty string is refused; input made only of spaces is still sent as a
				// search.
				if (editname.getText().toString().equals(""))
				{
					Toast.makeText(DZHY_ComList.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				}
				else
				{
					YellowPageQuery();
				}
			}
		});
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		
		/**************获得上个页面传过来的值******************************/
		Bundle bundle = this.getIntent().getExtras();
		// getExtras must return a bundle, so the launching intent has to carry these extras; a
		// missing search_skip reads as 0.
		int search_skip = bundle.getInt("search_skip");
		String type = bundle.getString("type");
		String name = bundle.getString("name");
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Tapping the overlay hides it, so the user can dismiss it without waiting for the
				// page to finish loading.
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		
		});
		
		 webview = (WebView) findViewById(R.id.webView1);  
		//启用支持JavaScript  
		webview.getSettings().setJavaScriptEnabled(true); 
		//支持javascript的弹框
		webview.setWebChromeClient(new WebChromeClient()); 
		
		// type and name are URL-encoded so that spaces and non-ASCII text survive in the query
		// string.
		webview.loadUrl(Conn.URL + "Mall/YellowPageResult?msg="+Uri.encode(type)+"&skip="+search_skip+"&name="+Uri.encode(name));  
		// 将 HTML 与原生 Java 部分绑定在一起，方便 Javascript 中调用 java 中的方法
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is registered only on API 17 and later; below that the page's calls to
			// wbn have no target.
			webview.addJavascriptInterface(this, "wbn");
		}
		
		// Replaces the plain WebChromeClient set above with one that also hides the overlay once
		// progress reaches 100.
		webview.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress == 100)
				{
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		
		});
	}
	
	/*********************关键字过滤************************/
	@JavascriptInterface
	public String format(String s)
	{
		// Removes every character listed in the class, including the space, so "pizza hut!"
		// becomes "pizzahut"; onEnd also uses it to clean dictated text.
		return s.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
	}
	/**
	 * 显示讯飞语音
	 */
	private void showRecognizerDialog()
	{
		rd.setEngine("sms", null, null);
		rd.setSampleRate(SpeechConfig.RATE.rate16k);
		// A fresh builder is made for each dialog, so text from an earlier dictation is not
		// carried over; onResults may fire several times, and each batch is appended.
		StringBuilder sb = new StringBuilder();
		rd.setListener(new RecognizerDialogListener()
		{
			public void onResults(ArrayList<RecognizerResult> result, boolean isLast)
			{
				for (RecognizerResult recognizerResult : result)
				{
					sb.append(recognizerResult.text);
				}
			}
			
			public void onEnd(SpeechError error)
			{
				// If filtering leaves nothing, the field stays empty because it was cleared just
				// before the dialog opened.
				if (!format(sb.toString()).equals(""))
				{
					editname.setText(format(sb.toString()));
				}
				
			}
		});
		editname.setText("");
		rd.show();
	}
	
	// 左按钮返回上一页
	android.view.View.OnClickListener btn_leftbnt = new android.view.View.OnClickListener()
	{
		public void onClick(View v)
		{
			DZHY_ComList.this.finish();
		}
	
	};
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Message 0 shows the loading overlay and 1 hides it; other codes are ignored.
			if (!Thread.currentThread().isInterrupted())
			{
				switch (msg.what)
				{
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

	// 黄页搜索
	@JavascriptInterface
	public void YellowPageQuery()
	{
		// Called from the page's JavaScript thread, so the view work is posted to the UI thread;
		// this search always starts at skip=0 with an empty name.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				webview.loadUrl(Conn.URL+"Mall/YellowPageResult?msg="+Uri.encode(editname.getText().toString())+"&skip=0&name=");	
			}
		});
	}
	
	// 黄页收藏
	@JavascriptInterface
	public void YellowPageMemID(int TelID)
	{
		// When signed in, calls the page's YellowPageColl function with the entry ID, member ID
		// and token; otherwise it opens the login screen and the page is not called.
		if (Conn.isLogin())
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					webview.loadUrl("javascript: YellowPageColl("+TelID+","+Conn.getLoginUser().getMem_ID()+",'"+Conn.getLoginUser().getMem_token()+"')");	
				}
			});
		}
		else
		{
			startActivity(new Intent(DZHY_ComList.this, Login.class));
		}
	}
	
	/************************************
	 * 商家评价
	 ************************************/
	@JavascriptInterface
	public void StoreEvaluate(String Name, int ID) {
		// Opens DZHY_StoreEvaluate with Type 1; any exception is swallowed so the page call
		// returns normally.
		try {
			Bundle b = new Bundle();// 存放需要传递的数据
			b.putInt("ID", ID);// 商家ID
			b.putString("Name", Name);// 商家Name
			b.putInt("Type", 1);
			Intent intent = new Intent();// 创建Intent对象
			intent.setClass(DZHY_ComList.this, DZHY_StoreEvaluate.class);// 准备跳转
			intent.putExtras(b);// 给Intent对象添加数据
			startActivity(intent);// 启动intent对应的Activity
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/***
	 * 显示提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String text)
	{
		Alert.Alert_QR(DZHY_ComList.this,text); 
	}
}
