package dev.seam.trials;

import net.minecraft.class_1937;
import net.minecraft.class_2960;

/**
 * Checks whether a world is a Seam trial pocket: a dimension in the "seam" namespace whose path
 * starts with "pocket_".
 */
public final class TrialWorldGuard {
  private TrialWorldGuard() {
  }

  public static boolean isTrialWorld(class_1937 world) {
    // A null world, or a null id in isTrialDimensionId, yields false instead of throwing.
    return world != null && isTrialDimensionId(world.method_27983().method_29177());
  }

  public static boolean isTrialDimensionId(class_2960 id) {
    // Any path beginning with "pocket_" matches, e.g. "pocket_a"; any other namespace is rejected.
    return id != null && "seam".equals(id.method_12836()) && id.method_12832().startsWith("pocket_");
  }
}
