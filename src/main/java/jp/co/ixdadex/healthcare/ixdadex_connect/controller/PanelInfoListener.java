package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

import java.util.ArrayList;

/**
* If you want to receive a event of panel Controller, please implement it.
*/
public interface PanelInfoListener {
	
	/* 
	 * User item is obtained.
	* @param items User item.
	*/
	public void onItemsLoaded(ArrayList items);

	/*
	 * User item is updated.
	* @param items User item.
	*/
	public void onItemsUpdated(ArrayList items);
	
	/**
	 * Asks for a redraw and passes no item list, unlike the other two callbacks.
	 */
	public void refreshPanel();
	
}
