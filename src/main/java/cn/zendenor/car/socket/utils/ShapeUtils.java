package cn.zendenor.car.socket.utils;

/**
 * The Class ShapeUtils.
 */
public class ShapeUtils {

	public static class Line {
		Point p1;
		Point p2;

		public Line(Point p1, Point p2) {
			this.p1 = p1;
			this.p2 = p2;
		}

		/**
		 * Checks if is cross.
		 *
		 * @param line
		 *            the line
		 * @return true, if is cross
		 */
		public boolean isCross(Line line) {
			// True when the segment line has one end below this line and the other on or above it,
			// so a vertex lying on this line is counted once.
			long k1 = (long) (p2.x - p1.x) * (line.p1.y - p1.y) - (long) (p2.y - p1.y) * (line.p1.x - p1.x);
			long k2 = (long) (p2.x - p1.x) * (line.p2.y - p1.y) - (long) (p2.y - p1.y) * (line.p2.x - p1.x);
			return (k1 < 0) != (k2 < 0);
		}

		/**
		 * Checks if is left.
		 *
		 * @param p
		 *            the p
		 * @return true, if is left
		 */
		public boolean isLeft(Point p) {
			// Gives the x where this line reaches p.y and returns true when that is at or right of
			// p. The line must not be horizontal.
			double x1 = p1.x + (double) (p.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y);
			return x1 >= p.x;
		}

		@Override
		public String toString() {
			return "p1.x: " + p1.x + ",p1.y: " + p1.y + ",p2.x: " + p2.x + ",p2.y: "
					+ p2.y;
		}
	}

	/*
	 * 
	 * *标准点
	 */
	public static class Point {
		int x;
		int y;

		/**
		 * Scales degrees by 10^6 and truncates, e.g. 116.397 becomes 116397000.
		 */
		public Point(double x, double y) {
			this.x = (int)(x * 1000000);
			this.y = (int)(y * 1000000);
		}

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * Result is in the scaled integer units.
		 */
		public double distance(Point p1) {
			return Math
					.sqrt((double) (p1.x - x) * (p1.x - x) + (double) (p1.y - y) * (p1.y - y));
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public String toParseString() {
			return x + "," + y;
		}

		@Override
		public String toString() {
			return "x:" + x + ",y:" + y;
		}
	}

	/**
	 * In circle.
	 *
	 * @param target
	 *            the target
	 * @param center
	 *            standard point
	 * @param r
	 *            the r
	 * @return true, if checks if is in circle
	 */
	public static boolean inCircle(Point target, Point center, int r) {
		double dis = MapUtils.getDistance(target, center);
		return dis <= r;
	}

	/**
	 * In line.
	 *
	 * @param line
	 *            the line
	 * @param width
	 *            the width
	 * @param target
	 *            the target
	 * @return true, if is in line
	 */
	public static boolean inLine(Line line, int width, Point target) {
		// Overwrites x of both endpoints of the passed line, so the caller's Line is changed. The
		// rectangle then spans those new x values and the original y values.
		double latP1[] = MapUtils.getLat(line.p1, width);
		double latP2[] = MapUtils.getLat(line.p2, width);
		double max = Math.max(latP1[0], latP2[0]);
		double min = Math.min(latP1[1], latP2[1]);
		line.p1.x = (int)(max * 1000000);
		line.p2.x = (int)(min * 1000000);
		return inRectangle(target, line.p1, line.p2);

	}

	/**
	 * In polygon.
	 *
	 * @param target
	 *            target point
	 * @param p
	 *            area point
	 * @return true, if is in poligon
	 */
	public static boolean inPolygon(Point target, Point[] p) {
		// A null array gives false.
		boolean flag = false;
		if (p != null) {
			int length = p.length;
			int numLeft = 0;
			int numRight = 0;
			// Only edges crossing the horizontal line through the target are counted. The point is
			// inside only when both the left and right counts are odd.
			Line targetLine = new Line(target, new Point(target.x + 1, target.y));
			for (int i = 0; i < length; i++) {
				// Wraps the last vertex to the first so the closing edge is included.
				int secondIndex = i + 1 >= length ? 0 : i + 1;
				Line line = new Line(p[i], p[secondIndex]);
				if (targetLine.isCross(line)) {
					if (line.isLeft(target)) {
						numLeft++;
					} else {
						numRight++;
					}
				}
			}
			flag = (numLeft % 2 != 0) && (numRight % 2 != 0);
		}
		return flag;
	}

	/**
	 * 判断指定点是否在指定多边形区域内（射线法）.
	 *
	 * @param target
	 *            target point
	 * @param poly
	 *            polygon points
	 * @return true, if is in polygon
	 */
	    public static boolean inPon(Point target, Point[] poly) {

	        // Ray casting: counts edges crossing the horizontal line through target left of it,
	        // and an odd count means inside. An empty array gives false.
	        int polySides = poly.length;
	        int j = polySides - 1;
	        boolean oddNodes = false;
	        int y = target.y;
	        int x = target.x;
	        for (int i = 0; i < polySides; i++) {
	            // The half-open y test counts a vertex lying on the ray once, not twice.
	            if (((poly[i].y < y && poly[j].y >= y) || (poly[j].y < y && poly[i].y >= y)) && (poly[i].x <= x || poly[j].x <= x)) {
	                oddNodes ^= (poly[i].x + (double) (y - poly[i].y) / (poly[j].y - poly[i].y) * (poly[j].x - poly[i].x) < x);
	            }
	            j = i;
	        }

	        return oddNodes;
	    }

	/**
	 * In rectangle.
	 *
	 * @param target
	 *            the target
	 * @param leftTop
	 *            the left top
	 * @param rightBottom
	 *            the right bottom
	 * @return true, if is in rectangle
	 */
	public static boolean inRectangle(Point target, Point leftTop,
			Point rightBottom) {
		int x = target.x;
		int y = target.y;
		int x1 = leftTop.x;
		int y1 = leftTop.y;
		int x2 = rightBottom.x;
		int y2 = rightBottom.y;
		// Corners may be given in either order. Minimum bounds are inclusive and maximum bounds
		// exclusive, so points on the maximum edges are outside.
		return x >= Math.min(x1, x2) && x < Math.max(x1, x2)
				&& y >= Math.min(y1, y2) && y < Math.max(y1, y2);
	}
}
