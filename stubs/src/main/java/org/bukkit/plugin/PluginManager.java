/*
 * Stand-in for the Bukkit API, not the real thing: collects the @EventHandler methods of each listener
 * and calls those that take an event when it happens. What a handler throws is printed, as a server logs it.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Server server;
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.getAnnotation(EventHandler.class) == null || method.getParameterTypes().length != 1)
				continue;
			handlers.put(method, listener);
		}
	}

	/**
	 * Handlers run in the order they were found, not by priority as in Bukkit.
	 */
	public void callEvent(Event event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (!handler.getKey().getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.getKey().invoke(handler.getValue(), event);
			} catch (InvocationTargetException e) {
				server.print("[error] Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
