/*
 * Holds the mod settings as one lazily created instance that Gson writes to seam.json in the
 * Fabric config directory. Each setter clamps its value and then rewrites the whole file. Getters
 * clamp again because a hand-edited file can hold out-of-range values. Loading repairs bad
 * numbers, and it falls back to defaults, saved straight away, when the file is absent, empty or
 * fails to parse.
 */
package dev.seam.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * SEAM configuration — persisted to seam.json.
 * Language, intro toggle, music volume, party and event settings.
 */
public class SeamConfig {

    /**
     * Gson writes the non-static instance fields, so all eight settings fields become JSON keys
     * and the static constants do not.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE = "seam.json";
    /**
     * Created by the first get() call and reused afterwards.
     */
    private static SeamConfig INSTANCE;

    // Settings
    private boolean introEnabled = true;
    private double musicVolume = 1.0;
    /**
     * Kept as a String so an unknown name in the file still parses; getLanguage maps it to the
     * enum.
     */
    private String language = "RU";
    private int partyJoinRadius = 24;
    private int minPlayersForParty = 2;
    private boolean allowLateJoin = true;
    private double partyMajorityPercent = 0.7;
    private double eventFrequencyMultiplier = 0.42;

    public boolean isIntroEnabled() {
        return introEnabled;
    }

    public void setIntroEnabled(boolean v) {
        this.introEnabled = v;
        save();
    }

    public double getMusicVolume() {
        // Example: 1.5 reads as 1.0, and NaN reads as 1.0.
        return clamp01(musicVolume);
    }

    public void setMusicVolume(double v) {
        this.musicVolume = clamp01(v);
        save();
    }

    public SeamLang.Lang getLanguage() {
        try {
            // valueOf throws on an unknown or null name, and both cases fall back to RU.
            return SeamLang.Lang.valueOf(language);
        } catch (Exception e) {
            return SeamLang.Lang.RU;
        }
    }

    public void setLanguage(SeamLang.Lang lang) {
        this.language = lang.name();
        save();
    }

    public int getPartyJoinRadius() {
        // Only a lower bound: 2 reads as 4, while 500 stays 500.
        return Math.max(4, partyJoinRadius);
    }

    public void setPartyJoinRadius(int value) {
        this.partyJoinRadius = Math.max(4, value);
        save();
    }

    public int getMinPlayersForParty() {
        return Math.max(2, minPlayersForParty);
    }

    public void setMinPlayersForParty(int value) {
        this.minPlayersForParty = Math.max(2, value);
        save();
    }

    public boolean isAllowLateJoin() {
        return allowLateJoin;
    }

    public void setAllowLateJoin(boolean allowLateJoin) {
        this.allowLateJoin = allowLateJoin;
        save();
    }

    public double getPartyMajorityPercent() {
        // NaN must be tested first, because Math.max and Math.min pass NaN through.
        if (Double.isNaN(partyMajorityPercent) || Double.isInfinite(partyMajorityPercent)) {
            return 0.7;
        }
        // Example: 0.3 reads as 0.5, and 1.2 reads as 1.0.
        return Math.max(0.5, Math.min(1.0, partyMajorityPercent));
    }

    public void setPartyMajorityPercent(double value) {
        // A NaN argument passes the clamp and is saved, and the getter then reports 0.7.
        this.partyMajorityPercent = Math.max(0.5, Math.min(1.0, value));
        save();
    }

    public double getEventFrequencyMultiplier() {
        if (Double.isNaN(eventFrequencyMultiplier) || Double.isInfinite(eventFrequencyMultiplier)) {
            return 0.42;
        }
        // Example: 0.01 reads as 0.05.
        return Math.max(0.05, Math.min(1.0, eventFrequencyMultiplier));
    }

    public void setEventFrequencyMultiplier(double value) {
        this.eventFrequencyMultiplier = Math.max(0.05, Math.min(1.0, value));
        save();
    }

    /**
     * Effective frequency multiplier = base config value × betrayal multiplier (if available).
     */
    public double getFrequencyMultiplier() {
        // Example: base 0.42 times a betrayal multiplier of 2.0 gives 0.84. The product is not
        // clamped again, so it can exceed 1.0. Any exception from the tracker leaves the base
        // value unchanged.
        double base = getEventFrequencyMultiplier();
        try {
            base *= BetrayalTracker.getBetrayalMultiplier();
        } catch (Exception e) {
            // Betrayal multiplier unavailable — keep the base value
        }
        return base;
    }

    /** Get the global config instance, loading from disk if needed. */
    public static SeamConfig get() {
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
    }

    private static SeamConfig load() {
        Path path = getConfigPath();
        if (Files.exists(path)) {
            try {
                String json = Files.readString(path);
                // Gson returns null for empty content, which falls through to defaults. Keys
                // missing from the JSON keep the field initializer values, because Gson uses the
                // no-argument constructor.
                SeamConfig config = GSON.fromJson(json, SeamConfig.class);
                if (config != null) {
                    config.musicVolume = clamp01(config.musicVolume);
                    // Zero or negative gives 24, and 1 to 3 is raised to 4.
                    config.partyJoinRadius = Math.max(4, config.partyJoinRadius <= 0 ? 24 : config.partyJoinRadius);
                    config.minPlayersForParty = Math.max(2, config.minPlayersForParty <= 0 ? 2 : config.minPlayersForParty);
                    // Only values at or below zero are replaced here; NaN fails this test and is
                    // handled by the getter instead.
                    if (config.partyMajorityPercent <= 0.0) {
                        config.partyMajorityPercent = 0.7;
                    }
                    if (config.eventFrequencyMultiplier <= 0.0
                            || Double.isNaN(config.eventFrequencyMultiplier)
                            || Double.isInfinite(config.eventFrequencyMultiplier)) {
                        config.eventFrequencyMultiplier = 0.42;
                    }
                    SeamMod.LOGGER.info("SEAM: Config loaded from {}", path);
                    return config;
                }
            } catch (Exception e) {
                SeamMod.LOGGER.warn("SEAM: Failed to load config, using defaults", e);
            }
        }
        // Create default config
        SeamConfig config = new SeamConfig();
        // A file that failed to parse is overwritten here with defaults.
        config.save();
        return config;
    }

    /**
     * IOException is logged, not thrown, so a setter never fails when the disk write fails.
     */
    public void save() {
        try {
            Path path = getConfigPath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
            SeamMod.LOGGER.debug("SEAM: Config saved to {}", path);
        } catch (IOException e) {
            SeamMod.LOGGER.error("SEAM: Failed to save config", e);
        }
    }

    private static double clamp01(double value) {
        // Non-finite input, including negative infinity, maps to 1.0, not 0.0.
        if (Double.isNaN(value) || Double.isInfinite(value)) return 1.0;
        return Math.max(0.0, Math.min(1.0, value));
    }
}
