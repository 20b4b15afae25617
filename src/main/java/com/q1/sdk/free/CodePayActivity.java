package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;

/**
 * The cashier page of an order, for players without password-free pay: the pay URL of the order.
 * Same outcome rules as FreeActivity.
 */
public class CodePayActivity extends FreeActivity {

    public static void start(Activity activity, String url, String type, String orderNo) {
        Intent intent = new Intent(activity, CodePayActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
