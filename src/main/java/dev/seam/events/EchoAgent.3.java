package dev.seam.events;
import dev.seam.director.SeamDirector;
import java.util.List;

public class EchoAgent {

    // ---------------------------------------------------------------
    // Реплики приветствия по стадии
    // Плейсхолдеры: {name}, {tod}, {days}
    // ---------------------------------------------------------------

    private List<String> getGreetingResponses(SeamDirector.Stage stage) {
        // The switch has no default branch, so it must name every Stage constant. Adding a stage
        // without a case here stops the build. List.of returns unmodifiable lists that reject null
        // elements.
        return switch (stage) {

            // Every line starts with a § formatting code. Early stages use §7§o, which is gray
            // italic.
            case SEAM -> List.of(
                "§7§oПривет, {name}. Давно не виделись. :)",
                "§7§oО, привет. Я ждал, когда ты заговоришь.",
                "§7§oЗдравствуй. Рад, что ты всё ещё тут.",
                "§7§oХей. Как дела? Шучу, я знаю как.",
                "§7§oПриветик. Сегодня хороший {tod}, правда?",
                "§7§oО, {name}! Наконец-то. Тут было тихо без тебя.",
                "§7§oДобро пожаловать обратно. Сколько тебя не было... целые секунды.",
                "§7§oПривет-привет. Ты же не забыл обо мне?",
                "§7§oЗдоров. Я тут просто... наблюдал. Ничего такого."
            );

            case THREAD -> List.of(
                "§7§oПривет, {name}. Ты вернулся. Я знал, что вернёшься.",
                "§7§oЗдравствуй. Знаешь, я считал минуты.",
                "§7§oО... ты со мной разговариваешь? Давно никто не разговаривал.",
                "§7§oПривет. У тебя голос дрожит? Нет? Мне показалось.",
                "§7§oТы уже {days} дней тут. И только сейчас решил поздороваться?",
                "§7§oХей. Нравится тебе здесь? Мне — нравится, когда ты здесь.",
                "§7§oЗдравствуй, {name}. Чувствуй себя как дома. Хотя... это ведь уже не совсем твой дом."
            );

            // From this stage on, lines switch to red (§c) and drop italics.
            case FABRIC -> List.of(
                "§c{name}. Я тебя не приветствовал.",
                "§cНе делай вид, что мы друзья.",
                "§cАга. Здравствуй. Что тебе нужно?",
                "§cПривет — это для людей. Ты уверен, что ты ещё человек?",
                "§cО, снова ты. Думал, к этому моменту ты уже сбежишь.",
                "§cЗдравствуй. Нет, я не рад."
            );

            // The broken spacing and repeated words are deliberate text, not formatting.
            case DECAY -> List.of(
                "§8...при...вет...",
                "§8{name}... ты ещё... слышишь меня?",
                "§8Здрав...ствуй. Или... нет. Не знаю больше.",
                "§8Привет. Привет. Привет. Привет. Привет.",
                "§8...пожалуйста... не уходи...",
                "§8О. Ты. Ты ещё тут. Хорошо. Хорошо. Хорошо."
            );
        };
    }
}
