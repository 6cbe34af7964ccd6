/*
 * Immutable pair of values of one type, used to carry two-channel Mat elements. Both fields are
 * set only by the constructor, and nulls are stored as given.
 */
package pdf.scanner.editor.cam.scanner.data.opencv;

public class Tuple2<T> {

    private final T _0;

    private final T _1;

    public Tuple2(T _0, T _1) {
        this._0 = _0;
        this._1 = _1;
    }

    public T get_0() {
        return this._0;
    }

    public T get_1() {
        return this._1;
    }
}
