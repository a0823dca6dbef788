/*
 * Builds a fixed table, at class load, that maps each trial id to a fear profile. A profile holds
 * a passive tension gain, a major limit and a list of horror event definitions. Small factory
 * helpers build each definition: every helper but one fixes the event type and sets the major flag
 * to false, and `major` sets a fixed weight of 24 with the flag true. Callers read the table only
 * through `byTrial` and `all`, and nothing shown changes it after the static initializer runs.
 */
package dev.seam.trials.horror;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FearProfileRegistry {
    /**
     * A LinkedHashMap keeps entries in the order the static block registers them. Only `profile`
     * writes to it, and only during class initialization.
     */
    private static final Map<String, FearProfile> PROFILES = new LinkedHashMap<>();

    static {
        // Each call passes the trial id, passive tension gain, major limit and events, in that
        // order. Every list here ends with exactly one `major` entry. List.of gives an immutable
        // list that rejects null elements.
        profile("denial", 1, 2, List.of(
                sound("door_creak_no_source", 8, 18, "Дверь открылась. Жителя нет."),
                sound("villager_sound_no_villager", 12, 14, "Голос есть. Носителя нет."),
                apparition("window_silhouette_20_ticks", 28, 10, "Окно на секунду стало честным."),
                sound("well_footsteps", 22, 12, "Шаги идут из колодца."),
                major("denial_window_hit", 72, "Отсутствие посмотрело обратно.")
        ));
        profile("pride", 1, 2, List.of(
                block("monolith_turn_when_not_looking", 18, 14, "Монолит изменил угол."),
                sound("abyss_fall_sound", 12, 18, "Снизу падает то, что не прыгало."),
                light("false_top_light_flicker", 25, 12, "Вершина светит слишком уверенно."),
                apparition("platform_shadow_pass", 38, 8, "Тень прошла по платформе."),
                major("monolith_step_closer", 74, "Высота не делает тебя выше.")
        ));
        profile("memory", 1, 2, List.of(
                block("chest_opens_by_itself", 14, 18, "Контейнер сам просит выбора."),
                block("chest_slam_sequence", 28, 12, "Архив захлопывает удобные версии."),
                sound("whisper_from_bookshelves", 18, 18, "Стеллажи шепчут разными голосами."),
                block("archive_corridor_closes", 42, 8, "Проход стал уже."),
                major("false_chest_face", 72, "Ложная память показала лицо.")
        ));
        // Only rage, crucified_code and seam pass a passive gain of 2. Every other profile passes
        // 1.
        profile("rage", 2, 2, List.of(
                apparition("copy_stares_from_distance", 18, 16, "Копия ждёт первого удара."),
                light("lightning_reveals_figures", 34, 10, "Молния показала свидетелей."),
                chat("weapon_draw_warning", 22, 12, "Мир отвечает только на начало."),
                sound("aggressive_sound_burst", 44, 10, "Звук просит сорваться."),
                major("copy_lunge", 76, "Копия сделала шаг. Не удар.")
        ));
        profile("shame", 1, 2, List.of(
                light("mirror_reflection_desync", 18, 16, "Отражение задержалось."),
                apparition("mirror_turns_head", 38, 10, "Голова в стекле повернулась первой."),
                block("glass_becomes_transparent", 28, 12, "Стекло перестало скрывать форму."),
                sound("footsteps_delay", 14, 16, "Шаги повторились с опозданием."),
                major("mirror_head_snap", 72, "Отражение выбрало тебя.")
        ));
        profile("temptation", 1, 2, List.of(
                sound("altar_whisper", 16, 18, "Алтарь предлагает помощь без цены. Это ложь."),
                light("false_safe_path_lights", 24, 12, "Лёгкий путь подсвечен слишком ровно."),
                chat("director_ambiguous_hint", 30, 10, "Не всякая помощь является выходом."),
                light("gift_taken_dark_flash", 42, 8, "Подарок уже знает, где ты слаб."),
                major("temptation_gift_snap", 74, "Свет храма на секунду погас.")
        ));
        // Guilt is the only profile that uses a `loop` event. Its min of 52 is the highest of any
        // non-major entry in the table.
        profile("guilt", 1, 2, List.of(
                loop("corridor_loop_teleport", 52, 8, "Коридор повторил формулировку."),
                block("wall_log_changes", 18, 16, "Надпись на стене изменилась."),
                apparition("ghost_player_replay", 34, 10, "Прошлая версия прошла впереди."),
                chat("false_exit_reset", 28, 12, "Оправдание всегда похоже на выход."),
                major("guilt_turn_snap", 76, "Копия в конце коридора повернулась.")
        ));
        // Silence and seam are the only profiles with a major limit of 1. All the others pass 2.
        profile("silence", 1, 1, List.of(
                sound("mute_footsteps_temporarily", 12, 16, "Мир забрал звук шагов."),
                block("distant_structure_shift", 24, 10, "Далёкая руина сместилась."),
                light("snow_particle_burst", 18, 16, "Белое поле ответило без голоса."),
                apparition("silent_nearby_apparition", 46, 8, "Фигура стояла рядом. Тихо."),
                major("sound_return_snap", 78, "Звук вернулся сразу весь.")
        ));
        profile("false_salvation", 1, 2, List.of(
                block("water_flows_wrong_hint", 18, 14, "Вода движется против покоя."),
                sound("animals_stare", 20, 14, "Животные смотрят слишком синхронно."),
                chat("bed_invite_message", 26, 12, "Покой просит согласия."),
                light("throne_soft_light", 32, 10, "Трон подсвечен как выход."),
                major("paradise_root_flash", 76, "Рай показал корни.")
        ));
        profile("crucified_code", 2, 2, List.of(
                sound("redstone_heartbeat", 14, 18, "Редстоун бьётся как сердце."),
                sound("chain_rattle", 18, 16, "Цепи считают импульсы."),
                light("bridge_light_failure", 34, 10, "Мост потерял часть света."),
                sound("machine_breath_sound", 42, 10, "Машина вдохнула."),
                major("machine_heart_snap", 76, "В сердце машины была фигура.")
        ));
        profile("judgement", 1, 2, List.of(
                block("books_open_by_themselves", 18, 16, "Книги раскрылись без рук."),
                block("scales_move_before_choice", 28, 12, "Весы двинулись до твоего ответа."),
                sound("past_choice_whispers", 22, 16, "Прошлые решения говорят одновременно."),
                light("judgement_light_tracks_player", 38, 10, "Луч суда сместился за тобой."),
                major("judgement_books_slam", 76, "Зал суда захлопнул все книги.")
        ));
        profile("seam", 2, 1, List.of(
                sound("voices_overlap", 16, 18, "Голоса фрагментов наложились."),
                light("book_ring_activation", 26, 14, "Круг книг дышит зелёным светом."),
                block("crack_path_changes", 34, 10, "Трещина поменяла маршрут."),
                chat("director_puppet_interference", 42, 12, "Директор и марионетка говорят поверх друг друга."),
                major("reality_snap", 84, "Шов на секунду стал цельным.")
        ));
    }

    /**
     * The private constructor leaves only the static methods as a way in.
     */
    private FearProfileRegistry() {
    }

    /**
     * An unregistered id gives an empty Optional rather than null. A null id also gives empty,
     * because LinkedHashMap.get accepts a null key and returns null.
     */
    public static Optional<FearProfile> byTrial(String trialId) {
        return Optional.ofNullable(PROFILES.get(trialId));
    }

    /**
     * Map.copyOf returns an unmodifiable snapshot, so callers cannot change the registry. Its
     * iteration order is unspecified, so the registration order kept in PROFILES is not carried
     * over.
     */
    public static Map<String, FearProfile> all() {
        return Map.copyOf(PROFILES);
    }

    /**
     * Registering the same trial id twice would replace the earlier profile, because `put`
     * overwrites the entry. No id repeats in the static block.
     */
    private static void profile(String trialId, int passiveTensionGain, int majorLimit, List<HorrorEventDefinition> events) {
        PROFILES.put(trialId, new FearProfile(trialId, passiveTensionGain, majorLimit, events));
    }

    /**
     * The six non-major helpers differ only in the HorrorEventType they pin. `min`, `weight` and
     * `line` pass through unchanged, and the major flag is always false.
     */
    private static HorrorEventDefinition sound(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.SOUND_EVENT, min, weight, false, line);
    }

    /**
     * Light entries are used by eleven of the twelve profiles. Memory has none.
     */
    private static HorrorEventDefinition light(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.LIGHT_EVENT, min, weight, false, line);
    }

    private static HorrorEventDefinition block(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.BLOCK_EVENT, min, weight, false, line);
    }

    private static HorrorEventDefinition chat(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.CHAT_EVENT, min, weight, false, line);
    }

    private static HorrorEventDefinition apparition(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.APPARITION_EVENT, min, weight, false, line);
    }

    /**
     * LOOP_EVENT is built only through this helper, and only the guilt profile calls it.
     */
    private static HorrorEventDefinition loop(String id, int min, int weight, String line) {
        return new HorrorEventDefinition(id, HorrorEventType.LOOP_EVENT, min, weight, false, line);
    }

    // Major events share a fixed weight and are flagged as major.
    private static HorrorEventDefinition major(String id, int min, String line) {
        // Every major entry uses a min between 72 and 84, above the highest non-major min of 52.
        // Its fixed weight of 24 is above every non-major weight in the table, which tops out at
        // 18. For example, seam's reality_snap gets min 84 and weight 24, while its heaviest
        // regular entry, voices_overlap, has weight 18.
        return new HorrorEventDefinition(id, HorrorEventType.CAMERALESS_JUMPSCARE, min, 24, true, line);
    }
}
