/*
 * Bukkit plugin that, when a player joins and Enable is true, looks up the player's IP address
 * with one of three web services picked by the ApiSelector setting and broadcasts the configured
 * Message with country, city or code filled in. The join lookup runs on a new thread, so the
 * network call happens outside the event handler. onEnable sets config defaults, registers this
 * class as both listener and command executor, and compares the running version with the latest
 * one reported by Spiget. The quit handler swaps in a custom leave message, and the reload
 * subcommand rereads the config file.
 */
package me.fenvitia.xyz.aslocation;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class AsLocation extends JavaPlugin implements Listener {
    /**
     * Compared by exact string equality with the latest name from Spiget, so any difference, older
     * or newer, is reported as an update.
     */
    String spigetversion = "1.2.1";

    @Override
    public void onEnable() {
        FileConfiguration config = getConfig();
        // addDefault plus copyDefaults puts Enable: true into the in-memory config when the key is
        // missing; saveDefaultConfig writes the bundled config.yml only when no file exists yet.
        config.addDefault("Enable", true);
        config.options().copyDefaults(true);
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when the command is not declared in plugin.yml, so that
        // declaration must be present for this call to succeed.
        getCommand("AsLocation").setExecutor(this);
        Bukkit.getLogger().info("[AsLocation] >> Checking Update");
        try {
            // Each comparison calls checkupdate again and makes its own request; an IOException
            // only prints a stack trace, and enabling carries on.
            if (checkupdate().equals("1")) {
                Bukkit.getLogger().info("[AsLocation] >> Running On Latest Version");
            } else if (checkupdate().equals("2")) {
                Bukkit.getLogger().info("[AsLocation] >> Update Found!. Pls Update Your AsLocation");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only logged; the event handlers call PlaceholderAPI directly whether or not it is
        // installed.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getLogger().info("[AsLocation] >> Softdepend PlaceholderApi Instaled :)");
        } else {
            Bukkit.getLogger().info("[AsLocation] >> Softdepend PlaceholderApi Not Instaled :<");
        }
        Bukkit.getLogger().info("[AsLocation] >> Enabled :D");
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] arg) {
        // A sender without AsLocation.Admin gets no message and the method returns false.
        if(command.getName().equalsIgnoreCase("AsLocation") && sender.hasPermission("AsLocation.Admin")){
            if (arg.length < 1) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&7[&6AsLocation&7] &f>> &aType &6/AsLocation Reload &aTo Reload"));
                // Returning false makes Bukkit also show the usage text from plugin.yml.
                return false;
            }
            if (arg[0].equalsIgnoreCase("reload")) {
                // reloadConfig rereads the file from disk, and saveConfig then writes those
                // freshly read values back.
                loadConfig();
                saveConfig();
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&7[&6AsLocation&7] &f>> &aConfig Reloaded!"));
                return true;
            }
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&7[&6AsLocation&7] &f>> &cSorry Command Not Found!"));
            return false;
        }return false;

    }
    /**
     * Returns "1" when the name field of the latest version equals spigetversion and "2"
     * otherwise, including when name is absent or JSON null; for example, "1.2.1" gives "1" and
     * "1.2.2" gives "2".
     */
    private String checkupdate() throws IOException {
        URL url = new URL("https://api.spiget.org/v2/resources/96671/versions/latest");
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
        reader.close();
        JsonElement nameElement = jsonObject.get("name");
        if(nameElement != null && !nameElement.isJsonNull() && spigetversion.equals(nameElement.getAsString())){
            return "1";
        } else {
            return "2";
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e){
        FileConfiguration config = getConfig();
        Player p = e.getPlayer();
        if(config.getBoolean("Use-Custom-LeaveMessage")) {
            // PlaceholderAPI placeholders are expanded first, and the plugin's own
            // %aslocation_player% token is then replaced literally with the player's name.
            String quit = PlaceholderAPI.setPlaceholders(p, Objects.requireNonNull(getConfig().getString("Custom-LeaveMessage")));
            String replacequit = quit.replace("%aslocation_player%", e.getPlayer().getName());
            e.setQuitMessage(replacequit);
        }
    }
    private void loadConfig() {
        reloadConfig();
    }


    @Override
    public void onDisable() {
        Bukkit.getLogger().info("[AsLocation] >> GoodBye :<");

        }

    @EventHandler
    public  void onPlayerJoin(@NotNull PlayerJoinEvent event) throws IOException {
        Player player = event.getPlayer();
        FileConfiguration config = getConfig();
        // Read on the event thread and captured by the lookup thread below; a null address makes
        // requireNonNull throw before anything else runs.
        InetAddress ip = Objects.requireNonNull(player.getAddress()).getAddress();
        if(config.getBoolean("JoinMessage")) {
            // Setting the join message to null suppresses the default join line.
            event.setJoinMessage(null);
        }
        if(config.getBoolean("Enable")) {
            new Thread(() -> { try {
            // ApiSelector is compared as a string, so any value other than "1", "2" or "3" means
            // no lookup and no broadcast.
            if (Objects.equals(getConfig().getString("ApiSelector"), "1")) {
                URL url = new URL("https://freegeoip.app/json" + ip);
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
                reader.close();
                JsonElement countryElement = jsonObject.get("country_name");
                JsonElement cityElement = jsonObject.get("city");
                JsonElement codeElement = jsonObject.get("country_code");
                // If a field is absent, get returns null and this call throws a
                // NullPointerException, which the IOException catch does not handle, so the thread
                // ends without a broadcast.
                String country = countryElement.getAsString();
                String city = cityElement.getAsString();
                String code = codeElement.getAsString();
                String message = PlaceholderAPI.setPlaceholders(player, Objects.requireNonNull(getConfig().getString("Message")));
                // replaceAll treats each token as a regex, and these tokens contain no regex
                // metacharacters, so they match literally; the code token uses plain replace.
                String replaced = message.replaceAll("%aslocation_country%", country).replaceAll("%aslocation_player%", event.getPlayer().getName()).replaceAll("%aslocation_city%", city).replace("%aslocation_code%", code);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6AsLocation&7] &f>> &r" + replaced));
            } else if (Objects.equals(getConfig().getString("ApiSelector"), "2")) {
                URL url = new URL("https://iplist.cc/api/" + ip);
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
                reader.close();
                JsonElement countryElement = jsonObject.get("countryname");
                JsonElement countrycodeElement = jsonObject.get("countrycode");
                String country = countryElement.getAsString();
                String code = countrycodeElement.getAsString();
                // The template is not wrapped in requireNonNull here, so a missing Message key
                // goes straight to PlaceholderAPI as null.
                String message = PlaceholderAPI.setPlaceholders(player, getConfig().getString("Message"));
                String replaced = message.replaceAll("%aslocation_country%", country).replaceAll("%aslocation_player%", event.getPlayer().getName()).replace("%aslocation_code%", code);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6AsLocation&7] &f>> &r" + replaced));
            } else if (Objects.equals(getConfig().getString("ApiSelector"), "3")) {
                URLConnection urlcon = new URL("http://ip2c.org/" + ip).openConnection();
                // Both the default and the per-connection cache flags are turned off, so every
                // join fetches a fresh reply.
                urlcon.setDefaultUseCaches(false);
                urlcon.setUseCaches(false);
                urlcon.connect();
                InputStream is = urlcon.getInputStream();
                String message = PlaceholderAPI.setPlaceholders(player, getConfig().getString("Message"));
                String s = "";
                int c = 0;
                // Reads the reply one byte at a time and appends each byte as a char, so only
                // single-byte text comes through unchanged.
                while ((c = is.read()) != -1) {
                    s += ((char) c);
                }
                is.close();
                // The first character is the reply's status: '1' is the only case that broadcasts
                // location data, while '0' and '2' broadcast an error, and an empty reply makes
                // charAt throw.
                switch (s.charAt(0)) {
                    case '0':
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6AsLocation&7] &f>> &4Error Has Occcured Pls!. Check Your Api Selector To 1 Or 2"));
                        break;
                    case '1':
                        // Fields are separated by ';', so a reply "1;a;b;c" gives code b (index 2)
                        // and country c (index 3); this service supplies no city, so
                        // %aslocation_city% stays in the message.
                        String[] reply = s.split(";");
                        String replaced = message.replaceAll("%aslocation_country%", reply[3]).replaceAll("%aslocation_player%", event.getPlayer().getName()).replace("%aslocation_code%", reply[2]);
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6AsLocation&7] &f>> &r" + replaced));
                        break;
                    case '2':
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&7[&6AsLocation&7] &f>> &4Error Has Occcured Pls!. Check Your Api Selector To 1 Or 2"));
                        break;
                }

            }
            } catch (IOException e) {
                // Only IOExceptions from the lookup are caught, and they are printed without
                // telling the players.
                e.printStackTrace();
            } }).start();
        }
    }
}
