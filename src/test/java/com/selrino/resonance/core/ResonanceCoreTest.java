/*
 * Checks how ResonanceCore picks a personality prompt by name and language, and its fallbacks for
 * unknown values.
 */
package com.selrino.resonance.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResonanceCoreTest {

    @Test
    void personalityPromptInTheChosenLanguageWithFallbacks() {
        String builder = ResonanceCore.getPersonalityPrompt("Builder", "en");
        // The personality name is matched ignoring case.
        assertTrue(builder.contains("builder") && builder.endsWith("Answer in English."), builder);
        // An unknown language code gives the same prompt as no language.
        assertEquals(ResonanceCore.getPersonalityPrompt("default"), ResonanceCore.getPersonalityPrompt("default", "xx"));
        assertTrue(ResonanceCore.getPersonalityPrompt("default").startsWith("You are Resonance"));
        // An unknown personality gets a generic English prompt.
        assertEquals("You are an AI assistant. Answer in English.", ResonanceCore.getPersonalityPrompt("pirate"));
    }
}
