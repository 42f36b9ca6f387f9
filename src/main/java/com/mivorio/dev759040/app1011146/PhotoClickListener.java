/*
 * Callback that receives the position of a photo the user tapped.
 */
package com.mivorio.dev759040.app1011146;

public interface PhotoClickListener {

    void openPhoto(int index);
}
