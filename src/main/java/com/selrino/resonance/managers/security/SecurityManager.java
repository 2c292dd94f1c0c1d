/*
 * Logs a single info message saying the security check is skipped; no check is performed.
 */
package com.selrino.resonance.managers.security;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

public class SecurityManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static void checkIntegrity() {
        LOGGER.info("security check skipped (not configured for Resonance).");
    }
}
