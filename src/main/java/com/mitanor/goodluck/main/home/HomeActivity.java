package com.mitanor.goodluck.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.home.abchoose.view.ABChooseFragment;
import com.mitanor.goodluck.main.home.fortune.view.FortuneFragment;
import com.mitanor.goodluck.main.home.mine.MineFragment;

/**
 * The home screen: the fortune, two-choose-one and mine tabs.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] TABS = { R.id.re_fortune, R.id.re_choose, R.id.layout_mine };
    private static final int[] ICONS = { R.id.iv_fortune, R.id.iv_choose, R.id.iv_mine };
    private static final int[] TEXTS = { R.id.tv_fortune, R.id.tv_choose, R.id.tv_mine };
    private static final int[] NORMAL = { R.drawable.home_fortune, R.drawable.home_choose, R.drawable.home_mine };
    private static final int[] CHOSEN = { R.drawable.home_fortune_click, R.drawable.home_choose_click,
            R.drawable.home_mine_click };
    private static final int[] ACTIONS = { AnalyticsManager.MAIN_TAB_HOST_FORTUNE,
            AnalyticsManager.MAIN_TAB_HOST_CHOOSE_GOOD_LUCK, AnalyticsManager.MAIN_TAB_HOST_CHOOSE_MINE };

    private final Fragment[] mFragments = new Fragment[3];
    private FortuneFragment mFortuneFragment;
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        CornApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        mFortuneFragment = new FortuneFragment();
        mFragments[0] = mFortuneFragment;
        mFragments[1] = new ABChooseFragment();
        mFragments[2] = new MineFragment();
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        showTab(0);
        super.initView();
    }

    @Override
    public void initData() {
        AppUpdateManager.getGlobalInstance().showUpdate(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId() && i != mCurrent) {
                AnalyticsManager.getGlobalInstance().reportAction(ACTIONS[i]);
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            ((ImageView) findViewById(ICONS[i])).setImageResource(i == index ? CHOSEN[i] : NORMAL[i]);
            ((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.home_bottom_text_click : R.color.home_bottom_text));
            if (i == index) {
                if (mFragments[i].isAdded()) {
                    transaction.show(mFragments[i]);
                } else {
                    transaction.add(R.id.fragment, mFragments[i]);
                }
            } else if (mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commit();
        if (mCurrent == 0) {
            mFortuneFragment.show();
        }
        mCurrent = index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.EXIT_APPLICATION);
            CornApplication.getInstance().AppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
