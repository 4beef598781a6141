/*
 * Builds a Voronoi diagram for a set of sites by sweeping through events ordered by ascending y. A
 * site event splits the arc above the new site in a binary tree of arcs and breakpoints, and a
 * circle event removes an arc and closes its two edges at a vertex. Once the queue is empty, edges
 * that are still open are cut off at a far sweep position, and half-edge pairs created together
 * are joined. Each edge is then stored in the cells on its two sides, along with neighbor links.
 * triangulate reads those links afterwards to build triangles from the cores of neighboring cells.
 */
package org.teldetia.voronoi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

import org.teldetia.voronoi.helper.VoronoiHelper;
import org.teldetia.voronoi.model.Cell;
import org.teldetia.voronoi.model.CellNeighbor;
import org.teldetia.voronoi.model.Event;
import org.teldetia.voronoi.model.Line;
import org.teldetia.voronoi.model.Point;
import org.teldetia.voronoi.model.SweepLine;
import org.teldetia.voronoi.model.Triangle;

/**
 * The constructor runs the whole construction, so lines, cellMap and cellList are filled once and
 * afterwards only read.
 */
public class Voronoi {
    /**
     * Kept by reference: init rounds the y of each Point in place, so a caller's Point objects are
     * changed.
     */
    private final List<Point> points;

    private List<Line> lines;
    /**
     * Keyed by point id, so a later site with the same id replaces the earlier cell.
     */
    private Map<String, Cell> cellMap;
    private List<Cell> cellList;

    public Voronoi(List<Point> points) {
        this.points = points;
        init();
    }

    /**
     * Each row supplies x at index 0 and y at index 1; a shorter row throws. The Points here are
     * new, so the caller's array is not touched.
     */
    public Voronoi(double[][] points) {
        this.points = Arrays.stream(points).map(s -> new Point(s[0], s[1]))
                .collect(Collectors.toList());
        init();
    }

    private void init() {
        lines = new ArrayList<>();
        cellMap = new HashMap<>();
        for (Point p : points) {
            // Rounding y to 8 decimals lets nearly equal y values compare equal in the queue and
            // in the equal-y branch of calcEdgeX; for example 1.000000004 becomes 1.0.
            p.setY(VoronoiHelper.round(p.getY()));
            cellMap.put(p.getId(), new Cell(p));
        }
        create();
        // Built only after create, so the list holds the cells with their neighbors and edges
        // already filled.
        cellList = new ArrayList<>(cellMap.values());
    }

    /**
     * Формирование диаграммы Вороного для заданного множества точек
     */
    private void create() {
        // With no sites the diagram stays empty: no lines, and an empty cellList.
        if (points.isEmpty()) {
            return;
        }

        // Events come out by ascending y, with ties broken by ascending x, so currentY only grows
        // while the loop runs.
        PriorityQueue<Event> events = new PriorityQueue<>((e1, e2) -> {
            if (e1.getPoint().getY() == e2.getPoint().getY()) {
                return Double.compare(e1.getPoint().getX(), e2.getPoint().getX());
            } else {
                return Double.compare(e1.getPoint().getY(), e2.getPoint().getY());
            }
        });

        events.addAll(points.stream()
                .map(p -> new Event(p, Event.Type.SITE))
                .collect(Collectors.toList())
        );

        // The lowest site becomes the initial tree; it creates no event of its own.
        SweepLine root = new SweepLine(events.remove()
                .getPoint());

        while (!events.isEmpty()) {
            Event event = events.remove();
            double currentY = event.getPoint()
                    .getY();
            if (event.getType() == Event.Type.SITE) {
                processSite(events, root, event.getPoint(), currentY);
            } else {
                processCircle(events, root, event, currentY);
            }
        }
        // Gives each breakpoint still in the tree an end point, computed at a directrix far from
        // all sites.
        completeEdges(root, -200000.0D);
        // A site event's two half-edges stay linked until now. Each takes its partner's end as its
        // start, so a pair ends up spanning the same segment in opposite directions. This step
        // needs every P2 to be set, which is why it runs after completeEdges.
        lines.stream()
                .filter(line -> line.getNeighbor() != null)
                .forEach(line -> {
                    line.setP1(line.getNeighbor()
                            .getP2());
                    line.setNeighbor(null);
                });
        createCells();
    }

