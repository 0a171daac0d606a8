/*
 * Callback receiving a new selection as a display name plus id and key strings.
 */
package com.lormevio.interfaces;

public interface FootballHtChange {
    public void selectionChanged(String showName, String id,String key,String ids,String keys);
}
