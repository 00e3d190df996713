/*
 * Adds nothing of its own; all behavior comes from XSWXEntryActivity.
 */
package com.belmevan.android.fruit.wxapi;

import com.valrera.android.sdk.XSWXEntryActivity;

public class WXEntryActivity extends XSWXEntryActivity {
}
