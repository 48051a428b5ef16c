/*
 * Logs a user in with phone number and password. Both input fields share one text watcher and one
 * focus listener, which keep mobile and password up to date, show or hide the clear icons and swap
 * the focus artwork. A login click checks the network first, then empty fields, then the number
 * format. It then sends the MD5 hex of the password through the shared Volley queue. The reply
 * picks the next screen: a complete profile opens HomeActivity and starts a choose-data request
 * whose success finishes this activity, an incomplete profile opens MineInfoChangeActivity, and
 * other codes show a dialog or toast.
 */
package com.mitanor.goodluck.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.common.view.CommonInputView;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ChoseTimeManger;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真登录界面
 */
public class TrueLoginActivity extends BaseActivity implements View.OnClickListener {

    private CommonActivityHeaderView header;
    private CommonInputView inputMobile;
    private CommonInputView inputPassword;
    private TextView btLogin;
    private TextView tvForget;
    private String mobile;
    private String password;
    /**
     * Public static flag, readable from other classes. It is cleared in onCreate and onResume and
     * set to true only just before this screen finishes toward the profile-completion screen.
     */
    public static boolean isClose;
    /**
     * Created with the activity, so it posts to the thread that built it; loginSuccess uses it to
     * run the login notification later rather than inline.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the ResultMessage of the latest parsed login reply, kept in a field so the
     * JSONException handler in requestLogin can show it.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truelogin);
        CornApplication.getInstance().addActivity(this);

        isClose = false;
        initView();
    }

    @Override
    public void initView() {
        header = (CommonActivityHeaderView) findViewById(R.id.common_title);
        btLogin = (TextView) findViewById(R.id.login_bt);
        inputMobile = (CommonInputView) findViewById(R.id.input_mobile);
        inputPassword = (CommonInputView) findViewById(R.id.input_password);
        tvForget = (TextView) findViewById(R.id.tv_forget);
        btLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        inputMobile.setITextWacther(mITextWacther);
        inputMobile.setInputType(CommonInputView.TYPE_NORMAL);
        inputMobile.setOnInputFocusChangeListener(mOnInputFocusChangeListener);
        inputPassword.setITextWacther(mITextWacther);
        inputPassword.setOnInputFocusChangeListener(mOnInputFocusChangeListener);
        super.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        isClose = false;
    }

    /**
     * Uses header and the input views, so initView must have assigned them before this runs.
     */
    @Override
    public void initData() {
        header.setTitle(R.string.login_ac);
        inputMobile.setLeftImage(getResources().getDrawable(R.drawable.login_phone_selector));
        inputMobile.setHint(getResources().getString(R.string.me_eleven_phone_num));
        inputPassword.setInputType(CommonInputView.TYPE_INVISIBLE_TO_USER);
        inputPassword.setRightImage(getResources().getDrawable(R.drawable.login_glass));
        inputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_selector));
        inputPassword.setHint(getResources().getString(R.string.me_login_password));
        super.initData();
    }

    /**
     * JsonObjectRequest with a null body issues a GET to the URL built from the phone number and
     * the already hashed password. A well-formed reply goes to loginSuccess, a JSONException from
     * it shows the stored message, and any Volley error shows the network-timeout text.
     */
    public void requestLogin(String phoneNum, String password) {
        // 调起登陆接口
        String url = GetUrl.MobileLogin(phoneNum, password);
        JsonObjectRequest request = new JsonObjectRequest(url, null,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            loginSuccess(response, false);
                        } catch (JSONException e) {
                            StringUtils.showToast(TrueLoginActivity.this, R.drawable.toast_warning, message, null, false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StringUtils.showToast(TrueLoginActivity.this, R.drawable.toast_warning,
                        getString(R.string.me_login_network_timeout), null, false);
            }
        });
        HttpManager.getGlobalInstance().addRequest(request);
    }

    /**
     * 处理登陆接口的返回
     *
     * @param object   返回的json
     * @param isThird  是否三方登陆
     * @throws JSONException
     */
    private void loginSuccess(JSONObject object, boolean isThird) throws JSONException {
        // getInt and getString throw JSONException when a key is absent or has the wrong type,
        // which lands in requestLogin's catch.
        int ResultCode = object.getInt("ResultCode");
        message = object.getString("ResultMessage");
        // Code 1 stores the Data object as the current user before branching. That order matters
        // because getChooseCount reads the access token from that stored user.
        if (ResultCode == 1) {

            UserInfoManger.getGlobalInstance().setUser(object.getJSONObject("Data"));

            if (UserInfoManger.getGlobalInstance().isPerfectState() == 1) {
                getChooseCount();
                // This branch does not call finish; the activity closes only when the choose-data
                // request succeeds.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                // Posting rather than calling directly delays the login notification to a later
                // pass of the handler's message loop, after startActivity has returned.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        UserInfoManger.getGlobalInstance().onUserLogin("");
                    }
                });
            } else {
                Intent intent = new Intent(getApplicationContext(), MineInfoChangeActivity.class);
                startActivity(intent);
                // Set before finish so that readers of the static flag see it once this screen is
                // gone.
                isClose = true;
                finish();
            }

        } else if (ResultCode == 100102) {
            CommonFortuneLoginDialog dialog = new CommonFortuneLoginDialog(this, R.style.dialog, 1);
            dialog.show();
        } else {
            // requestLogin always passes false, so from this screen any other code shows the
            // server's ResultMessage as an error toast.
            if (isThird) {
                Toast.makeText(getApplicationContext(), R.string.me_login_login_success, Toast.LENGTH_SHORT).show();
            } else {
                StringUtils.showToast(this, R.drawable.toast_error, message, null, false);
            }
        }
    }

    /**
     * Sends the access token, or an empty string when no user is logged in, together with the
     * device ID. On a reply it stores the Data object, notifies ChoseTimeManger and then finishes
     * this activity. A failed request does nothing, so the activity is not finished by this path.
     */
    public void getChooseCount() {
        String token = "";
        if (UserInfoManger.getGlobalInstance().isLogin()) {
            token = UserInfoManger.getGlobalInstance().getAccessToken();
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        String url = GetUrl.GetChooseTime(token, deviceId);
        JsonObjectRequest request = new JsonObjectRequest(url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject obj = response.getJSONObject("Data");
                            UserInfoManger.getGlobalInstance().setChoose(obj);
                            ChoseTimeManger.getInstance().onUserLogin();
                            // Finishing comes after the data is stored and ChoseTimeManger is
                            // notified.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        HttpManager.getGlobalInstance().addRequest(request);
    }

    /**
     * Shared by both inputs; the view id decides which field's state and icons change.
     */
    private CommonInputView.ITextWacther mITextWacther = new CommonInputView.ITextWacther() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, CommonInputView commonInputView) {
            switch (commonInputView.getId()) {
                case R.id.input_mobile:
                    // count is the number of characters just inserted, so deletions never reach
                    // this branch; afterTextChanged hides the icon once the field is empty.
                    if (count > 0) {
                        inputMobile.setRightDeleteVisibility();
                    }
                    break;
                case R.id.input_password:
                    if (count > 0) {
                        inputPassword.setRightDeleteVisibility();
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, CommonInputView commonInputView) {

        }

        @Override
        public void afterTextChanged(Editable s, CommonInputView commonInputView) {
            switch (commonInputView.getId()) {
                case R.id.input_mobile:
                    // Only the phone field enables or disables the login button; an empty password
                    // is caught later in onClick. For example, typing "1" enables the button, and
                    // deleting back to "" disables it and hides the clear icon.
                    if (!StringUtils.isEmpty(s.toString())) {
                        inputMobile.setRightDeleteVisibility();
                        mobile = s.toString();
                        btLogin.setEnabled(true);
                    } else {
                        mobile = "";
                        btLogin.setEnabled(false);
                        inputMobile.setRightGone();
                    }
                    mobile = s.toString();
                    break;
                case R.id.input_password:
                    if (!StringUtils.isEmpty(s.toString())) {
                        inputPassword.setRightDeleteVisibility();
                        password = s.toString();
                    } else {
                        password = "";
                        inputPassword.setRightGone();
                    }
                    break;
            }
        }
    };

    /**
     * On focus each field gets its highlighted icon and background, and it shows the clear icon
     * only if the field already holds text. On blur it gets the plain icon and background.
     */
    private CommonInputView.OnInputFocusChangeListener mOnInputFocusChangeListener = new CommonInputView.OnInputFocusChangeListener() {

        @Override
        public void onInputFocusChange(CommonInputView commonInputView, boolean isFocus) {
            switch (commonInputView.getId()) {
                case R.id.input_mobile:
                    if (isFocus) {
                        inputMobile.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile_click));
                        inputMobile.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));
                        if (!StringUtils.isEmpty(mobile)) {
                            inputMobile.setRightDeleteVisibility();
                        }
                    } else {
                        inputMobile.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile));
                        inputMobile.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));
                        inputMobile.setRightDeleteVisible();
                    }
                    break;
                case R.id.input_password:
                    if (isFocus) {
                        inputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_click));
                        inputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));
                        if (!StringUtils.isEmpty(password)) {
                            inputPassword.setRightDeleteVisibility();
                        }
                    } else {
                        inputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password));
                        inputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));
                        inputPassword.setRightDeleteVisible();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_bt:
                // The checks run in this order and stop at the first failure, so with no network
                // and an empty number only the network toast appears.
                if (!NetworkUtils.isAvailable(this)) {
                    String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
                    StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
                } else if (StringUtils.isEmpty(mobile)) {
                    String mobilenull = getResources().getString(R.string.me_input_phone_number);
                    StringUtils.showToast(this, R.drawable.toast_warning, mobilenull, null, false);
                } else if (StringUtils.isEmpty(password)) {
                    String passwordEmpty = getResources().getString(R.string.me_login_input_pw_please);
                    StringUtils.showToast(this, R.drawable.toast_warning, passwordEmpty, null, false);
                } else if (!StringUtils.isMobileNO(mobile)) {
                    String mobileFormatError = getResources().getString(R.string.me_number_format_error);
                    StringUtils.showToast(this, R.drawable.toast_warning, mobileFormatError, null, false);
                } else {
                    // Only the password is hashed; the phone number is sent as typed.
                    requestLogin(mobile, encryption(password));
                }
                break;
            case R.id.tv_forget:
                // Passes whatever is in the phone field, possibly an empty string, under
                // key_phone_number with key_type set to "logout".
                String phoneNumber = inputMobile.getContent();
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_type", "logout");
                bundle.putString("key_phone_number", phoneNumber);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, as 32
     * lowercase hex characters (16 bytes, two characters each). If MD5 is unavailable, the catch
     * leaves the empty string that is returned.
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
                // Java bytes are signed, so negative values get 256 added: byte -1 becomes 255 and
                // prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 need a leading zero to stay two characters wide, so 10 becomes
                // "0a" rather than "a".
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

}
