/*
 * Shows a WebView checkout page for the item IDs and member passed in the intent, and exposes this
 * activity to the page's JavaScript under the name "wbn". The page calls the bridge methods to
 * start an Alipay, WeChat or UnionPay payment, choose or edit a delivery address, open item
 * details or go back. The activity answers the page by loading javascript: URLs that call page
 * functions. Alipay and WeChat outcomes arrive through the shared alipayResult callback, and
 * UnionPay outcomes through onActivityResult; every outcome ends in a success or failure dialog.
 * The last order fields, payType and ylString are kept so the failure dialog can retry the same
 * payment through the same channel.
 */
package com.example.sxsc;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.bll.Alert;
import com.example.bll.Alipay;
import com.example.bll.AlipayResult;
import com.example.bll.BaseActivity;
import com.example.bll.BllHttpGet;
import com.example.bll.Conn;
import com.example.bll.Left_List;
import com.example.bll.WXAlipay;
import com.example.bll.YLPay;
import com.example.model.Left_grzx_dzgl_Model;
import com.example.util.CustomDialog;
import com.example.wbn.Left_grzx_dzgl;
import com.example.wbn.Left_grzx_qbdd;
import com.example.wbn.Login;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SCSC_MallComByIDlist extends BaseActivity {
	
	/**
	 * Filled from the server's OrderInfo object by Alert_QX_QR_WP or Alert_QX_QR_AP. The retry in
	 * showPayFailedDialog reuses them, so they stay null until one of those calls has parsed an
	 * order.
	 */
	String orderID, subject, body, price;
	
	private WXAlipay wxAlipay;
	
	private IWXAPI api;
	
	private Alipay alipay;
	
	/**
	 * One callback serves both Alipay and WeChat. The bridge worker threads call alipayFailed
	 * directly, so each method moves to the UI thread before it builds a dialog.
	 */
	private AlipayResult alipayResult = new AlipayResult() {
		
		@Override
		public void alipaySuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPaySuccessDialog();
				}
			});
		}
		
		@Override
		public void alipayFailed() {
			runOnUiThread(new Runnable() {
				@Override
			public void run() {
				showPayFailedDialog();
			}
			});
		}
	};
	
	Button btn_left;
	WebView webview;
	
	private RelativeLayout RelativeLayoutJiazai;
	
	/**
	 * what 0 shows the loading overlay and what 1 hides it; the shown code only ever sends 1, when
	 * page loading reaches 100%.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
	   		 if (!Thread.currentThread().isInterrupted()) {
	   		 	switch (msg.what) {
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
	
	OnClickListener btn_leftbnt = new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		};
		
		@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.layout5_sxsc_mallcombyidlist);
	        
	        //以下为微信支付需要的代码
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			
			wxAlipay = new WXAlipay(this, api);
			
			// Stores the callback in a static slot on WXPayEntryActivity so the WeChat result
			// screen can report back. onDestroy sets the slot to null so it stops referring to
			// this activity after it is destroyed.
			WXPayEntryActivity.setAlipayResult(alipayResult);
			
			alipay = new Alipay(this);
			alipay.setAlipayResult(alipayResult);
	        
	        Bundle bundle = this.getIntent().getExtras();
	        
	        // getInt gives 0 when MemID is absent, but a missing extras bundle would throw here.
	        int MemID = bundle.getInt("MemID");
	        String ComIDs = bundle.getString("ComIDs");
						
			 
	    	btn_left = (Button) this.findViewById(R.id.btn_left);
	 		btn_left.setOnClickListener(btn_leftbnt);
	 		RelativeLayoutJiazai = (RelativeLayout) this.findViewById(R.id.RelativeLayoutJiazai);
	 		// Tapping the overlay hides it, so the user can dismiss the loading layer by hand.
	 		RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
				public void onClick(View arg0) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});	
	 		
	 		 webview = (WebView) findViewById(R.id.webView1);
	 		 webview.getSettings().setJavaScriptEnabled(true);
	 		 webview.setWebChromeClient(new WebChromeClient());
	 		 // ComIDs and the token are concatenated into the URL without escaping, so they must
	 		 // hold only URL-safe characters. A user must also be logged in, because
	 		 // getLoginUser() is dereferenced here.
	 		 webview.loadUrl(Conn.URL + "Mall/Settlement?IDs=" + ComIDs + "&MemID=" + MemID + "&MemToken=" + Conn.getLoginUser().getMem_token() + "&webview=webview"); 
	 		 // Registered only on API 17 and later, where the page can call only methods marked
	 		 // @JavascriptInterface. On older devices the page has no "wbn" object.
	 		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	 		 	webview.addJavascriptInterface(this, "wbn");
	 		 }
	 		 // Replaces the client set a few lines above; its only job is to hide the overlay once
	 		 // progress reaches 100.
	 		 webview.setWebChromeClient(new WebChromeClient() {
				 @Override
					public void onProgressChanged(WebView view, int progress) {
						  if (progress == 100)
					            handler.sendEmptyMessage(1);
						super.onProgressChanged(view, progress);
					}
			 });
	 		 
		}
		
		@Override
		protected void onDestroy() {
			WXPayEntryActivity.setAlipayResult(null);
			super.onDestroy();
		}
		
		/**
		 * Both the confirm button and cancelling the dialog open the order list Left_grzx_qbdd, so
		 * a success always sends the user there.
		 */
		private void showPaySuccessDialog() {
			try {				
				final CustomDialog customDialog = new CustomDialog(SCSC_MallComByIDlist.this, "支付成功！", "确认", "");
				customDialog.setLeftOnClickListener(new OnClickListener() {
									
									public void onClick(View v) {
										try {
											Intent intent = new Intent();
											intent.setClass(SCSC_MallComByIDlist.this, Left_grzx_qbdd.class);
											startActivity(intent);
											
											try {
												customDialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
				
				 customDialog.setOnCancelListener(new OnCancelListener() {
		
					 @Override
						 public void onCancel(DialogInterface dialog) {
						 	try {
						 		Intent intent = new Intent();
								intent.setClass(SCSC_MallComByIDlist.this, Left_grzx_qbdd.class);
								startActivity(intent);
						 		try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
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
	    
	    /**
	     * Payment channel used last: 0 Alipay, 1 WeChat, 2 UnionPay. Each bridge method sets it
	     * before paying, and it starts at 0.
	     */
	    private int payType = 0;
	    
	    /**
	     * The retry button repeats the payment with the stored order fields according to payType,
	     * and the close button only dismisses the dialog.
	     */
	    private void showPayFailedDialog() {
	    	try {
				final CustomDialog customDialog = new CustomDialog(SCSC_MallComByIDlist.this, "支付失败", "重新支付", "关闭");
				customDialog.setLeftOnClickListener(new OnClickListener() {
									
									public void onClick(View v) {
										try {
											// For example, after a failed Alert_QX_QR_WP call
											// payType is 1, so wxAlipay.pay(subject, orderID,
											// price) runs again. WeChat takes the subject first
											// and no body, while Alipay takes the order ID first
											// and the body as well.
											switch (payType) {
											case 0:
												alipay.pay(orderID, subject, body, price);
												break;
											case 1:
												wxAlipay.pay(subject, orderID, price);
												break;
											case 2:
												YLPay lypay = new YLPay(SCSC_MallComByIDlist.this);
												lypay.YLMessage(ylString);
												break;
											}
											customDialog.dismiss();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
				customDialog.setRightOnClickListener(new OnClickListener() {	
									public void onClick(View v) {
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
	    
	    @JavascriptInterface
	    public void TokenError() {
	    	 // The page calls this when it finds the member token invalid; Conn.goToLogin handles
	    	 // the redirect.
	    	 Conn.goToLogin(SCSC_MallComByIDlist.this);
		}
	    
	    protected void onStart() {
	    	 super.onStart();
	    	 // Runs each time the activity starts, including when the user returns from the
	    	 // payment, address or detail screens.
	    	 Conn.Text_gwc_Count(SCSC_MallComByIDlist.this);
	    }
	    
	    //微信
	    @JavascriptInterface
	    public void Alert_QX_QR_WP(final String Coords) {
	    	// Set before the thread starts, so a failure reported from the thread offers a retry
	    	// through WeChat. The network call runs off the UI thread, and Coords is URL-encoded
	    	// as UTF-8 so it arrives as a single query value.
	    	payType = 1;
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String replaceCoords = URLEncoder.encode(Coords, "utf-8");
						String result = BllHttpGet.send("SubComTraOrder?Coords=" + replaceCoords);
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// Only an options value of "Success" goes on to payment. An empty
							// response, any other value, a missing key or any exception all call
							// alipayFailed, which shows the failure dialog.
							if (jsonObject.getString("options").equals("Success")) {
								JSONObject orderInfo = jsonObject.getJSONObject("OrderInfo");
								//支付的时候要用户输入订单id 和 要显示的商品名 还有payPrice 商品总价
								orderID = orderInfo.getString("OrderNum");
								subject = orderInfo.getString("OrderName");
								body = orderInfo.getString("OrderInfo");
								price = orderInfo.getString("Totalfee");					
								wxAlipay.pay(subject, orderID, price);
							} else {
								alipayResult.alipayFailed();
							}
						} else {
							alipayResult.alipayFailed();
						}
					} catch (Exception e) {
						alipayResult.alipayFailed();
						e.printStackTrace();
					}
				}
			}).start();
	    }
	   
	    //支付宝
    @JavascriptInterface
    public void Alert_QX_QR_AP(final String Coords) {
    	// Same order-creation flow as the WeChat method, but it pays through Alipay and also
    	// passes the order body.
    	payType = 0;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String replaceCoords = URLEncoder.encode(Coords, "utf-8");
					String result = BllHttpGet.send("SubComTraOrder?Coords=" + replaceCoords);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("options").equals("Success")) {
							JSONObject orderInfo = jsonObject.getJSONObject("OrderInfo");
							//支付的时候要用户输入订单id 和 要显示的商品名	还有payPrice 商品总价
							orderID = orderInfo.getString("OrderNum");
							subject = orderInfo.getString("OrderName");
							body = orderInfo.getString("OrderInfo");
							price = orderInfo.getString("Totalfee");					
							alipay.pay(orderID, subject, body, price);
						} else {
							alipayResult.alipayFailed();
						}
					} else {
						alipayResult.alipayFailed();
					}
				} catch (Exception e) {
					alipayResult.alipayFailed();
					e.printStackTrace();
				}
			}
		}).start();
    }
    
    @JavascriptInterface
    public void MemberAddsList(String Coords){
		 					 
	  	try {
	  		// A logged-in member goes to the address list with their member ID and the page's
	  		// Coords unchanged; anyone else goes to Login. Exceptions are swallowed.
	  		if (Conn.isLogin()) {
	  			Bundle b = new Bundle();
	  			b.putInt("MemId", Conn.getLoginUser().getMem_ID());
	  			b.putString("Coords", Coords);
	  			
				Intent intent = new Intent();
				intent.setClass(SCSC_MallComByIDlist.this, SXSC_MemberAddsList.class);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(SCSC_MallComByIDlist.this, Login.class);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}				
	}
    
    @JavascriptInterface
    public void back() {
		 // Lets the page close this screen the same way the back button does.
		 finish();
	}
    
    @JavascriptInterface
    public void Alert_QX_QR_A(String text) {
    	Alert.Alert_QR(this, text);
    }
    
    
    @JavascriptInterface
    public void Alert_QX_QR(final int payID) {
    	try {
			final CustomDialog customDialog = new CustomDialog(SCSC_MallComByIDlist.this, "请确认支付结果", "重新支付", "支付成功");
			customDialog.setLeftOnClickListener(new OnClickListener() {
								
								public void onClick(View v) {
									webview.loadUrl("javascript: OpenPaymentView("+payID+")");
									try {
										customDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
			
			customDialog.setRightOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {
					try {
						Intent intent = new Intent();
						intent.setClass(SCSC_MallComByIDlist.this, Left_grzx_qbdd.class);
						startActivity(intent);
						
						try {
							customDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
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

    
    @JavascriptInterface
    public void Alert_QX_QR_Confirm(String text) {
    	try {
			final CustomDialog customDialog = new CustomDialog(SCSC_MallComByIDlist.this, text, "确认", "取消");
			customDialog.setLeftOnClickListener(new OnClickListener() {
								
								public void onClick(View v) {
									webview.loadUrl("javascript: SubPayOrder("+ Conn.getLoginUser().getMem_ID()+",'"+ Conn.getLoginUser().getMem_token()+"')");
									try {
										customDialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
			
			customDialog.setRightOnClickListener(new OnClickListener() {
				
				
				public void onClick(View v) {	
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
    /**
     * Request code for the address screen. onActivityResult uses it to tell the address result
     * from any other result.
     */
    public int request_Code = 1;
    /**
     * Raw address response. The worker thread in EditAddsAdr writes it, and handlerDiZhi reads it
     * on the UI thread once the message arrives.
     */
    String resultDiZhi = "";
    @JavascriptInterface
    public void EditAddsAdr() {
    	try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				}
			});
				
			new Thread(new Runnable() {
				@Override
				public void run() {
					 resultDiZhi =  BllHttpGet.send("AddMemberAddsList?MemID="+ Conn.getLoginUser().getMem_ID(), SCSC_MallComByIDlist.this);
					 Message m = handlerDiZhi.obtainMessage();
					 handlerDiZhi.sendMessage(m);
				}
			}).start();
		} catch (Exception ex) {
			ex.getMessage();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});
		}
    }

    
    /**
     * Clears the shared address list in Left_List, refills it from the "options" array and opens
     * Left_grzx_dzgl for a result with Post_id 1. A rejected token clears the login and opens
     * Login instead.
     */
    Handler handlerDiZhi = new Handler() {
    @SuppressWarnings("deprecation")
	public void handleMessage(Message msg) {
    			if (resultDiZhi != "") {
    				try {
						// The list is cleared before parsing, so a response that fails to parse
						// leaves it empty.
						Left_List.getListLeft_grzx_dzgl_Model().clear();
						JSONTokener jsonParser = new JSONTokener(resultDiZhi);
						JSONObject person = (JSONObject) jsonParser.nextValue();
						
						if (Conn.isTokenEffective(person)) {
							JSONArray nameList = person.getJSONArray("options");
		    				 
		    				 for (int i = 0; i < nameList.length(); i++) {
		    					 	JSONObject oj = nameList.getJSONObject(i);
		    					 	Left_grzx_dzgl_Model left_grzx_dzgl_model = new Left_grzx_dzgl_Model();
		    					 	left_grzx_dzgl_model.setMemA_MemID(oj.getInt("MemA_MemID"));
		    					 	left_grzx_dzgl_model.setMemA_ID(oj.getInt("MemA_ID"));
		    					 	left_grzx_dzgl_model.setMemA_Name(oj.getString("MemA_Name"));
		    					 	left_grzx_dzgl_model.setMemA_Phone(oj.getString("MemA_Phone"));
		    					 	left_grzx_dzgl_model.setMemA_Add(oj.getString("MemA_Add"));
		    					 	left_grzx_dzgl_model.setMemA_IsDel(oj.getInt("MemA_IsDel"));
		    					 	left_grzx_dzgl_model.setMemA_Top(oj.getInt("MemA_Top"));
		    					 	left_grzx_dzgl_model.setEntityState(oj.getInt("EntityState"));
		    					 	left_grzx_dzgl_model.setEntityKey(oj.getString("EntityKey"));
		    					 	Left_List.getListLeft_grzx_dzgl_Model().add(left_grzx_dzgl_model);
		    				 	}
		    				 Bundle b = new Bundle();
		    				 b.putInt("Post_id", 1);
		    					    				 
		    				 Intent intent = new Intent();
		    				 intent.putExtras(b);
		    				 intent.setClass(SCSC_MallComByIDlist.this, Left_grzx_dzgl.class);
		    				 startActivityForResult(intent, request_Code);
						} else {
							 Conn.clearLoginUser(SCSC_MallComByIDlist.this);
							 startActivity(new Intent(SCSC_MallComByIDlist.this, Login.class));
						}
					} catch (Exception e) { }
    				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
    		}
    		 super.handleMessage(msg);
    }
    };
         

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	 // Address results must come back with RESULT_OK. Any other request code is read as a
    	 // payment result carrying a "pay_result" extra.
    	 if (requestCode == request_Code) {
    		 if (resultCode == RESULT_OK) {
    			 	// fhid falls back to -1 when absent. For example, member 42 choosing address 7
    			 	// loads javascript:getEditId(42,7).
    			 	int fhid = data.getIntExtra("fhid", -1);
    			 	webview.loadUrl("javascript:getEditId("+ Conn.getLoginUser().getMem_ID()+ ","+ fhid +")");		
    		 }
    	 } else {
          // The match ignores case, so "CANCEL" also counts. "fail" and "cancel" both show the
          // failure dialog, and any other value shows nothing.
          if (data != null) {
        	  String str = data.getExtras().getString("pay_result");
              if(str.equalsIgnoreCase("success")){
              	//显示交易成功dialog
              	showPaySuccessDialog();
              }else if(str.equalsIgnoreCase("fail")){
              	//显示交易失败dialog
              	showPayFailedDialog();
              }else if(str.equalsIgnoreCase("cancel")){
              	//交易取消时同样显示交易失败dialog
              	showPayFailedDialog();
              }
          }
    	 }
    }
    
 // 银联
    String ylString;
    @JavascriptInterface
    public void Alert_QX_QR_UP(String tn) {
    	// Sets the channel to UnionPay and starts YLPay with the trimmed transaction number.
    	// Success or failure is reported only when onActivityResult sees a pay_result extra.
    	payType = 2;
    	ylString = tn.trim();
    	YLPay lypay = new YLPay(SCSC_MallComByIDlist.this);
		lypay.YLMessage(tn.trim());
    }
    
    @JavascriptInterface
    public void MallComInfo(int ComID) {
    	 try {	
    			Bundle b = new Bundle();
    			b.putInt("ComID", ComID);			
    					    				 
    			Intent intent = new Intent();
    			intent.setClass(SCSC_MallComByIDlist.this, SXSC_MallComInfo.class);
    			intent.putExtras(b);
    			startActivity(intent);
    	 } catch (Exception ex) {
    			ex.getMessage();
    	 }	
    }
}
