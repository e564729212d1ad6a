/*
 * Declares the single NPC entity type, evoeconomy:evo_npc, whose instances are created through the
 * EvoNpcEntity constructor in the MISC category. As with the other registries, it becomes live
 * only after register attaches it to an event bus.
 */
package fr.lorrilor.evoeconomy.registry;

import fr.lorrilor.evoeconomy.entity.EvoNpcEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
            BuiltInRegistries.ENTITY_TYPE,
            "evoeconomy"
    );

    public static final DeferredHolder<EntityType<?>, EntityType<EvoNpcEntity>> EVO_NPC = ENTITIES.register(
            "evo_npc",
            () -> EntityType.Builder.of(EvoNpcEntity::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F)
                    .clientTrackingRange(10)
                    .updateInterval(2)
                    .build("evoeconomy:evo_npc")
    );

    private ModEntities() {
    }

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
    }
}
