/*
 * Polled once a tick, it picks the lowest-numbered joystick that GLFW reports as a gamepad.
 * Whenever that choice changes, it bumps connectionSerial and refreshes the name. It copies last
 * tick's buttons into previousButtons before reading new state, so buttonPressed sees only the
 * press edge. The accessors only read the arrays left by the latest poll, and with no pad, or a
 * failed state read, everything reads as rest.
 */
package com.obvarex.immersive_controls;

import java.util.Arrays;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWGamepadState;

/**
 * Reads the first joystick that GLFW knows as a gamepad, once a tick. Stick axes are -1..1 with
 * GLFW's signs (y is positive down), triggers 0..1; travel inside the config's deadzone reads 0.
 */
public final class GamepadManager {
    private final GLFWGamepadState state = GLFWGamepadState.create();
    private final boolean[] buttons = new boolean[GLFW.GLFW_GAMEPAD_BUTTON_LAST + 1];
    private final boolean[] previousButtons = new boolean[buttons.length];
    private final float[] axes = new float[GLFW.GLFW_GAMEPAD_AXIS_LAST + 1];
    private int joystick = -1;
    /**
     * Starts at 0 and rises once per change of pad. A caller keeping the last value it saw can
     * spot a reconnect, even when the same pad returns, since that counts twice.
     */
    private long connectionSerial;
    private String name = "";

    public void poll(ImmersiveControlsConfig config) {
        int found = -1;
        // The found < 0 check in the condition stops the loop at the first match.
        for (int jid = GLFW.GLFW_JOYSTICK_1; jid <= GLFW.GLFW_JOYSTICK_LAST && found < 0; jid++) {
            if (GLFW.glfwJoystickPresent(jid) && GLFW.glfwJoystickIsGamepad(jid)) found = jid;
        }
        if (found != joystick) {
            // Every connect, disconnect or change of pad counts once.
            joystick = found;
            connectionSerial++;
            String gamepadName = found < 0 ? null : GLFW.glfwGetGamepadName(found);
            // A null name from GLFW is never stored, and a disconnect clears the old name.
            name = gamepadName == null ? "" : gamepadName;
        }
        // Copied on both paths, so after a disconnect previousButtons still holds the last buttons
        // read.
        System.arraycopy(buttons, 0, previousButtons, 0, buttons.length);
        if (joystick < 0 || !GLFW.glfwGetGamepadState(joystick, state)) {
            Arrays.fill(buttons, false);
            Arrays.fill(axes, 0.0f);
            return;
        }
        for (int button = 0; button < buttons.length; button++) buttons[button] = state.buttons(button) == GLFW.GLFW_PRESS;
        for (int axis = 0; axis < axes.length; axis++) {
            float value = state.axes(axis);
            // Triggers rest at -1 in GLFW.
            if (axis >= GLFW.GLFW_GAMEPAD_AXIS_LEFT_TRIGGER) value = (value + 1.0f) / 2.0f;
            // The deadzone cuts but doesn't rescale: with 0.12, a reading of 0.11 gives 0 and 0.13
            // stays 0.13.
            axes[axis] = Math.abs(value) < config.deadzone ? 0.0f : value;
        }
    }

    public boolean connected() {
        return joystick >= 0;
    }

    public long connectionSerial() {
        return connectionSerial;
    }

    public String name() {
        return name;
    }

    /** XBOX, PLAYSTATION or STEAM from the pad's name, else GAMEPAD. */
    public String deviceLabel() {
        String lower = name.toLowerCase(Locale.ROOT);
        // Checked in this order, so a name containing both steam and xbox gives STEAM.
        if (lower.contains("playstation") || lower.contains("dualshock") || lower.contains("dualsense") || lower.contains("ps4") || lower.contains("ps5")) return "PLAYSTATION";
        if (lower.contains("steam")) return "STEAM";
        if (lower.contains("xbox")) return "XBOX";
        return "GAMEPAD";
    }

    public float leftX() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_LEFT_X];
    }

    public float leftY() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_LEFT_Y];
    }

    public float rightX() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_RIGHT_X];
    }

    public float rightY() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_RIGHT_Y];
    }

    public float leftTrigger() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_LEFT_TRIGGER];
    }

    public float rightTrigger() {
        return axes[GLFW.GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER];
    }

    /** Whether the button is down; an index outside the pad's buttons never is. */
    public boolean button(int index) {
        return index >= 0 && index < buttons.length && buttons[index];
    }

    /** Whether the button went down this tick. */
    public boolean buttonPressed(int index) {
        // button is false for an out-of-range index, so the && never reads previousButtons past
        // its end.
        return button(index) && !previousButtons[index];
    }

    /** The left stick or a trigger is off rest. */
    public boolean hasFlightInput() {
        return leftX() != 0 || leftY() != 0 || leftTrigger() != 0 || rightTrigger() != 0;
    }

    /** Any axis off rest or any button down. */
    public boolean hasActivity() {
        if (hasFlightInput() || rightX() != 0 || rightY() != 0) return true;
        for (boolean down : buttons) if (down) return true;
        return false;
    }
}
