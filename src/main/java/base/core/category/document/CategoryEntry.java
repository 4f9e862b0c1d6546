package base.core.category.document;

/**
 * One category of the video channel: its id and name.
 */
public class CategoryEntry {
    public String id;
    public String name;

    /**
     * Plain getters. Each returns null until its field is set.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
