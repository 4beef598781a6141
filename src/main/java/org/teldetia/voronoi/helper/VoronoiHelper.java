package org.teldetia.voronoi.helper;

import java.util.List;
import java.util.function.UnaryOperator;

import org.teldetia.voronoi.model.Line;
import org.teldetia.voronoi.model.Point;
import org.teldetia.voronoi.model.SweepLine;
import org.teldetia.voronoi.model.Triangle;

public class VoronoiHelper {
    /**
     * Site y differences below this count as equal, so the edge x is taken at the midpoint of the
     * two x values instead of from the quadratic.
     */
    private static final double DELTA_MIN = 0.000001;
    private static final int ROUND_SCALE = 8;

    public static SweepLine findChildLeft(SweepLine sweep) {
        return findChild(sweep, SweepLine::getChildLeft, SweepLine::getChildRight);
    }

    public static SweepLine findChildRight(SweepLine sweep) {
        return findChild(sweep, SweepLine::getChildRight, SweepLine::getChildLeft);
    }

    public static SweepLine findParentLeft(SweepLine sweep) {
        return findParent(sweep, SweepLine::getChildLeft);
    }

    public static SweepLine findParentRight(SweepLine sweep) {
        return findParent(sweep, SweepLine::getChildRight);
    }

    /**
     * Ищет выше лежащую прямую в дереве
     */
    public static SweepLine findSweepAbove(
            SweepLine root,
            SweepLine sweepLeft,
            SweepLine sweepRight,
            SweepLine sweepStart
    ) {
        SweepLine above = new SweepLine();

        // Climbs from the vanishing arc to the root. Whichever of the two edge nodes is met last,
        // meaning the higher one, is returned.
        while (sweepStart != root) {
            sweepStart = sweepStart.getParent();
            if (sweepStart == sweepLeft) {
                above = sweepLeft;
            }
            if (sweepStart == sweepRight) {
                above = sweepRight;
            }
        }
        return above;
    }

    /**
     * Спускается по дереву и ищет параболу над заданной точкой
     *
     * @param root     корень дерева из парабол(или отрезков)
     * @param currentX координата x текущей точки
     * @param currentY координата y прямой
     * @return парабола над заданной точкой
     */
    public static SweepLine findSweepByX(SweepLine root, double currentX, double currentY) {
        SweepLine sweep = root;

        while (sweep.getType() == SweepLine.Type.VERTEX) {
            double x = VoronoiHelper.calcEdgeX(sweep, currentX, currentY);

            // Points exactly on a breakpoint go to the left subtree.
            if (x >= currentX) {
                sweep = sweep.getChildLeft();
            } else {
                sweep = sweep.getChildRight();
            }
        }
        return sweep;
    }

    /**
     * Проверяет являются ли точки треугольника коллинеарными
     */
    public static boolean isCollinear(Triangle triangle) {
        return Math.abs((triangle.getPoints()
                .get(0)
                .getY() - triangle.getPoints()
                .get(1)
                .getY()) * (triangle.getPoints()
                .get(0)
                .getX() - triangle.getPoints()
                .get(2)
                .getX()) -
                (triangle.getPoints()
                        .get(0)
                        .getY() - triangle.getPoints()
                        .get(2)
                        .getY()) * (triangle.getPoints()
                        .get(0)
                        .getX() - triangle.getPoints()
                        .get(1)
                        .getX())) <= 0.000000001;
    }

    /**
     * Возвращает угол в градусах между векторами от center к point1 и к point2,
     * отрицательный угол приводится добавлением 360 градусов
     */
    public static double getAngleClockwise(
            Point point1,
            Point center,
            Point point2
    ) {
        double x1 = point1.getX() - center.getX();
        double y1 = point1.getY() - center.getY();

        double x2 = point2.getX() - center.getX();
        double y2 = point2.getY() - center.getY();

        double d1 = Math.sqrt(x1 * x1 + y1 * y1);
        double d2 = Math.sqrt(x2 * x2 + y2 * y2);
        // asin only covers -90 to 90 degrees. Adding 360 maps negatives to 270 to 360, so any turn
        // with a negative cross product tests as at least 180.
        double asin = Math.asin((x1 * y2 - y1 * x2) / (d1 * d2));

        double angle = Math.toDegrees(asin);

        if (angle < 0D) {
            angle += 360D;
        }
        return angle;
    }

