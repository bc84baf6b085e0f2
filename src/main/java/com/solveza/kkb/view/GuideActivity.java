/*
 * Shows the guide as a ViewPager holding four full-bleed images followed by one inflated final
 * page. A row of indicator dots is kept in step with the selected page through onPageSelected,
 * although its container is hidden right after setup. The back key leaves the guide and picks the
 * next screen from the shared SysApplication flags: login on first run, otherwise channel
 * selection when the device id is empty or equals the fixed id, otherwise the index screen.
 */
package com.solveza.kkb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.solveza.kkb.util.AppUtils;
import com.solveza.kkb.view.channel.ChannelActivity;
import com.solveza.kkb.view.index.IndexActivity;
import com.solveza.kkb.view.user.LoginAcitvity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener {
	/**
	 * 自定义ViewPager适配器
	 */
	private GuidePagerAdapter pagerAdapter;
	/**
	 * 定义ViewPager对象
	 */
	private ViewPager viewPager;
	/**
	 * 引导图片资源
	 */
	private int[] imageResIds = new int[]{R.drawable.guide_01,R.drawable.guide_02,R.drawable.guide_03,R.drawable.guide_04};
	/**
	 * 滚动的图片集合
	 */
	private List pages;
	/**
	 * 引导小圆点ViewGroup
	 */
	private LinearLayout pointLayout;
	/**
	 * 引导小圆点集合
	 */
	private ImageView[] pointViews;   
	
	/**
	 * 记录当前滚动图片位置
	 */
	private int currentIndex;
	/**
	 * 首页跳转
	 * @param keyCode
	 * @param event
	 * @return
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key navigates, but true is returned for every key, so no key-up event
		// reaches the default Activity handling.
		switch (keyCode) {   
			case KeyEvent.KEYCODE_BACK: {   
				Intent intent = new Intent();
				if(SysApplication.firstRun){
					intent.setClass(GuideActivity.this, LoginAcitvity.class);
				}else{
					if(AppUtils.isEmpty(SysApplication.deviceId)||SysApplication.deviceId.equals("00000000-0000-0000-0000-000000000000")){
						intent.setClass(GuideActivity.this, ChannelActivity.class);	
					}else{
						intent.setClass(GuideActivity.this, IndexActivity.class);	
					}
					
				}
				GuideActivity.this.startActivity(intent);
				// Called right after startActivity so that the fade replaces the default
				// transition into the next screen.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out );
				GuideActivity.this.finish();

				break;   
			}
		}
		return true;
	}   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		viewPager = findViewById(R.id.vp);
		pages = new ArrayList();
		// 显示滚动图片
		for (int i = 0; i <imageResIds.length; i++){
			// One page per resource id; CENTER_CROP fills the page and crops the image edges.
			ImageView image = new ImageView(this);
			image.setImageResource(imageResIds[i]);
			image.setScaleType(ScaleType.CENTER_CROP);
			pages.add(image);
		}
		// 最后一页界面视图
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		View view = inflater.inflate(R.layout.guid_finally, null);
		pages.add(view);
		//初始化引导小圆点ViewGroup
		pointLayout = findViewById(R.id.ly_view_page);
		// The array length comes from the children already in the layout, so the layout fixes the
		// number of dots, not the page count of five.
		pointViews = new ImageView[pointLayout.getChildCount()];
		//初始化自定义的ViewPager适配器
		pagerAdapter = new GuidePagerAdapter(pages,this);
		viewPager.setAdapter(pagerAdapter);
		//添加ViewPager滚动监听接口对象
		viewPager.setOnPageChangeListener(this);
		//更新小圆点
		updatePointIndicator();
		
		//隐藏小圆点容器,不再显示
		pointLayout.setVisibility(View.GONE);
	}

	/**
	 * 更新小圆点
	 */
	private void updatePointIndicator() {
		// Each pass fetches the child at i and gives it the focused or normal image; for example,
		// currentIndex 2 with three dots gives normal, normal, focus. When the layout has fewer
		// children than pages, selecting a later page leaves every dot normal.
		for (int i = 0; i < pointViews.length; i++) {
			if (currentIndex == i) {
				// 设置为获得焦点的图片
				pointViews[i] = (ImageView) pointLayout.getChildAt(i);
				pointViews[i] .setImageResource(R.drawable.point_focus);
			} else {
				// 设置非获得焦点的图片
				pointViews[i] = (ImageView) pointLayout.getChildAt(i);
				pointViews[i] .setImageResource(R.drawable.point_normal);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The position is stored first because updatePointIndicator compares each dot against
		// currentIndex.
		currentIndex = position;
		// 更新焦点图片
		updatePointIndicator();
	}

  
   
}
