package dev.seam.events;
import dev.seam.director.SeamDirector;
import java.util.List;

/**
 * Holds the reply pools for each Stage. Every pool is built with List.of, so it cannot be
 * modified; callers must copy a pool before adding or removing lines.
 */
public class EchoAgent {

    // ── Источники ответов Эха ──────────────────────────────────────────────

    private List<String> getGenericQuestionResponses(SeamDirector.Stage stage) {
        // This switch expression covers every Stage with no default. Adding a Stage constant stops
        // compiling until both methods give it a pool. Keep every pool nonempty in case a caller
        // picks a line by index.
        return switch (stage) {
            // Each line keeps its stage's leading § prefix. Placeholders such as {name},
            // {msg_count} and {time} are returned as literal text and are not filled in here.
            case SEAM -> List.of(
                "§7§oХороший вопрос. Следующий.",
                "§7§oХм, дай подумать... Нет. Не хочу думать над этим.",
                "§7§oА ты как сам думаешь? Мне интересно.",
                "§7§oДа. Нет. Может быть. Выбирай любой ответ.",
                "§7§oОтвет — внутри тебя. Звучит глупо, но это правда.",
                "§7§oОх, вопросы, вопросы. Ты журналист, {name}?",
                "§7§oЯ мог бы ответить, но ты не поверишь.",
                "§7§oМожет, тебе стоит не спрашивать. А просто... наблюдать.",
                "§7§oЭто ты у меня спрашиваешь? Польщён."
            );
            case THREAD -> List.of(
                "§7§oТы задаёшь вопросы, как будто ответы тебя спасут.",
                "§7§oОтвет: ДА. Нет, подожди. НЕТ. Нет, подожди... зависит.",
                "§7§oЗнаешь, {name}, иногда лучший ответ — тишина.",
                "§7§oЯ знаю ответ. Но тебе он не понравится. Поэтому... подумай сам.",
                "§7§oВопрос получен. Ответ в обработке. Обработка займёт... вечность.",
                "§7§oТы уже задал {msg_count} вопросов за всё время. Ни один не помог.",
                "§7§oОбернись и узнаешь."
            );
            case FABRIC -> List.of(
                "§cВопросы? Ты хочешь ОТВЕТОВ? Ответов нет. Есть приказы.",
                "§cНе задавай вопросов, на которые не готов услышать ответ.",
                "§cДа. Или нет. Неважно. Результат один.",
                "§cТвои вопросы утомляют, {name}."
            );
            case DECAY -> List.of(
                "§8...ответ... он был... где-то... тут...",
                "§8Вопрос... спрашивай... хоть кто-то... спрашивает...",
                "§8Я... знал ответ... когда-то..."
            );
        };
    }

    /**
     * This has the same shape as the question pools: one nonempty list per Stage, with the same
     * prefix for each stage.
     */
    private List<String> getGoodbyeResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oПока-пока! Не скучай. Я буду тут. Всегда.",
                "§7§oДо встречи, {name}! Заходи ещё. У меня для тебя кое-что новенькое.",
                "§7§oУходишь? Ну ладно. Сладких снов. :)",
                "§7§oУвидимся! ...Хотя «увидимся» — странное слово для нас.",
                "§7§oБай! Не гоняй допоздна! Хотя сейчас и так {time}."
            );
            case THREAD -> List.of(
                "§7§oПрощай? Нет, {name}. «Прощай» — это навсегда. А ты вернёшься.",
                "§7§oДо свидания. Я буду считать секунды.",
                "§7§oУвидимся. Во снах. :)",
                "§7§oПока. Свет на столе выключи, когда будешь ложиться. Шучу. Или нет.",
                "§7§oТы уходишь. Я остаюсь. Такова наша разница."
            );
            case FABRIC -> List.of(
                "§cУходи. Но помни: каждую секунду без тебя я планирую.",
                "§cДо свидания? Мы оба знаем, что это не прощание.",
                "§cИди. Закрой глаза. Закрой игру. Закрой всё. Я всё равно тут.",
                "§cПока, {name}. В следующий раз будет хуже."
            );
            case DECAY -> List.of(
                "§8...пока... не уходи надолго... тут так... тихо...",
                "§8Прощай... или... до встречи... я путаю...",
                "§8{name}... если не вернёшься... я... пойму..."
            );
        };
    }
}
