/*
 * Stand-in for the Bukkit API, not the real thing: runs plugin tasks on the one server thread, which
 * also runs the console's lines, so a task never runs beside a command or an event. A tick is 50 ms.
 */
package org.bukkit.scheduler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static final long TICK = 50;
	private final Server server;
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread serverThread = new Thread(task, "Server thread");
		serverThread.setDaemon(true);
		return serverThread;
	});

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return runTaskLater(plugin, task, 0);
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		Future<?> future = thread.schedule(logged(task), delay * TICK, TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
	}

	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		// A period of 0 throws here, as scheduleAtFixedRate rejects it; CraftBukkit runs such a
		// timer every tick.
		Future<?> future = thread.scheduleAtFixedRate(logged(task), delay * TICK, period * TICK, TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
	}

	// for the host: runs the step on the server thread and waits till it is done; what it throws is thrown here
	public void runNow(Runnable step) {
		try {
			thread.submit(step).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		}
	}

	// what a task throws is printed, as a server logs it, and a repeating task goes on
	private Runnable logged(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				server.print("[error] A plugin task threw " + e);
				e.printStackTrace();
			}
		};
	}
}
