// Stand-in for Minecraft's LivingEntityRenderer (class_922): not the game's code.
package net.minecraft;

/** Draws a living entity's model, posed by the entity and scaled, with its texture. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected final M model;

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context, shadowRadius);
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    protected void method_4042(T entity, class_4587 matrices, float amount) {
    }

    @Override
    protected boolean method_3921(T entity) {
        return method_4055(entity);
    }

    protected boolean method_4055(T entity) {
        return super.method_3921(entity) && !entity.isInvisible();
    }

    @Override
    public void method_4072(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        method_4042(entity, matrices, tickDelta);
        float age = entity.field_6012 + tickDelta;
        model.method_2819(entity, 0.0f, 0.0f, age, entity.getHeadYaw() - entity.field_6283, entity.method_36455());
        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23592(method_3931(entity), false));
        model.method_2828(matrices, vertices, light, 0, 1.0f, 1.0f, 1.0f, 1.0f);
        matrices.method_22909();
        super.method_4072(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
