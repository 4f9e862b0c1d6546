package com.elnoren.reader.epub;

import lib.common.reader.epub.BookData;
import lib.common.reader.epub.CatalogSource;
import lib.common.reader.epub.Chapter;
import lib.common.reader.epub.PageData;
import lib.common.reader.epub.PageLocation;
import lib.common.reader.epub.ReaderSettings;
import lib.common.reader.epub.ReaderState;
import lib.common.reader.epub.Resource;
import lib.common.reader.epub.render.PageRenderer;
import lib.common.reader.epub.store.BookMarkStore;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The EPUB reader's view model: keeps the ReaderState across rotations and does the reader's
 * work for the screen: the user's preference and reading record from the reader's store, the
 * bookmark and note lists, and through the engine (on a worker thread) opening the book, laying
 * out chapters, drawing pages, finding a bookmark's page and applying new settings. Results come
 * as LiveData: one-shot ones for each request, lasting streams for the chapter read
 * (getChapterChanges), pages drawn (getDrawnPages), mark lists (getMarkLists), pager size
 * (getPagerSizes) and the book's loading (getBookLoading).
 */
public class EpubViewModel extends AndroidViewModel {
    /** The screen's side: messages to show. */
    public interface Listener {
        void showMessage(String message);
    }

    /**
     * One worker thread for every engine call, shared by all view models, so open, layout,
     * counting and drawing run one at a time in the order queued.
     */
    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    static final Gson GSON = new Gson();

    public final ReaderState state = new ReaderState();
    public final Handler main = new Handler(Looper.getMainLooper());
    public Listener listener;
    public PageRenderer renderer;
    public int chapter;
    /**
     * Written on the worker when the book opens and read from other threads, hence volatile.
     */
    public volatile int visibility = View.INVISIBLE;
    /**
     * Bookmarks whose page is being found, so a second request for the same one is not queued.
     */
    final Set<Bookmark> resolving = new HashSet<>();
    final MutableLiveData<Resource<BookData>> chapters = new MutableLiveData<>();
    final MutableLiveData<Resource<BookData>> pages = new MutableLiveData<>();
    final MutableLiveData<Resource<BookData>> marks = new MutableLiveData<>();
    final MutableLiveData<Resource<BookData>> sizes = new MutableLiveData<>();
    final MutableLiveData<Resource<BookData>> loads = new MutableLiveData<>();

    public EpubViewModel(Application application) {
        super(application);
        // The reader callbacks read this context; every new view model sets it again.
        CReader.get().context = application;
    }

