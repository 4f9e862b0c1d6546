package b.a.d;

/** A consumer of one value (the Rx Consumer under its obfuscated name). */
public interface f<T> {
    void a(T value);
}
