/*
 * Named shortcuts for the two sort_order groups of HistoryDao. Each call runs a database query on
 * the calling thread.
 */
package com.leaf.fasttransfer.service;

import com.leaf.fasttransfer.db.HistoryDao;

import java.util.List;

public class FileHistoryLoader {

    /**
     * The files the phone shares, newest first.
     */
    public static List<FileInfo> loadRecentFiles() {
        return HistoryDao.queryBySortOrder(0);
    }

    /**
     * The files received from the PC, newest first.
     */
    public static List<FileInfo> loadAllFiles() {
        return HistoryDao.queryBySortOrder(1);
    }
}
