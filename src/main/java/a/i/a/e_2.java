package a.i.a;

/** One runtime permission's answer (RxPermissions' Permission under its obfuscated name). */
public class e_2 {
    public final boolean b_4;

    public e_2(boolean granted) {
        b_4 = granted;
    }
}
