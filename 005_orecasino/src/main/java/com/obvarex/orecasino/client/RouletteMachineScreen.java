/*
 * Renders a roulette machine screen and animates its ball entirely on the client, while every bet
 * change and spin is sent as a button id through the menu. Server state reaches the screen only
 * through the menu's getters: balance, wager, selected option, result, winning segment and a spin
 * sequence counter. Each tick compares that state with the last values seen; a new sequence value
 * starts a 128-tick eased ball animation aimed at the winning segment. The shown balance and
 * result are held back until the animation ends. Controls and option rows stay locked while a spin
 * is running or awaited.
 */
package com.obvarex.orecasino.client;

import com.obvarex.orecasino.menu.RouletteMachineMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class RouletteMachineScreen extends AbstractContainerScreen<RouletteMachineMenu> {
    /**
     * Length of one ball animation in ticks; the progress, easing, radius drop and tick-sound
     * pitch are all fractions of this value.
     */
    private static final int SPIN_DURATION = 128;
    private static final double TAU = Math.PI * 2.0;
    private static final int PANEL = 0xF0342319;
    private static final int PANEL_LIGHT = 0xFF654329;
    private static final int BORDER = 0xFF9B683A;
    private static final int GOLD = 0xFFFFD45A;
    private static final int COPPER = 0xFFE8844A;
    private static final int TEXT = 0xFFFFF5DE;
    private static final int MUTED = 0xFFD8C6A6;
    private static final int FELT = 0xFF24543E;
    private static final int WHEEL_RED = 0xFFB3262E;
    private static final int WHEEL_BLACK = 0xFF151515;
    private static final int WHEEL_GREEN = 0xFF187B46;
    private static final int WHEEL_WOOD = 0xFF704225;
    /**
     * Outer radius in pixels of the precomputed wheel bitmap, which is therefore 101 pixels
     * square.
     */
    private static final int WHEEL_RADIUS = 50;
    /**
     * Built once when the class loads, from the ring radii in createWheelPixels and the colour
     * pattern in RouletteMachineMenu.SEGMENTS.
     */
    private static final int[][] WHEEL_PIXELS = createWheelPixels();

    private final List<CasinoButton> controls = new ArrayList<>();
    private CasinoButton spinButton;
    /**
     * Last spinSequence value read from the menu; a different value on a tick starts a new
     * animation.
     */
    private int lastSpinSequence;
    private int lastResult;
    private int spinTicks;
    private int screenTicks;
    /**
     * Balance shown on screen, which can lag the menu's balance so a payout is not revealed before
     * the ball stops; -1 means not yet read and is filled on the next tick.
     */
    private int visibleBalance = -1;
    /**
     * Counts down from 60 after a win; the confetti is drawn only while it is positive.
     */
    private int celebrationTicks;
    /**
     * Set when a spin the player can afford has been requested but no new spin sequence has
     * arrived yet; it blocks input just as a running animation does.
     */
    private boolean awaitingResult;
    /**
     * Angles are in radians on screen axes where y points down, so -PI/2 is the top of the wheel,
     * the start of segment 0.
     */
    private double ballAngle = -Math.PI / 2.0;
    private double ballStartAngle = -Math.PI / 2.0;
    private double ballTargetAngle = -Math.PI / 2.0;
    /**
     * Pocket under the ball when the last tick sound played, so the sound fires once per pocket
     * crossed.
     */
    private int lastTickingPocket = -1;

    public RouletteMachineScreen(RouletteMachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        f_97726_ = 380;
        f_97727_ = 238;
        f_97731_ = 1000;
    }

    @Override
    protected void m_7856_() {
        // The base call runs first, so the left and top offsets read below are already set for
        // this screen size.
        super.m_7856_();
        // Cleared because this method can run again on the same screen, which would otherwise
        // leave stale buttons in the list.
        controls.clear();
        int x = f_97735_;
        int y = f_97736_;
        control(new CasinoButton(x + 12, y + 149, 20, 18, Component.m_237113_("<"),
                () -> sendButton(RouletteMachineMenu.BUTTON_PREVIOUS_CURRENCY, false)));
        control(new CasinoButton(x + 200, y + 149, 20, 18, Component.m_237113_(">"),
                () -> sendButton(RouletteMachineMenu.BUTTON_NEXT_CURRENCY, false)));
        control(new CasinoButton(x + 12, y + 176, 20, 18, Component.m_237113_("-"),
                () -> sendButton(RouletteMachineMenu.BUTTON_DECREASE_BET, false)));
        control(new CasinoButton(x + 200, y + 176, 20, 18, Component.m_237113_("+"),
                () -> sendButton(RouletteMachineMenu.BUTTON_INCREASE_BET, false)));
        control(new CasinoButton(x + 12, y + 197, 20, 18, Component.m_237113_("<"),
                () -> sendButton(RouletteMachineMenu.BUTTON_PREVIOUS_OPTION, false)));
        control(new CasinoButton(x + 200, y + 197, 20, 18, Component.m_237113_(">"),
                () -> sendButton(RouletteMachineMenu.BUTTON_NEXT_OPTION, false)));
        spinButton = control(new CasinoButton(x + 69, y + 218, 94, 18,
                Component.m_237115_("gui.ore_casino.roulette.spin"), () -> sendButton(RouletteMachineMenu.BUTTON_SPIN, true)));
        // Seeds the shown balance with the real one, since no spin is in flight when the screen
        // opens.
        visibleBalance = f_97732_.balance();
        playSound(SoundEvents.f_12056_, 0.45F, 1.05F);
    }

    /**
     * Keeps each button in the local list for the per-tick enable/disable pass, and returns what
     * m_142416_ returns so the spin button can be kept.
     */
    private CasinoButton control(CasinoButton button) {
        controls.add(button);
        return m_142416_(button);
    }

    private void sendButton(int id, boolean startsSpin) {
        // Ignores input while the ball is moving or a result is pending, and when the client
        // references needed to send the click are missing.
        if (f_96541_ == null || f_96541_.f_91072_ == null || spinTicks > 0 || awaitingResult) {
            return;
        }
        // Only a spin the balance covers locks the controls; an unaffordable spin is still sent,
        // and its insufficient result is handled in the tick without any lock to clear.
        if (startsSpin && f_97732_.balance() >= f_97732_.wagerAmount()) {
            // Freezes the shown balance at the pre-spin value, because the tick stops copying the
            // balance while awaitingResult is true.
            visibleBalance = f_97732_.balance();
            awaitingResult = true;
            playSound(SoundEvents.f_12088_, 0.8F, 0.82F);
        }
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Option rows take clicks only when idle and within the right-hand column; rows start 50
        // pixels down, are 44 tall and 52 apart, so clicks in the 8-pixel gaps go to the base
        // handler.
        if (spinTicks <= 0 && !awaitingResult && mouseX >= f_97735_ + 240
                && mouseX < f_97735_ + 374) {
            for (int option = 0; option < RouletteMachineMenu.OPTIONS.length; option++) {
                int rowY = f_97736_ + 50 + option * 52;
                if (mouseY >= rowY && mouseY < rowY + 44) {
                    if (f_96541_ != null && f_96541_.f_91072_ != null) {
                        // The row index is added to BUTTON_SELECT_OPTION_BASE so one range of
                        // button ids covers every option.
                        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, RouletteMachineMenu.BUTTON_SELECT_OPTION_BASE + option);
                        playSound(SoundEvents.f_12490_.m_203334_(), 0.5F, 1.1F);
                    }
                    // Returns true even when the click could not be sent, so a click on a row
                    // never reaches the base handler.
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
        // Recovers from the -1 sentinel if the balance was not read before the first tick.
        if (visibleBalance < 0) {
            visibleBalance = f_97732_.balance();
        }

        int sequence = f_97732_.spinSequence();
        // A sequence change takes priority over a running animation, so a new spin restarts the
        // ball from wherever it is.
        if (sequence != lastSpinSequence) {
            lastSpinSequence = sequence;
            beginSpin();
        } else if (spinTicks > 0) {
            int pocket = ballPocket(0.0F);
            if (pocket != lastTickingPocket) {
                // Pitch falls linearly as the spin runs: 1.22 at the first tick, 1.22 - 0.5 * 0.34
                // = 1.05 halfway, close to 0.88 at the end.
                double progress = (SPIN_DURATION - spinTicks) / (double) SPIN_DURATION;
                playSound(SoundEvents.f_12215_.m_203334_(), 0.18F, (float) (1.22 - progress * 0.34));
                lastTickingPocket = pocket;
            }
            spinTicks--;
            if (spinTicks == 0) {
                // Snapping to the normalized target keeps the resting angle in 0 to TAU, so the
                // next spin's start angle does not carry the eight extra turns from this one.
                ballAngle = normalize(ballTargetAngle);
                lastTickingPocket = f_97732_.winningSegment();
                // Only now is the post-spin balance shown, so winnings or losses appear when the
                // ball stops.
                visibleBalance = f_97732_.balance();
                awaitingResult = false;
                playResultSound(f_97732_.result());
                celebrationTicks = f_97732_.result() == RouletteMachineMenu.RESULT_WIN ? 60 : 0;
                lastResult = f_97732_.result();
            }
        } else if (f_97732_.result() != lastResult) {
            if (f_97732_.result() == RouletteMachineMenu.RESULT_INSUFFICIENT) {
                playSound(SoundEvents.f_12209_.m_203334_(), 0.65F, 0.72F);
                awaitingResult = false;
            }
            visibleBalance = f_97732_.balance();
            lastResult = f_97732_.result();
        } else if (!awaitingResult) {
            visibleBalance = f_97732_.balance();
        }

        // The enabled flag of every registered button is recomputed each tick from the same two
        // conditions that sendButton checks.
        boolean active = spinTicks <= 0 && !awaitingResult;
        for (CasinoButton control : controls) {
            control.f_93623_ = active;
        }
        if (spinButton != null) {
            spinButton.f_93623_ = active;
        }
    }

    private void beginSpin() {
        awaitingResult = false;
        spinTicks = SPIN_DURATION;
        // Each segment gets an equal slice of the circle, matching the slicing in
        // createWheelPixels and ballPocket.
        double segmentAngle = TAU / RouletteMachineMenu.SEGMENTS.length;
        // Aims at the middle of the winning segment; segment 0 spans from the top going clockwise,
        // so its centre is half a step clockwise of -PI/2.
        double landingAngle = -Math.PI / 2.0 + (f_97732_.winningSegment() + 0.5) * segmentAngle;
        ballStartAngle = ballAngle;
        // Spin backwards eight full turns plus the distance needed to stop on the winning pocket.
        double backwardDistance = normalize(ballStartAngle - landingAngle);
        // Example: from -PI/2 to segment 0, landingAngle = -PI/2 + step/2 and backwardDistance =
        // TAU - step/2, so the target is -PI/2 - 9*TAU + step/2, which normalizes to the segment-0
        // centre.
        ballTargetAngle = ballStartAngle - 8.0 * TAU - backwardDistance;
        // Starting from the pocket the ball is already in stops a tick sound on the first tick,
        // before the ball has moved to a new pocket.
        lastTickingPocket = ballPocket(0.0F);
    }

    private void playResultSound(int result) {
        // Results other than a win or a loss make no sound here.
        if (result == RouletteMachineMenu.RESULT_WIN) {
            playSound(SoundEvents.f_12275_, 0.95F, 1.08F);
        } else if (result == RouletteMachineMenu.RESULT_LOSS) {
            playSound(SoundEvents.f_11797_, 0.52F, 0.9F);
        }
    }

    private void playSound(SoundEvent sound, float volume, float pitch) {
        // Does nothing when either client reference is null, so sounds can be requested at any
        // point without a check at the caller.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5496_(sound, volume, pitch);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws m_280273_ first, then the base drawing, then m_280072_ last so it sits on top of
        // the rest.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // The screen is two panels side by side: the 232-pixel wheel and bet panel and a 142-pixel
        // payout panel starting 238 pixels in, leaving a 6-pixel gap.
        panel(graphics, x, y, 232, f_97727_);
        panel(graphics, x + 238, y, 142, f_97727_);
        header(graphics, x + 8, y + 8, 216, f_96539_);

        drawBulbs(graphics, x + 15, y + 34, 202);
        graphics.m_280509_(x + 53, y + 34, x + 179, y + 128, 0xFF1C120D);
        graphics.m_280509_(x + 56, y + 37, x + 176, y + 125, FELT);
        drawWheel(graphics, x + 116, y + 81, partialTick);
        drawResult(graphics, x + 116, y + 133);

        graphics.m_280509_(x + 34, y + 147, x + 198, y + 216, 0xB01F1711);
        graphics.m_280509_(x + 35, y + 148, x + 197, y + 149, BORDER);
        ItemStack wager = new ItemStack(f_97732_.wagerItem());
        graphics.m_280480_(wager, x + 41, y + 150);
        graphics.m_280653_(f_96547_, f_97732_.wagerItem().m_41466_(), x + 116, y + 153, TEXT);
        // Clamped at zero so the -1 sentinel is never shown.
        graphics.m_280653_(f_96547_,
                Component.m_237110_("gui.ore_casino.balance", Math.max(0, visibleBalance)), x + 116, y + 165,
                MUTED);
        graphics.m_280653_(f_96547_,
                Component.m_237110_("gui.ore_casino.bet", f_97732_.wagerAmount()), x + 116, y + 181, GOLD);
        RouletteMachineMenu.Option selected = RouletteMachineMenu.OPTIONS[f_97732_.selectedOption()];
        // Option index 1 is drawn in TEXT instead of its own colour; drawOptions does the same, so
        // both places must change together.
        int selectedTextColor = f_97732_.selectedOption() == 1 ? TEXT : selected.color();
        graphics.m_280653_(f_96547_,
                Component.m_237110_("gui.ore_casino.roulette.bet_on", selected.name()), x + 116, y + 202,
                selectedTextColor);

        drawOptions(graphics, x + 238, y, mouseX, mouseY);
        drawConfetti(graphics, x, y);
    }

    private void drawWheel(GuiGraphics graphics, int centerX, int centerY, float partialTick) {
        // A translucent disc one pixel wider than the wheel, offset down and right, forms a drop
        // shadow.
        fillCircle(graphics, centerX + 2, centerY + 3, 51, 0x70000000);
        drawWheelPixels(graphics, centerX, centerY);

        fillCircle(graphics, centerX, centerY, 19, 0xFF24140D);
        fillCircle(graphics, centerX, centerY, 16, WHEEL_WOOD);
        fillCircle(graphics, centerX, centerY, 12, 0xFF3B2015);
        // Eight pegs on a 13-pixel circle around the hub, one every 45 degrees.
        for (int peg = 0; peg < 8; peg++) {
            double angle = peg * TAU / 8.0;
            int pegX = centerX + (int) Math.round(Math.cos(angle) * 13.0);
            int pegY = centerY + (int) Math.round(Math.sin(angle) * 13.0);
            graphics.m_280509_(pegX - 1, pegY - 1, pegX + 2, pegY + 2, 0xFFD99A3C);
        }
        fillCircle(graphics, centerX, centerY, 8, 0xFF8A4A25);
        fillCircle(graphics, centerX, centerY, 5, GOLD);
        fillCircle(graphics, centerX, centerY, 2, 0xFFFFEDB2);
        graphics.m_280509_(centerX - 1, centerY - 13, centerX + 2, centerY - 4, 0xFFC98030);

        // The ball is placed from the interpolated angle and radius, so it moves smoothly between
        // ticks.
        double ballPosition = displayedBallAngle(partialTick);
        double ballRadius = displayedBallRadius(partialTick);
        int ballX = centerX + (int) Math.round(Math.cos(ballPosition) * ballRadius);
        int ballY = centerY + (int) Math.round(Math.sin(ballPosition) * ballRadius);
        fillCircle(graphics, ballX + 1, ballY + 2, 4, 0x90000000);
        fillCircle(graphics, ballX, ballY, 4, 0xFF5E554A);
        fillCircle(graphics, ballX, ballY, 3, 0xFFF5EBD0);
        graphics.m_280509_(ballX - 1, ballY - 2, ballX + 1, ballY, 0xFFFFFFFF);
    }

    private static void fillCircle(GuiGraphics graphics, int centerX, int centerY, int radius, int color) {
        for (int offsetY = -radius; offsetY <= radius; offsetY++) {
            // Example for radius 2: rows -2 and 2 get half-width 0 (1 pixel), rows -1 and 1 get
            // floor(sqrt(3)) = 1 (3 pixels), row 0 gets 2 (5 pixels).
            int halfWidth = (int) Math.floor(Math.sqrt(radius * radius - offsetY * offsetY));
            graphics.m_280509_(centerX - halfWidth, centerY + offsetY, centerX + halfWidth + 1,
                    centerY + offsetY + 1, color);
        }
    }

    // Precomputes the wheel's colours once; 0 marks transparent pixels outside the rim.
    private static int[][] createWheelPixels() {
        // The extra 1 gives the centre its own row and column, so array index equals offset plus
        // WHEEL_RADIUS.
        final int size = WHEEL_RADIUS * 2 + 1;
        int[][] pixels = new int[size][size];
        double step = TAU / RouletteMachineMenu.SEGMENTS.length;
        for (int y = -WHEEL_RADIUS; y <= WHEEL_RADIUS; y++) {
            for (int x = -WHEEL_RADIUS; x <= WHEEL_RADIUS; x++) {
                double distance = Math.sqrt(x * x + y * y);
                int color = 0;
                if (distance <= WHEEL_RADIUS) {
                    // Rings from the outside in: dark rim from 48, gold from 45, wood from 42,
                    // coloured segments from 24 to 42, gold inner ring from 21, dark hub below 21.
                    if (distance >= 48.0) {
                        color = 0xFF160D08;
                    } else if (distance >= 45.0) {
                        color = GOLD;
                    } else if (distance >= 42.0) {
                        color = WHEEL_WOOD;
                    } else if (distance >= 24.0) {
                        // Adding PI/2 moves angle 0 from the right-hand side to the top, so
                        // segment 0 starts at the top and the index grows clockwise on screen, as
                        // in ballPocket.
                        double angle = Math.atan2(y, x) + Math.PI / 2.0;
                        if (angle < 0.0) {
                            angle += TAU;
                        }
                        double segmentPosition = angle / step;
                        int segment = Math.floorMod((int) Math.floor(segmentPosition),
                                RouletteMachineMenu.SEGMENTS.length);
                        double fraction = segmentPosition - Math.floor(segmentPosition);
                        // Pixels within 4.5% of either segment edge form the gold divider between
                        // pockets.
                        if (fraction < 0.045 || fraction > 0.955) {
                            color = 0xFFD6A13E;
                        } else {
                            // A SEGMENTS value of 0 paints red, 1 paints black and any other value
                            // paints green.
                            color = switch (RouletteMachineMenu.SEGMENTS[segment]) {
                                case 0 -> WHEEL_RED;
                                case 1 -> WHEEL_BLACK;
                                default -> WHEEL_GREEN;
                            };
                        }
                    } else if (distance >= 21.0) {
                        color = 0xFFD6A13E;
                    } else {
                        color = 0xFF24140D;
                    }
                }
                pixels[y + WHEEL_RADIUS][x + WHEEL_RADIUS] = color;
            }
        }
        return pixels;
    }

    // Draws each row as runs of equal colour to keep the number of fills low.
    private static void drawWheelPixels(GuiGraphics graphics, int centerX, int centerY) {
        for (int row = 0; row < WHEEL_PIXELS.length; row++) {
            int runColor = 0;
            int runStart = 0;
            // Running one column past the end feeds a colour of 0, which ends and draws the last
            // run of the row.
            for (int column = 0; column <= WHEEL_PIXELS[row].length; column++) {
                int color = column < WHEEL_PIXELS[row].length ? WHEEL_PIXELS[row][column] : 0;
                if (color != runColor) {
                    // Runs of colour 0 are never drawn, which leaves the corners outside the rim
                    // transparent.
                    if (runColor != 0) {
                        graphics.m_280509_(centerX - WHEEL_RADIUS + runStart,
                                centerY - WHEEL_RADIUS + row,
                                centerX - WHEEL_RADIUS + column,
                                centerY - WHEEL_RADIUS + row + 1,
                                runColor);
                    }
                    runStart = column;
                    runColor = color;
                }
            }
        }
    }

    private double displayedBallAngle(float partialTick) {
        if (spinTicks <= 0) {
            return ballAngle;
        }
        // partialTick is added so the position moves between ticks; progress is clamped to 0 to 1.
        double progress = Math.max(0.0,
                Math.min(1.0, (SPIN_DURATION - spinTicks + partialTick) / (float) SPIN_DURATION));
        // Cubic ease-out: fast at the start and slow near the end; at progress 0.5 the ball has
        // already covered 1 - 0.5^3 = 87.5% of its path.
        double eased = 1.0 - Math.pow(1.0 - progress, 3.0);
        return ballStartAngle + (ballTargetAngle - ballStartAngle) * eased;
    }

    private double displayedBallRadius(float partialTick) {
        if (spinTicks <= 0) {
            // At rest the ball sits at radius 36, in the middle of the segment band from 24 to 42.
            return 36.0;
        }
        double progress = Math.max(0.0,
                Math.min(1.0, (SPIN_DURATION - spinTicks + partialTick) / (float) SPIN_DURATION));
        // The ball rides the outer track at radius 46 for the first 52% of the spin, then falls
        // inward with a smoothstep curve over the remaining 48%.
        double drop = Math.max(0.0, Math.min(1.0, (progress - 0.52) / 0.48));
        drop = drop * drop * (3.0 - 2.0 * drop);
        // A wobble of up to 0.55 pixels with ten cycles per spin, fading out as the drop
        // progresses.
        double trackWobble = Math.sin(progress * TAU * 10.0) * 0.55 * (1.0 - drop);
        // Example at progress 0.76: drop = 0.24 / 0.48 = 0.5, smoothstep still 0.5, so the radius
        // is 41 plus half the wobble; at progress 1 it is exactly 36.
        return 46.0 - drop * 10.0 + trackWobble;
    }

    private int ballPocket(float partialTick) {
        // Shifting by PI/2 before slicing uses the same origin as the wheel pixels, so the
        // reported pocket matches the painted segment under the ball.
        double angle = normalize(displayedBallAngle(partialTick) + Math.PI / 2.0);
        double step = TAU / RouletteMachineMenu.SEGMENTS.length;
        // floorMod guards the index against angle / step landing exactly on the segment count.
        return Math.floorMod((int) Math.floor(angle / step), RouletteMachineMenu.SEGMENTS.length);
    }

    private void drawOptions(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        header(graphics, x + 7, y + 8, 128, Component.m_237115_("gui.ore_casino.roulette.payouts"));
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.roulette.choose"),
                x + 71, y + 35, MUTED);
        for (int option = 0; option < RouletteMachineMenu.OPTIONS.length; option++) {
            RouletteMachineMenu.Option entry = RouletteMachineMenu.OPTIONS[option];
            // Row spacing and height match the hit test in the click handler, so any layout change
            // must be made in both places.
            int rowY = y + 50 + option * 52;
            boolean selected = option == f_97732_.selectedOption();
            boolean hovered = mouseX >= x + 6 && mouseX < x + 136 && mouseY >= rowY
                    && mouseY < rowY + 44;
            graphics.m_280509_(x + 6, rowY, x + 136, rowY + 44,
                    selected ? 0xFF5A5630 : hovered ? 0xFF4C3825 : 0xFF2B2018);
            graphics.m_280509_(x + 6, rowY, x + 10, rowY + 44, entry.color());
            graphics.m_280480_(new ItemStack(entry.item()), x + 15, rowY + 14);
            int labelColor = option == 1 ? TEXT : entry.color();
            graphics.m_280614_(f_96547_, entry.name(), x + 37, rowY + 9, labelColor, false);
            String multiplier = "x" + entry.multiplier();
            // The multiplier is right-aligned to x + 129 by subtracting its measured text width.
            graphics.m_280056_(f_96547_, multiplier, x + 129 - f_96547_.m_92895_(multiplier), rowY + 27, GOLD,
                    false);
            if (selected) {
                graphics.m_280614_(f_96547_, Component.m_237113_("\u00e2\u0153\u201c"), x + 119, rowY + 8, GOLD,
                        false);
            }
        }
        graphics.m_280653_(f_96547_, Component.m_237115_("gui.ore_casino.roulette.fair"),
                x + 71, y + 218, COPPER);
    }

    private void drawResult(GuiGraphics graphics, int centerX, int y) {
        Component result;
        int color;
        // While the ball moves or a spin is awaited, the stale result from the menu is hidden
        // behind the spinning label.
        if (spinTicks > 0 || awaitingResult) {
            result = Component.m_237115_("gui.ore_casino.roulette.spinning");
            color = GOLD;
        } else {
            result = switch (f_97732_.result()) {
                // A loss names the option that won, found through winningOption().
                case RouletteMachineMenu.RESULT_LOSS -> Component.m_237110_("gui.ore_casino.roulette.loss",
                        RouletteMachineMenu.OPTIONS[f_97732_.winningOption()].name());
                case RouletteMachineMenu.RESULT_WIN -> Component.m_237110_("gui.ore_casino.roulette.win", f_97732_.payout());
                case RouletteMachineMenu.RESULT_INSUFFICIENT -> Component.m_237115_("gui.ore_casino.need_items");
                default -> Component.m_237115_("gui.ore_casino.roulette.ready");
            };
            color = switch (f_97732_.result()) {
                case RouletteMachineMenu.RESULT_WIN -> GOLD;
                case RouletteMachineMenu.RESULT_INSUFFICIENT -> 0xFFFF7777;
                default -> MUTED;
            };
        }
        graphics.m_280653_(f_96547_, result, centerX, y, color);
    }

    private void drawBulbs(GuiGraphics graphics, int x, int y, int width) {
        // Draws width / 11 + 1 bulbs 11 pixels apart, which is 19 for the 202-pixel strip.
        for (int index = 0; index <= width / 11; index++) {
            // Every third bulb is dim, and the pattern shifts by one bulb every 3 ticks, so the
            // lights appear to chase along the strip.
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
            // Each piece drifts 2 pixels right per tick and wraps within a 216-pixel band starting
            // at x + 8.
            int px = x + 8 + Math.floorMod(index * 47 + screenTicks * 2, 216);
            // Pieces fall 3 pixels per tick from the moment of the win and wrap within 195 pixels;
            // the index * 19 term staggers their heights.
            int py = y + 30 + Math.floorMod((60 - celebrationTicks) * 3 + index * 19, 195);
            // Odd-numbered pieces are one pixel wider, and the five colours repeat in turn.
            graphics.m_280509_(px, py, px + 2 + (index & 1), py + 3, colors[index % colors.length]);
        }
    }

    private void header(GuiGraphics graphics, int x, int y, int width, Component label) {
        graphics.m_280509_(x, y, x + width, y + 22, PANEL_LIGHT);
        graphics.m_280509_(x + 2, y + 2, x + width - 2, y + 3, 0xFFB77A43);
        // The copper strip covers the last two rows of the 22-pixel band and one row below it,
        // forming the header's lower edge.
        graphics.m_280509_(x, y + 20, x + width, y + 23, COPPER);
        graphics.m_280653_(f_96547_, label, x + width / 2, y + 7, TEXT);
    }

    private static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Layered fills: a dark 1-pixel outline, a 2-pixel border, the panel fill inset 3, then a
        // highlight line at the top and a shadow line at the bottom.
        graphics.m_280509_(x, y, x + width, y + height, 0xE0000000);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, BORDER);
        graphics.m_280509_(x + 3, y + 3, x + width - 3, y + height - 3, PANEL);
        graphics.m_280509_(x + 4, y + 4, x + width - 4, y + 5, 0xFF7F5634);
        graphics.m_280509_(x + 4, y + height - 5, x + width - 4, y + height - 4, 0xFF1B100B);
    }

    private static double normalize(double angle) {
        // Java's % keeps the sign of the dividend, so a negative remainder gets TAU added; for
        // example, -PI/2 becomes 3*PI/2, so the result always lies in 0 to TAU.
        double value = angle % TAU;
        return value < 0.0 ? value + TAU : value;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
