package lib.common.reader.epub;

import com.elnoren.reader.epub.mark.BookMarks;

import java.util.List;

/**
 * What the view model's lasting streams carry to the reader screen: a page just drawn, the book's
 * bookmarks and notes, the pager's size, or why the book did not open.
 */
public class BookData {
    /**
     * Each observer reads one field of this: PageObserver only location, LoadResultObserver only
     * message.
     */
    public PageLocation location;
    public List<BookMarks> marks;
    public List<BookMarks> notes;
    public int width;
    public int height;
    public String message;
}
