// Stand-in for the host platform's ResManager: no bundles, the default text with its args put in.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return String.format(text, args);
    }
}
