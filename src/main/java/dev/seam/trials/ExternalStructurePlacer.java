/*
 * Builds blocks in a server world from two structure file formats bundled as classpath resources.
 * Each placer reads the resource as an NBT compound and turns every cell into a block state. Cells
 * whose state method_26215 reports are skipped, so existing blocks there stay. The rest are
 * written with method_8652 relative to an origin that centres the structure horizontally on
 * centerFloor, with its bottom layer at centerFloor's height. A missing resource, invalid sizes or
 * any IO or runtime failure returns false. Blocks written before a failure stay in the world.
 */
package dev.seam.trials;

import dev.seam.core.SeamMod;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

public final class ExternalStructurePlacer {

    private ExternalStructurePlacer() {
    }

    /**
     * Only the first region name from the Regions key set is built; any other regions are ignored.
     */
    public static boolean placeLitematic(class_3218 world, String resourcePath, class_2338 centerFloor) {
        try (InputStream input = ExternalStructurePlacer.class.getResourceAsStream(resourcePath)) {
            if (input == null) {
                SeamMod.LOGGER.warn("SEAM: Missing litematic resource {}", resourcePath);
                return false;
            }
            class_2487 root = class_2507.method_10629(input);
            class_2487 regions = root.method_10562("Regions");
            if (regions.method_10541().isEmpty()) {
                return false;
            }
            String regionName = regions.method_10541().iterator().next();
            class_2487 region = regions.method_10562(regionName);
            class_2487 sizeTag = region.method_10562("Size");
            // Sizes are taken as absolute values, so a negative extent still yields a positive
            // box. A zero on any axis aborts before anything is placed.
            int sizeX = Math.abs(sizeTag.method_10550("x"));
            int sizeY = Math.abs(sizeTag.method_10550("y"));
            int sizeZ = Math.abs(sizeTag.method_10550("z"));
            if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0) {
                return false;
            }
            class_2499 paletteTag = region.method_10554("BlockStatePalette", 10);
            class_2680[] palette = new class_2680[paletteTag.size()];
            for (int i = 0; i < palette.length; i++) {
                palette[i] = stateFromPalette(paletteTag.method_10602(i));
            }
            long[] packed = region.method_10565("BlockStates");
            // Bits per entry: the bit length of the highest palette index, but never below 2.
            // Example: a palette of 5 states has highest index 4, which gives 3 bits. A palette of
            // 1 or 2 states gives 2 bits, and 17 states give 5.
            int bits = Math.max(2, 32 - Integer.numberOfLeadingZeros(Math.max(1, palette.length - 1)));
            long mask = bits == 64 ? -1L : ((1L << bits) - 1L);
            int volume = sizeX * sizeY * sizeZ;
            // Example: a size of 5 moves the origin 2 blocks back on that axis, so the centre
            // column sits on centerFloor.
            class_2338 origin = centerFloor.method_10069(-(sizeX / 2), 0, -(sizeZ / 2));
            for (int index = 0; index < volume; index++) {
                int paletteIndex = unpack(packed, index, bits, mask);
                // An index beyond the palette skips that cell. If the packed array is too short,
                // unpack returns 0 and the cell takes palette[0].
                if (paletteIndex < 0 || paletteIndex >= palette.length) {
                    continue;
                }
                class_2680 state = palette[paletteIndex];
                if (state.method_26215()) {
                    continue;
                }
                // Cells are stored x-fastest, then z, then y. Example: with sizeX 4 and sizeZ 3,
                // index 17 gives x = 1, z = 4 % 3 = 1 and y = 17 / 12 = 1.
                int x = index % sizeX;
                int z = (index / sizeX) % sizeZ;
                int y = index / (sizeX * sizeZ);
                world.method_8652(origin.method_10069(x, y, z), state, 2);
            }
            SeamMod.LOGGER.info("SEAM: Placed litematic {} region={} size={}x{}x{}", resourcePath, regionName, sizeX, sizeY, sizeZ);
            return true;
        } catch (IOException | RuntimeException e) {
            SeamMod.LOGGER.error("SEAM: Failed to place litematic {}", resourcePath, e);
            return false;
        }
    }

    /**
     * Reads the schematic's Width, Height and Length and its per-cell Blocks and Data arrays. Each
     * id and meta pair goes through the fixed table in oldAlphaState, and cells use the same x, z,
     * y order as the litematic path.
     */
    public static boolean placeAlphaSchematic(class_3218 world, String resourcePath, class_2338 centerFloor) {
        try (InputStream input = ExternalStructurePlacer.class.getResourceAsStream(resourcePath)) {
            if (input == null) {
                SeamMod.LOGGER.warn("SEAM: Missing schematic resource {}", resourcePath);
                return false;
            }
            class_2487 schematic = class_2507.method_10629(input);
            int width = schematic.method_10568("Width");
            int height = schematic.method_10568("Height");
            int length = schematic.method_10568("Length");
            byte[] blocks = schematic.method_10547("Blocks");
            byte[] data = schematic.method_10547("Data");
            if (width <= 0 || height <= 0 || length <= 0 || blocks.length == 0) {
                return false;
            }
            class_2338 origin = centerFloor.method_10069(-(width / 2), 0, -(length / 2));
            // Stops at the shorter of the Blocks array and the declared box, so a truncated array
            // leaves the top of the box unbuilt. A Data array shorter than index falls back to
            // meta 0.
            int volume = Math.min(blocks.length, width * height * length);
            for (int index = 0; index < volume; index++) {
                // Masking with 0xFF reads the signed byte as 0–255, so ids such as 128, 155 and
                // 188 match their switch arms.
                int id = blocks[index] & 0xFF;
                int meta = index < data.length ? data[index] & 0xFF : 0;
                class_2680 state = oldAlphaState(id, meta);
                if (state.method_26215()) {
                    continue;
                }
                int x = index % width;
                int z = (index / width) % length;
                int y = index / (width * length);
                world.method_8652(origin.method_10069(x, y, z), state, 2);
            }
            SeamMod.LOGGER.info("SEAM: Placed alpha schematic {} size={}x{}x{}", resourcePath, width, height, length);
            return true;
        } catch (IOException | RuntimeException e) {
            SeamMod.LOGGER.error("SEAM: Failed to place schematic {}", resourcePath, e);
            return false;
        }
    }

    // Reads one palette index from a bit-packed long array; values may span two longs.
    private static int unpack(long[] packed, int index, int bits, long mask) {
        // Example with 5 bits: index 12 starts at bit 60 of long 0. The upper 4 bits come from
        // packed[0] >>> 60, and the fifth from packed[1] << 4.
        long bitIndex = (long) index * bits;
        int longIndex = (int) (bitIndex >>> 6);
        int bitOffset = (int) (bitIndex & 63L);
        // Positions past the array's end read as palette index 0.
        if (longIndex < 0 || longIndex >= packed.length) {
            return 0;
        }
        long value = packed[longIndex] >>> bitOffset;
        // The second long is OR'd in only when the entry crosses a word boundary and that long
        // exists. Otherwise the missing high bits stay zero.
        if (bitOffset + bits > 64 && longIndex + 1 < packed.length) {
            value |= packed[longIndex + 1] << (64 - bitOffset);
        }
        return (int) (value & mask);
    }

    /**
     * An unparseable Name gives the default state of class_2246.field_10124. Property keys the
     * block does not define are ignored, and values that fail to parse leave that property at its
     * default.
     */
    private static class_2680 stateFromPalette(class_2487 tag) {
        String name = tag.method_10558("Name");
        class_2960 id = class_2960.method_12829(name);
        if (id == null) {
            return class_2246.field_10124.method_9564();
        }
        class_2248 block = class_7923.field_41175.method_10223(id);
        class_2680 state = block.method_9564();
        if (tag.method_10573("Properties", 10)) {
            class_2487 properties = tag.method_10562("Properties");
            for (String key : properties.method_10541()) {
                class_2769<?> property = block.method_9595().method_11663(key);
                if (property != null) {
                    state = withParsedProperty(state, property, properties.method_10558(key));
                }
            }
        }
        return state;
    }

    /**
     * The generic bound lets the parsed value be applied to a wildcard-typed property. An Optional
     * that is empty returns the state unchanged.
     */
    private static <T extends Comparable<T>> class_2680 withParsedProperty(class_2680 state, class_2769<T> property, String value) {
        Optional<T> parsed = property.method_11900(value);
        return parsed.map(v -> state.method_11657(property, v)).orElse(state);
    }

    /**
     * Maps a numeric id, and for some ids the low meta bits, to a state. Any id with no arm,
     * including 0, maps to the default state of class_2246.field_10124.
     */
    private static class_2680 oldAlphaState(int id, int meta) {
        return switch (id) {
            case 0 -> class_2246.field_10124.method_9564();
            case 5 -> switch (meta & 3) {
                case 1 -> class_2246.field_9975.method_9564();
                case 2 -> class_2246.field_10148.method_9564();
                case 3 -> class_2246.field_10334.method_9564();
                default -> class_2246.field_10161.method_9564();
            };
            case 9 -> class_2246.field_10382.method_9564();
            case 12 -> class_2246.field_10102.method_9564();
            case 18 -> state("minecraft:birch_leaves[persistent=true,distance=7,waterlogged=false]");
            case 24 -> switch (meta & 3) {
                case 1 -> class_2246.field_10292.method_9564();
                case 2 -> class_2246.field_10361.method_9564();
                default -> class_2246.field_9979.method_9564();
            };
            case 44 -> oldSlabState(meta);
            case 128 -> oldStairState("minecraft:sandstone_stairs", meta);
            case 89 -> class_2246.field_10171.method_9564();
            case 43 -> switch (meta & 7) {
                case 1 -> class_2246.field_10467.method_9564();
                case 7 -> class_2246.field_10153.method_9564();
                default -> class_2246.field_10360.method_9564();
            };
            case 155 -> switch (meta & 3) {
                case 1 -> class_2246.field_10044.method_9564();
                case 2 -> class_2246.field_10437.method_9564();
                default -> class_2246.field_10153.method_9564();
            };
            case 188 -> class_2246.field_10020.method_9564();
            default -> class_2246.field_10124.method_9564();
        };
    }

    /**
     * Bit 8 of meta chooses the top or bottom half, and the low three bits choose the block.
     * Example: meta 9 gives a top sandstone_slab (9 & 7 = 1).
     */
    private static class_2680 oldSlabState(int meta) {
        String type = (meta & 8) != 0 ? "top" : "bottom";
        return switch (meta & 7) {
            case 1 -> state("minecraft:sandstone_slab[type=" + type + ",waterlogged=false]");
            case 7 -> state("minecraft:quartz_slab[type=" + type + ",waterlogged=false]");
            default -> state("minecraft:smooth_stone_slab[type=" + type + ",waterlogged=false]");
        };
    }

    /**
     * The low two bits pick the facing and bit 4 picks the half. Example: meta 6 gives facing
     * south (6 & 3 = 2) and half top (6 & 4 ≠ 0).
     */
    private static class_2680 oldStairState(String blockName, int meta) {
        String facing = switch (meta & 3) {
            case 0 -> "east";
            case 1 -> "west";
            case 2 -> "south";
            default -> "north";
        };
        String half = (meta & 4) != 0 ? "top" : "bottom";
        return state(blockName + "[facing=" + facing + ",half=" + half + ",shape=straight,waterlogged=false]");
    }

    /**
     * Parses the "name[key=value,...]" form. Text without a closing ']' yields the block's default
     * state. Entries without '=' and unknown keys are skipped, and an unparseable name yields
     * class_2246.field_10124's default state.
     */
    private static class_2680 state(String serialized) {
        int bracket = serialized.indexOf('[');
        String name = bracket < 0 ? serialized : serialized.substring(0, bracket);
        class_2960 id = class_2960.method_12829(name);
        if (id == null) {
            return class_2246.field_10124.method_9564();
        }
        class_2248 block = class_7923.field_41175.method_10223(id);
        class_2680 state = block.method_9564();
        if (bracket < 0 || !serialized.endsWith("]")) {
            return state;
        }
        String properties = serialized.substring(bracket + 1, serialized.length() - 1);
        for (String entry : properties.split(",")) {
            String[] parts = entry.split("=", 2);
            if (parts.length != 2) {
                continue;
            }
            class_2769<?> property = block.method_9595().method_11663(parts[0]);
            if (property != null) {
                state = withParsedProperty(state, property, parts[1]);
            }
        }
        return state;
    }
}
