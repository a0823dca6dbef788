/*
 * Registers each sound event under "seam:<name>" as the static constants load, so touching the
 * class once runs every registration. The constants are then grouped into pools. AMBIENT_POOL is
 * the broad random set, TRIAL_SCARY_EVENTS is a subset of it, and the disc and trial-ambient
 * arrays stand apart. BetrayalTracker plays WITCH, and ModItems uses the three disc sounds.
 */
package dev.seam.core;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public class ModSounds {
    private static class_3414 registerSoundEvent(String name) {
        class_2960 id = new class_2960("seam", name);
        // The sound's own identifier is the same one used as its registry key.
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static final class_3414 CHAT1 = registerSoundEvent("chat1");
    public static final class_3414 FOR_CAVE = registerSoundEvent("for_cave");
    public static final class_3414 LAST = registerSoundEvent("last");
    public static final class_3414 RANDOM = registerSoundEvent("random");
    public static final class_3414 HORROR1 = registerSoundEvent("horror1");
    public static final class_3414 HORROR2 = registerSoundEvent("horror2");
    public static final class_3414 CREEPY_BG = registerSoundEvent("creepy_bg");
    public static final class_3414 SCARY = registerSoundEvent("scary");
    public static final class_3414 DRONE = registerSoundEvent("drone");
    public static final class_3414 WATERPHONE = registerSoundEvent("waterphone");
    public static final class_3414 WITCH = registerSoundEvent("witch");
    public static final class_3414 SECRET = registerSoundEvent("secret");
    public static final class_3414 HORROR3 = registerSoundEvent("horror3");
    public static final class_3414 SIREN = registerSoundEvent("siren");
    public static final class_3414 CHASE = registerSoundEvent("chase");
    public static final class_3414 WHISPERS = registerSoundEvent("whispers");


    public static final class_3414 SILENCE_BREAKER = registerSoundEvent("silence_breaker");
    public static final class_3414 MUSIC_DISC_SCARY = registerSoundEvent("music_disc_scary");
    public static final class_3414 MUSIC_DISC_SCARY2 = registerSoundEvent("music_disc_scary2");
    public static final class_3414 MUSIC_DISC_SCARY3 = registerSoundEvent("music_disc_scary3");
    public static final class_3414 MARIONETTE_THEME = registerSoundEvent("marionette_theme");

	public static final class_3414 SEAM_END_MUSIC = registerSoundEvent("seam_end_music");
    public static final class_3414 TRIAL_WIND_HOUSE = registerSoundEvent("trial_wind_house");
    public static final class_3414 TRIAL_FACTORY_MUSIC = registerSoundEvent("trial_factory_music");
    public static final class_3414 NEWSOUND_EXHALE = registerSoundEvent("newsound_exhale");
    public static final class_3414 NEWSOUND_WHISPER_DARK = registerSoundEvent("newsound_whisper_dark");
    public static final class_3414 NEWSOUND_APPEARANCE_SCREAMER = registerSoundEvent("newsound_appearance_screamer");
    public static final class_3414 NEWSOUND_SWELLING_1 = registerSoundEvent("newsound_swelling_1");
    public static final class_3414 NEWSOUND_SWELLING_2 = registerSoundEvent("newsound_swelling_2");
    public static final class_3414 TORCH_DIGGER_SNAP = registerSoundEvent("torch_digger_snap");
    public static final class_3414 JUDGEMENT_SPEAK_MAIN = registerSoundEvent("judgement_speak_main");
    public static final class_3414 JUDGEMENT_SPEAK_RIGHT = registerSoundEvent("judgement_speak_right");
    public static final class_3414 JUDGEMENT_SPEAK_FAIL = registerSoundEvent("judgement_speak_fail");


    /**
     * The same order as ModItems.SCARY_DISCS.
     */
    public static final class_3414[] SCARY_MUSICS = {
        MUSIC_DISC_SCARY, MUSIC_DISC_SCARY2, MUSIC_DISC_SCARY3
    };

    /**
     * 19 entries. CHAT1, LAST, SILENCE_BREAKER, MARIONETTE_THEME, SEAM_END_MUSIC, the trial music,
     * TORCH_DIGGER_SNAP and the judgement sounds are outside it.
     */
    public static final class_3414[] AMBIENT_POOL = {
    FOR_CAVE, RANDOM, HORROR1, HORROR2, CREEPY_BG, SCARY,
    DRONE, WATERPHONE, WITCH, SECRET, HORROR3, SIREN, CHASE, WHISPERS,
    NEWSOUND_EXHALE, NEWSOUND_WHISPER_DARK, NEWSOUND_APPEARANCE_SCREAMER,
    NEWSOUND_SWELLING_1, NEWSOUND_SWELLING_2
    };

    /**
     * Every entry is also in AMBIENT_POOL: the five NEWSOUND events plus SCARY and SIREN.
     */
    public static final class_3414[] TRIAL_SCARY_EVENTS = {
    NEWSOUND_EXHALE, NEWSOUND_WHISPER_DARK, NEWSOUND_APPEARANCE_SCREAMER,
    NEWSOUND_SWELLING_1, NEWSOUND_SWELLING_2, SCARY, SIREN
    };

    /**
     * Neither entry appears in any other pool here.
     */
    public static final class_3414[] TRIAL_AMBIENT_SEQUENCE = {
    TRIAL_WIND_HOUSE, TRIAL_FACTORY_MUSIC
    };

    public static void initialize() {
        // The logged figure is computed as AMBIENT_POOL's 19 entries plus five, giving 24, rather
        // than counted from the registrations. The call's real effect is forcing the class, and so
        // every registration, to load.
        SeamMod.LOGGER.info("SEAM: Registering {} custom sounds", AMBIENT_POOL.length + 5);
    }
}
