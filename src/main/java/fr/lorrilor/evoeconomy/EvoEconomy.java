/*
 * Wires the mod into NeoForge: the constructor hands the mod event bus to the block, item, entity
 * and creative-tab registries and adds attribute creation there, while listeners on the game bus
 * handle NPC interaction, legacy NPC migration, the admin command and the server lifecycle.
 * Economy data follows the server: it is loaded from the world folder once the server has started
 * and saved as it stops, and the reload command reads it again from disk.
 */
package fr.lorrilor.evoeconomy;

import com.mojang.brigadier.CommandDispatcher;

import fr.lorrilor.evoeconomy.data.EconomyStorage;
import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;
import fr.lorrilor.evoeconomy.event.LegacyNpcMigration;
import fr.lorrilor.evoeconomy.event.NpcInteractionHandler;
import fr.lorrilor.evoeconomy.registry.ModBlocks;
import fr.lorrilor.evoeconomy.registry.ModCreativeTabs;
import fr.lorrilor.evoeconomy.registry.ModEntities;
import fr.lorrilor.evoeconomy.registry.ModItems;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@Mod(EvoEconomy.MOD_ID)
public final class EvoEconomy {
	public static final String MOD_ID = "evoeconomy";

	public EvoEconomy(IEventBus modEventBus) {
		ModBlocks.register(modEventBus);
		ModItems.register(modEventBus);
		ModEntities.register(modEventBus);
		ModCreativeTabs.register(modEventBus);
		// Entity attribute creation is a mod-bus event, so it is attached here and not on the game
		// bus below.
		modEventBus.addListener(this::registerAttributes);

		// Registering a class rather than an instance subscribes only its static annotated handler
		// methods.
		NeoForge.EVENT_BUS.register(NpcInteractionHandler.class);
		NeoForge.EVENT_BUS.register(LegacyNpcMigration.class);

		NeoForge.EVENT_BUS.addListener(this::registerCommands);
		NeoForge.EVENT_BUS.addListener(this::serverStarted);
		NeoForge.EVENT_BUS.addListener(this::serverStopping);
	}

	/**
	 * Without attributes, the game cannot create the NPC entity.
	 */
	private void registerAttributes(EntityAttributeCreationEvent event) {
		event.put(ModEntities.EVO_NPC.get(), EvoNpcEntity.createAttributes().build());
	}

	private void serverStarted(ServerStartedEvent event) {
		// Replaces the static instance returned by EconomyStorage.get(), so references taken
		// before this keep pointing at the old object.
		EconomyStorage.load(event.getServer());
	}

	private void serverStopping(ServerStoppingEvent event) {
		EconomyStorage.get().save();
	}

	private void registerCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
		d.register(
			Commands.literal("evoeconomy").requires(s -> s.hasPermission(2))
				.then(Commands.literal("reload").executes(ctx -> {
					// Discards the in-memory state and reads economy.json again; load() also
					// writes the file straight back.
					EconomyStorage.load(ctx.getSource().getServer());
					ctx.getSource().sendSuccess(() -> Component.translatable("command.evoeconomy.reload.success"), true);
					return 1;
				}))
		);
	}
}
