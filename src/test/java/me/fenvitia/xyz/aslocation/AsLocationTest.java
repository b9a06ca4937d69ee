package me.fenvitia.xyz.aslocation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class AsLocationTest {
    /**
     * A synchronized list, since the log handler may add to it from a thread other than the test's
     * while run is polling it.
     */
    static final List<String> LOG = new Vector<>();
    @TempDir
    Path dir;
    Server server;

    static {
        // Registered once in a static block, because Server.LOG is static; a handler added per
        // test would copy each message once more for every earlier test.
        Server.LOG.addHandler(new ConsoleHandler() {
            public void publish(LogRecord record) {
                LOG.add(record.getMessage());
            }
        });
    }

    @BeforeEach
    void start() throws Exception {
        // Cleared before the server is built, so enableWritesConfigAndStopSaysGoodbye sees only
        // the messages logged while this test's plugin enables.
        LOG.clear();
        server = new Server(dir.toFile());
    }

    String run(String line) throws Exception {
        LOG.clear();
        server.console(line);
        // Polls in 9 ms steps, at most 99 times (under a second of sleep), and stops at the first
        // message. A line that logs nothing yields an empty string, and messages arriving after
        // the first one may be left out.
        for (int i = 0; LOG.isEmpty() && i < 99; i++) {
            Thread.sleep(9);
        }
        return String.join("\n", LOG);
    }

    String config(String yaml) throws Exception {
        Files.writeString(dir.resolve("AsLocation/config.yml"), yaml);
        return run("aslocation Reload");
    }

    @Test
    void enableWritesConfigAndStopSaysGoodbye() throws Exception {
        assertTrue(Files.readString(dir.resolve("AsLocation/config.yml")).contains("ApiSelector: 1"));
        assertTrue(LOG.containsAll(List.of("[AsLocation] >> Running On Latest Version", "[AsLocation] >> Enabled :D")));
        assertEquals("[AsLocation] >> GoodBye :<", run("stop"));
    }

    @Test
    void commandAnswersAdminsOnly() throws Exception {
        assertTrue(run("aslocation").contains("/AsLocation Reload"));
        assertTrue(run("aslocation x").contains("Sorry Command Not Found!"));
        assertTrue(config("Custom-LeaveMessage: '%aslocation_player% is gone'").contains("Config Reloaded!"));
        assertEquals("Steve is gone", run("quit Steve"));
        LOG.clear();
        server.dispatch(new Player("Alex", null), "aslocation");
        assertTrue(LOG.isEmpty());
    }

    @Test
    void joinBroadcastsLocationFromEachService() throws Exception {
        // Expected endings per selector: 1 fills city and two-letter code, 2 leaves the city
        // placeholder as written, 3 keeps the placeholder and gives the three-letter code.
        String[] places = {"BerlinDE", "%aslocation_city%DE", "%aslocation_city%DEU"};
        for (int i = 0; i < 3; i++) {
            config("ApiSelector: " + (i + 1) + "\nMessage: '%aslocation_player% %aslocation_country% %aslocation_city%%aslocation_code%'");
            assertEquals("\u00a77[\u00a76AsLocation\u00a77] \u00a7f>> \u00a7rSteve Germany " + places[i], run("join Steve 81.169.1.1"));
        }
    }

    @Test
    void joinWithoutLookupOrOutsideTheTable() throws Exception {
        config("Enable: false\nJoinMessage: false");
        assertEquals("\u00a7eSteve joined the game", run("join Steve 81.169.1.1"));
        config("ApiSelector: 3");
        assertTrue(run("join Steve 10.0.0.1").contains("Error Has Occcured"));
    }
}
