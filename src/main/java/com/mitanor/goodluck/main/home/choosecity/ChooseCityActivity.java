/*
 * Lets the user pick a weather city from a list that is filled first from FileInfoManger's saved
 * city list and then from the server's hot cities or search results. load queues a request and
 * hands a ResultCode-1 answer's Data array to showCities, which refills the shown names and the
 * parallel list of codes. Only hot-city answers are passed to saveChooseCityInfo. Tapping a row
 * stores that row's code and sets the chosen flag, while tapping the city layout clears the stored
 * code and the flag; either choice ends the screen.
 */
package com.mitanor.goodluck.main.home.choosecity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.advertisement.FileInfoManger;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chooses the city of the weather: a hot city, a searched city, or the located one. The choice is
 * kept as the city code that the weather calls send.
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Names feed the adapter, and each code sits at the same index as its name, so a row position
     * indexes both lists.
     */
    private final List<String> mNames = new ArrayList<String>();
    private final List<String> mCodes = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);
        ((CommonActivityHeaderView) findViewById(R.id.common_title)).setTitle(R.string.change_city);
        mSearch = (EditText) findViewById(R.id.ed_search);
        ListView list = (ListView) findViewById(R.id.listview);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.layout_city).setOnClickListener(this);
        // A saved list appears at once, before the network answers; unreadable JSON is only
        // logged, and the server load still runs.
        String saved = FileInfoManger.getInstance().getCityNameList();
        if (!StringUtils.isEmpty(saved)) {
            try {
                showCities(new JSONArray(saved));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        load(GetUrl.GetHotCityList(Locale.getDefault().getLanguage()), true);
    }

    private void load(String url, final boolean hot) {
        HttpManager.getGlobalInstance().addRequest(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer whose ResultCode is not 1, or that has no Data array, is dropped
                // silently and the list stays as it was.
                JSONArray cities = response.optJSONArray("Data");
                if (response.optInt("ResultCode") != 1 || cities == null) {
                    return;
                }
                // Only the hot list is saved; a search with zero results shows a warning and still
                // empties the list through showCities.
                if (hot) {
                    FileInfoManger.getInstance().saveChooseCityInfo(cities.toString());
                } else if (cities.length() == 0) {
                    StringUtils.showToast(ChooseCityActivity.this, R.drawable.toast_warning,
                            getString(R.string.search_city_no_date), null, false);
                }
                showCities(cities);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure on either a hot-city or a search load only shows a toast, and
                // the list keeps its current rows.
                StringUtils.showToast(ChooseCityActivity.this, R.drawable.toast_nowifi,
                        getString(R.string.unnetwrok_loading_failure), null, false);
            }
        }));
    }

    private void showCities(JSONArray cities) {
        mNames.clear();
        mCodes.clear();
        // optString turns a missing CityName or CityCode into an empty string, so a name and its
        // code are still added as a pair.
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            mNames.add(city.optString("CityName"));
            mCodes.add(city.optString("CityCode"));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Any click other than the search button comes from the city layout, the only other view
        // given this listener.
        if (v.getId() == R.id.tv_search) {
            String name = mSearch.getText().toString().trim();
            // A blank or whitespace-only query sends no request and reports no analytics.
            if (!StringUtils.isEmpty(name)) {
                AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_CITY_SEARCH);
                load(GetUrl.SearchCity(name, Locale.getDefault().getLanguage()), false);
            }
        } else {
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_AUTO_LOCATION);
            // Deleting the saved code and setting the chosen flag to false undoes any earlier pick
            // from the list.
            UserInfoManger.getGlobalInstance().deleteCityCode();
            UserInfoManger.getGlobalInstance().setChooseCity(false);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.MINE_CITY_NAME);
        // position indexes mCodes directly, which works because showCities fills the codes in the
        // same loop and order as the adapter's names.
        UserInfoManger.getGlobalInstance().setCityCode(mCodes.get(position));
        UserInfoManger.getGlobalInstance().setChooseCity(true);
        finish();
    }
}
