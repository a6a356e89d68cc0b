// Stand-in for Minecraft (not served by any registry here): the client: its level, player, screen, font and sounds; what the player would see is printed.
package net.minecraft.client;

import java.io.PrintStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;
    /**
     * The GUI size is fixed here; Minecraft's scaled size follows the window and the GUI scale
     * option.
     */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    /** options */
    public final Options f_91066_ = new Options();
    public final Camera camera = new Camera();
    /** gameRenderer */
    public final net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer(camera);
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();

    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() { return renderBuffers; }
    /** font */
    public final Font f_91062_ = new Font();
    /** gameMode */
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    private final SoundManager soundManager = new SoundManager();
    private final net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager(Minecraft.class.getClassLoader());
    private final PrintStream out;

    public Minecraft(PrintStream out) {
        this.out = out;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }
    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }
    /** getResourceManager */
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() { return resourceManager; }
    /** getCameraEntity: the camera follows the player. */
    public net.minecraft.world.entity.Entity m_91288_() { return f_91074_; }
    /** useShaderTransparency: the stand-in has no "fabulous" graphics. */
    public static boolean m_91085_() { return false; }

    public void show(String line) { out.println(line); }

    /** setScreen */
    public void m_91152_(Screen screen) {
        // A null screen stays null here; Minecraft opens the title screen when no level is loaded,
        // or the death screen for a dead player.
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick. */
    public void tick() {
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tick();
        soundManager.tick();
    }
}
