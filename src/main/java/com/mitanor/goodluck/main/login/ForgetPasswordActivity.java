/*
 * Runs the two-step password recovery screen. Step one checks a phone number and SMS code, and
 * step two sets the new password. Both steps are fragments swapped in one container. The intent
 * extras "key_type" and "key_phone_number" are read once in onCreate and handed to the fragments
 * as arguments. Step one calls loadStep2 when the server accepts the code.
 */
package com.mitanor.goodluck.main.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;

public class ForgetPasswordActivity extends BaseActivity{    
    private CommonActivityHeaderView mTitleView;
    private FragmentManager mFragmentManager;
    
    /**
     * Defaults to "", but an extras bundle without the key sets it back to null; loadStep1 and
     * loadStep2 turn a null into "" before passing it on.
     */
    private String mType = "";
    private String mPhoneLogout;
    
    private ForgetPasswordFragment1 mStep1Fragment;
    private ForgetPasswordFragment2 mStep2Fragment;    
    private boolean mInStep2 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores no fragments: initView adds step one afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_forget);
        // Registers this screen with the application-wide activity list.
        CornApplication.getInstance().addActivity(this);
        initBundle();
        initView();
    }
    
    private void initBundle(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            mType = bundle.getString("key_type");
            mPhoneLogout = bundle.getString("key_phone_number");
        }
    }

    @Override
    public void initView() {
        // check phone_number
        mFragmentManager = getSupportFragmentManager();
        mTitleView = (CommonActivityHeaderView) findViewById(R.id.header);
        String checkPhone = this.getResources().getString(R.string.check_phone_number);
        mTitleView.setTitle(checkPhone);
        loadStep1();
        super.initView();
    }
    /**
     * Step two is removed entirely, so a later loadStep2 builds a fresh one with new arguments.
     * Step one is created only the first time and is otherwise shown again.
     */
    private void loadStep1(){
        mInStep2 = false;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if(mStep2Fragment != null){
            ft.remove(mStep2Fragment);
            mStep2Fragment = null;            
        }
        if(mStep1Fragment == null){
            mStep1Fragment = new ForgetPasswordFragment1();
            Bundle bundle = new Bundle();
            bundle.putString("key_phone_number", mPhoneLogout != null ? mPhoneLogout : "");
            bundle.putString("key_type", mType != null ? mType : "");
            mStep1Fragment.setArguments(bundle);
            ft.add(R.id.layout_container, mStep1Fragment);
        } else{
            ft.show(mStep1Fragment);
        }
        ft.commit();
    }
    
    public void loadStep2(String code,String phone){
        mInStep2 = true;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Step one is hidden rather than removed, so its view and the phone and code entered in it
        // stay in place.
        if(mStep1Fragment != null){
            ft.hide(mStep1Fragment);
        }
        if(mStep2Fragment == null){
            mStep2Fragment = new ForgetPasswordFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("key_phone_number", phone == null ? "":phone);
            bundle.putString("key_type", mType != null ? mType : "");
            bundle.putString("key_smscode",code == null ? "" : code);
            mStep2Fragment.setArguments(bundle);
            // The title changes only when step two is first created, not when an existing one is
            // shown again.
            mTitleView.setTitle(R.string.setting_password);
            ft.add(R.id.layout_container, mStep2Fragment);            
        }else{
            ft.show(mStep2Fragment);
        }
        ft.commit();
    }
}
