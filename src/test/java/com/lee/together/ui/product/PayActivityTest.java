/*
 * Tests the payment-method screen for order 100011 at 297.0. Without a chosen method it toasts;
 * with Alipay, the status set on `PayTask` decides between the failure and success toasts. WeChat
 * Pay first needs a supported WeChat level and then sends the order in an intent to
 * com.tencent.mm. Both `PayTask` and `WXAPIFactory` keep static values that the test sets, so
 * `tearDown` resets them after each test to keep one test's values out of the next.
 */
package com.lee.together.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lee.together.R;
import com.lee.together.TestUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@After
	public void tearDown() {
		PayTask.setResultStatus("6001");
		WXAPIFactory.setWXAppSupportAPI(0);
	}

	/** As the confirm screen opens it once the order is stored. */
	private static PayActivity open() {
		// Builds a fresh screen from the order number and price, both passed as strings.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		intent.putExtra("number", "100011");
		intent.putExtra("product_price", "297.0");
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	@Test
	public void alipayAnswersUnpaidOrPaid() {
		PayActivity activity = open();
		// The price appears exactly as handed on, followed by 元.
		assertEquals("297.0元", ((TextView) activity.findViewById(R.id.chongzhi_num)).getText().toString());
		activity.findViewById(R.id.sure_chongzhi).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		((CheckBox) activity.findViewById(R.id.anypay_img)).setChecked(true);
		activity.findViewById(R.id.sure_chongzhi).performClick();
		// Before the test sets a status, the payment ends with the failure toast.
		TestUtil.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The same screen is clicked again after the status changes to 9000, so a retry must be
		// possible after a failure.
		PayTask.setResultStatus("9000");
		activity.findViewById(R.id.sure_chongzhi).performClick();
		TestUtil.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wechatNeedsWeChatAndGetsTheOrder() {
		PayActivity activity = open();
		((CheckBox) activity.findViewById(R.id.wechatpay_img)).setChecked(true);
		activity.findViewById(R.id.sure_chongzhi).performClick();
		// Without a support level set, choosing WeChat toasts at once.
		assertEquals("当前环境不支持微信支付", ShadowToast.getTextOfLatestToast());

		// a WeChat that supports paying gets the order, not Alipay
		WXAPIFactory.setWXAppSupportAPI(570425345);
		// A fresh screen is opened after the support level is raised.
		PayActivity supported = open();
		((CheckBox) supported.findViewById(R.id.wechatpay_img)).setChecked(true);
		supported.findViewById(R.id.sure_chongzhi).performClick();
		Intent wx = shadowOf(supported).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		// `prepayid` carries the order number, and `extdata` carries `total_fee` taken from the
		// price string.
		assertEquals("100011", wx.getStringExtra("prepayid"));
		assertTrue(wx.getStringExtra("extdata").contains("total_fee=297.0"));
	}
}
