package com.lormevio.data;

public class RecordCount {
    private int pageCount;
    private int pageNum;
    private Integer pageNumber;
    private Integer pageSize;
    private Integer totalPages;
    private Integer totalRecords;
    private Integer totalRows;

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRecords(Integer totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotalRows(Integer totalRows) {
        this.totalRows = totalRows;
    }
}
