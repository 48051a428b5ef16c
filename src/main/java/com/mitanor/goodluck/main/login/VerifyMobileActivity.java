/*
 * Lets a user who arrives with third-party account details enter a mobile number and request an
 * SMS verification code for it. onCreate stores the third-party extras, the shared text watcher
 * copies the typed number and code into fields, and onClick validates those fields before
 * GetRegisterCode sends a Volley request. A successful reply starts a 60-second MyCount countdown
 * on tvCode, and any other reply re-enables tvCode and shows the server message. parseJson turns a
 * reply's Data object into a ThirtyMobileInfo and opens MineInfoChangeActivity with that profile,
 * the third-party fields and the typed number.
 */
package com.mitanor.goodluck.main.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.common.view.CommonInputView;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.main.login.data.ThirtyMobileInfo;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号码界面
 */

@SuppressLint("NewApi") public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Key of the nested object that parseJson reads from a server reply.
     */
    private static final String TAG_DATA            = "Data";      //数据
    /**
     * Filled by parseJson through Gson, then read straight away to build the extras for the next
     * screen.
     */
    private ThirtyMobileInfo    mobileInfo;
    /**
     * Kept current by mITextWacther, so onClick reads these fields and not the views; both stay
     * null until the user first types in the matching input.
     */
    private String mobile, code;
    private String PlatName;
    private boolean clickType;
    /**
     * Held as fields, so if a reply's keys fail to parse, the values from the previous reply stay
     * in place. At first these are 0 and null, and 0 falls to the final else branch.
     */
    private int ResultCode;
    private String message;
    /**
     * Not read here except by parseJson, which passes them on unchanged to MineInfoChangeActivity.
     */
    private String thirdUserId, thirdNickName, thirdAccessToken, userAvatarUrl;      //第三方账号登录的userId、昵称、AccessToken、头像 
    /**
     * Cached in onCreate; initData and MyCount.onTick read it, so both depend on onCreate having
     * run first.
     */
    private Resources resources;
    private CommonActivityHeaderView header;
    private TextView tvCode;
    private CommonInputView inputMobile, inputCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifymobile);
        CornApplication.getInstance().addActivity(this);
        resources = this.getResources();
        clickType = true;

        // With no extras, the third-party fields stay null and parseJson forwards nulls.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            thirdUserId = bundle.getString("thirdUserId");
            thirdNickName = bundle.getString("thirdNickName");
            thirdAccessToken = bundle.getString("thirdAccessToken");
            userAvatarUrl = bundle.getString("userAvatarUrl");
            PlatName = bundle.getString("PlatName");
        }
        // Runs after the extras and resources are stored, so any later setup can use them.
        initView();
    }

    @Override
    public void initView() {
        inputMobile = (CommonInputView) findViewById(R.id.input_mobile);
        inputCode = (CommonInputView) findViewById(R.id.input_code);
        tvCode = (TextView) findViewById(R.id.tv_code);          // 获取验证码
        header = (CommonActivityHeaderView) findViewById(R.id.header);
        tvCode.setOnClickListener(this);
        super.initView();
    }

    @Override
    public void initData() {
        String elevenPhoneNum = resources.getString(R.string.me_eleven_phone_num);
        inputMobile.setLeftImage(this.getResources().getDrawable(R.drawable.login_phone_selector));
        inputMobile.setHint(elevenPhoneNum);
        inputMobile.setInputType(CommonInputView.TYPE_NORMAL);
        // The same watcher instance serves both inputs and tells them apart by view id.
        inputMobile.setITextWacther(mITextWacther);
        
        String bindPhoneNum = resources.getString(R.string.verify_phone_num_bind);
        inputCode.setITextWacther(mITextWacther);
        inputCode.setInputType(CommonInputView.TYPE_NORMAL);
        inputCode.setInputHintCenter(1);
        
        header.setTitle(bindPhoneNum);
        super.initData();
    }
    
    /**
     * Only afterTextChanged does work; onTextChanged takes no action in any case, and
     * beforeTextChanged is empty.
     */
    private CommonInputView.ITextWacther mITextWacther = new CommonInputView.ITextWacther(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count, CommonInputView view) {
            switch (view.getId()) {
            case R.id.input_mobile:
                break;
            default:
                break;
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after, CommonInputView view) {
        }
        @Override
        public void afterTextChanged(Editable s, CommonInputView view) {
            switch (view.getId()) {
            case R.id.input_mobile:
                // Non-empty text shows the delete button. Cleared text sets mobile to "" rather
                // than null.
                if(!StringUtils.isEmpty(s.toString())){
                    inputMobile.setRightDeleteVisibility();
                    mobile = s.toString();
                }else{
                    mobile = "";
                }
                break;
            case R.id.input_code:
                // Stored as typed, even when empty; onClick rejects an empty code.
                code = s.toString();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_code:  // 当验证码发送成功后60s内无法再次点击验证码
            // The checks run in a fixed order: empty number, number format, then network. A toast
            // appears for the first check that fails, and no request is sent.
            if (StringUtils.isEmpty(mobile)) {
                String loadingFailure = getResources().getString(R.string.me_input_phone_number);
                StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
            } else if (!StringUtils.isMobileNO(mobile)) {
                String loadingFailure = getResources().getString(R.string.register_format_number_error);
                StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
            } else if (!NetworkUtils.isAvailable(getApplicationContext())) {
                String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
                StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
            } else {
                // tvCode is disabled before the request so a second tap cannot send another one
                // while this request is pending. The response and error listeners decide when it
                // is enabled again.
                tvCode.setEnabled(false);
                GetRegisterCode(mobile, 3); // 获取手机的验证码
            }
            break;
        case R.id.tv_next_step:   //下一步
            // The code check comes after both number checks, so an empty number is reported before
            // an empty code.
            if (StringUtils.isEmpty(mobile)) {
                String loadingFailure = getResources().getString(R.string.me_input_phone_number);
                StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
            } else if (!StringUtils.isMobileNO(mobile)) {
                String loadingFailure = getResources().getString(R.string.me_number_format_error);
                StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
            } else if (StringUtils.isEmpty(code)) {
                String loadingFailure = getResources().getString(R.string.register_input_password);
                StringUtils.showToast(this, R.drawable.toast_warning, loadingFailure, null, false);
            } else if (!NetworkUtils.isAvailable(getApplicationContext())) {
                String loadingFailure = getResources().getString(R.string.unnetwrok_loading_failure);
                StringUtils.showToast(this, R.drawable.toast_nowifi, loadingFailure, null, false);
            }
            break;
        default:
            break;
        }
    }
    
  //对于特殊字符可能出现乱码的问题需要将要转换的字符串转换成 URLEncoder编码
    public static String toURLEncoded(String value) {
        // Null and "" both return "" and only log, so the caller gets the same result as for an
        // encoding failure.
        if (value == null || value.equals("")) {
            Log.d("heh", "toURLEncoded error:" + value);
            return "";
        }
        try {
            String str = new String(value.getBytes(), "UTF-8");
            // Percent-encodes the value for use in a URL; for example, "a b&" becomes "a+b%26".
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("heh", "toURLEncoded error:" + value, e);
        }
        return "";
    }
    
    /**
     * @Description: 解析Json，获取个人信息
     * @param object
     */
    private void parseJson(JSONObject object) {
        // A null reply does nothing and opens no screen.
        if (object != null) {
            JSONObject dataObj;
            try {
                // org.json throws JSONException when the key is missing; the catch below logs it.
                dataObj = object.getJSONObject(TAG_DATA);
                if (dataObj == null) {
                    return;
                }
                String dataList = dataObj.toString();
                if (StringUtils.isEmpty(dataList)) {// 判断数据是否为空
                    return;
                }
                // Gson maps the fields of the Data object onto ThirtyMobileInfo by name.
                Gson gson = new Gson();
                mobileInfo = gson.fromJson(dataList, new TypeToken<ThirtyMobileInfo>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The extras combine the server profile, the third-party values stored in onCreate,
            // and the number the user typed.
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getApplicationContext(), MineInfoChangeActivity.class);
            bundle.putBoolean("type", true);
            bundle.putString("firstName", mobileInfo.getFirstName());    // 第一个名字
            bundle.putString("lastName", mobileInfo.getLastName());   // 最后一个名字
            bundle.putString("birth", mobileInfo.getBirth());      // 生日
            bundle.putString("userId", mobileInfo.getUserId());
            bundle.putString("theHour", mobileInfo.getFirstName()); // 时辰
            bundle.putInt("gender", mobileInfo.getGender());    // 性别
            bundle.putString("accessToken", mobileInfo.getAccessToken());
            bundle.putInt("proID", 1000);
            bundle.putString("thirdUserId", thirdUserId);
            bundle.putString("thirdNickName", thirdNickName);
            bundle.putString("thirdAccessToken", thirdAccessToken);
            bundle.putString("userAvatarUrl", userAvatarUrl);
            bundle.putString("phoneNum", mobile);
            bundle.putString("PlatName", PlatName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 填写手机号码后获取验证码
     * @param mobile 手机号码
     * @param type CheckCodeType   
     */
    public void GetRegisterCode(String mobile, int type) {
        // The URL carries both the number and the code type. With a null body, this
        // JsonObjectRequest constructor sends a GET request.
        String url = GetUrl.generateCheckCode(mobile, type);
        JsonObjectRequest mRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
           @Override
            public void onResponse(JSONObject response) {
               try {
                    message = response.getString("ResultMessage");
                    ResultCode = response.getInt("ResultCode");
               } catch (JSONException e) {
                    e.printStackTrace();
               }
                // Only code 1 starts the countdown and leaves tvCode disabled. Codes 5, 100101,
                // 100102 and every other code all re-enable tvCode and show the server's
                // ResultMessage.
                if (ResultCode == 1) {
                    // 60,000 ms total with a 1,000 ms interval, so onTick fires roughly once per
                    // second and onFinish fires after about a minute.
                    MyCount mc = new MyCount(60 * 1000, 1000);
                    mc.start();
                } else if (ResultCode == 5) {
                    tvCode.setEnabled(true);
                    StringUtils.showToast(VerifyMobileActivity.this, R.drawable.toast_warning, message, null, false);
                } else if (ResultCode == 100101) {
                    tvCode.setEnabled(true);
                    StringUtils.showToast(VerifyMobileActivity.this, R.drawable.toast_warning, message, null, false);
                } else if (ResultCode == 100102) {
                    tvCode.setEnabled(true);
                    StringUtils.showToast(VerifyMobileActivity.this, R.drawable.toast_warning, message, null, false);
                } else {
                    tvCode.setEnabled(true);
                    StringUtils.showToast(VerifyMobileActivity.this, R.drawable.toast_warning, message, null, false);
                }
            }
        }, new Response.ErrorListener() {
            // A network or HTTP error enables tvCode again, disabled before the request.
            @Override
            public void onErrorResponse(VolleyError error) {
                tvCode.setEnabled(true);
                StringUtils.showToast(VerifyMobileActivity.this, R.drawable.toast_nowifi,
                        getString(R.string.unnetwrok_loading_failure), null, false);
            }
        });
        // Queued on the shared HttpManager; Volley delivers both listeners on the main thread,
        // which allows them to update tvCode directly.
        HttpManager.getGlobalInstance().addRequest(mRequest);
    }

    // 自定义一个CountDownTimer
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // During the countdown the view is made non-clickable, while the error branches work
            // through setEnabled; onFinish resets both.
            tvCode.setClickable(false);
            // Uses a separate drawable while the countdown runs; onFinish restores the selector
            // drawable.
            tvCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_code_click_bt));
            String wait = resources.getString(R.string.register_wait);
            // Integer division drops the fraction, so 59,400 ms remaining shows as "59s" after the
            // wait text.
            tvCode.setText(wait + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Both flags are reset because the request disabled tvCode through setEnabled and
            // onTick made it non-clickable.
            tvCode.setClickable(true);
            tvCode.setEnabled(true);
            tvCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_code_selector));
            // Restores the original label in place of the countdown text.
            tvCode.setText(R.string.register_get_check_code);
        }
    }
}
