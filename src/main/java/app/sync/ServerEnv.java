/*
 * Maps a host key to sync server settings: host, full URL and read timeout in milliseconds. Most
 * constants build their URL from a scheme prefix, the host and a fixed domain suffix, while
 * LOCALHOST uses a system property instead. fromHost finds a constant by host and falls back to
 * UNKNOWN.
 */
package app.sync;

public enum ServerEnv {

    /**
     * Its empty host still yields a URL, but sendWithRetry refuses this constant anyway.
     */
    UNKNOWN("", "http://sync.", 60 * 1000),
    LOCALHOST,
    DEMO("demo", "https://sync."),
    ACCOR("accor", "https://sync."),
    ACCORINVEST("accorinvest", "https://sync."),
    ACTEMOTEL("actemotel", "https://sync."),
    BELAMBRA("belambra", "https://sync."),
    CLUBMED("clubmed", "https://sync."),
    ROYALMANSOUR("royalmansour", "https://sync.", 90 * 1000),
    TOURISTRA("touristra", "https://sync."),
    UCPA("ucpa", "https://sync.");


    public final String url;

    public final int timeout;

    public final String host;

    // 10.0.2.2 : machine hôte vue depuis l'émulateur Android (la propriété echeck.server.url la remplace)
    ServerEnv() {
        this.host = "localhost";
        this.url = System.getProperty("echeck.server.url", "http://10.0.2.2:8103/odeSync/odesync");
        this.timeout = 60 * 1000;
    }

    ServerEnv(String host, String url, int timeout) {
        this.host = host;
        this.url = url + this.host + ".vendor.example/odeSync/odesync";
        this.timeout = timeout;
    }

    ServerEnv(String host, String url) {
        // Constants without an explicit timeout get 60000 ms.
        this(host, url, 60 * 1000);
    }


    public static ServerEnv fromHost(String host) {
        // Matching ignores case, so "LocalHost" finds LOCALHOST, and an empty string matches
        // UNKNOWN through its empty host.
        if (host == null) return ServerEnv.UNKNOWN;
        host = host.toLowerCase();
        for (ServerEnv serverEnv : values()) {
            if (serverEnv.host.equalsIgnoreCase(host))
                return serverEnv;
        }
        return ServerEnv.UNKNOWN;
    }

}
