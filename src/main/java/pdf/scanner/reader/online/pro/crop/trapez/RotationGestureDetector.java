package pdf.scanner.reader.online.pro.crop.trapez;

import android.view.MotionEvent;

/**
 * Detect rotation gesture if there're two pointers. The callback are triggered if there are any
 * rotational changes resulting from the touch.
 */
public class RotationGestureDetector {
    private final RotationListener mListener;
    protected float mRotation;
    private boolean mEnabled = true;

    public RotationGestureDetector(RotationListener listener) {
        mListener = listener;
    }

    /**
     * return the angle from p1 to p2, in degrees
     */
    private static float rotation(MotionEvent event) {
        // Angle of the vector from pointer 1 to pointer 0, in degrees within -180..180.
        double dx = (event.getX(0) - event.getX(1));
        double dy = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(dy, dx);
        return (float) Math.toDegrees(radians);
    }

    public void onTouch(final MotionEvent event) {
        // Other pointer counts are ignored because the angle uses only pointers 0 and 1.
        if (event.getPointerCount() != 2)
            return;
        final int action = event.getActionMasked();
        // Resetting the baseline when the second finger lands makes the first delta zero rather
        // than a jump from a stale angle.
        if (action == MotionEvent.ACTION_POINTER_DOWN)
            mRotation = rotation(event);
        final float rotation = rotation(event);
        final float degrees = (float) Math.IEEEremainder(rotation - mRotation, 360.0);
        if (mEnabled) {
            // Each call reports only the change since the previous event, e.g. 30 then 35 gives 5.
            mRotation = rotation;
            mListener.onRotate(degrees);
            return;
        }
        // While disabled the baseline keeps tracking, so re-enabling does not emit the turn made
        // meanwhile.
        mRotation = rotation;
    }

    public void setEnabled(boolean enable) {
        mEnabled = enable;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public interface RotationListener {

        void onRotate(float degrees);

    }
}
