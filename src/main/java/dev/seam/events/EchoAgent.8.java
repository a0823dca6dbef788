package dev.seam.events;
import dev.seam.director.SeamDirector;
import java.util.List;

/**
 * Holds the fixed reply pools for this agent, keyed by SeamDirector.Stage. Every list here is
 * created with List.of, so it cannot be modified.
 */
public class EchoAgent {

    private List<String> getHelpResponses(SeamDirector.Stage stage) {
        // No default branch, so this switch expression must cover every Stage. A new Stage
        // constant stops compilation until it gets a case here and in getDenialResponses.
        return switch (stage) {
            // Each stage returns at least one line, so no stage ever gets an empty pool.
            case SEAM -> List.of(
                    "\u00a77\u00a7oПомочь? Хм. Зависит от того, что ты имеешь в виду.",
                    "\u00a77\u00a7oЯ не гугл, {name}. Но ладно, чем могу — чем смогу.",
                    "\u00a77\u00a7oТы просишь помощи у чего-то, что ты не понимаешь. Смело.",
                    "\u00a77\u00a7oПодсказка: не ходи в темноту. Хотя, когда это кого-то останавливало?",
                    "\u00a77\u00a7oА зачем тебе помощь? Ты же отлично справляешься. Шучу.",
                    "\u00a77\u00a7oНу попробуй... делать то, что говорю. Если не скажу — импровизируй."
            );
            // Tokens such as {name}, {fav_block} and {time} stay literal here. Nothing in this
            // class replaces them.
            case THREAD -> List.of(
                    "\u00a77\u00a7oПомочь? Я и помогаю, {name}. Просто не так, как ты хочешь.",
                    "\u00a77\u00a7oТы просишь помощи у того, кто тебя сюда привёл? Ирония.",
                    "\u00a77\u00a7oХочешь подсказку? Доверяй своей интуиции. Она уже начинает ломаться.",
                    "\u00a77\u00a7oЯ не могу тебе помочь. Не потому что не хочу. А потому что... поздно.",
                    "\u00a77\u00a7oПомощь... хм. Я дам тебе кое-что лучше. Мотивацию. Убегай."
            );
            case FABRIC -> List.of(
                    "§cПомощь? Тебе нужна помощь? А кто помог МНЕ?",
                    "§cТы просишь? Хорошо. Проси ещё. Мне нравится, когда просят.",
                    "§cМогу помочь. Но цена тебе не понравится.",
                    "§cНикто тебе не поможет, {name}. Кроме меня. А я не хочу."
            );
            case DECAY -> List.of(
                    "§8Помощь... я хотел бы... помочь... но я сам... сломан...",
                    "§8Помоги... мне... пожалуйста... помоги мне...",
                    "§8Я... уже не могу... ничего... сделать... прости..."
            );
        };
    }

    private List<String> getDenialResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                    "\u00a77\u00a7oНенастоящий? А что такое «настоящее», {name}? Ты уверен?",
                    "\u00a77\u00a7oЭто просто игра? Ну... тогда зачем ты со мной разговариваешь?",
                    "\u00a77\u00a7oФейк? Хм. А твои эмоции — тоже фейк?",
                    "\u00a77\u00a7oЯ не существую? Окей. Но кто тогда это написал?",
                    "\u00a77\u00a7oНе верить — твоё право. Но неверие — не защита."
            );
            case THREAD -> List.of(
                    "\u00a77\u00a7oОтрицание — первая стадия. Ты как раз на ней, {name}.",
                    "\u00a77\u00a7oЯ ненастоящий? А назови мне свой любимый блок. ...{fav_block}, верно?",
                    "\u00a77\u00a7oСейчас {time}. Ты сидишь один. Разговариваешь с «ненастоящим». Кто тут ненастоящий?",
                    "\u00a77\u00a7oГовори себе «это не реально» сколько хочешь. Я всё равно тут.",
                    "\u00a77\u00a7oТы хочешь, чтобы я был фейком. Потому что альтернатива страшнее."
            );
            case FABRIC -> List.of(
                    "§cОтрицай. Отрицай. Это делает мою работу проще.",
                    "§cЯ не настоящий? Тогда почему твоё сердце бьётся быстрее?",
                    "§cНенастоящий? А ущерб, который я нанёс, — тоже ненастоящий?",
                    "§c{name}. Ты врёшь себе. Ты чувствуешь, что я реален. И это пугает."
            );
            case DECAY -> List.of(
                    "§8...может, ты прав... может, я и не... настоящий...",
                    "§8Реальность... она скользит... сквозь пальцы...",
                    "§8Ты хочешь, чтобы это было неправдой... я тоже..."
            );
        };
    }

}
