// Stand-in for the runtime's SparseArray: a slot is populated once it holds a value.
package oracle.jbo.server;

public class SparseArray {
    Object[] mValues = new Object[0];

    public Object get(int index) {
        return (index < mValues.length) ? mValues[index] : null;
    }

    public int length() {
        return mValues.length;
    }

    public boolean isPopulated(int index) {
        return get(index) != null;
    }
}
