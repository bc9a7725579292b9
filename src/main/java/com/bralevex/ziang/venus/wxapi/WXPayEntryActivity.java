/*
 * Takes a WeChat payment result through the SDK's handleIntent, which hands back onReq or onResp.
 * Every path ends in finish(), so the screen never stays open. A successful payment leaves its
 * only trace in the wxpay preference, which the screens below read on return.
 */
package com.bralevex.ziang.venus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bralevex.ziang.venus.utile.PreferenceUtil;
import com.bralevex.ziang.venus.utile.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付完成后由微信打开（SDK 约定的 包名.wxapi.WXPayEntryActivity）。
 * 支付成功（errCode 0）时写入 wxpay=true，返回后 PaymentActivity、OrderDetailsActivity、
 * RechargeActivity 的 onRestart 读取它显示支付成功；其余结果提示支付失败。不是微信的消息不做处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent returns false for an intent it cannot take, and the activity then closes at
        // once instead of waiting for a callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent when this instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("Ziang---微信支付结果", resp.errCode + "");
        // Responses of any other command type skip both branches but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only errCode 0 counts as paid. A cancel or an error code falls to the failure toast
            // and writes nothing.
            if (resp.errCode == 0) {
                PreferenceUtil.putString("wxpay", "true");
            } else {
                ToastUtil.showContent(WXPayEntryActivity.this, "支付失败");
            }
        }
        finish();
    }
}
