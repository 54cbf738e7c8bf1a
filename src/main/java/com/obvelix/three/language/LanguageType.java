/*
 * Languages the app offers, each holding its locale code; ENGLISH holds "en".
 */
package com.obvelix.three.language;

public enum LanguageType {
    ENGLISH("en");

    private final String language;

    LanguageType(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
