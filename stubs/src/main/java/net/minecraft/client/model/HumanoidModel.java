// Stand-in for Minecraft (not served by any registry here): the model of a player-shaped body: head, hat, arms and legs, posed each frame from the entity.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    /** head */
    public final ModelPart f_102808_;
    /** hat */
    public final ModelPart f_102809_;
    /** rightArm */
    public final ModelPart f_102811_;
    /** leftArm */
    public final ModelPart f_102812_;
    /** rightLeg */
    public final ModelPart f_102813_;
    /** leftLeg */
    public final ModelPart f_102814_;

    /** The parts are the root's children of the same names. */
    public HumanoidModel(ModelPart root) {
        f_102808_ = root.child("head");
        f_102809_ = root.child("hat");
        f_102811_ = root.child("right_arm");
        f_102812_ = root.child("left_arm");
        f_102813_ = root.child("right_leg");
        f_102814_ = root.child("left_leg");
    }

    /**
     * setupAnim, by its readable name, which is the one mixins name: poses the parts for a frame. The head and hat
     * turn to where the entity looks (degrees); arms and legs swing opposite each other with the walk.
     */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float yaw = (float) Math.toRadians(netHeadYaw), pitch = (float) Math.toRadians(headPitch);
        for (ModelPart part : new ModelPart[]{f_102808_, f_102809_}) {
            part.f_104203_ = pitch;
            part.f_104204_ = yaw;
            part.f_104205_ = 0.0F;
        }
        // Minecraft swings the limbs by cos(limbSwing * 0.6662), with the legs at 1.4 times the
        // amount, and also poses for sneaking, riding and attacks; this stub uses one sine at 0.6
        // for all four limbs.
        float swing = (float) Math.sin(limbSwing * 0.6F) * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102813_.f_104203_ = swing;
        f_102814_.f_104203_ = -swing;
        for (ModelPart part : new ModelPart[]{f_102811_, f_102812_, f_102813_, f_102814_}) {
            part.f_104204_ = 0.0F;
            part.f_104205_ = 0.0F;
        }
    }
}
