/*
 * Shows one day's fortune broken into twelve periods. The screen reads a title date and a request
 * date from the Intent extras, posts the user's token and that date to the one-day fortune URL,
 * and on ResultCode 1 turns the "Data" JSON into a TwelveHoursFortune with Gson and hands it to
 * TwelveHoursFortuneAdapter. initData starts the request before initView builds the adapter, so
 * the parse step relies on the response arriving after onCreate has finished.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.CornStringRequest;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.friends.BaseFriendActivity;
import com.mitanor.goodluck.main.home.fortune.data.TwelveHoursFortune;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

public class FortuneEveryHourActivity extends BaseFriendActivity
{
    private TwelveHoursFortuneAdapter mAdapter;
    private ListView mListView;
    private ImageView mBtnIvBack;
    private View mLayoutTitleBg;
    private TextView mTvTitle;
    private String mDayDate, mDate;
    /**
     * One timeout message, used both for a non-1 ResultCode and for an empty "Data" field.
     */
    private String falseData;

    private View.OnClickListener mListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            FortuneEveryHourActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fortune_every_hour);

        // initData must come first so mDayDate is set when initView writes the title.
        initData();
        initView();
    }

    private void initData()
    {
        falseData = FortuneEveryHourActivity.this.getResources().getString(
                R.string.me_login_network_timeout_false);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, no request is made and the title stays empty.
        if (bundle != null)
        {
            mDayDate = bundle.getString("key_title_day_date");
            mDate = bundle.getString("key_title_date");
            requestFortuneTwelveHours();
        }
    }

    private void initView()
    {
        mListView = (ListView) this.findViewById(R.id.listview);

        mAdapter = new TwelveHoursFortuneAdapter(this);
        mListView.setAdapter(mAdapter);

        mBtnIvBack = (ImageView) this.findViewById(R.id.iv_back);
        mBtnIvBack.setOnClickListener(mListener);

        mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        mLayoutTitleBg = this.findViewById(R.id.layout_title);
        // Resource id 0 removes the title bar's background.
        mLayoutTitleBg.setBackgroundResource(0);
        mTvTitle.setText(mDayDate != null ? mDayDate : "");
    }

    // 网络请求12点等等十二个时辰
    private void requestFortuneTwelveHours()
    {
        UserInfoManger userInfo = UserInfoManger.getGlobalInstance();

        String url = GetUrl.getFortuneOneDay();
        HashMap<String, String> params = new HashMap<String, String>();
        try
        {
            // Both values are URL-encoded. If encoding throws, the exception is only printed and
            // the request is still sent with whatever parameters were already added.
            params.put("token",
                    GetUrl.toURLEncoded(userInfo.getAccessToken()));
            params.put("dateTime", GetUrl.toURLEncoded(mDate));
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        final CornStringRequest request = new CornStringRequest(1, url,
                params, new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String result)
                    {
                        try
                        {
                            // The body is parsed once for ResultCode and again for Data. A
                            // malformed body or a missing key ends in the catch, with no toast.
                            int ResultCode = new JSONObject(result)
                                    .getInt("ResultCode");
                            if (ResultCode != 1)
                            {
                                StringUtils.showToast(FortuneEveryHourActivity.this,
                                        R.drawable.toast_warning, falseData, null, false);
                            }
                            else
                            {
                                String data = new JSONObject(result)
                                        .getString("Data");
                                pareseTwelveHoursFortune(data);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {

                    // Network and HTTP errors are ignored here, so the list simply stays empty.
                    @Override
                    public void onErrorResponse(VolleyError arg0)
                    {
                    }
                });
        HttpManager.getGlobalInstance().addRequest(request);
    }

    private void pareseTwelveHoursFortune(String data)
    {
        // An empty "Data" string shows the timeout toast and leaves the adapter unchanged.
        if (StringUtils.isEmpty(data))
        {
            StringUtils.showToast(this, R.drawable.toast_warning, falseData, null, false);
            return;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass supplies the target type for Gson's deserialisation.
        TwelveHoursFortune mTwelveHoursFortune = gson.fromJson(data,
                new TypeToken<TwelveHoursFortune>()
                {
                }.getType());
        mAdapter.setData(mTwelveHoursFortune);
    }

}
