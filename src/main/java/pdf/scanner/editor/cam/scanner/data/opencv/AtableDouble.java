/*
 * Reads and writes one element of an OpenCV Mat as Double values, for elements of one to four
 * channels. Each getter allocates a double array sized to the channel count, lets Mat.get fill it
 * starting at the stored indices, and boxes the entries into a Double or a tuple. Each setter
 * unboxes a value or tuple into an array in channel order and writes it back with Mat.put.
 */
package pdf.scanner.editor.cam.scanner.data.opencv;

import org.opencv.core.Mat;

public class AtableDouble extends AtableBase implements Atable<Double> {
    public AtableDouble(Mat mat, int i, int j) {
        super(mat, i, j);
    }

    public AtableDouble(Mat mat, int[] indices) {
        super(mat, indices);
    }

    public Double getV() {
        // The array length sets how many values Mat.get reads, so a one-slot array reads only the
        // first value at the indexed element.
        double[] tmp = new double[1];
        this.mat.get(this.indices, tmp);
        return Double.valueOf(tmp[0]);
    }

    public void setV(Double value) {
        // Unboxing a null value throws NullPointerException before anything is written to the Mat.
        double[] tmp = {value.doubleValue()};
        this.mat.put(this.indices, tmp);
    }

    public Tuple2<Double> getV2c() {
        // Two slots read two consecutive values at the indexed element, so channel 0 becomes get_0
        // and channel 1 becomes get_1.
        double[] tmp = new double[2];
        this.mat.get(this.indices, tmp);
        return new Tuple2(Double.valueOf(tmp[0]), Double.valueOf(tmp[1]));
    }

    public void setV2c(Tuple2<Double> tuple) {
        // Every component is unboxed first, so a tuple holding any null fails before the put and
        // leaves the Mat unchanged.
        double[] tmp = {tuple.get_0().doubleValue(), tuple.get_1().doubleValue()};
        this.mat.put(this.indices, tmp);
    }

    public Tuple3<Double> getV3c() {
        double[] tmp = new double[3];
        this.mat.get(this.indices, tmp);
        return new Tuple3(Double.valueOf(tmp[0]), Double.valueOf(tmp[1]), Double.valueOf(tmp[2]));
    }

    public void setV3c(Tuple3<Double> tuple) {
        double[] tmp = {tuple.get_0().doubleValue(), tuple.get_1().doubleValue(), tuple.get_2().doubleValue()};
        this.mat.put(this.indices, tmp);
    }

    public Tuple4<Double> getV4c() {
        double[] tmp = new double[4];
        this.mat.get(this.indices, tmp);
        return new Tuple4(Double.valueOf(tmp[0]), Double.valueOf(tmp[1]), Double.valueOf(tmp[2]), Double.valueOf(tmp[3]));
    }

    public void setV4c(Tuple4<Double> tuple) {
        double[] tmp = {tuple.get_0().doubleValue(), tuple.get_1().doubleValue(), tuple.get_2().doubleValue(), tuple.get_3().doubleValue()};
        this.mat.put(this.indices, tmp);
    }
}
