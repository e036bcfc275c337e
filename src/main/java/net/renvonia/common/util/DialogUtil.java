package net.renvonia.common.util;

import util.AlertDialogHelper;

/**
 * The other version's name for AlertDialogHelper.
 */
public class DialogUtil extends AlertDialogHelper {
}
