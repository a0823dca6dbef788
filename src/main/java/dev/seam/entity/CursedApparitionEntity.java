/*
 * An invulnerable pathfinding mob in two looks, digger or head, with the variant kept in a tracked
 * value and saved under "Variant". Each tick it may remove itself depending on marker strings in
 * method_5752, then turns to the nearest player and, for phrase-playing diggers, counts down a
 * shared whisper cooldown before playing a sound. A main-hand interaction with a digger in the
 * pocket_rage or pocket_seam world plays sounds, moves it beside and behind the player and resets
 * that same cooldown. Sounds are only played when method_8608 is false.
 */
package dev.seam.entity;

import dev.seam.core.ModSounds;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class CursedApparitionEntity extends class_1314 {

    public static final int VARIANT_DIGGER = 0;
    public static final int VARIANT_HEAD = 1;

    /**
     * Tracked rather than a plain field, so the renderer reads the same variant that the server
     * set.
     */
    private static final class_2940<Integer> VARIANT =
            class_2945.method_12791(CursedApparitionEntity.class, class_2943.field_13327);

    /**
     * Ticks left before the next phrase or whisper; set by both the interaction and
     * tickDiggerPhrase.
     */
    private int whisperCooldownTicks;

    public CursedApparitionEntity(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
        this.method_5875(true);
        this.method_5684(true);
        this.method_5803(true);
        this.method_5977(false);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 20.0D)
                .method_26868(class_5134.field_23719, 0.23D)
                .method_26868(class_5134.field_23717, 48.0D);
    }

    @Override
    protected void method_5959() {
        // Lower numbers are tried first, so the marker-driven facing goal outranks the other two
        // look goals.
        this.field_6201.method_6277(1, new FaceNearestPlayerGoal(this));
        this.field_6201.method_6277(2, new class_1361(this, class_1657.class, 32.0F));
        this.field_6201.method_6277(3, new class_1376(this));
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        // Default is digger, so an entity that never gets setVariant is drawn as one.
        this.field_6011.method_12784(VARIANT, VARIANT_DIGGER);
    }

    public int variant() {
        return this.field_6011.method_12789(VARIANT);
    }

    public void setVariant(int variant) {
        // Any value other than VARIANT_HEAD, including ones read back from NBT, collapses to
        // digger, so only 0 or 1 is ever stored.
        this.field_6011.method_12778(VARIANT, variant == VARIANT_HEAD ? VARIANT_HEAD : VARIANT_DIGGER);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Re-applies the constructor's flag every tick, so anything that clears it between ticks
        // is undone.
        this.method_5875(true);

        // The early return keeps a removed darkness apparition from turning or playing sounds in
        // its last tick.
        if (this.field_6012 > 60 && this.method_5752().contains("seam_darkness_apparition")) {
            this.method_31472();
            return;
        }
        if (this.field_6012 > 600 && this.method_5752().contains("seam_temporary_apparition")) {
            this.method_31472();
        }
        boolean faceRole = this.method_5752().contains("seam_face_player");
        boolean diggerRole = isReactiveDigger();
        // Every reactive digger also plays phrases; the marker adds phrase playing to entities
        // that are not reactive diggers.
        boolean phraseRole = diggerRole || this.method_5752().contains("seam_phrase_digger");
        if (faceRole || diggerRole || phraseRole) {
            // Reactive diggers look for players up to 48 blocks away, the other roles up to 36.
            class_1309 nearest = this.method_37908().method_18460(this, diggerRole ? 48.0D : 36.0D);
            if (nearest != null) {
                faceTarget(nearest);
            }
            // The cooldown is only advanced here, so it does not count down while no player is in
            // range.
            if (phraseRole && nearest != null) {
                tickDiggerPhrase();
            }
        }
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        if (!this.method_37908().method_8608() && hand == class_1268.field_5808 && isReactiveDigger()) {
            this.method_37908().method_8396(null, this.method_24515(), class_3417.field_14879,
                    class_3419.field_15251, 1.35F, 1.85F);
            this.method_37908().method_8396(null, this.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER,
                    class_3419.field_15251, 1.05F, 1.72F);
            // Jump away to a new spot around the player after being touched
            class_2338 next = findReactiveRespawn(player);
            this.method_5808(next.method_10263() + 0.5D, next.method_10264(), next.method_10260() + 0.5D,
                    this.method_36454(), this.method_36455());
            // Gives 25 to 69 ticks before the first whisper after a touch.
            this.whisperCooldownTicks = 25 + this.field_5974.method_43048(45);
            faceTarget(player);
            playDiggerPhrase(0.26F, 0.72F + this.field_5974.method_43057() * 0.45F);
            // Returning success here skips the superclass handling for this interaction.
            return class_1269.field_5812;
        }
        return super.method_5992(player, hand);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Every damage call is refused, whatever the source or amount.
        return false;
    }

    @Override
    public boolean method_5810() {
        return false;
    }

    /**
     * Empty body, so the superclass's handling of this call does not happen for this entity.
     */
    protected void method_6087(class_1297 entity) {
    }

    private boolean isReactiveDigger() {
        if (variant() != VARIANT_DIGGER) {
            return false;
        }
        // Only the path is compared, so a world with the same path in any namespace also counts.
        String path = this.method_37908().method_27983().method_29177().method_12832();
        return "pocket_rage".equals(path) || "pocket_seam".equals(path);
    }

    private void tickDiggerPhrase() {
        if (this.method_37908().method_8608()) {
            return;
        }
        if (this.whisperCooldownTicks > 0) {
            this.whisperCooldownTicks--;
            return;
        }
        // Reset to 85 to 214 ticks; with 42% odds the phrase plays at volume 0.16 to 0.26 and
        // pitch 0.58 to 1.24, otherwise the dark whisper at volume 0.14 to 0.24 and pitch 0.62 to
        // 1.30.
        this.whisperCooldownTicks = 85 + this.field_5974.method_43048(130);
        if (this.field_5974.method_43057() < 0.42F) {
            playDiggerPhrase(0.16F + this.field_5974.method_43057() * 0.10F,
                    0.58F + this.field_5974.method_43057() * 0.66F);
        } else {
            this.method_37908().method_8396(null, this.method_24515(), ModSounds.NEWSOUND_WHISPER_DARK,
                    class_3419.field_15256, 0.14F + this.field_5974.method_43057() * 0.10F,
                    0.62F + this.field_5974.method_43057() * 0.68F);
        }
    }

    private void playDiggerPhrase(float volume, float pitch) {
        if (this.method_37908().method_8608()) {
            return;
        }
        this.method_37908().method_8396(null, this.method_24515(), ModSounds.SILENCE_BREAKER, class_3419.field_15256,
                volume, pitch);
    }

    // Picks a standing spot behind and to the side of the player, falling back to a random nearby position
    private class_2338 findReactiveRespawn(class_1657 player) {
        class_243 look = player.method_5828(1.0F).method_1029();
        // Rotating the look vector a quarter turn in the horizontal plane gives the sideways
        // direction; for look (0,0,1) it is (-1,0,0).
        class_243 side = new class_243(-look.field_1350, 0.0D, look.field_1352).method_1029();
        double sideSign = this.field_5974.method_43056() ? 1.0D : -1.0D;
        double distance = 7.0D + this.field_5974.method_43058() * 9.0D;
        // Steps 2 to 10 blocks behind the player and 7 to 16 to one side; with look (0,0,1), sign
        // +1, distance 10 and back factor 5 the offset is (-10,0,-5).
        class_243 offset = look.method_1021(-2.0D - this.field_5974.method_43058() * 8.0D)
                .method_1019(side.method_1021(sideSign * distance));
        class_2338 candidate = class_2338.method_49638(player.method_19538().method_1019(offset));

        // Scans twelve heights from 5 above down to 6 below, top first, for a non-air block with
        // two air blocks above it.
        for (int dy = 5; dy >= -6; dy--) {
            class_2338 feet = candidate.method_10069(0, dy, 0);
            if (!this.method_37908().method_8320(feet.method_10074()).method_26215()
                    && this.method_37908().method_8320(feet).method_26215()
                    && this.method_37908().method_8320(feet.method_10084()).method_26215()) {
                return feet;
            }
        }
        // The fallback keeps the player's height and picks x and z offsets from -10 to 10 without
        // checking for free space.
        return player.method_24515().method_10069(this.field_5974.method_39332(-10, 10), 0,
                this.field_5974.method_39332(-10, 10));
    }

    private void faceTarget(class_1309 target) {
        class_243 delta = target.method_19538().method_1020(this.method_19538());
        // atan2 gives the angle from +x, and subtracting 90 maps it to the entity yaw; a target
        // straight along +z gives atan2(1,0) = 90 degrees, so yaw 0.
        float yaw = (float) (Math.atan2(delta.field_1350, delta.field_1352) * 180.0D / Math.PI) - 90.0F;
        this.method_36456(yaw);
        this.method_5847(yaw);
        this.field_6283 = yaw;
        // Setting yaw, head yaw and body yaw together keeps them from disagreeing, and method_5951
        // with 360 limits turns to the target in one step.
        this.method_5951(target, 360.0F, 360.0F);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // A missing key reads as 0, which setVariant turns into digger.
        setVariant(nbt.method_10550("Variant"));
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("Variant", variant());
    }

    private static final class FaceNearestPlayerGoal extends class_1352 {

        private final CursedApparitionEntity entity;

        private FaceNearestPlayerGoal(CursedApparitionEntity entity) {
            this.entity = entity;
            // Declares the control flag it uses, so goals needing the same flag at a lower
            // priority are held off while this one runs.
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            return this.entity.method_5752().contains("seam_face_player");
        }

        @Override
        public void method_6268() {
            // Sets the three yaws like faceTarget but skips method_5951, and always searches 36
            // blocks.
            class_1309 target = this.entity.method_37908().method_18460(this.entity, 36.0D);
            if (target == null) {
                return;
            }
            class_243 delta = target.method_19538().method_1020(this.entity.method_19538());
            float yaw = (float) (Math.atan2(delta.field_1350, delta.field_1352) * 180.0D / Math.PI) - 90.0F;
            this.entity.method_36456(yaw);
            this.entity.method_5847(yaw);
            this.entity.field_6283 = yaw;
        }
    }
}
