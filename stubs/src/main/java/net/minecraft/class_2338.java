// Stand-in for Minecraft's BlockPos (class_2338): not the game's code.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.getPosX(), pos.getPosY(), pos.getPosZ());
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10059(class_2382 v) {
        return method_10069(-v.method_10263(), -v.method_10264(), -v.method_10260());
    }

    public class_2338 method_10062() {
        return this;
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10087(int n) {
        return method_10069(0, -n, 0);
    }

    public class_2338 method_10095() {
        return method_10093(class_2350.field_11043);
    }

    public class_2338 method_10072() {
        return method_10093(class_2350.field_11035);
    }

    public class_2338 method_10078() {
        return method_10093(class_2350.field_11034);
    }

    public class_2338 method_10067() {
        return method_10093(class_2350.field_11039);
    }

    public class_2338 method_10093(class_2350 dir) {
        return method_10079(dir, 1);
    }

    public class_2338 method_10079(class_2350 dir, int n) {
        return method_10069(dir.offsetX * n, dir.offsetY * n, dir.offsetZ * n);
    }

    /** Stand-in for BlockPos.Mutable (class_2339). */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10103(int nx, int ny, int nz) {
            x = nx;
            y = ny;
            z = nz;
            return this;
        }

        public class_2339 method_10102(double nx, double ny, double nz) {
            return method_10103((int) Math.floor(nx), (int) Math.floor(ny), (int) Math.floor(nz));
        }

        public class_2339 method_10101(class_2382 v) {
            return method_10103(v.method_10263(), v.method_10264(), v.method_10260());
        }

        public class_2339 method_10100(int dx, int dy, int dz) {
            return method_10103(x + dx, y + dy, z + dz);
        }

        public class_2339 method_33098(int ny) {
            y = ny;
            return this;
        }

        @Override
        public class_2338 method_10062() {
            return new class_2338(x, y, z);
        }
    }
}
