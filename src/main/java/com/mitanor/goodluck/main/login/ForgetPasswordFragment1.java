/*
 * Handles the first recovery step: it collects a phone number and SMS code, validates them locally
 * and asks the server to verify them. The arguments from the activity set the mode. With type
 * "login" the phone field is filled from the stored user and locked; otherwise it is editable and
 * prefilled with the passed number. A text watcher enables the buttons while the number is
 * non-empty, and a verified code calls back into ForgetPasswordActivity.loadStep2 with the code
 * and number.
 */
package com.mitanor.goodluck.main.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseFragment;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.common.view.CommonInputView;
import com.mitanor.goodluck.main.home.mine.view.InputCodeView;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForgetPasswordFragment1 extends BaseFragment
        implements View.OnClickListener {
    private String mType;
    /**
     * In non-login mode this tracks the current text of the phone field, kept up to date by
     * mobileWatcher.
     */
    public String mPhoneLogout;
    /**
     * Set in initBundleData; the cast assumes the host is ForgetPasswordActivity, which
     * nextCheckCode needs to reach loadStep2.
     */
    private ForgetPasswordActivity mActivity;
    
    private TextView mTvStep;    
    private CommonInputView mInputPhone;
    private InputCodeView mCodeView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
        // Arguments are read before initView so mType and mActivity are set before any listener
        // attached there can fire.
        initBundleData();
        initView();
    }
    
    private void initBundleData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            mPhoneLogout = bundle.getString("key_phone_number");
            mType = bundle.getString("key_type");
        }
        // Missing keys become "", so later comparisons and setText calls never receive null.
        mPhoneLogout = mPhoneLogout != null ? mPhoneLogout : "";
        mType = mType != null ? mType : "";
        mActivity = (ForgetPasswordActivity) getActivity();
    }
    
    @Override
    public void initView() {
        View view = getView();
        mTvStep = (TextView) view.findViewById(R.id.tv_next_step);
        mInputPhone = (CommonInputView) view.findViewById(R.id.input_mobile);
        mCodeView = (InputCodeView) view.findViewById(R.id.input_code);
        mCodeView.setCodeClickListener(this);
        mTvStep.setOnClickListener(this);
        mInputPhone.addTextChangedListener(mobileWatcher);
        mInputPhone.setOnInputFocusChangeListener(mOnInputFocusChangeListener);
        super.initView();
    }
    
    @Override
    public void initData() {
        // In login mode the number comes from UserInfoManger instead of the arguments. The field
        // is disabled with its delete icon hidden so it cannot be changed, and focus moves
        // straight to the code input.
        if(StringUtils.equals(mType, "login")){
            String phoneNumber = UserInfoManger.getGlobalInstance().getPhoneNum();
            mInputPhone.setText(phoneNumber == null ? "":phoneNumber);
            mInputPhone.setFalseClick();
            mInputPhone.setEnabled(false);
            mInputPhone.setRightGone();
            mCodeView.requestFocus();
        }else{
            mInputPhone.setText(mPhoneLogout != null ? mPhoneLogout:"");
            mInputPhone.setCanClick();
            mInputPhone.setRightDeleteVisibility();
        }
        mInputPhone.setInputType(CommonInputView.TYPE_NORMAL);
        mInputPhone.setLeftImage(getResources().getDrawable(R.drawable.login_phone_selector));
        super.initData();
    }
    
    /**
     * Sends the number and code to the URL built by GetUrl.VerifyInfo through the shared
     * HttpManager queue. A ResultCode of 1 moves on to step two, and any other code shows the
     * server's ResultMessage as a warning toast. A null response, a JSON parse failure or a
     * network error leaves the screen unchanged.
     */
    public void nextCheckCode(final String phoneNum,final String verifyCode){
        String url = GetUrl.VerifyInfo(phoneNum, verifyCode);
        JsonObjectRequest req = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject obj) {
                if(obj != null){
                    try {
                        int ResultCode = obj.getInt("ResultCode");
                        String message = obj.getString("ResultMessage");
                        if(ResultCode == 1){                            
                            // The argument order matches loadStep2(code, phone), so the code goes
                            // first.
                            mActivity.loadStep2(verifyCode,phoneNum);                      
                        }else{
                            StringUtils.showToast(getActivity(), R.drawable.toast_warning, message == null ? "":message, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                
            }
        });
        HttpManager.getGlobalInstance().addRequest(req);
    }
      
   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                // Global.allowClick gates both buttons against repeated taps.
                if(Global.allowClick()){
                    String phone = mInputPhone.getContent();
                    // A code is requested only when pmtContent returns false for the entered
                    // number. The send button is disabled before the request starts, and 2 is
                    // passed to getCheckCode unchanged.
                    if(!mCodeView.pmtContent(phone)){
                        mCodeView.setBtnCodeEnable(false);
                        mCodeView.getCheckCode(phone,2);
                    }
                }               
                break;
            case R.id.tv_next_step:
                // Checks run in a fixed order, and the first failure shows a toast and breaks out:
                // empty number, then format via StringUtils.isMobileNO, then empty code, then no
                // network. For example, an empty number with a filled code reports only the
                // missing number. Only when all four pass is nextCheckCode called.
                if(Global.allowClick()){
                    String code = mCodeView.getCode();
                    String phoneNumber = mInputPhone.getContent();
                    if(StringUtils.isEmpty(phoneNumber)){
                        String loadingFailure = getResources().getString(R.string.me_input_phone_number);
                        StringUtils.showToast(getActivity(), R.drawable.toast_warning, loadingFailure, null, false);
                        break;
                    }
                    if(!StringUtils.isMobileNO(phoneNumber)){
                        String loadingFailure = getResources().getString(R.string.me_number_format_error);
                        StringUtils.showToast(getActivity(), R.drawable.toast_warning, loadingFailure, null, false);
                        break;
                    }
                    if(StringUtils.isEmpty(code)){
                        String loadingFailure = getResources().getString(R.string.me_input_check_code_please);
                        StringUtils.showToast(getActivity(), R.drawable.toast_warning, loadingFailure, null, false);
                        break;
                    }
                    if(!NetworkUtils.isAvailable(getActivity())){
                        String unnetwork = getActivity().getResources().getString(R.string.unnetwrok_loading_failure);
                        StringUtils.showToast(getActivity(), R.drawable.toast_nowifi, unnetwork, null, false);
                        break;
                    }
                    nextCheckCode(phoneNumber,code);
                }           
            // After nextCheckCode the case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }
    
    /**
     * Ignored in login mode, where the field is locked. Otherwise a non-empty field enables the
     * next-step and send-code buttons and shows the delete icon. Clearing the field disables both
     * buttons and hides the icon.
     */
    private TextWatcher mobileWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {           
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {           
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if(!StringUtils.equals(mType, "login")){
                if(!StringUtils.isEmpty(s.toString())){
                    mPhoneLogout = s.toString();
                    mTvStep.setEnabled(true);
                    mCodeView.setBtnCodeEnable(true);
                    mInputPhone.setRightDeleteVisibility();
                }else{
                    mPhoneLogout = "";
                    mTvStep.setEnabled(false);
                    mCodeView.setBtnCodeEnable(false);
                    mInputPhone.setRightGone();
                }
            }            
        }
    };
    
    /**
     * Swaps the phone field's icon and background between the focused and unfocused drawables. On
     * focus the delete icon is shown only when mType is empty, that is, when no type was passed
     * in.
     */
    private CommonInputView.OnInputFocusChangeListener mOnInputFocusChangeListener = new CommonInputView.OnInputFocusChangeListener() {
        
        @Override
        public void onInputFocusChange(CommonInputView v, boolean hasfocus) {
            switch (v.getId()) {
                case R.id.input_mobile:
                    if(hasfocus){
                        mInputPhone.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile_click));
                        mInputPhone.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_true));                       
                        if(StringUtils.isEmpty(mType)){
                            mInputPhone.setRightDeleteVisibility();
                        }
                    }else{
                        mInputPhone.setLeftImage(getResources().getDrawable(R.drawable.login_input_mobile));
                        mInputPhone.setInputBg(getResources().getDrawable(R.drawable.mine_input_bg_focus_false));                       
                        mInputPhone.setRightDeleteVisible();
                    }
                    break;

                default:
                    break;
            }
            
        }
    };
}
