/*
 * Severity levels given to each TakeoffWarning, declared in order from no warning to alarm.
 */
package com.obvarex.realistic_takeoff;

/**
 * The HUD shows a CRITICAL warning in red and sounds an alarm when it first appears; a CAUTION is
 * shown in amber without sound.
 */
public enum TakeoffWarningSeverity {
    NONE, CAUTION, CRITICAL
}
