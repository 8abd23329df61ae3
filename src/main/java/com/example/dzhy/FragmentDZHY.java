/*
 * Shows a yellow-pages search screen with a text box, a search button and a WebView. The text box
 * is filled by typing or by a speech-recognition dialog. The page can call back into the fragment
 * through the "wbn" JavaScript bridge. Both the search button and the page's YellowPageQuery call
 * launch DZHY_ComList with keyword, skip and industry extras. A loading overlay is shown or hidden
 * by handler messages 0 and 1, and the WebView posts 1 when a page finishes. The inflated view is
 * cached in fragment_View, so later onCreateView calls reuse it instead of rebuilding listeners
 * and reloading the page.
 */
package com.example.dzhy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.bll.Conn;
import com.example.wbn.Left_hzjm_hy;
import com.example.wbn.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class FragmentDZHY extends Fragment {
 
	private View fragment_View;
	private EditText editname;
	private Button bntyysb;
	private Button bntss;
	private RecognizerDialog rd;
	private RelativeLayout RelativeLayoutJiazai;
	
	/**
	 * Message 0 shows the loading overlay and 1 hides it. In this file only 1 is ever sent, from
	 * the progress callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
 
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflation, listener wiring and the page load happen only on the first call. Later calls
		// return the same cached view.
		if (fragment_View == null) {
			fragment_View = inflater.inflate(R.layout.layout4_dzhy, container, false);
			// The recognizer dialog is bound to the hosting activity once and reused for every
			// voice search.
			rd = new RecognizerDialog(getActivity(), "appid=YOUR_APP_ID");
			bntyysb=(Button) fragment_View.findViewById(R.id.bntyysb);
			bntss=(Button) fragment_View.findViewById(R.id.bntss);
			editname=(EditText) fragment_View.findViewById(R.id.editname);
			//语音识别
			bntyysb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	showRecognizerDialog();
                }
            });
			bntss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Empty text shows a toast and stops. Any other text, even spaces only, is
                	// searched as typed.
                	if(editname.getText().toString().equals("")){
 						Toast.makeText(getActivity(), "请输入内容！", Toast.LENGTH_SHORT).show();
 						return;
 					}else{
 						// A search from the button always starts at skip 0 with an empty industry.
 						YellowPageQuery(editname.getText().toString(), 0, "");
 					}
                }
            });
			// ----------加载框-------------
			RelativeLayoutJiazai = (RelativeLayout)fragment_View.findViewById(R.id.RelativeLayoutJiazai);	
			// Tapping the overlay hides it, so the user can dismiss it before the page finishes
			// loading.
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                }
            });
			
			// ---------webview--------------
			WebView webview = (WebView)fragment_View.findViewById(R.id.webView1);
	        // 支持javascript
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.setWebChromeClient(new WebChromeClient());  
	        webview.loadUrl(Conn.URL+"Mall/YellowPageIndex");  
	        // The bridge is added only on API 17 and later, where only @JavascriptInterface
	        // methods are reachable from the page. On older versions the page gets no "wbn"
	        // object.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	webview.addJavascriptInterface(this,"wbn");
	        }
	        
	        //html加载取消loading
			webview.setWebChromeClient(new WebChromeClient() {
	        	@Override
	        	public void onProgressChanged(WebView view, int newProgress) {
	        		// Progress reaches 100 when the page has loaded, and message 1 then hides the
	        		// overlay.
	        		if(newProgress==100){	 
	        			handler.sendEmptyMessage(1);  
	        		}
	        		super.onProgressChanged(view, newProgress);
	        	}
			});
		}
		// A cached view may still be attached to the container of an earlier creation. It must be
		// detached first, or the framework would fail when adding a view that already has a
		// parent.
		ViewGroup parent = (ViewGroup) fragment_View.getParent();
		if (parent != null) {
			parent.removeView(fragment_View);
		}
		return fragment_View;
	}
 
	@Override
	public void onStart() {
		super.onStart();
	}
	
	//过滤特殊字符
	@JavascriptInterface
	public String format(String str) {
	    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
	    return str.replaceAll(regEx, ""); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	//---------------------语音识别------------------------
	private void showRecognizerDialog() {
		// The engine and the 16 kHz sample rate are set again before every show.
		rd.setEngine("sms", null, null); //普通话
		rd.setSampleRate(SpeechConfig.RATE.rate16k); //采样率16k
		// A new builder is made for each dialog session, so text from earlier sessions never
		// carries over. onResults may arrive several times, and each batch is appended in order.
		final StringBuilder sb = new StringBuilder();
		rd.setListener(new RecognizerDialogListener() {
			public void onEnd(SpeechError error) {
				if (!format(sb.toString()).equals("")) {
					editname.setText(format(sb.toString()));
				}
			}
			public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
				for (RecognizerResult rr : results) {
					sb.append(rr.text); 
				}
			}		
		});
		// The box is cleared before the dialog opens, so recognized text replaces the old query
		// rather than adding to it.
		editname.setText("");
		rd.show();
	}
	
	//查询电子黄页
	@JavascriptInterface
 	public void YellowPageQuery(String keywords,int SearchSkip,String Industry){
		try {
				Bundle b = new Bundle();
				b.putInt("search_skip", SearchSkip); // 起始的位置
				b.putString("type", keywords); // 关键字
				b.putString("name", Industry); // 行业
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity(), DZHY_ComList.class);
				mIntent.putExtras(b);
				startActivity(mIntent);	
		}catch (Exception ex) {
			ex.getMessage();
		}
	}

	//电子黄页详情
	@JavascriptInterface
	public void AppShowElectronicYellowPages(){
		 Intent intent = new Intent(getActivity(),Left_hzjm_hy.class);
		 startActivity(intent);
	}
}
