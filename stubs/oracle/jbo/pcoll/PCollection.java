// Stand-in for the runtime's PCollection: holds its elements, rows or PCollNodes.
package oracle.jbo.pcoll;

public class PCollection {
    final Object[] mElements;

    public PCollection(Object... elements) {
        mElements = elements;
    }
}
