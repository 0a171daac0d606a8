/*
 * Holds a comment's header as a CommentUserType built from type and cuserId, carrying a name and a
 * headUrl as Strings.
 */
package com.lormevio.lottery.match.model;

public class CommentTitleData extends CommentUserType {
    private String headUrl;
    private String name;

    public CommentTitleData(int type, String cuserId) {
        super(type, cuserId);
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
