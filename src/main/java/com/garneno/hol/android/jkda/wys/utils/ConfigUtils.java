package com.garneno.hol.android.jkda.wys.utils;

/**
 * Where the app's server is. The hosts are a setting: the system property "jzt.server" (host and
 * port), by default the server on this machine.
 */
public class ConfigUtils {

    /**
     * "0" keeps the database in the app's own folder; any other value puts it on the external
     * storage, where a tester can read it.
     */
    public static final String ISTEST = "1";

    /**
     * Read once when the class loads, so changing the property later has no effect.
     */
    private static final String SERVER = System.getProperty("jzt.server", "localhost:8765");

    public static final String HOST = SERVER;
    public static final String JKDAHOST = SERVER;
    public static final String ANCHOR_HORST = SERVER;
    public static final String APKHOST = SERVER;
    public static final String BOPS_HOST = "http://" + SERVER + "/bops/caseRecord.html";
    public static final String DEMONSTRINE_BOPS_HOST = BOPS_HOST;
}
