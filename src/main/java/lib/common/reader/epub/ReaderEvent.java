package lib.common.reader.epub;

/**
 * One layout event of the engine as the reader keeps it: its type, its data and how far the
 * layout has come (percent). The last one kept tells the pages what to show while laying out.
 */
public class ReaderEvent {
    public int type;
    public String data;
    /**
     * Not set by the constructor, so a new event starts at 0 percent.
     */
    public float progress;

    public ReaderEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    /** A new "layout started" event. */
    public static ReaderEvent started() {
        return new ReaderEvent(0, null);
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The layout has finished. */
    public boolean isFinished() {
        // Only type 3 counts; a failed event (4) is not finished.
        return type == 3;
    }

    @Override
    public String toString() {
        return "ReaderEvent{type=" + type + ", data=" + data + ", progress=" + progress + "}";
    }
}
