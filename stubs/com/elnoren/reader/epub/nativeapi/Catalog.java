package com.elnoren.reader.epub.nativeapi;

/**
 * Stand-in for the native EPUB engine's catalog entry (see EpubDocument): a title at a place in
 * the book. The root the engine returns holds the table of contents as its children; a drawn
 * page is described by one too (its first line and its range).
 */
public class Catalog {
    public String title;
    public int level;
    public Bookmark bookmark;
    public Catalog[] children;
}
