/*
 * Runs SdkFactory.getLanguage under Robolectric locale qualifiers. A zh device gives zh. A fr
 * device gives en until changeLanguage stores fr.
 */
package com.qualevel.game

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class LanguageTest : AppTestBase() {
    @Test
    @Config(qualifiers = "zh")
    fun aSupportedLocaleGivesItsLanguage() {
        startServer()
        assertEquals("zh", launch().sdkFactory.getLanguage())
    }

    @Test
    @Config(qualifiers = "fr")
    fun otherwiseTheStartLanguageUntilOneIsSavedForEveryStart() {
        startServer()
        assertEquals("en", launch().sdkFactory.getLanguage())
        activity.sdkFactory.changeLanguage("fr")
        assertEquals("fr", activity.sdkFactory.getLanguage())
        // A new launch builds a new Activity and SdkFactory, so fr here must come from stored
        // state.
        assertEquals("fr", launch().sdkFactory.getLanguage())
    }
}
