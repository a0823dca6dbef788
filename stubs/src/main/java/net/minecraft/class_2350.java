// Stand-in for Minecraft's Direction (class_2350): not the game's code.
package net.minecraft;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

public enum class_2350 {
    field_11033(0, -1, 0),
    field_11036(0, 1, 0),
    field_11043(0, 0, -1),
    field_11035(0, 0, 1),
    field_11039(-1, 0, 0),
    field_11034(1, 0, 0);

    final int offsetX;
    final int offsetY;
    final int offsetZ;

    class_2350(int x, int y, int z) {
        this.offsetX = x;
        this.offsetY = y;
        this.offsetZ = z;
    }

    /** The horizontal direction a yaw (degrees) faces: 0 south, 90 west, 180 north, 270 east. */
    public static class_2350 method_10150(double yaw) {
        int quarter = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new class_2350[] {field_11035, field_11039, field_11043, field_11034}[quarter];
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() {
        return method_10170().method_10170().method_10170();
    }

    public class_2351 method_10166() {
        return offsetX != 0 ? class_2351.field_11048 : offsetY != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** Stand-in for Direction.Axis (class_2351). */
    public enum class_2351 {
        field_11048, field_11052, field_11051;

        @Override
        public String toString() {
            return name().equals("field_11048") ? "x" : name().equals("field_11052") ? "y" : "z";
        }
    }

    /** Stand-in for Direction.Type (class_2353). */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039);

        private final class_2350[] directions;

        class_2353(class_2350... directions) {
            this.directions = directions;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return Arrays.asList(directions).iterator();
        }

        public Stream<class_2350> method_29716() {
            return Arrays.stream(directions);
        }
    }
}