    /**
     * Обработка события для точки
     *
     * @param events  очередь из событий
     * @param root    корень дерева из парабол(или отрезков)
     * @param point   точка на текущей прямой
     * @param currentY текущий y прямой
     */
    private void processSite(PriorityQueue<Event> events,
            SweepLine root, Point point, double currentY
    ) {

        SweepLine sweep = VoronoiHelper.findSweepByX(root, point.getX(), currentY);

        // The arc is about to be split, so the circle event it had queued no longer applies.
        if (sweep.getEvent() != null) {
            events.remove(sweep.getEvent());
            sweep.setEvent(null);
        }

        // The point on the split arc's parabola directly above the new site, where both new edges
        // start.
        Point p = new Point(point.getX(), VoronoiHelper.calcY(sweep.getPoint(), point.getX(), currentY));

        // Both lines start at p with their sites swapped, one for each breakpoint. The neighbor
        // links let create join them afterwards.
        Line lineRight = new Line(p, point, sweep.getPoint());
        Line lineLeft = new Line(p, sweep.getPoint(), point);

        lineRight.setNeighbor(lineLeft);
        lineLeft.setNeighbor(lineRight);

        configureSweeps(events, sweep, point, lineLeft, lineRight);
    }

    private void configureSweeps(PriorityQueue<Event> events, SweepLine sweep, Point point, Line lineLeft,
            Line lineRight) {
        // The arc node becomes an internal node. Its leaves become, from left to right: the old
        // site, the new site, and the old site again.
        sweep.setType(SweepLine.Type.VERTEX);
        sweep.setLine(lineLeft);

        SweepLine sweep1 = new SweepLine(sweep.getPoint());
        SweepLine sweep2 = new SweepLine(point);
        SweepLine sweep3 = new SweepLine(sweep.getPoint());

        sweep.setChildLeft(sweep1);
        sweep.setChildRight(new SweepLine());
        sweep.getChildRight()
                .setLine(lineRight);
        sweep.getChildRight()
                .setChildLeft(sweep2);
        sweep.getChildRight()
                .setChildRight(sweep3);

        // Only the outer arcs gained new neighbors. The middle arc has the same site on both
        // sides, which checkCircleEvent rejects.
        checkCircleEvent(events, sweep1);
        checkCircleEvent(events, sweep3);
    }

    /**
     * Обработка события для окружности
     *
     * @param events  очередь из событий
     * @param root    корень дерева из парабол(или отрезков)
     * @param event   текущее событие для окружности
     * @param currentY текущий y прямой
     */
    private void processCircle(PriorityQueue<Event> events,
            SweepLine root, Event event, double currentY
    ) {
        // sweep2 is the vanishing arc. The two breakpoints are its nearest ancestors on each side,
        // and sweep1 and sweep3 are the arcs beyond them.
        SweepLine sweep2 = event.getSweep();
        SweepLine sweepLeft = VoronoiHelper.findParentLeft(sweep2);
        SweepLine sweepRight = VoronoiHelper.findParentRight(sweep2);
        SweepLine sweep1 = VoronoiHelper.findChildLeft(sweepLeft);
        SweepLine sweep3 = VoronoiHelper.findChildRight(sweepRight);

        // The neighboring arcs are about to get new neighbors, so their queued events are no
        // longer valid.
        removeCircleEvent(events, sweep1);
        removeCircleEvent(events, sweep3);

        // The vertex takes the event's x, with its y read from the vanishing arc's parabola at the
        // current directrix.
        Point point = new Point(event.getPoint()
                .getX(), VoronoiHelper.calcY(sweep2.getPoint(), event.getPoint()
                .getX(), currentY));
        sweepLeft.getLine()
                .setP2(point);
        sweepRight.getLine()
                .setP2(point);

        // Both edges now have two ends and are stored as finished.
        lines.addAll(List.of(sweepLeft.getLine(), sweepRight.getLine()));

        // Walking up from sweep2, the breakpoint matched last is the higher one in the tree. It
        // survives and carries the new edge between sweep1's and sweep3's sites.
        SweepLine above = VoronoiHelper.findSweepAbove(root, sweepLeft, sweepRight, sweep2);

        above.setLine(new Line(point, sweep1.getPoint(), sweep3.getPoint()));

        // The grandparent is never null here: an arc with breakpoints on both sides lies at least
        // two levels below the root.
        SweepLine parent = sweep2.getParent()
                .getParent();

        configureParentSweep(sweep2, parent);

        checkCircleEvent(events, sweep1);
        checkCircleEvent(events, sweep3);

    }

