// Stand-in for the gamepad device under GLFW (not served by any registry here): while the stand-in pad is plugged in, GLFW's joystick and gamepad queries for slot 0 answer from it; otherwise the real GLFW answers.
package net.minecraft.client.main.glfw;

import net.minecraft.client.main.Gamepad;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GLFW.class, remap = false)
public abstract class GlfwGamepadMixin {
    @Inject(method = {"glfwJoystickPresent", "glfwJoystickIsGamepad"}, at = @At("HEAD"), cancellable = true)
    private static void standIn$present(int jid, CallbackInfoReturnable<Boolean> answer) {
        // While the pad is plugged in, slot 0 answers true both for being present and for being a
        // gamepad, whereas GLFW calls a joystick a gamepad only when it has a known mapping.
        if (jid == GLFW.GLFW_JOYSTICK_1 && Gamepad.plugged) answer.setReturnValue(true);
    }

    @Inject(method = "glfwGetGamepadName", at = @At("HEAD"), cancellable = true)
    private static void standIn$name(int jid, CallbackInfoReturnable<String> answer) {
        if (jid == GLFW.GLFW_JOYSTICK_1 && Gamepad.plugged) answer.setReturnValue(Gamepad.name);
    }

    @Inject(method = "glfwGetGamepadState", at = @At("HEAD"), cancellable = true)
    private static void standIn$state(int jid, GLFWGamepadState state, CallbackInfoReturnable<Boolean> answer) {
        if (jid != GLFW.GLFW_JOYSTICK_1 || !Gamepad.plugged) return;
        for (int axis = 0; axis < Gamepad.AXES.length; axis++) state.axes(axis, Gamepad.AXES[axis]);
        for (int button = 0; button < Gamepad.BUTTONS.length; button++) state.buttons(button, (byte) (Gamepad.BUTTONS[button] ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE));
        answer.setReturnValue(true);
    }
}
