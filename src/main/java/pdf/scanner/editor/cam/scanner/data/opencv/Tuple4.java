package pdf.scanner.editor.cam.scanner.data.opencv;

/**
 * Quadruple whose fields cannot be reassigned. Components may be null because nothing checks them.
 */
public class Tuple4<T> {

    private final T _0;

    private final T _1;

    private final T _2;

    private final T _3;

    public Tuple4(T _0, T _1, T _2, T _3) {
        this._0 = _0;
        this._1 = _1;
        this._2 = _2;
        this._3 = _3;
    }

    public T get_0() {
        return this._0;
    }

    public T get_1() {
        return this._1;
    }

    public T get_2() {
        return this._2;
    }

    public T get_3() {
        return this._3;
    }
}
