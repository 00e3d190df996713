/*
 * Hands each intent, at creation and again through onNewIntent when the activity is reused, to a
 * WeChat API built from the WX_APP_ID manifest setting, which reports back through onReq or
 * onResp; the activity finishes right after either way. Only a SendAuth response goes on, as a
 * wx_login callback whose JSON holds errCode and code.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.utils.Utils;

/**
 * The activity WeChat returns to; a sign-in answer is handed to the game, then it finishes.
 */
public class XSWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        WXAPIFactory.createWXAPI(this, Utils.getMetaData("WX_APP_ID"), false).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are dropped without a callback.
        if (resp instanceof SendAuth.Resp) {
            JSONObject json = new JSONObject();
            json.put("errCode", resp.errCode);
            json.put("code", ((SendAuth.Resp) resp).code);
            BridgeHelper.getBridge().XSSdkCallback("wx_login", json.toJSONString());
        }
    }
}
