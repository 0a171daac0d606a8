/*
 * Keeps name, title and hint strings that never read back as null.
 */
package com.lormevio.data;

import android.text.TextUtils;

public class NullSafeStrings {

    private String name ="";
    private String title ="";
    private String hint = "";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either stores ""; a blank string such
     * as " " is kept as given.
     */
    public void setName(String name) {
        if (TextUtils.isEmpty(name)){
            this.name="";
            return;
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)){
            this.title = "";
            return;
        }
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setHint(String hint) {
        if (TextUtils.isEmpty(hint)){
            this.hint = "";
            return;
        }
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }
}