    private void removeCircleEvent(PriorityQueue<Event> events, SweepLine sweep) {
        if (sweep.getEvent() != null) {
            events.remove(sweep.getEvent());
            sweep.setEvent(null);
        }
    }

    /**
     * One of the two breakpoints is always sweep's direct parent. Its slot in the grandparent goes
     * to sweep's sibling, which removes both the arc and that breakpoint.
     */
    private void configureParentSweep(SweepLine sweep, SweepLine parent) {
        if (sweep.getParent()
                .getChildLeft() == sweep) {

            if (parent.getChildLeft() == sweep.getParent()) {
                parent.setChildLeft(sweep.getParent()
                        .getChildRight());
            }
            if (parent.getChildRight() == sweep.getParent()) {
                parent.setChildRight(sweep.getParent()
                        .getChildRight());
            }
        } else {
            if (parent.getChildLeft() == sweep.getParent()) {
                parent.setChildLeft(sweep.getParent()
                        .getChildLeft());
            }
            if (parent.getChildRight() == sweep.getParent()) {
                parent.setChildRight(sweep.getParent()
                        .getChildLeft());
            }
        }
        sweep.setParent(null);

    }

    private void checkCircleEvent(PriorityQueue<Event> events, SweepLine sweep) {
        SweepLine parentLeft = VoronoiHelper.findParentLeft(sweep);
        SweepLine parentRight = VoronoiHelper.findParentRight(sweep);

        // An arc at the left or right end of the tree has no breakpoint on one side, so there is
        // no circle.
        if (parentLeft == null || parentRight == null) {
            return;
        }
        SweepLine childLeft = VoronoiHelper.findChildLeft(parentLeft);
        SweepLine childRight = VoronoiHelper.findChildRight(parentRight);

        if (childLeft == null || childRight == null) {
            return;
        }

        // The same site object on both sides cannot define a circle.
        if (childLeft.getPoint() == childRight.getPoint()) {
            return;
        }


        // Only triples with a positive cross product at the middle site produce an event;
        // collinear triples and those turning the other way are skipped.
        if (!isLeftTurn(childLeft.getPoint(), sweep.getPoint(), childRight.getPoint())) {
            return;
        }

        // Where the two edge lines meet is the circle's center; null means the lines are parallel
        // and distinct.
        Point intersect = VoronoiHelper.calcLinesIntersect(parentLeft.getLine(), parentRight.getLine());
        if (intersect == null) {
            return;
        }

        double vectorLength = VoronoiHelper.calcVectorLength(sweep.getPoint(), intersect);
        // The event fires at the top of the circle. For a site (0,0) and center (0,3), the event
        // point is (0,6).
        Point eventPoint = new Point(intersect.getX(), intersect.getY() + vectorLength);

        Event event = new Event(eventPoint, Event.Type.CIRCLE);

        event.setSweep(sweep);
        sweep.setEvent(event);
        events.add(event);
    }

    /**
     * Алгоритм левого поворота
     */
    private boolean isLeftTurn(Point pointLeft, Point point, Point pointRight) {
        // Cross product of (point − left) and (right − left). For left (0,0), point (1,−1), right
        // (2,0) it gives 2, so the result is true.
        return (point.getX() - pointLeft.getX()) *
                (pointRight.getY() - pointLeft.getY()) -
                (point.getY() - pointLeft.getY()) *
                        (pointRight.getX() - pointLeft.getX()) > 0;
    }

