package z1;

/**
 * media.MediaStoreUtil under the name LivePlayer uses.
 */
public class MediaStoreUtil extends media.MediaStoreUtil {
}
