/*
 * Holds one issue's ticket list for a game: game code, name, issue number, a last-update string
 * and a list of TicketItem rows. Game code, name and issue number can only be set. The items list
 * is stored and returned by reference, so editing the returned list changes this object's list,
 * and it is null until setItems is called.
 */
package com.lormevio.data;

import java.util.List;

public class TicketListData {

    private String gameCode;
    private String gameName;
    private String issueNo;
    private String lastUpdate;
    private List<TicketItem> items;
    
	/**
	 * Each item fixes its code, name and value at construction; only code and value can be read
	 * back, and there are no setters.
	 */
	public static class TicketItem{

		private String itemCode;
		private String itemName;
		private String itemValue;
		
		public TicketItem(String code,String name,String value) {
			itemCode = code;
			itemName = name;
			itemValue = value;
		}
		
		public String getItemCode() {
			return itemCode;
		}
		
		public String getItemValue() {
			return itemValue;
		}
    	
    }

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIssueNo(String issueNo) {
		this.issueNo = issueNo;
	}

    public List<TicketItem> getItems() {
        return items;
    }

    public void setItems(List<TicketItem> items) {
        this.items = items;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
