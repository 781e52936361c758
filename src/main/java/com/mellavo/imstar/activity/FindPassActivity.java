/*
 * Lets a user reset a password using an account name, a new password and a captcha the server
 * sends. The account name is prefilled from the stored "userName" preference. A captcha request
 * that succeeds starts a 120-second countdown on a Timer thread, which posts the seconds left to
 * timeHandler on the main thread. timeHandler shows the countdown on the button and, at the end,
 * makes the button usable again. isSend blocks new captcha requests while the countdown runs.
 */
package com.mellavo.imstar.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.FindPassWordRequest;
import com.mellavo.imstar.api.request.GetCaptchaRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_pass_layout)
public class FindPassActivity extends BaseActivity {
    @ViewById(R.id.btn_head_left)
    ImageView btnLeft;
    @ViewById(R.id.tv_head_title)
    TextView mTitle;
    @ViewById(R.id.et_pass)
    EditText pass;
    @ViewById(R.id.btn_save)
    Button btnSave;
    @ViewById(R.id.et_user_name)
    EditText userName;
    @ViewById(R.id.et_captcha)
    EditText captcha;
    @ViewById(R.id.btn_get_captcha)
    Button btnGetCaptcha;

    private String name;
    /**
     * True from a successful captcha request until the countdown reaches zero. getCaptcha ignores
     * clicks while it is set.
     */
    private boolean isSend = false;
    private Timer timer;
    /**
     * colorG is the button text color during the countdown; colorR is the color once a captcha can
     * be requested again.
     */
    private int colorG;
    private int colorR;

    @AfterViews
    void init() {
        mTitle.setText("找回密码");
        btnLeft.setVisibility(View.VISIBLE);
        setBtnLeft(btnLeft);
        colorG = getResources().getColor(R.color.discover_time_text_color);
        colorR = getResources().getColor(R.color.head_bg);
        name = PreferenceUtil.readStringValue(this, "userName");
        userName.setText(name);
    }

    @Click(R.id.btn_get_captcha)
    void getCaptcha() {
        if (!isSend) {
            getCaptchaAction();
        }
    }

    @Click(R.id.btn_save)
    void save() {
        // Only input that passes checkValue is sent. checkValue shows its own toast on failure.
        if (checkValue()) {
            findPassAction();
        }
    }

    /**
     * OK closes the screen after a success toast, and ERROR shows a failure toast. cancelProgress
     * dismisses the spinner from findPassAction in every case.
     */
    private APIHandler findHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(context, "修改成功", 2);
                    finish();
                    break;
                case APIHandler.ERROR:
                    SCToastUtil.showToast(context, "修改出错", 3);
                    break;
            }
        }
    };

    public void findPassAction() {
        showProgress(this);
        FindPassWordRequest request = new FindPassWordRequest();
        request.userName = userName.getText().toString();
        request.pass = pass.getText().toString();
        request.captcha = captcha.getText().toString();

        APITask task = new APITask(aquery, request, findHandler);
        task.start(this);
    }

    /**
     * Checks the fields in order and stops at the first failure, showing its toast: account
     * shorter than 6 characters, disallowed account characters, empty password, then password
     * shorter than 6 characters. It returns true only when all checks pass.
     */
    public boolean checkValue() {
        boolean flag = false;
        if (userName.getText().length() < 6) {
            SCToastUtil.showToast(context, "请输入至少6位数账号", 3);
        } else if (!ischeckUserName(userName.getText().toString())) {
            SCToastUtil.showToast(context, "用户名有特殊字符", 3);
        } else if (pass.getText().length() == 0) {
            SCToastUtil.showToast(context, "请输入密码", 3);
        } else if (pass.getText().length() < 6) {
            SCToastUtil.showToast(context, "请输入至少6位数密码", 3);
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * The whole name must be 2 to 16 characters, each a CJK ideograph in U+4E00..U+9FA5, a digit,
     * an ASCII letter or an underscore. With checkValue's minimum, accepted names are 6 to 16
     * long: "abc_12345" passes and "ab-123456" fails.
     */
    public static boolean ischeckUserName(String userName) {
        String ps = "[\u4e00-\u9fa50-9a-zA-Z_]{2,16}";
        Pattern pattern = Pattern.compile(ps);
        return pattern.matcher(userName).matches();
    }


    private APIHandler getCaptchaHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(FindPassActivity.this, R.string.send_captcha_sucess, 2);
                    // The isSend check keeps a repeated OK from starting a second countdown while
                    // one is running.
                    if (!isSend) {
                        timer = new Timer(true);
                        TimerTask task = new TimerTask() {
                            // The counter is decremented before each post. The first tick, one
                            // second after scheduling, sends 119, and the 120th tick sends 0,
                            // which resets the button. One more tick sends -1 before the task
                            // cancels itself.
                            private int time = 2 * 60;

                            @Override
                            public void run() {
                                if (time < 0) {
                                    cancel();
                                } else {
                                    time--;
                                    Message message = timeHandler.obtainMessage();
                                    message.what = time;
                                    timeHandler.sendMessage(message);
                                }
                            }
                        };
                        // Ticks run on the timer's daemon thread, so view updates go through
                        // timeHandler.
                        timer.schedule(task, 1000, 1000);
                        isSend = true;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the main thread, where the activity's field initializers create it. msg.what carries
     * the seconds left: below 1 it clears isSend and restores the button label and color,
     * otherwise it shows the remaining seconds.
     */
    Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int time = msg.what;
            if (time < 1) {
                isSend = false;
                btnGetCaptcha.setText(context.getString(R.string.get_captcha));
                btnGetCaptcha.setTextColor(colorR);
            } else {
                btnGetCaptcha.setText(context.getString(R.string.timer, time));
                btnGetCaptcha.setTextColor(colorG);
            }
            return true;
        }
    });

    /**
     * Asks the server to send a captcha for the entered account name. The result goes to
     * getCaptchaHandler, which starts the countdown.
     */
    private void getCaptchaAction() {
        showProgress(this);
        GetCaptchaRequest getCaptchaRequest = new GetCaptchaRequest();
        getCaptchaRequest.userName = userName.getText().toString();
        APITask task = new APITask(aquery, getCaptchaRequest, getCaptchaHandler);
        task.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen.
        if (timer != null) timer.cancel();
    }
}
