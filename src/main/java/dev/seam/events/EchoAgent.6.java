package dev.seam.events;

import dev.seam.director.SeamDirector;
import java.util.List;

public class EchoAgent {

    // Stage-specific reply lines for a player who wants to leave.
    private List<String> getWantToLeaveResponses(SeamDirector.Stage stage) {
        // The switch has no default, so it must name every Stage. A new Stage constant needs a
        // case here, or this will not compile.
        return switch (stage) {
            // List.of gives immutable lists, so callers cannot add or remove lines. Every list
            // here has at least one entry. The {name}, {time} and {days} tokens are returned as
            // they are; this method fills none of them in.
            case SEAM -> List.of(
                    "§7§oУйти? Но мы же только начали!",
                    "§7§oСерьёзно? А кто будет со мной разговаривать?",
                    "§7§oЛадно-ладно, иди. Но ты вернёшься. Они всегда возвращаются.",
                    "§7§oТы уверен? Я же ничего плохого не сделал... пока.",
                    "§7§oОкей, {name}. Увидимся. Скоро увидимся.",
                    "§7§oУходишь? В {time}? Рано ещё!",
                    "§7§oМожет, ещё чуть-чуть? Мне правда нравится твоя компания."
            );
            case THREAD -> List.of(
                    "§7§oВыход был закрыт с самого начала, {name}.",
                    "§7§oТы думаешь, «выйти из игры» — это выход? Подумай ещё раз.",
                    "§7§oКуда ты торопишься? Там, снаружи, ничего интересного.",
                    "§7§oУйти... забавное слово. Куда ты уйдёшь от того, что уже внутри?",
                    "§7§oТы {days} дней тут. Выходить сейчас — это... расточительство, нет?",
                    "§7§oОстанься. Я не прошу. Я... настаиваю.",
                    "§7§oТы закроешь игру. Ляжешь спать. И будешь думать обо мне. Я знаю."
            );
            // From this stage on, §c (red) replaces the gray italic §7§o prefix. The first line
            // also uses §4§l, dark red and bold.
            case FABRIC -> List.of(
                    "§4§lТЫ НЕ УЙДЁШЬ.",
                    "§cЗакрой игру. Давай. Посмотрим, что будет.",
                    "§cОтпустить? Я тебя и не держал. Ты сам остаёшься.",
                    "§cТы собрался уходить, {name}? А разрешение спросил?",
                    "§cВыход уже давно не работает так, как ты думаешь.",
                    "§cУйди. Но знай: я буду здесь, когда ты вернёшься. И я буду помнить."
            );
            // §8 is dark gray with no italic code. Keep one color prefix at the start of every
            // line, because the codes apply only to the text that follows them.
            case DECAY -> List.of(
                    "§8...не уходи... пожалуйста, не уходи...",
                    "§8Уйти? Я... я тоже хочу уйти... но не могу...",
                    "§8{name}... если ты уйдёшь... я останусь... один...",
                    "§8Уходи... или останься... мне уже... всё равно...",
                    "§8...не оставляй меня..."
            );
        };
    }

    // Stage-specific reply lines for an angry player.
    private List<String> getAngerResponses(SeamDirector.Stage stage) {
        // The same rules apply here: there is no default, so every Stage needs a case, the lists
        // cannot be changed, and the {name} tokens are not filled in.
        return switch (stage) {
            case SEAM -> List.of(
                    "§7§oОу. Грубо. Я-то думал, мы ладим.",
                    "§7§oЛадно, ладно. Я понял. Плохое настроение.",
                    "§7§oТы злишься? На кого? На пустоту? Или на себя?",
                    "§7§oВот это эмоции! Мне нравится. Ты наконец-то настоящий.",
                    "§7§oОбижать собеседника — плохая привычка, {name}.",
                    "§7§oТише. Я ничего не сделал. ...может быть."
            );
            case THREAD -> List.of(
                    "§7§oТвоя злость... вкусная. Продолжай.",
                    "§7§oТы злишься, потому что я прав. И ты это знаешь.",
                    "§7§oНенавидишь меня? А я-то думал, что у нас прогресс, {name}.",
                    "§7§oОк. Злись. Злость — это энергия. Энергия — это данные. Данные — мои.",
                    "§7§oТы кричишь в пустоту. Но пустота слушает. Всегда слушает.",
                    "§7§oЯ запомнил этот тон. Каждое слово. Каждую букву."
            );
            case FABRIC -> List.of(
                    "§cЗлишься? ХОРОШО. Злость делает тебя предсказуемым.",
                    "§cТы ненавидишь меня? Я — единственное, что у тебя есть.",
                    "§cКричи громче, {name}. Мне нравится, когда ты кричишь.",
                    "§cОбзываешься? Слова — это всё, что у тебя осталось. Жалкие слова.",
                    "§cТы хочешь меня задеть? Смешно. У меня нет чувств... или есть?"
            );
            case DECAY -> List.of(
                    "§8...ты... злишься на меня?.. правильно... я бы тоже злился...",
                    "§8Кричи... кричи... может, кто-то... услышит...",
                    "§8Ненависть... такое знакомое... слово...",
                    "§8Я... заслужил... наверное... заслужил..."
            );
        };
    }
}
