/*
 * Shows a list of articles as swipeable pages, one WebView per page, each loading the same bundled
 * HTML page. The page pulls its text through a JavaScript bridge registered as "article", which
 * also hands it the title, the analysis and image taps. A zoom scale found on the first page is
 * kept and reused for every later page. The isShowResult flag and single taps both make the page
 * run its showResult script. The overridden notifyDataSetChanged and getItemPosition work as a
 * pair to rebuild every live page after the data changes.
 */
package com.solveza.kkb.adapter.questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.view.questions.ImageViewActivity;
import com.xs.common.Constants;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The handler must be supplied by the caller, because every WebView and activity call that comes
 * from the bridge or a tap is posted through it.
 */
public class ArticleDetailAdapter extends PagerAdapter {
	private List list;
	Handler handler;
	Context context;
	/**
	 * Builds the start of an img tag whose onclick calls window.article.showImageView, so it
	 * depends on the bridge being registered under the name "article"; the image path is appended
	 * after IMAGE_FILE_URI, and the caller must close the quote and tag.
	 */
	public static final String LABEL_IMG ="</br><img style=\"max-width:100%;height:auto\" onclick=\"window.article.showImageView(this.src)\"  src=\""+Constants.IMAGE_FILE_URI;
	/**
	 * Set by notifyDataSetChanged and counted down by getItemPosition.
	 */
	private int mChildCount = 0;//控制更新数目
	private View currItemView;
	public View getCurrItemView() {
		return currItemView;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// instantiateItem returns the WebView itself, so the object here is the page's view.
		currItemView = (View) object;
		super.setPrimaryItem(container, position, object);
	}
	private int mDensity; 
	/**
	 * Starts at 0, which means not yet known; instantiateItem fills it from the first WebView
	 * unless setScale set a value first.
	 */
	private float scale;//显示比例
	boolean isShowResult = false; //是否显示已有结果

	public ArticleDetailAdapter(List list,Context context,Handler handler,int density) {
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.mDensity = density;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	public float getScale() {
		return scale;
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Throws on a position outside the list, and a null entry ends in the NullPointerException
		// below instead of an empty page.
		ArticleEntity article =(ArticleEntity) list.get(position);
		if(article!=null){
			final WebView contentWebView = new WebView(context);
			// 禁用垂直滚动条
			contentWebView.setVerticalScrollBarEnabled(false);
			// 禁用水平滚动条
			contentWebView.setHorizontalScrollBarEnabled(false);
			if(scale <=0){//如果比例小于0则获取默认比例
				// Rounds the WebView's own scale to two decimals, for example 1.3333 gives
				// round(133.33) = 133, which is 1.33.
				scale = Math.round(contentWebView.getScale()*100)/100f;
			}
			// setInitialScale takes a percent, so 1.33 becomes 133.
			contentWebView.setInitialScale(Math.round(scale*100)); 
			WebSettings ws = contentWebView.getSettings();
			ws.setDefaultTextEncodingName("UTF-8"); // default编码 
			ws.setDefaultFixedFontSize(20); // 设置缺省value
			ws.setDefaultFontSize(20);
			ws.setUseWideViewPort(false);// viewport在合法范围内依据页面设定自身的view大小。不合法则shiviewport大小为WebView大小即可。
			ws.setLoadWithOverviewMode(true);// 缩放至屏幕大小
			ws.setSupportZoom(true); // 支持缩放
			ws.setBuiltInZoomControls(true); // 设置支持缩放
			// Only exact densities 120 and 160 or any value of 240 or more set a zoom; others such
			// as 213 keep the WebView default.
			if(mDensity==120){
				ws.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			}else if(mDensity==160){
				ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			}else if(mDensity>=240){
				ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			}
			// 设置自适应屏幕
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			ws.setJavaScriptEnabled(true);// 设置js可用
			ws.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许Javascript 网页弹出窗口
			ws.setDomStorageEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				ws.setBuiltInZoomControls(true);
				ws.setDisplayZoomControls(false);
			} 
			else 
			{
				try {
					Class webViewClass = Class.forName("android.webkit.WebView");
					Method method = webViewClass.getMethod("getZoomButtonsController");
					method.invoke(this, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//单击时显示已有结果
			final  GestureDetector detector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
				@Override
				public void onShowPress(MotionEvent e) {
					
				}
				@Override
				public void onLongPress(MotionEvent e) {
				}
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Each single tap schedules the page's showResult script again, however many
					// times the page is tapped.
					showResult(contentWebView);
					return false;
				}
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
					return false;
				}
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
					return false;
				}
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});
			contentWebView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return detector.onTouchEvent(event);
				}
			});
			// A new bridge per page binds that page's WebView and article, so calls from one page
			// never read another page's data.
			contentWebView.addJavascriptInterface(new WebViewInterface(contentWebView, article), "article");
			contentWebView.loadUrl("file:///android_asset/kkb_article_deail_himl.html");
			container.addView(contentWebView);
			return contentWebView;
		}else{
			throw new NullPointerException("article is null");
		}
	}
	
	/**
	 * True only for the exact WebView returned by instantiateItem.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	public void notifyDataSetChanged() {
		// Marks every current page as stale so the ViewPager's getItemPosition calls drop them and
		// build them again.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	@Override
	public int getItemPosition(Object object) {
		// Returns POSITION_NONE for the first getCount() calls after a data change, then falls
		// back to the default. With 3 items, the next three calls return POSITION_NONE.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public void setShowResult(boolean isShowResult) {
		this.isShowResult = isShowResult;
	}
	
	/**
	 * 显示已有结果
	 * **/
	public void showResult(final WebView webview){
		// Posted 100 ms later through the handler instead of calling loadUrl here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//点击事件的单击操作
				webview.loadUrl("javascript:showResult()");
			}
		}, 100);
	}
	
	/*********************************************js调用java方法**************************************************/
	class WebViewInterface {
		WebView mContentWv;
		private ArticleEntity article;
		WebViewInterface(WebView webView ,ArticleEntity article){
			this.mContentWv = webView;
			this.article = article;
		}
		@JavascriptInterface
		public String getAnalyse(){
			return article.getAnalyse();
		}
		@JavascriptInterface
		public String showArticle(){
			if(isShowResult){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mContentWv.loadUrl("javascript:showResult()");
					}
				}, 100);
			}
			return article.getTitle();
		}
		@JavascriptInterface
		public void showImageView(final String src){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The tapped image's src is passed under the key "analyse".
					context.startActivity(new Intent(context,ImageViewActivity.class).putExtra("analyse", src));
				}
			});
		}
	}
}
