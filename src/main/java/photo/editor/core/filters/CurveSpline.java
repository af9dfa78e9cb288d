package photo.editor.core.filters;

/**
 * A natural cubic spline through n control points, each {x, y}, with x rising.
 */
public class CurveSpline {
    public final double[][] points;

    public CurveSpline(int n) {
        points = new double[n][2];
    }

    /**
     * Samples the curve at count evenly spaced x from the first to the last point; each sample is
     * {x, y} with y kept within 0..1.
     */
    public float[][] sample(int count) {
        int n = points.length;
        double[] m = secondDerivatives();
        float[][] out = new float[count][2];
        double x0 = points[0][0], x1 = points[n - 1][0];
        int seg = 0;
        for (int i = 0; i < count; i++) {
            double x = count > 1 ? x0 + (x1 - x0) * i / (count - 1) : x0;
            while (seg < n - 2 && x > points[seg + 1][0]) seg++;
            double h = points[seg + 1][0] - points[seg][0];
            double a = (points[seg + 1][0] - x) / h, b = (x - points[seg][0]) / h;
            double y = a * points[seg][1] + b * points[seg + 1][1]
                    + ((a * a * a - a) * m[seg] + (b * b * b - b) * m[seg + 1]) * h * h / 6.0;
            out[i][0] = (float) x;
            out[i][1] = (float) Math.max(0.0, Math.min(1.0, y));
        }
        return out;
    }

    private double[] secondDerivatives() {
        int n = points.length;
        double[] m = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (points[i][0] - points[i - 1][0]) / (points[i + 1][0] - points[i - 1][0]);
            double p = sig * m[i - 1] + 2.0;
            m[i] = (sig - 1.0) / p;
            double d = (points[i + 1][1] - points[i][1]) / (points[i + 1][0] - points[i][0])
                    - (points[i][1] - points[i - 1][1]) / (points[i][0] - points[i - 1][0]);
            u[i] = (6.0 * d / (points[i + 1][0] - points[i - 1][0]) - sig * u[i - 1]) / p;
        }
        m[n - 1] = 0;
        for (int k = n - 2; k >= 0; k--) m[k] = m[k] * m[k + 1] + u[k];
        return m;
    }
}
