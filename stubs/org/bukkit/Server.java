// Stand-in for the server that loads this Bukkit plugin; it is the start, with a console on standard input.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.logging.*;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import web.WebServices;

public class Server {
    public static final Logger LOG = Logger.getLogger("Server");
    static {
        URL.setURLStreamHandlerFactory(new WebServices());
    }
    public final Map<String, Command> commands = new HashMap<>();
    final Map<String, JavaPlugin> plugins = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    final JavaPlugin plugin;

    public Server(File pluginsFolder) throws Exception {
        Bukkit.server = this;
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = (String) yml.get("name");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.dataFolder = new File(pluginsFolder, name);
        for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put(command.toString().toLowerCase(), new Command(command.toString()));
        }
        plugins.put("PlaceholderAPI", new PlaceholderAPI());
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (server.console(in.hasNextLine() ? in.nextLine() : "stop")) {
        }
    }

    public boolean console(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].equals("stop")) {
                plugin.onDisable();
                return false;
            } else if (words[0].equals("join")) {
                Player player = new Player(words[1], new InetSocketAddress(InetAddress.getByName(words[2]), 25565));
                announce(new PlayerJoinEvent(player, "\u00a7e" + words[1] + " joined the game"));
            } else if (words[0].equals("quit")) {
                announce(new PlayerQuitEvent(new Player(words[1], null), "\u00a7e" + words[1] + " left the game"));
            } else {
                dispatch(new CommandSender("CONSOLE"), line);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, line, e);
        }
        return true;
    }

    void announce(PlayerEvent event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        LOG.log(Level.SEVERE, method.getName(), e.getCause());
                    }
                }
            }
        }
        if (event.message != null) {
            Bukkit.broadcastMessage(event.message);
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            // The executor's return value is dropped, whereas Bukkit sends the command's usage
            // text from plugin.yml when onCommand returns false.
            command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored and the listener goes into one shared list, whereas Bukkit's
     * plugin manager records listeners under the plugin that registered them.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }
}
