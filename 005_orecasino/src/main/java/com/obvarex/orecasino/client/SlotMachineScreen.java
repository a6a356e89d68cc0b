/*
 * Draws and animates the client side of a slot machine whose balance, wager, reel symbols, result,
 * payout and spin counter all come from SlotMachineMenu. Buttons send numeric ids to the server
 * through the client's controller. A spin press, or a change in the menu's spin sequence, starts a
 * local 38-tick countdown in animationTicks. The tick method counts it down, plays rolling and
 * reel-stop sounds, and at zero reveals the balance, plays the result sound and starts the
 * confetti. Rendering reads the same countdown to scroll each reel until its stop tick, and every
 * button stays inactive while the countdown runs.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.SlotMachineMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class SlotMachineScreen extends AbstractContainerScreen<SlotMachineMenu> {
    private static final int PANEL = 0xf0342319;
    private static final int PANEL_LIGHT = 0xff654329;
    private static final int WOOD_DARK = 0xff26170f;
    private static final int BORDER = 0xff9b683a;
    private static final int GOLD = 0xffffd45a;
    private static final int COPPER = 0xffe8844a;
    private static final int CREAM = 0xffffe8b0;
    private static final int TEXT = 0xfffff5de;
    private static final int MUTED = 0xffd8c6a6;
    private static final int FELT = 0xff285d42;

    /**
     * Holds every button made through control so the tick can switch them all on or off together.
     */
    private final List<CasinoButton> controls = new ArrayList<>();
    private CasinoButton spinButton;
    /**
     * Starts at 0, so a menu that already reports a nonzero sequence on the first tick plays one
     * animation.
     */
    private int lastSpinSequence;
    private int lastResult;
    private int animationTicks;
    private int screenTicks;
    /**
     * Is -1 until first read. During a spin it keeps its old value, so the new balance appears
     * only when the reels stop.
     */
    private int visibleBalance = -1;
    /**
     * Is set to 55 after a triple and 24 after a pair, then drops by one per tick. Confetti is
     * drawn while it is positive.
     */
    private int celebrationTicks;

    public SlotMachineScreen(SlotMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The width 342 is the 204-wide left panel, a 6-pixel gap and the 132-wide right panel.
        this.f_97726_ = 342;
        this.f_97727_ = 194;
        this.f_97731_ = 1000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // This runs again whenever the screen is rebuilt, so the list is cleared before the
        // buttons are recreated.
        controls.clear();
        int left = f_97735_;
        int top = f_97736_;

        control(new CasinoButton(left + 16, top + 122, 20, 18, Component.m_237113_("<"), () -> sendButton(SlotMachineMenu.BUTTON_PREVIOUS_CURRENCY, false)));
        control(new CasinoButton(left + 177, top + 122, 20, 18, Component.m_237113_(">"), () -> sendButton(SlotMachineMenu.BUTTON_NEXT_CURRENCY, false)));
        control(new CasinoButton(left + 16, top + 146, 20, 18, Component.m_237113_("-"), () -> sendButton(SlotMachineMenu.BUTTON_DECREASE_BET, false)));
        control(new CasinoButton(left + 177, top + 146, 20, 18, Component.m_237113_("+"), () -> sendButton(SlotMachineMenu.BUTTON_INCREASE_BET, false)));
        // Only the spin button passes true, so it is the only one that can start the local
        // animation.
        spinButton = control(new CasinoButton(left + 64, top + 168, 86, 18,
                Component.m_237115_("gui.ore_casino.spin"), () -> sendButton(SlotMachineMenu.BUTTON_SPIN, true)));
        visibleBalance = f_97732_.balance();
        playSound(SoundEvents.f_12056_, 0.45f, 1.35f);
    }

    private CasinoButton control(CasinoButton button) {
        controls.add(button);
        return m_142416_(button);
    }

    /**
     * Sends nothing when the client or its controller is missing.
     */
    private void sendButton(int id, boolean startsSpin) {
        if (f_96541_ == null || f_96541_.f_91072_ == null) {
            return;
        }
        // The animation starts at once only when the balance covers the wager. The id is sent in
        // both cases, so the server makes the final decision.
        if (startsSpin && f_97732_.balance() >= f_97732_.wagerAmount()) {
            visibleBalance = f_97732_.balance();
            animationTicks = 38;
            playSound(SoundEvents.f_12088_, 0.75f, 0.72f);
        }
        // Sends the menu's own id field together with the button id.
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // This counter drives the bulb cycle and the sideways drift of the confetti.
        screenTicks++;
        if (celebrationTicks > 0) {
            celebrationTicks--;
        }
        if (visibleBalance < 0) {
            visibleBalance = f_97732_.balance();
        }

        int sequence = f_97732_.spinSequence();
        // A new spin restarts the countdown at 38, even one already started by the local press, so
        // the full animation follows the server's answer.
        if (sequence != lastSpinSequence) {
            lastSpinSequence = sequence;
            animationTicks = 38;
        } else if (animationTicks > 0) {
            // Above tick 3, every third tick plays a roll sound whose pitch rises. At tick 36 the
            // pitch is 0.86 + 2 × 0.012 = 0.884, and at tick 6 it is 1.244.
            if (animationTicks > 3 && animationTicks % 3 == 0) {
                playSound(SoundEvents.f_12215_.m_203334_(), 0.23f, 0.86f + (38 - animationTicks) * 0.012f);
            }
            // One click per reel as it stops
            if (animationTicks == 19) {
                // The ticks 19, 10 and 2 match reelStopThreshold for reels 0, 1 and 2, so changing
                // one set means changing the other.
                playSound(SoundEvents.f_12216_.m_203334_(), 0.55f, 0.82f);
            } else if (animationTicks == 10) {
                playSound(SoundEvents.f_12216_.m_203334_(), 0.62f, 1.02f);
            } else if (animationTicks == 2) {
                playSound(SoundEvents.f_12216_.m_203334_(), 0.72f, 1.24f);
            }
            // The decrement comes after the sound checks, so the tick that starts at 1 and ends at
            // 0 is the one that reveals the result.
            animationTicks--;
            if (animationTicks == 0) {
                visibleBalance = f_97732_.balance();
                playResultSound(f_97732_.result());
                celebrationTicks = f_97732_.result() == SlotMachineMenu.RESULT_TRIPLE ? 55 : f_97732_.result() == SlotMachineMenu.RESULT_PAIR ? 24 : 0;
                lastResult = f_97732_.result();
            }
        } else if (f_97732_.result() != lastResult) {
            if (f_97732_.result() == SlotMachineMenu.RESULT_INSUFFICIENT) {
                playSound(SoundEvents.f_12209_.m_203334_(), 0.65f, 0.72f);
            }
            visibleBalance = f_97732_.balance();
            lastResult = f_97732_.result();
        } else {
            // When idle, the shown balance follows the menu on every tick.
            visibleBalance = f_97732_.balance();
        }

        // Controls stay inactive until the countdown reaches zero, which blocks further bets and
        // currency changes during a spin.
        boolean active = animationTicks <= 0;
        for (CasinoButton control : controls) {
            control.f_93623_ = active;
        }
        if (spinButton != null) {
            spinButton.f_93623_ = active;
        }
    }

    /**
     * Any result code other than these three plays no sound.
     */
    private void playResultSound(int result) {
        switch (result) {
            case SlotMachineMenu.RESULT_LOSS -> playSound(SoundEvents.f_11797_, 0.55f, 1.0f);
            case SlotMachineMenu.RESULT_PAIR -> playSound(SoundEvents.f_11871_, 0.75f, 1.22f);
            case SlotMachineMenu.RESULT_TRIPLE -> playSound(SoundEvents.f_12275_, 0.9f, 1.08f);
        }
    }

    /**
     * Sounds play only when a player is present.
     */
    private void playSound(SoundEvent sound, float volume, float pitch) {
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5496_(sound, volume, pitch);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn first and the mouse-position call comes last, so whatever that
        // call draws lies above the rest.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        // The left machine panel is 204 wide. The paytable panel starts 6 pixels to its right.
        panel(g, x, y, 204, f_97727_);
        panel(g, x + 210, y, 132, f_97727_);

        g.m_280509_(x + 8, y + 8, x + 196, y + 30, PANEL_LIGHT);
        g.m_280509_(x + 10, y + 10, x + 194, y + 11, 0xffb77a43);
        g.m_280509_(x + 8, y + 28, x + 196, y + 31, COPPER);
        g.m_280614_(this.f_96547_, this.f_96539_, x + 15, y + 15, TEXT, false);
        drawMarqueeBulbs(g, x + 14, y + 34, 176);

        g.m_280509_(x + 15, y + 39, x + 189, y + 110, WOOD_DARK);
        g.m_280509_(x + 18, y + 42, x + 186, y + 107, FELT);
        // Reels are 47 wide and 55 apart, at x+23, x+78 and x+133. The last one ends at x+180,
        // inside the felt that ends at x+186.
        for (int reel = 0; reel < 3; reel++) {
            int reelX = x + 23 + reel * 55;
            drawReel(g, reel, reelX, y, partialTick);
        }
        drawLever(g, x, y);

        g.m_280509_(x + 38, y + 119, x + 176, y + 164, 0xb01f1711);
        g.m_280509_(x + 39, y + 120, x + 175, y + 121, BORDER);
        ItemStack wager = new ItemStack(f_97732_.wagerItem());
        g.m_280480_(wager, x + 45, y + 123);
        g.m_280370_(this.f_96547_, wager, x + 45, y + 123);
        g.m_280653_(this.f_96547_, f_97732_.wagerItem().m_41466_(), x + 107, y + 126, TEXT);
        // Clamping hides the -1 placeholder and shows 0 instead.
        g.m_280653_(this.f_96547_, Component.m_237110_("gui.ore_casino.balance", Math.max(0, visibleBalance)),
                x + 107, y + 137, MUTED);
        g.m_280653_(this.f_96547_, Component.m_237110_("gui.ore_casino.bet", f_97732_.wagerAmount()),
                x + 107, y + 151, GOLD);
        drawResult(g, x + 107, y + 112);

        drawPaytable(g, x + 210, y);
        // Confetti is drawn last so it lies over every other part of the panel.
        drawConfetti(g, x, y);
    }

    private void drawReel(GuiGraphics g, int reel, int reelX, int y, float partialTick) {
        g.m_280509_(reelX, y + 48, reelX + 47, y + 101, CREAM);
        g.m_280509_(reelX + 2, y + 50, reelX + 45, y + 99, BORDER);
        g.m_280509_(reelX + 4, y + 52, reelX + 43, y + 97, 0xff17221d);
        g.m_280509_(reelX + 5, y + 53, reelX + 42, y + 55, 0xff406a52);
        g.m_280509_(reelX + 5, y + 94, reelX + 42, y + 96, 0xff0d1511);

        // Reels spin until their stop tick, then settle on the server's symbol with a short bounce
        int threshold = reelStopThreshold(reel);
        // floorMod keeps the index inside SYMBOLS even for a negative or oversized reel value.
        int finalIndex = Math.floorMod(f_97732_.reel(reel), SlotMachineMenu.SYMBOLS.length);
        double phase = finalIndex;
        int bounce = 0;
        // Before its stop tick a reel runs ahead of its final symbol by remaining^1.34 × 0.53. For
        // reel 2 at tick 38 this is 36^1.34 × 0.53 ≈ 64.5 symbols. The offset shrinks to 0 at the
        // threshold, so the reel lands on the server's symbol. Subtracting partialTick smooths the
        // motion between ticks.
        if (animationTicks > threshold) {
            double remaining = Math.max(0.0, animationTicks - threshold - partialTick);
            phase += Math.pow(remaining, 1.34) * 0.53;
        } else if (animationTicks > 0) {
            // For the three ticks after a reel stops, its symbols shift by 3, then -2, then 1
            // pixels.
            int sinceStop = threshold - animationTicks;
            bounce = switch (sinceStop) {
                case 0 -> 3;
                case 1 -> -2;
                case 2 -> 1;
                default -> 0;
            };
        }
        // The integer part picks the centre symbol, and the fraction shifts the column between
        // symbols.
        int base = (int) Math.floor(phase);
        double fraction = phase - Math.floor(phase);

        g.m_280588_(reelX + 4, y + 52, reelX + 43, y + 97);
        // Five symbols 24 pixels apart surround the centre line at y+69. With a fraction of 0.5
        // the centre symbol sits at (0 - 0.5) × 24 = -12, which is y+57.
        for (int offset = -2; offset <= 2; offset++) {
            int symbolIndex = Math.floorMod(base + offset, SlotMachineMenu.SYMBOLS.length);
            int itemY = y + 69 + bounce + (int) Math.round((offset - fraction) * 24.0);
            ItemStack symbol = new ItemStack(SlotMachineMenu.SYMBOLS[symbolIndex].item());
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(reelX + 13, itemY, 0);
            g.m_280168_().m_85841_(1.3f, 1.3f, 1f);
            g.m_280480_(symbol, 0, 0);
            g.m_280168_().m_85849_();
        }
        g.m_280618_();

        // A faint line is drawn over the symbols across the middle of each reel window.
        g.m_280509_(reelX + 5, y + 73, reelX + 42, y + 74, 0x50ffe8b0);
    }

    private void drawLever(GuiGraphics g, int x, int y) {
        // Over ticks 37 to 34 the lever moves down 2, 4, 6 and 8 pixels. It is then capped at 9
        // and snaps back to 0 from tick 31.
        int pull = animationTicks > 31 ? Math.min(9, (38 - animationTicks) * 2) : 0;
        g.m_280509_(x + 191, y + 52, x + 195, y + 92, 0xff5c321f);
        g.m_280509_(x + 192, y + 54 + pull, x + 194, y + 75 + pull, COPPER);
        g.m_280509_(x + 188, y + 48 + pull, x + 198, y + 58 + pull, 0xff8e2d2d);
        g.m_280509_(x + 190, y + 49 + pull, x + 196, y + 52 + pull, 0xffff6b55);
    }

    private void drawConfetti(GuiGraphics g, int x, int y) {
        if (celebrationTicks <= 0) {
            return;
        }
        int[] colors = {GOLD, COPPER, 0xff65e081, 0xff5fd7ff, 0xffff6fae};
        // Each of the 22 pieces drifts sideways with screenTicks, wrapping within 186 pixels. It
        // falls 3 pixels per celebration tick, wrapping within 130. Odd-numbered pieces are one
        // pixel wider.
        for (int index = 0; index < 22; index++) {
            int px = x + 9 + Math.floorMod(index * 43 + screenTicks, 186);
            int py = y + 31 + Math.floorMod((55 - celebrationTicks) * 3 + index * 17, 130);
            int color = colors[index % colors.length];
            g.m_280509_(px, py, px + 2 + (index & 1), py + 3, color);
        }
    }

    private void drawMarqueeBulbs(GuiGraphics g, int x, int y, int width) {
        // With width 176 there are 176 / 11 + 1 = 17 bulbs, the last at x+176. A second row sits
        // 72 pixels lower. Two bulbs in each three are gold, and the pattern shifts every 3 screen
        // ticks.
        for (int index = 0; index <= width / 11; index++) {
            int color = Math.floorMod(index + screenTicks / 3, 3) != 0 ? GOLD : 0xff7a5730;
            int bulbX = x + index * 11;
            g.m_280509_(bulbX, y, bulbX + 4, y + 4, color);
            g.m_280509_(bulbX, y + 72, bulbX + 4, y + 76, color);
        }
    }

    private void drawPaytable(GuiGraphics g, int x, int y) {
        g.m_280509_(x + 7, y + 8, x + 125, y + 30, PANEL_LIGHT);
        g.m_280509_(x + 7, y + 28, x + 125, y + 31, GOLD);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.ore_casino.info"), x + 66, y + 15, TEXT);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.ore_casino.three_rule"), x + 66, y + 35, MUTED);
        int rowY = y + 48;
        int row = 0;
        for (SlotMachineMenu.Symbol symbol : SlotMachineMenu.SYMBOLS) {
            // Every other row, starting with the first, gets a shaded band. Rows are 19 pixels
            // apart.
            if ((row++ & 1) == 0) {
                g.m_280509_(x + 8, rowY - 6, x + 124, rowY + 12, 0x404f8a55);
            }
            ItemStack stack = new ItemStack(symbol.item());
            g.m_280480_(stack, x + 12, rowY - 4);
            g.m_280056_(this.f_96547_, symbol.label(), x + 32, rowY, symbol.color(), false);
            String multiplier = "x" + symbol.multiplier();
            // The multiplier text ends at x+119 because its width is subtracted from that point.
            g.m_280056_(this.f_96547_, multiplier, x + 119 - this.f_96547_.m_92895_(multiplier), rowY,
                    GOLD, false);
            rowY += 19;
        }
        g.m_280509_(x + 9, y + 175, x + 123, y + 176, BORDER);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.ore_casino.pair_rule"), x + 66, y + 180, COPPER);
    }

    private void drawResult(GuiGraphics g, int centerX, int y) {
        // While the countdown runs, only the spinning label shows, so the outcome stays hidden
        // until the reels stop.
        if (animationTicks > 0) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.ore_casino.spinning"), centerX, y, GOLD);
            return;
        }
        Component result = switch (f_97732_.result()) {
            case SlotMachineMenu.RESULT_LOSS -> Component.m_237115_("gui.ore_casino.loss");
            case SlotMachineMenu.RESULT_PAIR -> Component.m_237110_("gui.ore_casino.pair", f_97732_.payout());
            case SlotMachineMenu.RESULT_TRIPLE -> Component.m_237110_("gui.ore_casino.win", f_97732_.payout());
            case SlotMachineMenu.RESULT_INSUFFICIENT -> Component.m_237115_("gui.ore_casino.need_items");
            // Any unrecognised result code shows the default text.
            default -> Component.m_237115_("gui.ore_casino.server_random");
        };
        int color = switch (f_97732_.result()) {
            case SlotMachineMenu.RESULT_PAIR -> 0xff7fe6a2;
            case SlotMachineMenu.RESULT_TRIPLE -> GOLD;
            case SlotMachineMenu.RESULT_INSUFFICIENT -> 0xffff7777;
            default -> MUTED;
        };
        g.m_280653_(this.f_96547_, result, centerX, y, color);
    }

    /**
     * The left reel stops first at tick 19, the middle at 10, and any other index at 2.
     */
    private static int reelStopThreshold(int reel) {
        return switch (reel) {
            case 0 -> 19;
            case 1 -> 10;
            default -> 2;
        };
    }

    /**
     * Draws five layers: a dark outline, a border, a fill, a light top edge and a dark bottom
     * edge.
     */
    private static void panel(GuiGraphics g, int x, int y, int width, int height) {
        g.m_280509_(x, y, x + width, y + height, 0xe0000000);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, BORDER);
        g.m_280509_(x + 3, y + 3, x + width - 3, y + height - 3, PANEL);
        g.m_280509_(x + 4, y + 4, x + width - 4, y + 5, 0xff7f6344);
        g.m_280509_(x + 4, y + height - 5, x + width - 4, y + height - 4, 0xff1b100b);
    }

    /**
     * The empty body means nothing the superclass would draw at this step appears.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    }
}
