/*
 * Lets the user choose between Chinese and English. The radio button for the language that
 * LanguageUtils reports is pre-checked. Picking the other button saves that locale's language code
 * to shared preferences under "app_language", closes the screen and shows a long restart message.
 * The listener only saves the choice; it does not change the locale of the running activity.
 */
package org.sydarel.mvp.presenter.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RadioGroup;

import java.util.Locale;

import org.sydarel.R;
import org.sydarel.app.CloudApplication;
import org.sydarel.mvp.view.SwitchLanguageDelegate;
import org.sydarel.util.LanguageUtils;
import org.sydarel.util.ResourceUtils;
import org.sydarel.util.toast.ToastHelper;

public class SwitchLanguageActivity extends ActivityPresenter<SwitchLanguageDelegate> {
    @Override
    public Class<SwitchLanguageDelegate> getViewClass() {
        return SwitchLanguageDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewDelegate.getToolbarTitleView().setText(ResourceUtils.getString(R.string.switching_language));
        Configuration config = getResources().getConfiguration();
        Resources resource = getResources();
        RadioGroup radioGroup = viewDelegate.findView(R.id.rg_language);

        // Any value other than "ZH_CN", including an unrecognised one, checks the English button.
        if (LanguageUtils.getLanguage(this).equals("ZH_CN")) {
            radioGroup.check(R.id.rb_cn);
        } else {
            radioGroup.check(R.id.rb_en);
        }
        // The listener is attached only after the initial check above, so pre-selecting the
        // current language does not save a preference or close the screen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch saves, then finishes, then toasts; an id that matches neither button
                // does nothing.
                switch (checkedId) {
                    case R.id.rb_cn:
                        setLanguage(Locale.CHINA);
                        finish();
                        ToastHelper.showLongRes(R.string.restart);
                        break;
                    case R.id.rb_en:
                        setLanguage(Locale.ENGLISH);
                        finish();
                        ToastHelper.showLongRes(R.string.restart);
                        break;
                }
            }
        });
        resource.updateConfiguration(config, resource.getDisplayMetrics());
    }

    @Override
    public boolean shouldShowHomeAsUp() {
        return true;
    }

    /**
     * Stores Locale.getLanguage(), for example "en" for Locale.ENGLISH and "zh" for Locale.CHINA;
     * apply() writes the value in the background.
     */
    protected void setLanguage(Locale language) {
        CloudApplication.getInstance().getSharedPreferences().edit().putString("app_language", language.getLanguage()).apply();
    }
}
