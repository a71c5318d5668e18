/*
 * Registers one creative tab, main. It is built from the itemGroup.pooltable text component, a
 * supplier of a fresh pool cue stack, and a callback that lists the mod's items.
 */
package com.landevan.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "pooltable");

    public static final RegistryObject<CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.pooltable"))
                    .m_257737_(() -> new ItemStack(ModItems.POOL_CUE.get()))
                    .m_257501_((params, out) -> {
                        // The callback reads the item registry objects each time it runs, so both
                        // items must be registered by then; they are listed table first, then cue.
                        out.m_246326_(ModItems.POOL_TABLE.get());
                        out.m_246326_(ModItems.POOL_CUE.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() {}
}
