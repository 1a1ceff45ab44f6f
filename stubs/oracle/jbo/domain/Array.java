// Stand-in for the runtime's Array domain: holds its elements.
package oracle.jbo.domain;

public class Array {
    private final Object[] mElements;

    public Array(Object[] elements) {
        mElements = elements;
    }

    public Object[] getArray() {
        return mElements;
    }
}
