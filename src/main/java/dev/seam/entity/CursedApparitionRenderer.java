/*
 * Draws CursedApparitionEntity with a class_591 model baked from the context's model layer and a
 * shadow radius of 0.55. The variant chooses both the texture and the scale, with the head variant
 * drawn 1.35 times larger. Block light is kept at 10 or above.
 */
package dev.seam.entity;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_927;

public class CursedApparitionRenderer extends class_927<CursedApparitionEntity, class_591<CursedApparitionEntity>> {

    private static final class_2960 DIGGER_TEXTURE = new class_2960("seam", "textures/entity/digger.png");
    private static final class_2960 HEAD_TEXTURE = new class_2960("seam", "textures/entity/head.png");

    public CursedApparitionRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.55F);
    }

    @Override
    public class_2960 method_3931(CursedApparitionEntity entity) {
        return entity.variant() == CursedApparitionEntity.VARIANT_HEAD ? HEAD_TEXTURE : DIGGER_TEXTURE;
    }

    @Override
    protected void method_4042(CursedApparitionEntity entity, class_4587 matrices, float amount) {
        if (entity.variant() == CursedApparitionEntity.VARIANT_HEAD) {
            // Uniform scale, so the head keeps its proportions and grows about its origin.
            matrices.method_22905(1.35F, 1.35F, 1.35F);
        } else {
            // Unit scale leaves the digger at model size.
            matrices.method_22905(1.0F, 1.0F, 1.0F);
        }
    }

    @Override
    protected int method_24087(CursedApparitionEntity entity, class_2338 pos) {
        // Takes the larger of 10 and the value from super, so a lit spot keeps its light while
        // dark spots still read 10.
        return Math.max(10, super.method_24087(entity, pos));
    }

    /**
     * Both methods return super.method_4071 for the same entity, so they always agree.
     */
    protected boolean method_4055(CursedApparitionEntity entity) {
        return super.method_4071(entity);
    }

    protected boolean method_3921(CursedApparitionEntity entity) {
        return super.method_4071(entity);
    }
}
