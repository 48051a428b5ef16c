/*
 * Collects a phone number, password and SMS check code, validates them locally, submits a
 * registration request, and then sends the new user on to edit profile information. A shared text
 * watcher keeps mPhoneNumber and mPassword in step with the two input views, and an empty phone
 * disables both the submit button and the code view. A focus listener swaps each input's icons,
 * background and delete button. onClick validates, disables the button and calls
 * reqeustRegisterAccount with the MD5 hex of the password. On success the response stores the
 * user, raises the static close flags here and on TrueLoginActivity, and opens
 * MineInfoChangeActivity.
 */
package com.mitanor.goodluck.main.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.common.view.CommonInputView;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.main.home.mine.view.InputCodeView;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private CommonActivityHeaderView mTitleView;
    /**
     * Static flag visible to other screens: reset to false in each onCreate, and set to true after
     * a successful registration together with TrueLoginActivity.isClose.
     */
    public static boolean mIsCLose = false;
    private CommonInputView mCommonInputPhone;
    private CommonInputView mConnomInputPassword;
    private InputCodeView mCommonCodeView;
    private View mBtnLogin;

    /**
     * Latest non-empty text from the phone and password inputs, or "" once cleared; both stay null
     * until afterTextChanged first runs for that input.
     */
    private String mPhoneNumber;
    private String mPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        CornApplication.getInstance().addActivity(this);
        // Reset here so a true value left by an earlier registration does not carry into this
        // instance.
        mIsCLose = false;
        initView();
    }

    @Override
    public void initView() {
        mTitleView = (CommonActivityHeaderView) findViewById(R.id.header);
        mCommonInputPhone = (CommonInputView) findViewById(R.id.input_mobile);
        mConnomInputPassword = (CommonInputView) findViewById(R.id.input_password);
        mCommonCodeView = (InputCodeView) findViewById(R.id.input_code);
        mBtnLogin = findViewById(R.id.tv_login);
        mBtnLogin.setOnClickListener(this);

        // Both inputs share one watcher that tells them apart by view id. The code view's click
        // comes back to onClick, where the tv_code id is handled, and the focus listener is
        // attached later in initData.
        mConnomInputPassword.setITextWacther(mITextWacther);
        mCommonInputPhone.setITextWacther(mITextWacther);
        mCommonCodeView.setCodeClickListener(this);

        super.initView();
    }

    @Override
    public void initData() {
        mTitleView.setTitle(R.string.register_account);

        
        String elevenPhoneNum = getResources().getString(
                R.string.me_eleven_phone_num);
        // The password input hides its text, while the phone input uses the normal type with the
        // eleven-digit hint.
        mConnomInputPassword.setInputType(CommonInputView.TYPE_INVISIBLE_TO_USER);
        mCommonInputPhone.setLeftImage(getResources().getDrawable(
                R.drawable.login_phone_selector));
        mCommonInputPhone.setHint(elevenPhoneNum);
        mCommonInputPhone.setInputType(CommonInputView.TYPE_NORMAL);
        mCommonInputPhone.setOnInputFocusChangeListener(mOnInputFocusChangeListener);

        String passwrord = getResources().getString(
                R.string.me_login_password);
        mConnomInputPassword.setRightImage(getResources().getDrawable(R.drawable.login_glass));
        mConnomInputPassword.setOnInputFocusChangeListener(mOnInputFocusChangeListener);
        mConnomInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_selector));
        mConnomInputPassword.setHint(passwrord);
        super.initData();
    }

    /**
     * On gaining focus, an input switches to its focused icon and background and shows its delete
     * button only if the cached value is non-empty. On losing focus it switches back to the
     * unfocused drawables.
     */
    private CommonInputView.OnInputFocusChangeListener mOnInputFocusChangeListener = new CommonInputView.OnInputFocusChangeListener() {

        @Override
        public void onInputFocusChange(CommonInputView view, boolean hasFocus) {
            switch (view.getId()) {
            case R.id.input_mobile:
                if (hasFocus) {
                    mCommonInputPhone.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile_click));
                    mCommonInputPhone.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));
                    if (!StringUtils.isEmpty(mPhoneNumber)) {
                        mCommonInputPhone.setRightDeleteVisibility();
                    }
                } else {
                    mCommonInputPhone.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile));
                    mCommonInputPhone.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));
                    mCommonInputPhone.setRightDeleteVisible();
                }
                break;
            case R.id.input_password:
                if (hasFocus) {
                    mConnomInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_click));
                    mConnomInputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));
                    if (!StringUtils.isEmpty(mPassword)) {
                        mConnomInputPassword.setRightDeleteVisibility();
                    }
                } else {
                    mConnomInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password));
                    mConnomInputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));
                    mConnomInputPassword.setRightDeleteVisible();
                }
                break;
            }
        }
    };

    private CommonInputView.ITextWacther mITextWacther = new CommonInputView.ITextWacther() {

        @Override
        public void onTextChanged(CharSequence s, int start,int before,int count,CommonInputView view) {
            switch (view.getId()) {
            case R.id.input_mobile:

                break;
            case R.id.input_password:
                break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after, CommonInputView view) {

        }

        @Override
        public void afterTextChanged(Editable s, CommonInputView view) {
            // A non-empty phone is cached and enables the code view and submit button; clearing it
            // stores "", disables both and hides the right-hand control. The password branch only
            // updates mPassword and its delete button and does not touch button state.
            switch (view.getId()) {
            case R.id.input_mobile:
                if (!StringUtils.isEmpty(s.toString())) {
                    mCommonInputPhone.setRightDeleteVisibility();
                    mPhoneNumber = s.toString();
                    mCommonCodeView.setEnabled(true);
                    mBtnLogin.setEnabled(true);
                    
                } else {
                    mPhoneNumber = "";
                    mBtnLogin.setEnabled(false);
                    mCommonCodeView.setEnabled(false);
                    mCommonInputPhone.setRightGone();
                }
                break;
            case R.id.input_password:
                if (!StringUtils.isEmpty(s.toString())) {
                    mConnomInputPassword.setRightDeleteVisibility();
                    mPassword = s.toString();
                } else {
                    mPassword = "";
                    mConnomInputPassword.setRightGone();
                }
                break;
            }
        }
    };
    
    /**
     * The password passed in is already hashed by onClick. If GetUrl returns an empty URL, no
     * request is queued and the submit button stays disabled.
     */
    public void reqeustRegisterAccount(String password,String phoneNum,String verifyCode){
        String url = GetUrl.MobileRegister(password, phoneNum, verifyCode);
        if(!StringUtils.isEmpty(url)) {
            JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    if(jsonObject!=null){
                        try {
                            Log.i("xy", "---> register  "+jsonObject.toString());
                            int ResultCode = jsonObject.getInt("ResultCode");
                            String message = jsonObject.getString("ResultMessage");
                            // Code 1 makes the Data object the current user, raises both close
                            // flags and replaces this screen with MineInfoChangeActivity. Codes 5
                            // and 100 re-enable the submit button and show their fixed warnings.
                            // Any other code shows the server's ResultMessage but leaves the
                            // button disabled.
                            if(ResultCode == 1) {
                                JSONObject obj = jsonObject.getJSONObject("Data");
                                UserInfoManger.getGlobalInstance().setUser(obj);
                                
                                mIsCLose = true;
                                TrueLoginActivity.isClose = true;
                                Intent intent = new Intent(getApplicationContext(),MineInfoChangeActivity.class);
                                startActivity(intent);
                                finish();
                            }else if(ResultCode == 5){
                                mBtnLogin.setEnabled(true);
                                String text = getResources().getString(R.string.register_account_binded);
                                StringUtils.showToast(RegisterActivity.this, R.drawable.toast_warning, text, null, false);
                            }else if(ResultCode == 100){
                                mBtnLogin.setEnabled(true);
                                String text = getResources().getString(R.string.register_check_code_error);
                                StringUtils.showToast(RegisterActivity.this, R.drawable.toast_warning, text, null, false);
                            }else{
                                StringUtils.showToast(RegisterActivity.this, R.drawable.toast_warning, message, null, false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
     
                }
            });

            HttpManager.getGlobalInstance().addRequest(request);
        }
    }
    
    /**
     * Same MD5-to-hex conversion used for the password in onClick: the 16 digest bytes become 32
     * lowercase hex characters, or "" if MD5 is unavailable.
     */
    public String encryption(String plainText) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // The signed byte -128 becomes 128 and yields "80"; 5 yields "05" through the
                // leading-zero step.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_login:
                // Global.allowClick() gates both buttons, and a tap is ignored when it returns
                // false.
                if(!Global.allowClick()){
                }else{
                    // Checks run in this order and stop at the first failure, each with its own
                    // warning toast: empty phone, phone rejected by isMobileNO, empty password,
                    // empty check code, then no network.
                    if(StringUtils.isEmpty(mPhoneNumber)){
                        String loadingFailure = getResources().getString(
                                R.string.me_input_phone_number);
                        StringUtils.showToast(this,R.drawable.toast_warning,loadingFailure,null,false);
                        break;
                    }
                    if(!StringUtils.isMobileNO(mPhoneNumber)){
                        String loadingFailure = getResources().getString(
                                R.string.register_format_number_error);
                        StringUtils.showToast(this,R.drawable.toast_warning,loadingFailure,null,false);
                        break;
                    }
                    
                    if(StringUtils.isEmpty(mPassword)){
                        String loadingFailure = getResources().getString(
                                R.string.register_input_password);
                        StringUtils.showToast(this,R.drawable.toast_warning,loadingFailure,null,false);
                        break;
                    }
                    String code = mCommonCodeView.getCode();
                    if(StringUtils.isEmpty(code)){
                        String loadingFailure = getResources().getString(
                                R.string.register_input_check_code);
                        StringUtils.showToast(this,R.drawable.toast_warning,loadingFailure,null,false);
                        break;
                    }
                    if(!NetworkUtils.isAvailable(this)){
                        String loadingFailure = getResources().getString(
                                R.string.unnetwrok_loading_failure);
                        StringUtils.showToast(this,R.drawable.toast_nowifi,loadingFailure,null,false);
                        break;
                    }
                    // The button is disabled before the request goes out, and only response codes
                    // 5 and 100 enable it again.
                    mBtnLogin.setEnabled(false);
                    // The password is sent as its MD5 hex rather than as typed.
                    reqeustRegisterAccount(encryption(mPassword), mPhoneNumber, code);
                }
                break;
            case R.id.tv_code:
                if(!Global.allowClick()){
                }else{
                    // Reads the phone directly from the input view rather than from mPhoneNumber.
                    // If pmtContent returns false, the code button is disabled and getCheckCode is
                    // called for that phone with the argument 1.
                    String phone = mCommonInputPhone.getContent();
                    if(!mCommonCodeView.pmtContent(phone)){
                        mCommonCodeView.setBtnCodeEnable(false);
                        mCommonCodeView.getCheckCode(phone,1);
                    }
                }
                break;
        }
        
    }

}
