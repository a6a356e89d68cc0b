// Stand-in for Minecraft (not served by any registry here): an axis-aligned box.
package net.minecraft.world.phys;

public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        f_82288_ = Math.min(x1, x2);
        f_82289_ = Math.min(y1, y2);
        f_82290_ = Math.min(z1, z2);
        f_82291_ = Math.max(x1, x2);
        f_82292_ = Math.max(y1, y2);
        f_82293_ = Math.max(z1, z2);
    }

    /** move */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** getXsize */
    public double m_82362_() { return f_82291_ - f_82288_; }
    /** getYsize */
    public double m_82376_() { return f_82292_ - f_82289_; }
    /** getZsize */
    public double m_82385_() { return f_82293_ - f_82290_; }
    /** getCenter */
    public Vec3 m_82399_() { return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2); }
    /** inflate */
    public AABB m_82400_(double amount) { return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount, f_82291_ + amount, f_82292_ + amount, f_82293_ + amount); }

    /** intersects */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_ && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    @Override public String toString() {
        // Rounds to two places; Minecraft prints full values as [min] -> [max].
        return String.format("AABB[%.2f, %.2f, %.2f -> %.2f, %.2f, %.2f]", f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }
}
