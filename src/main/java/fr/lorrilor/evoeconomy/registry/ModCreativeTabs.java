/*
 * Registers one creative-mode tab, evoeconomy:main, that lists the mod's spawn eggs, wand, HDV
 * block item and three coins. The tab is built inside a supplier, and the icon and item list are
 * lambdas too, so the ModItems holders are read only when the game builds or shows the tab, not
 * when this class loads. Nothing is registered until register is called with an event bus.
 */
package fr.lorrilor.evoeconomy.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "evoeconomy"
    );

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.evoeconomy.main"))
                    .icon(() -> ModItems.LOGO.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The order of these accept calls is the order of the items in the tab.
                        output.accept(ModItems.MERCHANT_EGG.get());
                        output.accept(ModItems.BANKER_EGG.get());
                        output.accept(ModItems.AUCTIONEER_EGG.get());
                        output.accept(ModItems.ACCOUNTANT_EGG.get());
                        output.accept(ModItems.BUYER_EGG.get());
                        output.accept(ModItems.ECONOMY_WAND.get());
                        output.accept(ModItems.HDV.get());
                        output.accept(ModItems.IRON_COIN.get());
                        output.accept(ModItems.GOLD_COIN.get());
                        output.accept(ModItems.NETHERITE_COIN.get());
                    })
                    .build()
    );

    private ModCreativeTabs() {
    }

    /**
     * Attaches the deferred register to the given bus, which must happen during mod setup so the
     * MAIN holder gets bound.
     */
    public static void register(IEventBus bus) {
        TABS.register(bus);
    }
}
