/*
 * Registers the single pool_table block, a PoolTableBlock, through a deferred register, so the
 * block and its properties are built only when the block registry fires.
 */
package com.landevan.registry;

import com.landevan.block.PoolTableBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "pooltable");

    /**
     * PushReaction.BLOCK stops pistons from moving the table. The entry is typed as plain Block,
     * so callers that need PoolTableBlock must cast.
     */
    public static final RegistryObject<Block> POOL_TABLE = BLOCKS.register("pool_table", () ->
            new PoolTableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60913_(2.0f, 6.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    private ModBlocks() {}
}
