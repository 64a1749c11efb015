/*
 * Hosts the expert screen, made of a search bar and a three-tab pager. A keyword typed in the
 * search bar opens ExpertSearchMoreActivity. The pager shows the suggest, followed and followers
 * singletons. The search bar is wired in onActivityCreated. The pager, adapter and tabs are built
 * in initView, which runs from onStorageReady. Fragments and titles are added in the same order,
 * so index i of each list describes the same tab.
 */
package org.sydarel.mvp.presenter.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.mvp.presenter.activity.ExpertSearchMoreActivity;
import org.sydarel.mvp.presenter.adapter.TabPagerAdapter;
import org.sydarel.mvp.view.ExpertFragmentDelegate;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.SearchInputHelper;
import org.sydarel.util.toast.ToastHelper;

/**
 * 专家列表：推荐、领域、全部粉丝三个标签页，以及搜索栏
 */
public class ExpertFragment extends OssFragmentPresenter<ExpertFragmentDelegate> {

	private static ExpertFragment instance;

	/**
	 * Kept parallel with titles: the same index is the same tab.
	 */
	private List<Fragment> fragments;
	private TabPagerAdapter pagerAdapter;
	private List<String> titles;

	private TabLayout tabLayout;// tabs bound to the view pager
	private ViewPager viewPager;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// SearchInputHelper is given getActivity() as its context, which is available once the
		// activity is created.
		setupSearch();
	}

	private void setupSearch() {
		//监听搜索栏
		EditText et = viewDelegate.findView(R.id.expert_search_et);
		ImageButton btn = viewDelegate.findView(R.id.expert_search_img);
		// onSearch opens the search screen with the keyword, while onInputEmpty only shows the
		// content-not-empty toast.
		new SearchInputHelper(getActivity(), et, btn, true, new SearchInputHelper.SearchInputListener() {
			@Override
			public void onSearch(String keyword) {
				startSearch(keyword);
			}

			@Override
			public void onInputEmpty() {
				ToastHelper.showShort(ResourceUtils.getString(R.string.content_no_empty));
			}
		});
	}

	private void startSearch(String keywords) {
		Bundle data = new Bundle();
		// ExpertSearchMoreActivity receives the keyword under the key searchExpert.
		data.putString("searchExpert", keywords);
		navigateTo(ExpertSearchMoreActivity.class, data);
	}


	@Override
	public Class<ExpertFragmentDelegate> getViewClass() {
		return ExpertFragmentDelegate.class;
	}

	@Override
	protected void onUserVisible() {

	}

	@Override
	protected void onUserInvisible() {

	}

	/**
	 * 初始化界面
     */
	public void initView() {
		//实例化
		viewPager = viewDelegate.findView(R.id.viewPager_expert);
		// A limit of 2 keeps both neighbours of the current page alive, so all three tabs stay
		// instantiated while swiping.
		viewPager.setOffscreenPageLimit(2);
		tabLayout = viewDelegate.findView(R.id.tabs_expert);

		fragments = new ArrayList<Fragment>();
		titles = new ArrayList<>();

		fragments.add(ExpertSuggestFragment.getInstance());
		fragments.add(ExpertFollowedFragment.getInstance());
		fragments.add(ExpertFollowersFragment.getInstance());

		titles.add(ResourceUtils.getString(R.string.expert_list_recommend));
		titles.add(ResourceUtils.getString(R.string.expert_list_field));
		titles.add(ResourceUtils.getString(R.string.expert_list_followers));

		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		// The adapter is already set, so the tabs are created from the adapter's pages and
		// labelled with its titles.
		tabLayout.setupWithViewPager(viewPager);
	}



	public static ExpertFragment getInstance() {
		if (instance == null) {
			instance = new ExpertFragment();
		}
		return instance;
	}

	@Override
	public void onAttached() {

	}

	@Override
	public void onStorageReady() {
		// The pager, adapter and tabs are built here each time the OSS client is ready. onAttached
		// does nothing.
		initView();
	}
}
