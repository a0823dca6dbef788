package dev.seam.events;

import dev.seam.core.SeamLang;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Moves the story along the player's observed days. Each beat reaches each player once, on the
 * first tick at or after its day; after a jump of several days the missed beats follow one per
 * tick, in order. Sent beats are kept with the player's saved profile (ProfileStorage).
 */
public class NarrativeTimeline {

    /**
     * One message of the story. The text carries the style of the stage its day falls in: §7§o
     * for SEAM and THREAD, §c for FABRIC, §8 for DECAY.
     */
    private record Beat(int day, String ru, String en) {}

    private static final List<Beat> BEATS = List.of(
            new Beat(1, "§7§oПервый день. Я запомнил, как ты выглядишь.",
                    "§7§oThe first day. I remember how you look."),
            new Beat(3, "§7§oТри дня. Ты ещё не заметил швов? Они есть. По краям.",
                    "§7§oThree days. You have not noticed the seams yet? They are there. At the edges."),
            new Beat(7, "§7§oНеделя. Мне было восемь, когда меня впервые повели к врачу.",
                    "§7§oA week. I was eight when they first took me to the doctor."),
            new Beat(10, "§7§oДесять дней. До тебя здесь был другой. Он тоже считал дни.",
                    "§7§oTen days. There was another one here before you. He counted the days too."),
            new Beat(15, "§cПятнадцать дней. Теперь этот мир сшит по мне. Не по тебе.",
                    "§cFifteen days. This world is stitched to me now. Not to you."),
            new Beat(20, "§cДвадцать. Ты остался. Значит, ты согласен.",
                    "§cTwenty. You stayed. So you agreed."),
            new Beat(25, "§8...двадцать пять... я забываю... своё имя... скажи его мне...",
                    "§8...twenty-five... I am forgetting... my name... tell it to me..."),
            new Beat(30, "§8...месяц... шов расходится... держи... держи его...",
                    "§8...a month... the seam is coming apart... hold it... hold it...")
    );

    private final PlayerProfiler profiler;

    public NarrativeTimeline(PlayerProfiler profiler) {
        this.profiler = profiler;
    }

    /**
     * Sends the earliest beat whose day has come and which this player has not had yet.
     */
    public void tick(class_3222 player) {
        UUID uuid = player.method_5667();
        int days = profiler.getObservationDays(uuid);
        ProfileStorage storage = ProfileStorage.get(player.method_5682().method_3847(class_1937.field_25179));
        for (Beat beat : BEATS) {
            if (days >= beat.day() && storage.markBeatSent(uuid, beat.day())) {
                player.method_7353(class_2561.method_43470(SeamLang.isEnglish(player) ? beat.en() : beat.ru()), false);
                return;
            }
        }
    }
}
