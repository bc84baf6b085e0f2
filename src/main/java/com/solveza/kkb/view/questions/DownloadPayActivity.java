/*
 * Shows the bean cost of a batch of question banks passed in through the "downList" extra and
 * takes payment for them. On create, a signed-in user's info and VIP state is requested through
 * uiHandler, and showUserInfo or showLoadError then records the outcome in the
 * requestFinished/infoLoaded flags. Tapping the pay area sends the joined bank ids with an order
 * type to the buy endpoint, but only once the info has loaded and the user is a VIP or has enough
 * beans. On success the banks are marked bought in the local database and the list is handed to
 * DownloadActivity.
 */
package com.solveza.kkb.view.questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.kkb.cache.database.KkbDbHelper;
import com.solveza.kkb.dao.DaoProvider;
import com.solveza.kkb.entity.bean.MealEntity;
import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.entity.user.UserEntity;
import com.solveza.kkb.view.ExamBuyRequester;
import com.solveza.kkb.view.PageActivity;
import com.solveza.kkb.view.R;
import com.solveza.kkb.view.SysApplication;
import com.solveza.kkb.view.charge.ChargeOptionListActivity;
import com.solveza.kkb.view.charge.MemberActivity;
import com.solveza.kkb.view.user.LoginAcitvity;
import com.xs.common.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下载题库支付
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class DownloadPayActivity extends PageActivity {
    
    // The loading text doubles as the retry control after an error, since showLoadError attaches
    // the click listener to it.
    private TextView loadingText;
    private TextView passIdText;
    private TextView beansText;
    private TextView vipText;
    private TextView vipHintText;
    private TextView upVipText;
    private TextView payText;
    private TextView payContentBeanText;
    private TextView payContentCountText;
    private LinearLayout payLayout;
    private RelativeLayout updateVipLayout;
    private LinearLayout chargeLayout;
    
    // Set only by showUserInfo; it is passed to MemberActivity when upgrading.
    private UserEntity user;
    private MealEntity meal;
    
    /** 是否获取到用户信息 */
    private boolean infoLoaded = false;
    /** 用户信息请求是否已结束 */
    private boolean requestFinished = false;
    /** 考豆是否足够 */
    private boolean canAffordBeans = false;
    
    private ProgressBar progressBar;
    
    /** 待下载的题库 */
    private List downList;
    
    // Order type sent as "ordertype": "1" pays with beans and "2" pays as a VIP with monthly uses
    // left.
    private String payType = "1";
    
    /** 题库数量 */
    private Integer questionCount;
    /** 总金额 */
    private Integer totalBeans;
    
    // Holds passid, pwd and eqidgroup from findViews, plus ordertype added just before each pay
    // request.
    Map requestParams;
    
    // Receives the results of the user-info requests; its pending messages are removed in
    // onDestroy.
    final PayHandler uiHandler = new PayHandler(this);
    
    /**
     * 加载中和错误提示
     * 
     * @param state 显示(0)/隐藏(8)
     */
    private void setLoadingState(int state) {
        // 0 equals View.VISIBLE, so retryLoad's setLoadingState(0) takes this branch and hides the
        // balance and VIP rows while loading.
        if (state == View.VISIBLE) {
            progressBar.setVisibility(state);
            loadingText.setVisibility(state);
            beansText.setVisibility(View.GONE);
            loadingText.setCompoundDrawables(null, null, null, null);
            loadingText.setText(getResources().getString(R.string.loading_more));
            loadingText.setTextColor(getResources().getColor(R.color.black_overlay));
            vipText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(state);
            loadingText.setVisibility(state);
            beansText.setVisibility(View.VISIBLE);
            vipText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 跳转到充值页面
     */
    private void openChargeOptions() {
        startActivity(new Intent(this, ChargeOptionListActivity.class));
    }
    
    /**
     * 重新加载数据
     */
    private void retryLoad() {
        // Runs only after a request has finished without user info, so a request still in flight
        // or one that already succeeded is never repeated.
        if (requestFinished && !infoLoaded) {
            infoLoaded = false;
            requestFinished = false;
            // Resetting both flags first means pay taps during the new request show the "please
            // wait" toast.
            setLoadingState(0);
            new ExamBuyRequester(uiHandler, AppConfig.getDeviceId(getApplicationContext())).requestBuyExam();
        }
    }
    /**
     * 网络错误提示
     */
    private void showNetError() {
        // doSubmit tells this dialog apart by its message text, so the OK button retries the load.
        dialogHelper.setMessage(getResources().getString(R.string.dialog_msg_net_error));
        dialogHelper.setSubmitText(getResources().getString(R.string.dialog_ok));
        dialogHelper.showDoubleButton();
    }
    
    /**
     * 显示个人信息
     */
    public final void showUserInfo(UserEntity user) {
        // Hides the spinner before the result is examined.
        setLoadingState(View.GONE);
        String vip = "";
        Drawable vipDrawable = null;
        if (user != null) {
            this.user = user;
            meal = this.user.getMeal();
            // VIP only while the monthly plan has uses left; for example, an effectcount of 3
            // selects VIP payment, and 0 falls through to beans.
            if (this.user.isIspkinfo() && meal.getEffectcount() > 0) { // VIP(包月有效)
                vipDrawable = getResources().getDrawable(R.drawable.vip);
                vip = getResources().getString(R.string.vip_info_vip);
                payType = "2";
                payText.setText("VIP支付");
            } else {
                vipDrawable = getResources().getDrawable(R.drawable.vip_gray);
                vip = getResources().getString(R.string.vip_info_not_vip);
                // A user flagged VIP whose plan count has reached zero is shown the expired-VIP
                // text instead of non-VIP.
                if (this.user.isIspkinfo() && meal.getEffectcount() <= 0) {
                    vip = getResources().getString(R.string.vip_info_vip_Invalidation);
                }
                payType = "1";
                payText.setText("考豆支付");
                // With a balance of 50 and totalBeans of 30 the user can pay; with 20 they get the
                // insufficient-funds dialog on tapping pay.
                if (this.user.getBean() >= 0l && this.user.getBean() >= totalBeans) {
                    canAffordBeans = true;
                } else {
                    canAffordBeans = false;
                }
            }
        }
        // Compound drawables need explicit bounds, so they are set to the drawable's own minimum
        // size.
        vipDrawable.setBounds(0, 0, vipDrawable.getMinimumWidth(), vipDrawable.getMinimumHeight());
        vipText.setCompoundDrawables(vipDrawable, null, null, null);
        vipText.setText(vip);
        // The upgrade row shows the plan price in beans, with the amount colored through an HTML
        // font tag.
        upVipText.setText(Html.fromHtml("购买一个月(<font color=\"#1189d2\">" + meal.getPrice() + "颗考豆</font>)"));
        beansText.setText(String.valueOf(this.user.getBean()));
        // Both flags true is the only state in which onClick lets a payment start.
        requestFinished = true;
        infoLoaded = true;
        getLoadingDialog().dismiss();
    }
    @Override
    protected final void onResultState(boolean hasData, int titleId, int descriptionId) {
    }
    @Override
    protected final void bindClicks() {
        super.bindClicks();
        payLayout.setOnClickListener(this);
        updateVipLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
    }
    @Override
    public final void initViews() {
        titleView.setText(R.string.down_pay);
        rightImageButton.setVisibility(View.GONE);
    }
    @Override
    protected final void findViews() {
        super.findViews();
        // Fills the views and derives the order summary from downList: total count, summed bean
        // price, and the comma-joined id list for the request.
        loadingText = (TextView) findViewById(R.id.tv_progress_loading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        passIdText = (TextView) findViewById(R.id.tv_passid);
        passIdText.setText("通行证："+ SysApplication.passId);
        beansText = (TextView) findViewById(R.id.tv_beans);
        vipText = (TextView) findViewById(R.id.tv_vip);
        payText = (TextView) findViewById(R.id.tv_pay);
        upVipText = (TextView) findViewById(R.id.tv_up_vip);
        payContentBeanText = (TextView) findViewById(R.id.tv_pay_content_bean);
        payContentCountText = (TextView) findViewById(R.id.tv_pay_content_questions_counts);
        vipHintText = (TextView) findViewById(R.id.tv_kkb_pay_vip_hint);
        payLayout = (LinearLayout) findViewById(R.id.ly_pay);
        updateVipLayout = (RelativeLayout) findViewById(R.id.ry_update_vip);
        chargeLayout = (LinearLayout) findViewById(R.id.ly_charge);
        
        // Only the first six characters, the prefix up to and including the full-width colon, are
        // styled gray, bold and 30px.
        SpannableString vipHint = new SpannableString("示例宝提示：升级本科VIP可包月下载本科所有资料");
        vipHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_dull)), 0, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipHint.setSpan(new AbsoluteSizeSpan(30), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        vipHint.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipHintText.setText(vipHint);
        
        // 待下载的题库
        downList = (List) getIntent().getSerializableExtra("downList");
        
        // The spinner shows until the user-info request reports back.
        setLoadingState(View.VISIBLE);
        
        questionCount = 0;
        totalBeans = 0;
        // Overwrites the 0 set just above; totalBeans keeps its 0 start so the loop can add to it.
        questionCount = downList.size();
        for (Iterator iterator = downList.iterator(); iterator.hasNext();) {
            QuestionsBankEntity questionsBankEntity = (QuestionsBankEntity) iterator.next();
            totalBeans = totalBeans + questionsBankEntity.getBean();
        }
        
        String countText = "共计" + questionCount + "份资料";
        SpannableString countSpan = new SpannableString(countText);
        // The span starts at 2, after the two-character prefix, and covers only the digits: a
        // count of 12 gives span 2 to 4.
        countSpan.setSpan(new AbsoluteSizeSpan(60), 2, 2 + ("" + questionCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        countSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + ("" + questionCount).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第二个参数表示起始位置，第三个表示结束位置，从0开始。
        payContentCountText.setText(countSpan);
        
        String beanText = "需要" + totalBeans + "颗考豆";
        SpannableString beanSpan = new SpannableString(beanText);
        // Same layout as the count: 150 beans gives "需要150颗考豆" with the span from 2 to 5.
        beanSpan.setSpan(new AbsoluteSizeSpan(60), 2, 2 + ("" + totalBeans).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（绝对值,单位：像素）
        beanSpan.setSpan(new StyleSpan(Typeface.BOLD), 2, 2 + ("" + totalBeans).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 第二个参数表示起始位置，第三个表示结束位置，从0开始。
        payContentBeanText.setText(beanSpan);
        
        // The account name and password go with every pay request.
        requestParams = new HashMap();
        requestParams.put("passid", SysApplication.passId);
        requestParams.put("pwd", SysApplication.password);
        
        // 将所有题库id用逗号连接起来
        StringBuffer ids = new StringBuffer("");
        for (Iterator iterator = downList.iterator(); iterator.hasNext();) {
            QuestionsBankEntity questionsBankEntity = (QuestionsBankEntity) iterator.next();
            ids.append(questionsBankEntity.getId() + ",");
        }
        // Removes the trailing comma, so banks 3 and 7 yield "3,7".
        ids = ids.delete(ids.length() - 1, ids.length());
        requestParams.put("eqidgroup", ids.toString());
    }
    
    @Override
    public final void onRightClick() {
    }
    @Override
    public final int getLayoutId() {
        return R.layout.activity_download_pay;
    }
    @Override
    protected final void doSubmit() {
        // Both dialogs use the single dialogHelper, so the OK action is chosen by comparing its
        // message text; the two strings must stay distinct.
        if (dialogHelper.getMessage().equals(getResources().getString(R.string.dialog_msg_not_sufficient_funds))) {
            openChargeOptions();
        } else if (dialogHelper.getMessage().equals(getResources().getString(R.string.dialog_msg_net_error))) {
            retryLoad();
        }
    }
    @Override
    protected final void doClear() {
    }
    @Override
    protected final Handler createHandler() {
        return null;
    }
    
    /**
     * 显示错误提示
     */
    public final void showLoadError() {
        // Turns the loading line into a red error line with an icon that can be tapped to retry
        // through onClick.
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        Drawable errorDrawable = getResources().getDrawable(R.drawable.ico_error);
        errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
        loadingText.setCompoundDrawables(errorDrawable, null, null, null);
        loadingText.setText(getResources().getString(R.string.get_user_info));
        loadingText.setTextColor(getResources().getColor(R.color.red));
        // From here on a tap on the loading text reaches the tv_progress_loading case in onClick.
        loadingText.setOnClickListener(this);
        showNetError();
        requestFinished = true;
        infoLoaded = false;
        getLoadingDialog().dismiss();
    }
    
    /**
     * 支付成功
     */
    public final void onPaySuccess() {
        // 题库支付成功！
        showToast(getResources().getString(R.string.pay_success));
        
        // 更新数据库已购买
        KkbDbHelper dbHelper = new KkbDbHelper(this);
        // All bank updates run in one transaction, so they are committed together when
        // setTransactionSuccessful is reached.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        for (Iterator iterator = downList.iterator(); iterator.hasNext();) {
            QuestionsBankEntity bank = (QuestionsBankEntity) iterator.next();
            bank.setIsBuy(true);
            // Marks the bank as bought but not yet downloaded, so the download screen can fetch
            // it.
            bank.setIsDown(false);// 可以下载
            DaoProvider.getInstance().getQuestionsBankDao().update(db, bank);
        }
        
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        dbHelper.close();
        
        // 进入下载页面
        Intent intent = new Intent(this, DownloadActivity.class);
        // The same list, now flagged as bought, is passed on to DownloadActivity.
        intent.putExtra("downList", (Serializable) downList);
        startActivity(intent);
        // Closes this page so going back from the download screen does not return to payment.
        finishActivity(false);
        getLoadingDialog().dismiss();
    }
    /**
     * 支付失败
     */
    public final void onPayFailure() {
        showToast(getResources().getString(R.string.pay_failure));
        getLoadingDialog().dismiss();
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        // When the retry text is tapped without a signed-in user, it opens login instead.
        case R.id.tv_progress_loading:
            if (SysApplication.pendingSync) {
                retryLoad();
            } else {
                startActivity(new Intent(this, LoginAcitvity.class));
                return;
            }
            break;
        case R.id.ly_pay:
            if (SysApplication.pendingSync) {
                // Payment is gated three ways: still loading shows a toast, a failed load shows
                // the network dialog, and only a loaded user may pay.
                if (requestFinished) {
                    if (infoLoaded) {
                        // VIP payment skips the bean check; bean payment needs canAffordBeans from
                        // showUserInfo.
                        if (canAffordBeans || payType.equals("2")) {
                            requestParams.put("ordertype", payType);
                            new PayTask(this)
                                    .execute(new String[] { "https://www.quizbank.example/JsonAPI/ExamQuestionByJson/BuyExamQuestionByJson" });
                        } else {
                            dialogHelper.setMessage(getResources().getString(R.string.dialog_msg_not_sufficient_funds));
                            dialogHelper.setSubmitText(getResources().getString(R.string.dialog_pay));
                            dialogHelper.showDoubleButton();
                        }
                    } else {
                        showNetError();
                    }
                } else {
                    // The request has not finished yet, so the user is asked to wait.
                    showToast("正在加载信息,请稍等");
                }
            } else {
                startActivity(new Intent(this, LoginAcitvity.class));
                return;
            }
            break;
        case R.id.ry_update_vip:
            intent = new Intent(this, MemberActivity.class).putExtra("meal", 1).putExtra("user", user);
            startActivity(intent);
            break;
        case R.id.ly_charge:
            openChargeOptions();
            break;
        }
        // Reached by every case except the two login redirects, which return early.
        super.onClick(v);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the incoming intent is reused for the login screen, carrying
        // this class as "cls".
        if (SysApplication.pendingSync) {
            new ExamBuyRequester(uiHandler, AppConfig.getDeviceId(getApplicationContext())).requestBuyExam();
        } else {
            Intent intent = getIntent();
            // Reusing getIntent keeps its extras, including downList, on the intent sent to login.
            intent.setClass(DownloadPayActivity.this, LoginAcitvity.class);
            intent.putExtra("cls", DownloadPayActivity.class);
            startActivity(intent);
            finishActivity(false);
        }
    }
    @Override
    protected void onDestroy() {
        // Drops pending user-info messages so none are handled after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen refreshes the pass id and asks for user info again, so
        // balance and VIP state are current.
        passIdText.setText("通行证："+SysApplication.passId);
        new ExamBuyRequester(uiHandler, AppConfig.getDeviceId(getApplicationContext())).requestBuyExam();
        
    }
    
}
