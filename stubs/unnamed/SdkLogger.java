package unnamed;

/** Stand-in for the attribution SDK's logger: error messages with String.format-style arguments. */
public interface SdkLogger {
    void error(String message, Object... parameters);
}
