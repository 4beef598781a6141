/*
 * A binary tree node with a parent link and two child links, holding a point, a line and an event.
 * Nodes built from a point are SITE; the no-arg constructor makes a VERTEX with no point, and the
 * type can change later. The child setters also set the child's parent, so both links agree.
 */
package org.teldetia.voronoi.model;

public class SweepLine {
    //region ======= FIELDS =======
    private SweepLine parent;
    private SweepLine childLeft;
    private SweepLine childRight;

    private Point point;
    private Line line;
    private Type type;
    private Event event;
    //endregion

    //region ======= CONSTR =======

    public SweepLine() {
        type = Type.VERTEX;
    }

    public SweepLine(Point point) {
        this.point = point;
        this.type = Type.SITE;
    }

    //endregion

    //region ======= GETTERS SETTERS =======

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Point getPoint() {
        return point;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public SweepLine getParent() {
        return parent;
    }

    public void setParent(SweepLine parent) {
        this.parent = parent;
    }

    public SweepLine getChildLeft() {
        return childLeft;
    }

    public SweepLine getChildRight() {
        return childRight;
    }

    /**
     * The child must be non-null, since its parent is set right away; a replaced child keeps its
     * old parent link.
     */
    public void setChildLeft(SweepLine sweepLine) {
        this.childLeft = sweepLine;
        childLeft.setParent(this);
    }

    public void setChildRight(SweepLine sweepLine) {
        this.childRight = sweepLine;
        childRight.setParent(this);
    }

    public enum Type {
        SITE,
        VERTEX
    }
    //endregion
}
