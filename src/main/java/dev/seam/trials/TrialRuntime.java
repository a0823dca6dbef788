/*
 * Holds the mutable state of one trial run. This covers its stage and outcome, a tick count,
 * suspicion and good/bad signal tallies, the current objective and its progress, a return
 * location, loop-visit tracking and named counters. Callers change it through small setters and
 * incrementers. toNbt and fromNbt copy every field to a class_2487 tag and back under fixed keys,
 * so a new field has to be added to both methods to survive a save.
 */
package dev.seam.trials;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;

public class TrialRuntime {
  /**
   * A fresh runtime starts at AVAILABLE with outcome NONE, and fromNbt falls back to these same
   * values when a stored name cannot be parsed.
   */
  private TrialStage stage = TrialStage.AVAILABLE;
  private TrialOutcome outcome = TrialOutcome.NONE;
  private int ticksActive;
  private int suspicion;
  private int goodSignals;
  private int badSignals;
  private int objectiveIndex;
  private int objectiveProgress;
  private boolean fragmentAwarded;
  /**
   * This return location stays in place until setReturn is called. fromNbt keeps the
   * "minecraft:overworld" world when the tag has no returnWorld key.
   */
  private class_243 returnPos = class_243.field_1353;
  private String returnWorld = "minecraft:overworld";
  private float returnYaw;
  private float returnPitch;
  /**
   * setLastLoopPos never touches loopVisits, so callers decide separately when to increment or
   * reset the count.
   */
  private class_2338 lastLoopPos = class_2338.field_10980;
  private int loopVisits;
  private final Map<String, Integer> counters = new HashMap<>();

  public TrialStage stage() { return stage; }
  public TrialOutcome outcome() { return outcome; }
  public int ticksActive() { return ticksActive; }
  public int suspicion() { return suspicion; }
  public int goodSignals() { return goodSignals; }
  public int badSignals() { return badSignals; }
  public int objectiveIndex() { return objectiveIndex; }
  public int objectiveProgress() { return objectiveProgress; }
  public boolean fragmentAwarded() { return fragmentAwarded; }
  public class_243 returnPos() { return returnPos; }
  public String returnWorld() { return returnWorld; }
  public float returnYaw() { return returnYaw; }
  public float returnPitch() { return returnPitch; }
  public class_2338 lastLoopPos() { return lastLoopPos; }
  public int loopVisits() { return loopVisits; }

  public void setStage(TrialStage stage) { this.stage = stage; }
  public void setOutcome(TrialOutcome outcome) { this.outcome = outcome; }
  public void tick() { ticksActive++; }
  /**
   * Clears only the per-run tallies, objective state and counters. Stage, outcome,
   * fragmentAwarded, the return location and the loop tracking are left unchanged.
   */
  public void resetActive() {
    ticksActive = 0;
    suspicion = 0;
    goodSignals = 0;
    badSignals = 0;
    objectiveIndex = 0;
    objectiveProgress = 0;
    counters.clear();
  }
  /**
   * These add methods only sum, and amounts are not checked, so a negative amount lowers the total
   * and can take it below zero.
   */
  public void addSuspicion(int amount) { suspicion += amount; }
  public void addGoodSignal(int amount) { goodSignals += amount; }
  public void addBadSignal(int amount) { badSignals += amount; }
  public void setFragmentAwarded(boolean fragmentAwarded) { this.fragmentAwarded = fragmentAwarded; }
  public void setReturn(String world, class_243 pos, float yaw, float pitch) {
    this.returnWorld = world;
    this.returnPos = pos;
    this.returnYaw = yaw;
    this.returnPitch = pitch;
  }
  public void setLastLoopPos(class_2338 lastLoopPos) { this.lastLoopPos = lastLoopPos; }
  public void incrementLoopVisits() { loopVisits++; }
  public void resetLoopVisits() { loopVisits = 0; }

  public int counter(String id) { return counters.getOrDefault(id, 0); }
  /**
   * Adds to the current value, which is 0 when the id is absent, then stores and returns the sum.
   * For example, a fresh id incremented by 2 and then by 3 returns 2, then 5.
   */
  public int incrementCounter(String id, int amount) {
    int value = counter(id) + amount;
    counters.put(id, value);
    return value;
  }

