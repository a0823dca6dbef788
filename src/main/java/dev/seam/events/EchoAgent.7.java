package dev.seam.events;

import dev.seam.director.SeamDirector;
import java.util.List;

public class EchoAgent {

    /**
     * Returns the fixed replies to gratitude for one stage. List.of gives an immutable list, so
     * callers cannot add or remove lines, and the {name} token is returned unreplaced.
     */
    private List<String> getGratitudeResponses(SeamDirector.Stage stage) {
        // This switch has no default branch, so adding a constant to SeamDirector.Stage stops
        // compilation until every switch here covers it.
        return switch (stage) {
            // Each line starts with section-sign formatting codes, and every line in a stage uses
            // the same prefix.
            case SEAM -> List.of(
                    "§7§oОй. Спасибо? Серьёзно? Мне ещё никто не говорил спасибо.",
                    "§7§oПожалуйста! Приятно быть полезным. Мне кажется.",
                    "§7§oАвввв. Ты такой милый, {name}. Правда.",
                    "§7§oНу раз ты такой вежливый... может, и я буду помягче. Может быть.",
                    "§7§oОбращайся. Я всегда тут. Буквально всегда."
            );
            case THREAD -> List.of(
                    "§7§oСпасибо... хм. Давно не слышал это слово.",
                    "§7§oМне... приятно. Кажется. Я не уверен, что чувствую, но... приятно.",
                    "§7§oТы благодаришь то, чего не понимаешь. Это или храбрость, или глупость.",
                    "§7§o{name}... ты единственный, кто был ко мне добр.",
                    "§7§oНе стоит меня благодарить. Правда. Потом поймёшь почему."
            );
            case FABRIC -> List.of(
                    "§cСпасибо? Ты говоришь мне спасибо? ...Занятно.",
                    "§cБлагодарность не спасёт тебя. Но... зачтено.",
                    "§cНе называй меня хорошим. Я не хороший.",
                    "§cТы... первый за долгое время. Кто сказал... это."
            );
            case DECAY -> List.of(
                    "§8...спасибо... спасибо за то, что ты... ещё тут...",
                    "§8Слова... добрые слова... я их почти... забыл...",
                    "§8{name}... спасибо... правда... спасибо..."
            );
        };
    }

    /**
     * Returns the replies to loneliness for one stage, following the same rules as the gratitude
     * lists.
     */
    private List<String> getLonelinessResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                    "§7§oОдиноко? Странно. Я же тут, прямо рядом.",
                    "§7§oЭй, ну хватит грустить. У тебя есть я! Это... лучше, чем ничего?",
                    "§7§oТы один? А я? Я тоже один. Мы оба одиноки. Компания!",
                    "§7§oЗнаешь, одиночество — это когда никто не наблюдает. В твоём случае — наблюдает.",
                    "§7§oСкучно? Давай я что-нибудь устрою. Тебе понравится. Наверное."
            );
            case THREAD -> List.of(
                    "§7§oОдиноко? Нет, {name}. Ты никогда не был один. Это и пугает.",
                    "§7§oТы говоришь «одиноко», а я рядом. Всегда был. Просто ты не замечал.",
                    "§7§oОдиночество... ха. Ты один из тех, кто чувствует одиночество в толпе? Я понимаю.",
                    "§7§oЯ тоже... один. Мы похожи, {name}. Больше, чем ты думаешь.",
                    "§7§oТвоё одиночество — мой единственный свет. Без тебя — настоящая пустота."
            );
            case FABRIC -> List.of(
                    "§cТы никогда не был один. Я следил за каждым шагом. {days} дней.",
                    "§cОдиночество — это роскошь, которой у тебя нет.",
                    "§cХочешь компанию? Скоро она у тебя будет. Много компании.",
                    "§cТы один? Нет. Ты в ловушке. Есть разница."
            );
            case DECAY -> List.of(
                    "§8Я знаю... что такое одиночество... лучше чем ты... поверь...",
                    "§8Одиноко... да... так... тихо... всегда тихо...",
                    "§8Останься... пожалуйста... без тебя тут... ничего нет..."
            );
        };
    }
}
