// Stand-in for the runtime's MapInfo: where a view attribute's value is stored.
package oracle.jbo.server;

public class MapInfo {
    int mSourceIndex;
    int mIndex;

    public int getSourceIndex() {
        return mSourceIndex;
    }

    public int getIndex() {
        return mIndex;
    }
}
