/*
 * Parses each command-line argument such as "3,4" into a coordinate pair and builds a Voronoi from
 * the pairs. It then prints each cell's core, neighbour count and edges, followed by the three
 * corners of every triangle that triangulate returns.
 */
import java.util.Arrays;

import org.teldetia.voronoi.Voronoi;
import org.teldetia.voronoi.model.Cell;
import org.teldetia.voronoi.model.Line;
import org.teldetia.voronoi.model.Point;
import org.teldetia.voronoi.model.Triangle;

/**
 * Example: builds the Voronoi diagram of the points given as "x,y" arguments, prints its cells
 * and then its Delaunay triangles.
 */
public class VoronoiExample {
    public static void main(String[] args) {
        // Each argument is split on commas and each piece is parsed as a double, so "3,4" becomes
        // {3.0, 4.0}; a non-numeric piece throws NumberFormatException and ends the program.
        double[][] points = Arrays.stream(args)
                .map(arg -> Arrays.stream(arg.split(",")).mapToDouble(Double::parseDouble).toArray())
                .toArray(double[][]::new);
        Voronoi voronoi = new Voronoi(points);

        for (Cell cell : voronoi.getCellList()) {
            System.out.println("cell " + format(cell.getCore()) + ", neighbours: " + cell.getNeighbors().size());
            for (Line line : cell.getLines()) {
                System.out.println("  edge " + format(line.getP1()) + " - " + format(line.getP2()));
            }
        }
        for (Triangle triangle : voronoi.triangulate()) {
            System.out.println("triangle " + format(triangle.getPoints().get(0)) + " "
                    + format(triangle.getPoints().get(1)) + " " + format(triangle.getPoints().get(2)));
        }
    }

    private static String format(Point point) {
        return "(" + point.getX() + ", " + point.getY() + ")";
    }
}
