/*
 * Shows a two-button dialog giving how many banks in the activity's questionList are still not
 * downloaded. It appears only when dialogHelper.shouldShow allows the "not_down_questions" key.
 */
package com.solveza.kkb.view.questions;

final class ShowUnfinishedHintTask implements Runnable {

	ShowUnfinishedHintTask(QuestionsBankActivity bankActivity) {
		super();
		activity = bankActivity;
	}

	@Override
	public final void run() {
		if (activity.dialogHelper.shouldShow("not_down_questions")) {
			// The remembered choice uses the same key that was checked above.
			activity.dialogHelper.setRemember(true);
			activity.dialogHelper.setRememberKey("not_down_questions");
			StringBuilder message = (new StringBuilder("上次还有")).append(activity.questionList.size())
					.append("个题库没有下载，是否查看详细或继续下载？");
			activity.dialogHelper.setMessage(message.toString());
			activity.dialogHelper.showDoubleButton();
		}
	}

	private QuestionsBankActivity activity;
}
