/*
 * A mutable event that MediaListFragment.onListItemClick fills in before posting.
 */
package com.leaf.fasttransfer.service;

/**
 * Posted through EventBus when a row of the file picker is selected or cleared. index is the row's
 * MediaStore id.
 */
public class HistoryState {
    public boolean selected;
    public FileInfo item;
    public int index;
}
