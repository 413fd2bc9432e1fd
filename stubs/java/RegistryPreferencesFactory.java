/*
 * Stand-in for the Windows registry, for running on machines that have none. It is not part of the
 * library: a PreferencesFactory, chosen with -Djava.util.prefs.PreferencesFactory=RegistryPreferencesFactory,
 * whose two roots carry the private members of the JDK's Windows Preferences class that WindowsRegistry
 * calls. It serves the values of a registry export in the Registry Editor's .reg format, read from the
 * file that -Dregistry.file names. The Preferences methods that nothing calls stay minimal.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistryPreferencesFactory implements PreferencesFactory {
    private static final Pattern KEY_LINE = Pattern.compile("^\\[(.+)\\]$");
    private static final Pattern VALUE_LINE = Pattern.compile("^\"((?:[^\"\\\\]|\\\\.)*)\"=\"((?:[^\"\\\\]|\\\\.)*)\"$");

    /** The values of each open key, by handle; a handle may be closed through either root. */
    private static final Map<Integer, Map<String, String>> OPEN_KEYS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);

    private final Preferences mUserRoot = new RegistryRoot("HKEY_CURRENT_USER");
    private final Preferences mSystemRoot = new RegistryRoot("HKEY_LOCAL_MACHINE");

    public Preferences userRoot() {
        return mUserRoot;
    }

    public Preferences systemRoot() {
        return mSystemRoot;
    }

    /** Key paths and value names are matched without regard to case, as the registry does. */
    private static Map<String, String> readKey(String keyPath) throws IOException {
        Map<String, String> values = null;
        boolean inKey = false;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("registry.file")), StandardCharsets.UTF_8)) {
            line = line.trim();
            Matcher key = KEY_LINE.matcher(line);
            Matcher value = VALUE_LINE.matcher(line);
            if (key.matches()) {
                inKey = key.group(1).equalsIgnoreCase(keyPath);
                if (inKey && values == null) {
                    values = new HashMap<>();
                }
            } else if (inKey && value.matches()) {
                values.put(unescape(value.group(1)).toLowerCase(Locale.ROOT), unescape(value.group(2)));
            }
        }
        return values;
    }

    private static String unescape(String text) {
        return text.replaceAll("\\\\(.)", "$1");
    }

    private static String fromCstr(byte[] cstr) {
        int length = 0;
        while (length < cstr.length && cstr[length] != 0) {
            length++;
        }
        return new String(cstr, 0, length, StandardCharsets.ISO_8859_1);
    }

    static final class RegistryRoot extends AbstractPreferences {
        private final String mHive;

        RegistryRoot(String hive) {
            super(null, "");
            mHive = hive;
        }

        /** Returns 0 for a key that the file lacks. */
        private Integer openKey(byte[] path, int securityMask, int altSecurityMask) throws IOException {
            Map<String, String> values = readKey(mHive + "\\" + fromCstr(path));
            if (values == null) {
                return 0;
            }
            int handle = NEXT_HANDLE.getAndIncrement();
            OPEN_KEYS.put(handle, values);
            return handle;
        }

        private int closeKey(int handle) {
            OPEN_KEYS.remove(handle);
            return 0;
        }

        /** Returns null for a value that the key lacks. */
        private byte[] WindowsRegQueryValueEx(int handle, byte[] name) {
            Map<String, String> values = OPEN_KEYS.get(handle);
            String value = values == null ? null : values.get(fromCstr(name).toLowerCase(Locale.ROOT));
            return value == null ? null : value.getBytes(StandardCharsets.ISO_8859_1);
        }

        protected void putSpi(String key, String value) {}
        protected String getSpi(String key) { return null; }
        protected void removeSpi(String key) {}
        protected void removeNodeSpi() {}
        protected String[] keysSpi() { return new String[0]; }
        protected String[] childrenNamesSpi() { return new String[0]; }
        protected AbstractPreferences childSpi(String name) { throw new UnsupportedOperationException(); }
        protected void syncSpi() {}
        protected void flushSpi() {}
    }
}
