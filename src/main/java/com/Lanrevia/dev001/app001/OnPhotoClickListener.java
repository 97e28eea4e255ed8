/*
 * Receives a tap on a gallery thumbnail, with the tapped adapter position.
 */
package com.Lanrevia.dev001.app001;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
