/*
 * Lets screens hide or restore the drawer button; MainActivity also locks or unlocks the drawer
 * with it.
 */
package com.brivirel.wallpapers;

public interface DrawerButtonListener {

    void hideDrawerButton();
    void showDrawerButton();

}
