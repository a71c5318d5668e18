// Stand-in for Minecraft's SoundEvents: the sounds the mod plays, named by their fields.
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_244426_ = new SoundEvent("f_244426_");
    public static final SoundEvent f_144245_ = new SoundEvent("f_144245_");
    public static final SoundEvent f_12634_ = new SoundEvent("f_12634_");
    public static final SoundEvent f_11747_ = new SoundEvent("f_11747_");
}
