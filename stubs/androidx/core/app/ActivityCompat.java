/*
 * Stand-in for androidx.core.app.ActivityCompat (AndroidX Core), written from its callers in this
 * tree: as in the library, it inherits ContextCompat's static helpers (checkSelfPermission).
 */
package androidx.core.app;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
	protected ActivityCompat() {
	}
}
