package lib.common.reader.epub.render;

import lib.common.reader.epub.PageData;
import lib.common.reader.epub.ReaderSettings;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.nativeapi.EpubDocument;

/**
 * Draws the reader's pages for its view model: a bitmap of the page's size in the style's page
 * colour, with the engine's text on it. While the book is laid out again, the float view keeps
 * the page last drawn at the reading position on screen, until a page of the new layout is drawn.
 */
public class PageRenderer {
    final EpubViewModel viewModel;
    ImageView floatView;
    RenderListenerBase listener;
    Bitmap last;
    boolean frozen;

    public PageRenderer(EpubViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.renderer = this;
    }

    public void setFloatView(ImageView floatView) {
        this.floatView = floatView;
    }

    public void setListener(RenderListenerBase listener) {
        this.listener = listener;
    }

    /** Draws the page (on the worker): a new page with the bitmap and the engine's account of it. */
    public PageData draw(ReaderSettings settings, PageData page) throws Exception {
        // Width and height must be above 0, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(settings.width, settings.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(settings.background);
        PageData drawn = new PageData(page.getChapter(), PageData.PageType.PAGE, page.getNumber());
        // The engine draws text on the bitmap already filled with the page colour.
        drawn.setCatalog(EpubDocument.get().drawPage(page.getChapter().getIndex(), page.getNumber(), bitmap, settings.textColor));
        drawn.setBitmap(bitmap);
        // Only the page at the reading position is kept, for freeze to show.
        if (page.getChapter().getIndex() == viewModel.state.getPosition().fileId && page.getNumber() == viewModel.state.getPosition().pageNumber) {
            last = bitmap;
        }
        // The frozen flag is read and cleared on the main thread; any page drawn after freeze
        // lifts it.
        viewModel.main.post(new Runnable() {
            @Override
            public void run() {
                if (frozen) {
                    frozen = false;
                    floatView.setVisibility(View.GONE);
                    floatView.setImageBitmap(null);
                    listener.onFirstPageDrawn();
                }
            }
        });
        return drawn;
    }

    /** A new layout starts: the last page drawn stays on screen until the next is drawn. */
    public void freeze() {
        // With nothing drawn yet, nothing freezes and the listener is not called.
        if (floatView != null && last != null && !last.isRecycled()) {
            frozen = true;
            // A copy, so the float view's picture survives recycling of the page bitmap.
            floatView.setImageBitmap(last.copy(Bitmap.Config.ARGB_8888, false));
            floatView.setVisibility(View.VISIBLE);
        }
    }
}
