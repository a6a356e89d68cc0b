// Stand-in for a gamepad (a device; not served by any registry here): one pad on joystick slot 0, plugged in and moved by the player's `gamepad` action; GLFW's gamepad calls see it (glfw/GlfwGamepadMixin).
package net.minecraft.client.main;

import org.lwjgl.glfw.GLFW;

public final class Gamepad {
    /** Whether a pad is plugged in, its name, its six axes as GLFW reports them (triggers rest at -1) and its fifteen buttons. */
    public static boolean plugged;
    public static String name = "";
    public static final float[] AXES = {0, 0, 0, 0, -1, -1};
    public static final boolean[] BUTTONS = new boolean[15];

    private Gamepad() {
    }

    /** gamepad plug NAME…, unplug, left X Y, right X Y, triggers L R (0 to 1), button N down|up */
    static String act(String[] words) {
        switch (words[1]) {
            case "plug" -> {
                plugged = true;
                name = String.join(" ", java.util.Arrays.copyOfRange(words, 2, words.length));
            }
            case "unplug" -> plugged = false;
            case "left", "right" -> {
                int first = words[1].equals("left") ? GLFW.GLFW_GAMEPAD_AXIS_LEFT_X : GLFW.GLFW_GAMEPAD_AXIS_RIGHT_X;
                AXES[first] = Float.parseFloat(words[2]);
                AXES[first + 1] = Float.parseFloat(words[3]);
            }
            case "triggers" -> {
                AXES[GLFW.GLFW_GAMEPAD_AXIS_LEFT_TRIGGER] = Float.parseFloat(words[2]) * 2 - 1;
                AXES[GLFW.GLFW_GAMEPAD_AXIS_RIGHT_TRIGGER] = Float.parseFloat(words[3]) * 2 - 1;
            }
            case "button" -> BUTTONS[Integer.parseInt(words[2])] = words[3].equals("down");
            default -> {
                return "(no such gamepad action: " + words[1] + ")";
            }
        }
        return null;
    }
}
