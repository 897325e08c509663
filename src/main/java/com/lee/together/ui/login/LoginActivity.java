/*
 * Signs a user in by posting the login name and password as a RegisterBean to the login endpoint,
 * and opens NavActivity on success. The checkbox state lives in the remember_pass preference. When
 * it is set, onCreate fills both fields from the stored username and userpass and starts the login
 * at once through performClick. A successful login writes the entered name and password back to
 * those preferences, which later screens and the next automatic login read.
 */
package com.lee.together.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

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
import com.lee.together.ui.NavActivity;
import com.model.ResultBean;
import com.model.req.RegisterBean;

import java.io.IOException;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {
    private EditText username_edit, password_edit;
    private Button login_btn;
    private CheckBox remember_pass;
    private boolean is_remember_pass = false;
    private Context context;
    /**
     * Captured in onClick and read later by callService and dealWithResult, so they always hold
     * the values of the latest attempt.
     */
    private String name, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setupNavigationBar(R.id.navigation_top_bar);
        setTitle("登录");

        context = this;
        remember_pass = (CheckBox) findViewById(R.id.remember_pass);
        is_remember_pass = App.getInstance().getPreUtils().remember_pass
                .getValue();
        remember_pass.setChecked(is_remember_pass);
        username_edit = (EditText) findViewById(R.id.username_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        findViewById(R.id.to_register).setOnClickListener(this);
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a write back to the preference.
        remember_pass
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        App.getInstance().getPreUtils().remember_pass
                                .setValue(isChecked);
                    }
                });
        if (remember_pass.isChecked()) {
            username_edit.setText(App.getInstance().getPreUtils().username
                    .getValue());
            password_edit.setText(App.getInstance().getPreUtils().userpass.getValue());
            // performClick goes through onClick, so stored values pass the same empty-field checks
            // as typed ones before login() runs.
            login_btn.performClick();
        }
        App.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each click takes an Intent from IIntent.getInstance(), and only the register branch sets
        // a target class on it.
        Intent intent = IIntent.getInstance();
        switch (view.getId()) {
            case R.id.to_register:
                intent.setClass(context, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                name = username_edit.getText().toString().trim();
                pass = password_edit.getText().toString().trim();
                if (!StringUtil.isToast(context, name, "请输入用户名")
                        && !StringUtil.isToast(context, pass, "请输入密码")) {
                    login();
                }

                break;
        }
    }

    private void login() {
        // The dialog opens before the task starts and is closed in both the result and error
        // callbacks.
        showDialog();
        new ServiceAsynTask<ResultBean>() {
            @Override
            protected ResultBean callService() throws IOException,
                    JsonParseException, AssertionError, BizException,
                    Exception {
                RegisterBean bean = new RegisterBean();
                bean.loginname = name;
                bean.password = pass;
                return ServiceHelper.getInstance().postData(
                        ServiceHost.login(), new Gson().toJson(bean),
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
    }

    private void dealWithResult(ResultBean bean) {
        // Result 0 means success; any other result shows the server's mes and keeps the user on
        // this screen.
        if (bean.result == 0) {
            ToastUtil.toast(context, "登录成功");
            // Saved whatever the checkbox state is; the checkbox only decides whether onCreate
            // reuses them.
            App.getInstance().getPreUtils().username.setValue(name);
            App.getInstance().getPreUtils().userpass.setValue(pass);
            Intent intent = IIntent.getInstance();
            intent.setClass(context, NavActivity.class);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.toast(context, bean.mes);
        }
    }
}
