package org.teldetia.voronoi.model;

/**
 * Sweep event at a point: a SITE event for an input point, or a CIRCLE event where an arc
 * vanishes; a circle event holds the arc of the beach line that it removes.
 */
public class Event {
    //region ======= FIELDS =======
    private final Point point;
    private final Type type;
    /**
     * Not set by the constructor, so it stays null until setSweep is called.
     */
    private SweepLine sweep;
    //endregion

    //region ======= CONSTR =======

    public Event(Point point, Type type) {
        this.point = point;
        this.type = type;
    }

    //endregion

    //region ======= GETTERS SETTERS =======

    public Point getPoint() {
        return point;
    }

    public Type getType() {
        return type;
    }

    public SweepLine getSweep() {
        return sweep;
    }

    public void setSweep(SweepLine sweep) {
        this.sweep = sweep;
    }

    public enum Type {
        SITE,
        CIRCLE
    }
    //endregion
}
