/*
 * Describes the perpendicular bisector of points left and right as y = k*x + b, computed once in
 * the constructor. p1 and p2 are mutable endpoints of a segment on it; p2 stays null until set,
 * and neighbor links to another line.
 */
package org.teldetia.voronoi.model;

public class Line {
    //region ======= FIELDS =======
    private final Point left;
    private final Point right;
    private final double k;
    private final double b;
    private Point p1;
    private Point p2;
    private Line neighbor;
    //endregion

    //region ======= CONSTR =======

    public Line(Point p1, Point left, Point right) {
        this.left = left;
        this.right = right;
        this.p1 = p1;
        k = calcK(left, right);
        b = calcB(left, right, k);
    }

    //endregion

    //region ======= METHS =======
    private double calcK(Point point1, Point point2) {
        // The bisector slope is -dx/dy: for left (0,0) and right (2,2), k = (2-0)/(0-2) = -1, and
        // calcB through midpoint (1,1) gives b = 1 - (-1)(1) = 2.
        double y = point1.getY() - point2.getY();
        // Equal heights snap dy to exactly 0, so k becomes infinite (NaN if the points coincide)
        // and b is then not finite.
        if (Math.abs(y) < 0.000001) y = 0;
        return (point2.getX() - point1.getX()) / y;
    }

    private double calcB(Point point1, Point point2, double k) {
        double x = (point1.getX() + point2.getX()) / 2;
        double y = (point1.getY() + point2.getY()) / 2;
        return y - k*x;
    }

    /**
     * Matches endpoints in either order via Point.isEquals; p1 must be set on both lines.
     */
    public boolean isEquals(Line line) {
        return ((p1.isEquals(line.getP1()) && p2.isEquals(line.getP2())) ||
                (p1.isEquals(line.getP2()) && p2.isEquals(line.getP1())));
    }

    //endregion

    //region ======= GETTERS SETTERS =======

    public Point getP1() {
        return p1;
    }

    public void setP1(Point p1) {
        this.p1 = p1;
    }

    public Point getP2() {
        return p2;
    }

    public void setP2(Point p2) {
        this.p2 = p2;
    }

    public Point getLeft() {
        return left;
    }

    public Point getRight() {
        return right;
    }

    public Line getNeighbor() {
        return neighbor;
    }

    public void setNeighbor(Line neighbor) {
        this.neighbor = neighbor;
    }

    public double getK() {
        return k;
    }

    public double getB() {
        return b;
    }

    //endregion
}
