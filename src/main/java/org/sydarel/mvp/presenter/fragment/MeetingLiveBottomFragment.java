/*
 * Bottom area of a meeting live screen, made of a pager with three tabs: chat, special and
 * playlist. The pager and tab layout are looked up in the hosting activity's view tree, so setup
 * runs in onActivityCreated, once those views exist. Each time setup runs, it creates three new
 * page fragments and a new adapter.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.presenter.adapter.TabPagerAdapter;
import org.sydarel.util.ResourceUtils;

public class MeetingLiveBottomFragment extends Fragment{

    private ViewPager mPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private List<String> titles;

    private MeetingLiveChatFragment chatFragment;
    private MeetingLiveTitleFragment titleFragment;
    private MeetingLiveOnLiveFragment onLiveFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, inflate returns the layout root and the fragment manager
        // adds it to container.
        View view = inflater.inflate(R.layout.fragment_meeting_live_bottom, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // findViewById on the activity searches its whole hierarchy, which includes this
        // fragment's inflated layout once it is attached.
        mPager = (ViewPager)getActivity().findViewById(R.id.meeting_live_viewpager);
        tabLayout = (TabLayout) getActivity().findViewById(R.id.meeting_live_tab);

        chatFragment = new MeetingLiveChatFragment();
        titleFragment = new MeetingLiveTitleFragment();
        onLiveFragment = new MeetingLiveOnLiveFragment();

        // Kept parallel with titles: the same index is the same tab.
        fragments = new ArrayList<>();
        fragments.add(chatFragment);
        fragments.add(titleFragment);
        fragments.add(onLiveFragment);

        titles = new ArrayList<>();
        titles.add(ResourceUtils.getString(R.string.videos_list_chat));
        titles.add(ResourceUtils.getString(R.string.videos_list_special));
        titles.add(ResourceUtils.getString(R.string.videos_list_playlist));

        // A limit of 2 keeps all three pages alive while switching tabs.
        mPager.setOffscreenPageLimit(2);
        // The activity's fragment manager is used, so the pages are registered with the activity
        // rather than as children of this fragment.
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(),fragments, titles);
        tabLayout.setupWithViewPager(mPager);
        mPager.setAdapter(pagerAdapter);
    }

}
