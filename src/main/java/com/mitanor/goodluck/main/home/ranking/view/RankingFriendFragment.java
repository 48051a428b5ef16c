/*
 * Shows either a no-friends panel or the friend list, and show switches between them. The data and
 * the mode can arrive before or after the view exists: each setter stores its value and calls
 * show, which does nothing until onCreateView has inflated the layout. Each show then applies the
 * stored state and builds a fresh RankingFriendAdapter from the current list and the static id.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.common.view.LazyLoadFragment;
import com.mitanor.goodluck.main.home.fortune.view.ShareFriendsActivity;
import com.mitanor.goodluck.main.home.ranking.data.RankingFriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking of my friends, or an invitation to share when I have none.
 */
public class RankingFriendFragment extends LazyLoadFragment {

    /**
     * Static, so every instance shares the value assigned last; show reads it when it builds an
     * adapter.
     */
    public static int id;

    private List<RankingFriendInfo.RankInfo> mDatas = new ArrayList<RankingFriendInfo.RankInfo>();
    private boolean mNoFriends;
    private boolean mLoaded;
    private View mView;

    public void setTypeInfo(boolean noFriends) {
        mNoFriends = noFriends;
        show();
    }

    public void setDataInfo(List<RankingFriendInfo.RankInfo> datas) {
        // Null becomes an empty list, so the adapter always receives a list.
        mDatas = datas == null ? new ArrayList<RankingFriendInfo.RankInfo>() : datas;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_rankingfriend, container, false);
        mView.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShareFriendsActivity.class));
            }
        });
        show();
        return mView;
    }

    private void show() {
        // Setters may run before onCreateView, and their values are applied once the view is
        // created.
        if (mView == null) {
            return;
        }
        mView.findViewById(R.id.re_no_friends).setVisibility(mNoFriends ? View.VISIBLE : View.GONE);
        ListView list = (ListView) mView.findViewById(R.id.listview);
        list.setVisibility(mNoFriends ? View.GONE : View.VISIBLE);
        // A new adapter is built on every call, even while the list is hidden.
        list.setAdapter(new RankingFriendAdapter(getActivity(), mDatas, id));
    }

    @Override
    public boolean hasLazyLoaded() {
        return mLoaded;
    }

    @Override
    public void lazyLoad() {
        mLoaded = true;
        show();
    }
}
