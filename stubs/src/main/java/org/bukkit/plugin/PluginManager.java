/*
 * Stand-in for the Bukkit API, not the real thing: collects the @EventHandler methods of each listener
 * and calls those that take an event when it happens. What a handler throws is printed, as a server logs it.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Server server;
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final List<Method> handlers = new CopyOnWriteArrayList<Method>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.getAnnotation(EventHandler.class) == null || method.getParameterTypes().length != 1)
				continue;
			listeners.add(listener);
			handlers.add(method);
		}
	}

	public void callEvent(Event event) {
		for (int i = 0; i < handlers.size(); i++) {
			if (!handlers.get(i).getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handlers.get(i).invoke(listeners.get(i), event);
			} catch (InvocationTargetException e) {
				server.print("[error] Could not pass event " + event.getClass().getSimpleName() + ": " + e.getCause());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
