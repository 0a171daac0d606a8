package com.lormevio.data;

/** The paging UserRankRequest and BetRecordRequest post, read by their screens as RecordCount. */
public class PageInfo extends RecordCount {
}
