package net.renvonia.common.util;

import util.AlertDialogHelper;

/**
 * AlertDialogHelper under the name the net.renvonia.cmsv6 screens use.
 */
public class DialogUtil extends AlertDialogHelper {
}
