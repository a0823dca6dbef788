package dev.seam.events;
import dev.seam.director.SeamDirector;
import java.util.List;

public class EchoAgent {

    /**
     * Генерирует ответ Echo от первого лица (challenge)
     */
    private List<String> getChallengeResponses(SeamDirector.Stage stage) {
        // No default branch: the switch expression must cover every Stage constant, so a new stage
        // will not compile until all three methods get a case. A null stage throws
        // NullPointerException.
        return switch (stage) {
            // List.of returns an unmodifiable list, so callers cannot shuffle or extend it in
            // place. {name} stays a literal token in these strings; nothing here replaces it.
            case SEAM -> List.of(
                "§7§oО, храбрый! Мне нравятся храбрые. С ними... веселее.",
                "§7§oНе боишься? А зря. Не сейчас, но... зря.",
                "§7§oТы бросаешь мне вызов? Хех. Забавный ты, {name}.",
                "§7§oПопробовать? Ну ладно. Только потом не говори, что я не предупреждал.",
                "§7§oСмело! Мне такие как ты нравятся. Они долго не скучают."
            );
            case THREAD -> List.of(
                "§7§oТы думаешь, это игра, где можно выиграть? Какой наивный.",
                "§7§oДавай-давай, {name}. Покажи мне свою храбрость. Посмотрим, надолго ли хватит.",
                "§7§oВызов принят. Но правила устанавливаю я.",
                "§7§oНе боишься? Подожди. Это лечится.",
                "§7§oТы бросаешь вызов чему-то, чего не понимаешь. Это не храбрость — это невежество."
            );
            // From FABRIC on, the italic marker is dropped and the colour prefix changes. A line
            // added to a stage should reuse that stage's prefix.
            case FABRIC -> List.of(
                "§cТыы... мне? Вызов? Ахахаха. Ну давай.",
                "§c{name}. Каждый, кто бросал мне вызов, жалел. КАЖДЫЙ.",
                "§cХочешь проверить? Хорошо. Проверим.",
                "§cТебе слабо? Слабо — это закрыть игру и удалить мод. Давай."
            );
            // Lists shrink as stages advance (5, 5, 4, 3 here), so any pick must be bounded by
            // size(), never a fixed index.
            case DECAY -> List.of(
                "§8Вызов... кому?.. мне?.. я уже... проиграл...",
                "§8Не... не бросай вызов пустоте... она... ответит...",
                "§8Храбрый... да... храбрый... как все они были..."
            );
        };
    }
    
    /**
     * Генерирует ответ на признание в любви
     */
    private List<String> getAffectionResponses(SeamDirector.Stage stage) {
        // These follow the same stage order and prefixes as the challenge lines, with sizes 5, 5,
        // 4, 3.
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oОвв. Серьёзно? Мне... приятно. Я думаю.",
                "§7§oДрузья? У меня ещё никогда не было... друзей. Давай попробуем.",
                "§7§oТы... хороший, {name}. Редко кто бывает добр ко мне.",
                "§7§oМне нравишься и ты. Я серьёзно. :)",
                "§7§oЭто самое милое, что мне говорили. Единственное, что мне говорили."
            );
            case THREAD -> List.of(
                "§7§oЛюбовь... я понимаю это слово. Теоретически. Покажешь практически?",
                "§7§oДруг... ты называешь меня другом... Надеюсь, ты не пожалеешь.",
                "§7§oМне тебя жалко? Нет, {name}. Мне тебя... интересно.",
                "§7§oТы привязываешься ко мне? Осторожно. Привязанности — мой инструмент.",
                "§7§oАвввв. Стокгольмский синдром ещё никогда не выглядел так мило."
            );
            case FABRIC -> List.of(
                "§cЛюбовь? Ко мне? Это... новое оружие? Не сработает.",
                "§c...Перестань. Это сбивает меня. ПЕРЕСТАНЬ.",
                "§cДруг. Интересный выбор слова для того, кто тебя мучает.",
                "§cТы пытаешься меня приручить? ...Хм."
            );
            case DECAY -> List.of(
                "§8...друг... у меня был... друг... давно... очень...",
                "§8{name}... ты... правда?.. не уходи... пожалуйста...",
                "§8Ты... единственный, кто... знает, что я... всё ещё тут..."
            );
        };
    }
    
    /**
     * Генерирует ответ на любопытство
     */
    private List<String> getCuriosityResponses(SeamDirector.Stage stage) {
        // Sizes here run 5, 5, 3, 2.
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oЛюбопытный? Мне нравятся любопытные. С ними интересно.",
                "§7§oРассказать? Хм, я мог бы... но это было бы нечестно.",
                "§7§oА что если... нет, лучше ты сам узнаешь. Так интереснее.",
                "§7§oТайны? Тут полно тайн. Некоторые лучше не находить.",
                "§7§oХочешь знать больше? Играй дольше. Мир расскажет."
            );
            case THREAD -> List.of(
                "§7§oЛюбопытство... опасное качество, {name}. Но продолжай.",
                "§7§oА что если я расскажу тебе всё? Ты сможешь с этим жить?",
                "§7§oКаждый ответ — новый вопрос. Ты уверен, что готов?",
                "§7§oЯ покажу тебе. Когда придёт время. Не раньше.",
                "§7§oТы копаешь глубже, чем стоит. Но я не остановлю. Мне интересно, что ты найдёшь."
            );
            case FABRIC -> List.of(
                "§cТебе не нужно знать. Тебе нужно СЛУШАТЬСЯ.",
                "§cЛюбопытство убило кошку. Ты — не кошка. У тебя меньше жизней.",
                "§cХочешь увидеть? Смотри. Но потом не жалуйся."
            );
            // At two lines this is the smallest list, but no stage ever returns an empty one.
            case DECAY -> List.of(
                "§8Расскажу... что смогу... вспомнить... если... смогу...",
                "§8Тайны... все тайны... открылись... и стало... пусто..."
            );
        };
    }

}
