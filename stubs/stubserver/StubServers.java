// Stand-in for the app's servers: the start command. Starts the weather and search server
// (WeatherServer) and the more-apps catalogue server (MoreAppsServer) on 127.0.0.1 and prints
// their ports and the system properties that point the app at them.
// Usage: java -cp <classes> stubserver.StubServers [weatherPort [moreAppsPort]]   (0: any free port)
package stubserver;

public final class StubServers {
    private StubServers() {
    }

    public static void main(String[] args) throws Exception {
        int weatherPort = WeatherServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        int moreAppsPort = MoreAppsServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        WeatherServer.verbose = true;
        MoreAppsServer.verbose = true;
        System.out.println("weather server: 127.0.0.1:" + weatherPort);
        System.out.println("more-apps server: 127.0.0.1:" + moreAppsPort);
        for (String p : new String[]{"weather.server.host", "weather.server.port", "weather.server.url", "moreapps.server.url"}) {
            System.out.println("-D" + p + "=" + System.getProperty(p));
        }
        System.out.flush();
        Thread.currentThread().join();
    }
}
