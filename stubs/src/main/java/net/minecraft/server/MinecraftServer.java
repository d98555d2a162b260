// Stand-in for Minecraft's MinecraftServer (host class; the mod runs against it here).
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_7157;

public class MinecraftServer {
	private final class_3218 world;
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private int ticks;

	/** Stand-in only: a server over one world; fires command registration into its dispatcher, as the game does on start. */
	public MinecraftServer(class_3218 world) {
		this.world = world;
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.INTEGRATED);
	}

	public int method_3780() {
		return ticks;
	}

	/** Stand-in only: the dispatcher holding every registered command. */
	public CommandDispatcher<class_2168> getCommandDispatcher() {
		return dispatcher;
	}

	/** Stand-in only: one server tick: counts it, ticks the world, then runs the END_SERVER_TICK listeners. */
	public void tick() {
		ticks++;
		world.tick();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
