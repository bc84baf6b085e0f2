/*
 * Displays one question bank passed in the intent as a QuestionsBankEntity under the "title"
 * extra: its title in a TextView and its details as an HTML page built in onCreate and loaded into
 * a WebView. Share sends the title and intro as plain text through a chooser. Download resets the
 * entity's progress fields, puts it alone in a list for DownloadPayActivity and finishes this
 * screen.
 */
package com.solveza.kkb.view.questions;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class QuestionsBankDetailActivity extends BaseFragmentActivity {
    
    private TextView bankTitleView;
    /**
     * Read once in findViews and shared by the share action, the download action and the page
     * built in onCreate.
     */
    private QuestionsBankEntity bankEntity;
    
    @Override
    protected final void bindClicks() {
        super.bindClicks();
        shareView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
    }

    @Override
    public final void initViews() {
        titleView.setText(R.string.text_questions_bank);
        rightImageButton.setVisibility(View.GONE);
    }

    @Override
    protected final void findViews() {
        super.findViews();
        // The entity travels under the key "title", not as a title string.
        bankEntity = (QuestionsBankEntity) getIntent().getSerializableExtra("title");
        bankTitleView = (TextView) findViewById(R.id.tv_title);
        shareView = (TextView) findViewById(R.id.tv_share_message);
        shareView.setText(getString(R.string.share));
        downloadView = (TextView) findViewById(R.id.tv_download);
        downloadView.setText(getString(R.string.download));
        webView = (WebView)findViewById(R.id.wb_detail);
    }

    @Override
    public final void onRightClick() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_questions_bank_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_share_message:
        	// 分享
        	Intent intent = new Intent(Intent.ACTION_SEND); 
    		intent.setType("text/plain"); // 纯文本
    		intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
    		intent.putExtra(Intent.EXTRA_TEXT, bankEntity.getTitle() + "\n  "+bankEntity.getIntro()+
    				"\n 点击链接下载新版考考宝,体验便捷学习，轻松考试,让考试什么的飞一会儿把 http://baidu.com");
    		startActivity(Intent.createChooser(intent, getTitle()));
            break;
        case R.id.tv_download:
        	// 下载
        	Intent downloadIntent = new Intent(this,DownloadPayActivity.class);
        	List list = new ArrayList();
        	// The entity is reset to unbought, not downloaded and checked, with zero progress,
        	// used time and pages, before it is handed on.
        	bankEntity.setDownProgress(0);
        	bankEntity.setIsBuy(false);
        	bankEntity.setIsDown(false);
        	bankEntity.setIsCheck(true);
        	bankEntity.setProgress("");
        	bankEntity.setUsedTime(0l);
        	bankEntity.setPage(0);
        	bankEntity.setPageCount(0);
        	list.add(bankEntity);
        	// Uses the same downList key and list-of-entities shape that QuestionsBankActivity
        	// sends to DownloadActivity.
        	downloadIntent.putExtra("downList", (Serializable)list);
			startActivity(downloadIntent);
			finishActivity(false);
            break;
        default:
            break;
        }
        
        super.onClick(v);
    }
    
    private void enableZoomButtons(){  
        Class webViewClass =  WebView.class;  
        Method method = null;  
        try {  
            // When the lookup throws, the stack trace is printed and the method returns; an
            // exception while invoking is only printed as well.
            method = webViewClass.getMethod("getZoomButtonsController");  
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
        if (method == null) return;  
          
        try {  
            method.invoke(this, true);  
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
    }  
       
    /**
     * Assigned in findViews and used by onCreate and onClick.
     */
    private WebView webView; 
    private TextView shareView; 
    private TextView downloadView; 
     
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bankTitleView, bankEntity and webView are assigned only in findViews, so they must be set
        // by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        // 标题
        bankTitleView.setText(bankEntity.getTitle());
        // 内容
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // 设置字体大小
        webSettings.setDefaultFixedFontSize(17);
        // 适应屏幕
    	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    	// 启用内置缩放
    	webSettings.setBuiltInZoomControls(true);
    	// 支持缩放
    	webSettings.setSupportZoom(true);  
    	// From Honeycomb on, pinch zoom stays enabled while the on-screen zoom buttons are hidden;
    	// older versions go through the reflection helper instead.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    	    webSettings.setBuiltInZoomControls(true);  
             webSettings.setDisplayZoomControls(false);
        } else {
            enableZoomButtons();
        }

        // The page is the title, then an image only when the URL is non-null, non-empty and not
        // one fixed site address, then labelled lines for bean cost, download count, size in kb,
        // question count and creation date, and the intro in grey. Title, image URL and intro pass
        // through htmlText; the other fields are concatenated as they are, so a bean value of 5
        // shows as "5颗".
        String source = "&nbsp;&nbsp;&nbsp;&nbsp;"
                        + htmlText(bankEntity.getTitle())
                		+ ((bankEntity.getImageUrl() != null && !"".equals(bankEntity.getImageUrl()) && !"http://www.exam-portal.example".equals(bankEntity.getImageUrl()))?("</p>&nbsp;&nbsp;&nbsp;&nbsp;<img src=\"" + htmlText(bankEntity.getImageUrl()) + "\" title=\""
                		+ htmlText(bankEntity.getTitle()) + "\" style=\"max-width:90%\"/>") : "")
                        + "</p>&nbsp;&nbsp;&nbsp;&nbsp;所需金豆:&nbsp;&nbsp;&nbsp;&nbsp;"
                        + bankEntity.getBean()
                        + "颗</br>&nbsp;&nbsp;&nbsp;&nbsp;下载次数:&nbsp;&nbsp;&nbsp;&nbsp;"
                        + bankEntity.getTotalDowns()
                        + "次</br>&nbsp;&nbsp;&nbsp;&nbsp;大小:&nbsp;&nbsp;&nbsp;&nbsp;"
                        + bankEntity.getSourceSize()
                        + "kb</br>&nbsp;&nbsp;&nbsp;&nbsp;体量:&nbsp;&nbsp;&nbsp;&nbsp;"
                        + bankEntity.getArticleCount()
                        + "道题</br>&nbsp;&nbsp;&nbsp;&nbsp;创建时间:&nbsp;&nbsp;&nbsp;&nbsp;"
                        + bankEntity.getCreateDate()
                        + "</br>&nbsp;&nbsp;&nbsp;&nbsp;题库简介:&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#aeabab\">"
                        + htmlText(bankEntity.getIntro()) 
                        + "</font>";
        
        // No base URL is given, and UTF-8 is named because the labels are Chinese text.
        webView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
    }

    /**
     * Null becomes the text "null", as plain string concatenation would give. Other values have
     * HTML special characters escaped, e.g. "a<b" becomes "a&lt;b".
     */
    private static String htmlText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

	

}
