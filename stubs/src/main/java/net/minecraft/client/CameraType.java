// Stand-in for Minecraft (not served by any registry here): first person, or third person from behind or in front.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    /** isFirstPerson */
    public boolean m_90612_() { return this == FIRST_PERSON; }
    /** isMirrored */
    public boolean m_90613_() { return this == THIRD_PERSON_FRONT; }
}
