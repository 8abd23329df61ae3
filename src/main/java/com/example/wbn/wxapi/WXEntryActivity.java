/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI and passes the launching intent to
 * handleIntent. The SDK then calls onReq for requests started inside WeChat, or onResp for replies
 * to this app's own requests. onResp shows the reply's outcome as a toast and closes the screen.
 */
package com.example.wbn.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.bll.BaseActivity;
import com.example.wbn.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{           //用于接收各种回调消息
	
    /**
     * Created per instance in onCreate; with no onNewIntent override, only the intent that created
     * this activity is ever dispatched.
     */
    private IWXAPI api;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.wx_huidiao);
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.handleIntent(getIntent(), this);
    }
    
	@Override
	public void onReq(BaseReq req) {
		// Only the two message commands are routed, and every other request type is ignored; the
		// cast is valid because this type value carries a ShowMessageFromWX.Req.
		switch (req.getType()) {
		case com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		
		// Four outcomes map to four fixed texts: success, user cancel, auth denied, and one shared
		// text for every other code.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "\u53d1\u9001\u6210\u529f";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "\u53d1\u9001\u53d6\u6d88";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "\u53d1\u9001\u88ab\u62d2\u7edd";
			break;
		default:
			result = "\u53d1\u9001\u8fd4\u56de";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}

	/**
	 * 返回
	 * @param view
	 */
	public void onbtn_left(View view){
    	
		// Public with a single View parameter, the signature an android:onClick handler declared
		// in a layout needs; it only closes the screen.
		finish();
		
	}


}
