/*
 * Fetches the question count for one clid through ChannelParser and stores it in the fragment's
 * totalSetCount. It then signals the fragment's handler with message 1.
 */
package com.solveza.kkb.view.index;

import com.solveza.kkb.data.remote.ChannelParser;
import com.solveza.kkb.entity.questions.ChannelEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载题库数量线程
 * 
 * 
 */
final class FetchQuestionCountTask implements Runnable {

	private IndexFragment		fragment;

	private final String	clid;

	FetchQuestionCountTask(IndexFragment fragment, String clid) {
		this.fragment = fragment;
		this.clid = clid;
	}

	@Override
	public final void run() {

		// 获取当前试题数量
		Map<String, String> params = new HashMap<>();
		params.put("clid", this.clid);

		// 加载章节试题数量
		ChannelEntity entity = new ChannelParser().loadChannel(
				"http://www.exam-service.example/JsonAPI/ExamQuestionByJson/GetCountByClidByJson", params);
		// A null result leaves totalSetCount unchanged, but message 1 is still sent below, so the
		// fragment refreshes either way.
		if (entity != null)
			this.fragment.totalSetCount = entity.getQuestionsCount();

		// 发送完成消息
		this.fragment.handler.sendEmptyMessage(1);

	}
}
