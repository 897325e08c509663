/*
 * Serves two screens chosen by the integer "type" extra: 0 shows the password-change form, and any
 * other value shows the phone-binding form, with initAttr looking up only the views of the form it
 * shows. Both forms share save_button, whose click validates the visible fields and calls
 * bindPhone; bindPhone posts either an UpdatepaswwordReq or an UpdateuserReq depending on whether
 * its first argument is empty. A 60-second countdown on get_code_btn is driven by timerHandler and
 * runnable. Its start time is kept in the shared lastCodeTime preference so that onResume can
 * resume a countdown that was running when the screen was left. A successful password change
 * clears stored data and returns to LoginActivity.
 */
package com.lee.together.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.http.exception.BizException;
import com.http.webservice.ServiceAsynTask;
import com.http.webservice.ServiceHelper;
import com.http.webservice.ServiceHost;
import com.welvetec.IIntent;
import com.welvetec.StringUtil;
import com.welvetec.ToastUtil;
import com.lee.together.App;
import com.lee.together.R;
import com.lee.together.ui.BaseActivity;
import com.model.ResultBean;
import com.model.req.UpdatepaswwordReq;
import com.model.req.UpdateuserReq;

import java.io.IOException;

/**
 * 密码修改 | 绑定手机
 */
public class ChangePassActivity extends BaseActivity {
    private Context context;
    /**
     * 0 selects the password form and any other value the phone form; the views of the hidden form
     * are never looked up, so they stay null in that mode.
     */
    private int type = 0;
    private EditText oldPass, newPass, newPass2;
    private Button save_button, get_code_btn;
    private LinearLayout change_pass_ll, bind_phone_ll;
    private EditText bindPhoneCode, phone_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pass);
        context = this;
        // The starting Intent must carry extras, because getExtras() is dereferenced directly; a
        // Bundle without a "type" key reads as 0, which gives the password form.
        type = this.getIntent().getExtras().getInt("type");
        initBar();
        initAttr();
        App.getInstance().addActivity(this);
    }

    private void initAttr() {
        change_pass_ll = (LinearLayout) findViewById(R.id.change_pass_ll);
        bind_phone_ll = (LinearLayout) findViewById(R.id.bind_phone_ll);
        if (type == 0) {
            setTitle("密码修改");
            change_pass_ll.setVisibility(View.VISIBLE);
            bind_phone_ll.setVisibility(View.GONE);
            oldPass = (EditText) findViewById(R.id.old_pass);
            newPass = (EditText) findViewById(R.id.new_pass);
            newPass2 = (EditText) findViewById(R.id.new_pass_2);
        } else {
            // Only this branch wires get_code_btn, which runnable and onResume later write to.
            get_code_btn = (Button) findViewById(R.id.get_code_btn);
            get_code_btn.setOnClickListener(this);
            bindPhoneCode = (EditText) findViewById(R.id.bindPhoneCode);
            phone_bind = (EditText) findViewById(R.id.phone_bind);
            setTitle("绑定手机");
            change_pass_ll.setVisibility(View.GONE);
            bind_phone_ll.setVisibility(View.VISIBLE);
        }
        save_button = (Button) findViewById(R.id.save_button);
        save_button.setText("确认修改");
        save_button.setOnClickListener(this);
    }

    private void initBar() {
        this.setupNavigationBar(R.id.navigation_top_bar);
        this.addBackBtn(null);
    }

    /**
     * 获取验证码计时
     */
    private void codeTimer() {
        // Posting with no delay runs the first tick at once: TOTAL_TIME drops from 60 to 59 and
        // the button shows 59秒 straight away. The wall-clock start is saved so that onResume can
        // work out how many seconds are left.
        timerHandler.postDelayed(runnable, 0);
        App.getInstance().getPreUtils().lastCodeTime.setValue(System
                .currentTimeMillis());
    }

    /**
     * True while a countdown runs; onClick then answers a code request with a toast instead of
     * starting another countdown.
     */
    private boolean isGetCode = false;
    /**
     * Seconds left, decremented before each display and reset to 60 when it reaches 0.
     */
    private int TOTAL_TIME = 60;

    private Handler timerHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            TOTAL_TIME--;
            // Starting from 60, the 59th tick shows 1秒 and the 60th reaches 0, so the button reads
            // 再次获取, the runnable is not posted again and requests are allowed.
            if (TOTAL_TIME > 0) {
                isGetCode = true;
                get_code_btn.setText(String.valueOf(TOTAL_TIME) + "秒");
                timerHandler.postDelayed(this, 1000);
            } else {
                TOTAL_TIME = 60;
                timerHandler.removeCallbacks(runnable);
                isGetCode = false;
                get_code_btn.setText("再次获取");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only in phone mode and only once a code time has been stored; a stored value of 0
        // or less means no countdown was ever started.
        if (type == 1
                && App.getInstance().getPreUtils().lastCodeTime.getValue() > 0) {
            if (System.currentTimeMillis()
                    - App.getInstance().getPreUtils().lastCodeTime.getValue() < 60 * 1000) {
                isGetCode = true;
                // The counter is rebuilt from the stored start time rather than from memory. For
                // example, 12.5 s elapsed gives 12500/1000 = 12, so TOTAL_TIME = 48 and the button
                // shows 48秒; the tick one second later shows 47秒.
                TOTAL_TIME = 60 - (int) ((System.currentTimeMillis() - App
                        .getInstance().getPreUtils().lastCodeTime.getValue()) / 1000);
                get_code_btn.setText(String.valueOf(TOTAL_TIME) + "秒");
                // The countdown still posted before the pause is replaced, not doubled.
                timerHandler.removeCallbacks(runnable);
                timerHandler.postDelayed(runnable, 1000);
            } else {
                // Once 60 s or more have passed, the button reads 获取 and a new request is allowed.
                isGetCode = false;
                get_code_btn.setText("获取");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so that runnable does not update the button after the activity is
        // destroyed.
        timerHandler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.get_code_btn:
                String mobile = phone_bind.getText().toString().trim();
                // The check order is: non-empty, then mobile format, then no running countdown;
                // only if all pass does getCode run.
                if (!StringUtil.isToast(context, mobile, "请输入手机号码")) {
                    if (!StringUtil.isMobileNO(mobile)) {
                        ToastUtil.toast(context, "手机号码格式不正确");
                        return;
                    }
                    if (isGetCode) {
                        ToastUtil.toast(context, "验证码已发送");
                    } else {
                        getCode(mobile);
                    }
                }
                break;
            case R.id.save_button:
                if (type == 0) {
                    String newP = newPass.getText().toString().trim();
                    String oldP = oldPass.getText().toString().trim();
                    String newP2 = newPass2.getText().toString().trim();
                    // The isToast checks are chained with &&, so evaluation stops at the first one
                    // that returns true.
                    if (!StringUtil.isToast(context, oldP, "请输入原来的密码")
                            && !StringUtil.isToast(context, newP, "请输入新密码")
                            && !StringUtil.isToast(context, newP2, "请再次输入新密码")) {
                        // The checks run in order: the confirmation must match, the new password
                        // must differ from the old one, and the old one must match the stored
                        // value. For example, old and new both "abc123" pass the match check and
                        // then stop at 密码重复 without any request.
                        if (!newP.equals(newP2)) {
                            ToastUtil.toast(context, "两次输入密码不一样");
                            return;
                        }
                        if (newP.equals(oldP)) {
                            ToastUtil.toast(context, "密码重复");
                            return;
                        }
                        // The old password is checked only locally, against the userpass
                        // preference that login saved.
                        if (!oldP.equals(App.getInstance().getPreUtils().userpass.getValue())) {
                            ToastUtil.toast(context, "原来密码输入不正确");
                            return;
                        }
                        // A non-empty old password selects the password branch in bindPhone, and
                        // the new password travels in the second parameter.
                        bindPhone(oldP, newP);
                    }
                } else {
                    String phone = phone_bind.getText().toString().trim();
                    if (!StringUtil.isToast(context, phone, "请输入手机号码")) {
                        if (!StringUtil.isMobileNO(phone)) {
                            ToastUtil.toast(context, "手机号码格式不正确");
                            return;
                        }
                        // The empty first argument makes bindPhone take the phone-binding branch.
                        bindPhone("", phone);
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码（只开始倒计时）
     */
    private void getCode(String phone) {
        // The phone argument is not read; this only starts the countdown and records its start
        // time.
        codeTimer();
    }

    /**
     * 修改密码 | 绑定手机号
     */
    private void bindPhone(String oldP, final String phone) {
        // A non-empty oldP posts to updatepassword() with bean.password taken from the second
        // parameter. An empty oldP posts to updateuser() with tel set instead. Both requests use
        // the stored username as loginname.
        if (!StringUtil.isEmptyOrNull(oldP)) {
            new ServiceAsynTask<ResultBean>() {

                @Override
                protected ResultBean callService()
                        throws IOException, JsonParseException, AssertionError,
                        BizException, Exception {
                    // The dialog is opened inside callService and closed in both runWithResult and
                    // runWithError.
                    showDialog();
                    UpdatepaswwordReq bean = new UpdatepaswwordReq();
                    bean.loginname = App.getInstance().getPreUtils().username.getValue();
                    bean.password = phone;
                    return ServiceHelper.getInstance().postData(
                            ServiceHost.updatepassword(), new Gson().toJson(bean),
                            ResultBean.class);
                }

                @Override
                protected void runWithResult(ResultBean data) throws Exception {
                    hidDialog();
                    dealWithResult(data);
                }

                @Override
                protected void runWithError(ResultBean data, int iErrorCode)
                        throws Exception {
                    hidDialog();
                    linkError();
                }
            }.execute();
        } else {
            new ServiceAsynTask<ResultBean>() {

                @Override
                protected ResultBean callService()
                        throws IOException, JsonParseException, AssertionError,
                        BizException, Exception {
                    showDialog();
                    UpdateuserReq bean = new UpdateuserReq();
                    bean.loginname = App.getInstance().getPreUtils().username.getValue();
                    bean.tel = phone;
                    return ServiceHelper.getInstance().postData(
                            ServiceHost.updateuser(), new Gson().toJson(bean),
                            ResultBean.class);
                }

                @Override
                protected void runWithResult(ResultBean data) throws Exception {
                    hidDialog();
                    // A result of 0 shows nothing and keeps the screen open; any other result
                    // shows the server's mes.
                    if (data.result != 0) {
                        ToastUtil.toast(context, data.mes);
                    }
                }

                @Override
                protected void runWithError(ResultBean data, int iErrorCode)
                        throws Exception {
                    hidDialog();
                    linkError();
                }
            }.execute();
        }
    }

    private void dealWithResult(ResultBean bean) {
        // Result 0 means the password changed. Stored preferences are cleared and App.clear() runs
        // before LoginActivity opens, so the next login uses the new password.
        if (bean.result == 0) {
            App.getInstance().getPreUtils().clearData();
            App.getInstance().clear();
            Intent intent = IIntent.getInstance();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.toast(context, bean.mes);
        }
    }
}
