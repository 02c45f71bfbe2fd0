package com.belnomex.bevatingting.adapter;

/**
 * Favourite albums, shown with the rows of my albums (name, "N首", batch icon).
 */
public class MyFavouriteAlbumlistAdapter extends MyAlbumlistAdapter {
}
