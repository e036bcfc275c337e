package permission;

/**
 * The permission helper LoginActivity keeps one of; the request itself is made through
 * ContextPermissions and ActivityPermissions.
 */
public class PermissionHelper {

    public static PermissionHelper instance;

    /**
     * The answer to a permission request; it declares nothing to implement.
     */
    public interface PermissionCallback {
    }
}
