// Stand-in for the runtime's entity: its definition, current and original data, and states.
package oracle.jbo.server;

import java.util.Objects;

public class EntityImpl {
    EntityDefImpl mEbi;
    SparseArray mData;
    SparseArray mOrigData;
    byte mEntityState = 1;
    byte mPostState = 1;

    /**
     * An attribute is changed when its original slot holds a value other than the current one.
     */
    public boolean isAttributeChanged(int index) {
        return (mOrigData != null) && mOrigData.isPopulated(index) &&
               !Objects.equals(mOrigData.get(index), (mData != null) ? mData.get(index) : null);
    }

    public int getAttributeChangedCount() {
        int count = 0;
        for (int i = 0; (mOrigData != null) && (i < mOrigData.length()); i++) {
            if (isAttributeChanged(i)) {
                count++;
            }
        }
        return count;
    }

    public byte getEntityState() {
        return mEntityState;
    }

    public byte getPostState() {
        return mPostState;
    }
}