    private void completeEdges(SweepLine sweep, double currentY) {
        if (sweep.getType() == SweepLine.Type.SITE) {
            return;
        }
        double x = VoronoiHelper.calcEdgeX(sweep, currentY);
        double y = sweep.getLine()
                .getK() * x + sweep.getLine()
                .getB();

        // Обработка вертикальной прямой
        if (sweep.getLine()
                .getK() == Double.POSITIVE_INFINITY) {
            // A vertical line has an infinite slope, so k·x+b is unusable. With currentY =
            // −200000, the end is placed at y = 200000 for +∞ and −200000 for −∞.
            y = -currentY;
        } else if (sweep.getLine()
                .getK() == Double.NEGATIVE_INFINITY) {
            y = currentY;
        }
        sweep.getLine()
                .setP2(new Point(x, y));
        lines.add(sweep.getLine());

        completeEdges(sweep.getChildLeft(), currentY);
        completeEdges(sweep.getChildRight(), currentY);
    }

    /**
     * Заполнение соседей и границ ячеек
     */
    private void createCells() {
        for (Line line : lines) {
            // Lines without both ends are not stored in any cell.
            if (line.getP1() == null || line.getP2() == null) {
                continue;
            }

            Cell cellRight = cellMap.get(line.getRight()
                    .getId());
            Cell cellLeft = cellMap.get(line.getLeft()
                    .getId());

            // Each side is tested on its own against the lines a cell already holds, using
            // isEquals. When the right cell has no matching line, the left cell gains the right
            // cell as a neighbor and the line is stored on the right cell; the same holds the
            // other way round.
            boolean isLeft = checkEdge(cellLeft, line);
            boolean isRight = checkEdge(cellRight, line);

            if (!isRight) {
                cellLeft.getNeighbors()
                        .add(new CellNeighbor(line, cellRight));
                cellMap.get(line.getRight()
                                .getId())
                        .getLines()
                        .add(line);
            }
            if (!isLeft) {
                cellRight.getNeighbors()
                        .add(new CellNeighbor(line, cellLeft));
                cellMap.get(line.getLeft()
                                .getId())
                        .getLines()
                        .add(line);
            }
        }
    }

    private boolean checkEdge(Cell cell, Line line) {
        // A linear scan, so its cost grows with the number of edges a cell holds.
        for (Line e : cell.getLines()) {
            if (e.isEquals(line)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Построение триангуляции
     *
     * @return Список треугольников
     */
    public List<Triangle> triangulate() {
        // Triangles from all cells are gathered in a set, and collinear ones are dropped
        // afterwards. The result follows the set's iteration order.
        Set<Triangle> filter = new HashSet<>();
        for (Cell cell : cellList) {
            filter.addAll(getTriangles(cell));
        }
        Set<Triangle> collinear = new HashSet<>();
        for (Triangle triangle : filter) {
            if (VoronoiHelper.isCollinear(triangle)) {
                collinear.add(triangle);
            }
        }
        filter.removeAll(collinear);
        return new ArrayList<>(filter);
    }

    /**
     * Построение списка треугольников для ячейки
     *
     * @param cell ячейка
     * @return Список треугольников
     */
    private List<Triangle> getTriangles(Cell cell) {
        Point center = cell.getCore();
        List<Point> points = new ArrayList<>();
        for (CellNeighbor neighbor : cell.getNeighbors()) {
            points.add(neighbor.getCell()
                    .getCore());
        }
        // The neighbor cores are sorted by descending atan2 angle around the core, which orders
        // them clockwise.
        VoronoiHelper.sortPointsClockwise(points, center);
        List<Triangle> triangles = new ArrayList<>();
        // Ячейка без соседей не образует треугольников
        if (points.isEmpty()) {
            return triangles;
        }
        double angle = 180D;
        for (int i = 0; i < points.size() - 1; i++) {
            // Because the helper uses asin, the angle is in [0,90] or (270,360). The < 180 test
            // therefore passes exactly when the cross product at points.get(i) is not negative.
            if (VoronoiHelper.getAngleClockwise(center, points.get(i), points.get(i + 1)) < angle) {
                triangles.add(new Triangle(Arrays.asList(center, points.get(i), points.get(i + 1))));
            }
        }
        // The last-to-first pair closes the fan around the core.
        if (VoronoiHelper.getAngleClockwise(center, points.get(points.size() - 1), points.get(0)) < angle) {
            triangles.add(new Triangle(center, points.get(points.size() - 1), points.get(0)));
        }
        return triangles;
    }

    public List<Cell> getCellList() {
        // The internal list is returned, so changes made by a caller affect this object.
        return cellList;
    }
}
