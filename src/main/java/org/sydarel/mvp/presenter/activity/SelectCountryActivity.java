/*
 * Lets the user pick a country dialing code from a list fetched through ApiModel. The response is
 * turned into [country, code] pairs in Chinese or English depending on the current language and
 * shown in a RecyclerView. Tapping an item returns code and country under "code" and "country"
 * with result code 1 and finishes, which RegisterActivity reads in onActivityResult.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.sydarel.R;
import org.sydarel.net.ResultSubscriber;
import org.sydarel.util.LanguageUtils;
import org.sydarel.mvp.model.ApiModel;
import org.sydarel.mvp.model.data.SelectCountryData;
import org.sydarel.mvp.presenter.adapter.CountryCodeAdapter;
import org.sydarel.mvp.view.SelectCountryDelegate;

/**
 * 选择国家代码
 */
public class SelectCountryActivity extends ActivityPresenter<SelectCountryDelegate> {
    
    
    /**
     * Result intent created in onCreate and filled only when an item is tapped.
     */
    private Intent              intent;
    private RecyclerView        countryList;
    private CountryCodeAdapter  adapter;
    /**
     * Result code sent back with the selection; the caller only checks the request code.
     */
    private int                 resultCode = 1;
    
    
    @Override
    public Class<SelectCountryDelegate> getViewClass() {
        return SelectCountryDelegate.class;
    }
    
    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initRecyclerView();
        // The list is filled when the response arrives in onNext, so the adapter is set then, not
        // here.
        loadCountries();
        intent = new Intent();
    }
    
    private void loadCountries() {
        ApiModel.getInstance().getCountryList(new ResultSubscriber() {
            @Override
            public void onCompleted() {}
            
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            
            @Override
            public void onNext(Object o) {
                SelectCountryData data = (SelectCountryData) o;
                super.onNext(data);
                showCountries(data);
            }
        });
    }
    
    
    private void initRecyclerView() {
        countryList = viewDelegate.findView(R.id.select_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);
        // Item changes do not resize the list, so fixed size is declared.
        countryList.setHasFixedSize(true);
    }
    
    private void showCountries(final SelectCountryData data) {
        final ArrayList<String[]> countries = new ArrayList<>();
        // "ZH_CN" selects the Chinese entries; any other language uses the English ones.
        if (LanguageUtils.getLanguage(ActivityPresenter.currentActivity()).equals("ZH_CN")) {
            for (int i = 0; i < data.getChinese().size(); i++) {
                // Each pair holds the country name at index 0 and the dialing code at index 1.
                String[] strings = new String[]{data.getChinese().get(i).getCountry(), data.getChinese().get(i).getCode()};
                countries.add(strings);
            }
        } else {
            for (int j = 0; j < data.getEnglish().size(); j++) {
                String[] strings = new String[]{data.getEnglish().get(j).getCountry(), data.getEnglish().get(j).getCode()};
                countries.add(strings);
            }
        }
        adapter = new CountryCodeAdapter(countries);
        countryList.setAdapter(adapter);
        adapter.setListener(new CountryCodeAdapter.OnCountryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
    
                // The tapped position indexes the same pair list the adapter was built from.
                intent.putExtra("code", countries.get(position)[1]);
                intent.putExtra("country", countries.get(position)[0]);
    
                ActivityPresenter.currentActivity().setResult(resultCode, intent);
                finish();
            }
        });
        
    }
    
}
