/*
 * A bold white TextView badge in a red oval that overlays a target view. At construction, applyTo
 * takes the target's slot in its parent and puts a FrameLayout there, holding the target and the
 * hidden badge. For a TabWidget, the frame is added inside the tab child at tabIndex instead.
 * show() then applies the oval background and layout params for the chosen corner and makes the
 * badge visible, while hide() sets it to GONE. The public constructor always passes tab index 0.
 */
package com.xs.common.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 自定义控件BadgeView
 *
 * 作用：类似通知图片上新消息的红色标示
 *
 */
public final class BadgeView extends TextView {
	
	//布局位置
	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;
	
	/**
	 * 默认红色
	 */
	private static final int BADGE_COLOR = Color.parseColor("#CCFF0000");
	
    /**
     * Context used to create the wrapping FrameLayout.
     */
    private Context context;
    /**
     * For a TabWidget this is replaced by the tab child the badge was attached to.
     */
    private View target;
    private int marginX, marginY;
    private int tabIndex;
    private int position;
    private int badgeColor;
    private ShapeDrawable badgeBackground;
    private boolean visible;


    private static Animation showAnim;
    private static Animation hideAnim;


    /**
     * 
     * @param context
     * @param attrs
     * @param defStyle
     * @param target
     * @param tabIndex
     */
    private BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, null, android.R.attr.textViewStyle);

        init(context, target, tabIndex);
    }
    
    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target, 0);
    }
    
    /**
     * 
     * @param context
     * @param target
     * @param tabIndex
     */
    private void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.tabIndex = tabIndex;
        // The badge defaults to the top-right corner, with horizontal and vertical margins equal
        // to the 5-unit padding.
        this.position = POSITION_TOP_RIGHT;
        this.marginX = dpToPx(5);
        this.marginY = this.marginX;
        this.badgeColor = BADGE_COLOR;

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dpToPx(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);

        showAnim = new AlphaAnimation(0, 1);
        showAnim.setInterpolator(new DecelerateInterpolator());
        showAnim.setDuration(200);

        hideAnim = new AlphaAnimation(1, 0);
        hideAnim.setInterpolator(new AccelerateInterpolator());
        hideAnim.setDuration(200);

        // Tracks show/hide independently of the view's real visibility. isShown returns this flag.
        visible = false;

        // Without a target the badge is shown at once but is not placed in any container.
        if (this.target != null) {
            applyTo(this.target);
        } else {
            show();
        }

    }

    /**
     * 把BadgeView挂到目标控件上
     * @param target
     */
    private void applyTo(View target) {
        // Layout params and parent are captured before the target is moved, so the wrapper takes
        // over the same slot and sizing.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(context);

        // For a TabWidget, the frame fills the chosen tab child, and the badge is the only view in
        // that frame.
        if (target instanceof TabWidget) {
            // set target to the relevant tab child container
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            this.target = target;

            ((ViewGroup) target).addView(container,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            
            this.setVisibility(View.GONE);
            container.addView(this);
            
        } else {
        	
        	// Precondition: the target must already be attached to a ViewGroup. A detached target
        	// has no parent, and the next call throws NullPointerException.
        	ViewGroup group = (ViewGroup) parent;
            // Reinserting at the old index keeps the sibling order in the parent.
            int index = group.indexOfChild(target);
            
            group.removeView(target);
            group.addView(container, index, lp);

            // The target is added before the badge, so the FrameLayout draws the badge on top of
            // it.
            container.addView(target);
            
            // The badge starts GONE until show() is called.
            this.setVisibility(View.GONE);
            container.addView(this);

            group.invalidate();
        }

    }

    /**
     * 将dp转为像素
     * @param dips
     * @return
     */
    private int dpToPx(int dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
    }

    /**
     * 显示BadgeView
     */
    public final void show() {    	
    	// A background the caller already set is kept. Otherwise one oval drawable is built once
    	// and reused on later calls.
    	if (getBackground() == null) {
            if (badgeBackground == null) {
            	OvalShape shape = new OvalShape();
                ShapeDrawable oval = new ShapeDrawable(shape);
                oval.getPaint().setColor(badgeColor);
                badgeBackground = oval; 
            }

            setBackgroundDrawable(badgeBackground);
        }

        // New params are applied on each show. The badge wraps its text, and the gravity pins it
        // to a corner of the container, inset by the margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(marginX, marginY, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, marginY, marginX, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(marginX, 0, 0, marginY);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, marginX, marginY);
                break;
            case POSITION_CENTER:
            	lp.gravity = Gravity.CENTER;
            	lp.setMargins(0, 0, 0, 0);
            	break;
            default:
                break;
        }
        
        this.setLayoutParams(lp);

        setVisibility(View.VISIBLE);
        
        visible = true;
    }

    /**
     * 设置Badge的位置,固定为右上角
     * 
     * @param pos
     */
    public final void setPosition(int pos) {
        position = POSITION_TOP_RIGHT;
    }

    /**
     * Badge位置水平和垂直方向的间隔
     * 
     * @param marginX
     * @param marginY
     */
    public final void setMargin(int marginX, int marginY) {
        this.marginX = 15;
        this.marginY = 15;
    }
    
    /**
     * 隐藏Badge
     */
    public final void hide() {            
        // Hides immediately, without animation.
        setVisibility(View.GONE);
        visible = false;
    }
    
    /**
     * Badge是否显示
     * @return
     */
    @Override
    public final boolean isShown() {
        // Unlike View.isShown, this ignores ancestor visibility and only reports the flag set by
        // show() and hide().
        return this.visible;
    }
}
