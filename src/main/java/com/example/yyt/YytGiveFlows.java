/*
 * Hosts the flow-gifting page in a WebView, reusing the buy screen's layout and loading overlay,
 * and serves as its "wbn" bridge. Alert_QX_QR_Confirm passes the user's token to the page's
 * GiveByFlowWallet. Alert_QX_QR_OK returns to main, Alert_QX_QR_Buy opens YytBuyFlows, and
 * OpenKjPaymentView opens BuyFlowsByWoPlus. A global layout listener hides the bottom bar while
 * the soft keyboard takes screen height. Any activity result of RESULT_OK closes this screen.
 */
package com.example.yyt;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bll.Alert;
import com.example.bll.BaseActivity;
import com.example.bll.Conn;
import com.example.util.CustomDialog;
import com.example.wbn.R;
import com.example.wbn.main;

public class YytGiveFlows extends BaseActivity {
    WebView webview;
    Button btn_left;
    private RelativeLayout RelativeLayoutJiazai;
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout1_yyt_buy_flow);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("流量转赠");
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        RelativeLayoutJiazai= (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        // Unlike the buy page, only MemID is sent in the URL; the token reaches the page later
        // through GiveByFlowWallet.
        webview.loadUrl(Conn.URL+"/Mall/GiveFlows?MemID="+Conn.getLoginUser().getMem_ID());
        // The bridge exists only on API 17 and later, so older devices cannot reach any method
        // below from the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.addJavascriptInterface(this, "wbn");
        }
        // Progress 100 posts message 1, which hides the loading overlay on the main thread.
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress ==100 ){
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        final RelativeLayout activityRootView=(RelativeLayout)findViewById(R.id.full_layout);
        // Runs on every layout pass. When the root view is taller than this layout by more than
        // 100 px, the keyboard is taken as open. For example, 1920 - 1100 = 820 hides
        // gongxiang_gwc, while a difference of 60 shows it again.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                     @Override
                    public void onGlobalLayout() {
                         try{
                             // 软键盘弹出时隐藏底部购物车栏
                             int heightDiff=activityRootView.getRootView().getHeight()-activityRootView.getHeight();
                             if(heightDiff>100){
                               findViewById(R.id.gongxiang_gwc).setVisibility(View.GONE);
                             }else{
                                 findViewById(R.id.gongxiang_gwc).setVisibility(View.VISIBLE);
                             }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }
        );

    }

    /**
     * Message 0 shows the loading overlay and 1 hides it; this handler is built on the main thread
     * during field initialisation.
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
        // Page script calls this when the token is rejected; Conn.goToLogin takes over from this
        // activity.
        Conn.goToLogin(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, so returning from a child screen also triggers it.
        Conn.Text_gwc_Count(this);
    }
    // 弹出快充支付页面用于选择支付金额
    @JavascriptInterface
    public void OpenKjPaymentView(String FlowPhone, int PayID, int FlowsID) {
        // Uses request code 1, but onActivityResult here ignores the code and closes on any
        // RESULT_OK.
        Intent intent = new Intent(this, BuyFlowsByWoPlus.class);
        intent.putExtra("flowPhone", FlowPhone);
        intent.putExtra("payID", PayID);
        intent.putExtra("flowsID", FlowsID);
        startActivityForResult(intent, 1);
    }

    // 整体回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning RESULT_OK closes this screen, whatever the request code; other
        // results leave it open.
        if(resultCode==RESULT_OK){
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @JavascriptInterface
    public void Alert_QX_QR_A(final String msg) {
        // Forwards the page's message to Alert.Alert_QR.
        Alert.Alert_QR(this, msg);
    }

    // 支付结果查询
    @JavascriptInterface
    public void Alert_QX_QR(final int payID) {
        // "Pay again" makes the page run OpenPaymentView with the same id. "Paid" sets RESULT_OK,
        // finishes, and then dismisses the dialog in a separate try.
        try {
            final CustomDialog cd = new CustomDialog(this, "请确认支付结果", "重新支付", "支付成功");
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

    // 弹出确认框 -- 确认赠送
    @JavascriptInterface
    public void Alert_QX_QR_Confirm(final String msg) {
        try {
            final CustomDialog cd = new CustomDialog(this, msg, "确认", "取消");
            cd.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login token is placed in single quotes as the string argument to the
                    // page's GiveByFlowWallet.
                    webview.loadUrl("javascript: GiveByFlowWallet('" + Conn.getLoginUser().getMem_token() + "')");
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

    // 弹出确定提示框
    @JavascriptInterface
    public void Alert_QX_QR_OK(final String msg) {
        // Confirming and cancelling both return to main. CLEAR_TOP with SINGLE_TOP brings an
        // existing main instance forward and removes the activities above it, and this screen also
        // finishes itself.
        try {
            final CustomDialog cd = new CustomDialog(this, msg, "确认", "取消");
            cd.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(YytGiveFlows.this, main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    try {
                        cd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Intent intent = new Intent(YytGiveFlows.this, main.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    try {
                        dialog.dismiss();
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

    // 弹出确认框 -- 购买
    @JavascriptInterface
    public void Alert_QX_QR_Buy(final String msg) {
        try {
            final CustomDialog cd = new CustomDialog(this, msg, "购买", "取消");
            cd.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started with startActivity, not for a result, so the buy screen's RESULT_OK
                    // never reaches onActivityResult here.
                    Intent intent = new Intent(YytGiveFlows.this, YytBuyFlows.class);
                    intent.putExtra("isBuyFlow",true);
                    startActivity(intent);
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

}
