/*
 * Holds exactly three points sorted by x, then y, so any input order yields one layout. Equality
 * checks point identity regardless of position, while hashCode hashes the sorted coordinates.
 */
package org.teldetia.voronoi.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Triangle {
    private final List<Point> points;

    public Triangle(List<Point> points) {
        // The given list is kept, not copied, and sorted in place, so the caller's list is
        // reordered; any other size throws.
        if (points.size() == 3) {
            this.points = points;
            sortPoints();
        } else {
            throw new ArrayIndexOutOfBoundsException("was loaded not 3 points");
        }
    }

    public Triangle(Point p1, Point p2, Point p3) {
        // A fresh list is built here, so sorting touches no caller data.
        this.points = new ArrayList<>();
        points.addAll(Arrays.asList(p1, p2, p3));
        sortPoints();
    }

    private void sortPoints() {
        points.sort((o1, o2) -> {
            // Example: (1,5), (1,2), (0,9) sort to (0,9), (1,2), (1,5).
            if (o1.getX() != o2.getX()) {
                return Double.compare(o1.getX(), o2.getX());
            } else {
                return Double.compare(o1.getY(), o2.getY());
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Triangle)) {
            return false;
        }

        Triangle another = (Triangle) o;
        // Uses != on references: each point here must be the very object found somewhere in the
        // other triangle; copies with equal coordinates don't match.
        if (points.get(0) != another.getPoints().get(0)
        && points.get(0) != another.getPoints().get(1)
        && points.get(0) != another.getPoints().get(2))
            return false;
        if (points.get(1) != another.getPoints().get(0)
        && points.get(1) != another.getPoints().get(1)
        && points.get(1) != another.getPoints().get(2))
            return false;
        if (points.get(2) != another.getPoints().get(0)
        && points.get(2) != another.getPoints().get(1)
        && points.get(2) != another.getPoints().get(2))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(points.get(0).getX(), points.get(0).getY(),
                points.get(1).getX(), points.get(1).getY(),
                points.get(2).getX(), points.get(2).getY());
    }

    public List<Point> getPoints() {
        return points;
    }
}
