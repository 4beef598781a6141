/*
 * Each test builds a Voronoi from a point list or a coordinate array, then checks its cells, their
 * neighbour counts and edge ends, or the triangles from triangulate. Later tests pin down edge
 * cases: collinear points, points with equal y, rounding of y, and empty input.
 */
package org.teldetia.voronoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.teldetia.voronoi.model.Cell;
import org.teldetia.voronoi.model.Line;
import org.teldetia.voronoi.model.Point;
import org.teldetia.voronoi.model.Triangle;

/**
 * One test per job of the library, then the rules those jobs rest on.
 */
class VoronoiTest {

    /**
     * Makes new Point objects in a mutable list on each call, since inputYIsRoundedInPlace expects
     * construction to change a point's y; the centre sits at index 4, which triangulate reads.
     */
    private static List<Point> squareWithCentre() {
        return new ArrayList<>(List.of(new Point(0, 0), new Point(10, 0), new Point(0, 10),
                new Point(10, 10), new Point(5, 5)));
    }

    /**
     * Matches the core by exact ==; if nothing matches, orElseThrow fails the test with
     * NoSuchElementException.
     */
    private static Cell cellAt(Voronoi voronoi, double x, double y) {
        return voronoi.getCellList().stream()
                .filter(cell -> cell.getCore().getX() == x && cell.getCore().getY() == y)
                .findFirst().orElseThrow();
    }

    /**
     * Ends go into a set, so an end shared by two edges counts once and edge order doesn't matter.
     */
    private static Set<List<Double>> edgeEnds(Cell cell) {
        return cell.getLines().stream()
                .flatMap(line -> List.of(line.getP1(), line.getP2()).stream())
                .map(p -> List.of(p.getX(), p.getY()))
                .collect(Collectors.toSet());
    }

    //region ======= JOBS =======

    @Test
    void cellsFromPointList() {
        Voronoi voronoi = new Voronoi(squareWithCentre());

        assertEquals(5, voronoi.getCellList().size());
        Cell centre = cellAt(voronoi, 5, 5);
        assertEquals(4, centre.getNeighbors().size());
        // The centre and corner (0,0) are split by x + y = 5, which meets the square's sides at
        // (0,5) and (5,0); the four such bisectors form a diamond with these ends.
        assertEquals(Set.of(List.of(0.0, 5.0), List.of(5.0, 0.0), List.of(10.0, 5.0), List.of(5.0, 10.0)),
                edgeEnds(centre));
        for (double[] corner : new double[][]{{0, 0}, {10, 0}, {0, 10}, {10, 10}}) {
            // A corner borders the centre and its two adjacent corners, but not the diagonal
            // corner, which the centre's cell cuts off.
            assertEquals(3, cellAt(voronoi, corner[0], corner[1]).getNeighbors().size());
        }
    }

    @Test
    void cellsFromArray() {
        Voronoi voronoi = new Voronoi(new double[][]{{0, 0}, {10, 0}, {5, 8}});

        assertEquals(3, voronoi.getCellList().size());
        for (Cell cell : voronoi.getCellList()) {
            assertEquals(2, cell.getNeighbors().size());
            for (Line line : cell.getLines()) {
                // (5, 2.4375) is the circumcentre: x = 5 by symmetry, and equal distance to (0,0)
                // and (5,8) gives 25 + y^2 = (8 - y)^2, so y = 39/16.
                assertTrue(line.getP1().isEquals(new Point(5, 2.4375))
                        || line.getP2().isEquals(new Point(5, 2.4375)));
            }
        }
    }

    @Test
    void triangulate() {
        List<Point> points = squareWithCentre();
        Point centre = points.get(4);

        List<Triangle> triangles = new Voronoi(points).triangulate();

        assertEquals(4, triangles.size());
        for (Triangle triangle : triangles) {
            // Point does not override equals, so contains and != compare identity: the triangle
            // must hold the very objects that were passed in.
            assertTrue(triangle.getPoints().contains(centre));
            List<Point> corners = triangle.getPoints().stream()
                    .filter(p -> p != centre).collect(Collectors.toList());
            assertEquals(2, corners.size());
            // Neighbouring corners share one coordinate; diagonal ones share none.
            assertTrue(corners.get(0).getX() == corners.get(1).getX()
                    || corners.get(0).getY() == corners.get(1).getY());
        }
    }

    //endregion

    //region ======= RULES =======

    @Test
    void collinearPointsHaveNeighboursButNoTriangles() {
        Voronoi voronoi = new Voronoi(new double[][]{{0, 0}, {5, 5}, {10, 10}});

        // The middle point borders both ends, while each end borders only the middle; no three
        // points lie off one line, so there is no triangle.
        assertEquals(2, cellAt(voronoi, 5, 5).getNeighbors().size());
        assertEquals(1, cellAt(voronoi, 0, 0).getNeighbors().size());
        assertTrue(voronoi.triangulate().isEmpty());
    }

    @Test
    void equalYPointsShareOneVerticalEdge() {
        Voronoi voronoi = new Voronoi(new double[][]{{0, 0}, {5, 0}});

        for (Cell cell : voronoi.getCellList()) {
            assertEquals(1, cell.getNeighbors().size());
            assertEquals(1, cell.getLines().size());
            Line edge = cell.getLines().get(0);
            assertEquals(2.5, edge.getP1().getX());
            assertEquals(2.5, edge.getP2().getX());
            assertFalse(edge.getP1().getY() == edge.getP2().getY());
        }
    }

    @Test
    void inputYIsRoundedInPlace() {
        Point point = new Point(1, 1.123456789);

        new Voronoi(new ArrayList<>(List.of(new Point(0, 0), point)));

        // 1.123456789 kept to eight decimal places is 1.12345679, read back from the same object.
        assertEquals(1.12345679, point.getY());
    }

    @Test
    void emptyInputGivesNoCellsAndNoTriangles() {
        Voronoi voronoi = new Voronoi(new ArrayList<>());

        assertTrue(voronoi.getCellList().isEmpty());
        assertTrue(voronoi.triangulate().isEmpty());
    }

    //endregion
}
