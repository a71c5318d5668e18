/*
 * Registers the pool table block entity type in the pooltable namespace through a deferred
 * register.
 */
package com.landevan.registry;

import com.landevan.block.PoolTableBE;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.f_256922_, "pooltable");

    /**
     * The supplier runs at registration and calls ModBlocks.POOL_TABLE.get(), so it needs the
     * block to be registered already; PoolTableBE::new creates each instance.
     */
    public static final RegistryObject<BlockEntityType<PoolTableBE>> POOL_TABLE =
            TYPES.register("pool_table", () ->
                    BlockEntityType.Builder.m_155273_(PoolTableBE::new, ModBlocks.POOL_TABLE.get())
                            .m_58966_(null));

    private ModBlockEntities() {}
}
