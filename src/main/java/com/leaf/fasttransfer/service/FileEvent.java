/*
 * Carries the stored file to subscribers such as TransferFragment.
 */
package com.leaf.fasttransfer.service;

/**
 * Posted through EventBus when a file from the PC has been stored.
 */
public class FileEvent {
    public FileInfo item;
}
