/*
 * Handles the rationale dialog: only the positive button requests write-storage permission,
 * reusing the gallery's pendingRequestCode so the answer reaches its onRequestPermissionsResult.
 */
package com.Lanrevia.dev001.app001;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {

	final Gallery37498 activity;

	PermissionRationaleListener(Gallery37498 gallery) {
		this.activity = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		ActivityCompat.requestPermissions(activity,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				activity.pendingRequestCode);
	}
}
