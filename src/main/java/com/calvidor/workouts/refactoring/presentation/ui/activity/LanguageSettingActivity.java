/*
 * Lists the app languages read from a bundled JSON asset, with a follow-system entry put first. It
 * preselects the locale saved in AppStateManager and lets the user pick another row through
 * LanguageListAdapter. Save stores or clears the chosen locale, applies it to the application
 * context and restarts MainActivity in a new task. Back and save taps are recorded as usage
 * events.
 */
package com.calvidor.workouts.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.business.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.CApplication;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.SMBaseActivity;
import com.calvidor.workouts.refactoring.util.LocaleHelper;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.refactoring.presentation.ui.adapter.LanguageListAdapter;
import com.calvidor.workouts.ui.SMTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageSettingActivity extends SMBaseActivity {
    private static final String TAG = "LanguageSettingActivity";

    private RecyclerView languageList;
    private LanguageListAdapter adapter;

    private SMTitleView languageTitleView;

    private List<LanguageInfo> languages;
    /**
     * List index of the locale saved when the screen opened; -1 until loadLanguages runs. Save
     * compares against it to skip a restart when the same explicit language is picked again.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.sm_act_language_setting;
    }

    @Override
    protected StatusBarMode getStatusBarMode() {
        return StatusBarMode.COLOR_STATUS_BAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageTitleView = (SMTitleView) findViewById(R.id.titleView_language);
        languageTitleView.setTitle(R.string.language);
        languageTitleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("language_setting_back_click");
                finish();
            }
        });

        languageTitleView.setRightBtnText(R.string.save);
        languageTitleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectPos = adapter.getSelectedPosition();
                // Out-of-range selection, such as -1 when nothing is selected, only records the
                // event and closes with no locale change.
                if (selectPos < 0 || selectPos >= languages.size()) {
                    bbase.usage().record("language_setting_save_click");
                    finish();
                    return;
                }

                final Locale newLocale;
                // Index 0 is the follow-system entry added by loadLanguages; the stored locale is
                // cleared and the current system locale is resolved. This branch does not compare
                // with currentIndex, so it always reapplies and restarts.
                if (selectPos == 0) {
                    AppStateManager.getInstance().clearLocale();
                    newLocale = LocaleHelper.getSystemLocale(getApplicationContext());

                    Map<String, String> map = new HashMap<>();
                    map.put("language", "follow system");
                    bbase.usage().record("language_setting_save_click", map);
                } else {
                    LanguageInfo selectLanguage = languages.get(selectPos);

                    Map<String, String> map = new HashMap<>();
                    map.put("language", selectLanguage.getLanguage());
                    map.put("country", selectLanguage.getCountry());
                    bbase.usage().record("language_setting_save_click", map);

                    // The event is recorded first, then an unchanged explicit language closes the
                    // screen without saving or restarting.
                    if (selectPos == currentIndex) {
                        finish();
                        return;
                    }

                    AppStateManager.getInstance().saveLocale(selectLanguage);

                    // Builds the Locale from the entry's language and country codes.
                    newLocale = new Locale(selectLanguage.getLanguage(), selectLanguage.getCountry());
                }

                // The locale is applied and the context refreshed before MainActivity is reopened,
                // so the restarted screen is created under the new locale.
                LocaleHelper.setAppLocale(getApplicationContext(), newLocale);
                // names looked up by CApplication's context follow the new locale too
                CApplication.setCurrentContext(getApplicationContext());

                // Reopen the main activity
                ActivityNavigator.getInstance().openMainActivity(getApplicationContext(), true);
            }
        });

        // The adapter must exist before loadLanguages, which writes the selection and items into
        // it.
        languageList = (RecyclerView) findViewById(R.id.recyclerView_language_list);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageListAdapter(this);
        languageList.setAdapter(adapter);

        loadLanguages();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the screen; the event is recorded after it.
        super.onBackPressed();
        bbase.usage().record("language_setting_system_back_click");
    }

    private void loadLanguages() {
        languages = new ArrayList<>();
        String jsonStr = Utils.getFromAssets("language_setting.json");
        // The TypeToken keeps the generic element type, so Gson builds LanguageInfo objects and
        // not plain maps; this replaces the empty list made above.
        languages = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<LanguageInfo>>() {
        }.getType());

        // The follow-system entry carries only display text and no language or country.
        LanguageInfo followSystem = new LanguageInfo();
        String sFollowSystem = getString(R.string.sm_language_follow_system);
        followSystem.setLanguageText(sFollowSystem);

        // Inserting at 0 shifts every JSON entry down by one, so list index i holds JSON entry
        // i-1.
        languages.add(0, followSystem);

        LanguageInfo curLang = AppStateManager.getInstance().loadLocale();
        int pos = 0;
        // No saved locale means follow system, position 0.
        if (curLang == null) {
            pos = 0;
        } else {
            pos = 0;
            // Starts at 1 to skip the follow-system entry. There is no break, so the last matching
            // entry wins, and no match leaves 0. Example: a saved locale matching index 3 gives
            // pos 3.
            for (int i = 1; i < languages.size(); i++) {
                LanguageInfo item = languages.get(i);
                if (item.isSameLanguage(curLang)) {
                    pos = i;
                }
            }
        }

        currentIndex = pos;
        // No refresh here, because setItems on the next line calls notifyDataSetChanged.
        adapter.setSelectedPosition(pos, false);
        adapter.setItems(languages);
    }
}
