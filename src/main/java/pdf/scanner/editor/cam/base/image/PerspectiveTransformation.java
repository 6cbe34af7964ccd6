/*
 * Warps the part of an image inside a four-cornered polygon into an upright rectangle using
 * OpenCV. The transform method first orders the corners with sortCorners, which splits them about
 * their mean point into a top pair and a bottom pair and then orders each pair by x.
 * getRectangleSize averages opposite edge lengths to size the output, and getOutline gives that
 * output's corners in the same order. The perspective matrix computed between the two point sets
 * then drives warpPerspective. The class holds no state and cannot be instantiated.
 */
package pdf.scanner.editor.cam.base.image;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PerspectiveTransformation {

    private PerspectiveTransformation() {}

    /**
     * Expects a polygon of four points. The returned Mat is new and owned by the caller, and src
     * is only read. The temporary point sets and the matrix are released as soon as they are no
     * longer used, because their memory lives natively outside the Java heap.
     */
    public static Mat transform(Mat src, org.opencv.core.MatOfPoint2f polygon) {
        org.opencv.core.MatOfPoint2f marker = sortCorners(polygon);
        Size size = getRectangleSize(marker);
        Mat dst = Mat.zeros(size, src.type());

        MatOfPoint2f outline = getOutline(dst);
        Mat keystoneMat = Imgproc.getPerspectiveTransform(marker, outline);
        marker.release();
        outline.release();
        Imgproc.warpPerspective(src, dst, keystoneMat, size);
        keystoneMat.release();
        return dst;
    }

    /**
     * The corners must be in sortCorners order, so edges 0-1 and 2-3 are horizontal and edges 1-2
     * and 3-0 are vertical. For corners (0,0), (100,0), (110,200) and (10,200), both horizontal
     * edges are 100 and both vertical edges are about 200.25, giving a size of 100 by 200.25.
     */
    private static Size getRectangleSize(MatOfPoint2f markerPoly) {
        org.opencv.core.Point[] corners = markerPoly.toArray();

        double top = getDistance(corners[0], corners[1]);
        double right = getDistance(corners[1], corners[2]);
        double bottom = getDistance(corners[2], corners[3]);
        double left = getDistance(corners[3], corners[0]);
        double averageWidth = (top + bottom) / 2d;
        double averageHeight = (right + left) / 2d;

        return new Size(new org.opencv.core.Point(averageWidth, averageHeight));
    }

    private static double getDistance(org.opencv.core.Point p1, org.opencv.core.Point p2) {
        double dx = p2.x - p1.x;
        double dy = p2.y - p1.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static MatOfPoint2f getOutline(Mat image) {
        org.opencv.core.Point[] points = new org.opencv.core.Point[4];
        points[0] = new org.opencv.core.Point(0, 0);
        points[1] = new Point(image.cols(), 0);
        points[2] = new Point(image.cols(), image.rows());
        points[3] = new Point(0, image.rows());
        MatOfPoint2f result = new MatOfPoint2f();
        result.fromArray(points);
        return result;
    }

    // Orders the corners as top-left, top-right, bottom-right, bottom-left.
    private static MatOfPoint2f sortCorners(MatOfPoint2f marker) {
        Point center = getMassCenter(marker);

        List<Point> topPoints = new ArrayList<>();
        List<Point> bottomPoints = new ArrayList<>();
        List<Point> corners = marker.toList();
        for (Point corner : corners) {
            // Image y grows downward, so a smaller y means higher. A corner level with the centre
            // goes to the bottom group.
            if (corner.y < center.y) {
                topPoints.add(corner);
            } else {
                bottomPoints.add(corner);
            }
        }

        // A tilted shape can leave three points on one side of the centre, so the one of those
        // nearest the other side is moved across to give each side exactly two.
        if (topPoints.size() < 2) {
            topPoints.add(bottomPoints.remove(indexOfExtremeY(bottomPoints, true)));
        } else if (bottomPoints.size() < 2) {
            bottomPoints.add(topPoints.remove(indexOfExtremeY(topPoints, false)));
        }

        // If both points share an x, the first one in the list becomes the left point and the
        // second becomes the right, so the two stay distinct.
        Point topLeft = topPoints.get(0).x > topPoints.get(1).x ? topPoints.get(1) : topPoints.get(0);
        Point topRight = topPoints.get(0).x > topPoints.get(1).x ? topPoints.get(0) : topPoints.get(1);
        Point bottomLeft = bottomPoints.get(0).x > bottomPoints.get(1).x ? bottomPoints.get(1) : bottomPoints.get(0);
        Point bottomRight = bottomPoints.get(0).x > bottomPoints.get(1).x ? bottomPoints.get(0) : bottomPoints.get(1);

        MatOfPoint2f result = new MatOfPoint2f();
        // This is the same order that getOutline uses, so getPerspectiveTransform maps the
        // top-left corner to the origin, the top-right corner to (cols, 0), and so on.
        result.fromArray(topLeft, topRight, bottomRight, bottomLeft);
        return result;
    }

    private static int indexOfExtremeY(List<Point> points, boolean smallest) {
        int index = 0;
        for (int i = 1; i < points.size(); i++) {
            double y = points.get(i).y;
            double best = points.get(index).y;
            if (smallest ? y < best : y > best) {
                index = i;
            }
        }
        return index;
    }

    private static Point getMassCenter(MatOfPoint2f polygon) {
        List<Point> corners = polygon.toList();
        int cornersCount = corners.size();
        double x = 0;
        double y = 0;
        for (Point corner : corners) {
            x += corner.x;
            y += corner.y;
        }
        return new Point(x/cornersCount, y/cornersCount);
    }
}
