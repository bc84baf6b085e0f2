/*
 * Reaches the study screen through the app's own steps: a pay screen for the free bank, VIP
 * granted on the server, the pay click, then one cloud-search hit loaded with ArticleParser and
 * passed to WXEntryActivity. It then opens the share panel and presses its buttons by their label.
 * Each press is checked against a static field that records the last request:
 * WXAPIFactory.lastReq, Tencent.lastShare, SsoHandler.lastListener with WeiboShareSDK.lastRequest,
 * or the started chooser intent. The text from the first press is the value every later check must
 * match.
 */
package com.solveza.kkb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solveza.kkb.data.remote.ArticleParser;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.questions.DownloadActivity;
import com.solveza.kkb.view.questions.DownloadPayActivity;
import com.solveza.kkb.view.wxapi.WXEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sharing a question of the study screen: each button of the share panel hands the question's text to its
 * stand-in or to the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Searches depth first, so the first match in child order wins. It returns null when no
	 * TextView under the view has exactly that text.
	 */
	private static View button(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void press(WXEntryActivity study, String text) {
		button(study.findViewById(R.id.ll_share), text).performClick();
	}

	@Test
	public void eachShareButtonHandsOverTheQuestion() throws Exception {
		// the user, VIP of the subject, has paid for its free bank on the pay screen (the bank is stored) ...
		DownloadPayActivity pay = RechargeTest.payScreen(RechargeTest.SUBJECT, 0);
		BackendServer.vip(RechargeTest.USER, RechargeTest.SUBJECT);
		pay.findViewById(R.id.ly_pay).performClick();
		// Gives the pay click up to 10 s to start DownloadActivity before the search runs. The
		// intent that is found is not opened.
		RechargeTest.started(DownloadActivity.class, 10000);
		// ... and opens a hit of a cloud search, as the search screen passes it
		Map<String, String> params = new HashMap<String, String>();
		params.put("passid", SysApplication.passId);
		params.put("pwd", SysApplication.password);
		params.put("clid", SysApplication.deviceId);
		params.put("keyword", "基本单位");
		// The request carries the signed-in user's id, password and device id, and must return
		// exactly one hit.
		List hits = new ArticleParser(SysApplication.deviceId).loadArticles("http://www.quizbank.example/JsonAPI/QuestionByJson/ListBySearch", params);
		assertEquals(1, hits.size());
		final WXEntryActivity study = Phone.open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("list", (Serializable) hits).putExtra("", 0).putExtra("launcher", 1));
		assertTrue(RechargeTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// "1/1" shows that the single hit has been loaded as the screen's only question.
				return "1/1".equals(RechargeTest.text(study, R.id.tv_questions_count));
			}
		}));

		// The share panel must become visible before its buttons are pressed.
		study.findViewById(R.id.tv_share_message).performClick();
		assertEquals(View.VISIBLE, study.findViewById(R.id.ll_share).getVisibility());
		press(study, "微信好友");
		SendMessageToWX.Req wechat = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// This text is kept so that every other channel can be compared with it.
		final String text = ((WXTextObject) wechat.message.mediaObject).text;
		// the text: the question cut to 50 characters (the blank patterns of the code put line breaks in it) and the link
		assertTrue(text, text.replace("\n", "").startsWith("C语言程序的基本单位是什么？") && text.endsWith("...\n http://app.mi.com/"));
		// The friends button sends to the session scene; the moments button below must send the
		// same text to the timeline scene.
		assertEquals(SendMessageToWX.Req.WXSceneSession, wechat.scene);
		press(study, "朋友圈");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		assertEquals(text, ((WXTextObject) ((SendMessageToWX.Req) WXAPIFactory.lastReq).message.mediaObject).text);

		press(study, "QQ好友");
		// QQ's share is polled rather than read at once, so that it can arrive after the click.
		assertTrue(RechargeTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Tencent.lastShare != null && text.equals(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_SUMMARY));
			}
		}));
		// Cleared so that the QZone wait cannot pass on the bundle the friends button left.
		Tencent.lastShare = null;
		press(study, "QQ空间");
		assertTrue(RechargeTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Tencent.lastShare != null && text.equals(Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_SUMMARY));
			}
		}));

		// Weibo without a saved token asks for authorisation first; the Weibo app's answer brings the share
		press(study, "新浪微博");
		Bundle token = new Bundle();
		token.putString("uid", "1");
		token.putString("access_token", "token");
		token.putString("expires_in", "3600");
		// The token bundle carries uid, access_token and expires_in and completes the
		// authorisation; only after that must the Weibo request hold the text.
		SsoHandler.lastListener.onComplete(token);
		assertEquals(text, WeiboShareSDK.lastRequest.multiMessage.textObject.text);

		// Earlier starts are cleared so that waitForStart returns the chooser the "更多" press
		// starts.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		press(study, "更多");
		Intent chooser = Phone.waitForStart(1000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The text sits in the EXTRA_TEXT of the intent wrapped inside the chooser.
		assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
