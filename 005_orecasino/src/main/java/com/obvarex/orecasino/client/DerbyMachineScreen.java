/*
 * Runs the client side of a racing bet machine: a left panel with an animated track, a result line
 * and wager controls, and a right panel of racer rows with multipliers that can be clicked to pick
 * a racer. Each button or row click sends a numeric id to the server menu, and the screen only
 * reads back the menu's balance, wager, selection, result, winner and race sequence. A change in
 * the race sequence starts a local countdown of raceTicks, and every other method reads it: input
 * is blocked, timed sounds play, carts are placed, and the new balance and result are revealed
 * only when it reaches zero.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.DerbyMachineMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class DerbyMachineScreen extends AbstractContainerScreen<DerbyMachineMenu> {
    /**
     * Length of the race animation in client ticks. The first COUNTDOWN_TICKS of it are the
     * countdown, which leaves 104 ticks of movement. The fixed tick values in m_181908_ (124, 116,
     * 108, 104 and so on) count down from this number.
     */
    private static final int RACE_DURATION = 132;
    /**
     * Four start lights, 7 ticks apart, fill this countdown, and drawResult uses the same 7-tick
     * steps for its "3, 2, 1, go" text.
     */
    private static final int COUNTDOWN_TICKS = 28;

    private static final int PANEL = 0xF0342319;
    private static final int PANEL_LIGHT = 0xFF654329;
    private static final int BORDER = 0xFF9B683A;
    private static final int GOLD = 0xFFFFD45A;
    private static final int COPPER = 0xFFE8844A;
    private static final int TEXT = 0xFFFFF5DE;
    private static final int MUTED = 0xFFD8C6A6;
    private static final int GRASS = 0xFF4C8B45;
    private static final int GRASS_DARK = 0xFF326538;

    /**
     * Holds every button added through control() so the tick loop can turn them all on or off
     * together. It is cleared in m_7856_ so that a repeated call does not keep stale buttons.
     */
    private final List<CasinoButton> controls = new ArrayList<>();
    private CasinoButton raceButton;
    /**
     * Starts at zero, so if the menu already reports a nonzero sequence on the first tick, the
     * race animation plays once.
     */
    private int lastRaceSequence;
    private int lastResult = DerbyMachineMenu.RESULT_IDLE;
    /**
     * Counts down from RACE_DURATION while the animation runs. Any value above zero blocks input
     * and holds back the result.
     */
    private int raceTicks;
    private int screenTicks;
    /**
     * A value of -1 means the balance has not been read yet. It is drawn through Math.max(0, ...),
     * and it stays frozen during a race so the payout does not show before the carts finish.
     */
    private int visibleBalance = -1;
    /**
     * Set to 60 when a race ends in a win, and counted down each tick. It drives drawConfetti.
     */
    private int celebrationTicks;

    public DerbyMachineScreen(DerbyMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 372 is the left panel's 228, plus a 6-pixel gap, plus the right panel's 138, as drawn in
        // m_7286_.
        f_97726_ = 372;
        f_97727_ = 238;
        f_97731_ = 1000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        controls.clear();

        int x = f_97735_;
        int y = f_97736_;
        // The arrow and plus/minus pairs sit at x+12 and x+196, on either side of the wager box
        // that spans x+35 to x+193.
        control(new CasinoButton(x + 12, y + 149, 20, 18, Component.m_237113_("<"), () -> sendButton(DerbyMachineMenu.BUTTON_PREVIOUS_CURRENCY, false)));
        control(new CasinoButton(x + 196, y + 149, 20, 18, Component.m_237113_(">"), () -> sendButton(DerbyMachineMenu.BUTTON_NEXT_CURRENCY, false)));
        control(new CasinoButton(x + 12, y + 176, 20, 18, Component.m_237113_("-"), () -> sendButton(DerbyMachineMenu.BUTTON_DECREASE_BET, false)));
        control(new CasinoButton(x + 196, y + 176, 20, 18, Component.m_237113_("+"), () -> sendButton(DerbyMachineMenu.BUTTON_INCREASE_BET, false)));
        control(new CasinoButton(x + 12, y + 197, 20, 18, Component.m_237113_("<"), () -> sendButton(DerbyMachineMenu.BUTTON_PREVIOUS_RACER, false)));
        control(new CasinoButton(x + 196, y + 197, 20, 18, Component.m_237113_(">"), () -> sendButton(DerbyMachineMenu.BUTTON_NEXT_RACER, false)));
        // This is the only button that passes startsRace=true, so only it can start the animation
        // before the server answers.
        raceButton = control(new CasinoButton(x + 69, y + 218, 90, 18, Component.m_237115_("gui.ore_casino.race"), () -> sendButton(DerbyMachineMenu.BUTTON_RACE, true)));

        visibleBalance = f_97732_.balance();
        playSound(SoundEvents.f_12056_, 0.45F, 1.2F);
    }

    /**
     * Registers the button with the parent screen through m_142416_ and also tracks it for
     * enabling. What m_142416_ returns is what the caller keeps, as raceButton does.
     */
    private CasinoButton control(CasinoButton button) {
        controls.add(button);
        return m_142416_(button);
    }

    private void sendButton(int id, boolean startsRace) {
        // Clicks are dropped while a race is animating, or when the client objects needed to send
        // them are missing.
        if (f_96541_ == null || f_96541_.f_91072_ == null || raceTicks > 0) {
            return;
        }
        // Starts the animation right away if the shown balance covers the wager, and freezes the
        // balance first. For example, a balance of 5 with a wager of 8 starts nothing, but the id
        // is still sent, so the server can answer with an insufficient result.
        if (startsRace && f_97732_.balance() >= f_97732_.wagerAmount()) {
            visibleBalance = f_97732_.balance();
            raceTicks = RACE_DURATION;
            playSound(SoundEvents.f_12088_, 0.8F, 0.78F);
        }
        // The id is sent whether or not the local animation started.
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The hit test uses the same geometry as the rows in drawPayouts: x+240 to x+366, with
        // rows 33 pixels tall every 38 pixels starting at y+49. For example, a click at y+90 falls
        // in racer 1's row (y+87 to y+119). Clicks in the 5-pixel gaps go on to the parent
        // handler.
        if (raceTicks <= 0 && mouseX >= f_97735_ + 240 && mouseX < f_97735_ + 366) {
            for (int racer = 0; racer < DerbyMachineMenu.RACERS.length; racer++) {
                int rowY = f_97736_ + 49 + racer * 38;
                if (mouseY >= rowY && mouseY < rowY + 33) {
                    if (f_96541_ != null && f_96541_.f_91072_ != null) {
                        // Racer selection buttons start at id 10
                        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, DerbyMachineMenu.BUTTON_SELECT_RACER_BASE + racer);
                        playSound(SoundEvents.f_12490_.m_203334_(), 0.5F, 1.1F);
                    }
                    // The click is consumed even when the client objects are missing and nothing
                    // was sent.
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        screenTicks++;
        if (celebrationTicks > 0) {
            celebrationTicks--;
        }
        // Fills the -1 sentinel if m_7856_ could not read a balance.
        if (visibleBalance < 0) {
            visibleBalance = f_97732_.balance();
        }

        int sequence = f_97732_.raceSequence();
        // A new sequence from the server restarts the animation at full length, even if sendButton
        // already started it locally.
        if (sequence != lastRaceSequence) {
            lastRaceSequence = sequence;
            raceTicks = RACE_DURATION;
        } else if (raceTicks > 0) {
            // Countdown beeps fire at 8, 16 and 24 ticks elapsed, with the pitch rising 0.72,
            // 0.92, 1.12 as (124 - raceTicks) grows by 8 each time.
            if (raceTicks == 124 || raceTicks == 116 || raceTicks == 108) {
                playSound(SoundEvents.f_12216_.m_203334_(), 0.55F, 0.72F + (124 - raceTicks) * 0.025F);
            } else if (raceTicks == 104) {
                playSound(SoundEvents.f_12088_, 0.85F, 1.35F);
            }
            // A quiet step sound plays every 7th tick, and its pitch climbs by 0.0035 for each
            // elapsed tick.
            if (raceTicks % 7 == 0) {
                playSound(SoundEvents.f_12215_.m_203334_(), 0.2F, 0.76F + (RACE_DURATION - raceTicks) * 0.0035F);
            }
            // Extra cues mark the later stretch of the race, with the pitch again rising with
            // elapsed ticks.
            if (raceTicks == 78 || raceTicks == 48 || raceTicks == 22) {
                playSound(SoundEvents.f_12216_.m_203334_(), 0.42F, 0.8F + (RACE_DURATION - raceTicks) * 0.006F);
            }
            raceTicks--;
            // On the last tick the held balance, the result sound, the confetti and lastResult are
            // all updated together from the menu.
            if (raceTicks == 0) {
                visibleBalance = f_97732_.balance();
                playResultSound(f_97732_.result());
                celebrationTicks = f_97732_.result() == DerbyMachineMenu.RESULT_WIN ? 60 : 0;
                lastResult = f_97732_.result();
            }
        } else if (f_97732_.result() != lastResult) {
            if (f_97732_.result() == DerbyMachineMenu.RESULT_INSUFFICIENT) {
                playSound(SoundEvents.f_12209_.m_203334_(), 0.65F, 0.72F);
            }
            visibleBalance = f_97732_.balance();
            lastResult = f_97732_.result();
        } else {
            // When the screen is idle and the result has not changed, the balance follows the menu
            // live.
            visibleBalance = f_97732_.balance();
        }

        // Every control is disabled for the whole animation, countdown included.
        boolean active = raceTicks <= 0;
        for (CasinoButton control : controls) {
            control.f_93623_ = active;
        }
        if (raceButton != null) {
            raceButton.f_93623_ = active;
        }
    }

    private void playResultSound(int result) {
        if (result == DerbyMachineMenu.RESULT_WIN) {
            playSound(SoundEvents.f_12275_, 0.95F, 1.12F);
        } else if (result == DerbyMachineMenu.RESULT_LOSS) {
            playSound(SoundEvents.f_11797_, 0.55F, 0.95F);
        }
    }

    private void playSound(SoundEvent sound, float volume, float pitch) {
        // A sound plays only when a player object exists.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5496_(sound, volume, pitch);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ draws first and m_280072_ draws last, with the parent's drawing in between.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // The two panels, 228 and 138 wide with a 6-pixel gap, fill the 372-pixel width set in the
        // constructor.
        panel(graphics, x, y, 228, f_97727_);
        panel(graphics, x + 234, y, 138, f_97727_);

        graphics.m_280509_(x + 8, y + 8, x + 220, y + 30, PANEL_LIGHT);
        graphics.m_280509_(x + 10, y + 10, x + 218, y + 11, 0xFFB77A43);
        graphics.m_280509_(x + 8, y + 28, x + 220, y + 31, COPPER);
        graphics.m_280614_(f_96547_, f_96539_, x + 15, y + 15, TEXT, false);
        drawBulbs(graphics, x + 13, y + 34, 202);
        drawTrack(graphics, x + 15, y + 40, 198, partialTick);
        drawResult(graphics, x + 114, y + 136);

        graphics.m_280509_(x + 35, y + 147, x + 193, y + 216, 0xB01F1711);
        graphics.m_280509_(x + 36, y + 148, x + 192, y + 149, BORDER);
        ItemStack wager = new ItemStack(f_97732_.wagerItem());
        graphics.m_280480_(wager, x + 42, y + 150);
        graphics.m_280370_(f_96547_, wager, x + 42, y + 150);
        graphics.m_280653_(f_96547_, f_97732_.wagerItem().m_41466_(), x + 114, y + 153, TEXT);
        // Math.max hides the -1 sentinel as 0.
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.ore_casino.balance", Math.max(0, visibleBalance)), x + 114, y + 165, MUTED);
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.ore_casino.bet", f_97732_.wagerAmount()), x + 114, y + 181, GOLD);
        // The selected index reads RACERS directly, so it must be a valid index into that array.
        DerbyMachineMenu.Racer selected = DerbyMachineMenu.RACERS[f_97732_.selectedRacer()];
        graphics.m_280653_(f_96547_, Component.m_237110_("gui.ore_casino.bet_on", selected.name()), x + 114, y + 202, selected.color());

        drawPayouts(graphics, x + 234, y, mouseX, mouseY);
        drawConfetti(graphics, x, y);
    }

    private void drawTrack(GuiGraphics graphics, int x, int y, int width, float partialTick) {
        graphics.m_280509_(x - 3, y - 3, x + width + 3, y + 94, 0xFF251810);
        graphics.m_280509_(x, y - 1, x + width, y + 2, 0xFF76BDF0);

        for (int racer = 0; racer < DerbyMachineMenu.RACERS.length; racer++) {
            // Lanes are 23 pixels apart and 21 tall, with the grass shade alternating by the
            // racer's parity.
            int laneY = y + racer * 23;
            graphics.m_280509_(x, laneY, x + width, laneY + 21, (racer & 1) == 0 ? GRASS : GRASS_DARK);
            graphics.m_280509_(x, laneY + 7, x + width, laneY + 9, 0xFFB8B8B8);
            graphics.m_280509_(x, laneY + 14, x + width, laneY + 16, 0xFF8A8A8A);
            // Sleepers are drawn every 12 pixels across each lane.
            for (int tieX = x + 4; tieX < x + width; tieX += 12) {
                graphics.m_280509_(tieX, laneY + 5, tieX + 3, laneY + 18, 0xFF6B3E22);
            }
            // Checkered finish line
            for (int check = 0; check < 4; check++) {
                // The finish flag is a 2×2 checker: check & 1 picks the 6-pixel column, check / 2
                // picks the 10-pixel row, and adding the racer flips the pattern on each lane.
                int color = ((check + racer) & 1) == 0 ? 0xFFFFFFFF : 0xFF202020;
                graphics.m_280509_(x + width - 14 + (check & 1) * 6, laneY + (check / 2) * 10,
                    x + width - 8 + (check & 1) * 6, laneY + 10 + (check / 2) * 10, color);
            }

            double progress = displayedProgress(racer, partialTick);
            // Progress from 0 to 1 spans width - 32 pixels. With a width of 198, that is 166, so a
            // finished cart stops at x+167, short of the finish flag.
            int cartX = x + 1 + (int) Math.round(progress * (width - 32));
            // Carts count as moving only after the countdown, that is, for raceTicks from 1 to
            // 104.
            boolean moving = raceTicks > 0 && raceTicks <= RACE_DURATION - COUNTDOWN_TICKS;
            // The rounded sine gives a bob of -1, 0 or 1 pixel, offset by racer so the carts don't
            // bounce in step.
            int bob = moving ? (int) Math.round(Math.sin((screenTicks + partialTick) * 0.72 + racer * 1.9)) : 0;

            // Dust appears only once a cart has left the start (more than 4% progress). The puffs
            // cycle through a 15-pixel span behind it.
            if (moving && progress > 0.04) {
                for (int dust = 0; dust < 3; dust++) {
                    int dustX = cartX - 3 - Math.floorMod(screenTicks * 2 + dust * 7 + racer * 3, 15);
                    int dustY = laneY + 15 + Math.floorMod(screenTicks + dust * 5 + racer, 5);
                    graphics.m_280509_(dustX, dustY, dustX + 2, dustY + 2, dust == 1 ? 0xFFC7AA78 : 0xFF8C704C);
                }
            }

            graphics.m_280480_(new ItemStack(DerbyMachineMenu.RACERS[racer].item()), cartX, laneY + 2 + bob);
            int color = DerbyMachineMenu.RACERS[racer].color();
            graphics.m_280509_(cartX + 3, laneY + 18 + bob, cartX + 14, laneY + 20 + bob, color);
            // Racer 2 leaves a smoke puff every other tick and racer 3 a gold spark every fourth
            // tick, only while moving.
            if (moving && racer == 2 && (screenTicks & 1) == 0) {
                graphics.m_280509_(cartX - 3, laneY + 5 + bob, cartX, laneY + 8 + bob, 0xFF555555);
            }
            if (moving && racer == 3 && screenTicks % 4 == 0) {
                graphics.m_280509_(cartX - 2, laneY + 15 + bob, cartX, laneY + 17 + bob, GOLD);
            }
            // A gold bar at the lane's left edge marks the racer the player bet on.
            if (racer == f_97732_.selectedRacer()) {
                graphics.m_280509_(x + 1, laneY + 1, x + 4, laneY + 20, GOLD);
            }
        }

        drawStartLights(graphics, x + 77, y + 34);
    }

    private double displayedProgress(int racer, float partialTick) {
        // Outside a race, idle or insufficient results keep every cart at the start. Otherwise the
        // winner rests at 1.0 and the losers rest at their loserFinish spots.
        if (raceTicks <= 0) {
            return f_97732_.result() == DerbyMachineMenu.RESULT_IDLE || f_97732_.result() == DerbyMachineMenu.RESULT_INSUFFICIENT
                ? 0.0 : racer == f_97732_.winner() ? 1.0 : loserFinish(racer);
        }
        // Adding partialTick smooths movement between ticks.
        double elapsed = (RACE_DURATION - raceTicks) + partialTick;
        if (elapsed < COUNTDOWN_TICKS) {
            return 0.0;
        }
        // t runs from 0 to 1 over the 104 moving ticks.
        double t = Math.max(0.0, Math.min(1.0, (elapsed - COUNTDOWN_TICKS) / (RACE_DURATION - COUNTDOWN_TICKS)));
        // Each racer gets its own pace: racer 1 starts slow, racer 2 starts fast and eases off,
        // racer 3 follows a smoothstep with a wobble, and all others move linearly.
        double acceleration = switch (racer) {
            case 1 -> Math.pow(t, 1.18);
            case 2 -> 1.0 - Math.pow(1.0 - t, 2.15);
            case 3 -> t * t * (3.0 - 2.0 * t) + 0.025 * Math.sin(t * 35.0);
            default -> t;
        };
        double surge = 0.022 * Math.sin(t * (15.0 + racer * 2.0) + racer * 1.75)
            + (racer == 3 ? 0.018 : 0.009) * Math.sin(t * 31.0 + racer * 2.4);
        // The pack is scaled to about 0.81 of the track, the same as the best loserFinish value,
        // so no racer pulls clearly ahead before the blend.
        double pack = acceleration * (0.81 + surge);
        // Smoothly steer every racer towards its final position over the last third of the race
        double blend = Math.max(0.0, Math.min(1.0, (t - 0.66) / 0.34));
        // Smoothstep easing. For example, at t = 0.83 the raw blend is 0.5, and 0.5 × 0.5 × (3 −
        // 1) gives 0.5.
        blend = blend * blend * (3.0 - 2.0 * blend);
        double finish = racer == f_97732_.winner() ? 1.0 : loserFinish(racer);
        // At t = 1 the blend is 1, so the result equals finish exactly. This matches the resting
        // position shown once raceTicks reaches zero, so the cart does not jump.
        return Math.max(0.0, Math.min(1.0, pack + (finish - pack) * blend));
    }

    private double loserFinish(int racer) {
        // Gives losers 0.81, 0.745 or 0.68, depending on (racer×7 + winner×3) mod 3. With winner
        // 1, racer 0 gets 3 mod 3 = 0 → 0.81, racer 2 gets 17 mod 3 = 2 → 0.68, and racer 3 gets
        // 24 mod 3 = 0 → 0.81, so losers can share a position.
        return 0.81 - Math.floorMod(racer * 7 + f_97732_.winner() * 3, 3) * 0.065;
    }

    private void drawStartLights(GuiGraphics graphics, int x, int y) {
        // The lights show only during the countdown, that is, while fewer than 28 ticks have
        // elapsed.
        if (raceTicks <= 0 || raceTicks <= RACE_DURATION - COUNTDOWN_TICKS) {
            return;
        }
        int elapsed = RACE_DURATION - raceTicks;
        graphics.m_280509_(x - 4, y - 3, x + 49, y + 10, 0xE0181410);
        for (int light = 0; light < 4; light++) {
            // Light n comes on from n×7 ticks elapsed. The fourth light (index 3) is green and
            // comes on at 21.
            boolean lit = elapsed >= light * 7;
            int color = light == 3 ? (lit ? 0xFF55FF70 : 0xFF24482A) : (lit ? 0xFFFF5D4A : 0xFF5A2924);
            int lightX = x + light * 12;
            graphics.m_280509_(lightX, y, lightX + 7, y + 7, color);
            if (lit) {
                graphics.m_280509_(lightX + 2, y + 1, lightX + 5, y + 3, 0x90FFFFFF);
            }
        }
    }

    private void drawPayouts(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        graphics.m_280509_(x + 7, y + 8, x + 131, y + 30, PANEL_LIGHT);
        graphics.m_280509_(x + 7, y + 28, x + 131, y + 31, GOLD);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.derby_payouts"), x + 69, y + 15, TEXT);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.choose_racer"), x + 69, y + 35, MUTED);

        for (int racer = 0; racer < DerbyMachineMenu.RACERS.length; racer++) {
            DerbyMachineMenu.Racer entry = DerbyMachineMenu.RACERS[racer];
            // This row geometry must stay in step with the hit test in m_6375_.
            int rowY = y + 49 + racer * 38;
            boolean selected = racer == f_97732_.selectedRacer();
            boolean hovered = mouseX >= x + 6 && mouseX < x + 132 && mouseY >= rowY && mouseY < rowY + 33;
            // The selected shade takes precedence over the hover shade.
            graphics.m_280509_(x + 6, rowY, x + 132, rowY + 33, selected ? 0xFF5A5630 : hovered ? 0xFF4C3825 : 0xFF2B2018);
            graphics.m_280509_(x + 6, rowY, x + 10, rowY + 33, entry.color());
            graphics.m_280480_(new ItemStack(entry.item()), x + 15, rowY + 8);
            graphics.m_280509_(x + 18, rowY + 25, x + 29, rowY + 27, entry.color());
            graphics.m_280614_(f_96547_, entry.name(), x + 37, rowY + 7, entry.color(), false);
            String multiplier = "x" + entry.multiplier();
            // The multiplier text is right-aligned to end at x+125, using the font's measured
            // width.
            graphics.m_280056_(f_96547_, multiplier, x + 125 - f_96547_.m_92895_(multiplier), rowY + 19, GOLD, false);
            if (selected) {
                graphics.m_280614_(f_96547_, Component.m_237113_("\u00e2\u0153\u201c"), x + 114, rowY + 6, GOLD, false);
            }
        }

        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.server_race"), x + 69, y + 207, MUTED);
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.equal_value"), x + 69, y + 219, COPPER);
    }

    private void drawResult(GuiGraphics graphics, int centerX, int y) {
        Component message;
        int color;
        if (raceTicks > 0) {
            int elapsed = RACE_DURATION - raceTicks;
            if (elapsed < COUNTDOWN_TICKS) {
                // Seven-tick stages give "3" for elapsed 0–6, "2" for 7–13, "1" for 14–20, and the
                // "go" key for 21–27.
                int stage = Math.min(3, elapsed / 7);
                message = stage < 3 ? Component.m_237113_(Integer.toString(3 - stage)) : Component.m_237115_("gui.ore_casino.go");
            } else {
                message = Component.m_237115_("gui.ore_casino.racing");
            }
            color = GOLD;
        } else {
            message = switch (f_97732_.result()) {
                // A loss names the winner reported by the menu, and a win shows the menu's payout.
                case DerbyMachineMenu.RESULT_LOSS -> Component.m_237110_("gui.ore_casino.derby_loss", DerbyMachineMenu.RACERS[f_97732_.winner()].name());
                case DerbyMachineMenu.RESULT_WIN -> Component.m_237110_("gui.ore_casino.derby_win", f_97732_.payout());
                case DerbyMachineMenu.RESULT_INSUFFICIENT -> Component.m_237115_("gui.ore_casino.need_items");
                default -> Component.m_237115_("gui.ore_casino.derby_ready");
            };
            color = switch (f_97732_.result()) {
                case DerbyMachineMenu.RESULT_WIN -> GOLD;
                case DerbyMachineMenu.RESULT_INSUFFICIENT -> 0xFFFF7777;
                default -> MUTED;
            };
        }
        graphics.m_280653_(f_96547_, message, centerX, y, color);
    }

    private void drawBulbs(GuiGraphics graphics, int x, int y, int width) {
        // Bulbs are spaced 11 pixels apart. A width of 202 gives indices 0 through 18. Every third
        // bulb is dark, and the dark ones shift each 3 ticks to make a chase effect.
        for (int index = 0; index <= width / 11; index++) {
            int color = Math.floorMod(index + screenTicks / 3, 3) == 0 ? 0xFF7A5730 : GOLD;
            int bulbX = x + index * 11;
            graphics.m_280509_(bulbX, y, bulbX + 4, y + 4, color);
        }
    }

    private void drawConfetti(GuiGraphics graphics, int x, int y) {
        if (celebrationTicks <= 0) {
            return;
        }
        int[] colors = {GOLD, COPPER, 0xFF65E081, 0xFF5FD7FF, 0xFFFF6FAE};
        for (int index = 0; index < 26; index++) {
            // Confetti x positions wrap within 212 pixels. The y position falls 3 pixels per tick
            // of the 60-tick celebration and wraps within 195 pixels.
            int px = x + 8 + Math.floorMod(index * 47 + screenTicks * 2, 212);
            int py = y + 30 + Math.floorMod((60 - celebrationTicks) * 3 + index * 19, 195);
            graphics.m_280509_(px, py, px + 2 + (index & 1), py + 3, colors[index % colors.length]);
        }
    }

    private static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Layers, in order: a dark outer edge, a border inset by 1, a fill inset by 3, then a
        // one-pixel highlight along the top and a one-pixel shadow along the bottom.
        graphics.m_280509_(x, y, x + width, y + height, 0xE0000000);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, BORDER);
        graphics.m_280509_(x + 3, y + 3, x + width - 3, y + height - 3, PANEL);
        graphics.m_280509_(x + 4, y + 4, x + width - 4, y + 5, 0xFF7F5634);
        graphics.m_280509_(x + 4, y + height - 5, x + width - 4, y + height - 4, 0xFF1B100B);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}
}
