/*
 * Shows one image, given as a file path in the "analyse" extra, scaled to the screen size in a
 * DragImageView. Touches on the container go to a GestureDetector, and a single tap closes the
 * activity; the drag and zoom behaviour is in DragImageView and the layout listener.
 */
package com.solveza.kkb.view.questions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solveza.kkb.view.BaseFragmentActivity;
import com.solveza.kkb.view.R;
import com.xs.common.image.BitmapUtil;
import com.xs.common.image.DragImageView;

/**
 * 图片预览
 */
public class ImageViewActivity extends BaseFragmentActivity implements
        GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Receives this activity through setActivity once the bitmap is set.
     */
    DragImageView imageView;
    /**
     * Screen size is read only when a path is present and is used to scale the bitmap.
     */
    int screenWidth;
    int screenHeight;
    int statusBarHeight;
    /** 监听图片布局 */
    private ViewTreeObserver layoutObserver;
    /**
     * Built with this activity as its listener, so the overrides below decide the tap handling.
     */
    private GestureDetector gestureDetector;// 手势监听
    private LinearLayout imageContainer;

    @Override
    public final void initViews() {
        titleLayout.setBackgroundColor(getResources().getColor(R.color.black));
    }
    @Override
    protected final void findViews() {
        super.findViews();
        // A null or empty path ends setup with a NullPointerException instead of showing an empty
        // viewer.
        String path = getIntent().getStringExtra("analyse");
        imageView = (DragImageView) findViewById(R.id.image_view);
        imageContainer = (LinearLayout) findViewById(R.id.ll_image);
        this.gestureDetector = new GestureDetector(this, this);
        imageContainer.setOnTouchListener(this);
        if (path != null && !path.equals("")) {
            WindowManager windowManager = getWindowManager();
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
            Bitmap bitmap = BitmapFactory.decodeFile(path.replaceAll("file://",
                    ""));
            bitmap = BitmapUtil.scale(bitmap, screenWidth, screenHeight);
            imageView.setImageBitmap(bitmap);
            imageView.setActivity(this);
            // The layout listener is registered on the image view's tree observer, and
            // ImageViewLayoutListener receives this activity.
            layoutObserver = imageView.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(new ImageViewLayoutListener(
                    ImageViewActivity.this));
        } else {
            throw new NullPointerException();
        }
    }
    @Override
    public final void onRightClick() {
    }
    @Override
    public final int getLayoutId() {
        return R.layout.activity_image_view;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector keeps receiving the touch stream and
        // onSingleTapUp can fire.
        return true;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
    @Override
    public void onShowPress(MotionEvent e) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Any single tap on the container closes the viewer.
        finishActivity(true);
        return false;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is returned, so the container consumes touches the detector
        // claims, such as the initial down.
        return gestureDetector.onTouchEvent(event);
    }
}
