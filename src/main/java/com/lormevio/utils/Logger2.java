package com.lormevio.utils;

import java.util.logging.Logger;

public class Logger2 {
    public static void log(String tag, String msg) {
        Logger.getLogger(tag).info(msg);
    }
}
