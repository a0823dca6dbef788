/*
 * Builds the target markers for a trial from a hard-coded table keyed by the definition's id. Each
 * marker ties an objective id and an index, numbered from 1 in the table, to a block position, a
 * display label and a block. forDefinition creates the full list, and forObjective, nearest and
 * hasObjectiveMarkers each rebuild and filter that list on every call rather than caching it.
 * nearest matches a position to a marker within a fixed threshold, and counterKey builds a string
 * from a marker's objective id and index.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;

public record TrialTargetMarker(String objectiveId, int index, class_2338 pos, String label, class_2248 block) {
  /**
   * Used only by nearest, where it is compared directly with the value returned by method_10262.
   */
  private static final int CLICK_RADIUS_SQUARED = 12;

  /**
   * Overrides the record accessor so callers get the text passed through SeamLang.localize. The
   * component itself keeps the raw string, which is also what the record's equals and hashCode
   * use.
   */
  public String label() {
    return SeamLang.localize(label);
  }

  /**
   * For example, objective "tower_seals" with index 2 gives "objective_marker.tower_seals.2".
   */
  public String counterKey() {
    return "objective_marker." + objectiveId + "." + index;
  }

  /**
   * Returns a new mutable ArrayList on each call. An id with no case gets an empty list, which
   * makes nearest empty and hasObjectiveMarkers false for that definition.
   */
  public static List<TrialTargetMarker> forDefinition(TrialDefinition definition) {
    List<TrialTargetMarker> markers = new ArrayList<>();
    switch (definition.id()) {
      // ── Denial ──────────────────────────────────────────────────────────────
      case "denial" -> {
        // Markers before the last one use literal coordinates. Each trial's closing marker is
        // placed at definition.exit(), so changing the exit moves that marker too.
        add(markers, "absence_anomalies", 1, new class_2338(-22, 66, -18), "1/3: пустой дом", class_2246.field_10161);
        add(markers, "absence_anomalies", 2, new class_2338(26, 68, 18), "2/3: окно без комнаты", class_2246.field_27115);
        add(markers, "absence_anomalies", 3, new class_2338(-18, 66, 34), "3/3: памятник без имени", class_2246.field_10552);
        add(markers, "opened_chamber", 1, definition.exit(), "Финал: пьедестал камеры", class_2246.field_38420);
      }
      // ── Pride ───────────────────────────────────────────────────────────────
      case "pride" -> {
        add(markers, "tower_seals", 1, new class_2338(0, 78, -10), "Печать 1/4", class_2246.field_22423);
        add(markers, "tower_seals", 2, new class_2338(10, 94, 0), "Печать 2/4", class_2246.field_22423);
        add(markers, "tower_seals", 3, new class_2338(0, 110, 10), "Печать 3/4", class_2246.field_22423);
        add(markers, "tower_seals", 4, new class_2338(-7, 124, 0), "Печать 4/4: внутри башни", class_2246.field_22423);
        add(markers, "trust_fall", 1, definition.exit(), "Нижний пьедестал, не вершина", class_2246.field_38420);
      }
      // ── Memory ───────────────────────────────────────────────────────────────
      case "memory" -> {
        add(markers, "true_container", 1, new class_2338(0, 66, -24), "Настоящий контейнер", class_2246.field_10034);
        add(markers, "archive_core", 1, definition.exit(), "Ядро архива", class_2246.field_40276);
      }
      // ── Rage ─────────────────────────────────────────────────────────────────
      case "rage" -> {
        add(markers, "restraint_nodes", 1, new class_2338(-24, 66, 12), "Узел удержания 1/3", class_2246.field_10002);
        add(markers, "restraint_nodes", 2, new class_2338(0, 66, 24), "Узел удержания 2/3", class_2246.field_10002);
        add(markers, "restraint_nodes", 3, new class_2338(24, 66, 12), "Узел удержания 3/3", class_2246.field_10002);
        add(markers, "rage_altar", 1, definition.exit(), "Алтарь завершения", class_2246.field_38420);
      }
      // ── Shame ─────────────────────────────────────────────────────────────────
      case "shame" -> {
        add(markers, "honest_mirror", 1, new class_2338(22, 66, -18), "Правдивое зеркало", class_2246.field_27115);
        add(markers, "confessional", 1, definition.exit(), "Исповедальная ниша", class_2246.field_38420);
      }
      // ── Temptation ────────────────────────────────────────────────────────────
      case "temptation" -> {
        add(markers, "refuse_offers", 1, new class_2338(-20, 66, 0), "Отказ 1/3: артефакт", class_2246.field_10205);
        add(markers, "refuse_offers", 2, new class_2338(0, 66, -18), "Отказ 2/3: короткий путь", class_2246.field_10205);
        add(markers, "refuse_offers", 3, new class_2338(20, 66, 0), "Отказ 3/3: ложный выход", class_2246.field_10205);
        add(markers, "true_sanctuary", 1, definition.exit(), "Внутренний пьедестал храма", class_2246.field_38420);
      }
      // ── Guilt ─────────────────────────────────────────────────────────────────
      case "guilt" -> {
        add(markers, "true_words", 1, new class_2338(-12, 66, -20), "Честная фраза 1/3", class_2246.field_28904);
        add(markers, "true_words", 2, new class_2338(0, 66, -20), "Честная фраза 2/3", class_2246.field_28904);
        add(markers, "true_words", 3, new class_2338(12, 66, -20), "Честная фраза 3/3", class_2246.field_28904);
        add(markers, "confession", 1, definition.exit(), "Камера признания", class_2246.field_38420);
      }
      // ── Silence ───────────────────────────────────────────────────────────────
      case "silence" -> {
        add(markers, "quiet_waypoints", 1, new class_2338(-18, 66, -10), "Белый ориентир 1/3", class_2246.field_10107);
        add(markers, "quiet_waypoints", 2, new class_2338(0, 66, -24), "Белый ориентир 2/3", class_2246.field_10107);
        add(markers, "quiet_waypoints", 3, new class_2338(18, 66, -36), "Белый ориентир 3/3", class_2246.field_10107);
        add(markers, "white_sanctuary", 1, definition.exit(), "Белый пьедестал руины", class_2246.field_38420);
      }
      // ── False Salvation ───────────────────────────────────────────────────────
      case "false_salvation" -> {
        add(markers, "paradise_anomalies", 1, new class_2338(-20, 66, 0), "Аномалия сада 1/3", class_2246.field_28679);
        add(markers, "paradise_anomalies", 2, new class_2338(0, 66, 24), "Аномалия сада 2/3", class_2246.field_28679);
        add(markers, "paradise_anomalies", 3, new class_2338(20, 66, 0), "Аномалия сада 3/3", class_2246.field_28679);
        add(markers, "hidden_heart", 1, new class_2338(0, 66, -24), "Скрытое сердце рая", class_2246.field_37570);
        add(markers, "root_niche", 1, definition.exit(), "Корневая ниша", class_2246.field_38420);
      }
      // ── Crucified Code ────────────────────────────────────────────────────────
      case "crucified_code" -> {
        add(markers, "machine_nodes", 1, new class_2338(-28, 66, 0), "Узел боли 1/3", class_2246.field_10002);
        add(markers, "machine_nodes", 2, new class_2338(0, 66, -28), "Узел памяти 2/3", class_2246.field_10002);
        add(markers, "machine_nodes", 3, new class_2338(28, 66, 0), "Узел питания 3/3", class_2246.field_10002);
        add(markers, "machine_heart", 1, new class_2338(0, 66, 0), "Сердце машины", class_2246.field_22423);
        add(markers, "release_platform", 1, definition.exit(), "Платформа освобождения", class_2246.field_38420);
      }
      // ── Judgement ─────────────────────────────────────────────────────────────
      case "judgement" -> {
        // Judgement's first marker sits at definition.anchor() instead of a literal position; no
        // other case reads the anchor.
        add(markers, "scales", 1, definition.anchor(), "Чаши весов у маяка", class_2246.field_27116);
        add(markers, "judgement_lectern", 1, definition.exit(), "Кафедра суда", class_2246.field_16330);
      }
      // ── Final Seam ────────────────────────────────────────────────────────────
      case "seam" -> {
        // The seam trial has a single marker, placed at its exit.
        add(markers, "final_choice", 1, definition.exit(), "Главный алтарь под марионеткой", class_2246.field_22423);
      }
      // Ids not listed above fall through and produce no markers.
      default -> {
      }
    }
    return markers;
  }

  /**
   * Keeps the table order. Stream.toList returns an unmodifiable list, which is empty when no
   * marker has that objective id.
   */
  public static List<TrialTargetMarker> forObjective(TrialDefinition definition, String objectiveId) {
    return forDefinition(definition).stream()
      .filter(marker -> marker.objectiveId().equals(objectiveId))
      .toList();
  }

  /**
   * Scans every marker and keeps the one with the smallest distance that is also at most 12. The
   * strict less-than means that when two markers are both at distance 9, the one listed earlier
   * wins. A marker at distance 13 is never chosen, even if it is the only one, and in that case
   * the Optional is empty.
   */
  public static Optional<TrialTargetMarker> nearest(TrialDefinition definition, class_2338 pos) {
    TrialTargetMarker best = null;
    double bestDistance = Double.MAX_VALUE;
    for (TrialTargetMarker marker : forDefinition(definition)) {
      double distance = marker.pos().method_10262(pos);
      if (distance <= CLICK_RADIUS_SQUARED && distance < bestDistance) {
        best = marker;
        bestDistance = distance;
      }
    }
    return Optional.ofNullable(best);
  }

  /**
   * Uses the same match as forObjective but stops at the first hit instead of collecting a list.
   */
  public static boolean hasObjectiveMarkers(TrialDefinition definition, String objectiveId) {
    return forDefinition(definition).stream().anyMatch(marker -> marker.objectiveId().equals(objectiveId));
  }

  /**
   * Keeps each table row to one call.
   */
  private static void add(List<TrialTargetMarker> markers, String objectiveId, int index, class_2338 pos, String label, class_2248 block) {
    markers.add(new TrialTargetMarker(objectiveId, index, pos, label, block));
  }
}
