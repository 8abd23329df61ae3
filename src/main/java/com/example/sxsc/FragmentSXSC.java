/*
 * Shows the mall list page in a WebView inside a fragment, with a loading overlay and
 * pull-to-refresh around it. The inflated view is cached and reused across onCreateView calls, so
 * setup runs only once. When page progress reaches 100, the refresh ends and the handler hides the
 * overlay. A pull shows the overlay again and reloads the same URL. Page script calls back through
 * the wbn bridge to open the commodity list screen and to show or hide a progress dialog.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;

import com.example.bll.Conn;
import com.example.util.PullToRefreshView;
import com.example.wbn.R;

/**
 * 商业商城主页面<br>
 * <p>FileName: com.example.sxsc.FragmentSXSC</p>
 */
public class FragmentSXSC extends Fragment{
	private View fragment_View; //页面
	ProgressDialog pd; //进度条控件
	private PullToRefreshView mPullToRefreshView; //滑动刷新控件
	private RelativeLayout RelativeLayoutJiazai; //加载页面
	
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Later calls reuse the cached view, keeping the WebView and its loaded page instead of
		// rebuilding them.
		if(fragment_View ==null){
			fragment_View =inflater.inflate(R.layout.layout5_sxsc, container,false);
			
			RelativeLayoutJiazai = (RelativeLayout) fragment_View.findViewById(R.id.RelativeLayoutJiazai);
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
	            {
	                // Lets the user dismiss the overlay by hand before the page reports full
	                // progress.
	                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
	            }
	        });
			
			final WebView webview = (WebView) fragment_View.findViewById(R.id.webView1);
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.setWebChromeClient(new WebChromeClient());
	        webview.loadUrl(Conn.URL + "Mall/B2CMallList");
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        	// The bridge is registered only on API 17 and later, where only
	        	// @JavascriptInterface methods are exposed to the page; on older versions the
	        	// page's wbn calls have no target.
	        	webview.addJavascriptInterface(this, "wbn");//注册
	        }
	        // This client replaces the plain WebChromeClient set just above, so only this one
	        // receives progress callbacks.
	        webview.setWebChromeClient(new WebChromeClient() {
	            @Override
	            public void onProgressChanged(WebView view, int newProgress) {
	            	// mPullToRefreshView is assigned further down, but progress callbacks arrive
	            	// after this method has returned, so the field is set by then.
	            	if(newProgress==100){
	            		mPullToRefreshView.onRefreshComplete();
	            		handler.sendEmptyMessage(1);//隐藏加载页面
	            	}
	                super.onProgressChanged(view, newProgress);
	            }
	        });
	            
	        mPullToRefreshView = (PullToRefreshView) fragment_View.findViewById(R.id.pull_view_main);
		    //设置下拉刷新的监听器
	        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
	    		@Override
	    		public void onRefresh() {
	    			try
		            {
	    				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		                webview.loadUrl(Conn.URL + "Mall/B2CMallList");
		            }
	    			catch (Exception ex)
		            {
		                ex.printStackTrace();
		            }
	    		}
	    	});
		}
		// The cached view may still be attached to the container from an earlier creation; it must
		// be removed before being returned, because a view can have only one parent.
		ViewGroup parent =(ViewGroup)fragment_View.getParent();
		if(parent !=null){
			parent.removeView(fragment_View);
		}
		return fragment_View;
	}
	
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
	/*跳转页面*/
    @JavascriptInterface
    public void MallComList(int BusID,int Type,String Order,String Industry) {
        try 
        {
        	Bundle b = new Bundle();
        	b.putInt("BusID", BusID);
        	b.putInt("Type", Type);
        	b.putString("Order", Order);
        	b.putString("Industry", Industry);   	
            Intent intent = new Intent();
            intent.setClass(getActivity(), SXSC_ComList.class);
            intent.putExtras(b);
            startActivity(intent);
        }
        catch (Exception ex)
        {
        	ex.getMessage();
        }

    }
    
    @JavascriptInterface
    public void OpenShade() {
    	// Each call stores a new dialog in pd, and CloseShade hides only the one stored last.
    	pd = ProgressDialog.show(getActivity(), "请等待", "数据加载中……");
		pd.show();
    }
    
    @JavascriptInterface
    public void CloseShade() {
    	pd.hide();
    }
    
    /*进度条handler*/
	Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {   
            	 // Message 0 shows the loading overlay and 1 hides it; the progress callback sends
            	 // 1 when the page finishes.
            	 if (!Thread.currentThread().isInterrupted()){
            	 switch (msg.what){
        		 case 0:
        			 RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        			 break;
        		 case 1:
        			 RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
        	  		break;
            	  } 
            }
            super.handleMessage(msg);
        }
    };
}
