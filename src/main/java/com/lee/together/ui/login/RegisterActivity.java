/*
 * Collects a login name, a password with its confirmation, agreement to the terms and a referee
 * code, then posts them as a RegisterBean to the register endpoint. The referee code returns
 * through onActivityResult under the "code" extra, from either ScranActivity (request 1001) or
 * PictureActivity (request 1002). img1 or img2 becomes visible to show which source supplied it.
 * Registration is refused locally until referee is non-empty, and on success the credentials are
 * stored the way login stores them before NavActivity opens.
 */
package com.lee.together.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.zbar.ScranActivity;

import java.io.IOException;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
    private EditText username, userpass, userpassRegin;
    private CheckBox agree_order;
    private Context context;
    private Button save_button;
    private String name, pass;
    /**
     * Starts empty; register() refuses to run while it is empty, so a code from one of the two
     * pickers is required.
     */
    private String referee = "";
    /**
     * img1 marks a code from the scanner and img2 a code from the picture list; once a code
     * arrives, only one of them is visible.
     */
    private ImageView img1, img2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        this.setupNavigationBar(R.id.navigation_top_bar);
        this.addBackBtn(null);
        setTitle("注册");
        initAttr();
    }

    private void initAttr() {
        img1 = (ImageView) findViewById(R.id.code_img1);
        img2 = (ImageView) findViewById(R.id.code_img2);
        save_button = (Button) findViewById(R.id.save_button);
        save_button.setText("注册");
        save_button.setOnClickListener(this);
        agree_order = (CheckBox) findViewById(R.id.agree_order);
        username = (EditText) findViewById(R.id.username_register);
        userpass = (EditText) findViewById(R.id.userpass);
        userpassRegin = (EditText) findViewById(R.id.userpassRegin);
        findViewById(R.id.to_code_list)
                .setOnClickListener(this);
        findViewById(R.id.capture_text)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = IIntent.getInstance();
        switch (view.getId()) {
            case R.id.capture_text:
                intent.setClass(context, ScranActivity.class);
                // Request codes 1001 and 1002 are matched again in onActivityResult, so each one
                // must change in both places together.
                startActivityForResult(intent, 1001);
                break;
            case R.id.to_code_list:
                intent.setClass(context, PictureActivity.class);
                startActivityForResult(intent, 1002);
                break;
            case R.id.save_button:
                name = username.getText().toString().trim();
                pass = userpass.getText().toString().trim();
                String passR = userpassRegin.getText().toString().trim();
                if (!StringUtil.isToast(context, name, "请输入用户名")
                        && !StringUtil.isToast(context, pass, "请输入密码")
                        && !StringUtil.isToast(context, passR, "请输入确认密码")) {
                    // The checks run in order: a trimmed length of at least 6, then a matching
                    // confirmation, then ticked terms. For example, "abc12" (5 characters) gets
                    // the length message even when the confirmation differs.
                    if(pass.length() <6){
                        ToastUtil.toast(context, "密码长度不足6位");
                    }else if (!pass.equals(passR)) {
                        ToastUtil.toast(context, "密码不一致");
                    } else if (!agree_order.isChecked()) {
                        ToastUtil.toast(context, "请阅读并同意服务条款");
                    } else {
                        register();
                    }
                }
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The referee is checked after form validation, so a complete form without a code still
        // ends at the scan prompt.
        if (StringUtil.isEmptyOrNull(referee)) {
            ToastUtil.toast(context, "请扫描获取推荐人二维码");
            return;
        }
        showDialog();
        new ServiceAsynTask<ResultBean>() {

            @Override
            protected ResultBean callService() throws IOException,
                    JsonParseException, AssertionError, BizException,
                    Exception {
                // name and pass were read from the fields at click time, and referee is whatever
                // the last picker returned.
                RegisterBean bean = new RegisterBean();
                bean.loginname = name;
                bean.password = pass;
                bean.referee = referee;
                return ServiceHelper.getInstance().postData(
                        ServiceHost.register(), new Gson().toJson(bean),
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
        if (bean.result == 0) {
            ToastUtil.toast(context, "注册成功");
            // These are the same preferences LoginActivity reads, so a remembered login can reuse
            // them.
            App.getInstance().getPreUtils().username.setValue(name);
            App.getInstance().getPreUtils().userpass.setValue(pass);
            Intent intent = IIntent.getInstance();
            intent.setClass(context, NavActivity.class);
            startActivity(intent);
            // App.clear() runs after NavActivity has been started and before this screen finishes.
            App.getInstance().clear();
            this.finish();
        } else {
            ToastUtil.toast(context, bean.mes);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // resultCode is not checked; any returned Intent with extras sets referee from its
                // "code" value.
                if (data != null && data.getExtras() != null) {
                    referee = data.getExtras().getString("code");
                    if (!StringUtil.isEmptyOrNull(referee)) {
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                    }
                }
                break;
            case 1002:
                if (data != null && data.getExtras() != null) {
                    referee = data.getExtras().getString("code");
                    if (!StringUtil.isEmptyOrNull(referee)) {
                        img2.setVisibility(View.VISIBLE);
                        img1.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
