package net.renvonia.common.util;

import util.ToastHelper;

/**
 * ToastHelper under the name the net.renvonia.cmsv6 screens use.
 */
public class ToastUtil extends ToastHelper {
}
