/*
 * Hosts the flow-purchase page in a WebView and serves as its native bridge, which page script
 * reaches as "wbn". onCreate links the WXAlipay and Alipay helpers to one shared alipayResult
 * callback, loads the page with the login user's ID, phone and token, and hides the loading
 * overlay once loading reaches 100. The page calls the Alert_QX_QR_* methods. The WP and AP
 * variants parse an order JSON on a worker thread into the shared order fields and start a
 * payment, and UP starts a YLPay payment. Each one records payType so the failure dialog can retry
 * the same route, and every result ends in the success or failure dialog.
 */
package com.example.yyt;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.Alipay;
import com.example.bll.AlipayResult;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.bll.WXAlipay;
import com.example.bll.YLPay;
import com.example.util.CustomDialog;
import com.example.wbn.R;
import com.example.wbn.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class YytBuyFlows extends BaseActivity {
    WebView webview;
    Button btn_left;
    /**
     * subject, body, price and orderID are filled by Alert_QX_QR_WP or Alert_QX_QR_AP from the
     * page's JSON and read again by showPayFailedDialog on a retry; they stay null until the first
     * order is parsed.
     */
    String subject;
    String body;
    String price;
    String orderID;
    /**
     * Trimmed tn passed to Alert_QX_QR_UP, kept so a retry can hand the same string to YLPay
     * again.
     */
    String ylString;
    private RelativeLayout RelativeLayoutJiazai;
    private IWXAPI api;//微信支付
    private WXAlipay wxAlipay;//微信支付
    private Alipay alipay;
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout1_yyt_buy_flow);
        // The IWXAPI instance is created with this activity as context and passed to WXAlipay on
        // the next line.
        api = WXAPIFactory.createWXAPI(YytBuyFlows.this, "YOUR_WX_APP_ID");
        wxAlipay = new WXAlipay(this, api);
        // The same alipayResult is registered statically on WXPayEntryActivity so results
        // delivered there reach this screen; onDestroy sets it back to null.
        WXPayEntryActivity.setAlipayResult(alipayResult);
        alipay = new Alipay(this);
        alipay.setAlipayResult(alipayResult);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("流量购买");
        // Read once here and sent to the page as the MPhone query parameter.
        final  String phone=Conn.getLoginUser().getMen_Phone();
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        // Tapping the overlay hides it, so the user can dismiss it before loading finishes.
        RelativeLayoutJiazai.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        // The page URL carries the login user's MemID, MPhone and MemToken as query parameters,
        // plus webview=webview.
        webview.loadUrl(Conn.URL + "/Mall/BuyFlows?MemID="+ Conn.getLoginUser().getMem_ID()+"&MPhone="+phone+"&MemToken="+Conn.getLoginUser().getMem_token()+"&webview=webview");
        // The bridge is added only on API 17 and later; on older devices the page has no "wbn"
        // object and none of the @JavascriptInterface methods below can be reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(this, "wbn");
        }
        // Only progress 100 posts message 1 to handler, which hides the loading overlay; lower
        // progress values change nothing.
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress ==100 ){
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    /**
     * Shared result callback for every payment route. Alert_QX_QR_WP and Alert_QX_QR_AP can call
     * alipayFailed from their worker thread, so both methods switch to the UI thread before
     * building a dialog.
     */
    private AlipayResult alipayResult=new AlipayResult() {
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
    @Override
    protected void onDestroy() {
        // Clears the static callback before teardown so WXPayEntryActivity no longer holds this
        // activity's alipayResult.
        WXPayEntryActivity.setAlipayResult(null);
        super.onDestroy();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there. Message
     * 0 shows the loading overlay, 1 hides it, and any other code does nothing.
     */
    Handler handler =
            new Handler() {
                @Override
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
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    //************通用webview接口*******************
    //传递token错误
    @JavascriptInterface
    public void TokenError() {
        // Page script calls this when the token is rejected. Like every @JavascriptInterface
        // method, it is invoked on the WebView's bridge thread, not the main thread.
        Conn.goToLogin(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from a child screen, not only on first creation.
        Conn.Text_gwc_Count(this);
    }
    /**
     * The dialog has only a confirm button, with an empty right label. Both confirm and cancel set
     * RESULT_OK and finish, so the caller sees success however the dialog is closed.
     */
    private void showPaySuccessDialog() {
        try {
            final CustomDialog customDialog = new CustomDialog(this, "支付成功\n购买所得流量将发放至流量钱包", "确认", "");
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        setResult(RESULT_OK);
                        finish();
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        setResult(RESULT_OK);
                        finish();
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
     * The left "pay again" button replays the last payment using payType and the stored order
     * fields. For example, after Alert_QX_QR_AP set payType 0, it calls alipay.pay(orderID,
     * subject, body, price) again. WXAlipay.pay takes (subject, orderID, price) in a different
     * order and no body.
     */
    private void showPayFailedDialog() {
        try {
            final CustomDialog customDialog = new CustomDialog(this, "支付失败", "重新支付", "关闭");
            customDialog.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        switch (payType) {
                            case 0:
                                alipay.pay(orderID, subject, body, price);
                                break;
                            case 1:
                                wxAlipay.pay(subject, orderID, price);
                                break;
                            case 2:
                                YLPay lypay= new YLPay(
                                        YytBuyFlows.this);
                                lypay.YLMessage(ylString);

                                break;
                            default:
                                break;
                        }
                        customDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customDialog.setRightOnClickListener(new View.OnClickListener() {
                @Override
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
     * Starts at 0, so a failure dialog shown before any page call retries through alipay.
     */
    private int payType=0;//0-支付宝 1-微信 2-银联
    // 弹出流量购买提交支付微信
    @JavascriptInterface
    public void Alert_QX_QR_WP(final String Coords) {
        payType=1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(Coords)) {
                        JSONObject orderInfo = new JSONObject(Coords);
                        orderID = orderInfo.getString("OrderNum");
                        subject = orderInfo.getString("OrderName");
                        body = orderInfo.getString("OrderInfo");
                        price = orderInfo.getString("Totalfee");
                        wxAlipay.pay( subject, orderID, price);

                    }else{
                        // 弹出支付失败框
                        alipayResult.alipayFailed();
                    }

                } catch (Exception e) {alipayResult.alipayFailed();
                    e.printStackTrace();
                }
            }
        }).start();
    }
    // 弹出流量购买提交支付宝
    @JavascriptInterface
    public void Alert_QX_QR_AP(final String Coords) {
        payType = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(Coords)) {
                        JSONObject orderInfo = new JSONObject(Coords);
                        orderID = orderInfo.getString("OrderNum");
                        subject = orderInfo.getString("OrderName");
                        body = orderInfo.getString("OrderInfo");
                        price = orderInfo.getString("Totalfee");
                        alipay.pay(orderID, subject, body, price);
                    }else{
                        // 弹出支付失败框
                        alipayResult.alipayFailed();
                    }
                } catch (Exception e) {alipayResult.alipayFailed();
                    e.printStackTrace();
                }
            }
        }).start();
    }
    // 弹出快充支付页面用于选择支付金额
    @JavascriptInterface
    public void OpenKjPaymentView(String FlowPhone, int PayID, int FlowsID) {
        Intent intent = new Intent(this, BuyFlowsByWoPlus.class);
        intent.putExtra("flowPhone", FlowPhone);
        intent.putExtra("payID", PayID);
        intent.putExtra("flowsID", FlowsID);
        startActivityForResult(intent, 1);
    }
    // 整体回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the BuyFlowsByWoPlus return. Any other code is read as a payment
        // result from the "pay_result" extra: "success" shows the success dialog, "fail" or
        // "cancel" shows the retry dialog, and other values do nothing. Missing extras throw, and
        // the catch only prints the exception.
        try {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    finish();
                }
            }else {
                if (data != null) {
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        // 弹出支付成功框
                        showPaySuccessDialog();
                    } else if (str.equalsIgnoreCase("fail")) {
                        // 弹出支付失败框
                        showPayFailedDialog();
                    } else if (str.equalsIgnoreCase("cancel")) {
                        // 弹出支付失败框
                        showPayFailedDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出提示框
    @JavascriptInterface
    public void Alert_QX_QR_A(final String msg) {
        // Forwards the page's message to Alert.Alert_QR with this activity as context.
        Alert.Alert_QR(this, msg);
    }

    // 支付结果查询
    @JavascriptInterface
    public void Alert_QX_QR(final int payID) {
        // Asks the user to confirm the outcome. "Pay again" runs the page function OpenPaymentView
        // with the same id, so payID 42 loads "javascript: OpenPaymentView(42)". "Paid" sets
        // RESULT_OK and finishes. Dismiss sits in its own try so a failure in finish does not skip
        // it.
        try {
            final CustomDialog cd = new CustomDialog(this, "请确认支付结果\n购买所得流量将发放至流量钱包", "重新支付", "支付成功");
            cd.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.loadUrl("javascript: OpenPaymentView(" + payID + ")");
                    try {
                        cd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cd.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        cd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 弹出确认框 -- 确认购买产品 取消购买
    @JavascriptInterface
    public void Alert_QX_QR_Confirm(final String msg) {
        try {
            final CustomDialog cd = new CustomDialog(this, msg, "确认", "取消");
            cd.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is placed inside single quotes as a JavaScript string argument to
                    // the page's fnSubmitBuyFlows.
                    webview.loadUrl("javascript: fnSubmitBuyFlows('" + Conn.getLoginUser().getMem_token() + "')");
                    try {
                        cd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cd.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cd.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            cd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 弹出银联支付
    @JavascriptInterface
    public void Alert_QX_QR_UP(final String tn) {
        // payType 2 and the trimmed tn are stored before the payment starts so the failure dialog
        // can replay them. Unlike WP and AP, this runs on the calling thread, and a null tn throws
        // at trim.
        payType = 2;
        ylString = tn.trim();
        YLPay lypay= new YLPay(
                YytBuyFlows.this);
        lypay.YLMessage(tn.trim());

    }
}