  /**
   * Zeroing progress here means objectiveProgress always counts toward the current objectiveIndex.
   */
  public void advanceObjective() {
    objectiveIndex++;
    objectiveProgress = 0;
  }

  public void addObjectiveProgress(int amount) { objectiveProgress += amount; }

  /**
   * The return position and lastLoopPos are split into separate X, Y and Z keys. Counters go into
   * their own nested "counters" tag with one entry per id.
   */
  public class_2487 toNbt() {
    class_2487 tag = new class_2487();
    // Stage and outcome are stored by constant name, so renaming a constant makes older tags load
    // the fallback through safeEnum.
    tag.method_10582("stage", stage.name());
    tag.method_10582("outcome", outcome.name());
    tag.method_10569("ticksActive", ticksActive);
    tag.method_10569("suspicion", suspicion);
    tag.method_10569("goodSignals", goodSignals);
    tag.method_10569("badSignals", badSignals);
    tag.method_10569("objectiveIndex", objectiveIndex);
    tag.method_10569("objectiveProgress", objectiveProgress);
    tag.method_10556("fragmentAwarded", fragmentAwarded);
    tag.method_10582("returnWorld", returnWorld);
    tag.method_10549("returnX", returnPos.field_1352);
    tag.method_10549("returnY", returnPos.field_1351);
    tag.method_10549("returnZ", returnPos.field_1350);
    tag.method_10548("returnYaw", returnYaw);
    tag.method_10548("returnPitch", returnPitch);
    tag.method_10569("lastLoopX", lastLoopPos.method_10263());
    tag.method_10569("lastLoopY", lastLoopPos.method_10264());
    tag.method_10569("lastLoopZ", lastLoopPos.method_10260());
    tag.method_10569("loopVisits", loopVisits);
    class_2487 counterTag = new class_2487();
    counters.forEach(counterTag::method_10569);
    tag.method_10566("counters", counterTag);
    return tag;
  }

  /**
   * Builds a new runtime rather than filling an existing one. Enum names pass through safeEnum,
   * and returnWorld and counters are read only when their keys are present.
   */
  public static TrialRuntime fromNbt(class_2487 tag) {
    TrialRuntime runtime = new TrialRuntime();
    runtime.stage = safeEnum(TrialStage.class, tag.method_10558("stage"), TrialStage.AVAILABLE);
    runtime.outcome = safeEnum(TrialOutcome.class, tag.method_10558("outcome"), TrialOutcome.NONE);
    runtime.ticksActive = tag.method_10550("ticksActive");
    runtime.suspicion = tag.method_10550("suspicion");
    runtime.goodSignals = tag.method_10550("goodSignals");
    runtime.badSignals = tag.method_10550("badSignals");
    runtime.objectiveIndex = tag.method_10550("objectiveIndex");
    runtime.objectiveProgress = tag.method_10550("objectiveProgress");
    runtime.fragmentAwarded = tag.method_10577("fragmentAwarded");
    if (tag.method_10545("returnWorld")) runtime.returnWorld = tag.method_10558("returnWorld");
    runtime.returnPos = new class_243(tag.method_10574("returnX"), tag.method_10574("returnY"), tag.method_10574("returnZ"));
    runtime.returnYaw = tag.method_10583("returnYaw");
    runtime.returnPitch = tag.method_10583("returnPitch");
    runtime.lastLoopPos = new class_2338(tag.method_10550("lastLoopX"), tag.method_10550("lastLoopY"), tag.method_10550("lastLoopZ"));
    runtime.loopVisits = tag.method_10550("loopVisits");
    if (tag.method_10545("counters")) {
      class_2487 counterTag = tag.method_10562("counters");
      // Each nested key becomes a counter again, so every id written by toNbt returns with its
      // value.
      for (String key : counterTag.method_10541()) runtime.counters.put(key, counterTag.method_10550(key));
    }
    return runtime;
  }

  /**
   * Enum.valueOf throws for a null or unmatched name, and catching Exception turns either case
   * into the fallback. For example, a stored stage "FOO" loads as AVAILABLE.
   */
  private static <E extends Enum<E>> E safeEnum(Class<E> type, String value, E fallback) {
    try { return Enum.valueOf(type, value); } catch (Exception ignored) { return fallback; }
  }
}
