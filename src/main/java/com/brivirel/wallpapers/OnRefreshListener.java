package com.brivirel.wallpapers;

public interface OnRefreshListener {

    /**
     * MainActivity answers this by selecting the popular category in the drawer.
     */
    void onRefresh();

}
