/*
 * Runs the two-step choice screen, showing AChooseFragment and then BChooseFragment in the one
 * frame container. Each load step hides the other fragment. It adds its own fragment on first use
 * and only shows it afterwards, so each fragment is created at most once per activity and keeps
 * its views while hidden. The activity registers itself with CornApplication when it is created.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.common.view.BaseActivity;

public class ABChooseActivity extends BaseActivity {
	
	private FragmentManager mFragmentManager;
	
	private BChooseFragment bFragment;
	private AChooseFragment aFragment;
	private View reBack;
	public static String touchCardTipText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores no fragments: initView adds the A fragment afresh.
		super.onCreate(null);
		setContentView(R.layout.activity_abchoose);
		CornApplication.getInstance().addActivity(this);
		initView();
	}
	
	@Override
	public void initView() {
		mFragmentManager = getSupportFragmentManager();
		reBack = findViewById(R.id.re);
		// An alpha of 230 out of 255 leaves the background about 90 percent opaque.
		reBack.getBackground().setAlpha(230);
		loadStep1();
		super.initView();
	}

	 /** 向容器中加载A碎片 */
    private void loadStep1() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //隐藏另一个碎片
        if (null != bFragment) {
            transaction.hide(bFragment);
        }
        //两种情况：1.创建碎片加载  2.显示碎片 不需要加载      
        if (null == aFragment) {
        	aFragment = new AChooseFragment();
            // First use: the fragment is added to R.id.frame and kept in the field, so later calls
            // only show it.
            transaction.add(R.id.frame, aFragment);
        } else {
            transaction.show(aFragment);
        }
        // commit is asynchronous; the hide, add or show takes effect once the fragment manager
        // runs the transaction.
        transaction.commit();
    }
    
    /** 向容器中加载B碎片 */
    public void loadStep2() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        //隐藏另一个碎片
        if (null != aFragment) {
            transaction.hide(aFragment);
        }
        //两种情况：1.创建碎片加载  2.显示碎片 不需要加载      
        if (null == bFragment) {
            bFragment = new BChooseFragment();
            transaction.add(R.id.frame, bFragment);
        } else {
            transaction.show(bFragment);
        }
        transaction.commit();
    }
}
