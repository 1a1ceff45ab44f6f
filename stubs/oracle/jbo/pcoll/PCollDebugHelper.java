// Stand-in for the runtime's PCollDebugHelper: hands out the elements a collection or node holds.
package oracle.jbo.pcoll;

public class PCollDebugHelper {
    private static final Object[] NO_ELEMENTS = new Object[0];

    public static Object[] getElements(PCollection pcoll) {
        return (pcoll != null) ? pcoll.mElements : NO_ELEMENTS;
    }

    public static Object[] getElements(PCollNode node) {
        return (node != null) ? node.mElements : NO_ELEMENTS;
    }
}
