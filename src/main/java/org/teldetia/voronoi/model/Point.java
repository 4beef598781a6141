package org.teldetia.voronoi.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Point on the plane; each point gets its own id when it is made, so cells can be keyed by it.
 */
public class Point {
    /**
     * AtomicLong keeps ids unique even when points are made on several threads at once.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    //region ======= FIELDS =======
    private final String id = String.valueOf(NEXT_ID.getAndIncrement());
    private final double x;
    /**
     * Not final: building a Voronoi rounds y in place, which changes the caller's own points.
     */
    private double y;
    //endregion

    //region ======= CONSTR =======

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    //endregion

    //region ======= METHS =======

    /**
     * Compares coordinates only, not ids.
     */
    public boolean isEquals(Point point) {
        // Exact double comparison, so 0.1 + 0.2 and 0.3 do not count as equal.
        return x == point.getX() && y == point.getY();
    }

    //endregion

    //region ======= GETTERS SETTERS =======

    public String getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    //endregion
}
