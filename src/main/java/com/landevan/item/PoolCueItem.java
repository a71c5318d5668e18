package com.landevan.item;

import com.landevan.block.PoolTableBE;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * A pool cue is pure input. Holding use starts the charge; releasing it reports the
 * charge fraction to the nearest table. No force math happens here.
 */
public class PoolCueItem extends Item {
    public static final int FULL_CHARGE = 26;   // ticks of draw for 100 %
    public static final double REACH = 2.3;     // search range for the nearest table

    public PoolCueItem(Properties props) {
        super(props);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000; // effectively unlimited use duration
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE; // no cue raise animation
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Only a ServerPlayer releasing the cue can trigger a shot.
        if (level.f_46443_ || !(entity instanceof ServerPlayer player))
            return;
        // Ticks held equal the use duration minus the ticks left. Released with 71987 left, that
        // is 13 ticks, or a charge of 13/26 = 0.5.
        int charged = m_8105_(stack) - timeLeft;
        if (charged < 3)
            return; // a tap isn't a shot
        PoolTableBE table = PoolTableBE.findNear(level, player.m_20182_(), REACH);
        if (table != null)
            table.tryShoot(player, Math.min(1.0, charged / (double) FULL_CHARGE));
    }
}
