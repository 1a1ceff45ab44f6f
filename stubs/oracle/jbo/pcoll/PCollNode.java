// Stand-in for the runtime's PCollNode: holds its elements, rows or nested PCollNodes.
package oracle.jbo.pcoll;

public class PCollNode {
    final Object[] mElements;

    public PCollNode(Object... elements) {
        mElements = elements;
    }
}
