/*
 * Names the usercostom table's columns; its constructor hands AppDatabase a null context, executor
 * and helper.
 */
package com.lormevio.database;

public class UserCustomControl extends AppDatabase {

    public enum UserCostom {
        _id, lotteryid, desc, time, classname, imgid, extention;

        static final String TABLE_NAME = "usercostom";
    }

    protected UserCustomControl() {
        super(null, null, null);
    }
}
