// Stand-in for the web services the plugin opens (update API, three IP location APIs), answered in this process.
package web;

import com.google.gson.Gson;
import java.io.*;
import java.net.*;
import java.util.Map;

/**
 * Answers each http or https URL inside this process from fixed tables, without the network; an
 * unlisted host or update resource gives FileNotFoundException.
 */
public class WebServices extends URLStreamHandler implements URLStreamHandlerFactory {
    static final Map<String, String> LATEST_VERSIONS = Map.of("96671", "1.2.1");
    // address prefix, 2- and 3-letter country code, country name, city
    static final String[][] PLACES = {
        {"8.8.", "US", "USA", "United States", "Mountain View"},
        {"81.169.", "DE", "DEU", "Germany", "Berlin"},
        {"133.242.", "JP", "JPN", "Japan", "Tokyo"}};

    public URLStreamHandler createURLStreamHandler(String protocol) {
        return protocol.startsWith("http") ? this : null;
    }

    protected URLConnection openConnection(URL url) {
        return new HttpURLConnection(url) {
            public void connect() {
            }

            public void disconnect() {
            }

            public boolean usingProxy() {
                return false;
            }

            public InputStream getInputStream() throws IOException {
                return new ByteArrayInputStream(answer(url.getHost(), url.getPath()).getBytes("UTF-8"));
            }
        };
    }

    static String answer(String host, String path) throws IOException {
        String address = path.replaceFirst("^/(json|api)?/*", "");
        // Only three address prefixes are known here; any other address gets empty fields, or
        // UNKNOWN from ip2c.org.
        String[] place = {"", "", "", "", ""};
        for (String[] row : PLACES) {
            place = address.startsWith(row[0]) ? row : place;
        }
        String[] parts = path.split("/");
        if (host.equals("api.spiget.org") && LATEST_VERSIONS.containsKey(parts[3])) {
            return new Gson().toJson(Map.of("name", LATEST_VERSIONS.get(parts[3])));
        } else if (host.equals("freegeoip.app")) {
            return new Gson().toJson(Map.of("country_name", place[3], "city", place[4], "country_code", place[1]));
        } else if (host.equals("iplist.cc")) {
            return new Gson().toJson(Map.of("countryname", place[3], "countrycode", place[1]));
        } else if (host.equals("ip2c.org")) {
            if (!address.matches("\\d+(\\.\\d+){3}|[\\da-f:]+")) {
                return "0;;;WRONG INPUT";
            }
            return place[0].isEmpty() ? "2;;;UNKNOWN" : "1;" + place[1] + ";" + place[2] + ";" + place[3];
        }
        throw new FileNotFoundException(host + path);
    }
}
