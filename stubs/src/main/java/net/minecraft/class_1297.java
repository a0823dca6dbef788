// Stand-in for Minecraft's Entity (class_1297): not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** A thing in a world: position, rotation, velocity, tags and flags. Only its velocity moves it. */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private float headYaw;
    private class_243 velocity = class_243.field_1353;
    private boolean removed;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean sneaking;
    private boolean sprinting;
    private int fireTicks;
    private final Set<String> commandTags = new HashSet<>();

    public final class_5819 field_5974 = class_5819.method_43047();
    public final class_2945 field_6011 = new class_2945();
    public int field_6012;
    public float field_6017;
    public boolean field_6037;
    public int field_6008;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.method_5693();
    }

    protected void method_5693() {
    }

    /** One tick: a thing other than a player moves by its velocity, which the air slows. */
    public void method_5773() {
        field_6012++;
        if (fireTicks > 0) {
            fireTicks--;
        }
        if (!(this instanceof class_1657)) {
            method_29495(method_19538().method_1019(velocity));
            velocity = new class_243(velocity.field_1352 * 0.91, velocity.field_1351 * 0.98, velocity.field_1350 * 0.91);
        }
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    public class_2561 method_5477() {
        return customName != null ? customName : type.method_5897();
    }

    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    public class_2561 getCustomName() {
        return customName;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public float method_17682() {
        return type.getDimensions().height;
    }

    public double method_23320() {
        return y + method_17682() * 0.85;
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    public void method_5814(double nx, double ny, double nz) {
        this.x = nx;
        this.y = ny;
        this.z = nz;
    }

    public void method_20620(double nx, double ny, double nz) {
        method_5814(nx, ny, nz);
    }

    public void method_29495(class_243 pos) {
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    public void method_5808(double nx, double ny, double nz, float nyaw, float npitch) {
        method_5814(nx, ny, nz);
        method_36456(nyaw);
        method_36457(npitch);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float value) {
        this.yaw = value;
    }

    public void method_36457(float value) {
        this.pitch = Math.max(-90.0f, Math.min(90.0f, value));
    }

    public void method_5847(float value) {
        this.headYaw = value;
    }

    public float getHeadYaw() {
        return headYaw;
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public class_243 method_5828(float tickDelta) {
        float p = pitch * (float) (Math.PI / 180.0);
        float w = -yaw * (float) (Math.PI / 180.0);
        float cw = (float) Math.cos(w), sw = (float) Math.sin(w);
        float cp = (float) Math.cos(p), sp = (float) Math.sin(p);
        return new class_243(sw * cp, -sp, cw * cp);
    }

    public class_243 method_5720() {
        return method_5828(1.0f);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 v) {
        this.velocity = v;
    }

    public void method_18800(double vx, double vy, double vz) {
        method_18799(new class_243(vx, vy, vz));
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5707(class_243 v) {
        return method_5649(v.field_1352, v.field_1351, v.field_1350);
    }

    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }

    public void method_5768() {
        method_31472();
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_5643(class_1282 source, float amount) {
        return !invulnerable;
    }

    public class_8109 method_48923() {
        return new class_8109();
    }

    public boolean method_5655() {
        return invulnerable;
    }

    public void method_5684(boolean value) {
        this.invulnerable = value;
    }

    public void method_5648(boolean value) {
        this.invisible = value;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void method_5803(boolean value) {
        this.silent = value;
    }

    public void method_5875(boolean value) {
        this.noGravity = value;
    }

    public boolean method_5810() {
        return true;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_5809() {
        return fireTicks > 0;
    }

    public boolean method_7325() {
        return false;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    public Iterable<class_1799> method_5661() {
        return java.util.List.of();
    }

    public class_2168 method_5671() {
        return new class_2168(this, 0);
    }

    public void method_5652(class_2487 nbt) {
    }

    public void method_5749(class_2487 nbt) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
