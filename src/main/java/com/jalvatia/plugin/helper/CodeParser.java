/*
 * Base for parsers that turn one bet code string into a BetOrder through parse, which may throw
 * CodeFormatException. Its setters only store the page size, the query key and value, and the game
 * id, type and name. Of these, only queryValue and gameName can be read back, through their
 * getters.
 */
package com.jalvatia.plugin.helper;

import com.jalvatia.plugin.model.BetOrder;

public abstract class CodeParser {
    private int pageSize;
    private String queryKey;
    private String queryValue;
    private String gameId;
    private int gameType;
    private String gameName;

    public CodeParser() {
        // Page size is 50 until setPageSize changes it; the other fields stay null or 0 until they
        // are set.
        this.pageSize = 50;
    }

    public void setQueryKey(final String queryKey) {
        this.queryKey = queryKey;
    }

    public void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
    }

    public String getQueryValue() {
        return this.queryValue;
    }

    public void setQueryValue(final String queryValue) {
        this.queryValue = queryValue;
    }

    public void setGameId(final String gameId) {
        this.gameId = gameId;
    }

    public void setGameType(final int gameType) {
        this.gameType = gameType;
    }

    public void setGameName(final String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return this.gameName;
    }

    /**
     * Parses one bet code into an order whose getMoney() is the cost at 2 per bet.
     */
    public abstract BetOrder parse(String code) throws CodeFormatException;
}
