/*
 * Relays WeChat payment results to a caller-supplied AlipayResult. A caller stores the callback
 * with setAlipayResult, and WeChat later opens this activity. handleIntent in onCreate or
 * onNewIntent then delivers the reply to onResp, which reports success or failure on that callback
 * and closes the screen.
 */
package com.example.wbn.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.example.bll.AlipayResult;
import com.example.bll.BaseActivity;
import com.example.wbn.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	/**
	 * 支付结果回调
	 */
	private static AlipayResult alipayResult;
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_huidiao);
		//填写appid
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored first so getIntent() returns the newer intent when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
		
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
		try {
			
			// Only pay responses are reported and close the screen. errCode 0 means success; any
			// other code, including a cancel, goes to alipayFailed.
			if (resp.getType() == com.tencent.mm.sdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
				if (resp.errCode == 0) {
					alipayResult.alipaySuccess();
				}else{
					alipayResult.alipayFailed();
				}
				finish();
			}
		} catch (Exception e) {
			// Any exception while reporting still closes the screen.
			finish();
			e.printStackTrace();
		}
		
	}

	/**
	 * 获取支付结果回调
	 * @return
	 */
	public static AlipayResult getAlipayResult() {
		return alipayResult;
	}
	
	/**
	 * 设置支付结果回调
	 * @param alipayResult
	 */
	public static void setAlipayResult(AlipayResult alipayResult) {
		WXPayEntryActivity.alipayResult = alipayResult;
	}
	
}
