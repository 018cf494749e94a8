package com.calvidor.workouts.refactoring.data.language;

/**
 * One language of assets/language_setting.json ({"language", "country", "languageText"}), also
 * saved as the chosen app language. The "follow system" entry has no language.
 */
public class LanguageInfo {
    private String language;
    private String country;
    private String languageText;

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public String getLanguageText() {
        return languageText;
    }

    public void setLanguageText(String languageText) {
        this.languageText = languageText;
    }

    public boolean isLanguageEmpty() {
        return language == null || language.isEmpty();
    }

    public boolean isSameLanguage(LanguageInfo other) {
        return other != null && !isLanguageEmpty() && language.equals(other.language)
                && getCountry().equals(other.getCountry());
    }
}
