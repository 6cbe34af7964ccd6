/*
 * Base for accessors of a single OpenCV Mat element. The i, j constructor builds a new two-entry
 * index array. The array constructor keeps the caller's array itself, so later edits to that array
 * change which element is addressed.
 */
package pdf.scanner.editor.cam.scanner.data.opencv;

import org.opencv.core.Mat;

public class AtableBase {
    protected final Mat mat;

    protected final int[] indices;

    protected AtableBase(Mat mat, int i, int j) {
        this.indices = new int[2];
        this.mat = mat;
        this.indices[0] = i;
        this.indices[1] = j;
    }

    protected AtableBase(Mat mat, int[] indices) {
        this.mat = mat;
        this.indices = indices;
    }
}
