/*
 * Runs the WeChat entry activity under Robolectric with built sign-in answers, and checks that it
 * finishes on every intent and passes sign-in responses to the bridge in the order they arrived.
 */
package com.belmevan.android.fruit.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrera.android.xsbusi.BridgeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<String> callbacks = new ArrayList<>();

    /**
     * WeChat's answer as its app sends it: the response and the checksum the SDK checks.
     */
    private boolean answer(Intent intent) {
        // Each run sets a bridge that records the action and JSON in callbacks, so the final
        // assertion sees the output of every run.
        BridgeHelper.setBridge((action, json) -> callbacks.add(action + " " + json));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing();
    }

    private static Intent signIn(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
    }

    @Test
    public void signInAnswerReachesTheGameAndTheEntryFinishes() {
        assertTrue(answer(signIn(0, "c0de")));
        // With a null code, only errCode reaches the JSON.
        assertTrue(answer(signIn(-2, null)));
        // An intent with no WeChat answer still finishes the activity and adds no callback, so
        // only the two sign-in answers are listed below.
        assertTrue(answer(new Intent()));
        assertEquals("[wx_login {\"code\":\"c0de\",\"errCode\":0}, wx_login {\"errCode\":-2}]", callbacks.toString());
    }
}
