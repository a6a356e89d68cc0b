/*
 * Maps integer reason codes to on-screen notices and keeps at most one notice showing at a time. A
 * notice holds its text, an ARGB color, a priority and a duration in ticks. Queue accepts a new
 * notice only if it differs in text from the live one and its priority is not lower. A notice
 * expires on its own once its tick count has passed. The reason codes from CombatFeedback and the
 * local codes 32 to 37 form one switch, so the two sets must not overlap.
 */
package com.obvarex.aerial_rockets;

public final class CombatFeedbackRules {
    public static final int RECHARGING = 32;
    public static final int NO_DISPENSER = 33;
    public static final int NO_COUNTERMEASURES = 34;
    public static final int NO_THREAT = 35;
    public static final int HOLD_FOR_LOCK = 36;
    public static final int NO_AMMUNITION = 37;
    public static final int COORDINATE_ERROR_BASE = 64;

    public record Notice(String text, int color, int priority, int ticks) {}

    private CombatFeedbackRules() {}

    /**
     * Returns null for any code the switch does not list, and Queue.offer ignores null, so unknown
     * reasons show nothing.
     */
    public static Notice notice(int reason) {
        return switch (reason) {
            case CombatFeedback.DIRECT_HIT -> new Notice("DIRECT HIT", 0xFFFFC34A, 70, 45);
            case CombatFeedback.PROXIMITY_HIT -> new Notice("PROXIMITY HIT", 0xFF78E697, 70, 45);
            case CombatFeedback.DECOYED -> new Notice("SEEKER DECOYED", 0xFFFFB777, 70, 38);
            case CombatFeedback.MISS -> new Notice("MISSILE LOST", 0xFFB0B3AA, 70, 35);
            case CombatFeedback.TERRAIN_IMPACT -> new Notice("GROUND IMPACT", 0xFFC7C9BE, 65, 32);
            case RECHARGING -> new Notice("DEFENSE RECHARGING", 0xFFFFD45A, 75, 25);
            case NO_DISPENSER -> new Notice("NO DISPENSER", 0xFFFFD45A, 80, 40);
            case NO_COUNTERMEASURES -> new Notice("NO COUNTERMEASURES", 0xFFFFD45A, 80, 40);
            case NO_THREAT -> new Notice("NO MISSILE THREAT", 0xFFA5B5C1, 60, 25);
            case HOLD_FOR_LOCK -> new Notice("WAIT FOR LOCK", 0xFFFFD45A, 75, 30);
            case NO_AMMUNITION -> new Notice("NO AMMUNITION", 0xFFFF6572, 80, 40);
            default -> null;
        };
    }

    public static final class Queue {
        private Notice current;
        private long expiresAt;

        public void offer(Notice next, long now) {
            if (next == null || next.text() == null || next.text().isBlank()) {
                return;
            }
            Notice live = current(now);
            // A notice with the same text is not restarted, so repeated offers do not extend its
            // expiry. Equal priority does replace it. For example, while DEFENSE RECHARGING (75)
            // is live, NO MISSILE THREAT (60) is dropped and NO AMMUNITION (80) takes over.
            if (live != null && (live.text().equals(next.text()) || live.priority() > next.priority())) {
                return;
            }
            current = next;
            // A duration of zero or less still lasts one tick, so the notice is never already
            // expired when it is stored.
            expiresAt = now + Math.max(1, next.ticks());
        }

        /**
         * Expiry is checked only when the notice is read: at now equal to expiresAt the notice is
         * already gone.
         */
        public Notice current(long now) {
            if (current != null && now >= expiresAt) {
                current = null;
            }
            return current;
        }

        public long expiresAt() {
            return expiresAt;
        }

        public void clear() {
            current = null;
            expiresAt = 0L;
        }
    }
}
