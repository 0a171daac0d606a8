package com.lormevio.data;

/**
 * Paging of a list reply: the current page (pn), the page size (ps), the page count (tp) and the
 * record count (tr). Some parsers set them as page number and total rows, some screens read the
 * page count.
 */
public class RecordCount {
    private int pageNum;
    private int pageSize;
    private int totalPages;
    private int totalRecords;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNum = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPageCount() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotalRows(int totalRows) {
        this.totalRecords = totalRows;
    }
}
