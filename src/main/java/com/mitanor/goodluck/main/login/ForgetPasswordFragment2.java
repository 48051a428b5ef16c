/*
 * Handles the second recovery step: it reads the phone number, type and SMS code from its
 * arguments, takes a new password, hashes it with MD5 and sends it to the change-password URL. On
 * success, the user data returned by the server is stored through UserInfoManger with the phone
 * number added. A success toast then targets LoginActivity, or HomeActivity when the flow was
 * opened with type "login". mPassword holds the password text, and a text watcher keeps it in step
 * with the field.
 */
package com.mitanor.goodluck.main.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseFragment;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonInputView;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment2 extends BaseFragment
    implements View.OnClickListener {
    private View mBtnSure;    
    private String mType;
    private String mPhoneNumber;
    /**
     * Unlike the phone number and type, this is not defaulted to "" and goes to
     * GetUrl.ChangePassword exactly as read from the arguments.
     */
    private String mSMSCode;
    private CommonInputView mInputPassword;
    /**
     * Set only by mWacther, so it stays null until the user first types in the field.
     */
    private String mPassword;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read before initView so the click handler already has the phone number and
        // SMS code.
        initBundle();
        initView();
    }
    
    private void initBundle(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mPhoneNumber = bundle.getString("key_phone_number");
            mType = bundle.getString("key_type");
            mSMSCode = bundle.getString("key_smscode");
        }
        mPhoneNumber = mPhoneNumber != null ? mPhoneNumber : "";
        mType = mType != null ? mType : "";
    }
    
    @Override
    public void initView() {
        View view = getView();
        mInputPassword = (CommonInputView) view.findViewById(R.id.input_password);
        mBtnSure = view.findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
        super.initView();
    }
    
    @Override
    public void initData() {
        String password = getResources().getString(R.string.me_password);
        // The field starts in CommonInputView.TYPE_INVISIBLE_TO_USER mode with a right-side image.
        // The watcher and focus listener are attached here rather than in initView.
        mInputPassword.setInputType(CommonInputView.TYPE_INVISIBLE_TO_USER);
        mInputPassword.setRightImage(getResources().getDrawable(R.drawable.login_glass));
        mInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_selector));
        mInputPassword.setHint(password);
        mInputPassword.addTextChangedListener(mWacther);
        mInputPassword.setOnInputFocusChangeListener(mOnInputFocusChangeListener);
        super.initData();
    }
    
    /**
     * Builds the URL from the phone number, the already hashed password and mSMSCode, then queues
     * the request on the shared HttpManager. A ResultCode of 1 stores the "Data" object and shows
     * the same success text in both cases; only the screen passed to showToast differs. Any other
     * code shows a failure toast. Parse failures are printed, and network errors are ignored.
     */
    public void requestModifyPassword(final String phoneNum,String password){
        String url = GetUrl.ChangePassword(phoneNum, password,mSMSCode);
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                try {
                    int ResultCOde = obj.getInt("ResultCode");
                    if(ResultCOde == 1){
                        JSONObject jsonObject = obj.getJSONObject("Data");
                        saveUserInfo(jsonObject, phoneNum);
                        // Any type other than "login", including "", leads to LoginActivity.
                        if(!StringUtils.equals("login", mType)){
                            String pmtInfo = getResources().getString(R.string.change_success);
                            StringUtils.showToast(getActivity(), R.drawable.toast_success, pmtInfo, LoginActivity.class, true);
                        }else{
                            String pmtInfo = getResources().getString(R.string.change_success);
                            StringUtils.showToast(getActivity(), R.drawable.toast_success, pmtInfo, HomeActivity.class, true);
                        }                        
                    }else{
                        Toast.makeText(getActivity(), R.string.me_modify_pw_failure, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                
            }
        });
        HttpManager.getGlobalInstance().addRequest(req);
    }
    
    /**
     * Adds a "phoneNum" entry to the server's user object before handing it to
     * UserInfoManger.setUser, storing a null number as "". On a JSON error the stack trace is
     * printed and nothing is stored.
     */
    private void saveUserInfo(JSONObject obj, String phoneNum){
        try {
            if(!StringUtils.isEmpty(obj.toString())){
                if(phoneNum == null){
                    phoneNum = "";                
                }
                obj.put("phoneNum", phoneNum);
                UserInfoManger.getGlobalInstance().setUser(obj);
            }
        } catch (JSONException e) {            
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // An empty field blocks the request with a warning toast. Otherwise the password
                // is hashed before being passed to requestModifyPassword.
                if(StringUtils.isEmpty(mPassword)){
                    String pmt = getActivity().getResources().getString(R.string.me_input_pw_please);
                    StringUtils.showToast(getActivity(), R.drawable.toast_warning, pmt, null, false);
                    break;
                }
                // Falls through to default, which only breaks.
                requestModifyPassword(mPhoneNumber,encryption(mPassword));
            default:
                break;
        }
        
    }
    
    /**
     * Copies the field text into mPassword and shows the delete icon while text is present.
     * Clearing the field sets mPassword to "" and hides the icon, so a tap on btn_sure then
     * reports the missing password.
     */
    private TextWatcher mWacther = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if(!StringUtils.isEmpty(s.toString())){
                mInputPassword.setRightDeleteVisibility();
                mPassword = s.toString();
            }else{
                mPassword = "";
                mInputPassword.setRightGone();
            }
        }
    };
    
    /**
     * Only swaps the icon and background between the focused and unfocused drawables; gaining
     * focus does not change the delete icon.
     */
    private CommonInputView.OnInputFocusChangeListener mOnInputFocusChangeListener = new CommonInputView.OnInputFocusChangeListener() {
        
        @Override
        public void onInputFocusChange(CommonInputView v, boolean hasfocus) {
            switch (v.getId()) {
                case R.id.input_password:
                    if(hasfocus){                        
                        mInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password_click));
                        mInputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));
                    }else{
                        mInputPassword.setLeftImage(getResources().getDrawable(R.drawable.login_password));
                        mInputPassword.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));
                        mInputPassword.setRightDeleteVisible();                       
                    }
                    break;

                default:
                    break;
            }
            
        }
    };
    /**
     * Returns the MD5 digest of plainText's bytes, in the platform default charset, as lowercase
     * hex. If MD5 is unavailable it returns the initial empty string.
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
                // Java bytes are signed, so negative values are shifted into 0–255: byte -1
                // becomes 255 and prints "ff". Values below 16 get a leading "0" so every byte
                // takes two digits, for example 10 prints "0a".
                i = b[offset];
                if(i<0)
                    i+= 256;
                if(i<16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            // 32-character hex MD5 digest
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }
}
