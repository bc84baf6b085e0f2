/*
 * Starts an exam purchase request as soon as it is built: the constructor stores the handler and
 * card number, then requestBuyExam runs a UserInfoTask. That task reads both fields and reports
 * back through the handler with message 100 or 101.
 */
package com.solveza.kkb.view;

import android.annotation.SuppressLint;
import android.os.Handler;

/**
 * 加载数据
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public final class ExamBuyRequester  {
	/**
	 * 物理卡编号。
	 */
	String simNo;
	
	/**
	 * 消息处理句柄。
	 */
	Handler handler;

	public ExamBuyRequester(Handler handler,String simNo) {
		this.handler = handler;
		this.simNo = simNo;
		// Both fields are assigned before this call because the task reads owner.simNo and
		// owner.handler.
		this.requestBuyExam();
	}

	public final void requestBuyExam() {
		new UserInfoTask(this).execute(new String[]{"https://www.examprep.example/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson"});
	}
	
}
