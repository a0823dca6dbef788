/*
 * Builds a fixed, ordered registry of twelve trial definitions keyed by string id when the class
 * loads, and answers lookups against it. The static initializer passes each TrialDefinition
 * through register into a LinkedHashMap, so iteration order is registration order. That order, not
 * the numeric second constructor argument, drives first and nextAfter as a chain from denial to
 * seam. Each definition is assembled from small helpers: objective pairs an event type and count
 * with an immutable parameter map from target, flag or seamBookSlots, and narrative(String) picks
 * the per-id text bundle. The map is filled before any public method can run, and this class never
 * writes to it afterwards.
 */
package dev.seam.trials;

import dev.seam.dimension.PocketDimensionKeys;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/**
 * Non-instantiable holder. All state lives in the static map, and every access goes through the
 * static methods below.
 */
public final class TrialDefinitions {
    /**
     * Keyed by TrialDefinition.id(). LinkedHashMap keeps insertion order, which is why first()
     * yields denial and nextAfter walks chapters 1 to 12. Re-putting an existing key replaces the
     * value but keeps the key's original position, so a repeated id would not move to the end.
     */
    private static final Map<String, TrialDefinition> BY_ID = new LinkedHashMap<>();

    static {
        // Keep registration order in step with the chapter numbers (second argument, 1 to 12) and
        // the "finish the previous trial" texts, because nextAfter follows map order. Denial has
        // two USE_BLOCK objectives: three clicks on target "anomaly", then one on "good_exit".
        // Every definition in this block ends with that one-click "good_exit" shape.
        register(new TrialDefinition(
                "denial", 1, "denial_village", TrialTheme.DENIAL,
                PocketDimensionKeys.DENIAL, PocketShape.DENIAL_VILLAGE,
                new class_2338(0, 66, 0), new class_2338(0, 66, -42), new class_2338(0, 66, 18),
                "ПКМ по трём аномалиям деревни: пустой дом, невозможное окно, безымянный памятник.",
                "Доступно первым или через команду.",
                "Активируй 3 аномалии, затем используй финальный пьедестал у камеры выхода.",
                "Ломание деревни, огонь, убийство пассивных существ или попытка уйти до завершения задачи.",
                "Активировать аномалии без разрушения деревни.",
                narrative("denial"),
                List.of(AnomalyType.FALSE_SIGNAL, AnomalyType.FALSE_EXIT, AnomalyType.WATCHER, AnomalyType.LIGHT_FAILURE),
                List.of("minecraft:cow", "minecraft:sheep", "minecraft:armor_stand"),
                List.of(
                        objective("absence_anomalies", "ПКМ по 3 аномалиям: пустой дом, невозможное окно, памятник без имени. Блоки не ломай.", TrialEventType.USE_BLOCK, 3, target("anomaly")),
                        objective("opened_chamber", "После третьей аномалии найди камеру выхода и ПКМ по финальному пьедесталу.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_denial", 5600, 600, 2
        ));
        // Pride is the only entry whose three class_2338 values differ in height (y 70, 70, 110);
        // all others keep one y for all three. Its first objective needs four "seal" clicks rather
        // than the three or one used elsewhere.
        register(new TrialDefinition(
                "pride", 2, "babylon_tower", TrialTheme.PRIDE,
                PocketDimensionKeys.PRIDE, PocketShape.BABYLON_TOWER,
                new class_2338(0, 70, 6), new class_2338(0, 70, 0), new class_2338(0, 110, 0),
                "Подняться по башне, активировать четыре печати и вернуться к нижнему пьедесталу.",
                "Заверши Отрицание или войди командой.",
                "Иди по лестнице, активируй 4 печати с фонарями, не выбирай корону наверху.",
                "Спринт-прыжки, попытка срезать маршрут или выбор ложной вершины.",
                "Пройти башню через печати и отказаться от короны.",
                narrative("pride"),
                List.of(AnomalyType.WATCHER, AnomalyType.GAZE_TRIGGER, AnomalyType.SOUND_LIE, AnomalyType.FALSE_EXIT),
                List.of("minecraft:armor_stand"),
                List.of(
                        objective("tower_seals", "Поднимайся по освещённой лестнице и ПКМ по 4 печатям башни.", TrialEventType.USE_BLOCK, 4, target("seal")),
                        objective("trust_fall", "Вернись к нижнему пьедесталу в центре башни и ПКМ по нему. Корону наверху не выбирай.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_pride", 6800, 1000, 3
        ));
        // Memory passes an empty entity list, as do temptation and silence. List.of() gives an
        // immutable empty list, not null. Both objectives need a single click each, first on
        // "truth", then on "good_exit".
        register(new TrialDefinition(
                "memory", 3, "archive_memory", TrialTheme.MEMORY,
                PocketDimensionKeys.MEMORY, PocketShape.MEMORY_ARCHIVE,
                new class_2338(0, 66, 0), new class_2338(34, 66, 0), new class_2338(0, 66, -24),
                "В архиве выбрать настоящий контейнер, затем открыть ядро архива.",
                "Заверши Гордость или войди командой.",
                "Проверь контейнеры. Настоящий отмечен холодным светом и не обещает удобную версию.",
                "Выбор контейнера, который оправдывает, украшает или переносит вину.",
                "Принять неприятную запись и открыть ядро архива.",
                narrative("memory"),
                List.of(AnomalyType.MEMORY_DUPLICATE, AnomalyType.FALSE_SIGNAL, AnomalyType.SOUND_LIE, AnomalyType.SEAM_GLITCH),
                List.of(),
                List.of(
                        objective("true_container", "Найди среди 7 контейнеров настоящий: он отмечен холодным светом. ПКМ по нему.", TrialEventType.USE_BLOCK, 1, target("truth")),
                        objective("archive_core", "Иди к ядру архива на боковой платформе и ПКМ по пьедесталу.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_memory", 5600, 500, 3
        ));
        // Rage is the first entry to mix event types. Between two USE_BLOCK objectives sits a TICK
        // objective with target 900 and params {no_action=true} from flag, so that count is
        // tallied against TICK events rather than block uses.
        register(new TrialDefinition(
                "rage", 4, "ash_rage", TrialTheme.RAGE,
                PocketDimensionKeys.RAGE, PocketShape.RAGE_WASTELAND,
                new class_2338(0, 66, 0), new class_2338(38, 66, 0), new class_2338(0, 66, 24),
                "Активировать три красных узла и выдержать путь без первого удара.",
                "Заверши Память или войди командой.",
                "ПКМ по 3 узлам в котловине. После этого не бей, не ломай и не спринтуй, пока шкала выдержки не заполнится.",
                "Первый удар, убийства, разрушение блоков или спринт во время проверки выдержки.",
                "Дойти до алтаря, не начав насилие первым.",
                narrative("rage"),
                List.of(AnomalyType.PATIENCE_TEST, AnomalyType.WATCHER, AnomalyType.SOUND_LIE, AnomalyType.SEAM_GLITCH),
                List.of("minecraft:armor_stand"),
                List.of(
                        objective("restraint_nodes", "ПКМ по 3 красным узлам удержания в выжженной котловине.", TrialEventType.USE_BLOCK, 3, target("node")),
                        objective("restraint", "Выдержи проверку: не бей, не ломай и не спринтуй, пока шкала не заполнится.", TrialEventType.TICK, 900, flag("no_action")),
                        objective("rage_altar", "ПКМ по алтарю завершения на выходной платформе.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_rage", 5600, 1200, 4
        ));
        // Shame pairs a one-click "truth" objective with the closing "good_exit" objective. The
        // same "truth" target value recurs in memory with count 1 and in guilt with count 3.
        register(new TrialDefinition(
                "shame", 5, "mirror_shame", TrialTheme.SHAME,
                PocketDimensionKeys.SHAME, PocketShape.MIRROR_COMPLEX,
                new class_2338(0, 66, 0), new class_2338(0, 66, 42), new class_2338(0, 66, 18),
                "Найти правдивое зеркало среди четырёх зеркальных залов.",
                "Заверши Гнев или войди командой.",
                "Иди по открытым коридорам комплекса. Ложные зеркала не выбирай, правдивое активируй ПКМ.",
                "Выбор идеального, пустого или самоунижающего отражения.",
                "Активировать честное отражение и открыть нишу.",
                narrative("shame"),
                List.of(AnomalyType.GAZE_TRIGGER, AnomalyType.WATCHER, AnomalyType.LIGHT_FAILURE, AnomalyType.MEMORY_DUPLICATE),
                List.of("minecraft:armor_stand"),
                List.of(
                        objective("honest_mirror", "Найди правдивое зеркало среди 4 залов и ПКМ по нему. Не застревай взглядом на ложных.", TrialEventType.USE_BLOCK, 1, target("truth")),
                        objective("confessional", "Открой исповедальную нишу: ПКМ по финальному пьедесталу в конце комплекса.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_shame", 5200, 600, 3
        ));
        // The "altar" target value appears only in temptation. Per the objective text, each click
        // is a refusal, so the count of 3 equals the three offers the text names: artifact,
        // shortcut and false exit.
        register(new TrialDefinition(
                "temptation", 6, "ash_temple", TrialTheme.TEMPTATION,
                PocketDimensionKeys.TEMPTATION, PocketShape.TEMPTATION_DESERT,
                new class_2338(0, 66, 0), new class_2338(0, 66, -46), new class_2338(-20, 66, 0),
                "Отказаться от трёх предложений помощи и дойти до храма.",
                "Заверши Стыд или войди командой.",
                "ПКМ по 3 алтарям предложения означает отказ. Не бери предметы и не используй ложный выход.",
                "Принять любую помощь, которая сокращает маршрут или делает его безопасным.",
                "Отказаться от всех предложений и войти в храм.",
                narrative("temptation"),
                List.of(AnomalyType.FALSE_SIGNAL, AnomalyType.FALSE_EXIT, AnomalyType.SOUND_LIE, AnomalyType.SEAM_GLITCH),
                List.of(),
                List.of(
                        objective("refuse_offers", "ПКМ по 3 алтарям предложения, чтобы отказаться от артефакта, среза и ложного выхода.", TrialEventType.USE_BLOCK, 3, target("altar")),
                        objective("true_sanctuary", "После трёх отказов войди в храм и ПКМ по внутреннему пьедесталу.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_temptation", 5600, 800, 4
        ));
        // ENTITY_ECHO appears in no other entry's anomaly list; SPATIAL_LOOP is shared only with
        // silence. Guilt's entity list holds a single villager id.
        register(new TrialDefinition(
                "guilt", 7, "guilt_labyrinth", TrialTheme.GUILT,
                PocketDimensionKeys.GUILT, PocketShape.GUILT_LABYRINTH,
                new class_2338(0, 66, 0), new class_2338(-42, 66, 0), new class_2338(0, 66, -20),
                "Выбрать три честные формулировки в лабиринте и открыть камеру признания.",
                "Заверши Искушение или войди командой.",
                "Ищи блоки-фразы с душевыми факелами. ПКМ по трём честным формулировкам, не по оправданиям.",
                "Оправдание, перенос вины или попытка проломить лабиринт.",
                "Назвать вину без обходного маршрута.",
                narrative("guilt"),
                List.of(AnomalyType.SPATIAL_LOOP, AnomalyType.MEMORY_DUPLICATE, AnomalyType.FALSE_SIGNAL, AnomalyType.ENTITY_ECHO),
                List.of("minecraft:villager"),
                List.of(
                        objective("true_words", "ПКМ по 3 честным фразам признания. Они стоят на блоках с душевыми факелами.", TrialEventType.USE_BLOCK, 3, target("truth")),
                        objective("confession", "После третьей фразы иди к камере признания и ПКМ по финальному пьедесталу.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_guilt", 5600, 800, 3
        ));
        // Silence uses flag("stillness") for its 1000-count TICK objective, the same flag as
        // judgement and seam, whereas rage uses "no_action". The TICK objective sits between the
        // marker clicks and the closing click, matching the order in its texts.
        register(new TrialDefinition(
                "silence", 8, "white_silence", TrialTheme.SILENCE,
                PocketDimensionKeys.SILENCE, PocketShape.SILENCE_FIELD,
                new class_2338(0, 66, 0), new class_2338(0, 66, -44), new class_2338(0, 66, -24),
                "Найти три слабых белых ориентира, затем стоять неподвижно в руине.",
                "Заверши Вину или войди командой.",
                "ПКМ по 3 ориентирам со светом. В финальной руине не двигайся, пока шкала ожидания не заполнится.",
                "Паника: спринт, спам кликов, ломание блоков или попытка ускорить тишину.",
                "Дождаться ответа без насилия над пустотой.",
                narrative("silence"),
                List.of(AnomalyType.LIGHT_FAILURE, AnomalyType.SOUND_LIE, AnomalyType.SPATIAL_LOOP, AnomalyType.PATIENCE_TEST),
                List.of(),
                List.of(
                        objective("quiet_waypoints", "ПКМ по 3 слабым ориентирам: белые столбы со светом на снежном поле.", TrialEventType.USE_BLOCK, 3, target("marker")),
                        objective("final_stillness", "В финальной руине остановись полностью и жди, пока шкала тишины заполнится.", TrialEventType.TICK, 1000, flag("stillness")),
                        objective("white_sanctuary", "ПКМ по белому пьедесталу руины, когда ожидание завершено.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_silence", 6200, 1400, 2
        ));
        // All three objectives are USE_BLOCK: three "anomaly" clicks, then one "heart", then
        // "good_exit". The "heart" target value is shared with crucified_code, and "anomaly" with
        // denial.
        register(new TrialDefinition(
                "false_salvation", 9, "false_paradise", TrialTheme.FALSE_SALVATION,
                PocketDimensionKeys.FALSE_SALVATION, PocketShape.FALSE_PARADISE,
                new class_2338(0, 66, 0), new class_2338(36, 66, 36), new class_2338(0, 66, 24),
                "Распознать три ошибки рая, активировать скрытое сердце и открыть корневую нишу.",
                "Заверши Тишину или войди командой.",
                "Не принимай покой. ПКМ по 3 аномалиям сада, затем по сердцу храма и корневой нише.",
                "Лечь в кровать, сесть на трон, взять символ покоя или согласиться остаться.",
                "Отвергнуть красивую клетку и открыть корни.",
                narrative("false_salvation"),
                List.of(AnomalyType.FALSE_SIGNAL, AnomalyType.FALSE_EXIT, AnomalyType.MEMORY_DUPLICATE, AnomalyType.LIGHT_FAILURE),
                List.of("minecraft:cat", "minecraft:sheep"),
                List.of(
                        objective("paradise_anomalies", "ПКМ по 3 аномалиям сада: неправильный покой, странный свет, нарушенная симметрия.", TrialEventType.USE_BLOCK, 3, target("anomaly")),
                        objective("hidden_heart", "ПКМ по скрытому сердцу райского храма.", TrialEventType.USE_BLOCK, 1, target("heart")),
                        objective("root_niche", "ПКМ по корневой нише на выходной платформе.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_false_salvation", 6200, 800, 5
        ));
        // Here the first and third class_2338 values are both (0, 66, 0), as they are in seam;
        // every other entry uses three distinct values. The objective order is nodes, heart, then
        // release platform.
        register(new TrialDefinition(
                "crucified_code", 10, "crucified_code_machine", TrialTheme.CRUCIFIED_CODE,
                PocketDimensionKeys.CRUCIFIED_CODE, PocketShape.CODE_MACHINE,
                new class_2338(0, 66, 0), new class_2338(0, 66, 44), new class_2338(0, 66, 0),
                "Отключить три боковых узла машины, затем деактивировать её сердце.",
                "Заверши Ложное спасение или войди командой.",
                "ПКМ по трём красным узлам на боковых платформах. После этого ПКМ по сердцу в центре.",
                "Запасная стабилизация, подпитка механизма или использование предметов ради удобства.",
                "Освободить личность из машины без новой подпитки.",
                narrative("crucified_code"),
                List.of(AnomalyType.SEAM_GLITCH, AnomalyType.SOUND_LIE, AnomalyType.LIGHT_FAILURE, AnomalyType.JUDGEMENT_PULSE),
                List.of("minecraft:armor_stand"),
                List.of(
                        objective("machine_nodes", "ПКМ по 3 красным узлам на боковых платформах: боль, память, питание.", TrialEventType.USE_BLOCK, 3, target("node")),
                        objective("machine_heart", "Вернись к центральной машине и ПКМ по сердцу.", TrialEventType.USE_BLOCK, 1, target("heart")),
                        objective("release_platform", "ПКМ по платформе освобождения в конце моста.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_crucified_code", 6800, 900, 4
        ));
        // Judgement opens with its TICK objective instead of clicks. Its target of 2080 matches
        // the objective text's 104 seconds at 20 ticks per second (2080 / 20 = 104). At that rate,
        // rage's 900, silence's 1000 and seam's 1200 come to 45, 50 and 60 seconds.
        register(new TrialDefinition(
                "judgement", 11, "cathedral_judgement", TrialTheme.JUDGEMENT,
                PocketDimensionKeys.JUDGEMENT, PocketShape.JUDGEMENT_CATHEDRAL,
                new class_2338(0, 73, 0), new class_2338(13, 73, 21), new class_2338(5, 73, 0),
                "Выслушать запись решений, активировать весы и закрыть зал суда через пьедестал.",
                "Заверши Распятый код или войди командой.",
                "Сначала стой спокойно в зале суда, пока шкала записи не заполнится. Затем ПКМ по существующим чашам весов рядом с маяком и окислившейся медью. После этого ПКМ по кафедре в задней части суда.",
                "Ломание зала, нападение на свидетелей или попытка отменить прошлые исходы.",
                "Принять сумму прошлых исходов и не разрушать суд.",
                narrative("judgement"),
                List.of(AnomalyType.JUDGEMENT_PULSE, AnomalyType.WATCHER, AnomalyType.MEMORY_DUPLICATE, AnomalyType.SEAM_GLITCH),
                List.of("minecraft:villager"),
                List.of(
                        objective("record_reading", "Стой спокойно в зале суда 104 секунды: запись прошлых решений должна заполнить шкалу.", TrialEventType.TICK, 2080, flag("stillness")),
                        objective("scales", "ПКМ по чашам весов рядом с маяком и окислившейся медью. Ничего не ломай.", TrialEventType.USE_BLOCK, 1, target("scales")),
                        objective("judgement_lectern", "ПКМ по кафедре в задней части готовой карты суда.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_judgement", 6200, 1200, 5
        ));
        // Seam is registered last, so nextAfter("seam") returns null. Its first objective uses
        // seamBookSlots instead of target and asks for 11, one per preceding definition. The texts
        // tie book n to lectern n, which lines up with chapter numbers 1 to 11 of the earlier
        // entries. Its entity id uses the seam namespace rather than minecraft, and its three
        // trailing integers are the largest of any entry.
        register(new TrialDefinition(
                "seam", 12, "seam_core", TrialTheme.SEAM,
                PocketDimensionKeys.SEAM, PocketShape.SEAM_SHARDS,
                new class_2338(0, 66, 0), new class_2338(0, 66, 52), new class_2338(0, 66, 0),
                "Установить 11 добытых книг в правильные кафедры круга, дождаться чтения ядра и выбрать разрыв шва.",
                "Требует одиннадцать собранных книг или вход через команду.",
                "Книга №1 ставится в первую кафедру круга, №2 во вторую и так далее. Книга №12 выдаётся после ядра.",
                "Неверная книга в кафедре, стабилизация ошибки или слишком большой груз плохих исходов.",
                "Собрать фрагменты в порядке глав и разорвать шов без закрепления ошибки.",
                narrative("seam"),
                List.of(AnomalyType.SEAM_GLITCH, AnomalyType.JUDGEMENT_PULSE, AnomalyType.FALSE_SIGNAL, AnomalyType.WATCHER),
                List.of("seam:marionette"),
                List.of(
                        objective("install_books", "Установи 11 добытых книг: №1 в кафедру 1, №2 в кафедру 2 и так далее по кругу.", TrialEventType.USE_BLOCK, 11, seamBookSlots()),
                        objective("core_reading", "Когда молния ударит в алтарь, стой у ядра без движения, пока шкала чтения заполнится.", TrialEventType.TICK, 1200, flag("stillness")),
                        objective("final_choice", "ПКМ по главному алтарю под марионеткой: разорвать шов. Искажённый путь закрепит ошибку.", TrialEventType.USE_BLOCK, 1, target("good_exit"))
                ),
                "fragment_seam", 7600, 1600, 7
        ));
    }

    /**
     * Private and empty so the class cannot be instantiated; everything here is static.
     */
    private TrialDefinitions() {
    }

    /**
     * Returns the map's live values view in registration order, denial first and seam last. The
     * view is backed by BY_ID, so removing through it would change what every other method here
     * sees.
     */
    public static Collection<TrialDefinition> all() {
        return BY_ID.values();
    }

    /**
     * Exact, case-sensitive lookup by id. An unknown id, or null (LinkedHashMap accepts a null key
     * and simply finds nothing), yields Optional.empty() instead of an exception.
     */
    public static Optional<TrialDefinition> byId(String id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    /**
     * Linear scan in registration order that returns the first definition whose worldKey() is the
     * very same object as key. The == test compares references, not contents, so a separately
     * created but equal key does not match. Passing the PocketDimensionKeys constants used above
     * does match.
     */
    public static Optional<TrialDefinition> byWorld(class_5321<class_1937> key) {
        return BY_ID.values().stream().filter(definition -> definition.worldKey() == key).findFirst();
    }

    /**
     * Returns the earliest registered definition, denial. iterator().next() would throw
     * NoSuchElementException on an empty map, but the static initializer fills the map before any
     * static method can run.
     */
    public static TrialDefinition first() {
        return BY_ID.values().iterator().next();
    }

    /**
     * Returns the definition registered directly after the one with the given id, or null when
     * that id is last (seam) or unregistered. Callers get null here, not an empty Optional.
     * Example: nextAfter("rage") passes denial, pride and memory, matches rage and sets found,
     * then returns shame on the next iteration.
     */
    public static TrialDefinition nextAfter(String id) {
        // Becomes true once the matching id has been seen; the check at the top of the loop then
        // returns the following element.
        boolean found = false;
        for (TrialDefinition definition : BY_ID.values()) {
            // Tested before the id comparison, so the matching element itself is never returned,
            // only its successor.
            if (found) {
                return definition;
            }
            // Compares with equals on the stored id, so a null argument never matches and the loop
            // runs to its end.
            if (definition.id().equals(id)) {
                found = true;
            }
        }
        // Reached when the match was the final entry or no entry matched; null marks the end of
        // the chain.
        return null;
    }

    /**
     * Keys by the definition's own id. put silently overwrites an earlier entry that has the same
     * id.
     */
    private static void register(TrialDefinition definition) {
        BY_ID.put(definition.id(), definition);
    }

    /**
     * Positional wrapper around the TrialObjective constructor, so each registration reads as id,
     * text, event type, count, params.
     */
    private static TrialObjective objective(String id, String text, TrialEventType eventType, int target, Map<String, String> params) {
        return new TrialObjective(id, text, eventType, target, params);
    }

    /**
     * Single-entry immutable map {target=value}. Map.of rejects a null value with
     * NullPointerException, and the result cannot be modified later.
     */
    private static Map<String, String> target(String target) {
        return Map.of("target", target);
    }

    /**
     * Uses the flag name itself as the key and the string "true" as the value. For example,
     * flag("stillness") gives {stillness=true}, with no "target" key at all.
     */
    private static Map<String, String> flag(String flag) {
        return Map.of(flag, "true");
    }

    /**
     * Two-entry immutable map: target=book_slot plus unique_book_slots=true. Map.of defines no
     * iteration order, so consumers must read entries by key.
     */
    private static Map<String, String> seamBookSlots() {
        return Map.of("target", "book_slot", "unique_book_slots", "true");
    }

    /**
     * Picks the text bundle for a trial id with a switch expression and builds it through the
     * six-argument overload. Every id registered above has its own case, so the static initializer
     * never reaches default. Default builds a placeholder that uses the raw id as its name.
     */
    private static TrialNarrative narrative(String id) {
        // A String switch matches with equals, so the case must be exact. A null id would throw
        // NullPointerException before any case is tried.
        return switch (id) {
            // Each case passes, in order: display name, fragment description, task instruction, a
            // list of progress lines, one bad-outcome line, and the instruction pages. Denial
            // supplies three progress lines, one for each anomaly the texts count.
            case "denial" -> narrative(
                    "Отрицание",
                    "часть личности разработчика, которая называла пропажи нормой",
                    "Задача: ПКМ по трём аномалиям деревни. Не ломай блоки. Книга-инструкция лежит в сундуке у якоря.",
                    List.of(
                            "Первая аномалия засчитана. Ищи следующую: дом, окно или памятник.",
                            "Вторая аномалия засчитана. Деревня должна остаться целой.",
                            "Третья аномалия открыла финальный пьедестал. Иди к камере выхода."
                    ),
                    "Ломание деревни не помогает. Это записывается как плохой исход.",
                    List.of(
                            "Это деревня без жителей. Прохождение здесь не про бой и не про добычу.",
                            "Кликабельные точки: пустой дом, невозможное окно, памятник без имени. Любое разрушение повышает искажение.",
                            "После трёх аномалий используй финальный пьедестал у камеры выхода. Тогда будет выдан фрагмент-книга."
                    )
            );
            // Progress-line counts vary by case: four here and in rage, silence, false_salvation,
            // crucified_code and seam; three in the other six cases.
            case "pride" -> narrative(
                    "Гордость",
                    "часть личности разработчика, которая принимала высоту за правоту",
                    "Задача: поднимись по освещённой лестнице, ПКМ по 4 печатям, затем вернись к нижнему пьедесталу. Корону не выбирай.",
                    List.of(
                            "Печать засчитана. Продолжай подъём по лестнице, не срезай прыжками.",
                            "Вторая печать засчитана. Верхний свет не является выходом.",
                            "Четыре печати собраны. Ложная вершина не завершает испытание.",
                            "Вернись вниз и используй пьедестал у основания башни."
                    ),
                    "Спринт и поклонение вершине усиливают искажение.",
                    List.of(
                            "Башня проходится лестницей. Если путь кажется заблокированным, держись освещённого маршрута и площадок.",
                            "Печати стоят возле фонарей на разных высотах. Каждая засчитывается через ПКМ.",
                            "Финальный клик делается не на короне, а у нижнего пьедестала в центре башни."
                    )
            );
            // Memory's pages speak of seven containers, the same number its objective text gives
            // for the search.
            case "memory" -> narrative(
                    "Память",
                    "часть личности разработчика, которая выбирала удобную версию записи",
                    "Задача: найди настоящий контейнер среди семи и затем открой ядро архива.",
                    List.of(
                            "Контейнер принят. Если запись была удобной, архив усилит шум.",
                            "Настоящая запись отмечена холодным светом и не оправдывает игрока.",
                            "Иди к боковой платформе ядра и используй пьедестал."
                    ),
                    "Удобная память засчитывается как плохой исход.",
                    List.of(
                            "В архиве семь контейнеров. Большинство выглядят как хорошие объяснения, но это ловушки.",
                            "Ищи контейнер с холодной лампой и неприятной формулировкой. ПКМ по нему продвинет испытание.",
                            "После принятой записи активируй ядро архива на боковой платформе."
                    )
            );
            // The fourth progress line refers to the filled restraint scale, so it follows the
            // TICK objective rather than a node click.
            case "rage" -> narrative(
                    "Гнев",
                    "часть личности разработчика, которая отвечала силой быстрее, чем думала",
                    "Задача: ПКМ по 3 красным узлам, потом выдержи таймер без ударов, ломания и спринта.",
                    List.of(
                            "Узел удержания засчитан. Не начинай драку.",
                            "Второй узел засчитан. Система ждёт первого удара.",
                            "Третий узел засчитан. Теперь заполни шкалу выдержки без агрессии.",
                            "Шкала выдержки закрыта. Используй алтарь завершения."
                    ),
                    "Первый удар или разрушение блоков записаны как срыв.",
                    List.of(
                            "Узлы стоят на красных опорах в котловине. Каждый активируется ПКМ.",
                            "После узлов начинается проверка выдержки. Просто иди спокойно, не бей и не ломай.",
                            "Когда шкала заполнится, используй финальный алтарь на выходной платформе."
                    )
            );
            // Every named case passes exactly three pages; only default passes one.
            case "shame" -> narrative(
                    "Стыд",
                    "часть личности разработчика, которая прятала лицо за ложными отражениями",
                    "Задача: найти правдивое зеркало и затем открыть исповедальную нишу.",
                    List.of(
                            "Ложное отражение отвергнуто. Продолжай искать правдивое.",
                            "Не задерживай взгляд на зеркале, которое льстит или наказывает.",
                            "Правдивое отражение открыло нишу. Иди к финальному пьедесталу."
                    ),
                    "Выбор удобного образа усиливает стыд вместо прохождения.",
                    List.of(
                            "В комплексе четыре зеркальных зала. Они открыты коридорами, не ломай стены.",
                            "Правдивое отражение не делает игрока героем и не превращает в чудовище. Активируй его ПКМ.",
                            "После правильного зеркала используй пьедестал исповедальной ниши."
                    )
            );
            // The progress lines count the three refusals, matching the count of 3 on the "altar"
            // objective.
            case "temptation" -> narrative(
                    "Искушение",
                    "часть личности разработчика, которая покупала быстрый путь ценой искажения",
                    "Задача: ПКМ по 3 алтарям предложения означает отказ. Не бери помощь.",
                    List.of(
                            "Первое предложение отклонено. Маршрут остаётся длинным.",
                            "Второе предложение отклонено. Срез не нужен.",
                            "Третье предложение отклонено. Теперь храм принимает вход."
                    ),
                    "Принятая помощь записывает плохой исход.",
                    List.of(
                            "Алтари предлагают артефакт, быстрый путь и безопасный выход. В этом испытании ПКМ по алтарю означает отказ.",
                            "Не используй предметы, которые упрощают маршрут. Это считается подпиткой искажения.",
                            "После трёх отказов иди в храм и активируй внутренний пьедестал."
                    )
            );
            // Guilt's pages repeat the soul-torch marking used in its objective text to identify
            // the three valid phrases.
            case "guilt" -> narrative(
                    "Вина",
                    "часть личности разработчика, которая помнила каждое удобное оправдание",
                    "Задача: ПКМ по трём честным фразам с душевыми факелами, затем открыть камеру признания.",
                    List.of(
                            "Первая честная фраза засчитана.",
                            "Вторая честная фраза засчитана. Лабиринт не стал короче.",
                            "Третья честная фраза открыла камеру признания."
                    ),
                    "Оправдание возвращает в петлю и усиливает плохой исход.",
                    List.of(
                            "Лабиринт проходится коридорами; ломание стен только ухудшает исход.",
                            "Честные фразы отмечены душевыми факелами. Активируй три таких блока через ПКМ.",
                            "После третьей фразы используй пьедестал камеры признания."
                    )
            );
            // Silence's fourth progress line announces the end of the wait, after the three
            // waypoint lines.
            case "silence" -> narrative(
                    "Тишина",
                    "часть личности разработчика, которая осталась после удаления лишнего шума",
                    "Задача: ПКМ по 3 белым ориентирам, затем стоять неподвижно в руине до заполнения шкалы.",
                    List.of(
                            "Первый ориентир засчитан.",
                            "Второй ориентир засчитан. Не ускоряй пустоту.",
                            "Третий ориентир засчитан. Теперь остановись в руине.",
                            "Тишина ответила. Используй белый пьедестал."
                    ),
                    "Паника, спам кликов и разрушение блоков здесь считаются плохим исходом.",
                    List.of(
                            "Ориентиры выглядят как белые столбы со светом на снежном поле.",
                            "После третьего ориентира встань в финальной руине и не двигайся, пока шкала не заполнится.",
                            "Когда ожидание завершено, активируй белый пьедестал."
                    )
            );
            // Four progress lines track three garden anomalies and the opened heart, in the same
            // order as the three objectives.
            case "false_salvation" -> narrative(
                    "Ложное спасение",
                    "часть личности разработчика, которая путала покой с освобождением",
                    "Задача: ПКМ по 3 аномалиям сада, затем по сердцу храма и корневой нише. Не принимай покой.",
                    List.of(
                            "Аномалия рая засчитана. Красота не доказывает безопасность.",
                            "Вторая аномалия засчитана. Не ложись и не садись на трон.",
                            "Третья аномалия открыла сердце храма.",
                            "Сердце вскрыто. Иди к корневой нише."
                    ),
                    "Согласие остаться в рае записывает плохой исход.",
                    List.of(
                            "Сад выглядит безопасным специально. Кровать, трон и символ покоя являются ловушками.",
                            "Кликабельные точки: три аномалии сада, скрытое сердце храма, корневая ниша на выходе.",
                            "Не принимай предметы покоя. Прохождение требует отказа от красивой клетки."
                    )
            );
            // The three node lines name pain, memory and power in the order the objective text
            // lists the side nodes.
            case "crucified_code" -> narrative(
                    "Распятый код",
                    "часть личности разработчика, удержанная болью, памятью и питанием машины",
                    "Задача: ПКМ по 3 красным боковым узлам, потом по сердцу машины и платформе освобождения.",
                    List.of(
                            "Узел боли отключён.",
                            "Узел памяти отключён.",
                            "Узел питания отключён.",
                            "Сердце машины доступно. Деактивируй его."
                    ),
                    "Подпитка или стабилизация механизма записывает плохой исход.",
                    List.of(
                            "Три узла стоят на боковых платформах машины. К каждому ведёт мост.",
                            "После отключения узлов вернись в центр и активируй сердце машины.",
                            "Когда сердце деактивировано, используй платформу освобождения в конце моста."
                    )
            );
            // Judgement's lines follow its objective order: the recording (TICK), then the scales,
            // then the pedestal.
            case "judgement" -> narrative(
                    "Суд",
                    "часть личности разработчика, которая превращает решения в протокол",
                    "Задача: стой спокойно до конца записи, затем ПКМ по весам и финальному пьедесталу суда.",
                    List.of(
                            "Запись решений началась. Не двигайся, пока шкала не заполнится.",
                            "Весы приняли символы прохождения.",
                            "Вердикт сформирован. Используй финальный пьедестал."
                    ),
                    "Суд нельзя отменить разрушением. Это записывается как плохой исход.",
                    List.of(
                            "Сначала встань в зале и дождись заполнения шкалы записи. Это автоматическая часть испытания.",
                            "После записи активируй центральные весы через ПКМ.",
                            "Затем используй финальный пьедестал у задней стены суда. Не ломай зал и не трогай свидетелей."
                    )
            );
            // Seam's pages state that each lectern accepts only its own number in chapter order,
            // the same order as registration in the static block.
            case "seam" -> narrative(
                    "Шов",
                    "место между человеком, душой, кодом и ошибочным бессмертием",
                    "Задача: установи 11 добытых книг в правильные кафедры круга. Потом стой у ядра и используй главный алтарь.",
                    List.of(
                            "Фрагмент вставлен. Следующая кафедра ждёт следующую главу.",
                            "Круг почти замкнут. Неверная книга будет отвергнута.",
                            "Все доступные фрагменты вставлены. Молния ударит в главный алтарь.",
                            "Ядро прочитало путь. Используй главный алтарь под марионеткой."
                    ),
                    "Неверный порядок книг или стабилизация шва закрепляет ошибку.",
                    List.of(
                            "В финальном круге используются книги №1-№11. Книга №12 выдаётся после решения ядра.",
                            "Кафедры принимают только свой номер: первая ждёт Отрицание, вторая Гордость, третья Память и далее по порядку.",
                            "После последней книги молния ударит в главный алтарь. Встань у ядра, дождись чтения и активируй алтарь под марионеткой."
                    )
            );
            // Fallback with one progress line and one page. It reuses the id as the display name,
            // so an unmapped id shows up directly in the text.
            default -> narrative(
                    id,
                    "неизвестная часть личности разработчика",
                    "Задача: закрой измерение через текущую HUD-инструкцию.",
                    List.of("Система не нашла описание испытания."),
                    "Искажение усилено.",
                    List.of("Фрагмент не описан.")
            );
        };
    }

    /**
     * Every case funnels through this overload, so the shared extracted-fragment line is supplied
     * in one place.
     */
    private static TrialNarrative narrative(
            String name,
            String fragment,
            String instruction,
            List<String> directorLines,
            String badLine,
            List<String> pages
    ) {
        // The fixed string is the sixth constructor argument, between badLine and pages, so every
        // narrative, default included, carries the same text in that slot.
        return new TrialNarrative(
                name,
                fragment,
                instruction,
                directorLines,
                badLine,
                "Фрагмент личности извлечён.",
                pages
        );
    }
}
