package net.renvonia.common.util;

import util.ToastHelper;

/**
 * The other version's name for ToastHelper.
 */
public class ToastUtil extends ToastHelper {
}
