package com.selrino.resonance.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.selrino.resonance.ai.AIHandler;
import com.selrino.resonance.managers.security.SecurityManager;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod("resonance")
public class ResonanceCore {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Called by Forge when it loads the mod
    public ResonanceCore() {
        SecurityManager.checkIntegrity();
        AIHandler.init();
        MinecraftForge.EVENT_BUS.register(new ResonanceCommands());
    }

    // Get personality prompt with fallback
    public static String getPersonalityPrompt(String type, String lang) {
        JsonObject prompts = loadPrompts(lang);
        String key = type.toLowerCase(Locale.ROOT);

        // If prompt exists in chosen language, return it
        if (prompts.has(key)) {
            return prompts.get(key).getAsString();
        }

        // If missing, fallback to EN
        prompts = loadPrompts("en");
        if (prompts.has(key)) {
            return prompts.get(key).getAsString();
        }

        return "You are an AI assistant. Answer in English.";
    }

    // Overload that defaults to English
    public static String getPersonalityPrompt(String type) {
        return getPersonalityPrompt(type, "en");
    }

    // Load JSON from assets/resonance/prompts/{lang}.json
    private static JsonObject loadPrompts(String lang) {
        try {
            String resourcePath = "/assets/resonance/prompts/" + lang + ".json";

            try (InputStreamReader reader = new InputStreamReader(
                    ResonanceCore.class.getResourceAsStream(resourcePath), StandardCharsets.UTF_8)) {
                if (reader != null) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to load prompts for lang: {}", lang);
        }

        // Empty result when the file can't be read
        return new JsonObject();
    }
}
