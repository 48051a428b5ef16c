/*
 * Home screen that hosts three tab fragments in one container and switches them with show and
 * hide, so each keeps its views. onCreate registers with CornApplication and calls initView, which
 * builds the fragments and shows the first tab before BaseActivity's initView calls initData.
 * initData then offers any update and fires GET requests whose callbacks store the choose texts,
 * the remaining choices and the ads. Back exits the whole app instead of just this screen.
 */
package com.mitanor.goodluck.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.home.abchoose.view.ABChooseActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ABChooseFragment;
import com.mitanor.goodluck.main.home.abchoose.view.ChooseProgressActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ChoseTimeManger;
import com.mitanor.goodluck.main.home.fortune.view.FortuneFragment;
import com.mitanor.goodluck.main.home.mine.MineFragment;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The home screen: the fortune, two-choose-one and mine tabs. On start it offers a pending
 * update, and loads the two-choose-one texts and choices left and the ads for later screens.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TABS, ICONS, TEXTS, NORMAL, CHOSEN and ACTIONS are parallel by index (0 fortune, 1 choose, 2
     * mine) and must match the order of mFragments.
     */
    private static final int[] TABS = { R.id.re_fortune, R.id.re_choose, R.id.layout_mine };
    private static final int[] ICONS = { R.id.iv_fortune, R.id.iv_choose, R.id.iv_mine };
    private static final int[] TEXTS = { R.id.tv_fortune, R.id.tv_choose, R.id.tv_mine };
    private static final int[] NORMAL = { R.drawable.home_fortune, R.drawable.home_choose, R.drawable.home_mine };
    private static final int[] CHOSEN = { R.drawable.home_fortune_click, R.drawable.home_choose_click,
            R.drawable.home_mine_click };
    private static final int[] ACTIONS = { AnalyticsManager.MAIN_TAB_HOST_FORTUNE,
            AnalyticsManager.MAIN_TAB_HOST_CHOOSE_GOOD_LUCK, AnalyticsManager.MAIN_TAB_HOST_CHOOSE_MINE };

    /**
     * Filled in initView; setChooseContext casts index 1 to ABChooseFragment, so that slot must
     * hold one.
     */
    private final Fragment[] mFragments = new Fragment[3];
    private FortuneFragment mFortuneFragment;
    /**
     * Index of the tab on screen; -1 before the first showTab, so no tab counts as current.
     */
    private int mCurrent = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Registering lets AppExit finish this screen along with the others.
        CornApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        mFortuneFragment = new FortuneFragment();
        // Also kept under its own type so that showTab can call its show method.
        mFragments[0] = mFortuneFragment;
        mFragments[1] = new ABChooseFragment();
        mFragments[2] = new MineFragment();
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        // The fragments must exist before super.initView, because it calls initData, and a saved
        // choose context is applied to mFragments[1] at once there.
        showTab(0);
        super.initView();
    }

    @Override
    public void initData() {
        AppUpdateManager.getGlobalInstance().showUpdate(this);
        loadChooseInfo();
        loadAds();
    }

    /**
     * Queues a request on the shared HttpManager; a null body makes JsonObjectRequest use GET,
     * errors are ignored, and Volley delivers the listener on the main thread.
     */
    private void get(String url, Response.Listener<JSONObject> listener) {
        HttpManager.getGlobalInstance().addRequest(new JsonObjectRequest(url, null, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /** The texts of the two-choose-one screens, kept for offline starts, and today's choices left. */
    private void loadChooseInfo() {
        // The saved copy is applied before the network answer arrives, so the texts are set even
        // offline; a later response replaces them.
        String saved = FileInfoManger.getInstance().ChooseContext();
        if (!StringUtils.isEmpty(saved)) {
            try {
                // A corrupt saved copy is only logged, and the network request below still runs.
                setChooseContext(new JSONObject(saved));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        get(GetUrl.GetChooseContent(Locale.getDefault().getLanguage()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject context = response.optJSONObject("Data");
                // A response without Data leaves the current texts and the saved copy as they are.
                if (context != null) {
                    FileInfoManger.getInstance().saveChooseContextInfo(context.toString());
                    setChooseContext(context);
                }
            }
        });
        // Guests send an empty token; the device id is sent in both cases.
        String token = UserInfoManger.getGlobalInstance().isLogin() ? UserInfoManger.getGlobalInstance().getAccessToken() : "";
        String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        get(GetUrl.GetChooseTime(token, deviceId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONObject throws when Data is missing or not an object, so in that case
                    // neither the stored choices nor ChoseTimeManger change.
                    UserInfoManger.getGlobalInstance().setChoose(response.getJSONObject("Data"));
                    ChoseTimeManger.getInstance().onUserLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setChooseContext(JSONObject context) {
        // optString gives an empty string for a missing key, so an absent text replaces the old
        // value with "".
        ABChooseActivity.touchCardTipText = context.optString("touchCardTipText");
        ChooseProgressActivity.stepThreeText = context.optString("stepThreeText");
        ChooseProgressActivity.requestingTipText = context.optString("requestingTipText");
        ((ABChooseFragment) mFragments[1]).setInfo(context.optString("remainCountText"),
                context.optString("guideLoginTipText"), context.optString("guideTouchTipText"),
                context.optString("stepOneText"));
    }

    /** The splash and list ads, kept for the next start and the mine tab. */
    private void loadAds() {
        // Screen height and width in pixels go into the ad URLs as strings.
        String height = String.valueOf(getResources().getDisplayMetrics().heightPixels);
        String width = String.valueOf(getResources().getDisplayMetrics().widthPixels);
        String token = UserInfoManger.getGlobalInstance().getAccessToken();
        get(GetUrl.GetAd(height, width, token), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject ads = response.optJSONObject("Data");
                // A splash-ad answer with no Data deletes the stored splash ad.
                if (ads == null) {
                    FileInfoManger.getInstance().deleteAdInfo();
                } else {
                    FileInfoManger.getInstance().saveAdInfo(ads.toString());
                }
            }
        });
        get(GetUrl.GetlISTAd(height, width, token), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject ads = response.optJSONObject("Data");
                // Unlike the splash ad, a missing list ad keeps the one stored before.
                if (ads != null) {
                    FileInfoManger.getInstance().saveListAdInfo(ads.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TABS.length; i++) {
            // Tapping the tab already on screen does nothing, so no analytics event or transaction
            // is repeated.
            if (TABS[i] == v.getId() && i != mCurrent) {
                AnalyticsManager.getGlobalInstance().reportAction(ACTIONS[i]);
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each tab's icon and text colour are set on every switch; only the chosen tab gets the
        // clicked look.
        for (int i = 0; i < mFragments.length; i++) {
            ((ImageView) findViewById(ICONS[i])).setImageResource(i == index ? CHOSEN[i] : NORMAL[i]);
            ((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.home_bottom_text_click : R.color.home_bottom_text));
            if (i == index) {
                if (mFragments[i].isAdded()) {
                    transaction.show(mFragments[i]);
                } else {
                    // A fragment is added to the container the first time it is chosen; after that
                    // it is only shown or hidden.
                    transaction.add(R.id.fragment, mFragments[i]);
                }
            } else if (mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        // commit is asynchronous, so the fragment changes apply on a later main-thread pass.
        transaction.commit();
        // mCurrent still holds the previous tab here, so this call runs when the tab being left is
        // the fortune tab; on the first call it is -1.
        if (mCurrent == 0) {
            mFortuneFragment.show();
        }
        mCurrent = index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports the exit event and finishes every registered activity, and returning true
        // stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.EXIT_APPLICATION);
            CornApplication.getInstance().AppExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
