package com.om.tattoomyphoto.msl.demo.view;

public class ImageUtils {

    /**
     * For each (x, y) pair of points, the indices of the mesh vertex with exactly that x and y:
     * its x index, then its y index. A point with no equal vertex is left out.
     */
    public static int[] getIndexOfMeshArray(float[] mesh, float[] points) {
        int[] indices = new int[points.length];
        int found = 0;
        for (int p = 0; p + 1 < points.length; p += 2) {
            for (int m = 0; m + 1 < mesh.length; m += 2) {
                if (mesh[m] == points[p] && mesh[m + 1] == points[p + 1]) {
                    indices[found++] = m;
                    indices[found++] = m + 1;
                    break;
                }
            }
        }
        return java.util.Arrays.copyOf(indices, found);
    }
}
