// Stand-in for Minecraft's MenuType: which screen a client would draw.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>();
	public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>();
}
