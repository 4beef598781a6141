/*
 * Represents one cell as a core point plus the lines bounding it and its neighboring cells; both
 * lists start empty.
 */
package org.teldetia.voronoi.model;

import java.util.ArrayList;
import java.util.List;

public class Cell {
    //region ======= FIELDS =======
    private Point core;
    private List<Line> lines = new ArrayList<>();
    private List<CellNeighbor> neighbors = new ArrayList<>();
    //endregion

    //region ======= CONSTRS =======

    public Cell(Point core) {
        this.core = core;
    }
    //endregion

    public Point getCore() {
        return core;
    }

    /**
     * Returns the stored list itself, so callers fill the cell through it.
     */
    public List<Line> getLines() {
        return lines;
    }

    public List<CellNeighbor> getNeighbors() {
        return neighbors;
    }

}
