package pdf.scanner.editor.cam.scanner.data.opencv;

/**
 * One Mat element read and written as T, or as its first 2, 3 or 4 channels.
 */
public interface Atable<T> {
    T getV();

    void setV(T value);

    Tuple2<T> getV2c();

    void setV2c(Tuple2<T> tuple);

    Tuple3<T> getV3c();

    void setV3c(Tuple3<T> tuple);

    Tuple4<T> getV4c();

    void setV4c(Tuple4<T> tuple);
}
