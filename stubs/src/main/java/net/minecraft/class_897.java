// Stand-in for Minecraft's EntityRenderer (class_897): not the game's code.
package net.minecraft;

/** Draws an entity of a type; its name tag when it has one showing. */
public abstract class class_897<T extends class_1297> {
    protected final float shadowRadius;

    protected class_897(class_5617.class_5618 context, float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public abstract class_2960 method_3931(T entity);

    protected boolean method_3921(T entity) {
        return entity.getCustomName() != null;
    }

    protected int method_24087(T entity, class_2338 pos) {
        return entity.method_5809() ? 15 : entity.method_37908().method_22339(pos);
    }

    public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (method_3921(entity)) {
            matrices.method_22903();
            matrices.method_46416(0.0f, entity.method_17682() + 0.5f, 0.0f);
            matrices.method_22909();
        }
    }
}
