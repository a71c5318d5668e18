// Stand-in for Forge's ForgeRegistries: the keys of the block and item registries.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    /**
     * Here these are keys; Forge's ForgeRegistries.BLOCKS is the registry itself.
     */
    public static final ResourceKey<Registry<Block>> BLOCKS = ResourceKey.registry("block");
    public static final ResourceKey<Registry<Item>> ITEMS = ResourceKey.registry("item");
}
