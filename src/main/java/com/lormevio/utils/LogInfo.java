package com.lormevio.utils;

public class LogInfo {
    /**
     * The parts of a call site a log entry can refer to.
     */
    enum InfoKind { //info for target position
        FILE_NAME,
        METHOD_NAME,
        CLASS_NAME,
        LINE_NUM
    }
}
