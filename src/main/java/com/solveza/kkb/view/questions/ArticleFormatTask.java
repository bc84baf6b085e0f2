/*
 * Cleans up question text in place: it asks the activity to load its question bank, then rewrites
 * the title and analysis of each entity in activity.questionList. Image-tag openings become
 * ArticleDetailAdapter.LABEL_IMG, colour font tags and CRLFs are removed, double quotes turn into
 * single ones, and runs of line breaks collapse to one. Once all entities are done, it sends
 * message 1 to the activity's handler, the code ArticleHandler answers with showArticles.
 */
package com.solveza.kkb.view.questions;

import com.solveza.kkb.adapter.questions.ArticleDetailAdapter;
import com.solveza.kkb.entity.questions.ArticleEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ArticleFormatTask implements Runnable {

    private ArticleDetailListActivity activity;

    ArticleFormatTask(ArticleDetailListActivity articleDetailListActivity) {
        this.activity = articleDetailListActivity;
    }

    @Override
    public final void run() {
        activity.loadQuestionsBank();

        for (int i = 0; i < activity.questionList.size(); i++) {
            ArticleEntity question = (ArticleEntity) activity.questionList.get(i);

            // The image-tag replacement has to run before quotes are swapped, because it matches
            // the double quote after src=. For example, <img src="a.png"> becomes LABEL_IMG
            // followed by a.png'>.
            String text = question.getTitle()
                    .replaceAll("<img src=\"", ArticleDetailAdapter.LABEL_IMG)
                    .replaceAll("<font color=\"#00a0ff\">", "")
                    .replaceAll("</font>", "")
                    .replaceAll("\"", "'")
                    .replaceAll("\r\n", "");

            // Whitespace around each break is absorbed as well, so "a </br>\n</br> b" becomes
            // "a</br>b".
            Pattern breakRuns = Pattern.compile("(\\s*</br>\\s*)+");
            Matcher matcher = breakRuns.matcher(text);
            String content = matcher.replaceAll("</br>");
            question.setTitle(content);

            text = question.getAnalyse()
                    .replaceAll("<img src=\"", ArticleDetailAdapter.LABEL_IMG)
                    .replaceAll("<font color=\"#00a0ff\">", "")
                    .replaceAll("</font>", "")
                    .replaceAll("\"", "'")
                    .replaceAll("\r\n", "");

            matcher = breakRuns.matcher(text);
            content = matcher.replaceAll("</br>");

            question.setAnalyse(content);
        }

        activity.handler.sendEmptyMessage(1);
    }
}
