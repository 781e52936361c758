/*
 * Lets the user pay for the OrderInfo passed in as the "order" extra using the wallet, WeChat Pay
 * or Alipay. Three option icons act as a single-choice group, with WeChat selected at start; the
 * pay button runs the flow for whichever one is selected. Wallet and WeChat payments each send one
 * API request whose handler finishes the job. Alipay first fetches an order string from the
 * server, then hands it to the Alipay SDK on a worker thread, and the outcome returns through
 * mHandler. Every path shows a progress dialog and turns off the pay button until a response
 * handler clears both.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mellavo.imstar.R;
import com.mellavo.imstar.alipay.PayResult;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.GetAlipayOrderInfoRequest;
import com.mellavo.imstar.api.request.PayWalletPayTranRequest;
import com.mellavo.imstar.api.request.WXPayRequest;
import com.mellavo.imstar.api.response.GetAlipayinfoResponse;
import com.mellavo.imstar.api.response.WXPayResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.OrderInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.model.WXPay;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_layout)
public class PayActivity extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.btn_head_left)
    ImageView btnLeft;

    @ViewById(R.id.tv_head_title)
    TextView title;

    @ViewById(R.id.wx_pay_layout)
    RelativeLayout mWxLayout;

    @ViewById(R.id.btn_wx_type)
    ImageView mBtnWX;

    @ViewById(R.id.yu_pay_layout)
    RelativeLayout mYuLayout;

    @ViewById(R.id.btn_yu_type)
    ImageView mBtnYu;

    @ViewById(R.id.alipay_layout)
    RelativeLayout mAlipayLayout;

    @ViewById(R.id.btn_alipay_type)
    ImageView mBtnAliPay;

    @ViewById(R.id.tv_order_title)
    TextView orderTitle;

    @ViewById(R.id.tv_disc)
    TextView tvDisc;

    @ViewById(R.id.tv_need_price)
    TextView needPrice;

    @ViewById(R.id.tv_other_name)
    TextView otherName;

    @ViewById(R.id.btn_pay)
    Button btnPay;

    /**
     * Holds the option icons in the order wallet, WeChat, Alipay, so list index 0, 1 and 2 match
     * the positions that onClick passes to selectPayType.
     */
    private List<ImageView> types;

    /**
     * Read in onResume and sent with every payment request.
     */
    private String sessionId;

    /**
     * When this extra is null, init never attaches the pay button's listener, so no payment
     * request can start.
     */
    @Extra("order")
    OrderInfo order;

    private IWXAPI api;

    private UserInfo userInfo;

    @AfterViews
    void init() {
        PushAgent.getInstance(this).onAppStart();
        title.setText("支付信息");
        btnLeft.setVisibility(View.VISIBLE);
        setBtnLeft(btnLeft);
        mWxLayout.setOnClickListener(this);
        mYuLayout.setOnClickListener(this);
        mAlipayLayout.setOnClickListener(this);
        // WeChat starts selected, so tapping pay right away takes the WeChat path.
        mBtnWX.setSelected(true);
        userInfo = UserInfoManager.getInstance().getUserInfo();
        if (order != null) {
            orderTitle.setText(order.tranSimpleDesc);
            needPrice.setText(getString(R.string.money, order.totalMoney));
            otherName.setText(getString(R.string.other_name, order.tranDesc));
            tvDisc.setText(order.tranDesc);
            // The pay button only gets a click listener here, so the btn_pay branch of onClick
            // runs only with a non-null order.
            btnPay.setEnabled(true);
            btnPay.setOnClickListener(this);

            /* 是否可以使用钱包 */
            if (order.canUseWallet == 0)
                mYuLayout.setVisibility(View.GONE);

        }
        // Filled after the listeners are set, but before any tap can reach selectPayType.
        types = new ArrayList<>();
        types.add(mBtnYu);
        types.add(mBtnWX);
        types.add(mBtnAliPay);
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Read again on every resume, so a session saved while another screen was open, such as
        // after the login screen, is used by the next request.
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yu_pay_layout:
                selectPayType(0);
                break;
            case R.id.btn_yu_type:
                selectPayType(0);
                break;
            case R.id.wx_pay_layout:
                selectPayType(1);
                break;
            case R.id.btn_wx_type:
                selectPayType(1);
                break;
            case R.id.alipay_layout:
                selectPayType(2);
                break;
            case R.id.btn_alipay_type:
                selectPayType(2);
                break;
            case R.id.btn_pay:

                // Blocks repeat taps while a request is in flight; every response handler, and the
                // no-selection branch below, makes the button clickable again.
                btnPay.setClickable(false);

                if (mBtnWX.isSelected() || mBtnYu.isSelected() || mBtnAliPay.isSelected()) {
                    showProgress(this);

                    // selectPayType leaves at most one icon selected, so only one branch runs,
                    // checked in the order Alipay, wallet, WeChat.
                    if (mBtnAliPay.isSelected()){
                        getAlipayInfo();
                    }else if (mBtnYu.isSelected()){
                        payWithWallet();
                    }else if (mBtnWX.isSelected()){
                        getWXpayInfo();
                    }
                } else {
                    // No request was sent, so no handler would restore the button; it is restored
                    // here instead.
                    btnPay.setClickable(true);
                    SCToastUtil.showToast(context, "请至少选择一种支付方式", 3);
                }
                break;
        }
    }

    /**
     * Toggles the chosen icon and clears the rest. With WeChat selected, selectPayType(1)
     * deselects it and leaves nothing selected, so the next pay tap shows the toast asking for a
     * payment method.
     */
    public void selectPayType(int position) {
        if (position <= types.size()) {
            for (int i = 0; i < types.size(); i++) {
                ImageView imageView = types.get(i);
                if (position == i) {
                    imageView.setSelected(!imageView.isSelected());
                } else {
                    imageView.setSelected(false);
                }
            }
        }
    }

    /**
     * Uses the userId field, while the wallet and Alipay requests use userInfo.id.
     */
    public void getWXpayInfo() {
        WXPayRequest request = new WXPayRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.tranOrderId = order.tranOrderId;
        APITask mTask = new APITask(aquery, request, mPayHandler);
        mTask.start(this);
    }


    /** 微信支付返回信息 */
    private APIHandler mPayHandler = new APIHandler(this) {
        // Handles the response to the WeChat order request created in getWXpayInfo.
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so the button and the progress dialog are restored for every
            // outcome.
            btnPay.setClickable(true);
            cancelProgress();
            switch (msg.what) {
                case APIHandler.OK:
                    WXPayResponse wxPayResponse = (WXPayResponse) msg.obj;
                    sendPayReq(wxPayResponse.result);
                    break;
                case APIHandler.ERROR:
                    // Only an error message that equals this exact text calls checkLoading; this
                    // handler does nothing else for other errors.
                    if("对不起，您没有登陆".equals(msg.obj))
                        checkLoading();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };


    /**
     * Copies the server's prepay fields into a WeChat PayReq and sends it to the WeChat app; the
     * method returns without waiting for the payment result.
     */
    private void sendPayReq(WXPay payReq) {
        PayReq req = new PayReq();
        req.appId = payReq.appid;
        req.partnerId = payReq.partnerid;        //商户号
        req.prepayId = payReq.prepayid;            //预支付交易会话ID
        req.nonceStr = payReq.noncestr;            //随机字符串
        req.timeStamp = payReq.timestamp;         //时间戳
        req.packageValue = payReq._package;     //扩展字段
        req.sign = payReq.sign;
        api = WXAPIFactory.createWXAPI(this, payReq.appid);
        // Uses a second API instance with no app id only to register req.appId before the send on
        // the line below.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        msgApi.registerApp(req.appId);
        api.sendReq(req);
    }


    /** 获取订单信息 */
    void getAlipayInfo() {
        showProgress(this);
        // Reads userInfo, which init loads once, so it needs a logged-in user to have existed when
        // the screen opened.
        GetAlipayOrderInfoRequest request = new GetAlipayOrderInfoRequest();
        request.userId = userInfo.id;
        request.sessionId = sessionId;
        request.tranOrderId = order.tranOrderId;
        APITask mTask = new APITask(aquery, request, getAlipayInfoHandler);
        mTask.start(this);
    }

    /** 获取订单信息返回 */
    private APIHandler getAlipayInfoHandler = new APIHandler(PayActivity.this) {
        // Handles the server's Alipay order-string response and starts the SDK payment when it
        // succeeds.
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            btnPay.setClickable(true);
            // Calls the base handler before the switch, while mPayHandler calls it after.
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    GetAlipayinfoResponse payInfo = (GetAlipayinfoResponse) msg.obj;
                    String info = payInfo.result;
                    // Removes every backslash from the server string before it reaches the SDK;
                    // for example a\"b becomes a"b.
                    info = info.replace("\\", "");
                    aliPay(info);

                    break;

                case APIHandler.ERROR:
                    SCToastUtil.showToast(PayActivity.this, "获取订单信息失败", 3);
                    break;
            }
        }

    };

    @Background
    void payWithWallet() {
        PayWalletPayTranRequest request = new PayWalletPayTranRequest();
        request.userId = userInfo.id;
        request.sessionId = sessionId;
        request.tranOrderId = order.tranOrderId;
        APITask mTask = new APITask(aquery, request, payWithWalletHandler);
        mTask.start(this);
    }


    /**
     * Handles the wallet payment response: success closes the screen, and the other cases named
     * here show a prompt or open login.
     */
    private APIHandler payWithWalletHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            btnPay.setClickable(true);

            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(PayActivity.this, "支付成功", 2);
                    // RESULT_OK tells the calling screen the order was paid before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case APIHandler.NOT_LOGIN:
                    // This screen stays open, so when login returns, onResume reads the new
                    // sessionId before the user taps pay again.
                    startActivity(new Intent(context, LoginActivity_.class));
                    break;
                case APIHandler.MONEY_NOT_ENOUGH:
                    SCToastUtil.showToast(PayActivity.this, "余额不足，请先充值", 3);
                    break;
                default:
                    break;
            }
        }

    };


    /**************************************
     * 支付宝支付业务
     **********************************************/

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw pay result string, and
     * SDK_CHECK_FLAG carries text that is shown as it is.
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created during field setup on the UI thread, so messages posted from the payment thread in
     * aliPay are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            cancelProgress();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay into a status code and result
                    // text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The result is the same as a successful wallet payment: RESULT_OK, then
                        // the screen closes.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Displays msg.obj as it is, after a fixed prefix.
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Runs the Alipay SDK with the order string taken from getAlipayInfoHandler.
     */
    public void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // Blocks until the Alipay flow ends, which is why it runs on the separate thread
                // started below.
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Moves the result to mHandler, since the toast, setResult and finish must run on
                // the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
