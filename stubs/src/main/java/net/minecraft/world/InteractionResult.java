// Stand-in for Minecraft's InteractionResult: SUCCESS and CONSUME end a click, PASS and FAIL let
// the next handler run.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS, CONSUME, PASS, FAIL;

	public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
