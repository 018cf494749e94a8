package com.calvidor.workouts.refactoring.data.language;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvidor.workouts.refactoring.util.GsonUtils;

import org.junit.Test;

public class LanguageInfoTest {

    private static LanguageInfo parse(String json) {
        return GsonUtils.fromJson(json, LanguageInfo.class, 1);
    }

    @Test
    public void savedLanguageReadsBackAsTheSameLanguage() throws Exception {
        LanguageInfo chosen = parse("{\"language\":\"pt\",\"country\":\"BR\",\"languageText\":\"Portugu\u00eas\"}");
        LanguageInfo saved = parse(GsonUtils.toJson(chosen, 1));

        assertTrue(saved.isSameLanguage(chosen));
        assertFalse(saved.isSameLanguage(parse("{\"language\":\"pt\",\"country\":\"PT\"}")));
    }

    @Test
    public void followSystemEntryHasNoLanguageAndMatchesNothing() {
        LanguageInfo followSystem = new LanguageInfo();
        followSystem.setLanguageText("Follow system");

        assertTrue(followSystem.isLanguageEmpty());
        assertFalse(followSystem.isSameLanguage(new LanguageInfo()));
    }
}
