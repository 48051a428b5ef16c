/*
 * Shows the login entry screen, sends taps on the account-login and register buttons to their own
 * screens, and turns a login server reply into the next screen. requestLogin queues a Volley
 * request built by GetUrl.MobileLogin on the shared HttpManager, and its listener passes the JSON
 * to loginSuccess. loginSuccess stores the user in UserInfoManger and opens HomeActivity,
 * VerifyMobileActivity, MineInfoChangeActivity or ForgetPasswordActivity, depending on ResultCode
 * and the profile state. Its third-party branch reads the allDb, Avatar, PlatName and perfectState
 * fields, so these must hold values before it is called with isThird true.
 */
package com.mitanor.goodluck.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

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
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvSina;
    private TextView tvRegister;
    private TextView trueLogin;
    /**
     * Public result codes; loginSuccess itself compares ResultCode with the literals 1 and 4, not
     * with these constants.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILED = 0;
    public static final int CODE_NETWORK_ERROR = -1;

    /**
     * Third-party login details read by loginSuccess when isThird is true. allDb supplies the user
     * id, nickname and token, and PlatName and Avatar are forwarded to VerifyMobileActivity.
     * perfectState decides whether HomeActivity opens directly.
     */
    private String PlatName;
    private String Avatar;
    private PlatformDb allDb;
    private boolean perfectState;

    //userInfo.txt文件名
    private static final String USER_INFO = "userInfo.txt";
    private static final String TAG_DATA = "Data";
    private CommonActivityHeaderView mTitleView;
    /**
     * Absolute path of the app's internal files directory, set in initData.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    public void initView() {
        tvQQ = (TextView)findViewById(R.id.tv_qq);
        tvWeChat = (TextView)findViewById(R.id.tv_wechat);
        tvSina = (TextView)findViewById(R.id.tv_sina);
        tvRegister = (TextView)findViewById(R.id.tv_register);
        trueLogin = (TextView)findViewById(R.id.tv_login);
        mTitleView = (CommonActivityHeaderView) findViewById(R.id.common_title);
        mTitleView.setLeftIcon(R.drawable.mine_info_back_selector);
        tvQQ.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvWeChat.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        trueLogin.setOnClickListener(this);
        super.initView();
    }

    @Override
    public void initData() {
        // Removes a userInfo.txt left in internal storage each time this screen's data is
        // initialised.
        path=getApplicationContext().getFilesDir().getAbsolutePath();
        if (FileUtils.exists(path+"/"+USER_INFO)) 
            FileUtils.delete(path+"/"+ USER_INFO);
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                Intent intentLogin = new Intent(this,TrueLoginActivity.class);
                startActivity(intentLogin);
                break;
            case R.id.tv_register:
                Intent intentRegister = new Intent(this,RegisterActivity.class);
                startActivity(intentRegister);
                break;
        } 
    }

    /**
     * ResultCode 1 stores the Data object as the current user and routes by profile state. Code 4
     * opens ForgetPasswordActivity with key_type "password", and any other code shows a toast.
     * Example: with code 1 and isPerfectState() returning 0, a phone login opens
     * MineInfoChangeActivity. A third-party login opens HomeActivity if perfectState is true, and
     * VerifyMobileActivity otherwise. Throws JSONException if ResultCode or ResultMessage is
     * missing, or if Data is missing on success.
     */
    private void loginSuccess(JSONObject jo,boolean isThird) throws JSONException{
        int ResultCode = jo.getInt("ResultCode");
        String message = jo.getString("ResultMessage");
        if(ResultCode == 1){
            UserInfoManger.getGlobalInstance().setUser(jo.getJSONObject("Data"));
            if(UserInfoManger.getGlobalInstance().isPerfectState()==1){
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                // finish() after starting the next screen takes login off the back stack.
                finish();
            }else{
                if(isThird){
                    if(perfectState){
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // No finish() here, so login stays beneath VerifyMobileActivity and back
                        // returns to it.
                        Intent inten = new Intent(getApplicationContext(),VerifyMobileActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("thirdUserId", allDb.getUserId());
                        bundle.putString("thirdNickName", allDb.getUserName());
                        bundle.putString("thirdAccessToken", allDb.getToken());
                        bundle.putString("userAvatarUrl", Avatar);
                        bundle.putString("PlatName", PlatName);
                        inten.putExtras(bundle);
                        startActivity(inten);
                    }
                }else{
                    Intent intent = new Intent(getApplicationContext(), MineInfoChangeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        } else if(ResultCode == 4){
            Intent intented = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_type", "password");
            intented.putExtras(bundle);
            startActivity(intented);
        } else {
            if(isThird){
                Toast.makeText(getApplicationContext(), R.string.me_login_login_success, Toast.LENGTH_SHORT).show();
            }else{
                StringUtils.showToast(this, R.drawable.toast_error, message, null, false);
            }
        }
    }
    /**
     * The reply is handled asynchronously, on Volley's callback, by loginSuccess with isThird
     * false.
     */
    public void requestLogin(String phoneNum,String password){
        String url = GetUrl.MobileLogin(phoneNum, password);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    loginSuccess(jo,false);
                } catch (JSONException e) {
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
     * Returns the MD5 digest of plainText's default-charset bytes as 32 lowercase hex characters,
     * or an empty string if MD5 is unavailable.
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
                // Java bytes are signed, so -1 becomes 255 and yields "ff". Values below 16 get a
                // leading zero, so 10 yields "0a" rather than "a", which keeps two characters per
                // byte.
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
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back on this screen ends the application: AppExit runs, then System.exit(0) stops the
        // process. The super call below is therefore reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CornApplication.getInstance().AppExit();
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plain holder for one platform's stored login details, filled by getThirdPartyUserInfo.
     */
    public static class ThirdPartyUserInfo {
        public String platName;
        public String userName;
        public String userId;
        public String iconUrl;
        public String token;
    }
    /**
     * 获取第三方信息，如果信息不完整，则返回空
     * @param platName
     */
    public ThirdPartyUserInfo getThirdPartyUserInfo(String platName) {
        // Returns null if the name is empty, if ShareSDK has no platform or store for it, or if
        // the stored user id is empty. The name, icon and token are not checked and are copied as
        // returned.
        if (!StringUtils.isEmpty(platName)) {
            Platform plat = ShareSDK.getPlatform(platName);
            if (plat != null) {
                PlatformDb db = plat.getDb();
                if (db != null) {
                    String userID = db.getUserId();
                    if (!StringUtils.isEmpty(userID)) {
                        ThirdPartyUserInfo info = new ThirdPartyUserInfo();
                        info.platName = platName;

                        info.userId = userID;
                        info.userName = db.getUserName();
                        info.token = db.getToken();
                        info.iconUrl = db.getUserIcon();
                        return info;
                    }
                }
            }
        
        }
        return null;
    }
}
