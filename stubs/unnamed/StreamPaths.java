// Stand-in for the cloud video SDK's stream helpers: where recorded streams are saved, and the
// masking of secret fields in a play parameter before it is logged.
package unnamed;

public final class StreamPaths {

    private StreamPaths() {
    }

    /** The app's cache folder, where the player would keep saved streams. */
    public static String getStreamSaveDirectory() {
        return ContextHolder.getContext().getCacheDir().getAbsolutePath();
    }

    /** The JSON text with the string value of each named field replaced by ***. */
    public static String maskFields(String json, String[] fields) {
        String masked = json;
        for (String field : fields) {
            masked = masked.replaceAll("(\"" + field + "\"\\s*:\\s*\")[^\"]*(\")", "$1***$2");
        }
        return masked;
    }
}