    public static void sortPointsClockwise(
            List<Point> points,
            Point relative
    ) {
        // The sort is by atan2 in descending order, which runs clockwise from the negative x axis.
        // For example, the angles 90, 0 and -90 come out in that order.
        points.sort((a, b) -> {
            double a1 = Math.atan2(a.getY() - relative.getY(), a.getX() - relative.getX());
            double a2 = Math.atan2(b.getY() - relative.getY(), b.getX() - relative.getX());
            if (a1 > a2) {
                return -1;
            } else if (a1 == a2) {
                return 0;
            } else {
                return 1;
            }
        });
    }

    /**
     * Округление значения до указанной точности, для соединении на равных значения
     */
    public static double round(double value) {
        // For example, 1.123456789 becomes 1.12345679. Very large values overflow the long range
        // of Math.round.
        return Math.round(value * Math.pow(10, ROUND_SCALE)) / Math.pow(10, ROUND_SCALE);
    }

    /**
     * @return длина отрезка между двумя точками
     */
    public static double calcVectorLength(Point point1, Point point2) {
        double deltaX = point1.getX() - point2.getX();
        double deltaY = point1.getY() - point2.getY();

        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * @return точка пересечения двух прямых
     */
    public static Point calcLinesIntersect(Line line1, Line line2) {
        // Parallel distinct lines have no intersection. Identical lines fall through, and the
        // division then yields NaN.
        if (line2.getK() == line1.getK() && line2.getB() != line1.getB()) {
            return null;
        }

        double x = (line2.getB() - line1.getB()) / (line1.getK() - line2.getK());
        double y = line1.getK() * x + line1.getB();

        // A vertical line has no usable k·x+b, so x is taken from the midpoint of its two sites' x
        // values.
        if (line1.getK() == Double.POSITIVE_INFINITY || line1.getK() == Double.NEGATIVE_INFINITY) {
            x = (line1.getLeft()
                    .getX() + line1.getRight()
                    .getX()) / 2;
            y = line2.getK() * x + line2.getB();
        } else if (line2.getK() == Double.POSITIVE_INFINITY || line2.getK() == Double.NEGATIVE_INFINITY) {
            x = (line2.getLeft()
                    .getX() + line2.getRight()
                    .getX()) / 2;
            y = line1.getK() * x + line1.getB();
        }
        return new Point(x, y);
    }

    /**
     * @param a - коэффицент а квадратного уравнения
     * @param b - коэффицент b квадратного уравнения
     * @param c - коэффицент c квадратного уравнения
     * @return массив из двух корней квадратного уравнения
     */
    private static double[] solveQuadratic(double a, double b, double c) {
        //Вычисляем дискриминант уравнения
        double disc = b * b - 4 * a * c;

        // When a is 0 this divides by zero. Callers avoid that case for equal site y values by
        // overriding the result.
        double x1 = (-b + Math.sqrt(disc)) / (2 * a);
        double x2 = (-b - Math.sqrt(disc)) / (2 * a);

        return new double[]{x1, x2};
    }

    public static double calcEdgeX(SweepLine sweep, double currentY) {
        Point pointLeft = findChildLeft(sweep).getPoint();
        Point pointRight = findChildRight(sweep).getPoint();

        // находим x методом параболы
        double edgeX = calcEdgeXByDiscr(pointLeft, pointRight, currentY);

        if (pointRight.getY() == pointLeft.getY()
                || Math.abs(pointRight.getY() - pointLeft.getY()) < DELTA_MIN) {
            edgeX = (pointRight.getX() + pointLeft.getX()) / 2;
        }
        return edgeX;
    }

    /**
     * Вычисление x граничной парабол
     *
     * @param sweep    граничная прямая
     * @param currentX координата x текущей точки
     * @param currentY y текущей сканирующей прямой
     * @return x на сканирующей прямой которая образуется двумя параболами
     */
    public static double calcEdgeX(SweepLine sweep, double currentX, double currentY) {
        Point pointLeft = findChildLeft(sweep).getPoint();
        Point pointRight = findChildRight(sweep).getPoint();

        // находим x методом параболы
        double edgeX = calcEdgeXByDiscr(pointLeft, pointRight, currentY);

        if (pointRight.getY() == pointLeft.getY()
                || Math.abs(pointRight.getY() - pointLeft.getY()) < DELTA_MIN) {

            // The edge x is the new point's own x when it is nearer the left site, and otherwise
            // the midpoint of the two sites.
            if (Math.abs(currentX - pointRight.getX()) > Math.abs(currentX - pointLeft.getX())) {
                edgeX = currentX;
            } else {
                edgeX = (pointRight.getX() + pointLeft.getX()) / 2;
            }
        }
        return edgeX;
    }

    /**
     * Вычисление точки пересечения двух парабол, фокусами которых являются две заданные точки,
     * а директрисой прямая y = currentY
     *
     * @param pointLeft  точка на одной параболе
     * @param pointRight точка на дугой параболе
     * @param currentY   y текущей сканирующей прямой
     * @return x точки пересечения двух парабол
     */
    private static double calcEdgeXByDiscr(
            Point pointLeft,
            Point pointRight,
            double currentY
    ) {
        //Составляем эти уравнения
        double[] abcL = VoronoiHelper.calcAbc(pointLeft, currentY);
        double[] abcR = VoronoiHelper.calcAbc(pointRight, currentY);

        //Вычитаем одно из другого, чтобы получить одно квадратное уравнение
        double[] x = VoronoiHelper.solveQuadratic(abcL[0] - abcR[0], abcL[1] - abcR[1], abcL[2] - abcR[2]);
        // The root that is kept depends on which focus is higher. This selects the breakpoint
        // where the left arc lies to the left of the right arc.
        if (pointLeft.getY() > pointRight.getY()) {
            return Math.max(x[0], x[1]);
        }
        return Math.min(x[0], x[1]);
    }

    public static double calcY(Point p, double x, double currentY) {
        double[] abc = calcAbc(p, currentY);
        return abc[0] * x * x + abc[1] * x + abc[2];
    }

    /**
     * Вычисление коэффициентов параболы
     */
    private static double[] calcAbc(Point point, double currentY) {
        // Точка-фокус point и директриса y=currentY.
        // a*x^2 + b*x + c = y
        double deltaY = 2.0 * (point.getY() - currentY);
        // The parabola is undefined when the focus lies on the directrix, because the division is
        // by zero.
        double a = 1.0 / deltaY;
        double b = -2.0 * point.getX() / deltaY;
        double c = (point.getX() * point.getX() + point.getY() * point.getY() - currentY * currentY) / deltaY;
        return new double[]{a, b, c};

    }

    private static SweepLine findParent(SweepLine sweep, UnaryOperator<SweepLine> childGetter) {
        SweepLine p = sweep.getParent();
        if (p == null) {
            return null;
        }
        SweepLine current = sweep;

        // Climbs while the node is reached through the given side. The first ancestor reached from
        // the other side is the adjacent breakpoint.
        while (childGetter.apply(p) == current) {
            current = p;
            p = p.getParent();
            if (p == null) {
                return null;
            }
        }
        return p;
    }

    private static SweepLine findChild(SweepLine sweep, UnaryOperator<SweepLine> childGetterFirst, UnaryOperator<SweepLine> childGetterSecond) {
        if (sweep == null) {
            return null;
        }
        SweepLine c = childGetterFirst.apply(sweep);
        // Takes one step to the given side, then descends the opposite side to the leaf next to
        // the edge.
        while (c.getType() == SweepLine.Type.VERTEX) {
            c = childGetterSecond.apply(c);
        }
        return c;
    }
}
