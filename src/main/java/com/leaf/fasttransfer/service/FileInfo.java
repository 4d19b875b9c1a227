/*
 * A plain mutable record of one history row. HistoryDao and the picker tabs fill it field by
 * field.
 */
package com.leaf.fasttransfer.service;

/**
 * One file of the history: fileType as FileReceiver numbers it, sortOrder 0 for files the phone
 * shares and 1 for files received from the PC.
 */
public class FileInfo {
    public String fileName;
    public String filePath;
    public int fileType;
    public String thumbPath;
    public int sortOrder;
}
