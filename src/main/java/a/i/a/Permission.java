package a.i.a;

/** One runtime permission's answer, as RxPermissions gives it: whether it is granted. */
public class Permission {
    public final boolean granted;

    /**
     * Final: an answer never changes once made.
     */
    public Permission(boolean granted) {
        this.granted = granted;
    }
}
