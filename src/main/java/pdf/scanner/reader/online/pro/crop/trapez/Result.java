/*
 * Callback that receives either a finished value of type T or the error that stopped it.
 */
package pdf.scanner.reader.online.pro.crop.trapez;

public interface Result<T> {

    void onComplete(T result);

    void onError(Throwable throwable);

}
