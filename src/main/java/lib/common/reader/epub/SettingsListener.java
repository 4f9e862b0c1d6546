package lib.common.reader.epub;

/** Told the reader's settings once they are in use, to show them. */
public interface SettingsListener {
    /**
     * Given the settings in use rather than those still waiting.
     */
    void onSettingsChanged(ReaderSettings settings);
}
