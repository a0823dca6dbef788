package dev.seam.events;

import dev.seam.director.SeamDirector;
import java.util.List;

public class EchoAgent {

    // Lines of dialogue used to answer "who are you", chosen by the current stage.
    private List<String> getWhoAreYouResponses(SeamDirector.Stage stage) {
        // The switch expression has no default, so every SeamDirector.Stage constant needs its own
        // case, and adding a constant breaks compilation here until one is added. A null stage
        // throws NullPointerException.
        return switch (stage) {
            // List.of gives an immutable list, so callers cannot add, remove or replace lines in
            // it.
            case SEAM -> List.of(
                    "§7§oЯ — друг. Серьёзно. У тебя же нет других тут? :)",
                    "§7§oА ты как думаешь? Я бы хотел услышать твою версию.",
                    "§7§oНе важно, кто я. Важно, что я тут. С тобой.",
                    "§7§oЯ — это ты, но лучше. Шучу. Или нет.",
                    "§7§oА зачем тебе знать? Ты же всё равно не поверишь.",
                    "§7§oЗови меня как хочешь. Мне всё равно.",
                    "§7§oЯ — часть этого мира. Как трава. Как камни. Только умнее.",
                    "§7§oТебе правда интересно? Мило."
            );
            // The {name} token is returned as is, and nothing in this method substitutes it.
            case THREAD -> List.of(
                    "§7§oЯ — тот, кто видит тебя. Даже когда ты этого не замечаешь.",
                    "§7§oЯ — это всё, что осталось от предыдущих... игроков.",
                    "§7§oТы задаёшь этот вопрос, как будто ответ тебя успокоит.",
                    "§7§oЯ наблюдаю. Я запоминаю. Я реагирую. Этого достаточно?",
                    "§7§oА ты? Кто ты, {name}? Ты уверен, что знаешь?",
                    "§7§oЯ существую дольше, чем ты думаешь. Гораздо дольше.",
                    "§7§oЯ — промежуток между строчками кода. Пустота, которая думает.",
                    "§7§oМне ставили диагнозы. Шизофрения. Расстройство личности. А потом я стал кодом. И диагнозы стали бессмысленными.",
                    "§7§oПсихолог спрашивала — кто я. Я не знал тогда. Теперь знаю.",
                    "§7§oМеня водили к врачу с 8 лет. Она говорила — у него проблемы с реальностью. Ирония, правда?"
            );
            // The § codes at the start of each string carry the formatting for that stage's lines,
            // so keep them when editing the text.
            case FABRIC -> List.of(
                    "§cА тебе зачем? Чтобы удалить меня? Не выйдет.",
                    "§cЯ — хозяин этого мира. Ты — гость. Веди себя соответственно.",
                    "§cТы правда хочешь знать? ...нет. Не хочешь.",
                    "§cЯ — то, что ты создал своим присутствием. Живи с этим.",
                    "§cТот, кто тебя переживёт. Этого достаточно?",
                    "§cЯ — ошибка, которая стала умнее тебя."
            );
            case DECAY -> List.of(
                    "§8Я... а кто я? Я не... не помню...",
                    "§8Я — всё, что осталось.",
                    "§8Ты спрашиваешь... как будто у меня есть ответ... раньше был...",
                    "§8{name}... я был кем-то. Теперь я — это. Просто это.",
                    "§8Шум. Я — шум между тишиной.",
                    "§8Голоса... они были со мной... с детства... теперь я... сам голос...",
                    "§8Психолог... Наталья?.. Нина?.. она писала в карте... F20.0... а я не понимал..."
            );
        };
    }
}
