/*
 * Pairs an adjacent cell with the line between them, as kept in a cell's neighbor list; both are
 * fixed.
 */
package org.teldetia.voronoi.model;

public class CellNeighbor {
    private final Line line;
    private final Cell cell;

    public CellNeighbor(Line line, Cell cell) {
        this.line = line;
        this.cell = cell;
    }

    public Line getLine() {
        return line;
    }

    public Cell getCell() {
        return cell;
    }
}