    public ReaderState getState() {
        return state;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public LiveData<Resource<BookData>> getChapterChanges() {
        return chapters;
    }

    public LiveData<Resource<BookData>> getDrawnPages() {
        return pages;
    }

    public LiveData<Resource<BookData>> getMarkLists() {
        return marks;
    }

    public LiveData<Resource<BookData>> getPagerSizes() {
        return sizes;
    }

    public LiveData<Resource<BookData>> getBookLoading() {
        return loads;
    }

    /** The reader's visibility: settings are applied only to an open book. */
    public int getVisibility() {
        return visibility;
    }

    BookMarkStore store() {
        return BookMarkStore.get(getApplication());
    }

    String user() {
        // String.valueOf turns a null user id into "null", so the store keys that user under the
        // text "null".
        return String.valueOf(CReader.get().getCallback().getUserId());
    }

    String book() {
        // The book's key in the store is its file path.
        return state.getBook().getPath();
    }

    /** The pager has this size (posted, as it is told during a layout pass). */
    public void size(int width, int height) {
        BookData data = new BookData();
        data.width = width;
        data.height = height;
        // Several sizes posted before the main thread runs deliver only the last.
        sizes.postValue(Resource.success(data));
    }

    /** The user's preference (null if none), given once the pager has a size to lay out in. */
    public MediatorLiveData<Resource<Preference>> getPreference(String user) {
        // Read at once on the calling thread; only the delivery waits for a size.
        final Preference preference = store().getPreference(String.valueOf(user));
        final MediatorLiveData<Resource<Preference>> live = new MediatorLiveData<>();
        live.addSource(sizes, new Observer<Resource<BookData>>() {
            @Override
            public void onChanged(Resource<BookData> size) {
                // A zero size (pager not measured yet) is skipped. The first positive one delivers
                // and stops listening, so later sizes don't resend it. A size already given is
                // seen as soon as the result is observed.
                if (size.getData().width > 0 && size.getData().height > 0) {
                    live.removeSource(sizes);
                    live.setValue(Resource.success(preference));
                }
            }
        });
        return live;
    }

    /** Saves where the user is in the book. */
    public MediatorLiveData<ReadingRecord> saveReadingRecord(String user, String book) {
        ReadingRecord record = new ReadingRecord();
        // The record holds the position as Gson JSON.
        record.json = GSON.toJson(state.getPosition());
        record.time = System.currentTimeMillis();
        // Saved at once on the calling thread; the LiveData only hands the record back. A null
        // user is keyed as "null", as in user().
        store().saveRecord(String.valueOf(user), book, record);
        MediatorLiveData<ReadingRecord> live = new MediatorLiveData<>();
        live.setValue(record);
        return live;
    }

    /** The user's reading record of the book (null if none). */
    public MediatorLiveData<ReadingRecord> getReadingRecord() {
        MediatorLiveData<ReadingRecord> live = new MediatorLiveData<>();
        live.setValue(store().getRecord(user(), book()));
        return live;
    }

    /** Loads the book's bookmarks and notes again. */
    public void loadMarks() {
        BookData data = new BookData();
        // Kind 0 fills data.marks and kind 1 data.notes.
        data.marks = store().getMarks(book(), 0);
        data.notes = store().getMarks(book(), 1);
        // setValue, so this must run on the main thread.
        marks.setValue(Resource.success(data));
    }

    /** Opens the book in the engine with the settings in use and starts laying it out. */
    public MediatorLiveData<Resource<Catalog>> openBook() {
        final MediatorLiveData<Resource<Catalog>> live = new MediatorLiveData<>();
        // Path and settings are read now, so the worker opens with what was in use when opening
        // was asked.
        final String path = state.getBook().getFile().getPath();
        final ReaderSettings settings = state.getSettings();
        // Loading is announced before the work is queued. It ends in onContentsShown or with an
        // error below.
        loads.setValue(Resource.of(Resource.Status.LOADING, null));
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Catalog root = EpubDocument.get().openDocument(path);
                    // Set only after the engine opened the document, so the reader counts as open
                    // from here on.
                    visibility = View.VISIBLE;
                    // Laid out on the worker before the catalog is posted, so the catalog's
                    // observers find a layout already started.
                    layout(settings);
                    live.postValue(Resource.success(root));
                } catch (Exception e) {
                    BookData data = new BookData();
                    data.message = getApplication().getString(R.string.lib_reader_open_failed);
                    loads.postValue(Resource.of(Resource.Status.ERROR, data));
                    live.postValue(Resource.of(Resource.Status.ERROR, null));
                }
            }
        });
        return live;
    }

    /** The book's contents are shown: loading is over, and its marks are listed (with their pages). */
    public void onContentsShown() {
        // setValue, so main thread only. Marks load after loading is marked over.
        loads.setValue(Resource.success(null));
        loadMarks();
    }

    void layout(ReaderSettings s) {
        // The size is scaled by density for the engine: size 18 at density 2.0 gives 36.
        EpubDocument.get().setLayout(s.width, s.height, s.rect, s.fontSize * s.density, s.fontFamily);
        // Started after setLayout, so it uses these sizes.
        EpubDocument.get().startLayout();
    }

    /** The chapters (each one placeholder until laid out) and the table of contents. */
    public MediatorLiveData<CatalogSource> buildCatalog(Catalog root) {
        List<Chapter> list = new ArrayList<>();
        for (int i = 0; i < EpubDocument.get().getChapterCount(); i++) {
            // A chapter holds only its index until layoutChapter gives its page count.
            list.add(new Chapter(i));
        }
        CatalogSource source = new CatalogSource();
        source.setChapters(list);
        source.setToc(root.children);
        MediatorLiveData<CatalogSource> live = new MediatorLiveData<>();
        live.setValue(source);
        return live;
    }

    /** The chapter now read (the stream tells that it changed). */
    public void setChapter(int index) {
        chapter = index;
        // Carries no data; observers read the chapter field.
        chapters.setValue(Resource.success(null));
    }

    /** A page was drawn or is being drawn (posted: its item is updated first). */
    public void announcePage(PageLocation location) {
        BookData data = new BookData();
        data.location = location;
        // Only the latest of several posts made before the main thread runs reaches observers.
        pages.postValue(Resource.success(data));
    }

    /** The reading position; announced as the chapter now read if asked. */
    public void setPosition(Bookmark bookmark, boolean announce) {
        state.setPosition(bookmark);
        if (announce) {
            // setChapter uses setValue, so announce only from the main thread.
            setChapter(bookmark.fileId);
        }
    }

    public void setPosition(Bookmark bookmark) {
        setPosition(bookmark, false);
    }

    /** The reading position's page in this layout, once its chapter (or, for -1, any) is laid out. */
    public void relocate(int file) {
        Bookmark position = state.getPosition();
        // A negative file relocates whatever chapter was laid out. Otherwise only the position's
        // own chapter does.
        if (file < 0 || position.fileId == file) {
            try {
                position.pageNumber = EpubDocument.get().getPageNumber(position);
            } catch (Exception e) {
                // If the engine can't place the position, it falls back to page 1.
                position.pageNumber = 1;
            }
        }
    }

    /** Lays the chapter out: the answer is a chapter with its page count. */
    public MediatorLiveData<Resource<Chapter>> layoutChapter(final Chapter chapter) {
        final MediatorLiveData<Resource<Chapter>> live = new MediatorLiveData<>();
        // Set at once with the requested chapter, so observers see LOADING before the worker
        // answers.
        live.setValue(Resource.of(Resource.Status.LOADING, chapter));
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new Chapter is posted, so the one passed in is left unchanged.
                    Chapter result = new Chapter(chapter.getIndex());
                    result.count = EpubDocument.get().getPageCount(chapter.getIndex());
                    live.postValue(Resource.success(result));
                } catch (Exception e) {
                    fail(live, chapter, e);
                }
            }
        });
        return live;
    }

    /** Draws the page: the answer is a page with its bitmap and what the engine says of it. */
    public MediatorLiveData<Resource<PageData>> drawPage(final PageData page) {
        final MediatorLiveData<Resource<PageData>> live = new MediatorLiveData<>();
        live.setValue(Resource.of(Resource.Status.LOADING, page));
        // Taken now, so a page asked for before new settings is drawn with the old ones.
        final ReaderSettings settings = state.getSettings();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null renderer throws here and is reported through fail like an engine
                    // error.
                    live.postValue(Resource.success(renderer.draw(settings, page)));
                } catch (Exception e) {
                    fail(live, page, e);
                }
            }
        });
        return live;
    }

    /** Finds the bookmark's page: {bookmark, page}; null while it is being found already. */
    public MediatorLiveData<Resource<Object[]>> findBookmarkPage(final Bookmark bookmark) {
        // A bookmark already being found gets null. The caller must call doneFindingPage when its
        // answer comes, or that bookmark is never looked up again.
        if (!resolving.add(bookmark)) {
            return null;
        }
        final MediatorLiveData<Resource<Object[]>> live = new MediatorLiveData<>();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    live.postValue(Resource.success(new Object[]{bookmark, EpubDocument.get().getPageNumber(bookmark)}));
                } catch (Exception e) {
                    // On failure the pair comes back with page 0.
                    fail(live, new Object[]{bookmark, 0}, e);
                }
            }
        });
        return live;
    }

    /** The bookmark's page is no longer being found. */
    public void doneFindingPage(Bookmark bookmark) {
        resolving.remove(bookmark);
    }

    /** Page counts of all chapters, once the whole book is laid out. */
    public MediatorLiveData<Resource<int[]>> countPages() {
        final int count = state.getCatalog().getChapters().size();
        // Null with no chapters, so callers check for it.
        if (count == 0) {
            return null;
        }
        final MediatorLiveData<Resource<int[]>> live = new MediatorLiveData<>();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Counts are in chapter order; one failing chapter fails the whole result.
                    int[] counts = new int[count];
                    for (int i = 0; i < count; i++) {
                        counts[i] = EpubDocument.get().getPageCount(i);
                    }
                    live.postValue(Resource.success(counts));
                } catch (Exception e) {
                    fail(live, null, e);
                }
            }
        });
        return live;
    }

    /** Keeps the new settings as the user's preference and, if they need it, lays the book out again. */
    public MediatorLiveData<Resource<Boolean>> applySettings(ReaderSettings old, final ReaderSettings now) {
        // Decided from the old and new settings before anything is saved.
        final boolean relayout = ReaderSettings.needsRelayout(old, now);
        Preference preference = new Preference();
        preference.brightness = now.brightness;
        preference.fontFile = now.fontFile;
        preference.fontFamily = now.fontFamily;
        preference.style = now.style;
        preference.fontSize = now.fontSize;
        // Saved on the calling thread whether or not a relayout follows; only these five fields
        // are kept.
        store().savePreference(user(), preference);
        if (relayout && renderer != null) {
            // Frozen here, before the relayout is queued behind any work already on the worker.
            renderer.freeze();
        }
        final MediatorLiveData<Resource<Boolean>> live = new MediatorLiveData<>();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                if (relayout) {
                    layout(now);
                }
                // True tells the caller the book was laid out again; false means only the
                // preference changed.
                live.postValue(Resource.success(relayout));
            }
        });
        return live;
    }

    <T> void fail(MutableLiveData<Resource<T>> live, T data, final Exception e) {
        // The error keeps the request's data, so the caller knows which chapter, page or bookmark
        // failed.
        live.postValue(Resource.of(Resource.Status.ERROR, data));
        // The message is shown on the main thread; if no listener is set by then, nothing is
        // shown.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showMessage(e.toString());
                }
            }
        });
    }
}
